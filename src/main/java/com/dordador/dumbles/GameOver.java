/*
 * Shows the final score as the only view on screen, reading IceMainActivity's static totalScore
 * and truncating it to a whole number (199.9 shows as 199).
 */
package com.dordador.dumbles;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameOver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Game over\nScore: " + (int) IceMainActivity.totalScore);
		setContentView(text);
	}
}
