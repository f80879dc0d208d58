/*
 * Drives each control screen against the StubCar and checks the values the car ends up holding.
 * Every test reaches its screen through startDriving, so the setup choices are made by tapping
 * SetupActivity's buttons. Touches go to the activity through touchScreen and pressScreen.
 * car.await then waits for the expected steering, flags, drive and throttle, because the writes
 * travel through the link's background thread. Shared checks cover restarting the engine sound
 * after resume, battery frames moving the fuel gauge, and sounds following the sound switch.
 */
package com.mirilin.sybtcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class DrivingTest extends AppTest {
	@Test
	public void settingsAreKeptAndStartOpensTheChosenScreen() throws Exception {
		startLinked();
		SetupActivity setup = openSetup();
		tap(setup.soff);
		tap(setup.roff);
		tap(setup.gra);
		tap(setup.emu);
		// The four taps land in SetupActivity's statics: sound and rumble off become 0, gra sets
		// level 3 and emu sets control 2.
		assertEquals(0, SetupActivity.soundflag);
		assertEquals(0, SetupActivity.rumbleflag);
		assertEquals(3, SetupActivity.level);
		assertEquals(2, SetupActivity.control);
		// A second setup screen reads the same statics, so it must show the kept choices with the
		// selected image.
		SetupActivity again = openSetup();
		assertEquals(R.drawable.yesselect, MainScreenTest.shown(again.roff));
		assertEquals(R.drawable.yesselect, MainScreenTest.shown(again.gra));
		// Start is tapped on the first setup screen. With control 2 it opens ManuControl.
		tap(setup.sup);
		assertEquals(ManuControl.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		tap(setup.sreturn);
		assertTrue(setup.isFinishing());
	}

	@Test
	public void emulationScreenSendsGearThrottleAndSteering() throws Exception {
		// With pri tapped, FifthActivity's views are looked up by the numeric ids it gives them: 3
		// power, 10 gear, 12 throttle, 13 wheel.
		FifthActivity drive = startDriving(FifthActivity.class, setup -> tap(setup.pri));
		View power = drive.findViewById(3), gear = drive.findViewById(10);
		View throttle = drive.findViewById(12), wheel = drive.findViewById(13);
		pressScreen(drive, power);
		// Powering on alone must send drive 0x40 with steering 0x80, that is 128, before any
		// control moves.
		car.await(() -> car.drive == 0x40 && car.steering == 0x80);
		touchScreen(drive, gear, MotionEvent.ACTION_DOWN, 0, 0);
		// The gear is dragged 200 pixels down and the throttle 400 pixels up. The final frame must
		// hold all three inputs at once, with the throttle at its full 255.
		touchScreen(drive, gear, MotionEvent.ACTION_MOVE, 0, 200);
		touchScreen(drive, gear, MotionEvent.ACTION_UP, 0, 200);
		touchScreen(drive, throttle, MotionEvent.ACTION_DOWN, 0, 0);
		touchScreen(drive, throttle, MotionEvent.ACTION_MOVE, 0, -400);
		touchScreen(drive, throttle, MotionEvent.ACTION_UP, 0, -400);
		// A 120-pixel drag down on the right half turns the wheel 22 degrees right.
		touchScreen(drive, wheel, MotionEvent.ACTION_DOWN, 250, 100);
		touchScreen(drive, wheel, MotionEvent.ACTION_MOVE, 250, 220);
		car.await(() -> car.steering == 96 && car.flags == 0x09 && car.drive == 0x41 && car.throttle == 255);
		engineSoundsAgainAfterResume(drive);
	}

	@Test
	public void gearSnapsToReverseAndPowerOffSendsTheNeutralFrame() throws Exception {
		// No control is tapped, so control stays 0 from the reset and start opens FifthActivity.
		FifthActivity drive = startDriving(FifthActivity.class, setup -> { });
		View power = drive.findViewById(3), gear = drive.findViewById(10);
		pressScreen(drive, power);
		touchScreen(drive, gear, MotionEvent.ACTION_DOWN, 0, 0);
		// This time the gear is dragged 200 pixels up. After release the frame must carry drive
		// 0x22, and with the button of id 5 pressed, flags 0x12.
		touchScreen(drive, gear, MotionEvent.ACTION_MOVE, 0, -200);
		touchScreen(drive, gear, MotionEvent.ACTION_UP, 0, -200);
		pressScreen(drive, drive.findViewById(5));
		car.await(() -> car.flags == 0x12 && car.drive == 0x22);
		pressScreen(drive, power);
		// Power off must zero flags, drive and throttle and put the steering back to 0x80.
		car.await(() -> car.steering == 0x80 && car.flags == 0 && car.drive == 0 && car.throttle == 0);
		// Power on again: neutral, and the far lamp is off with its button.
		pressScreen(drive, power);
		car.await(() -> car.flags == 0 && car.drive == 0x20);
	}

	@Test
	public void stickScreenSendsThrottleAndSteering() throws Exception {
		StickActivity drive = startDriving(StickActivity.class, setup -> tap(setup.stick));
		pressScreen(drive, drive.mpower);
		touchScreen(drive, drive.mlball, MotionEvent.ACTION_DOWN, 0, 0);
		touchScreen(drive, drive.mlball, MotionEvent.ACTION_MOVE, 0, -200);
		car.await(() -> car.throttle == 255 && car.flags == 0x01 && car.drive == 0x21 && car.steering == 128);
		touchScreen(drive, drive.mlball, MotionEvent.ACTION_UP, 0, -200);
		touchScreen(drive, drive.mrball, MotionEvent.ACTION_DOWN, 0, 0);
		touchScreen(drive, drive.mrball, MotionEvent.ACTION_MOVE, 200, 0);
		car.await(() -> car.steering == 0 && car.flags == 0x08 && car.throttle == 0);
		touchScreen(drive, drive.mrball, MotionEvent.ACTION_UP, 200, 0);
		pressScreen(drive, drive.malarmbtn);
		car.await(() -> car.flags == 0x20);
		pressScreen(drive, drive.mpower);
		car.await(() -> car.flags == 0 && car.drive == 0);
		pressScreen(drive, drive.mpower);
		car.await(() -> car.flags == 0 && car.drive == 0x20);
		engineSoundsAgainAfterResume(drive);
	}

	@Test
	public void tiltScreenSteersAndDrivesFromTheAccelerometer() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ManuControl drive = startDriving(ManuControl.class, setup -> tap(setup.emu));
		tap(drive.mpower);
		// Face up, tipped forward (x 4) and right (y 2): full throttle, steering 128 - 20.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {4f, 2f, 9f}).build());
		car.await(() -> car.steering == 108 && car.flags == 0x09 && car.drive == 0x21 && car.throttle == 255);
		// Hazard and far lamp end with power off, as their buttons show.
		tap(drive.malarmbtn);
		tap(drive.mfarlampbtn);
		car.await(() -> car.flags == 0x39);
		tap(drive.mpower);
		car.await(() -> car.flags == 0 && car.drive == 0);
		tap(drive.mpower);
		car.await(() -> car.flags == 0x09 && car.drive == 0x21);
		engineSoundsAgainAfterResume(drive);
	}

	/** Paused and resumed while powered on, the screen starts its engine sound again. */
	static void engineSoundsAgainAfterResume(Activity drive) throws Exception {
		// mInstrumentation is a private field of Activity. Pausing and resuming through it runs
		// the screen's real lifecycle callbacks.
		Instrumentation instrumentation = ReflectionHelpers.getField(drive, "mInstrumentation");
		instrumentation.callActivityOnPause(drive);
		ShadowSoundPool pool = shadowOf(MainActivity.maudio.soundPool);
		// The pool is cleared after the pause, so only a sound played by onResume can satisfy the
		// wait.
		pool.clearPlayed();
		instrumentation.callActivityOnResume(drive);
		waitFor(() -> pool.wasResourcePlayed(R.raw.speed_low_0));
	}

	@Test
	public void batteryFramesTurnTheFuelGaugeOnlyWhilePowered() throws Exception {
		StickActivity drive = startDriving(StickActivity.class, setup -> tap(setup.stick));
		car.sendBattery(170);
		// While the screen is powered off, the frame is still broadcast, which is counted here,
		// but the gauge gets no animation.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 1);
		assertEquals(null, drive.moilp.getAnimation());
		pressScreen(drive, drive.mpower);
		car.sendBattery(170);
		waitFor(() -> drive.moilp.getAnimation() != null);
		// The same battery value of 170, sent while powered, must turn the gauge to 60 degrees.
		// The animation keeps that target in its private mToDegrees field.
		assertEquals(60f, (float) ReflectionHelpers.getField(drive.moilp.getAnimation(), "mToDegrees"), 0f);
	}

	@Test
	public void soundsPlayFromRawOnlyWhileSoundIsOn() throws Exception {
		startLinked();
		SetupActivity setup = openSetup();
		ShadowSoundPool pool = shadowOf(MainActivity.maudio.soundPool);
		// A setup button plays button_select while sound is on. After soff and a cleared pool,
		// tapping allp must play nothing.
		tap(setup.stick);
		assertTrue(pool.wasResourcePlayed(R.raw.button_select));
		tap(setup.soff);
		pool.clearPlayed();
		tap(setup.allp);
		assertFalse(pool.wasResourcePlayed(R.raw.button_select));
	}
}
