/*
 * Shared base for the Robolectric tests. It resets the app's static state before each test and
 * offers helpers that walk the UI the way a user would. The helpers chain: startMain; then
 * startLinked, which enables the shadow adapter, creates a paired StubCar, picks it from the
 * device list and waits for the link count to reach 1; then openSetup, which taps the carousel's
 * front car; then startDriving, which makes the setup choices and taps start. Touch helpers build
 * down and up MotionEvents. idle and waitFor drain the main looper, because the link's reports
 * arrive as messages posted from background threads.
 */
package com.mirilin.sybtcar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selleza.RotateView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Starts the app as a user does and drives it; the car is the stand-in from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String ADDRESS = "00:11:22:33:AA:BB";
	MainActivity main;
	StubCar car;

	@Before
	public void resetAppState() {
		// The app keeps its state in statics, which outlive one test.
		MainActivity.mCarService = null;
		MainActivity.mlinkcounter = 0;
		BluetoothCarService.btflag = false;
		SetupActivity.control = 0;
		SetupActivity.soundflag = 1;
		SetupActivity.rumbleflag = 1;
		SetupActivity.level = 1;
		FifthActivity.viewsInitialized = 0;
		StickActivity.initDoneFlag = 0;
	}

	MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	/** Bluetooth on, the car paired, and the app linked to it through the device list. */
	void startLinked() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		car = new StubCar(ADDRESS, "CAR", true);
		startMain();
		StartApp.pickFromDeviceList(main);
		waitFor(() -> MainActivity.mlinkcounter == 1);
	}

	/** The carousel drawn once, as the screen does, then its front car tapped. */
	SetupActivity openSetup() {
		RotateView carousel = (RotateView) main.mRelativeLayout.getChildAt(6);
		carousel.draw(new Canvas());
		// The y works out to height - 100, so the tap lands at the horizontal centre, 100 pixels
		// above the carousel's bottom edge.
		tapAt(carousel, carousel.getWidth() / 2f, carousel.getHeight() / 2f - 20 + (carousel.getHeight() / 2f - 80));
		idle();
		return next(main, SetupActivity.class);
	}

	/** Linked, the front car's settings opened, the choices made and start tapped. */
	<T extends Activity> T startDriving(Class<T> screen, Consumer<SetupActivity> choices) throws Exception {
		startLinked();
		SetupActivity setup = openSetup();
		choices.accept(setup);
		tap(setup.sup);
		return next(setup, screen);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName() + " started", intent != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		// The screen is built from the very intent the app started, so any extras the app put in
		// reach it as they would on a device.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	static void tap(View v) {
		tapAt(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	static void tapAt(View v, float x, float y) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	/** A touch on a driving screen, at the centre of view v, moved by (dx, dy). */
	static void touchScreen(Activity a, View v, int action, int dx, int dy) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		// Screen coordinates are used because the event goes to the activity's own onTouchEvent,
		// not to v.
		a.onTouchEvent(event(action, loc[0] + v.getWidth() / 2f + dx, loc[1] + v.getHeight() / 2f + dy));
	}

	static void pressScreen(Activity a, View v) {
		touchScreen(a, v, MotionEvent.ACTION_DOWN, 0, 0);
		touchScreen(a, v, MotionEvent.ACTION_UP, 0, 0);
	}

	static void idle() {
		// Runs every message already posted to the main looper, such as the reports
		// BluetoothCarService sends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages until the condition holds, for up to five seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 10 ms give the five seconds. The sleep lets the link's background threads
		// post their messages between drains.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// One last drain and check, so a condition met during the final round still passes, and a
		// miss fails with "timed out".
		idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
