package com.mirilin.sybtcar;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start command in its host (see README): MainActivity under Robolectric, linked to the
 * stand-in car through the device list, with its screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		new StubCar("00:11:22:33:AA:BB", "CAR", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(main.mRelativeLayout, "");

		pickFromDeviceList(main);
		for (int i = 0; i < 500 && MainActivity.mlinkcounter == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("link icon on: " + (MainActivity.mlinkcounter == 1));
	}

	/** Taps link, taps the first paired device, and hands the result back to MainActivity. */
	static void pickFromDeviceList(MainActivity main) {
		main.link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		ShadowActivity result = shadowOf(list);
		shadowOf(main).receiveResult(request, result.getResultCode(), result.getResultIntent());
	}

	private static void print(View v, String indent) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		System.out.println(indent + v.getClass().getSimpleName() + " at " + loc[0] + "," + loc[1]
				+ " size " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
