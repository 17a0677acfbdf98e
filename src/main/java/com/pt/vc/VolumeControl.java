/*
 * Shows six seek bars, one each for the system, music, notification, alarm, voice call and ring
 * streams. Each bar is sized to its stream's maximum and starts at the stream's current level, and
 * moving a bar writes the new level straight to AudioManager with the system volume UI shown.
 * onCreate also counts launches in default shared preferences under "nAppHits", and onBackPressed
 * reads that count together with "nCheckVal" to decide whether to ask for a store rating before
 * the process exits. The image view works as a menu button: it opens the options menu, whose items
 * show an info dialog or start MoreApps.
 */
package com.pt.vc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

public class VolumeControl extends Activity implements View.OnClickListener 
{
    private ImageView imageView;
    /**
     * Launch counter. onCreate loads it from preferences and increments it before saving, so it
     * includes the current launch, and onBackPressed compares it with 2.
     */
    public int nAppHits;
    /**
     * Becomes nonzero once the rating dialog's checkbox has been tapped at least once. While it is
     * zero, the rating prompt can still be shown.
     */
    public int nCheckVal;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volumecontrol);
        imageView = (ImageView)findViewById(R.id.imageMenu);
        imageView.setOnClickListener(this);
        
        // Declared final so the six anonymous listeners below can capture it.
        final AudioManager oAudioManager;
        oAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE); //Audiomanager stuff
        
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int maxSystemVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM); //Max value of system vol
        int curSystemVol = oAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM); //Current value of system vol
        
        int maxMusicVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //Max value of music/media vol
        int curMusicVol = oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //Current value of music/media vol
        
        int maxNotificationVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION); //Max value of notification vol
        int curNotificationVol = oAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION); //Current value of notification vol
        
        int maxAlarmVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM); //Max value of alarm vol
        int curAlarmVol = oAudioManager.getStreamVolume(AudioManager.STREAM_ALARM); //Current value of alarm vol
        
        int maxIncallVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL); //Max value of in-call vol
        int curIncallVol = oAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL); //Current value of in-call vol
        
        int maxPhoneRingVol = oAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING); //Max value of phone ring vol
        int curPhoneRingVol = oAudioManager.getStreamVolume(AudioManager.STREAM_RING); //Current value of phone ring vol
        
        SeekBar volSystem = (SeekBar) findViewById(R.id.volbar); //System vol seekbar
        SeekBar volMusic = (SeekBar) findViewById(R.id.volbar1); //Music vol seekbar
        SeekBar volNotification = (SeekBar) findViewById(R.id.volbar2); //Notification vol seekbar
        SeekBar volAlarm = (SeekBar) findViewById(R.id.volbar3); //Alarm vol seekbar
        SeekBar volIncall = (SeekBar) findViewById(R.id.volbar4); //In-Call vol seekbar
        SeekBar volPhoneRing = (SeekBar) findViewById(R.id.volbar5); //Phone Ring vol seekbar
        
        // Bar positions map one-to-one onto stream volume steps. For example, a stream with max 15
        // gives a 0–15 bar, and dragging to 7 writes level 7. Progress is set here, before the
        // listeners are attached further down, so filling in the bars does not trigger any volume
        // writes.
        volSystem.setMax(maxSystemVol); //Seekbar max value
        volSystem.setProgress(curSystemVol); //Current value of seekbar (progress)
        
        volMusic.setMax(maxMusicVol); //Seekbar max value
        volMusic.setProgress(curMusicVol); //Current value of seekbar (progress)
        
        volNotification.setMax(maxNotificationVol); //Seekbar max value
        volNotification.setProgress(curNotificationVol); //Current value of seekbar (progress)
        
        volAlarm.setMax(maxAlarmVol); //Seekbar max value
        volAlarm.setProgress(curAlarmVol); //Current value of seekbar (progress)
        
        volIncall.setMax(maxIncallVol); //Seekbar max value
        volIncall.setProgress(curIncallVol); //Current value of seekbar (progress)
        
        volPhoneRing.setMax(maxPhoneRingVol); //Seekbar max value
        volPhoneRing.setProgress(curPhoneRingVol); //Current value of seekbar (progress)
        
	    // Worked count: a stored value of 1 from the first launch becomes 2 here, both in the
	    // field and in preferences. So from the second launch on, pressing back can show the
	    // rating prompt. commit writes synchronously before returning.
	    nAppHits=app_preferences.getInt("nAppHits", 0);
		nCheckVal=app_preferences.getInt("nCheckVal",0);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("nAppHits", (++nAppHits));
		editor.commit();
        
        // fromUser is not checked, so any progress change sets the stream, not just a drag. The
        // six listeners differ only in the stream constant they pass.
        volSystem.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

             public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
            	 oAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
             }
             public void onStartTrackingTouch(SeekBar seekBar) {

             }
             public void onStopTrackingTouch(SeekBar seekBar) {

             }
        });
        
        volMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
           	 	oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
       });
        
        volNotification.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
           	 	oAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
       });
        
        volAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
           	 	oAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        volIncall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
           	 	oAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        volPhoneRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
           	 	oAudioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_SHOW_UI); //At move it sets the new value
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be displayed, including when onClick opens it through
		// openOptionsMenu.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item id, including ids that no case handles.
		switch (item.getItemId()) {
		case R.id.item1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("Info");
			builder.setIcon(R.drawable.ic_launcher_vc);
			builder.setMessage("This is a simple Volume Control Application. Helps you to control all your volume settings from a single inteface.\n\n -Sample Studio.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling only closes the info dialog; the activity stays as it
							// was.
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		case R.id.item2:
			// Explicit intent to MoreApps, which is pushed on top of this activity.
			Intent apps=new Intent(this,MoreApps.class);
			startActivity(apps);
			break;
		}
		return true;
	}
	public void onBackPressed(){
		// The prompt is shown only when this is at least the second launch and the checkbox has
		// never been tapped. Otherwise back ends the process at once, and super.onBackPressed is
		// never called.
		if(nAppHits>=2 && nCheckVal==0)
		{
	        	//RATING BUTTON
	        	CharSequence ch[]={"OK.pls dont show this again"};
	        	// Starts all false, so the checkbox is unticked each time the dialog is built.
	        	boolean itemsChecked[]=new boolean[ch.length];
	        	final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	// Because the dialog is cancelable, back or a tap outside closes it without
	        	// exiting, and the activity stays open.
	        	builder.setCancelable(true);
	        	builder.setTitle("If Enjoying this App then would you Please Rate it?");
	        	builder.setIcon(R.drawable.ic_launcher_vc36);
	        	builder.setMultiChoiceItems(ch, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
	        		
	        		@Override
	        		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	        			// This runs on every tap, tick or untick, so the value only grows. For
	        			// example, a tick then an untick leaves 2, which is still nonzero, so the
	        			// prompt is skipped on all later back presses.
	        			SharedPreferences.Editor editor = appPreferences.edit();
	        			editor.putInt("nCheckVal", (++nCheckVal));
	        			editor.commit();
	        		}
	        	});
	        	builder.setPositiveButton("Rate Now",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        			
	        			//RATING BUTTON
	        			try {
	        				// Opens this package's store listing. If no activity handles the
	        				// market scheme, startActivity throws and the toast is shown instead.
	        				// Either way this activity stays open.
	        				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pt.vc")));
	        			} catch (ActivityNotFoundException e) {
	        				Toast.makeText(VolumeControl.this, "No app store found", Toast.LENGTH_SHORT).show();
	        			}
	        		}
	        	});
	
	        	builder.setNegativeButton("Rate Later",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        			//LATER BUTTON
	        			finish();
	        			// Ends the process after finish, the same way the else branch ends it when
	        			// the prompt is not due.
	        			System.exit(0);
	        		}
	        	});
	
	        	AlertDialog alert = builder.create();
	        	alert.show();
		}
		else
		{
			System.exit(0);
		}
	}
	
	public void onClick(View v) {
		// Compares against the view saved in onCreate, so clicks coming from any other view are
		// ignored.
		if(v==imageView)
		{
			openOptionsMenu();
		}
		
	}

 
}
