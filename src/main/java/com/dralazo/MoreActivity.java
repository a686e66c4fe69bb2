/*
 * Runs the More tab as one activity that swaps between the more and about layouts by calling
 * setContentView again. Each swap binds a fresh click listener to the new layout's button, so
 * about and back always lead to each other. Back asks through a dialog whether to exit.
 */
package com.dralazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * The More tab: its about entry shows the about screen, whose back returns here.
 */
public class MoreActivity extends Activity {

	/**
	 * Set to this in onCreate; the exit dialog in onBackPressed is built on it.
	 */
	private Context context;

	private void showMore() {
		// setContentView replaces every view, so the about button has to be found and bound again
		// on each return from the about screen.
		setContentView(R.layout.more);
		findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAbout();
			}
		});
	}

	private void showAbout() {
		setContentView(R.layout.about);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMore();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		d.setTitle("exit:");
		d.setMessage("Do you want to exit?");
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends the whole process rather than finishing only this activity.
				System.exit(0);
			}
		});
		d.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		showMore();
	}

}
