/*
 * Shows a single Play button that starts IceMainActivity, and holds the static premium flag that
 * the game reads when it counts its shots.
 */
package com.dordador.dumbles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainMenu extends Activity {

	// Set by a purchase; this project has no billing, so it stays false.
	static boolean mIsPremium = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button play = new Button(this);
		play.setText("Play");
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), IceMainActivity.class));
			}
		});
		// The button is the whole content view, so MainMenuTest can reach it as child 0 of
		// android.R.id.content.
		setContentView(play);
	}
}
