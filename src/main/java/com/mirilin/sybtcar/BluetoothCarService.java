/*
 * Keeps one RFCOMM link to the car. connect opens the socket on a background thread, then starts a
 * ConnectedThread that reads for as long as the link lives, while write sends through that same
 * thread object. Every outcome reaches the UI as a Handler message built with MainActivity's
 * codes: the device name on success, toasts on failure or loss, and MESSAGE_READ or MESSAGE_WRITE
 * carrying the bytes. The static btflag is the shared link state. connect raises it, and stop,
 * cancel, a failed read or a failed write lower it; write sends nothing while it is false.
 */
package com.mirilin.sybtcar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial link to the car's Bluetooth module. Every report goes to the handler that MainActivity
 * passes in, with MainActivity's message codes and keys.
 */
public class BluetoothCarService {
	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * True while a link is up. The driving screens read it every 30 ms and stop sending once it
	 * is false.
	 */
	public static volatile boolean btflag = false;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	/**
	 * Set by the connect thread and read by write on the caller's thread, hence volatile. write
	 * copies it to a local first, so a change between the check and the call cannot leave it null.
	 */
	public volatile ConnectedThread mConnectedThread = null;

	public BluetoothCarService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	/**
	 * Opens the RFCOMM socket on a thread of its own, since connect blocks until the car answers.
	 */
	public void connect(final BluetoothDevice device) {
		new Thread() {
			public void run() {
				mAdapter.cancelDiscovery();
				BluetoothSocket socket;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
				} catch (IOException e) {
					Log.e("sybtcar", "connect failed", e);
					// arg1 tells the three failure reports apart: 0 for a failed connect, 100 for
					// a lost read and 101 for a failed write.
					sendToast(0, "Unable to connect device");
					return;
				}
				// Up before the read thread starts, so a link that drops at once is reported lost.
				btflag = true;
				mConnectedThread = new ConnectedThread(socket);
				mConnectedThread.start();
				// The name is reported only after the read thread is running, so by the time the
				// screen hears of the link, bytes can already flow both ways.
				Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_DEVICE_NAME);
				Bundle bundle = new Bundle();
				bundle.putString(MainActivity.DEVICE_NAME, device.getName());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public void write(byte[] out) {
		ConnectedThread r = mConnectedThread;
		// While the link is down or not yet made, the bytes are dropped without any error reaching
		// the caller.
		if (btflag && r != null) {
			r.write(out);
		}
	}

	public void stop() {
		// The flag is lowered before the socket closes, so the read thread's resulting IOException
		// counts as a deliberate stop and no loss toast is sent.
		btflag = false;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
	}

	private void sendToast(int arg1, String text) {
		Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_TOAST, arg1, -1);
		Bundle bundle = new Bundle();
		bundle.putString(MainActivity.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Reads what the car sends and hands each read on as MESSAGE_READ. A failed read while the link
	 * is up means the link is lost.
	 */
	public class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream in = null;
			OutputStream out = null;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				Log.e("sybtcar", "no socket streams", e);
			}
			mmInStream = in;
			mmOutStream = out;
		}

		public void run() {
			while (true) {
				// A fresh buffer per read, so the handler never sees it overwritten.
				byte[] buffer = new byte[1024];
				try {
					int bytes = mmInStream.read(buffer);
					// read returns -1 at end of stream. Turning that into an IOException sends it
					// down the same loss path as a broken read.
					if (bytes < 0) {
						throw new IOException("link closed by the car");
					}
					// bytes goes in arg1 so the receiver knows how much of the 1024-byte buffer is
					// filled. For example, a 3-byte frame arrives with arg1 3 and the rest of the
					// buffer zero.
					mHandler.obtainMessage(MainActivity.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
				} catch (IOException e) {
					// Only a thread that still sees the link up reports it lost. After stop or
					// cancel, btflag is already false and the loop just ends.
					if (btflag) {
						btflag = false;
						sendToast(100, "Device connection was lost");
					}
					break;
				}
			}
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				// The sent bytes are echoed to the handler only after the stream has accepted
				// them.
				mHandler.obtainMessage(MainActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				btflag = false;
				sendToast(101, "Device connection was lost");
			}
		}

		public void cancel() {
			btflag = false;
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e("sybtcar", "close failed", e);
			}
		}
	}
}
