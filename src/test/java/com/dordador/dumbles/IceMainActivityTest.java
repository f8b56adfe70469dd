/*
 * Drives IceMainActivity under Robolectric through its touch handler, its private update step, its
 * collision and ring-scoring methods, its back-key dialog and its achievement callback. Each test
 * builds a fresh activity with start() and writes package-visible fields directly, so it sets up
 * only the state it checks. It then asserts on velocities, the static totalScore, shots left and
 * which activity is started next. Static flags such as mIsPremium are restored afterwards so later
 * tests see the default game.
 */
package com.dordador.dumbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import com.swarmconnect.SwarmAchievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IceMainActivityTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the surface view and the
	 * geometry fields exist before a test uses them.
	 */
	private IceMainActivity start() {
		return Robolectric.buildActivity(IceMainActivity.class).setup().get();
	}

	private boolean touch(IceMainActivity game, int action, float x, float y) {
		// Both event times and the meta state are 0, and the game's own surface view is passed as
		// the touched view.
		return game.onTouch(game.ourSurfaceView, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// Lets the yellow ball come to rest at (dx, dy) from the target centre, then runs one update().
	private void yellowStops(IceMainActivity game, float dx, float dy) throws Exception {
		game.x1 = game.xPosTarget + dx;
		game.y1 = game.yPosTarget + dy;
		game.xVelocity1 = 0.5f;
		game.yVelocity1 = 0.5f;
		game.deltaTime = 0.016f;
		// update is private, so it is reached by reflection.
		Method update = IceMainActivity.class.getDeclaredMethod("update");
		update.setAccessible(true);
		update.invoke(game);
	}

	@Test
	public void touchBelowTheLineLaunchesAgainstTheDrag() {
		IceMainActivity game = start();
		// The launch line lies a quarter of the height above the bottom; with a height of 800 it
		// is at y = 600.
		float line = game.height - game.height / 4;
		assertTrue(touch(game, MotionEvent.ACTION_DOWN, game.width / 2, line + 50));
		// A drag 10 px right and 50 px down must give velocities of -30 and -300, opposite in sign
		// to the drag.
		assertTrue(touch(game, MotionEvent.ACTION_UP, game.width / 2 + 10, line + 100));
		assertEquals(-30, game.xVelocity, 0.01);
		assertEquals(-300, game.yVelocity, 0.01);

		// the ball is still flying straight up: the next touch is refused
		game.xVelocity = 0;
		assertFalse(touch(game, MotionEvent.ACTION_DOWN, game.width / 2, line + 50));
		assertEquals(-300, game.yVelocity, 0.01);
	}

	@Test
	public void touchAboveTheLineSnapsToTheLineAndCentre() {
		IceMainActivity game = start();
		// y = 10 lies above the line on any screen, so both ends of the touch fall above it.
		touch(game, MotionEvent.ACTION_DOWN, 20, 10);
		touch(game, MotionEvent.ACTION_UP, 20, 10);
		assertEquals(game.width / 2, game.x, 0.01);
		assertEquals(game.height - game.height / 4, game.y, 0.01);
		assertEquals(0, game.yVelocity, 0.01);
	}

	@Test
	public void playLoopDrawsFramesMovesTheBallAndStopsOnPause() throws Exception {
		IceMainActivity game = start();
		IceMainActivity.MyBringBackSurface view = game.ourSurfaceView;
		// The activity's own loop is stopped first, so the holder can be swapped before any thread
		// reads it.
		view.pause();
		Surface surface = new Surface(new SurfaceTexture(false));
		Bitmap frame = Bitmap.createBitmap(game.width, game.height, Bitmap.Config.ARGB_8888);
		AtomicInteger frames = new AtomicInteger();
		// The proxy returns one real Surface, and a Canvas over an offscreen bitmap for each
		// lockCanvas call, counting frames; every other SurfaceHolder call returns null.
		view.ourHolder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("getSurface"))
						return surface;
					if (!method.getName().equals("lockCanvas"))
						return null;
					frames.incrementAndGet();
					return new Canvas(frame);
				});
		game.yVelocity = -300;
		float startY = game.y;
		view.resume();
		Thread.sleep(300);
		// The thread is read before pause(), so the isAlive check below shows that pause() waits
		// for it to end.
		Thread thread = view.ourThread;
		view.pause();

		assertFalse(thread.isAlive());
		assertTrue(game.y < startY);
		// The ball moved up and slowed, but neither stopped nor turned back.
		assertTrue(game.yVelocity > -300 && game.yVelocity < 0);
		assertTrue(frames.get() > 1);
	}

	@Test
	public void greenHittingTheRestingYellowHandsItsVelocityOver() {
		IceMainActivity game = start();
		game.x = game.x1;
		// Green sits straight below yellow, with the centres 2r - 1 apart: one pixel closer than
		// touching.
		game.y = game.y1 + 2 * game.ballRadius - 1;
		game.yVelocity = -300;
		// In a head-on hit along the line of centres, green's whole velocity passes to the resting
		// yellow, and green stops.
		game.ball_ball_reflect(game.x, game.y, game.x1, game.y1, 0, -300, 0, 0);
		assertTrue(game.smileysCollided);
		assertEquals(0, game.yVelocity, 0.01);
		assertEquals(-300, game.yVelocity1, 0.01);
	}

	@Test
	public void ringsScoreFiftyToTenAndNothingOutside() {
		IceMainActivity game = start();
		// The test treats radii.get(0) as the width of each ring: ring n is sampled (n + 0.5)
		// widths from the centre, so ring 2 is sampled at 2.5 widths and expects 30. The sixth
		// sample lies outside every ring and scores 0.
		double step = game.radii.get(0);
		double[] expected = { 50, 40, 30, 20, 10, 0 };
		for (int ring = 0; ring < 6; ring++)
			assertEquals(expected[ring], game.ring_score(game.xPosTarget + step * (ring + 0.5), game.yPosTarget), 0);
	}

	@Test
	@Config(qualifiers = "w400dp-h640dp-xhdpi")
	public void outerRingScoresTenOffA480PixelScreen() {
		IceMainActivity game = start();
		// One pixel inside radii.get(4), the outer ring's edge, must still score 10 at this fixed
		// screen size.
		assertEquals(10, game.ring_score(game.xPosTarget + game.radii.get(4) - 1, game.yPosTarget), 0);
	}

	@Test
	public void yellowStoppingInARingAddsItsScoreAndUsesAShot() throws Exception {
		IceMainActivity game = start();
		// One ring width plus 2 px lands just inside the second ring, which is worth 40.
		yellowStops(game, game.radii.get(0).floatValue() + 2, 0);
		assertEquals(40, IceMainActivity.totalScore, 0);
		assertEquals(9, game.attempts);
		// After a scored shot, the angry bitmap is expected to have the yellow ball's width.
		assertEquals(game.smileyyellow.getWidth(), game.angry.getWidth());
	}

	@Test
	public void bullseyeKeepsTheShotAndVibratesOnlyWhenSetTo() throws Exception {
		// The preference is written before start(), so the new activity reads it when it is
		// created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("vibratecheckbox", false).commit();
		IceMainActivity quiet = start();
		yellowStops(quiet, 0, 0);
		// A dead-centre stop leaves attempts at 10, so a bullseye does not use a shot.
		assertEquals(10, quiet.attempts);
		assertFalse(shadowOf(quiet.vibe).isVibrating());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("vibratecheckbox", true).commit();
		IceMainActivity game = start();
		yellowStops(game, 0, 0);
		assertEquals(50, IceMainActivity.totalScore, 0);
		assertEquals(10, game.attempts);
		// With vibratecheckbox true, the bullseye vibrates for 200 ms.
		assertEquals(200, shadowOf(game.vibe).getMilliseconds());
	}

	@Test
	public void yellowStoppingOutsideUsesAShot() throws Exception {
		IceMainActivity game = start();
		// Half the width less 20 px sideways and a full Theight below puts the ball clear of every
		// ring.
		yellowStops(game, game.width / 2 - 20, game.Theight);
		assertEquals(0, IceMainActivity.totalScore, 0);
		assertEquals(9, game.attempts);
	}

	@Test
	public void lastShotCountsFiveTimesAndEndsTheGame() throws Exception {
		IceMainActivity game = start();
		// attempts = 1 makes this the last shot.
		game.attempts = 1;
		yellowStops(game, game.radii.get(0).floatValue() + 2, 0);
		// The last shot multiplies the second ring's 40 by five, giving 200.
		assertEquals(200, IceMainActivity.totalScore, 0);
		assertTrue(game.isFinishing());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), next.getComponent().getClassName());

		// GameOver shows 200 because it reads the static totalScore, not anything carried in the
		// intent.
		GameOver over = Robolectric.buildActivity(GameOver.class, next).setup().get();
		TextView text = (TextView) ((ViewGroup) over.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("200"));
	}

	/**
	 * Opens the back dialog and clicks one of its buttons. It then idles the main looper, so
	 * posted work such as the dismissal runs before the checks.
	 */
	private IceMainActivity backMenu(int button) {
		IceMainActivity game = start();
		game.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return game;
	}

	@Test
	public void backMenuOffersMainMenuResumeAndTryAgain() {
		// Positive goes to MainMenu and finishes the game, negative resumes with nothing started,
		// and neutral starts a new IceMainActivity.
		IceMainActivity game = backMenu(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());

		game = backMenu(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertFalse(game.isFinishing());

		game = backMenu(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(IceMainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void premiumGameAllowsFifteenShots() throws Exception {
		// mIsPremium is static, so the finally block resets it and later tests keep the standard
		// count.
		MainMenu.mIsPremium = true;
		try {
			IceMainActivity game = start();
			// 15 is checked after an unlock, so it is the premium count with the achievement
			// granted.
			unlockAchievement(game);
			assertEquals(15, game.attempts);
		} finally {
			MainMenu.mIsPremium = false;
		}
	}

	// Answers the game's own achievement callback as unlocked, as the Swarm service may at any time.
	private void unlockAchievement(IceMainActivity game) throws Exception {
		// Looks up IceMainActivity's first anonymous class by its binary name $1 and takes its
		// only constructor. That constructor receives the enclosing activity and one further
		// argument, passed here as null.
		Constructor<?> callback = Class.forName(IceMainActivity.class.getName() + "$1").getDeclaredConstructors()[0];
		callback.setAccessible(true);
		((SwarmAchievement.AchievementUnlockedCB) callback.newInstance(game, null)).achievementUnlocked(true, null);
	}

	@Test
	public void achievementArrivingMidGameAddsTwoShotsAndKeepsThoseTaken() throws Exception {
		IceMainActivity game = start();
		game.attempts = 7;
		unlockAchievement(game);
		// 7 shots left of 10 means 3 were taken. Raising the allowance to 12 leaves 12 - 3 = 9.
		assertEquals(12, game.shotsAllowed);
		assertEquals(9, game.attempts);
	}
}
