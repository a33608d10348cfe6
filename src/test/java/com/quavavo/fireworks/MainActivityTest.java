/*
 * Robolectric tests that drive DrawView with synthetic touches and explicit draws into an
 * offscreen bitmap, then compare pixels with drawable resources and read shadows of SoundPool,
 * Vibrator, preferences and started intents. frames() pairs each draw with one looper step, so
 * cooldowns are counted in exact ticks. A bare touch() leaves posted work, such as the stub
 * interstitial's show and dismissal, waiting for an idle(). The static DrawView ads and the
 * default preferences carry over between launch() calls, and tests null the ads to take the path
 * without one.
 */
package com.quavavo.fireworks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Runs the app from MainActivity on a 1080x1920 canvas, where buttonR is 165: the policy icon at
 * (100, 100), sound (960, 100), vibrate (760, 100), rows 2 and 3 of the right column at y 300 and
 * 500, START and the hold area at (540, 960), the arrows at (50, 960) and (1030, 960), and in the
 * game the exit icon at (960, 100).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final float LEFT = 50, RIGHT = 1030, MIDDLE = 960, ICON = 100;
	MainActivity activity;
	DrawView view;
	Bitmap screenBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(screenBitmap);

	void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Content frame, then the FrameLayout from onCreate, then its first child: DrawView is
		// added before the AdView, and this cast depends on that order.
		view = (DrawView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		frames(1);
	}

	/** Draws the view and runs the tick that each draw posts. */
	void frames(int count) {
		for(int n = 0; n < count; n++) {
			view.draw(canvas);
			// idleFor moves the paused looper's clock 1 ms ahead and runs what falls due, so each
			// call adds one tick per draw for the cooldown tests.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A touch and its release; the looper then runs what they posted, such as an ad's dismissal. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// idle() runs only tasks already due and does not move the clock, so a tap adds no ticks
		// toward any cooldown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void enterGameWithoutAd() {
		// launch() leaves a static ad loaded, which would make START wait for the stub's posted
		// show; with it null, START enters the game on ACTION_DOWN.
		DrawView.mInterstitialAd = null;
		tap(540, MIDDLE);
		frames(5);
	}

	/** Taps an arrow, leaving the ticks that the next arrow tap needs. */
	void arrow(float x) {
		tap(x, MIDDLE);
		frames(5);
	}

	/** Whether the canvas at (x, y) has the colour of the picture's top left corner. */
	boolean shows(String drawable, float x, float y) {
		Bitmap picture = BitmapFactory.decodeResource(activity.getResources(),
				activity.getResources().getIdentifier(drawable, "drawable", activity.getPackageName()));
		// An exact ARGB match against the picture's pixel at (1, 1), so each probe point must land
		// where the drawn picture has that same colour.
		return screenBitmap.getPixel((int) x, (int) y) == picture.getPixel(1, 1);
	}

	/** The frame of the screen shown in the middle of the canvas, or 0 for none. */
	int frameShown() {
		// getIdentifier gives 0 for frames a screen lacks, so screen 1 stops at 10 while screen 3
		// reaches 11; if two frames match, the lowest wins.
		for(int frame = 1; frame <= 11; frame++) {
			if(activity.getResources().getIdentifier("lightning" + view.screen + "_" + frame, "drawable", activity.getPackageName()) != 0
					&& shows("lightning" + view.screen + "_" + frame, 540, MIDDLE)) return frame;
		}
		return 0;
	}

	ShadowSoundPool sounds() {
		return shadowOf(view.soundPool);
	}

	long vibrated() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	SharedPreferences preferences() {
		// These outlive each launch() within a test, which lets OPENVAL and the switches carry
		// over; Robolectric starts every test with a fresh application.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	String nextStarted() {
		// Consumes the started intent, so each call reads the next one; with none left it gives
		// null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void launchDrawsTheMenuAndShowsTheBanner() {
		launch();
		// action 0 is the menu and 1 the game, as the START and exit tests show.
		assertEquals(0, view.action);
		assertTrue(shows("fon1", 540, 1500));
		assertTrue(shows("button_start", 540, 850));
		// Probes sit inside each icon, 60 to 70 px up and left of its centre: sound at (960 - 70,
		// 100 - 60).
		assertTrue(shows("policy", 40, 40));
		assertTrue(shows("sound_on", 890, 40));
		assertTrue(shows("vibrate_on", 690, 40));
		assertTrue(shows("fb", 890, 240));
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		// OPENVAL counts launches: 1 after the first, 2 after the relaunch, since preferences
		// survive it.
		assertEquals(1, preferences().getInt("OPENVAL", 0));
		launch();
		assertEquals(2, preferences().getInt("OPENVAL", 0));
	}

	@Test
	public void startEntersTheGameThroughTheFirstAdOrAtOnce() {
		launch();
		assertNotNull(DrawView.mInterstitialAd);
		// With an ad loaded, ACTION_DOWN only asks for the ad; the game starts when idle() runs
		// the stub's posted show and dismissal.
		touch(MotionEvent.ACTION_DOWN, 540, MIDDLE);
		assertEquals(0, view.action);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, view.action);
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
		assertNotNull(DrawView.mInterstitialAd);
		frames(1);
		assertEquals(1, frameShown());
		assertTrue(shows("arrow_left", 40, 900));
		assertTrue(shows("arrow_right", 980, 900));
		assertTrue(shows("exit", 890, 40));
		launch();
		DrawView.mInterstitialAd = null;
		touch(MotionEvent.ACTION_DOWN, 540, MIDDLE);
		assertEquals(1, view.action);
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
	}

	@Test
	public void policyIconOpensThePrivacyPolicy() {
		launch();
		tap(ICON, ICON);
		assertEquals("https://policy.example/privacy", nextStarted());
	}

	/** Turns a switch of the top row off, launches again and holds screen 1 with it still off. */
	void switchOffThenHold(float x, String preference, String offIcon) {
		launch();
		frames(50);
		tap(x, ICON);
		assertFalse(preferences().getBoolean(preference, true));
		frames(1);
		assertTrue(shows(offIcon, x - 70, 40));
		launch();
		assertTrue(shows(offIcon, x - 70, 40));
		enterGameWithoutAd();
		// Ten ticks of holding, longer than the seven after which the hold test sees both the
		// sound and the vibration.
		touch(MotionEvent.ACTION_DOWN, 540, MIDDLE);
		frames(10);
	}

	@Test
	public void soundIconTurnsSoundOffAndItStaysOff() {
		switchOffThenHold(960, "MUSIC", "sound_off");
		assertFalse(sounds().wasResourcePlayed(R.raw.click));
		assertFalse(sounds().wasResourcePlayed(R.raw.sound_00));
		assertFalse(sounds().wasResourcePlayed(R.raw.sound_01));
	}

	@Test
	public void vibrateIconTurnsVibrationOffAndItStaysOff() {
		switchOffThenHold(760, "VIBRATE", "vibrate_off");
		assertEquals(0, vibrated());
	}

	@Test
	public void togglesNeedFiftyTicksBetweenFlips() {
		launch();
		// With launch()'s draw this makes 49 ticks, one short of the wait, so the tap is refused.
		frames(48);
		tap(960, ICON);
		assertTrue(preferences().getBoolean("MUSIC", true));
		// The fiftieth tick lets the same tap turn MUSIC off.
		frames(1);
		tap(960, ICON);
		assertFalse(preferences().getBoolean("MUSIC", true));
		// Another 49 ticks refuse both switches, so the wait runs from the last flip of either
		// one.
		frames(49);
		tap(960, ICON);
		tap(760, ICON);
		assertFalse(preferences().getBoolean("MUSIC", true));
		assertTrue(preferences().getBoolean("VIBRATE", true));
		// One more tick suffices, so refused taps do not restart the count.
		frames(1);
		tap(960, ICON);
		assertTrue(preferences().getBoolean("MUSIC", false));
		assertTrue(sounds().wasResourcePlayed(R.raw.click));
	}

	@Test
	public void likeIconRatesTheAppFromTheFourthLaunch() {
		// Preset to 3 so that this launch makes it 4, the first launch that puts like in row 2 and
		// moves fb to row 3.
		preferences().edit().putInt("OPENVAL", 3).commit();
		launch();
		assertTrue(shows("like", 890, 240));
		assertTrue(shows("fb", 890, 440));
		tap(960, 300);
		assertEquals("market://details?id=com.quavavo.fireworks", nextStarted());
		tap(960, 500);
		assertEquals("https://www.facebook.com/groups/000000000000000", nextStarted());
	}

	@Test
	public void rowsOfLikeAndFbIconsAndTheStoreFallback() {
		preferences().edit().putInt("OPENVAL", 2).commit();
		launch();
		tap(960, 500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(960, 300);
		assertEquals("https://www.facebook.com/groups/000000000000000", nextStarted());
		launch();
		// With checkActivities(true), starting an intent that nothing resolves throws; the market
		// link has no handler here, so the rate tap ends on the web store page registered below.
		shadowOf(activity.getApplication()).checkActivities(true);
		String web = "https://play.google.com/store/apps/details?id=com.quavavo.fireworks";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		tap(960, 300);
		assertEquals(web, nextStarted());
	}

	@Test
	public void fbIconOpensThePageInTheFacebookAppByItsVersion() {
		launch();
		tap(960, 300);
		assertEquals("https://www.facebook.com/groups/000000000000000", nextStarted());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		// An installed Facebook app below version 3002850 gets a page link built from the group
		// id.
		facebook.versionCode = 3002849;
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		tap(960, 300);
		assertEquals("fb://page/000000000000000", nextStarted());
		// From 3002850 on, it gets a facewebmodal link wrapping the web address.
		facebook.versionCode = 3002850;
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		tap(960, 300);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/groups/000000000000000", nextStarted());
		// A disabled app counts as absent, so the web link comes back.
		facebook.applicationInfo.enabled = false;
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		tap(960, 300);
		assertEquals("https://www.facebook.com/groups/000000000000000", nextStarted());
	}

	@Test
	public void arrowsBrowseTheScreensAndRecycleTheOneLeft() {
		launch();
		enterGameWithoutAd();
		Bitmap first = view.bitmap_saw1_1;
		arrow(RIGHT);
		assertEquals(2, view.screen);
		assertEquals(1, frameShown());
		assertTrue(first.isRecycled());
		// isFramesLoaded is indexed by screen - 1.
		assertFalse(view.isFramesLoaded[0]);
		assertTrue(view.isFramesLoaded[1]);
	}

	@Test
	public void arrowsWrapAtBothEnds() {
		launch();
		enterGameWithoutAd();
		DrawView.mInterstitialAd2 = null;
		// Left from 1 wraps to 18, the last screen.
		arrow(LEFT);
		assertEquals(18, view.screen);
		assertEquals(1, frameShown());
		arrow(RIGHT);
		assertEquals(1, view.screen);
		assertEquals(1, frameShown());
	}

	@Test
	public void secondAdStepsFromTheFifthArrowTapThenAfterTwoToFive() {
		launch();
		enterGameWithoutAd();
		for(int n = 1; n <= 4; n++) arrow(RIGHT);
		assertEquals(5, view.screen);
		// The fifth tap waits for the ad: the screen changes only once idle() runs its posted show
		// and dismissal.
		touch(MotionEvent.ACTION_DOWN, RIGHT, MIDDLE);
		assertEquals(5, view.screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, view.screen);
		frames(5);
		int taps = 1;
		// The gap before the next ad varies, so the loop accepts any count from 2 to 5 and stops
		// at 6; the tap that leaves the screen unchanged is the one waiting for the ad.
		for(; taps <= 6; taps++) {
			int screen = view.screen;
			touch(MotionEvent.ACTION_DOWN, RIGHT, MIDDLE);
			if(view.screen == screen) break;
			frames(5);
		}
		assertTrue(taps >= 2 && taps <= 5);
		shadowOf(Looper.getMainLooper()).idle();
		frames(5);
		// Without a loaded ad every tap steps at once.
		DrawView.mInterstitialAd2 = null;
		for(int n = 1; n <= 6; n++) {
			int screen = view.screen;
			touch(MotionEvent.ACTION_DOWN, LEFT, MIDDLE);
			assertEquals(screen - 1, view.screen);
			frames(5);
		}
	}

	@Test
	public void holdPlaysTheFramesWithSoundAndVibrationUntilRelease() {
		launch();
		enterGameWithoutAd();
		touch(MotionEvent.ACTION_DOWN, 540, MIDDLE);
		frames(1);
		assertEquals(2, frameShown());
		assertTrue(sounds().wasResourcePlayed(R.raw.sound_00));
		// Each frame holds for two draws, so the seven draws 2, 2, 3, 3, 4, 4, 5 end on frame 5.
		frames(6);
		assertEquals(5, frameShown());
		// A loop of -1 is SoundPool's endless repeat.
		assertEquals(-1, sounds().getResourcePlaybacks(R.raw.sound_01).get(0).loop);
		assertEquals(150, vibrated());
		touch(MotionEvent.ACTION_UP, 540, MIDDLE);
		frames(1);
		assertEquals(1, frameShown());
	}

	@Test
	public void holdStartsOnlyInTheCentralArea() {
		launch();
		enterGameWithoutAd();
		DrawView.mInterstitialAd2 = null;
		touch(MotionEvent.ACTION_DOWN, RIGHT, MIDDLE);
		assertFalse(view.pila);
		assertEquals(2, view.screen);
		// A press at x 150 or y 100 starts no hold and one at x 200 does, which puts the area's
		// left edge between 150 and 200.
		touch(MotionEvent.ACTION_DOWN, 150, MIDDLE);
		touch(MotionEvent.ACTION_DOWN, 540, 100);
		assertFalse(view.pila);
		touch(MotionEvent.ACTION_DOWN, 200, MIDDLE);
		assertTrue(view.pila);
	}

	/** The frames a hold shows on the current screen, one a draw. */
	List<Integer> holdFrames() {
		touch(MotionEvent.ACTION_DOWN, 540, MIDDLE);
		List<Integer> shown = new ArrayList<>();
		for(int n = 0; n < 24; n++) {
			frames(1);
			shown.add(frameShown());
		}
		touch(MotionEvent.ACTION_UP, 540, MIDDLE);
		return shown;
	}

	@Test
	public void holdCyclesThroughEachScreensFrames() {
		launch();
		enterGameWithoutAd();
		DrawView.mInterstitialAd2 = null;
		// Screen 1 runs 2 to 10 and restarts at 2, with that 10 and the first 2 after it shown for
		// one draw each.
		assertEquals(List.of(2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 2, 3, 3, 4, 4, 5, 5), holdFrames());
		arrow(RIGHT);
		arrow(RIGHT);
		assertEquals(List.of(2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 2, 3, 3, 4, 4), holdFrames());
		// Five lefts from 3 wrap through 2, 1, 18 and 17 to 16.
		for(int n = 0; n < 5; n++) arrow(LEFT);
		assertEquals(16, view.screen);
		// Two more reach 14, whose cycle tops out at 8, shown for three draws.
		arrow(LEFT);
		arrow(LEFT);
		assertEquals(List.of(2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 8, 2, 3, 3, 4, 4, 5, 5, 6, 6), holdFrames());
		for(int n = 0; n < 5; n++) arrow(LEFT);
		assertEquals(9, view.screen);
		assertEquals(8, (int) holdFrames().stream().max(Integer::compare).get());
	}

	@Test
	public void exitReturnsToTheMenuThroughTheFirstAd() {
		launch();
		tap(540, MIDDLE);
		frames(5);
		// With the ad loaded, exit stays in the game until idle() runs the posted show and
		// dismissal.
		touch(MotionEvent.ACTION_DOWN, 960, ICON);
		assertEquals(1, view.action);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, view.action);
		frames(1);
		assertTrue(shows("button_start", 540, 850));
		tap(540, MIDDLE);
		frames(5);
		DrawView.mInterstitialAd = null;
		touch(MotionEvent.ACTION_DOWN, 960, ICON);
		assertEquals(0, view.action);
	}
}
