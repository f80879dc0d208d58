/*
 * Checks the main screen on its own: its starting images, the Bluetooth and link buttons, the
 * language flags, the carousel's snapping and taps, Back, wake lock release and the Instruction
 * screen. The shown helper, which the other test classes also use, reads which drawable resource
 * an ImageView was given, so images are compared by resource id.
 */
package com.mirilin.sybtcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleza.RotateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
	static int shown(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainScreenShowsCarouselButtonsFlagsAndVersion() {
		startMain();
		// Seven children, with the carousel at index 6, which the other tests also rely on.
		assertEquals(7, main.mRelativeLayout.getChildCount());
		assertEquals(R.drawable.btno, shown(main.bt));
		assertEquals(R.drawable.linkno, shown(main.link));
		// Robolectric's locale is en-US, so English is chosen.
		assertEquals(R.drawable.chno, shown(main.chinese));
		assertEquals(R.drawable.enyes, shown(main.english));
		assertEquals(R.drawable.icon_english, shown(main.micon));
		assertEquals("V1.0", main.mversion.getText().toString());
		Canvas canvas = new Canvas();
		((RotateView) main.mRelativeLayout.getChildAt(6)).draw(canvas);
		// The shadow canvas records what was drawn, and each of the six cars must appear with its
		// _no drawable.
		String drawn = shadowOf(canvas).getDescription();
		for (String car : new String[] {"lbjn", "porsche", "bmw", "landrover", "benz", "audi"}) {
			assertTrue(car, drawn.contains("drawable/" + car + "_no"));
		}
	}

	@Test
	public void bluetoothButtonAsksToEnableAndTurnsTheAdapterOff() {
		startMain();
		tap(main.bt);
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The adapter is enabled before the OK result arrives, as a user's consent would leave it.
		shadowOf(main).receiveResult(ask, android.app.Activity.RESULT_OK, null);
		assertEquals(R.drawable.btyes, shown(main.bt));

		// A second tap must turn the adapter off directly, with no request screen.
		tap(main.bt);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(R.drawable.btno, shown(main.bt));

		// Refusing the enable request must close the main screen.
		tap(main.bt);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				android.app.Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void languageFlagsChooseTheLabelsOfLaterScreens() throws Exception {
		startLinked();
		tap(main.english);
		// Tapping the English flag must set mcecounter to 1.
		assertEquals(1, MainActivity.mcecounter);
		assertEquals(R.drawable.enyes, shown(main.english));
		assertEquals("On", openSetup().tson.getText().toString());

		tap(main.chinese);
		assertEquals(R.drawable.chyes, shown(main.chinese));
		assertEquals(R.drawable.enno, shown(main.english));
		assertEquals(R.drawable.icon_china, shown(main.micon));
		// After the Chinese flag, the setup label must come out in Chinese.
		assertEquals("开", openSetup().tson.getText().toString());
	}

	@Test
	public void withoutBluetoothTheScreenOpensAndSaysSo() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// mcecounter is not in AppTest's reset, so this test sets it itself.
		MainActivity.mcecounter = 1;
		startMain();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		tap(main.bt);
		assertEquals(R.drawable.btno, shown(main.bt));
	}

	@Test
	public void wakeLockIsLetGoWhenTheScreenCloses() {
		// After a full cycle that includes a second resume, the latest wake lock must no longer be
		// held.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void linkButtonWithBluetoothOffOnlyTellsSo() {
		startMain();
		tap(main.link);
		assertEquals("Bluetooth is closed !", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void frontCarOpensItsSetupOnlyWhileLinked() throws Exception {
		startMain();
		RotateView carousel = (RotateView) main.mRelativeLayout.getChildAt(6);
		carousel.draw(new Canvas());
		// Tapping the front car before any link must give only the disconnected toast.
		tapAt(carousel, 333, 260);
		idle();
		assertEquals("Bluetooth is disconnected", ShadowToast.getTextOfLatestToast());

		startLinked();
		// Once linked, the front car must open SetupActivity with CAR_LBJN as its car name.
		assertEquals(MainActivity.CAR_LBJN, openSetup().getIntent().getStringExtra(MainActivity.CAR_NAME));
	}

	@Test
	public void carouselSnapsAfterADragAndBringsATappedSideCarToTheFront() {
		startMain();
		RotateView carousel = (RotateView) main.mRelativeLayout.getChildAt(6);
		carousel.draw(new Canvas());
		// Centre (333, 160): a drag from 0 to 60 degrees snaps on to 90.
		carousel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 533, 160));
		carousel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 433, 333));
		carousel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 433, 333));
		assertEquals(90f, carousel.getAngle(), 0f);
		// The car on the right (the slot at 0 degrees) turns to the front: one more step of 45.
		tapAt(carousel, 566, 160);
		assertEquals(135f, carousel.getAngle(), 0f);
	}

	@Test
	public void backKeepsTheScreenWhileLinkedAndClosesItOtherwise() throws Exception {
		startLinked();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While linked, Back is consumed: the screen stays open and only shows the
		// toast_bt_disconnect text.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.toast_bt_disconnect), ShadowToast.getTextOfLatestToast());

		tap(main.link);
		// After the link is dropped, the same key must finish the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void instructionScreenShowsItsTitleAndDetails() {
		Instruction screen = Robolectric.buildActivity(Instruction.class).setup().get();
		// Title and contextText must be filled from the two instruction strings.
		assertEquals(screen.getString(R.string.instruction_title), screen.Title.getText().toString());
		assertEquals(screen.getString(R.string.instruction_details), screen.contextText.getText().toString());
	}
}
