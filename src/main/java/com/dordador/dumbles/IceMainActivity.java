/*
 * Runs one round of a slingshot game on ice. The player drags a green ball back from a sling near
 * the bottom and releases it to knock a yellow ball into a ring target at the top. onCreate sizes
 * every bitmap and distance from the screen width, reads the sound, vibration and finger-hint
 * settings, and loads the sounds. onTouch turns a drag into the green ball's launch velocity. A
 * background thread in MyBringBackSurface calls update for motion, friction, scoring and turn
 * changes each frame, then bounces both balls off the screen edges, resolves the ball-to-ball
 * collision and draws. The UI thread and that thread share the position, velocity and state fields
 * without locking. When attempts reaches zero the score is submitted to a leaderboard and GameOver
 * is started.
 */
package com.dordador.dumbles;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the touch listener of the surface view it builds, so onTouch and the draw
 * thread act on the same fields.
 */
public class IceMainActivity extends SwarmActivity implements View.OnTouchListener {
	
	MyBringBackSurface ourSurfaceView;
	
	

	 /**
	  * Static, so it outlives an activity instance; onCreate sets it back to 0, and each score
	  * found in update adds to it.
	  */
	 static double totalScore= 0;
	 
	 
	
	 /**
	  * Read from preferences, each defaulting to true; fingerMove is also cleared by the first
	  * accepted touch, which stops the finger hint for the rest of the round.
	  */
	 boolean sound,vibrate,fingerMove;
	 Vibrator vibe;
	 AdView adView;
	
		
	
	Display display;
	/**
	 * Seconds between frames, written by run and read by update, the yellow motion patterns and
	 * the green icon animation.
	 */
	float deltaTime;
	/**
	 * x,y is the green ball's centre and x1,y1 the yellow ball's centre, in view pixels.
	 */
	float x, y, x1, y1; 
	double angle;
	float angleY, angleG;
	double friction, friction1;
	/**
	 * ballRadius is half the scaled yellow smiley width and is used for both balls; Twidth and
	 * Theight are the target size after scaling.
	 */
	int ballRadius, Twidth, Theight, Wwidth, Wheight, Fwidth, Fheight;
    int xPosTarget, yPosTarget, direction;
    /**
     * Min..Max and Min1..Max1 bound the random offset of the yellow ball's start; with ballRadius
     * 20 that is -60..60 px across and -20..80 px down. moveScore is both the size and the rise of
     * the score popup.
     */
    int  Min1, Max1, Min, Max,moveScore,moveFinger,shotsAllowed, smileyWidth, smileyHeight;
    /**
     * sX,sY is the sling's rest point, fX,fY the clamped release point and dX,dY the pull between
     * them; grX,grY place the small green icon that flies from the shot counter to the sling.
     */
    float aimX, aimY, dX, dY, sX, sY, fX, fY, grX, aniY, aniX; 
    float  xVelocity, yVelocity, xVelocity1, yVelocity1;
    /**
     * Sleep per loop; drawing time adds to it, which is why update scales by the measured
     * deltaTime.
     */
    public  static final int FRAME_MILLIS=16;
    int width;
    int height;
	float density;
	/**
	 * Shots left; it counts down and also selects the yellow ball's motion pattern in update.
	 */
	int attempts;
	Bitmap target, angry, backgr, plus, smileygreen, smileyyellow,wood,finger;
	double score;
	/**
	 * Set on ACTION_DOWN and cleared by reset_move; it enables the aim line and the green-ball
	 * miss check.
	 */
	boolean greenMoving;
	boolean scoreAnim;
	/**
	 * smileysCollided, set by ball_ball_reflect, freezes the scripted yellow motion and stops a
	 * green-ball miss from being counted.
	 */
	boolean smileysCollided;
	/**
	 * animateGreen is true while the small icon flies to the sling; arrived becomes true when it
	 * lands, which lets onDraw show the green ball again.
	 */
	boolean animateGreen,arrived;

	/**
	 * Five target ring radii, innermost first, filled in onCreate and read by ring_score.
	 */
	List<Double> radii = new ArrayList<Double>();
	List<Integer> edgeNormal = new ArrayList<Integer>();
	Rect backgrdst, targetdst, arrowdst, powerdst, powersrc;
	/**
	 * Total formatted six wide with no decimals, refreshed only when a scored shot uses up an
	 * attempt.
	 */
	public static String ScoreTotal;
	Paint paint;
	Paint bandPaint;
	Paint paintDots;
	Typeface tf;
	Matrix matrix;
	Paint bitmapPaint;
	Paint fontPaint;
	Bitmap resizedSmiley;
	private SoundPool soundPool;
	/**
	 * Each id stays -1 until its sound loads, and every play call checks for -1.
	 */
	private int rubbersoundId = -1;
	private int rubberreleaseId = -1;
	private int ballCollideId = -1;
	private int scoresoundId = -1;
	float grY= 0;
	
	
	
	// swarm code
	
		
	protected static SwarmLeaderboard leaderboard;

	
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);		
		// Lays out the ad banner at the bottom and the game surface above it.
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		
		if(MainMenu.mIsPremium!=true){
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			}else{
				adView = new AdView(this, AdSize.BANNER, "");	
			}
		  
		// The ids let params2 place the surface ABOVE the view with id 1.
		adView.setId(1);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layout.addView(adView, params1);
		
			
		AdRequest adRequest = new AdRequest();
		
		
		// Reset because the static total would otherwise carry over from an earlier round in the
		// same process.
		totalScore = 0;
		display = getWindowManager().getDefaultDisplay();
		density = getResources().getDisplayMetrics().density;
		 // Get instance of Vibrator from current Context 
		 vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
		 
		
		
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		sound = getPrefs.getBoolean("soundcheckbox", true);
		vibrate=getPrefs.getBoolean("vibratecheckbox", true);
		fingerMove=getPrefs.getBoolean("fingercheckbox", true);
		
		// attempts starts equal to shotsAllowed, and onDraw uses that equality to show the green
		// ball on the very first shot.
		if(MainMenu.mIsPremium!=true){
			shotsAllowed = 10;
			attempts = 10;
		}else{
			shotsAllowed = 15;
			attempts = 15;
			}
		
		// The achievement raises the free game's 10 shots to 12, whenever its answer arrives; shots
		// already taken stay taken. The banner is loaded only when the achievement is not unlocked.
		SwarmAchievement.isUnlocked(10339, new SwarmAchievement.AchievementUnlockedCB() {
			 public void achievementUnlocked(boolean result, Date unlockDate) {
			 
			             // Check whether the player has unlocked this achievement
			             if (result) {
			            	 // Worked case: a free game with 3 shots used has attempts 7 and
			            	 // shotsAllowed 10, which becomes attempts 9 and shotsAllowed 12; a
			            	 // premium game with 15 is left unchanged.
			            	 if (shotsAllowed < 12) {
			            		 attempts += 12 - shotsAllowed;
			            		 shotsAllowed = 12;
			            	 }
				    		
			            			            
			             } else {
			            	
			         		adView.loadAd(adRequest);
			         		
			         		// transparent ad view background
			         		adView.setBackgroundColor(0);
			         		
			             }   
			         }
			 });
		

		
		
		Point size = new Point();
		try{
			display.getSize(size);
		} catch (java.lang.NoSuchMethodError ignore){ // Older device
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		
		// Every later size and position is derived from these display dimensions.
		width = size.x;
		height = size.y;

		ourSurfaceView = new MyBringBackSurface(this);
		ourSurfaceView.setId(2);
		ourSurfaceView.setOnTouchListener(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ABOVE, adView.getId());
		layout.addView(ourSurfaceView, params2);

		// Window features must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		


		// initialise values
		x = width / 2;
		// Sling rest point: horizontal centre, three quarters of the way down; at height 800 that
		// is y = 600.
		y = height - (height / 4);

	
		// Start of the icon flight, beside the shot counter; at width 480 that is 360 + 60 = 420.
		grX=(width-(width/4))+(width*60/480);
		aimY = 0;
		aimX = 0;
		sX = 0;
		sY = 0;
		fX = 0;
		fY = 0;
		friction = 0.98;
		friction1 = 0.98;
		direction=1;
		
		yVelocity = 0;
		xVelocity = 0;
		aniY = 0;
		aniX = 0;
		dY = 0;
		dX = 0;
		greenMoving = false;
		scoreAnim = false;
		smileysCollided = false;
		animateGreen =false;
		arrived = false;
		
		smileygreen = BitmapFactory.decodeResource(getResources(),
				R.drawable.smileygreensmall);

		smileyyellow = BitmapFactory.decodeResource(getResources(),
				R.drawable.smileyyellow);

		// The 30x30 counter icon is cut from the green bitmap before that bitmap is rescaled
		// below.
		resizedSmiley = Bitmap.createScaledBitmap(smileygreen, 30,30, false);
		
		
		setContentView(layout);
		
		target = BitmapFactory.decodeResource(getResources(), R.drawable.target1);
		finger = BitmapFactory.decodeResource(getResources(), R.drawable.finger);

		backgr = BitmapFactory.decodeResource(getResources(),
				R.drawable.ice2);
		
		wood = BitmapFactory.decodeResource(getResources(),
				R.drawable.wood);
		
		

		angry = BitmapFactory.decodeResource(getResources(),
				R.drawable.angryredsmall);
		// scale smileys and target to the screen width
		
		smileygreen=Bitmap.createScaledBitmap(smileygreen, ((smileyyellow.getWidth()*width)/480), ((smileyyellow.getWidth()*width)/480), false);
		
		angry=Bitmap.createScaledBitmap(angry, ((smileyyellow.getWidth()*width)/480), ((smileyyellow.getWidth()*width)/480), false);
		
		smileyyellow=Bitmap.createScaledBitmap(smileyyellow, ((smileyyellow.getWidth()*width)/480), ((smileyyellow.getWidth()*width)/480), false);
		
		Twidth = ((target.getWidth()*width)/480);
		Theight = ((target.getHeight()*width)/480);
		
		// Wood posts and the finger hint are drawn at their unscaled size.
		Wwidth = wood.getWidth();
		Wheight = wood.getHeight();
		
		Fwidth = finger.getWidth();
		Fheight = finger.getHeight();

		smileyWidth = smileyyellow.getWidth();
		smileyHeight = smileyyellow.getHeight();
		ballRadius = smileyWidth / 2;
		// The target is drawn from the top edge, so its centre sits at Theight/2; the yellow ball
		// starts half a target width plus one ball diameter below that centre.
		xPosTarget = (width/2);
		yPosTarget = Theight/2;
		x1 = (width/2);
		y1 = yPosTarget+((Twidth/2)+(ballRadius*2));
		
		xVelocity1 = 0;
		yVelocity1 = 0;
		
		Min = -3*ballRadius;
		Max = 3*ballRadius;
		Min1 = -1*ballRadius;
		Max1 = 4*ballRadius;
	
		moveFinger=0;

		// this is the font used for text
		tf = Typeface.createFromAsset(getBaseContext().getApplicationContext()
				.getAssets(), "ITCKRIST.TTF");
		
		backgrdst = new Rect();
		targetdst = new Rect(); 

		backgrdst.set(0, 0, width, height);
		// Matches xPosTarget,yPosTarget, so the drawn target and the scoring centre line up.
		targetdst.set((width/2 - Twidth/2), 0, (width/2 + Twidth/2), Theight);
		
		
		// add target ring radii to list
		for (double i = 0; i < 5; i++)
			radii.add((30 * (1 + i))*(width/480.0)*density/1.5);
		
		
		
		// load the sounds from the assets
		
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load returns an id at once and loads in the background; if one asset fails to
		// open, that id and all later ones stay -1 and are never played.
		try {
		
			AssetManager assetManager = getAssets();
			AssetFileDescriptor descriptor = assetManager.openFd("slingshotdumbles.mp3");
			rubbersoundId = soundPool.load(descriptor, 1);
			descriptor.close();
		
			descriptor = assetManager.openFd("rubber_release.mp3");
			rubberreleaseId = soundPool.load(descriptor, 1);
			descriptor.close();
			
			descriptor = assetManager.openFd("ball_collide.mp3");
			ballCollideId = soundPool.load(descriptor, 1);
			descriptor.close();
			
			
			descriptor = assetManager.openFd("score_green_anim.mp3");
			scoresoundId = soundPool.load(descriptor, 1);
			descriptor.close();
	
			}
	
		catch (IOException e) {}

}
@Override
protected void onPause() {
	super.onPause();
	// Blocks until the draw thread has left its loop, so no frame is drawn after the pause.
	ourSurfaceView.pause();
	} 

@Override
protected void onResume() {
	super.onResume();
		
	// Starts a fresh draw thread each time; pause has already discarded the old one.
	ourSurfaceView.resume();
	
	}

@Override
protected void onDestroy() {
  if (adView != null) {
     adView.destroy();
  }
  soundPool.release();
  super.onDestroy();
}

	/**
	 * Accepts a touch only while the green ball is almost still and returns false otherwise.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touches are accepted only while the green ball is nearly still; returning false leaves
		// the event unhandled.
		if (Math.abs(xVelocity) <= 0.1 && Math.abs(yVelocity) <= 0.1) {

			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The green ball follows the finger because x,y are set for every accepted event,
			// including moves that the switch below ignores.
			x = motionEvent.getX();
			y = motionEvent.getY();
		
			// Touches above the rest line snap to the rest point, and the ball is held within 75
			// px either side of centre; at width 480 that is 165..315.
			if (y < height - (height/4) )
				y = height -(height/4);
			if(y==height - (height /4))
				x= (width/2);
			if(x < (width/2) - 75)
				x=(width/2) - 75;
			if(x > (width/2) + 75)
				x=(width/2) + 75;
			

			fingerMove = false;

			switch (motionEvent.getAction()) {
			// The pull is always measured from the fixed rest point, not from where the finger
			// went down, and any leftover motion is cleared.
			case MotionEvent.ACTION_DOWN:
				
				greenMoving = true;
				smileysCollided = false;

				sX = (width/2);
				sY = (height - (height/4));
				
				if (sound && sY >= height -(height/4) && rubbersoundId != -1)
					soundPool.play(rubbersoundId, 1f, 1f, 0, 0, 1f);
				
				fY = 0;
				fX = 0;

				yVelocity = 0;
				xVelocity = 0;
				aniY = 0;
				aniX = 0;
				dY = 0;
				dX = 0;

				break;

			case MotionEvent.ACTION_UP:
				
				
				// The release sound needs a pull of at least one ball radius below the rest line.
				if (y >= height -(height/4) + ballRadius && sound  && rubberreleaseId != -1)
					soundPool.play(rubberreleaseId, 1f, 1f, 0, 0, 1f);
					
				fX = motionEvent.getX();
				fY = motionEvent.getY();
	
				if (fY < height - (height /4))
					fY = height -(height/4);
				if(fY == height- (height/4))
					fX=(width/2);
				if(fX < (width/2) - 75)
					fX=(width/2) - 75;
				if(fX > (width/2) + 75)
					fX=(width/2) + 75;
				
		
				  // launch speed
				dX = fX - sX;
				// Releasing exactly on the rest line snaps to the centre, giving zero pull and so
				// no launch.
				dY = fY - sY;

				xVelocity = -3*dX;
				// The launch is three times the pull in the opposite direction; a 100 px pull
				// straight down gives yVelocity -300 px/s, upward.
				yVelocity = -3*dY;
				break;

			} // end switch
			
			return true;

		} // end if

			return false;
		}

	/**
	 * An inner class, so the draw thread reads and writes the activity's fields directly.
	 */
	public class MyBringBackSurface extends SurfaceView implements Runnable {

		SurfaceHolder ourHolder;
		Thread ourThread = null;
		boolean isRunning = false;

		public MyBringBackSurface(Context context) {
			super(context);
			// The paints are created here, during onCreate, so they exist before the first frame.
			paint = new Paint();
			bandPaint = new Paint();
			paintDots = new Paint();
			ourHolder = getHolder();
			bitmapPaint = new Paint();
			fontPaint = new Paint();

		}

		public void pause() {
			isRunning = false;
			// The loop body runs once: it waits for run to see isRunning false and return, then
			// drops the thread.
			while (true) {
				try {
					ourThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			}
			ourThread = null;
		}

		public void resume() {
			isRunning = true;
			ourThread = new Thread(this);
			ourThread.start();

		}

		@SuppressLint("WrongCall")
		public void run() {

			long startTime=System.nanoTime();
			
			while (isRunning) {

				// Skips the frame until the surface can be locked.
				if (!ourHolder.getSurface().isValid())
					continue;

				// seconds elapsed since the last frame
				deltaTime = (System.nanoTime()-startTime)/1000000000.0f;
				startTime = System.nanoTime();
				
				update();
				// Velocity flips on touching an edge and the ball is clamped inside; the extra 2
				// px on the right and bottom keeps the next frame's test from flipping it back.
				if(x<ballRadius|| x+ballRadius>=width)
					xVelocity*=-1f;
				if(y<ballRadius|| y+ballRadius>=height)
					yVelocity*=-1f;
				
				if (x<ballRadius){x=ballRadius;}
				if (y<ballRadius){y=ballRadius;}

				if(y+ballRadius >height){y=height-2-ballRadius;}
				if(x+ballRadius >width){x=width-2-ballRadius;}
				
				if(x1<ballRadius|| x1+ballRadius>=width)
					xVelocity1*=-1f;
				if(y1<ballRadius|| y1+ballRadius>=height)
					yVelocity1*=-1f;
				
				if (x1<ballRadius){x1=ballRadius;}
				if (y1<ballRadius){y1=ballRadius;}

				if(y1+ballRadius >height){y1=height-2-ballRadius;}
				if(x1+ballRadius >width){x1=width-2-ballRadius;}
				
		

				try {
					Thread.sleep(FRAME_MILLIS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Called with this frame's values; it writes new velocities to the fields, which
				// update applies next frame.
				ball_ball_reflect(x, y, x1, y1, xVelocity,yVelocity, xVelocity1,yVelocity1);
				
				

				paint.setColor(Color.RED);
				paint.setTextSize((width*30)/480);
				bandPaint.setColor(Color.RED);
				bandPaint.setStrokeWidth((width*10)/480);
				bandPaint.setAntiAlias(true);
			
				matrix = new Matrix();
				bitmapPaint.setAntiAlias(true);
				bitmapPaint.setFilterBitmap(true);

				fontPaint.setTypeface(tf);
				fontPaint.setTextSize((width*30)/480);
				
				
				// Passing the locked canvas straight to onDraw is why WrongCall is suppressed on
				// run.
				Canvas c = ourHolder.lockCanvas();

				onDraw(c);

				ourHolder.unlockCanvasAndPost(c);

			}

		}
		

		@Override
		protected void onDraw(Canvas canvas) {
			

			// Drawn back to front: background, target, score popup, band, posts, HUD, icon, balls,
			// aim line, finger.
			canvas.drawBitmap(backgr, null, backgrdst, null);
			canvas.drawBitmap(target, null, targetdst, null);
			// The popup rises by moveScore and stops once it is 10 px above the top of the view.
			if(scoreAnim==true&&yPosTarget-moveScore>-10){
				draw_score(canvas);
			}
			
			// This reduces to y at or below the rest line: the band is then drawn as two strands
			// meeting at the ball, otherwise as one straight line between posts at ±80 px per 480
			// of width.
			if (y+ballRadius >= (height -(height /4))+ballRadius)
				{
				canvas.drawLine((width/2) - (width*80/480), (height - (height/4))+ballRadius, x+3, y+ballRadius, bandPaint);
				canvas.drawLine(x-3, y+ballRadius, (width/2) + (width*80/480), (height - (height/4))+ballRadius, bandPaint);
				}
			else
			canvas.drawLine((width/2) - (width*80/480), (height - (height/4))+ballRadius, (width/2) + (width*80/480), (height - (height/4))+ballRadius, bandPaint);
		
			
			// Each wood post is centred on one end of the band.
			canvas.drawBitmap(wood, ((width/2) - (width*80/480))-(Wwidth/2), ((height - (height/4))+ballRadius) -(Wheight/2), null);
			canvas.drawBitmap(wood, ((width/2) + (width*80/480))-(Wwidth/2), ((height - (height/4))+ballRadius)-(Wheight/2), null);
		
			canvas.drawText("Score: " + (int) totalScore, 10, 25, fontPaint);

			canvas.drawText("" + attempts + " \u00d7", width
					- (width / 4), 25, paint);
			
			canvas.drawBitmap(resizedSmiley, width - (width / 4) + (width*60/480), 0,null);
		if(animateGreen==true){
				if(grY<(height-(height/4))){
					// The icon moves at 2*height px/s on both axes; at height 800 it covers the
					// 600 px drop in about 0.375 s, then slides left to the centre, where it
					// resets and sets arrived.
					grY+=(1600*deltaTime*(float)height/800);
				}else if(grX>=(width/2)){
					grX-=(1600*deltaTime*(float)height/800);
				}if(grX<=(width/2)){
					animateGreen =false;
					grY=0;
					grX=(width-(width/4))+(width*60/480);
					arrived=true;
				}
				canvas.drawBitmap(resizedSmiley, grX, grY,null);
		}
			
	// The green ball is visible on the first shot or once the icon has arrived, so it is hidden
	// while the icon flies.
	if(attempts==shotsAllowed&&x!=0&&y!=0)
	{
			matrix.setRotate(angleG, (smileygreen.getWidth() / 2),
					(smileygreen.getHeight() / 2));
			matrix.postTranslate(x-(smileygreen.getWidth() / 2), y- (smileygreen.getHeight() /2));
			canvas.drawBitmap(smileygreen, matrix, bitmapPaint);
	}
				
			
			if(arrived==true&&x!=0&&y!=0)
			{
			
				matrix.setRotate(angleG, (smileygreen.getWidth() / 2),
						(smileygreen.getHeight() / 2));
				matrix.postTranslate(x-(smileygreen.getWidth() / 2), y-(smileygreen.getHeight() /2));
				canvas.drawBitmap(smileygreen, matrix, bitmapPaint);
			
			}
			
			// On the last shot the yellow ball becomes the angry face and ×5 is shown over the
			// target, matching the five-fold score in update.
			if(attempts>1){	
			matrix.setRotate(angleY, (smileyyellow.getWidth() / 2),
					(smileyyellow.getHeight() / 2));
			matrix.postTranslate(x1-ballRadius, y1-ballRadius);
			canvas.drawBitmap(smileyyellow, matrix, bitmapPaint);
			}else
				{
				canvas.drawText("\u00d75", (width/2)-(width*15/480), yPosTarget +(width*10/480), fontPaint);
												
				matrix.setRotate(angleY, (angry.getWidth() / 2),
						(angry.getHeight() / 2));
				matrix.postTranslate(x1-ballRadius, y1-ballRadius);
				canvas.drawBitmap(angry, matrix, bitmapPaint);
				
				
				}
			
	   		        
	        // Only while the ball is held exactly still, i.e. during a drag before release, and
	        // only after ACTION_DOWN set greenMoving.
	        if (xVelocity==0&&yVelocity==0) {
	            // Points opposite the pull and grows with the vertical pull; a pull straight down
	            // of 100 px gives aimX 0 and aimY 3, so the line runs 300 px upward.
	            aimX = (float) (3.0 *  Math.sin(getDirection(sX, sY, x, y) - Math.PI));
	            aimY = (float) (3.0 * Math.cos(getDirection(sX, sY, x, y) - Math.PI));
	               
	            PathEffect pe = new DashPathEffect(new float[] { 20, 20 }, 0);
	            Path p = new Path();
	            paintDots.setStyle(Paint.Style.STROKE);
	            paintDots.setColor(Color.RED);
	            paintDots.setPathEffect(pe);
	            paintDots.setStrokeWidth(width*5/480);
	            paintDots.setAntiAlias(true);
	            
	            if(greenMoving==true){    
	            p.moveTo(x, y);
	            p.lineTo(x + aimX*Math.abs(sY-y), y - aimY*Math.abs(sY-y));
	            canvas.drawPath(p, paintDots);
	        	}
	            
	        }
	        
			
		
			if (fingerMove == true && moveFinger<=height){
		    	draw_finger(canvas);
				}
			
		}

	}

	private void update() {
		
		// The popup grows about 90 px per second.
		moveScore=(int)(moveScore+(90*deltaTime));
				
		if (fingerMove==true)
		{
			// The finger hint slides down at 150 px/s and loops back at height/4 + 20; at height
			// 800 that is every 220 px, about 1.5 s.
			if(moveFinger<(height/4)+20)
			{
			moveFinger=(int)(moveFinger+(150*deltaTime));
			}
			else
			moveFinger=0;
		}
		
		// Each ball spins by its horizontal velocity / 20 degrees per frame, and the angle is
		// zeroed before it grows too large for float precision.
		angleY+=xVelocity1/20%359;
		if (angleY > 2.14748364E8) angleY = 0;
		
		angleG+=xVelocity/20%359;
		if (angleG > 2.14748364E8) angleG = 0;

		// Simple Euler steps scaled by deltaTime; with the decay below, 300 px/s falls to about
		// 164 after one second.
		x += xVelocity * deltaTime;
		y += yVelocity * deltaTime;

		// friction per second (0.98 per 1/30 s)
		xVelocity *= Math.pow(0.5454843193824369, deltaTime);
		yVelocity *= Math.pow(0.5454843193824369, deltaTime);
		
		x1 += xVelocity1 * deltaTime;
		y1 += yVelocity1 * deltaTime;
		
		xVelocity1 *= Math.pow(0.5454843193824369, deltaTime);
		yVelocity1 *= Math.pow(0.5454843193824369, deltaTime);

		// check if ball stopped inside the target
		if(Math.abs(xVelocity1)<0.6&&Math.abs(yVelocity1)<0.6&&target_distance_squared(x1,y1)<=(Twidth/2)*(Twidth/2)){
			
			// Normal shots add the ring score; the last shot (attempts 1) adds it times five.
			if(attempts>1)
			{
				totalScore +=ring_score(x1,y1);
				score = ring_score(x1,y1);
			}
			else
			{
				score = (ring_score(x1,y1)*5.00);
				totalScore +=(ring_score(x1,y1)*5.00);
			}
			if(attempts>1)
			{
				// A bull's-eye keeps the shot: 50, or 250 on the last shot, vibrates instead of
				// using up an attempt. A ball inside Twidth/2 but beyond every ring scores 0 and
				// costs a shot.
				if(score < 50){
				attempts--;
				ScoreTotal = String.format("%6.0f",totalScore);
				}else
				if(vibrate){
				// Vibrate for 200 milliseconds 
				vibe.vibrate(200); 
				}
			}else
			{
			if(score < 250){
				attempts--;
				ScoreTotal = String.format("%6.0f",totalScore);
				}else
					if(vibrate){
						// Vibrate for 200 milliseconds 
							vibe.vibrate(200); 
					}
				
			}
			
			scoreAnim=true;
			// Every outcome resets the balls; at zero attempts the total goes to the leaderboard
			// and GameOver replaces this activity.
			reset_move();
			if (attempts == 0) {				
				SwarmLeaderboard.submitScore(6168, (float) totalScore);
				Intent game = new Intent(
						getApplicationContext(),
						GameOver.class);
				startActivity(game);
				finish();
			}
			
		}else			
			// check if ball stopped outside the target
			if(Math.abs(xVelocity1)<0.6&&Math.abs(yVelocity1)<0.6&&Math.abs(yVelocity1)>0&&Math.abs(xVelocity1)>0&&target_distance_squared(x1,y1)>(Twidth/2)*(Twidth/2)){
				
				
				attempts--;
				scoreAnim=false;
				if (attempts == 0) {
					
					SwarmLeaderboard.submitScore(6168, (float) totalScore);
					Intent game = new Intent(
							getApplicationContext(),
							GameOver.class);
					startActivity(game);
					finish();
				}
				
				reset_move();
			}
			else 
				if(Math.abs(xVelocity)<0.6&&Math.abs(yVelocity)<0.6&&Math.abs(yVelocity)>0&&Math.abs(xVelocity)>0&&greenMoving==true&&smileysCollided==false){
					
					scoreAnim=false;
					attempts--;
					
					if (attempts == 0) {
						
						SwarmLeaderboard.submitScore(6168, (float) totalScore);
						Intent game = new Intent(
								getApplicationContext(),
								GameOver.class);
						startActivity(game);
						finish();
					}
					reset_move();
					
				}
		
			
		// The last four shots move the yellow ball: 4 side to side, 3 and 2 along opposite
		// diagonals, 1 in circles, each halted once the balls collide.
		if (attempts == 1) {
			move_yellow_in_circles();		
		}
		if (attempts == 2) {
			move_yellow_cross2();		
		}
    	if (attempts == 3) {
			move_yellow_cross();		
		}
		if (attempts == 4) {
		
			move_yellow_left_right();
		}
		
	}


	/**
	 * Squared distance from the target centre, compared against squared radii so no square root is
	 * needed.
	 */
	public final double target_distance_squared(double posx, double posy) {
		return ((posx - xPosTarget) * (posx - xPosTarget))
				+ ((posy - yPosTarget) * (posy - yPosTarget));
	}

	/**
	 * Returns 50 for the innermost ring down to 10 for the outermost, and 0 outside all rings. The
	 * rings are the radii filled in onCreate, innermost first.
	 */
	public final double ring_score(double posx1, double posy1) {
		for (int i = 0; i < radii.size(); i++) {
			
			// Strict less-than sends a boundary point to the next ring out; with radii 30, 60… a
			// distance of 45 fails the first test and passes the second, returning 40.
			if (target_distance_squared(posx1,posy1) < (radii.get(i) * radii.get(i))) {
				return (5 - i) * 10;
			}
				
		}
		return 0;
	}

	public final void reset_move() {
		// put the balls back to their start positions
		
		if (sound && scoresoundId != -1)
			soundPool.play(scoresoundId, 1f, 1f, 0, 0, 1f);
		
		x1 = (width/2);
		y1 = yPosTarget+((Twidth/2)+(ballRadius*2));
		xVelocity1 = 0;
		yVelocity1 = 0;

		// With more than four shots left the yellow ball starts at a random offset within Min..Max
		// across and Min1..Max1 down; with 2 to 4 it keeps the fixed start the patterns move from.
		if (attempts <= shotsAllowed && attempts > 4) {
			x1 = ((width/2)+(Min + (int) (Math.random() * ((Max - Min) + 1))));
			y1 = yPosTarget+((Twidth/2)+(ballRadius*2))+(Min1 + (int) (Math.random() * ((Max1 - Min1) + 1)));
			xVelocity1 = 0;
			yVelocity1 = 0;
		
		}

		if (attempts == 1) {
			x1 = (width/2);
			y1 = yPosTarget+((Twidth/2)+(ballRadius*2));
			xVelocity1 = 0;
			yVelocity1 = 0;
			

		}
					
		// If the previous icon flight is still running, the green ball's position and velocity are
		// left as they are.
		if(animateGreen==false)
		{
		x = width / 2;
		y = height - (height/4);
		xVelocity = 0.0f;
		yVelocity = 0.0f;
		}
		
		angle = 0;
		angleY = 0;
		angleG = 0;
		moveScore=0;
		greenMoving=false;
		// Starts the icon flight; arrived false hides the green ball until it lands, unless
		// attempts still equals shotsAllowed.
		animateGreen=true;	
		arrived=false;
	}

	
	public final void move_yellow_in_circles() {

		if(smileysCollided==false)
		{
		// Advances 0.1 rad per frame, not per second, and each 6 px step traces a circle of radius
		// about 60 px.
		angle += 0.1;
		angle %= 359;
		
		x1 +=6*(float)Math.cos(angle);
		y1 +=6*(float)Math.sin(angle);

		
		// Zero velocity keeps the yellow ball from counting as a miss while it is being moved.
		xVelocity1 = 0;
		yVelocity1 = 0;
		}
		
		
	}


	public final void move_yellow_left_right() {

		if(smileysCollided==false)
		{
			// 30 px/s, turning at 4 radii either side of centre; with ballRadius 20 it swings
			// between centre-80 and centre+80. direction is shared by all the patterns.
			x1 +=30*(deltaTime)*direction; 
			if (x1>= (width/2)+(ballRadius*4)) direction = -1;
			if (x1<= (width/2)-(ballRadius*4)) direction = 1;
		}
		
	}
	public final void move_yellow_cross() {

		if(smileysCollided==false)
		{
			// Both axes move together, so the path is a diagonal, bounded in y from one radius
			// above the start line to four below it.
			x1 +=30*(deltaTime)*direction; 
			y1 +=30*(deltaTime)*direction; 
			if (y1>= yPosTarget+((Twidth/2)+(ballRadius*2))+(ballRadius*4)) direction = -1;
			if (y1<= yPosTarget+((Twidth/2)+(ballRadius*2))-(ballRadius*1)) direction = 1;
		}
		
	}
	
	public final void move_yellow_cross2() {

		if(smileysCollided==false)
		{
		
			// The axes move in opposite senses, giving the other diagonal, bounded to one radius
			// either side of the start line.
			x1 +=30*(deltaTime)*direction; 
			y1 -=30*(deltaTime)*direction; 
		
			if (y1>= yPosTarget+((Twidth/2)+(ballRadius*2))+(ballRadius*1)) direction = 1;
			if (y1<= yPosTarget+((Twidth/2)+(ballRadius*2))-(ballRadius*1)) direction = -1;
		}
		
	}
	
	public final void yellow_rand_pos() {

		if(smileysCollided==false){
		
			// Sets absolute coordinates within Min..Max, not offsets from the start point.
			x1 = Min + (int) (Math.random() * ((Max - Min) + 1));
			y1 = Min + (int) (Math.random() * ((Max - Min) + 1));
			
			
		}
	}
	
	
	
	/**
	 * Flips y so that up is positive, then atan2(dx, dy) gives the angle from straight up,
	 * clockwise; B directly below A gives PI.
	 */
	public final float getDirection(
	        float A_x, float A_y, float B_x, float B_y) {

	        float delta_x = B_x - A_x;
	        float delta_y = (B_y * -1) - (-1 * A_y);

	        return (float) Math.atan2(delta_x, delta_y);
	    }
	
	public final void draw_score(Canvas canvas){
		Paint scorePaint = new Paint();			
		scorePaint.setColor(Color.argb(200, 212, 255, 0));
		
		// The text size equals moveScore, so the popup grows while it rises and drifts left.
		scorePaint.setTextSize(moveScore);
		
		scorePaint.setTypeface(tf);
		
		canvas.drawText("+"+(int)score, (width/2)-moveScore, (yPosTarget-moveScore), scorePaint);
	}
	
	public final void draw_finger(Canvas canvas){
		// The finger starts 20 px above the rest line and moves down by moveFinger.
		canvas.drawBitmap(finger, (width/2) -(Fwidth/2), (height - (height /4))-20+moveFinger, null);
	}
	
	public final double object_distance_squared(double posx, double posy, double posx1,
			double posy1) {
		
		return  (posx-posx1)*(posx-posx1) + (posy-posy1)*(posy-posy1);
	
	}
	
	public final double dot(double vecx1, double vecy1, double vecx2,
			double vecy2) {

		// calculates dot product of two vectors

		return  (vecx1 * vecx2 + vecy1 * vecy2);
		
	}
	
	/**
	 * On overlap it pushes the green ball out to touching distance along the line of centres, then
	 * mirrors its velocity across the tangent; with offset (10,0) and velocity (-5,v) the result
	 * is (5,v).
	 */
	public final void collide_circle(double posx, double posy, double xVel, double yVel, double posx1,
			double posy1, double radius) {

		if (object_distance_squared(posx, posy, posx1,
				posy1) < ((ballRadius+radius) * (ballRadius+radius))) {

			double smileyVecX = (posx - posx1);
			double smileyVecY = (posy - posy1);

			double mag = Math.sqrt((smileyVecX * smileyVecX)
					+ (smileyVecY * smileyVecY));

			double vectorX = smileyVecX / mag;
			double vectorY = smileyVecY / mag;

			// ensures objects do not stick together

			x = (float) (((ballRadius + radius) * vectorX) + posx1);
			y = (float) (((ballRadius + radius) * vectorY) + posy1);

		
			// line perpendicular to the one connecting both centres
			
			double line_x = (posy1 - posy);
			double line_y = (posx - posx1);
			
			// reflects the velocity about that line
			
			double proj = ((xVel * line_x) + (yVel * line_y))/((line_x * line_x) + (line_y * line_y));
			
			xVelocity = (float) ((2*proj*line_x) - xVel);
			yVelocity = (float) ((2*proj*line_y) -yVel);
			
		}

	}

	public final List<Integer> normal(double centerx, double centery) {

		// calculates the normal for planes outside screen

		double left_dist = centerx;
		double right_dist = width - centerx;
		double top_dist = centery;
		double bottom_dist = height - centery;

		// Picks the inward normal of the nearest screen edge; ties fall through to the bottom
		// edge. The result is the shared edgeNormal list, so entries accumulate until it is cleared.
		if (left_dist < Math.min(Math.min(right_dist, top_dist),bottom_dist)) {
			edgeNormal.add(1);
			edgeNormal.add(0);
			return edgeNormal;
		} else {if (right_dist < Math.min(Math.min(left_dist, top_dist),bottom_dist)) {
			edgeNormal.add(-1);
			edgeNormal.add(0);
			return edgeNormal;
		} else {
			if (top_dist < Math.min(Math.min(bottom_dist, left_dist),right_dist)) {
				edgeNormal.add(0);
				edgeNormal.add(1);
				return edgeNormal;
			} else {
				edgeNormal.add(0);
				edgeNormal.add(-1);
				return edgeNormal;
			}
		}
		}

	}

	/**
	 * A negative dot product with the inward normal means the ball is heading out, so the normal
	 * component is reversed; with normal (1,0) and velocity (-4,2) the result is (4,2).
	 */
	public final void reflect() {

		List<Integer> norm = normal(x, y);
		double norm_length = dot(xVelocity, yVelocity, norm.get(0),norm.get(1));

		if (norm_length < 0)
		{
			xVelocity -= 2 * norm_length * norm.get(0);
			yVelocity -= (2 * norm_length * norm.get(1));
			edgeNormal.clear();
		}
		
	}
	
    /**
     * Balls touch when the centres are within two radii, tested on squared distance to avoid a
     * square root.
     */
    public final void ball_ball_reflect(double posx,double posy,double posx1,double posy1,double xVel,double yVel,double xVel1,double yVel1) {
		
		double xDist = posx - posx1;
        double yDist = posy - posy1;

		double distSquared = xDist * xDist + yDist * yDist;

        if (distSquared <= (ballRadius*ballRadius*4)) {
        	smileysCollided=true;
			
        	if (sound && ballCollideId != -1)
				soundPool.play(ballCollideId, 1f, 1f, 0, 0, 1f);
        	
        	
            
            double xRelVel = xVel1 - xVel;
            double yRelVel = yVel1 - yVel;
        	
        	
            // xRelVel/yRelVel is yellow's velocity relative to green, and xDist/yDist points from
            // yellow to green. A positive dot product means they are closing, so balls that already
            // overlap but are separating are not bounced again.
            double dotProduct = xDist * xRelVel + yDist * yRelVel;
            //Neat vector maths, used for checking if the objects moves towards one another.
            if (dotProduct > 0) {
            	
            // Projects the relative velocity onto the line of centres.
            double collisionScale = dotProduct / distSquared;
            double xCollision = xDist * collisionScale;
            double yCollision = yDist * collisionScale;
            
            //The Collision vector is the speed difference projected on the Dist vector,
            //thus it is the component of the speed difference needed for the collision.
            double combinedMass = ballRadius + ballRadius;
            // Equal radii make both weights 1, so the projected component is fully exchanged:
            // green moving (0,-300) straight up into a resting yellow ball ends at 0 and the
            // yellow one at (0,-300).
            double collisionWeightA = 2 * ballRadius / combinedMass;
            double collisionWeightB = 2 * ballRadius / combinedMass;
            xVelocity = (float) (xVelocity + (collisionWeightA * xCollision));
			yVelocity = (float) (yVelocity + (collisionWeightA * yCollision));
			xVelocity1 = (float) (xVelocity1 - (collisionWeightB * xCollision));
			yVelocity1 = (float) (yVelocity1 - (collisionWeightB * yCollision));
			
        
            }
        }
	
		
		
		
	}

	public static final class Debug {
		private Debug() {};

		/**
		 * toString is called on msg, so msg must not be null.
		 */
		public static void out(Object msg) {
			Log.i("info", msg.toString());
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("What would you like to do?")
				.setCancelable(true)
				.setPositiveButton("Main menu",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								Intent mainmenu = new Intent(
										getApplicationContext(),
										MainMenu.class);
								startActivity(mainmenu);
								finish();
							}
						})
				.setNegativeButton("Resume",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
							}
						})
						.setNeutralButton("Try again",
								new DialogInterface.OnClickListener() {
									// Finishes this round and starts a fresh one, whose onCreate
									// resets the total score to 0.
									public void onClick(DialogInterface dialog, int id) {
										finish();

										Intent game = new Intent(
												getApplicationContext(),
												IceMainActivity.class);
										startActivity(game);
									}
								});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	/**
	 * Does nothing while the static leaderboard is null.
	 */
	private void Submitscoretoswarm() {
		if (leaderboard != null) {
			leaderboard.submitScore((float) totalScore);
		}
	}
    
}
