package com.mirilin.sybtcar;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the toy car, a device that is not rebuilt here. Its Bluetooth serial module is a
 * device in Robolectric's Bluetooth adapter, and the car plays the far end of Robolectric's
 * Bluetooth socket: it reads the app's 16-byte frames as they come, so the app's writes never
 * block, keeps the last one (byte 10 steering, bytes 11 and 12 flags, byte 13 throttle), sends
 * battery frames 01 02 03 v when asked, and can close the link.
 */
public class StubCar {
	public final BluetoothDevice device;
	private final BluetoothSocket socket;
	public volatile int steering, flags, drive, throttle;

	public StubCar(String address, String name, boolean paired) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		if (paired) {
			shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
			shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		}
		// Robolectric hands every RFCOMM caller the same socket, so this is the app's socket too.
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		Thread reader = new Thread(this::readFrames, "stub-car");
		reader.setDaemon(true);
		reader.start();
	}

	private void readFrames() {
		DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		byte[] frame = new byte[16];
		while (true) {
			try {
				in.readFully(frame);
			} catch (IOException e) {
				// The pipe reports its last writer thread gone while no frame waits; wait for the next.
				sleep(10);
				continue;
			}
			steering = frame[10] & 0xff;
			flags = frame[11] & 0xff;
			drive = frame[12] & 0xff;
			throttle = frame[13] & 0xff;
		}
	}

	/** Sends the battery frame 01 02 03 v. */
	public void sendBattery(int v) throws IOException {
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		out.write(new byte[] {1, 2, 3, (byte) v});
		out.flush();
	}

	/** The car switches off: the app's next read finds the link closed. */
	public void closeLink() throws IOException {
		shadowOf(socket).getInputStreamFeeder().close();
	}

	/** Waits up to five seconds for the car to see what the condition asks. */
	public void await(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("the car never saw it; last frame: steering " + steering
					+ ", flags " + flags + ", drive " + drive + ", throttle " + throttle);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
