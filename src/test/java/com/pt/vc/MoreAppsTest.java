/*
 * Robolectric tests that reach More Apps the way a user does, through VolumeControl's options
 * menu, and then tap every row's buttons. They check three things: Install starts a market search
 * whose q parameter is that row's name, a missing store gives a toast, and Info shows a dialog
 * titled with the name that OK closes.
 */
package com.pt.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Row i of these arrays must match row i of MoreApps' own arrays, or the per-row assertions
     * fail.
     */
    static final String[] NAMES = {"Home Remedies", "Immunity", "BMI", "Anti-mosquito", "ACP"};
    static final int[] INSTALL = {R.id.buttonInstallHomeremedies, R.id.buttonInstallImmunity, R.id.buttonInstallBMI,
            R.id.buttonInstallAntimosquito, R.id.buttonInstallAcp};
    static final int[] INFO = {R.id.buttonInfoHomeremedies, R.id.buttonInfoImmunity, R.id.buttonInfoBMI,
            R.id.buttonInfoAntimosquito, R.id.buttonInfoAcp};

    /** Opens More Apps from VolumeControl's menu, with the intent that VolumeControl sends. */
    static MoreApps open() {
        VolumeControl volumeControl = VolumeControlTest.launch();
        // Position 1 is the "More Apps" item; VolumeControlTest checks that the menu order is
        // Info, then More Apps.
        VolumeControlTest.openMenu(volumeControl).performItemClick(null, 1, 1);
        Intent intent = shadowOf(volumeControl).getNextStartedActivity();
        // setup() drives the activity through create, start and resume, so its views are attached
        // and isShown can be true.
        return Robolectric.buildActivity(MoreApps.class, intent).setup().get();
    }

    @Test
    public void moreAppsOpensTheScreen() {
        assertTrue(open().findViewById(R.id.buttonInfoAcp).isShown());
    }

    @Test
    public void installOpensTheStoreSearchForThatApp() {
        MoreApps activity = open();
        for (int i = 0; i < NAMES.length; i++) {
            activity.findViewById(INSTALL[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent started by its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market", intent.getData().getScheme());
            // getQueryParameter decodes the value, so "Home Remedies" matches even though it was
            // sent encoded.
            assertEquals(NAMES[i], intent.getData().getQueryParameter("q"));
        }
    }

    @Test
    public void installWithoutAStoreSaysSoInsteadOfCrashing() {
        MoreApps activity = open();
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent,
        // which drives the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buttonInstallBMI).performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsThatAppsDialogAndOkClosesIt() {
        MoreApps activity = open();
        for (int i = 0; i < NAMES.length; i++) {
            activity.findViewById(INFO[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(NAMES[i], shadowOf(dialog).getTitle().toString());
            assertFalse(shadowOf(dialog).getMessage().toString().isEmpty());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs queued main-looper work so the dismissal started by the OK click has taken
            // effect before isShowing is checked.
            VolumeControlTest.idle();
            assertFalse(dialog.isShowing());
        }
    }
}
