/*
 * Follows the launch path: a launcher intent opens MainMenu, clicking its only view starts an
 * activity, and the captured intent builds an IceMainActivity. That activity must start with the
 * standard shot count.
 */
package com.dordador.dumbles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void launcherOpensMenuAndPlayStartsTheGame() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dordador.dumbles");
		Activity menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
		((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		IceMainActivity game = Robolectric.buildActivity(IceMainActivity.class, started).setup().get();
		// 10 is the count for a game that is not premium and has no achievement, which the Swarm
		// stub always reports as locked.
		assertEquals(10, game.attempts);
	}
}
