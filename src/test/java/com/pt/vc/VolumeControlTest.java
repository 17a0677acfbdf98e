/*
 * Robolectric tests for VolumeControl. Each of six seek bars mirrors and sets one audio stream,
 * every launch raises a stored launch count, and the menu image opens a two-item menu. The
 * back-button tests rely on a class-wide security manager that turns System.exit into a
 * SecurityException. They also depend on the launch count: the first launch exits at once, and
 * later ones ask for a rating until it is declined. The helpers launch, openMenu and idle are
 * shared with MoreAppsTest.
 */
package com.pt.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import java.security.Permission;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VolumeControlTest {
    // Bars of the layout and the streams that VolumeControl ties them to.
    static final int[] BARS = {R.id.volbar, R.id.volbar1, R.id.volbar2, R.id.volbar3, R.id.volbar4, R.id.volbar5};
    /**
     * STREAMS[i] is the stream for BARS[i]; every test indexes both arrays with the same i.
     */
    static final int[] STREAMS = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING};

    // System.exit(0) throws instead, so a test can see the process end.
    @BeforeClass
    public static void trapExit() {
        // Installed once for the whole class, so every test here can observe an exit as an
        // exception.
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes and Robolectric keeps working.
            @Override public void checkPermission(Permission permission) {}
            // The message "exit 0" is exactly what assertExits compares against.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
    }

    @AfterClass
    public static void releaseExit() {
        // Restores normal exit handling so other test classes are unaffected.
        System.setSecurityManager(null);
    }

    /** Starts the activity as the launcher does, from the manifest's launcher intent. */
    static VolumeControl launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity; the next assertion ties that entry to
        // VolumeControl.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pt.vc");
        assertEquals(VolumeControl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VolumeControl.class, intent).setup().get();
    }

    static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    static void idle() {
        // Runs everything queued on the main looper, such as dialog dismissals and work posted by
        // click listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the menu image and returns the list of the options menu that it opens. */
    static ListView openMenu(VolumeControl activity) {
        activity.findViewById(R.id.imageMenu).performClick();
        idle();
        // The options menu is taken to be the newest window added to the window manager, with its
        // list as the root's first child. If another window were added later, the cast would fail.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return (ListView) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
    }

    static void assertExits(Runnable action) {
        // assertThrows fails if the action returns normally, and the message check pins the exit
        // status to 0.
        assertEquals("exit 0", assertThrows(SecurityException.class, action::run).getMessage());
    }

    @Test
    public void startFillsEachBarFromItsStream() {
        // All streams get the same maximum of 20. Volumes i + 2 give bar 0 progress 2 and bar 5
        // progress 7, and these distinct values catch any bar tied to the wrong stream.
        shadowOf(audio()).setStreamMaxVolume(20);
        for (int i = 0; i < STREAMS.length; i++) {
            audio().setStreamVolume(STREAMS[i], i + 2, 0);
        }
        VolumeControl activity = launch();
        for (int i = 0; i < BARS.length; i++) {
            SeekBar bar = activity.findViewById(BARS[i]);
            assertEquals(20, bar.getMax());
            assertEquals(i + 2, bar.getProgress());
        }
    }

    @Test
    public void movingABarSetsItsOwnStream() {
        VolumeControl activity = launch();
        for (int i = 0; i < BARS.length; i++) {
            ((SeekBar) activity.findViewById(BARS[i])).setProgress(i + 1);
        }
        // The progress was set from code rather than by a touch, so this passes only if the
        // listener sets the volume regardless of fromUser. Bar i should set its stream to i + 1.
        for (int i = 0; i < STREAMS.length; i++) {
            assertEquals(i + 1, audio().getStreamVolume(STREAMS[i]));
        }
    }

    @Test
    public void eachLaunchStoresTheLaunchCount() {
        // Preferences persist across launches within one test, so the count goes 1, then 2.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(launch()).getInt("nAppHits", 0));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(launch()).getInt("nAppHits", 0));
    }

    @Test
    public void menuImageOpensTheOptionsMenu() {
        ListView menu = openMenu(launch());
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("Info", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        assertEquals("More Apps", ((MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
    }

    @Test
    public void infoShowsTheInfoDialogAndOkClosesIt() {
        // Position 0 is the Info item.
        openMenu(launch()).performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.ic_launcher_vc, shadowOf(dialog).getIconId());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This is a simple Volume Control Application."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreAppsStartsTheMoreAppsScreen() {
        VolumeControl activity = launch();
        openMenu(activity).performItemClick(null, 1, 1);
        assertEquals(MoreApps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheFirstLaunchExits() {
        VolumeControl activity = launch();
        assertExits(activity::onBackPressed);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backFromTheSecondLaunchAsksForARatingUntilDeclined() {
        launch();
        VolumeControl activity = launch();
        // This is the second launch, so back shows the rating dialog instead of exiting.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("If Enjoying this App then would you Please Rate it?", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pt.vc", rate.getDataString());

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking list item 0 is expected to store nCheckVal as 1 straight away, before any
        // button is pressed.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("nCheckVal", 0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button's exit runs from queued looper work, so idle is what throws the
        // SecurityException.
        assertExits(VolumeControlTest::idle);
        assertTrue(activity.isFinishing());

        VolumeControl later = launch();
        // Clears the latest-dialog record so the assertNull below reflects only this launch's back
        // press, which exits with no dialog now that nCheckVal is 1.
        ShadowAlertDialog.reset();
        assertExits(later::onBackPressed);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNowWithoutAStoreSaysSoInsteadOfCrashing() {
        // Makes the rating intent fail to resolve, so the toast path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        VolumeControl activity = launch();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        // A failed store launch leaves the activity running rather than finishing it.
        assertFalse(activity.isFinishing());
    }
}
