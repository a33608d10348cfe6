/*
 * A single custom view runs a two-mode tap toy: a menu when action is 0, and a viewer when action
 * is 1 that shows one of 18 screens, each an animated frame set with its own looping sound. onDraw
 * both renders and keeps time: each call draws the current mode, then posts a 1 ms callback that
 * asks for another draw and advances the shared counters elapsedTime, allPlayedTime and
 * musicHandler, which pace the animation and debounce taps. onTouchEvent only changes fields such
 * as action, screen, pila and the load flags, and the next onDraw decodes, frees and draws bitmaps
 * to match them. Two interstitial ads sit in the path of the start/exit button and of the arrow
 * buttons; when one is shown, its dismissal callback makes the state change the tap would
 * otherwise have made. Sound and vibration settings and a launch count are kept in the default
 * shared preferences.
 */
package com.quavavo.fireworks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

/**
 * All state lives in plain fields shared by the draw loop, the touch handler and the ad callbacks,
 * so setting a flag in one of them changes what the next onDraw decodes or draws.
 */
class DrawView extends View {
	
	/**
	 * Package id appended to the market and web store URLs that the like button opens.
	 */
	final String appPackageName = "com.quavavo.fireworks";
	/**
	 * These fields are static, so every DrawView instance shares them. Null means no ad is ready,
	 * and each tap checks for null before calling show. The first ad is shown from the start and
	 * exit buttons, the second from arrow steps.
	 */
	public static InterstitialAd mInterstitialAd;
	public static InterstitialAd mInterstitialAd2;
	
	/**
	 * Host activity cast in the constructor; onDraw calls showBannerAd on it while action is 0 or
	 * 1.
	 */
	private final MyAdListener myAdListener;
	/**
	 * Menu and viewer control images, decoded once when first needed and then replaced in the same
	 * field by a scaled copy. The square ones take buttonR as their side; the arrows are canvX/16
	 * by canvX/8.
	 */
	Bitmap bitmap_fon, bitmap_start, bitmap_sound_on, bitmap_sound_off, bitmap_fb, bitmap_like, bitmap_policy, bitmap_vibrate_on, bitmap_vibrate_off,
		   bitmap_left, bitmap_right, bitmap_exit;
	/**
	 * Frame sets per screen, named by screen and frame. Frame 1 is the still image, and the rest
	 * play in order while pila is true. The count differs per screen, from eight to eleven, and
	 * the frame bands in onDraw must agree with the decode block and with framesRecycle.
	 */
	Bitmap bitmap_saw1_1, bitmap_saw1_2, bitmap_saw1_3,	bitmap_saw1_4, bitmap_saw1_5, bitmap_saw1_6, bitmap_saw1_7, bitmap_saw1_8, bitmap_saw1_9, bitmap_saw1_10; 
	Bitmap bitmap_saw2_1, bitmap_saw2_2, bitmap_saw2_3,	bitmap_saw2_4, bitmap_saw2_5, bitmap_saw2_6, bitmap_saw2_7, bitmap_saw2_8, bitmap_saw2_9, bitmap_saw2_10; 
	Bitmap bitmap_saw3_1, bitmap_saw3_2, bitmap_saw3_3,	bitmap_saw3_4, bitmap_saw3_5, bitmap_saw3_6, bitmap_saw3_7, bitmap_saw3_8, bitmap_saw3_9, bitmap_saw3_10, bitmap_saw3_11;
	Bitmap bitmap_saw4_1, bitmap_saw4_2, bitmap_saw4_3,	bitmap_saw4_4, bitmap_saw4_5, bitmap_saw4_6, bitmap_saw4_7, bitmap_saw4_8, bitmap_saw4_9, bitmap_saw4_10;
	Bitmap bitmap_saw5_1, bitmap_saw5_2, bitmap_saw5_3,	bitmap_saw5_4, bitmap_saw5_5, bitmap_saw5_6, bitmap_saw5_7, bitmap_saw5_8, bitmap_saw5_9, bitmap_saw5_10;
	Bitmap bitmap_saw6_1, bitmap_saw6_2, bitmap_saw6_3,	bitmap_saw6_4, bitmap_saw6_5, bitmap_saw6_6, bitmap_saw6_7, bitmap_saw6_8, bitmap_saw6_9, bitmap_saw6_10;
	Bitmap bitmap_saw7_1, bitmap_saw7_2, bitmap_saw7_3,	bitmap_saw7_4, bitmap_saw7_5, bitmap_saw7_6, bitmap_saw7_7, bitmap_saw7_8, bitmap_saw7_9, bitmap_saw7_10;
	Bitmap bitmap_saw8_1, bitmap_saw8_2, bitmap_saw8_3,	bitmap_saw8_4, bitmap_saw8_5, bitmap_saw8_6, bitmap_saw8_7, bitmap_saw8_8, bitmap_saw8_9, bitmap_saw8_10;
	Bitmap bitmap_saw9_1, bitmap_saw9_2, bitmap_saw9_3,	bitmap_saw9_4, bitmap_saw9_5, bitmap_saw9_6, bitmap_saw9_7, bitmap_saw9_8;
	Bitmap bitmap_saw10_1, bitmap_saw10_2, bitmap_saw10_3,	bitmap_saw10_4, bitmap_saw10_5, bitmap_saw10_6, bitmap_saw10_7, bitmap_saw10_8, bitmap_saw10_9;
	Bitmap bitmap_saw11_1, bitmap_saw11_2, bitmap_saw11_3,	bitmap_saw11_4, bitmap_saw11_5, bitmap_saw11_6, bitmap_saw11_7, bitmap_saw11_8, bitmap_saw11_9;
	Bitmap bitmap_saw12_1, bitmap_saw12_2, bitmap_saw12_3,	bitmap_saw12_4, bitmap_saw12_5, bitmap_saw12_6, bitmap_saw12_7, bitmap_saw12_8, bitmap_saw12_9, bitmap_saw12_10;
	Bitmap bitmap_saw13_1, bitmap_saw13_2, bitmap_saw13_3,	bitmap_saw13_4, bitmap_saw13_5, bitmap_saw13_6, bitmap_saw13_7, bitmap_saw13_8, bitmap_saw13_9;
	Bitmap bitmap_saw14_1, bitmap_saw14_2, bitmap_saw14_3,	bitmap_saw14_4, bitmap_saw14_5, bitmap_saw14_6, bitmap_saw14_7, bitmap_saw14_8;
	Bitmap bitmap_saw15_1, bitmap_saw15_2, bitmap_saw15_3,	bitmap_saw15_4, bitmap_saw15_5, bitmap_saw15_6, bitmap_saw15_7, bitmap_saw15_8, bitmap_saw15_9, bitmap_saw15_10;
	Bitmap bitmap_saw16_1, bitmap_saw16_2, bitmap_saw16_3,	bitmap_saw16_4, bitmap_saw16_5, bitmap_saw16_6, bitmap_saw16_7, bitmap_saw16_8, bitmap_saw16_9;
	Bitmap bitmap_saw17_1, bitmap_saw17_2, bitmap_saw17_3,	bitmap_saw17_4, bitmap_saw17_5, bitmap_saw17_6, bitmap_saw17_7, bitmap_saw17_8, bitmap_saw17_9;
	Bitmap bitmap_saw18_1, bitmap_saw18_2, bitmap_saw18_3,	bitmap_saw18_4, bitmap_saw18_5, bitmap_saw18_6, bitmap_saw18_7, bitmap_saw18_8, bitmap_saw18_9;
	/**
	 * The image drawn in this frame. It is picked from the current screen's set and then
	 * reassigned to the result of scaling it to the full canvas.
	 */
	Bitmap bitmap_pila; 
	StringBuilder sb;
	Paint paint;
	
	/**
	 * Canvas size and the button unit are recomputed on every draw, and the touch handler uses the
	 * values from the latest draw, so a touch before the first draw sees zeros. touchX and touchY
	 * hold pointer 0's position from the latest down.
	 */
	float canvX, canvY, buttonR, touchX, touchY, touchX1, touchY1, x, y;
	int fon_scr;
	/**
	 * One-shot load flags. Menu bitmaps and viewer controls are decoded once, while isScreenLoaded
	 * is cleared by every screen step, release and ad dismissal so that the next draw goes through
	 * the frame-set block again.
	 */
	boolean isMenuLoaded = false, isGameLoaded = false, isScreenLoaded = false;
	/**
	 * action selects the mode (0 menu, 1 viewer). screen is the shown set and is kept in 1..18.
	 * lastscreen is the set that was in view when the latest arrow was tapped, and it names the
	 * frames to recycle. i also serves as the loop counter in onDraw.
	 */
	int i = 1, action = 0, screen = 1, lastscreen = 1;
	/**
	 * pila is set by a tap in the central area and cleared on release, and while it is true
	 * elapsedTime picks the frame. right records the direction of the latest arrow so the second
	 * ad's dismissal can finish that step. firstEntry limits the launch count to one increment per
	 * instance.
	 */
	boolean isNewScreen = false, first = false, pila = false, right = false, isPlay = false, isPlayed = false, firstEntry = true, isLikeVisible = false, isVibrate = false; 
	
	/**
	 * One flag per screen, at index screen-1, true while that screen's frames are decoded and not
	 * yet recycled; it keeps a revisit from decoding the same set twice.
	 */
	boolean[] isFramesLoaded = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};

	int MAX_TOUCHPOINTS = 1;
	/**
	 * The runnable posted from onDraw advances these counters by speedHandler, so they count
	 * callback ticks; speedHandler is also the post delay in ms. musicHandler debounces buttons
	 * (50 ticks on the menu, 5 on the arrows), allPlayedTime holds off the first viewer taps, and
	 * elapsedTime drives the frame bands.
	 */
	private int speedHandler = 1, musicHandler = 0, elapsedTime = 0, allPlayedTime = 0;
	/**
	 * Arrow ad pacing. adsCount counts arrow taps since the last arrow ad was dismissed, and adsA
	 * is the threshold: 5 at first, then drawn from 2 to 5. isAds false asks onDraw to draw a new
	 * threshold.
	 */
	private boolean isAds = true;
	private int ads=0, adsA=5, adsCount=0;
	boolean kosanie = false;
	
	/**
	 * soundStop holds the stream id of the latest play so that release can stop it; sound_click is
	 * the sample id of the button click.
	 */
	public int sound_click, soundStop;
	/**
	 * Sample ids returned by SoundPool.load for slots 0 to 18, filled in by the constructor.
	 */
	int[] sounds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	SoundPool soundPool;

	SharedPreferences preferences;
	/**
	 * music and vibrate mirror the MUSIC and VIBRATE preferences and are written back on each
	 * toggle. openVal is the stored launch count.
	 */
	private boolean music, vibrate;
	private int openVal;

	/**
	 * Fetched once from the system service; used for a 150 ms pulse in the frame band that starts
	 * the screen sound.
	 */
	private Vibrator vibrator;

	/**
	 * Reads the settings and the launch count, and binds the host activity. The activity must
	 * implement MyAdListener, or the cast throws ClassCastException. It then queues every sample
	 * into a one-stream pool and starts loading both ads.
	 */
	public DrawView(Activity activity) {
		super(activity);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Both settings default to on for a first run, and the launch count defaults to 0.
		music = preferences.getBoolean("MUSIC", true);
		vibrate = preferences.getBoolean("VIBRATE", true);
		openVal = preferences.getInt("OPENVAL", 0);
		
		myAdListener = (MyAdListener) activity;
		
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		
        paint = new Paint();
        
        // With a one-stream pool and priority 1 on every play, sounds do not layer: a newer play
        // takes the slot from the one already sounding.
        soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		// Slot 0 is the sound for the first frame band, and slots 1 to 18 are the per-screen
		// loops, so the resource order must stay aligned with screen numbers.
		sounds[0] = soundPool.load(getContext(), R.raw.sound_00, 1);
		sounds[1] = soundPool.load(getContext(), R.raw.sound_01, 1);
		sounds[2] = soundPool.load(getContext(), R.raw.sound_02, 1);
		sounds[3] = soundPool.load(getContext(), R.raw.sound_03, 1);
		sounds[4] = soundPool.load(getContext(), R.raw.sound_04, 1);
		sounds[5] = soundPool.load(getContext(), R.raw.sound_05, 1);
		sounds[6] = soundPool.load(getContext(), R.raw.sound_06, 1);
		sounds[7] = soundPool.load(getContext(), R.raw.sound_07, 1);
		sounds[8] = soundPool.load(getContext(), R.raw.sound_08, 1);
		sounds[9] = soundPool.load(getContext(), R.raw.sound_09, 1);
		sounds[10] = soundPool.load(getContext(), R.raw.sound_10, 1);
		sounds[11] = soundPool.load(getContext(), R.raw.sound_11, 1);
		sounds[12] = soundPool.load(getContext(), R.raw.sound_12, 1);
		sounds[13] = soundPool.load(getContext(), R.raw.sound_13, 1);
		sounds[14] = soundPool.load(getContext(), R.raw.sound_14, 1);
		sounds[15] = soundPool.load(getContext(), R.raw.sound_15, 1);
		sounds[16] = soundPool.load(getContext(), R.raw.sound_16, 1);
		sounds[17] = soundPool.load(getContext(), R.raw.sound_17, 1);
		sounds[18] = soundPool.load(getContext(), R.raw.sound_18, 1);
		// The click sample sits outside the sounds array and is played by menu buttons, arrows and
		// both ad dismissals.
		sound_click = soundPool.load(getContext(), R.raw.click, 1);
		
		// Both ads start loading at once, so one may be ready by the first start tap or the first
		// arrow threshold; each reloads itself only after it has been dismissed.
		requestNewInterstitial();
		requestNewInterstitial2();		
		
	}

	/**
	 * Loads the start/exit interstitial into the static field and attaches a callback once it
	 * arrives. On dismissal the callback completes the mode switch the tap put off: it flips
	 * action, plays the click, makes the next draw reload the screen block and show the still
	 * frame, and requests the next ad. A failed load or a failed show leaves the field null, so
	 * later taps switch modes directly.
	 */
	public void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
	        @Override
	        public void onAdLoaded(InterstitialAd interstitialAd) {
	            mInterstitialAd = interstitialAd;
	            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
	                @Override
	                public void onAdDismissedFullScreenContent() {
	                	// action flips here because one ad serves both directions: shown from the
	                	// menu it enters the viewer, and shown from the exit button it returns to
	                	// the menu. Resetting allPlayedTime on entry makes viewer taps wait four
	                	// ticks.
	                	if(action==0) {
		                	action = 1;
		                	allPlayedTime=0;
		                	} else action=0;
	                	if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
	                	isScreenLoaded=false;
	                	pila=false;
	                    // Clearing the field before reloading sends taps down the direct path
	                    // until the new ad has loaded.
	                    mInterstitialAd = null;
	                    requestNewInterstitial(); // Перезагрузка рекламы
	                }
	                @Override
	                public void onAdFailedToShowFullScreenContent(AdError adError) {
	                    // A failed show clears the field without reloading; the tap that tried to
	                    // show it changed nothing, so the next tap switches modes directly.
	                    mInterstitialAd = null;
	                }
	                @Override
	                public void onAdShowedFullScreenContent() {
	                    // Реклама была показана
	                }
	            });
	        }
	        @Override
	        public void onAdFailedToLoad(LoadAdError loadAdError) {
	            mInterstitialAd = null;
	        }
	    });
	}
	
	/**
	 * Loads the arrow interstitial. Its dismissal finishes the arrow step the tap put off,
	 * wrapping by the stored direction, then resets pacing: isAds false makes onDraw draw a new
	 * threshold, and adsCount restarts at zero. If a load or show fails, the field stays null, and
	 * the arrows keep stepping without ads while adsCount rises.
	 */
	public void requestNewInterstitial2() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
	        @Override
	        public void onAdLoaded(InterstitialAd interstitialAd) {
	            mInterstitialAd2 = interstitialAd;
	            mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
	                @Override
	                public void onAdDismissedFullScreenContent() {
	                	mInterstitialAd2 = null;
	                	// The arrow tap set right and lastscreen before calling show, so the
	                	// recycle check in onDraw still frees the old set. Example: screen 1 with
	                	// right false becomes 18, and screen 18 with right true becomes 1.
	                	if(!right) {
	                		if(screen==1) screen=18;
	                		else screen--;
	                	} else {
	                		if(screen==18) screen=1;
	                		else screen++;
	                	}
	                	if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
	                	isScreenLoaded=false;
	                	pila=false;
	                	isAds=false;
	                	adsCount=0;
	                	requestNewInterstitial2(); // Перезагрузка рекламы
	                }
	                @Override
	                public void onAdFailedToShowFullScreenContent(AdError adError) {
	                    mInterstitialAd2 = null;
	                }
	                @Override
	                public void onAdShowedFullScreenContent() {
	                    // Реклама была показана
	                }
	            });
	        }
	        @Override
	        public void onAdFailedToLoad(LoadAdError loadAdError) {
	            mInterstitialAd2 = null;
	        }
	    });
	}
	
	/**
	 * Renders one frame of the current mode and drives its own timing. The order matters: first
	 * the launch count and banner, then the menu or viewer block decodes anything missing before
	 * drawing, and last a 1 ms callback is posted to request the next draw. Each draw, whatever
	 * triggered it, posts one callback, which keeps the loop running.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		
		// A new generator is made per draw; it is used only when a new arrow-ad threshold is
		// drawn.
		Random rand = new Random();
		sb = new StringBuilder();	
		
		canvX = canvas.getWidth(); // ширина вьюхи
		canvY = canvas.getHeight(); // высота вьюхи
		// Button unit: one fifth of the space above the start button. The start button is W =
		// canvX*3/4 wide and W/3 tall and is centred at canvY/2, so its top is canvY/2 - W/6. For
		// 1080x1920: W = 810, top = 960 - 135 = 825, buttonR = 165, and the margin buttonR/5 is
		// 33.
		buttonR = (canvY/2 - (canvX - canvX/8 - canvX/8)/6)/5;
		
		// Counts this instance's first draw as one launch and stores it with apply, which writes
		// in the background; later draws skip this because firstEntry is cleared.
		if(firstEntry) {
			openVal++;
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("OPENVAL", openVal);
			editor.apply();
			
			firstEntry=false;
		}
		
		// From the fourth counted launch onward, the like button appears and the social button
		// moves down one row.
		if(openVal >= 4) {
			isLikeVisible = true;
		}
		
		// Both modes ask the host for the banner on each draw.
		if(action==0) {
			myAdListener.showBannerAd();
		}
		
		if(action==1) {
			myAdListener.showBannerAd();
		}

		
if(action==0) {
		
		// Decoded and scaled once, to the canvas size of the first menu draw; the scaled copies
		// replace the decoded originals in the same fields.
		if (!isMenuLoaded) {
						
			bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
			bitmap_sound_on = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
			bitmap_sound_off = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
			bitmap_vibrate_on = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
			bitmap_vibrate_off = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
			bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
			bitmap_fb = BitmapFactory.decodeResource(getResources(), R.drawable.fb);
			bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);
			bitmap_policy = BitmapFactory.decodeResource(getResources(), R.drawable.policy);
			
			bitmap_sound_on = Bitmap.createScaledBitmap(bitmap_sound_on, (int)buttonR, (int)buttonR, true);
			bitmap_sound_off = Bitmap.createScaledBitmap(bitmap_sound_off, (int)buttonR, (int)buttonR, true);
			bitmap_vibrate_on = Bitmap.createScaledBitmap(bitmap_vibrate_on, (int)buttonR, (int)buttonR, true);
			bitmap_vibrate_off = Bitmap.createScaledBitmap(bitmap_vibrate_off, (int)buttonR, (int)buttonR, true);
			// The start button is W wide and W/3 tall, where W is canvX less two eighths; for
			// canvX = 1080 that is 810 by 270.
			bitmap_start = Bitmap.createScaledBitmap(bitmap_start, (int)(canvX - canvX/8 - canvX/8), (int)(canvX - canvX/8 - canvX/8)/3, true);
			bitmap_fb = Bitmap.createScaledBitmap(bitmap_fb, (int)buttonR, (int)buttonR, true);
			bitmap_like = Bitmap.createScaledBitmap(bitmap_like, (int)buttonR, (int)buttonR, true);
			bitmap_policy = Bitmap.createScaledBitmap(bitmap_policy, (int)buttonR, (int)buttonR, true);
			
			// The background is stretched to the full canvas and drawn first, so everything after
			// it sits on top.
			bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int)canvX, (int)canvY, true);

			
			isMenuLoaded = true;
}		
		
		// Top-right layout for buttonR = 165 and canvX = 1080: sound at x = 882 and vibrate one
		// slot left at 684, both at y = 33; like at y = 231 and the social button at 429, or at
		// 231 when like is hidden. onTouchEvent repeats these formulas, so a layout change needs a
		// matching change there.
		canvas.drawBitmap(bitmap_fon, 0, 0, null);
		// Drawn from x = canvX/8, so it spans canvX/8 to 7canvX/8 and is centred vertically on
		// canvY/2.
		canvas.drawBitmap(bitmap_start, canvX/8, canvY/2 - (canvX - canvX/8 - canvX/8)/6, null);
		// The policy button is placed top-left, one margin in from both edges.
		canvas.drawBitmap(bitmap_policy, buttonR/5, buttonR/5, null);
		if(music) canvas.drawBitmap(bitmap_sound_on, canvX - buttonR - buttonR/5, buttonR/5, null);
		if(!music) canvas.drawBitmap(bitmap_sound_off, canvX - buttonR - buttonR/5, buttonR/5, null);
		// Each state has its own image, and exactly one of the pair is drawn, picked by the
		// current flag.
		if(vibrate) canvas.drawBitmap(bitmap_vibrate_on, canvX - buttonR - buttonR/5 - buttonR - buttonR/5, buttonR/5, null);
		if(!vibrate) canvas.drawBitmap(bitmap_vibrate_off, canvX - buttonR - buttonR/5 - buttonR - buttonR/5, buttonR/5, null);
		if(isLikeVisible) {
			canvas.drawBitmap(bitmap_like, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5, null);
			canvas.drawBitmap(bitmap_fb, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5, null);
		}
		if(!isLikeVisible) canvas.drawBitmap(bitmap_fb, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5, null);

}
		
if(action==1) {
		
		// Each entry into the game clears every isFramesLoaded flag, so screen frames are decoded
		// again even if an earlier visit left them loaded. isNewScreen is cleared too, so no recycle
		// follows right after entry.
		if (!isGameLoaded) {
						
			bitmap_left = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
			bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right);
			bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit);
			
			// The arrows are canvX/16 wide and canvX/8 tall. The exit button is a buttonR square
			// drawn where the sound button sits on the menu.
			bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int)(canvX/16), (int)(canvX/8), true);
			bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int)(canvX/16), (int)(canvX/8), true);
			bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int)buttonR, (int)buttonR, true);
			
			for(i=0; i<isFramesLoaded.length; i++) {
				isFramesLoaded[i] = false;
			}
			isNewScreen=false;
			isGameLoaded = true;
		}
		
		if (!isScreenLoaded) {
			
			// screen must stay within 1..18, because it indexes isFramesLoaded here and sounds later.
			// The arrow code and the second ad's callback wrap at both ends to keep it in range.
			if (isFramesLoaded[screen-1] == false) {
			
			// Only the current screen's frames are decoded, at resource size; scaling happens per
			// draw below. Counts: 11 for screen 3; 8 for screens 9 and 14; 9 for screens 10, 11,
			// 13, 16, 17 and 18; 10 for the rest.
			if(screen==1) {
			bitmap_saw1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_1);
			bitmap_saw1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_2);
			bitmap_saw1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_3);
			bitmap_saw1_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_4);
			bitmap_saw1_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_5);
			bitmap_saw1_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_6);
			bitmap_saw1_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_7);
			bitmap_saw1_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_8);
			bitmap_saw1_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_9);
			bitmap_saw1_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning1_10);
			}
			
			if(screen==2) {
				bitmap_saw2_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_1);
				bitmap_saw2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_2);
				bitmap_saw2_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_3);
				bitmap_saw2_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_4);
				bitmap_saw2_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_5);
				bitmap_saw2_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_6);
				bitmap_saw2_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_7);
				bitmap_saw2_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_8);
				bitmap_saw2_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_9);
				bitmap_saw2_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning2_10);
				}
			
			if(screen==3) {
				bitmap_saw3_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_1);
				bitmap_saw3_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_2);
				bitmap_saw3_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_3);
				bitmap_saw3_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_4);
				bitmap_saw3_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_5);
				bitmap_saw3_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_6);
				bitmap_saw3_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_7);
				bitmap_saw3_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_8);
				bitmap_saw3_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_9);
				bitmap_saw3_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_10);
				bitmap_saw3_11 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning3_11);
				}
			
			if(screen==4) {
				bitmap_saw4_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_1);
				bitmap_saw4_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_2);
				bitmap_saw4_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_3);
				bitmap_saw4_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_4);
				bitmap_saw4_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_5);
				bitmap_saw4_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_6);
				bitmap_saw4_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_7);
				bitmap_saw4_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_8);
				bitmap_saw4_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_9);
				bitmap_saw4_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning4_10);
				}
			
			if(screen==5) {
				bitmap_saw5_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_1);
				bitmap_saw5_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_2);
				bitmap_saw5_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_3);
				bitmap_saw5_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_4);
				bitmap_saw5_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_5);
				bitmap_saw5_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_6);
				bitmap_saw5_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_7);
				bitmap_saw5_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_8);
				bitmap_saw5_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_9);
				bitmap_saw5_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning5_10);
				}
			
			if(screen==6) {
				bitmap_saw6_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_1);
				bitmap_saw6_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_2);
				bitmap_saw6_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_3);
				bitmap_saw6_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_4);
				bitmap_saw6_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_5);
				bitmap_saw6_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_6);
				bitmap_saw6_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_7);
				bitmap_saw6_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_8);
				bitmap_saw6_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_9);
				bitmap_saw6_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning6_10);
				}
			
			if(screen==7) {
				bitmap_saw7_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_1);
				bitmap_saw7_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_2);
				bitmap_saw7_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_3);
				bitmap_saw7_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_4);
				bitmap_saw7_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_5);
				bitmap_saw7_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_6);
				bitmap_saw7_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_7);
				bitmap_saw7_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_8);
				bitmap_saw7_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_9);
				bitmap_saw7_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning7_10);
				}
			
			if(screen==8) {
				bitmap_saw8_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_1);
				bitmap_saw8_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_2);
				bitmap_saw8_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_3);
				bitmap_saw8_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_4);
				bitmap_saw8_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_5);
				bitmap_saw8_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_6);
				bitmap_saw8_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_7);
				bitmap_saw8_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_8);
				bitmap_saw8_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_9);
				bitmap_saw8_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning8_10);
				}
			
			if(screen==9) {
				bitmap_saw9_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_1);
				bitmap_saw9_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_2);
				bitmap_saw9_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_3);
				bitmap_saw9_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_4);
				bitmap_saw9_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_5);
				bitmap_saw9_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_6);
				bitmap_saw9_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_7);
				bitmap_saw9_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning9_8);
				}
			
			if(screen==10) {
				bitmap_saw10_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_1);
				bitmap_saw10_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_2);
				bitmap_saw10_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_3);
				bitmap_saw10_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_4);
				bitmap_saw10_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_5);
				bitmap_saw10_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_6);
				bitmap_saw10_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_7);
				bitmap_saw10_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_8);
				bitmap_saw10_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning10_9);
				}
			
			if(screen==11) {
				bitmap_saw11_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_1);
				bitmap_saw11_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_2);
				bitmap_saw11_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_3);
				bitmap_saw11_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_4);
				bitmap_saw11_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_5);
				bitmap_saw11_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_6);
				bitmap_saw11_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_7);
				bitmap_saw11_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_8);
				bitmap_saw11_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning11_9);
				}
			
			if(screen==12) {
				bitmap_saw12_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_1);
				bitmap_saw12_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_2);
				bitmap_saw12_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_3);
				bitmap_saw12_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_4);
				bitmap_saw12_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_5);
				bitmap_saw12_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_6);
				bitmap_saw12_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_7);
				bitmap_saw12_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_8);
				bitmap_saw12_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_9);
				bitmap_saw12_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning12_10);
				}
			
			if(screen==13) {
				bitmap_saw13_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_1);
				bitmap_saw13_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_2);
				bitmap_saw13_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_3);
				bitmap_saw13_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_4);
				bitmap_saw13_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_5);
				bitmap_saw13_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_6);
				bitmap_saw13_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_7);
				bitmap_saw13_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_8);
				bitmap_saw13_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning13_9);
				}
			
			if(screen==14) {
				bitmap_saw14_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_1);
				bitmap_saw14_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_2);
				bitmap_saw14_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_3);
				bitmap_saw14_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_4);
				bitmap_saw14_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_5);
				bitmap_saw14_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_6);
				bitmap_saw14_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_7);
				bitmap_saw14_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning14_8);
				}
			
			if(screen==15) {
				bitmap_saw15_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_1);
				bitmap_saw15_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_2);
				bitmap_saw15_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_3);
				bitmap_saw15_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_4);
				bitmap_saw15_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_5);
				bitmap_saw15_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_6);
				bitmap_saw15_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_7);
				bitmap_saw15_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_8);
				bitmap_saw15_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_9);
				bitmap_saw15_10 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning15_10);
				}
			
			if(screen==16) {
				bitmap_saw16_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_1);
				bitmap_saw16_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_2);
				bitmap_saw16_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_3);
				bitmap_saw16_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_4);
				bitmap_saw16_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_5);
				bitmap_saw16_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_6);
				bitmap_saw16_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_7);
				bitmap_saw16_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_8);
				bitmap_saw16_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning16_9);
				}
			
			if(screen==17) {
				bitmap_saw17_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_1);
				bitmap_saw17_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_2);
				bitmap_saw17_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_3);
				bitmap_saw17_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_4);
				bitmap_saw17_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_5);
				bitmap_saw17_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_6);
				bitmap_saw17_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_7);
				bitmap_saw17_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_8);
				bitmap_saw17_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning17_9);
				}
			
			if(screen==18) {
				bitmap_saw18_1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_1);
				bitmap_saw18_2 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_2);
				bitmap_saw18_3 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_3);
				bitmap_saw18_4 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_4);
				bitmap_saw18_5 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_5);
				bitmap_saw18_6 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_6);
				bitmap_saw18_7 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_7);
				bitmap_saw18_8 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_8);
				bitmap_saw18_9 = BitmapFactory.decodeResource(getResources(), R.drawable.lightning18_9);
				}
			
			
			// Marks the set as decoded and flags that a new set arrived, which lets the recycle
			// check below free the set of lastscreen.
			isFramesLoaded[screen-1] = true;
			isNewScreen = true;
			}
			// Every pass through this block, whether or not it decoded, restarts elapsedTime at 0.
			isScreenLoaded = true;
			elapsedTime=0;
		}
		
		
		// While nothing is pressed, frame 1 of the current screen is the still image. These reads
		// need the current screen's fields decoded; the block above decodes them first when the
		// flag is clear.
		if(pila==false) {
			if(screen==1) bitmap_pila = bitmap_saw1_1;
			if(screen==2) bitmap_pila = bitmap_saw2_1;
			if(screen==3) bitmap_pila = bitmap_saw3_1;
			if(screen==4) bitmap_pila = bitmap_saw4_1;
			if(screen==5) bitmap_pila = bitmap_saw5_1;
			if(screen==6) bitmap_pila = bitmap_saw6_1;
			if(screen==7) bitmap_pila = bitmap_saw7_1;
			if(screen==8) bitmap_pila = bitmap_saw8_1;
			if(screen==9) bitmap_pila = bitmap_saw9_1;
			if(screen==10) bitmap_pila = bitmap_saw10_1;
			if(screen==11) bitmap_pila = bitmap_saw11_1;
			if(screen==12) bitmap_pila = bitmap_saw12_1;
			if(screen==13) bitmap_pila = bitmap_saw13_1;
			if(screen==14) bitmap_pila = bitmap_saw14_1;
			if(screen==15) bitmap_pila = bitmap_saw15_1;
			if(screen==16) bitmap_pila = bitmap_saw16_1;
			if(screen==17) bitmap_pila = bitmap_saw17_1;
			if(screen==18) bitmap_pila = bitmap_saw18_1;
		}
		// Frame bands are two ticks wide: elapsedTime 0–1 shows frame 2, 2–3 frame 3, and so on,
		// so frame n covers 2(n-2) to 2(n-2)+1. Example: elapsedTime 5 falls in 4–5 and shows
		// frame 4. Each draw that lands in this first band plays slot 0 and stores its stream id.
		if(pila==true && elapsedTime<2) { 		
			if (music) {
				soundPool.play(sounds[0], 1, 1, 1, 0, 1);
				soundStop = soundPool.play(sounds[0], 1, 1, 1, 0, 1);
			}
			if(screen==1) bitmap_pila = bitmap_saw1_2;
			if(screen==2) bitmap_pila = bitmap_saw2_2;
			if(screen==3) bitmap_pila = bitmap_saw3_2;
			if(screen==4) bitmap_pila = bitmap_saw4_2;
			if(screen==5) bitmap_pila = bitmap_saw5_2;
			if(screen==6) bitmap_pila = bitmap_saw6_2;
			if(screen==7) bitmap_pila = bitmap_saw7_2;
			if(screen==8) bitmap_pila = bitmap_saw8_2;
			if(screen==9) bitmap_pila = bitmap_saw9_2;
			if(screen==10) bitmap_pila = bitmap_saw10_2;
			if(screen==11) bitmap_pila = bitmap_saw11_2;
			if(screen==12) bitmap_pila = bitmap_saw12_2;
			if(screen==13) bitmap_pila = bitmap_saw13_2;
			if(screen==14) bitmap_pila = bitmap_saw14_2;
			if(screen==15) bitmap_pila = bitmap_saw15_2;
			if(screen==16) bitmap_pila = bitmap_saw16_2;
			if(screen==17) bitmap_pila = bitmap_saw17_2;
			if(screen==18) bitmap_pila = bitmap_saw18_2;
		}
		if(pila==true && elapsedTime>=2 && elapsedTime<4) {
			if(screen==1) bitmap_pila = bitmap_saw1_3;
			if(screen==2) bitmap_pila = bitmap_saw2_3;
			if(screen==3) bitmap_pila = bitmap_saw3_3;
			if(screen==4) bitmap_pila = bitmap_saw4_3;
			if(screen==5) bitmap_pila = bitmap_saw5_3;
			if(screen==6) bitmap_pila = bitmap_saw6_3;
			if(screen==7) bitmap_pila = bitmap_saw7_3;
			if(screen==8) bitmap_pila = bitmap_saw8_3;
			if(screen==9) bitmap_pila = bitmap_saw9_3;
			if(screen==10) bitmap_pila = bitmap_saw10_3;
			if(screen==11) bitmap_pila = bitmap_saw11_3;
			if(screen==12) bitmap_pila = bitmap_saw12_3;
			if(screen==13) bitmap_pila = bitmap_saw13_3;
			if(screen==14) bitmap_pila = bitmap_saw14_3;
			if(screen==15) bitmap_pila = bitmap_saw15_3;
			if(screen==16) bitmap_pila = bitmap_saw16_3;
			if(screen==17) bitmap_pila = bitmap_saw17_3;
			if(screen==18) bitmap_pila = bitmap_saw18_3;
		}
		if(pila==true && elapsedTime>=4 && elapsedTime<6) {
			if(screen==1) bitmap_pila = bitmap_saw1_4;
			if(screen==2) bitmap_pila = bitmap_saw2_4;
			if(screen==3) bitmap_pila = bitmap_saw3_4;
			if(screen==4) bitmap_pila = bitmap_saw4_4;
			if(screen==5) bitmap_pila = bitmap_saw5_4;
			if(screen==6) bitmap_pila = bitmap_saw6_4;
			if(screen==7) bitmap_pila = bitmap_saw7_4;
			if(screen==8) bitmap_pila = bitmap_saw8_4;
			if(screen==9) bitmap_pila = bitmap_saw9_4;
			if(screen==10) bitmap_pila = bitmap_saw10_4;
			if(screen==11) bitmap_pila = bitmap_saw11_4;
			if(screen==12) bitmap_pila = bitmap_saw12_4;
			if(screen==13) bitmap_pila = bitmap_saw13_4;
			if(screen==14) bitmap_pila = bitmap_saw14_4;
			if(screen==15) bitmap_pila = bitmap_saw15_4;
			if(screen==16) bitmap_pila = bitmap_saw16_4;
			if(screen==17) bitmap_pila = bitmap_saw17_4;
			if(screen==18) bitmap_pila = bitmap_saw18_4;
		}
		if(pila==true && elapsedTime>=6 && elapsedTime<8) {
			if(screen==1) bitmap_pila = bitmap_saw1_5;
			if(screen==2) bitmap_pila = bitmap_saw2_5;
			if(screen==3) bitmap_pila = bitmap_saw3_5;
			if(screen==4) bitmap_pila = bitmap_saw4_5;
			if(screen==5) bitmap_pila = bitmap_saw5_5;
			if(screen==6) bitmap_pila = bitmap_saw6_5;
			if(screen==7) bitmap_pila = bitmap_saw7_5;
			if(screen==8) bitmap_pila = bitmap_saw8_5;
			if(screen==9) bitmap_pila = bitmap_saw9_5;
			if(screen==10) bitmap_pila = bitmap_saw10_5;
			if(screen==11) bitmap_pila = bitmap_saw11_5;
			if(screen==12) bitmap_pila = bitmap_saw12_5;
			if(screen==13) bitmap_pila = bitmap_saw13_5;
			if(screen==14) bitmap_pila = bitmap_saw14_5;
			if(screen==15) bitmap_pila = bitmap_saw15_5;
			if(screen==16) bitmap_pila = bitmap_saw16_5;
			if(screen==17) bitmap_pila = bitmap_saw17_5;
			if(screen==18) bitmap_pila = bitmap_saw18_5;
			if (music) {
				// sounds is indexed by screen (1..18), which is why the array has 19 slots, with
				// slot 0 used for the start sound. Loop -1 repeats the sound until
				// soundPool.stop(soundStop) runs on release. The pool was built for one stream,
				// and soundStop holds the id of the latest play.
				soundPool.play(sounds[screen], 1, 1, 1, -1, 1);
				soundStop = soundPool.play(sounds[screen], 1, 1, 1, -1, 1);
			}
			// While vibration is on, a 150 ms pulse is requested on each draw in this band.
			if(vibrate) {
				vibrator.vibrate(150);
			}
		}
		if(pila==true && elapsedTime>=8 && elapsedTime<10) {
			if(screen==1) bitmap_pila = bitmap_saw1_6;
			if(screen==2) bitmap_pila = bitmap_saw2_6;
			if(screen==3) bitmap_pila = bitmap_saw3_6;
			if(screen==4) bitmap_pila = bitmap_saw4_6;
			if(screen==5) bitmap_pila = bitmap_saw5_6;
			if(screen==6) bitmap_pila = bitmap_saw6_6;
			if(screen==7) bitmap_pila = bitmap_saw7_6;
			if(screen==8) bitmap_pila = bitmap_saw8_6;
			if(screen==9) bitmap_pila = bitmap_saw9_6;
			if(screen==10) bitmap_pila = bitmap_saw10_6;
			if(screen==11) bitmap_pila = bitmap_saw11_6;
			if(screen==12) bitmap_pila = bitmap_saw12_6;
			if(screen==13) bitmap_pila = bitmap_saw13_6;
			if(screen==14) bitmap_pila = bitmap_saw14_6;
			if(screen==15) bitmap_pila = bitmap_saw15_6;
			if(screen==16) bitmap_pila = bitmap_saw16_6;
			if(screen==17) bitmap_pila = bitmap_saw17_6;
			if(screen==18) bitmap_pila = bitmap_saw18_6;
		}
		if(pila==true && elapsedTime>=10 && elapsedTime<12) {
			if(screen==1) bitmap_pila = bitmap_saw1_7;
			if(screen==2) bitmap_pila = bitmap_saw2_7;
			if(screen==3) bitmap_pila = bitmap_saw3_7;
			if(screen==4) bitmap_pila = bitmap_saw4_7;
			if(screen==5) bitmap_pila = bitmap_saw5_7;
			if(screen==6) bitmap_pila = bitmap_saw6_7;
			if(screen==7) bitmap_pila = bitmap_saw7_7;
			if(screen==8) bitmap_pila = bitmap_saw8_7;
			if(screen==9) bitmap_pila = bitmap_saw9_7;
			if(screen==10) bitmap_pila = bitmap_saw10_7;
			if(screen==11) bitmap_pila = bitmap_saw11_7;
			if(screen==12) bitmap_pila = bitmap_saw12_7;
			if(screen==13) bitmap_pila = bitmap_saw13_7;
			if(screen==14) bitmap_pila = bitmap_saw14_7;
			if(screen==15) bitmap_pila = bitmap_saw15_7;
			if(screen==16) bitmap_pila = bitmap_saw16_7;
			if(screen==17) bitmap_pila = bitmap_saw17_7;
			if(screen==18) bitmap_pila = bitmap_saw18_7;
		}
		if(pila==true && elapsedTime>=12 && elapsedTime<14) {
			if(screen==1) bitmap_pila = bitmap_saw1_8;
			if(screen==2) bitmap_pila = bitmap_saw2_8;
			if(screen==3) bitmap_pila = bitmap_saw3_8;
			if(screen==4) bitmap_pila = bitmap_saw4_8;
			if(screen==5) bitmap_pila = bitmap_saw5_8;
			if(screen==6) bitmap_pila = bitmap_saw6_8;
			if(screen==7) bitmap_pila = bitmap_saw7_8;
			if(screen==8) bitmap_pila = bitmap_saw8_8;
			if(screen==9) bitmap_pila = bitmap_saw9_8;
			if(screen==10) bitmap_pila = bitmap_saw10_8;
			if(screen==11) bitmap_pila = bitmap_saw11_8;
			if(screen==12) bitmap_pila = bitmap_saw12_8;
			if(screen==13) bitmap_pila = bitmap_saw13_8;
			if(screen==14) bitmap_pila = bitmap_saw14_8;
			if(screen==15) bitmap_pila = bitmap_saw15_8;
			if(screen==16) bitmap_pila = bitmap_saw16_8;
			if(screen==17) bitmap_pila = bitmap_saw17_8;
			if(screen==18) bitmap_pila = bitmap_saw18_8;
		}
		// Screens 9 and 14 have only eight frames, so here they reset elapsedTime and leave the
		// image as it is. Frame 8 stays for this draw, and the next tick starts again at frame 2,
		// which replays the slot-0 sound.
		if(pila==true && elapsedTime>=14 && elapsedTime<16) {
			if(screen==1) bitmap_pila = bitmap_saw1_9;
			if(screen==2) bitmap_pila = bitmap_saw2_9;
			if(screen==3) bitmap_pila = bitmap_saw3_9;
			if(screen==4) bitmap_pila = bitmap_saw4_9;
			if(screen==5) bitmap_pila = bitmap_saw5_9;
			if(screen==6) bitmap_pila = bitmap_saw6_9;
			if(screen==7) bitmap_pila = bitmap_saw7_9;
			if(screen==8) bitmap_pila = bitmap_saw8_9;
			if(screen==9) { elapsedTime=0; }
			if(screen==10) bitmap_pila = bitmap_saw10_9;
			if(screen==11) bitmap_pila = bitmap_saw11_9;
			if(screen==12) bitmap_pila = bitmap_saw12_9;
			if(screen==13) bitmap_pila = bitmap_saw13_9;
			if(screen==14) { elapsedTime=0; }
			if(screen==15) bitmap_pila = bitmap_saw15_9;
			if(screen==16) bitmap_pila = bitmap_saw16_9;
			if(screen==17) bitmap_pila = bitmap_saw17_9;
			if(screen==18) bitmap_pila = bitmap_saw18_9;
		}
		// Ten-frame screens show frame 10 here, while nine-frame screens keep frame 9 and reset.
		// The last line resets every screen except 3. For screen 2, frame 10 shows at elapsedTime
		// 16, and the next tick goes back to frame 2.
		if(pila==true && elapsedTime>=16 && elapsedTime<18) {
			if(screen==1) bitmap_pila = bitmap_saw1_10;
			if(screen==2) bitmap_pila = bitmap_saw2_10;
			if(screen==3) bitmap_pila = bitmap_saw3_10;
			if(screen==4) bitmap_pila = bitmap_saw4_10;
			if(screen==5) bitmap_pila = bitmap_saw5_10;
			if(screen==6) bitmap_pila = bitmap_saw6_10;
			if(screen==7) bitmap_pila = bitmap_saw7_10;
			if(screen==8) bitmap_pila = bitmap_saw8_10;
			if(screen==10) { elapsedTime=0; }
			if(screen==11) { elapsedTime=0; }
			if(screen==12) bitmap_pila = bitmap_saw12_10;
			if(screen==13) { elapsedTime=0; }
			if(screen==15) bitmap_pila = bitmap_saw15_10;
			if(screen==16) { elapsedTime=0; }
			if(screen==17) { elapsedTime=0; }
			if(screen==18) { elapsedTime=0; }
			if(screen!=3) elapsedTime=0;
		}
		// Screen 3 reaches this band and shows frame 11; for any other screen that gets this far,
		// only the reset applies.
		if(pila==true && elapsedTime>=18) {
			if(screen==3) bitmap_pila = bitmap_saw3_11;
			elapsedTime=0;
		}
		

		
		
		// Draws a new arrow-ad threshold after an arrow ad is dismissed: 2 + nextInt(4) gives 2 to
		// 5.
		if(!isAds) {
			adsA = 2 + rand.nextInt(4);
			isAds=true;
		}
		
		// Frees the previous set once a new one has been decoded. The loaded check skips sets that
		// were already freed, and clearing isNewScreen prevents a second attempt. Example:
		// stepping from 4 to 5 decodes set 5 and then recycles set 4. By then bitmap_pila comes
		// from set 5, so nothing drawn below uses set 4.
		if(isNewScreen && lastscreen!=screen) {
			if(isFramesLoaded[lastscreen-1]) {
				framesRecycle();
				isNewScreen=false;
			}
		}
		
		// The chosen frame is scaled to the full canvas on each draw, and the field is reassigned
		// to the result; the next draw picks again from the frame fields.
		bitmap_pila = Bitmap.createScaledBitmap(bitmap_pila, (int)canvX, (int)canvY, true);
		canvas.drawBitmap(bitmap_pila, 0, 0, null);
		// The arrows are centred vertically: each is canvX/8 tall, drawn from canvY/2 - canvX/16,
		// and inset canvX/30 from its edge.
		canvas.drawBitmap(bitmap_left, canvX/30, canvY/2 - canvX/16, null);
		canvas.drawBitmap(bitmap_right, canvX - canvX/30 - canvX/16, canvY/2 - canvX/16, null);
		canvas.drawBitmap(bitmap_exit, canvX - buttonR - buttonR/5, buttonR/5, null);
		
}

		// Posted on the thread running onDraw. After 1 ms it invalidates and advances the three
		// counters by speedHandler, and the increments land before the draw it requested runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				postInvalidate();
				elapsedTime = elapsedTime + speedHandler;
				allPlayedTime = allPlayedTime + speedHandler;
				musicHandler = musicHandler + speedHandler;
			}
		},speedHandler);
}

/**
 * Recycles every frame of lastscreen. The caller must first check isFramesLoaded[lastscreen-1],
 * because a screen that was never decoded has null fields. The frame counts per screen must match
 * the decode block in onDraw.
 */
private void framesRecycle() {
	
	// Exactly one branch matches lastscreen, and each branch recycles the same frames that the
	// matching decode branch created.
	if(lastscreen==1) {
		bitmap_saw1_1.recycle();
		bitmap_saw1_2.recycle();
		bitmap_saw1_3.recycle();
		bitmap_saw1_4.recycle();
		bitmap_saw1_5.recycle();
		bitmap_saw1_6.recycle();
		bitmap_saw1_7.recycle();
		bitmap_saw1_8.recycle();
		bitmap_saw1_9.recycle();
		bitmap_saw1_10.recycle();
	}
	
	if(lastscreen==2) {
		bitmap_saw2_1.recycle();
		bitmap_saw2_2.recycle();
		bitmap_saw2_3.recycle();
		bitmap_saw2_4.recycle();
		bitmap_saw2_5.recycle();
		bitmap_saw2_6.recycle();
		bitmap_saw2_7.recycle();
		bitmap_saw2_8.recycle();
		bitmap_saw2_9.recycle();
		bitmap_saw2_10.recycle();
	}
	
	if(lastscreen==3) {
		bitmap_saw3_1.recycle();
		bitmap_saw3_2.recycle();
		bitmap_saw3_3.recycle();
		bitmap_saw3_4.recycle();
		bitmap_saw3_5.recycle();
		bitmap_saw3_6.recycle();
		bitmap_saw3_7.recycle();
		bitmap_saw3_8.recycle();
		bitmap_saw3_9.recycle();
		bitmap_saw3_10.recycle();
		bitmap_saw3_11.recycle();
	}

	if(lastscreen==4) {
		bitmap_saw4_1.recycle();
		bitmap_saw4_2.recycle();
		bitmap_saw4_3.recycle();
		bitmap_saw4_4.recycle();
		bitmap_saw4_5.recycle();
		bitmap_saw4_6.recycle();
		bitmap_saw4_7.recycle();
		bitmap_saw4_8.recycle();
		bitmap_saw4_9.recycle();
		bitmap_saw4_10.recycle();
	}
	
	if(lastscreen==5) {
		bitmap_saw5_1.recycle();
		bitmap_saw5_2.recycle();
		bitmap_saw5_3.recycle();
		bitmap_saw5_4.recycle();
		bitmap_saw5_5.recycle();
		bitmap_saw5_6.recycle();
		bitmap_saw5_7.recycle();
		bitmap_saw5_8.recycle();
		bitmap_saw5_9.recycle();
		bitmap_saw5_10.recycle();
	}
	
	if(lastscreen==6) {
		bitmap_saw6_1.recycle();
		bitmap_saw6_2.recycle();
		bitmap_saw6_3.recycle();
		bitmap_saw6_4.recycle();
		bitmap_saw6_5.recycle();
		bitmap_saw6_6.recycle();
		bitmap_saw6_7.recycle();
		bitmap_saw6_8.recycle();
		bitmap_saw6_9.recycle();
		bitmap_saw6_10.recycle();
	}
	
	if(lastscreen==7) {
		bitmap_saw7_1.recycle();
		bitmap_saw7_2.recycle();
		bitmap_saw7_3.recycle();
		bitmap_saw7_4.recycle();
		bitmap_saw7_5.recycle();
		bitmap_saw7_6.recycle();
		bitmap_saw7_7.recycle();
		bitmap_saw7_8.recycle();
		bitmap_saw7_9.recycle();
		bitmap_saw7_10.recycle();
	}
	
	if(lastscreen==8) {
		bitmap_saw8_1.recycle();
		bitmap_saw8_2.recycle();
		bitmap_saw8_3.recycle();
		bitmap_saw8_4.recycle();
		bitmap_saw8_5.recycle();
		bitmap_saw8_6.recycle();
		bitmap_saw8_7.recycle();
		bitmap_saw8_8.recycle();
		bitmap_saw8_9.recycle();
		bitmap_saw8_10.recycle();
	}
	
	if(lastscreen==9) {
		bitmap_saw9_1.recycle();
		bitmap_saw9_2.recycle();
		bitmap_saw9_3.recycle();
		bitmap_saw9_4.recycle();
		bitmap_saw9_5.recycle();
		bitmap_saw9_6.recycle();
		bitmap_saw9_7.recycle();
		bitmap_saw9_8.recycle();
	}

	if(lastscreen==10) {
		bitmap_saw10_1.recycle();
		bitmap_saw10_2.recycle();
		bitmap_saw10_3.recycle();
		bitmap_saw10_4.recycle();
		bitmap_saw10_5.recycle();
		bitmap_saw10_6.recycle();
		bitmap_saw10_7.recycle();
		bitmap_saw10_8.recycle();
		bitmap_saw10_9.recycle();
	}

	if(lastscreen==11) {
		bitmap_saw11_1.recycle();
		bitmap_saw11_2.recycle();
		bitmap_saw11_3.recycle();
		bitmap_saw11_4.recycle();
		bitmap_saw11_5.recycle();
		bitmap_saw11_6.recycle();
		bitmap_saw11_7.recycle();
		bitmap_saw11_8.recycle();
		bitmap_saw11_9.recycle();
	}

	if(lastscreen==12) {
		bitmap_saw12_1.recycle();
		bitmap_saw12_2.recycle();
		bitmap_saw12_3.recycle();
		bitmap_saw12_4.recycle();
		bitmap_saw12_5.recycle();
		bitmap_saw12_6.recycle();
		bitmap_saw12_7.recycle();
		bitmap_saw12_8.recycle();
		bitmap_saw12_9.recycle();
		bitmap_saw12_10.recycle();
	}

	if(lastscreen==13) {
		bitmap_saw13_1.recycle();
		bitmap_saw13_2.recycle();
		bitmap_saw13_3.recycle();
		bitmap_saw13_4.recycle();
		bitmap_saw13_5.recycle();
		bitmap_saw13_6.recycle();
		bitmap_saw13_7.recycle();
		bitmap_saw13_8.recycle();
		bitmap_saw13_9.recycle();
	}
	
	if(lastscreen==14) {
		bitmap_saw14_1.recycle();
		bitmap_saw14_2.recycle();
		bitmap_saw14_3.recycle();
		bitmap_saw14_4.recycle();
		bitmap_saw14_5.recycle();
		bitmap_saw14_6.recycle();
		bitmap_saw14_7.recycle();
		bitmap_saw14_8.recycle();
	}
	
	if(lastscreen==15) {
		bitmap_saw15_1.recycle();
		bitmap_saw15_2.recycle();
		bitmap_saw15_3.recycle();
		bitmap_saw15_4.recycle();
		bitmap_saw15_5.recycle();
		bitmap_saw15_6.recycle();
		bitmap_saw15_7.recycle();
		bitmap_saw15_8.recycle();
		bitmap_saw15_9.recycle();
		bitmap_saw15_10.recycle();
	}
	
	if(lastscreen==16) {
		bitmap_saw16_1.recycle();
		bitmap_saw16_2.recycle();
		bitmap_saw16_3.recycle();
		bitmap_saw16_4.recycle();
		bitmap_saw16_5.recycle();
		bitmap_saw16_6.recycle();
		bitmap_saw16_7.recycle();
		bitmap_saw16_8.recycle();
		bitmap_saw16_9.recycle();
	}
	
	if(lastscreen==17) {
		bitmap_saw17_1.recycle();
		bitmap_saw17_2.recycle();
		bitmap_saw17_3.recycle();
		bitmap_saw17_4.recycle();
		bitmap_saw17_5.recycle();
		bitmap_saw17_6.recycle();
		bitmap_saw17_7.recycle();
		bitmap_saw17_8.recycle();
		bitmap_saw17_9.recycle();
	}
	
	if(lastscreen==18) {
		bitmap_saw18_1.recycle();
		bitmap_saw18_2.recycle();
		bitmap_saw18_3.recycle();
		bitmap_saw18_4.recycle();
		bitmap_saw18_5.recycle();
		bitmap_saw18_6.recycle();
		bitmap_saw18_7.recycle();
		bitmap_saw18_8.recycle();
		bitmap_saw18_9.recycle();
	}
	
	// Clearing the flag makes the next visit to lastscreen decode its set again instead of drawing
	// recycled bitmaps.
	isFramesLoaded[lastscreen-1] = false;
	
}

/**
 * All hit tests run on the first finger's down. The stored point is tested against the layout
 * formulas used in onDraw, only fields are changed, and a redraw is requested. Releasing any
 * finger ends the animation. Returning true keeps the rest of the gesture coming to this view.
 */
@Override 
	
	public boolean onTouchEvent(MotionEvent event) {
		
		int actionIndex, actionMasked;
		
		// actionMasked removes the pointer index from the action code, and actionIndex tells which
		// pointer a POINTER_DOWN or POINTER_UP refers to.
		actionMasked = event.getActionMasked();
		actionIndex = event.getActionIndex();
	
	switch (actionMasked) {
	
	 	case MotionEvent.ACTION_DOWN: // Нажатие первой точки касания на экран.
	 		
	 		// Pointer 0's position goes into fields, and every later check in this event reads
	 		// them.
	 		touchX = event.getX(0);
	 		touchY = event.getY(0);
	 		
	 		if(action==0) {	
	 			
	 		// The start hit box matches the drawn button: x from canvX/8 to 7canvX/8, y within W/6
	 		// of canvY/2. For 1080x1920 that is x 135..945 and y 825..1095.
	 		if(touchX>=canvX/8 && touchX<=canvX-canvX/8 && touchY>=canvY/2 - (canvX - canvX/8 - canvX/8)/6 && touchY<=canvY/2 + (canvX - canvX/8 - canvX/8)/6 ) {
	 			// These resets matter because the viewer checks later in this same event read the
	 			// counters. With both at 0, the arrows (which need 5) and the centre and exit taps
	 			// (which need 4) cannot fire from the touch that has just set action to 1.
	 			musicHandler=0;
	 			isNewScreen=false;
				 // With an ad ready, the mode switch waits for the ad's dismissal; without one, it
				 // happens now.
				 if(mInterstitialAd != null) {
					 mInterstitialAd.show((Activity) getContext());
					 allPlayedTime=0;
				 } else {
					 if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
					 action = 1;
					 allPlayedTime=0;
				 }
	 		}
	 		
	 		// The top-left square opens the policy page in whatever app handles the URL.
	 		if(touchX>=buttonR/5 && touchX<=buttonR/5+buttonR && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
	 			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
	 		 }
	 		
	 		// The two sound checks test opposite states. Resetting musicHandler in the first makes
	 		// the second fail its 50-tick guard, so one tap flips the setting once rather than
	 		// twice. The vibration pair works the same way. The sound zone is x 882..1047 and y
	 		// 33..198 for buttonR = 165.
	 		if(music && musicHandler >= 50 && touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
	 			music = false;
	 			musicHandler=0;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("MUSIC", music);
				editor.apply();
	 		}
	 		
	 		if(!music && musicHandler >= 50 && touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
	 			music = true;
	 			musicHandler=0;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("MUSIC", music);
				editor.apply();
		 		// The click plays after sound is turned on, so only enabling sound is heard.
		 		if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
	 		}
	 		
	 		// One slot left of the sound button: for canvX = 1080 and buttonR = 165, x runs from
	 		// 684 to 849.
	 		if(vibrate && musicHandler >= 50 && touchX>canvX-buttonR-buttonR/5-buttonR-buttonR/5 && touchX<=canvX-buttonR/5-buttonR-buttonR/5 && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
	 			vibrate = false;
	 			musicHandler=0;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("VIBRATE", vibrate);
				editor.apply();
	 			if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
	 		}
			 		
	 		if(!vibrate && musicHandler >= 50 && touchX>canvX-buttonR-buttonR/5-buttonR-buttonR/5 && touchX<=canvX-buttonR/5-buttonR-buttonR/5 && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
	 			vibrate = true;
	 			musicHandler=0;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("VIBRATE", vibrate);
				editor.apply();
	 			if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
		 		}
	 		
	 		// The second row (y 231..396 for buttonR = 165) is the like button when it is visible
	 		// and the social button when it is not. The third row is tested only while like is
	 		// visible.
	 		if(isLikeVisible) {
		 		if(touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 + buttonR + buttonR/5 && touchY<=buttonR/5 + buttonR + buttonR/5 + buttonR) {
		            // The store app's URI scheme is tried first; the catch handles only a missing
		            // handler for it.
		            try {
		                //This page is opened in the Google Play app:
		            	getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		            } catch (ActivityNotFoundException anfe) {
		                //Google Play is not installed, we open the page in the browser.
		            	getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
		                        + appPackageName)));
		            }
		        }
		         		
		 		if(touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5 && touchY<=buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5 + buttonR) {
		 			openFacebookPage("000000000000000"); // Facebook page
		        }
	 		}
	 		
	 		if(!isLikeVisible) {
	 			if(touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 + buttonR + buttonR/5  && touchY<=buttonR/5 + buttonR + buttonR/5  + buttonR) {
	 			openFacebookPage("000000000000000"); // Facebook page
	 			}
	 		}

			}


			// The left arrow zone covers the drawn arrow plus the gap to the screen edge: x 0 to
			// canvX/30 + canvX/16, y within canvX/16 of canvY/2. Each accepted tap saves
			// lastscreen for the recycle check and counts toward the ad threshold.
			if(action==1 && musicHandler >= 5) {
	 			
		 		if(touchX>=0 && touchX<=canvX/30+canvX/16 && touchY>=canvY/2-canvX/16 && touchY<=canvY/2+canvX/16) {
		 			musicHandler=0;
		 			right=false;
		 			adsCount++;
		 			lastscreen=screen;
		 			isNewScreen=false;
		 			// When the threshold is reached and an ad is ready, the step is left to the
		 			// ad's dismissal. With no ad ready, adsCount keeps growing and the screen
		 			// steps now, with 1 wrapping to 18.
		 			if(adsCount>=adsA && mInterstitialAd2 != null) {
		 				mInterstitialAd2.show((Activity) getContext());
		 				} else {
			 				if(screen==1) screen=18;
		 					else screen--;
			 				if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
		 		        // Clearing these makes the next draw load the new set and show its still
		 		        // frame.
		 		        isScreenLoaded=false;
		 		        pila=false;
		 				}
		 			}
		 		}
		 		

			// The right arrow mirrors the left one: its zone runs from canvX - canvX/30 - canvX/16
			// to canvX, and it steps up, with 18 wrapping to 1.
			if(action==1 && musicHandler >= 5) {

		 		if(touchX>=canvX-canvX/30-canvX/16 && touchX<=canvX && touchY>=canvY/2-canvX/16 && touchY<=canvY/2+canvX/16) {
		 			musicHandler=0;
		 			right=true;
		 			adsCount++;
		 			lastscreen=screen;
		 			isNewScreen=false;
		 			if(adsCount>=adsA && mInterstitialAd2 != null) {
		 				mInterstitialAd2.show((Activity) getContext());
		 				} else {
			 				if(screen==18) screen=1;
		 					else screen++;
		 					if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
		 			        isScreenLoaded=false;
		 			        pila=false;
		 				}
				} 
		 	}
			
		 	// The central area, x from canvX/6 to 5canvX/6 and y from canvY/16 to 15canvY/16,
		 	// starts the animation at elapsedTime 0. It lies clear of both arrow zones, and
		 	// allPlayedTime must be at least 4 so the tap that entered the viewer cannot count.
		 	if(action==1 && allPlayedTime>=4 && pila==false) {
		 		if(touchX>=canvX/2-canvX/3 && touchX<=canvX/2+canvX/3 && touchY<=canvY-canvY/16 && touchY>=canvY/16) {
		 				elapsedTime=0;
		 				pila=true;
		 				}
		 		}
		 	
			 		
			// Exit uses the sound button's square. With an ad ready, the return to the menu waits
			// for the dismissal; otherwise action goes to 0 now, after this event's menu checks
			// have already run.
			if(action==1 && allPlayedTime>=4) {
				 
					if(touchX>canvX-buttonR-buttonR/5 && touchX<=canvX-buttonR/5 && touchY>=buttonR/5 && touchY<=buttonR+buttonR/5) {
						 if(mInterstitialAd != null) {
							 mInterstitialAd.show((Activity) getContext());
						 } else {
							 if (music) soundPool.play(sound_click, 1, 1, 1, 0, 1);
							 action = 0;
						 }
					}
			}
			
	 		postInvalidate(); 
	 		break; 
	 		
	 	case MotionEvent.ACTION_POINTER_DOWN: 
	 	      
	 		// A second finger only triggers a redraw; no hit tests run for it.
	 		if(actionIndex == 1) {
	 			postInvalidate();
	 		} 
	 		break; 
	 	// Lifting the last finger redraws, then falls through into the shared release reset.
	 	case MotionEvent.ACTION_UP: 
	 		
	 		postInvalidate();
	 		// без break: дальше общий сброс, как при отпускании второй точки

	 	case MotionEvent.ACTION_POINTER_UP:
	 		
	 		// Releasing any finger ends the animation: the still frame returns and the stream in
	 		// soundStop is stopped. Clearing isScreenLoaded sends the next draw through the load
	 		// block, which skips decoding for a set that is already decoded.
	 		pila=false;
			elapsedTime=0;
			soundPool.stop(soundStop);
			isScreenLoaded=false;
		 	postInvalidate();
	 		break; 
	 	}
	// Every event is reported as handled, including the unhandled action types that fall out of
	// the switch.
	return true;
	} 

		/**
		 * Opens a group page for the given id, preferring the installed app. getApplicationInfo
		 * throws when the package is absent, and a disabled app throws on purpose. Both land in
		 * the catch, as does a failed startActivity in the app branch, and the catch opens the web
		 * URL instead.
		 */
		private void openFacebookPage(String PAGE_ID) {
	        String PAGE_URL = "https://www.facebook.com/groups/"+PAGE_ID;

	        //Check if Facebook app is installed and we can open the page in the app, otherwise open it in the web browser
	        Intent facebookIntent = null;
	        try {
	            //This will throw a PackageManager.NameNotFoundException if the Facebook app is not present:
	            ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
	            if (applicationInfo.enabled) {
	                //Facebook app is installed and enabled, we open the page in the app:
	    
	String PAGE_URL_IN_APP = "fb://page/" + PAGE_ID;
	// At or above the version code tested here, the app gets the web URL wrapped in its own
	// scheme; below it, the page scheme with the bare id.
	int versionCode = getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
	if (versionCode >= 3002850)
	    PAGE_URL_IN_APP = "fb://facewebmodal/f?href=" + PAGE_URL;	       

	                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL_IN_APP));
	                getContext().startActivity(facebookIntent);
	            } else {
	                //Facebook app is disabled, we will open the page in the browser:
	                throw new Exception("Facebook is disabled");
	            }
	        } catch (Exception e) {
	            //The Facebook app is not installed, disabled or could not open the page.
	            //We open the page in the browser:
	            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE_URL));
	            getContext().startActivity(facebookIntent);
	        }
	    }


}
