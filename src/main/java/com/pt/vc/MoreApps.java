/*
 * Lists other apps, each with an Install button that starts an app-store search for the app's name
 * and an Info button that shows a dialog with one line about it. Four parallel arrays, indexed by
 * row, tie each button id to a name and a text. onCreate registers the activity as the listener
 * for every button, and onClick maps the clicked view's id back to its row index.
 */
package com.pt.vc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * More Apps screen, started from VolumeControl's options menu. Each row has an Install button,
 * which opens the app's store search, and an Info button, which shows a line about the app.
 */
public class MoreApps extends Activity implements View.OnClickListener
{
	// One entry per row of R.layout.moreapps, in the same order in each array.
	private static final String[] names = {"Home Remedies", "Immunity", "BMI", "Anti-mosquito", "ACP"};
	/**
	 * Must stay index-aligned with names. A shorter array would throw
	 * ArrayIndexOutOfBoundsException when that row's Info button is tapped.
	 */
	private static final String[] abouts = {
		"Simple home remedies for common ailments.",
		"Tips on food and habits that help your immunity.",
		"Works out your Body Mass Index from your height and weight.",
		"Plays a high-pitched tone meant to keep mosquitoes away.",
		"ACP is another free app from Sample Studio."};
	/**
	 * Both id arrays are read up to names.length in onCreate. If either is shorter, the screen
	 * fails to start.
	 */
	private static final int[] installIds = {R.id.buttonInstallHomeremedies, R.id.buttonInstallImmunity,
		R.id.buttonInstallBMI, R.id.buttonInstallAntimosquito, R.id.buttonInstallAcp};
	private static final int[] infoIds = {R.id.buttonInfoHomeremedies, R.id.buttonInfoImmunity,
		R.id.buttonInfoBMI, R.id.buttonInfoAntimosquito, R.id.buttonInfoAcp};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);
		for (int i = 0; i < names.length; i++) {
			// findViewById returns null for an id missing from the layout, which would throw
			// NullPointerException here.
			findViewById(installIds[i]).setOnClickListener(this);
			findViewById(infoIds[i]).setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		// Button ids are distinct, so at most one branch matches. The scan over all five rows just
		// finishes without further effect.
		for (int i = 0; i < names.length; i++) {
			if (v.getId() == installIds[i]) {
				// The apps' package names are not known here, so the store is searched by name.
				try {
					// Uri.encode turns "Home Remedies" into "Home%20Remedies", and the q parameter
					// decodes back to the exact name.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(names[i]))));
				} catch (ActivityNotFoundException e) {
					// With no activity able to handle market: URIs, startActivity throws, and a
					// toast is shown instead of crashing.
					Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == infoIds[i]) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle(names[i]);
				builder.setMessage(abouts[i]);
				// A null listener means OK only dismisses the dialog.
				builder.setPositiveButton("OK", null);
				builder.create().show();
			}
		}
	}
}
