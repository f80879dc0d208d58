/*
 * Covers the Bluetooth link end to end: picking a paired car, dropping the link from the main
 * screen, the device list's scan and result, pairing an unbonded car, a car that refuses the
 * connection, losses seen on read and on write, and the low-battery alarm. Each test starts from
 * AppTest's reset statics and checks what the app reports: toasts, the link button's image, btflag
 * and MainActivity.mlinkcounter.
 */
package com.mirilin.sybtcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class LinkTest extends AppTest {
	/**
	 * Reads the adapter's item directly, so no row view has to be laid out.
	 */
	static String row(ListView list, int i) {
		return list.getAdapter().getItem(i).toString();
	}

	@Test
	public void pairedCarPickedFromTheListIsConnected() throws Exception {
		startLinked();
		assertEquals("Connected to CAR", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.linkyes, MainScreenTest.shown(main.link));
		assertTrue(BluetoothCarService.btflag);
	}

	@Test
	public void tappingLinkWhileLinkedDropsTheLink() throws Exception {
		startLinked();
		tap(main.link);
		// Tapping link while linked must bring the count back to 0, show linkno and lower btflag.
		assertEquals(0, MainActivity.mlinkcounter);
		assertEquals(R.drawable.linkno, MainScreenTest.shown(main.link));
		assertFalse(BluetoothCarService.btflag);
	}

	@Test
	public void deviceListShowsPairedDevicesScansAndCancels() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		ListView found = list.findViewById(R.id.new_devices);
		// With no bonded devices in the fresh shadow adapter, the paired list holds only the
		// placeholder.
		assertEquals(list.getString(R.string.none_paired), row(paired, 0));

		list.findViewById(R.id.button_scan).performClick();
		assertEquals(list.getString(R.string.scanning), list.getTitle().toString());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// The finish broadcast is sent by hand. The receiver then restores the title and, since
		// nothing was found, adds the placeholder.
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals(list.getString(R.string.select_device), list.getTitle().toString());
		assertEquals(list.getString(R.string.none_found), row(found, 0));

		list.findViewById(R.id.button_scan).performClick();
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:CC:DD");
		shadowOf(other).setName("OTHER");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		idle();
		// The device is at row 1 because the placeholder from the first scan stays at row 0.
		assertEquals("OTHER\n00:11:22:33:CC:DD", row(found, 1));
		// Tapping the row must return only its address part and stop discovery.
		shadowOf(found).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("00:11:22:33:CC:DD", shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		DeviceListActivity backed = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// Back without a tap leaves the RESULT_CANCELED that onCreate set.
		backed.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
	}

	@Test
	public void unpairedCarIsBondedThenConnectedWhenPairingEnds() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		car = new StubCar(ADDRESS, "CAR", false);
		// A main screen closed before: the new one gets the link's reports.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		startMain();
		Intent picked = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		tap(main.link);
		// The device list's result is fed back as if the user had picked the car. With the car
		// unbonded, the count is still 0 after 100 ms.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		Thread.sleep(100);
		idle();
		assertEquals(0, MainActivity.mlinkcounter);

		// Marking the car bonded and broadcasting the bond change is what must lead to the
		// connection.
		shadowOf(car.device).setBondState(BluetoothDevice.BOND_BONDED);
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car.device));
		waitFor(() -> MainActivity.mlinkcounter == 1);
		assertEquals(R.drawable.linkyes, MainScreenTest.shown(main.link));
	}

	@Test
	public void carThatDoesNotAnswerLeavesTheLinkDown() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		car = new StubCar(ADDRESS, "CAR", true);
		// A socket made on the car's device is closed at once. The app's connect must then end in
		// the failure toast, with the count at 0 and btflag false.
		car.device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
		startMain();
		StartApp.pickFromDeviceList(main);
		waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MainActivity.mlinkcounter);
		assertFalse(BluetoothCarService.btflag);
	}

	@Test
	public void carClosingTheLinkClosesTheDrivingScreen() throws Exception {
		FifthActivity drive = startDriving(FifthActivity.class, setup -> { });
		// After the car closes the link, the loss must show up everywhere: a dialog on the driving
		// screen, linkno on the main screen, the loss toast and btflag false.
		car.closeLink();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(R.drawable.linkno, MainScreenTest.shown(main.link));
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertFalse(BluetoothCarService.btflag);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please ensure bluetooth is connected !", shadowOf(dialog).getMessage().toString());
		// The dialog's neutral button must finish the driving screen.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(drive.isFinishing());
	}

	@Test
	public void carThatStopsReadingEndsTheLinkOnTheNextWrite() throws Exception {
		startDriving(FifthActivity.class, setup -> { });
		// The stream the app writes into is closed. The driving screen keeps sending, so its next
		// write fails without any further step by the test, and the count must drop to 0 with the
		// loss toast.
		shadowOf(car.device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink().close();
		waitFor(() -> MainActivity.mlinkcounter == 0);
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertFalse(BluetoothCarService.btflag);
	}

	@Test
	public void fifteenthLowBatteryFrameRaisesTheAlarm() throws Exception {
		startLinked();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first 14 low frames raise nothing and the fifteenth posts notification 1. Waiting
		// for the broadcast count first makes sure each frame was handled before the check.
		for (int i = 1; i <= 15; i++) {
			car.sendBattery(1);
			int sent = i;
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == sent);
			assertEquals(i == 15 ? 1 : 0, shadowOf(notifications).size());
		}
		assertEquals("Battery voltage alarm", shadowOf(notifications).getNotification(1).tickerText.toString());
	}
}
