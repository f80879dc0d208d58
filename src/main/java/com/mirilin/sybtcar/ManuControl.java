/*
 * Turns the phone into a tilt-driven remote for a Bluetooth car and draws a dashboard for it.
 * Accelerometer readings in onSensorChanged set a throttle (allspeed), a steering value
 * (direction) and forward, reverse, left and right flags, while touch buttons set power, park,
 * hazard, far lamp, horn and turn-key flags. These int fields are shared by the sensor callback,
 * the button listener and two TimerTasks on one Timer. MyTimerTask packs them into the 16-byte
 * senddata frame every 30 ms, locking on the array, and writes it through
 * MainActivity.mCarService. MyTimerT runs every 500 ms while powered, drives engine sounds through
 * MainActivity.maudio and posts blink messages to myHandler, which changes views on the UI thread.
 * onResume creates the sensor manager, the Timer and MyTimerTask, so it must run before onPause
 * uses them.
 */
package com.mirilin.sybtcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManuControl extends Activity implements SensorEventListener {
	/**
	 * Throttle from 0 to 255, computed by onSensorChanged and sent as byte 13 of the frame. It is
	 * forced to 0 in the neutral tilt band and while parked. It is static, so its value outlives a
	 * single instance of the activity.
	 */
	public static int allspeed = 0;
	/**
	 * Throttle from the previous accelerometer event. onSensorChanged compares it with the new
	 * throttle to tell a rise or a drop of more than 100, which chooses the engine sounds.
	 */
	static int oldthroff = 0;
	static int dthroff = 0;
	List<Sensor> m_sensorlist;
	SensorManager sensorManager;
	/**
	 * Screen size in pixels, read in onCreate before initlayout. Every layout size and margin, and
	 * the rotation pivots of the turn keys, is derived from these two values.
	 */
	int height = 0;
	int width = 0;
	RelativeLayout mRelativeLayout = null;
	ImageView mwheel = null;
	ImageView moil = null;
	ImageView mmachine = null;
	ImageView mspeed = null;
	ImageView mturn = null;
	ImageView mdanger = null;
	ImageView mfarlamp = null;
	ImageView moilindicator = null;
	ImageView mp = null;
	ImageView moilp = null;
	ImageView mmachinep = null;
	ImageView mspeedp = null;
	ImageView mleftslip = null;
	ImageView mrightslip = null;
	ImageView mleftblock = null;
	ImageView mrightblock = null;
	/**
	 * IDs given to the buttons with setId. ButtonListener is shared by all of them and tells them
	 * apart by comparing v.getId() with these values.
	 */
	private final int STOP_ID = 1;
	private final int UP_ID = 2;
	private final int POWER_ID = 3;
	private final int ALARM_ID = 4;
	private final int FARLAMPBTN_ID = 5;
	private final int HORN_ID = 6;
	private final int RBTN_ID = 7;
	private final int LBTN_ID = 8;

	/**
	 * IDs of the lamp images. RelativeLayout rules in initlayout use them as anchors to stack the
	 * danger, far lamp, tank and P images under the turn lamp.
	 */
	private final int ID_TURN = 14;
	private final int ID_ALARM = 15;
	private final int ID_FARLAMP = 16;
	private final int ID_TANK = 17;

	private final int ID_R = 18;
	private final int ID_N = 19;
	private final int ID_D = 20;
	private final int ID_P = 21;
	/**
	 * Values for Message.what handled by myHandler. For the turn, alert and oil messages, arg1
	 * carries the blink phase (1 or 2) from MyTimerT's count. Any other value, such as the 0 that
	 * MyTimerT sends, resets the key and lamp images.
	 */
	private final int MSG_TURN_LEFT = 107;
	private final int MSG_TURN_RIGHT = 108;
	private final int MSG_OIL_LOWERVALUE = 109;
	private final int MSG_ALERT = 110;
	private final int MSG_DISCONNECT = 111;
	ImageButton mstop = null;

	ImageButton mup = null;
	ImageButton mpower = null;
	ImageButton malarmbtn = null;
	ImageButton mfarlampbtn = null;
	ImageButton mhorn = null;
	ImageButton mrbtn = null;
	ImageButton mlbtn = null;
	/**
	 * Tilt flags, each 0 or 1, set by onSensorChanged: up and down are never both 1, and neither
	 * are l and r. MyTimerTask reads them to build bytes 11 and 12, and MyTimerT reads them to
	 * choose sounds and blinkers.
	 */
	int directiondown = 0;
	int directionup = 0;
	int directionl = 0;
	int directionr = 0;
	int angle = 0;
	/**
	 * Outgoing frame. Bytes 0 and 15 hold the length (16), byte 1 is 0xA0, byte 14 is 0x5F, byte
	 * 10 is steering, bits of bytes 11 and 12 carry flags, and byte 13 is throttle. The array is
	 * also the lock that keeps the sensor thread, the timer thread and onPause from mixing their
	 * writes.
	 */
	byte[] senddata = new byte[16];

	/**
	 * Steering value with 128 as centre; onSensorChanged sets it to 128 - gy. For example gy 25
	 * gives 103 and gy -40 gives 168. Cast into byte 10, a value above 127 keeps its bit pattern.
	 */
	public  int direction = 0x80;
	/**
	 * On/off toggles, each 0 or 1. The stop, alarm, far lamp, horn and turn-key buttons act only
	 * while powers is 1; the power and up buttons act at any time.
	 */
	int powers = 0;
	int stops = 0;
	int farlamps = 0;
	int dangerlamps = 0;
	int horns = 0;
	/**
	 * Manual turn-key states. Setting one clears the other, and MyTimerT clears both whenever the
	 * hazard lamp or tilt steering is blinking.
	 */
	int leftBtnState = 0;
	int rightBtnState = 0;
	/**
	 * Home rectangle of the left slider block, filled at the end of initlayout with the same 22,
	 * h/2-28 and 28 by 56 numbers as mleftblock's layout params. onSensorChanged moves both slider
	 * blocks up or down relative to it.
	 */
	Rect blockl = null;
	Rect blockr = null;
	/**
	 * Created in onResume and cancelled in onPause. A cancelled java.util.Timer cannot take new
	 * tasks, so each resume builds a new one, and both timer tasks live on it.
	 */
	private Timer mTimer = null;
	private MyTimerTask myTimerTask = null;
	private MyTimerT myTimerT = null;
	private MyBroadcastReceiver myReceiver = null;
	/**
	 * Last raw oil value from the broadcast. MyTimerT blinks the low-oil indicator only while it
	 * equals 1.
	 */
	private int oilValue_temp = 0;
	/**
	 * States for flag_loadVoiceLow. PLAY makes the next MyTimerT tick start sound 2 looping;
	 * RESUME makes it resume stream 1; both then move to PAUSE. Power-off sets PAUSE, power-on
	 * turns PAUSE into RESUME, and onResume resets to PLAY.
	 */
	private final int PLAY_VOICE_LOW = 0;
	private final int PAUSE_VOICE_LOW = 1;
	private final int RESUME_VOICE_LOW = 2;
	private int flag_loadVoiceLow = 0;
	private Dialog alertDialog = null;
	/**
	 * Index 0 is the dialog title, 1 the message and 2 the button label. getDialogMarkString picks
	 * the array.
	 */
	private String[] chinese = { "提示：", "请确认蓝牙是否连接", "确定" };
	private String[] english = { "prompt :", "Please ensure bluetooth is connected !", " Yes" };
	private String carName = "";
	/**
	 * Blink phase for MyTimerT, cycling 1, 2, 1, 2 so that lamps alternate on and off every 500
	 * ms.
	 */
	int count = 0;
	//used to determine whether acceleration.
	boolean flag_voice_add = false;
	//Used to determine whether deceleration.
	boolean flag_voice_reduce = false;
	//Used to determine whether idle.
	boolean flag_voice_stable = false;
	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler binds
	 * to the main looper. Both timer tasks run on the Timer thread and change views only by
	 * posting here through sendMsg.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Bluetooth loss reported by MyTimerTask. A new dialog is built for each message;
			// tapping outside does not close it, and Back or its button cancels it and finishes
			// the activity. onKey returns false, so the key event is not consumed.
			if (msg.what == MSG_DISCONNECT) {
				alertDialog = creatDialog();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
							finish();
						}
						return false;
					}
				});
				alertDialog.show();
			}

			// arg1 1 is the lit phase: the left key and left lamp turn on and the right key turns
			// off. arg1 2 turns the left key and lamp off.
			if (msg.what == MSG_TURN_LEFT) {
				if (msg.arg1 == 1) {
					mlbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lkeyyes));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.rkeyno));
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turn_left_yes));
				} else if (msg.arg1 == 2) {
					mlbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lkeyno));
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turnno));
				}
			} else if (msg.what == MSG_TURN_RIGHT) {
				if (msg.arg1 == 1) {
					mrbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.rkeyyes));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lkeyno));
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turn_right_yes));
				} else if (msg.arg1 == 2) {
					mrbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.rkeyno));
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turnno));
				}
			} else if (msg.what == MSG_OIL_LOWERVALUE) {
				// The indicator alternates between the off image at phase 1 and the on image at
				// phase 2.
				if (msg.arg1 == 1) {
					moilindicator.setImageDrawable(getResources().getDrawable(
							R.drawable.oilindicatorno));
				}
				if (msg.arg1 == 2) {
					moilindicator.setImageDrawable(getResources().getDrawable(
							R.drawable.oilindicatoryes));
				}
			} else if (msg.what == MSG_ALERT) {
				// Hazard blink: phase 1 lights the lamp and both keys, and phase 2 turns them all
				// off.
				if (msg.arg1 == 1) {
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turnyes));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.rkeyyes));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lkeyyes));
				}
				if (msg.arg1 == 2) {
					mturn.setImageDrawable(getResources().getDrawable(
							R.drawable.turnno));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.rkeyno));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lkeyno));
				}
			} else {
				// Reached for what 0 and any other unlisted code. It clears both keys, the turn
				// lamp and the oil indicator, so a blink posted after it in the same tick repaints
				// only the side that is active.
				mrbtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rkeyno));
				mlbtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.lkeyno));
				mturn.setImageDrawable(getResources()
						.getDrawable(R.drawable.turnno));
				moilindicator.setImageDrawable(getResources().getDrawable(
						R.drawable.oilindicatorno));

			}

		}
	};

	/**
	 * The starting intent must carry extras with a "carname" string, because getExtras() returns
	 * null when there are none. carName is read before initlayout, which picks the horn image from
	 * it. The content view is given width by height * 3 / 2.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		ButtonListener b = new ButtonListener();
		carName = this.getIntent().getExtras().getString("carname");
		initlayout(width, height, b);
		this.setContentView(mRelativeLayout, new RelativeLayout.LayoutParams(width,
				height * 3 / 2));
		// The receiver is registered once, for the "com.sybtcar.lowpower" action, and released in
		// onDestroy.
		if (myReceiver == null) {
			myReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.sybtcar.lowpower");
			registerReceiver(myReceiver, intentFilter);
		}

	}

	/**
	 * The neutral button cancels the dialog and finishes the activity, so losing the connection
	 * always ends control; the strings follow getDialogMarkString.
	 */
	public Dialog creatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getDialogMarkString(0)).setMessage(
				getDialogMarkString(1));
		builder.setNeutralButton(getDialogMarkString(2),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});
		return builder.create();
	}

	/**
	 * Only values above 2 are clamped, so 3 returns the button label. The result comes from the
	 * chinese array when MainActivity.mcecounter is 0 and from the english array for any other
	 * value.
	 */
	public String getDialogMarkString(int num) {
		if (num > 2) {
			num = 2;
		}
		return MainActivity.mcecounter == 0 ? chinese[num] : english[num];
	}

	/**
	 * Vibrates for 300 ms. onSensorChanged calls it on a throttle rise when
	 * SetupActivity.rumbleflag is 1.
	 */
	public void getVibrator() {
		Vibrator vibrator = (Vibrator) getApplicationContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}

	/**
	 * Takes a Message from the handler's pool, sets arg1 and queues it. Timer threads may call
	 * this, and handleMessage then runs on the main thread in posting order.
	 */
	public void sendMsg(int what, int arg1) {
		Message message = myHandler.obtainMessage(what);
		message.arg1 = arg1;
		message.sendToTarget();
	}

	/**
	 * Builds every view in code inside one RelativeLayout, with sizes and margins taken from the
	 * screen size. Each pointer image gets the same size and margins as its dial, so it lies
	 * exactly on top and can rotate about the dial centre. For a 1280 by 720 screen, the oil dial
	 * is 108 px square at top 180 and left 316, and the engine and speed dials are 180 px square
	 * at lefts 424 and 676.
	 */
	public void initlayout(int w, int h, ButtonListener btn) {
		mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		Drawable dr = this.getResources().getDrawable(R.drawable.back3);
		mRelativeLayout.setBackgroundDrawable(dr);
		moil = new ImageView(this);
		moil.setImageDrawable(this.getResources().getDrawable(R.drawable.oilno));
		RelativeLayout.LayoutParams mLayoutParamsoil = new RelativeLayout.LayoutParams(
				height * 3 / 20, height * 3 / 20);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsoil.topMargin = height / 4;
		mLayoutParamsoil.leftMargin = width / 2 - height * 9 / 20;

		mRelativeLayout.addView(moil, mLayoutParamsoil);
		moilp = new ImageView(this);
		moilp.setImageDrawable(this.getResources().getDrawable(
				R.drawable.oilpointer));
		moilp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamoilp = new RelativeLayout.LayoutParams(
				height * 3 / 20, height * 3 / 20);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamoilp.topMargin = height / 4;
		mLayoutParamoilp.leftMargin = width / 2 - height * 9 / 20;
		mRelativeLayout.addView(moilp, mLayoutParamoilp);

		mmachine = new ImageView(this);
		mmachine.setImageDrawable(this.getResources().getDrawable(
				R.drawable.machineno));
		RelativeLayout.LayoutParams mLayoutParammachine = new RelativeLayout.LayoutParams(
				height / 4, height / 4);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachine.topMargin = height / 11;
		mLayoutParammachine.leftMargin = width / 2 - height * 3 / 10;

		mRelativeLayout.addView(mmachine, mLayoutParammachine);
		mmachinep = new ImageView(this);
		mmachinep.setImageDrawable(this.getResources().getDrawable(
				R.drawable.machinepointer));
		mmachinep.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParammachinep = new RelativeLayout.LayoutParams(
				height / 4, height / 4);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachinep.topMargin = height / 11;
		mLayoutParammachinep.leftMargin = width / 2 - height * 3 / 10;
		mRelativeLayout.addView(mmachinep, mLayoutParammachinep);
		mspeed = new ImageView(this);
		mspeed.setImageDrawable(this.getResources().getDrawable(
				R.drawable.speedno));
		RelativeLayout.LayoutParams mLayoutParamspeed = new RelativeLayout.LayoutParams(
				height / 4, height / 4);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeed.topMargin = height / 11;
		mLayoutParamspeed.leftMargin = width / 2 + height / 20;

		mRelativeLayout.addView(mspeed, mLayoutParamspeed);
		mspeedp = new ImageView(this);
		mspeedp.setImageDrawable(this.getResources().getDrawable(
				R.drawable.speedpointer));
		mspeedp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamspeedp = new RelativeLayout.LayoutParams(
				height / 4, height / 4);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeedp.topMargin = height / 11;
		mLayoutParamspeedp.leftMargin = width / 2 + height / 20;

		mRelativeLayout.addView(mspeedp, mLayoutParamspeedp);
		mturn = new ImageView(this);
		mturn.setImageDrawable(this.getResources()
				.getDrawable(R.drawable.turnno));
		// The turn lamp is the first link of a column: the danger lamp sits below it, the far lamp
		// to the right of danger, the tank indicator below the far lamp, and P below the tank
		// indicator.
		mturn.setId(ID_TURN);
		RelativeLayout.LayoutParams mLayoutParamturn = new RelativeLayout.LayoutParams(
				h / 12, h / 12);
		mLayoutParamturn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamturn.topMargin = height / 22;

		mRelativeLayout.addView(mturn, mLayoutParamturn);
		mdanger = new ImageView(this);
		mdanger.setImageDrawable(this.getResources().getDrawable(
				R.drawable.dangerno));
		mdanger.setId(ID_ALARM);
		RelativeLayout.LayoutParams mLayoutParamdanger = new RelativeLayout.LayoutParams(
				height / 23, height / 23);
		mLayoutParamdanger.addRule(RelativeLayout.ALIGN_LEFT, ID_TURN);
		mLayoutParamdanger.addRule(RelativeLayout.BELOW, ID_TURN);

		mRelativeLayout.addView(mdanger, mLayoutParamdanger);
		mfarlamp = new ImageView(this);
		mfarlamp.setImageDrawable(this.getResources().getDrawable(
				R.drawable.farlampno));
		mfarlamp.setId(ID_FARLAMP);
		RelativeLayout.LayoutParams mLayoutParamfarlamp = new RelativeLayout.LayoutParams(
				height / 23, height / 23);
		mLayoutParamfarlamp.addRule(RelativeLayout.RIGHT_OF, ID_ALARM);
		mLayoutParamfarlamp.addRule(RelativeLayout.ALIGN_TOP, ID_ALARM);
		mLayoutParamfarlamp.leftMargin = 5;

		mRelativeLayout.addView(mfarlamp, mLayoutParamfarlamp);
		moilindicator = new ImageView(this);
		moilindicator.setImageDrawable(this.getResources().getDrawable(
				R.drawable.oilindicatorno));
		moilindicator.setId(ID_TANK);
		RelativeLayout.LayoutParams mLayoutParamoilindicator = new RelativeLayout.LayoutParams(
				height / 21, height / 21);
		mLayoutParamoilindicator.addRule(RelativeLayout.ALIGN_LEFT, ID_FARLAMP);
		mLayoutParamoilindicator.addRule(RelativeLayout.BELOW, ID_FARLAMP);
		mLayoutParamoilindicator.topMargin = 5;
		mRelativeLayout.addView(moilindicator, mLayoutParamoilindicator);
		mwheel = new ImageView(this);
		mwheel.setImageDrawable(this.getResources()
				.getDrawable(R.drawable.wheel));

		// The wheel is 6h/5 square with a negative top margin, so it overhangs the top edge. For h
		// 720 it is 864 px square and starts 72 px above the screen.
		RelativeLayout.LayoutParams mLayoutParamsicon = new RelativeLayout.LayoutParams(
				height * 6 / 5, height * 6 / 5);
		mLayoutParamsicon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamsicon.topMargin = -height / 10;
		mRelativeLayout.addView(mwheel, mLayoutParamsicon);
		mp = new ImageView(this);

		mp.setImageDrawable(this.getResources().getDrawable(R.drawable.pno));
		RelativeLayout.LayoutParams mLayoutParamp = new RelativeLayout.LayoutParams(
				h / 20, h / 20);
		mLayoutParamp.addRule(RelativeLayout.BELOW, ID_TANK);
		mLayoutParamp.addRule(RelativeLayout.ALIGN_LEFT, ID_TANK);
		mLayoutParamp.topMargin = 10;
		mRelativeLayout.addView(mp, mLayoutParamp);

		// stop
		mstop = new ImageButton(this);
		mstop.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.stopno));
		RelativeLayout.LayoutParams mLayoutParamstop = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamstop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamstop.rightMargin = 5;
		// Bottom-row buttons are w/12 square with a top margin of height - width/12 - 5, leaving a
		// 5 px gap at the bottom. For 1280 by 720 that is 106 px buttons at top 609.
		mLayoutParamstop.topMargin = height - width / 12 - 5;
		mstop.setId(STOP_ID);
		mRelativeLayout.addView(mstop, mLayoutParamstop);
		mstop.setOnTouchListener(btn);
		// up
		mup = new ImageButton(this);
		mup.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.upno));
		RelativeLayout.LayoutParams mLayoutParamup = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mLayoutParamup.rightMargin = 5;
		mLayoutParamup.topMargin = 5;
		mup.setId(UP_ID);
		mRelativeLayout.addView(mup, mLayoutParamup);
		mup.setOnTouchListener(btn);
		// power
		mpower = new ImageButton(this);
		mpower.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.poweroff));
		RelativeLayout.LayoutParams mLayoutParampower = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		mLayoutParampower.rightMargin = 5;
		mLayoutParampower.topMargin = 5;
		mpower.setId(POWER_ID);
		mRelativeLayout.addView(mpower, mLayoutParampower);
		mpower.setOnTouchListener(btn);
		// alarmbtn
		malarmbtn = new ImageButton(this);
		malarmbtn.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.alambtnno));
		RelativeLayout.LayoutParams mLayoutParamalarm = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamalarm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamalarm.leftMargin = 5;
		mLayoutParamalarm.topMargin = height - width / 12 - 5;
		malarmbtn.setId(ALARM_ID);
		mRelativeLayout.addView(malarmbtn, mLayoutParamalarm);
		malarmbtn.setOnTouchListener(btn);
		// farlamp
		mfarlampbtn = new ImageButton(this);
		mfarlampbtn.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.farlampbtnno));
		RelativeLayout.LayoutParams mLayoutParamfarlampbtn = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamfarlampbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Sits next to the alarm button: w/8 + 5 from the left is 165 px for width 1280, just past
		// the 106 px alarm button.
		mLayoutParamfarlampbtn.leftMargin = w / 8 + 5;
		mLayoutParamfarlampbtn.topMargin = height - width / 12 - 5;
		mfarlampbtn.setId(FARLAMPBTN_ID);
		mRelativeLayout.addView(mfarlampbtn, mLayoutParamfarlampbtn);
		mfarlampbtn.setOnTouchListener(btn);

		mleftslip = new ImageView(this);
		mleftslip.setImageDrawable(this.getResources().getDrawable(
				R.drawable.lspeedno));
		RelativeLayout.LayoutParams mLayoutParamlslip = new RelativeLayout.LayoutParams(
				75, h - w / 4 - 20);
		mLayoutParamlslip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlslip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamlslip.topMargin = w / 8 + 10;
		mLayoutParamlslip.leftMargin = 10;
		mRelativeLayout.addView(mleftslip, mLayoutParamlslip);

		mrightslip = new ImageView(this);
		mrightslip.setImageDrawable(this.getResources().getDrawable(
				R.drawable.rspeedno));
		RelativeLayout.LayoutParams mLayoutParamrslip = new RelativeLayout.LayoutParams(
				75, h - w / 4 - 20);
		mLayoutParamrslip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrslip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamrslip.topMargin = w / 8 + 10;
		mLayoutParamrslip.rightMargin = 10;
		mRelativeLayout.addView(mrightslip, mLayoutParamrslip);
		mleftblock = new ImageView(this);
		mleftblock.setImageDrawable(this.getResources().getDrawable(
				R.drawable.slipkeyl));
		RelativeLayout.LayoutParams mLayoutParamlb = new RelativeLayout.LayoutParams(
				28, 56);
		mLayoutParamlb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlb.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// A 28 by 56 block centred vertically, with top h/2 - 28, which is 332 for h 720. blockl
		// repeats these numbers, so the two must change together.
		mLayoutParamlb.topMargin = h / 2 - 28;
		mLayoutParamlb.leftMargin = 22;
		mRelativeLayout.addView(mleftblock, mLayoutParamlb);
		mrightblock = new ImageView(this);
		mrightblock.setImageDrawable(this.getResources().getDrawable(
				R.drawable.slipkeyr));
		RelativeLayout.LayoutParams mLayoutParamrb = new RelativeLayout.LayoutParams(
				28, 56);
		mLayoutParamrb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamrb.topMargin = h / 2 - 28;
		mLayoutParamrb.rightMargin = 22;
		mRelativeLayout.addView(mrightblock, mLayoutParamrb);
		mhorn = new ImageButton(this);
		// The horn image is chosen by carName from six names; any other name leaves the default
		// ImageButton background. ButtonListener repeats this list for pressed and released
		// images.
		if (carName.equals("shepro")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.commonno_off));
		}
		if (carName.equals("falali")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.porsche_horn_off_mid));
		}
		if (carName.equals("bmw")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bmw_horn_off_mid));
		}
		if (carName.equals("landrover")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.landlrover_horn_off_mid));
		}
		if (carName.equals("benz")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.benz_horn_off_mid));
		}
		if (carName.equals("audi")) {
			mhorn.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.audi_horn_off_mid));
		}
		RelativeLayout.LayoutParams mLayoutParamhorn = new RelativeLayout.LayoutParams(
				width / 6, width / 6);
		mLayoutParamhorn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamhorn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamhorn.topMargin = height * 2 / 5;
		mhorn.setOnTouchListener(btn);
		mhorn.setId(HORN_ID);
		mRelativeLayout.addView(mhorn, mLayoutParamhorn);
		// left
		mlbtn = new ImageButton(this);
		mlbtn.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.lkeyno));
		RelativeLayout.LayoutParams mLayoutParamlbtn = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// The turn keys sit symmetrically, (w - h)/2 + h/8 in from each side and h/2 - w/16 from
		// the top. For 1280 by 720 that is 370 px in and 280 px down.
		mLayoutParamlbtn.leftMargin = (w - h) / 2 + h / 8;
		mLayoutParamlbtn.topMargin = h / 2 - w / 16;

		mlbtn.setId(LBTN_ID);
		mRelativeLayout.addView(mlbtn, mLayoutParamlbtn);
		mlbtn.setOnTouchListener(btn);
		// right
		mrbtn = new ImageButton(this);
		mrbtn.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.rkeyno));
		RelativeLayout.LayoutParams mLayoutParamrbtn = new RelativeLayout.LayoutParams(
				w / 12, w / 12);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mLayoutParamrbtn.rightMargin = (w - h) / 2 + h / 8;
		mLayoutParamrbtn.topMargin = h / 2 - w / 16;

		mrbtn.setId(RBTN_ID);
		mRelativeLayout.addView(mrbtn, mLayoutParamrbtn);
		mrbtn.setOnTouchListener(btn);
		blockl = new Rect();
		blockl.left = 22;
		blockl.top = h / 2 - 28;
		blockl.right = blockl.left + 28;
		blockl.bottom = blockl.top + 56;
	}

	/**
	 * One touch listener for every button, dispatched by view ID. Most buttons act on ACTION_UP;
	 * the horn acts on both DOWN and UP. Every path returns false, so the ImageButton still gets
	 * the event for its own handling.
	 */
	class ButtonListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {

			if (v.getId() == STOP_ID && powers == 1) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(12,
								MainActivity.maudio.getvol(), 0);
					}
					// Toggles park. Parking while the throttle is nonzero also plays sound 5 and
					// stops stream 2. While stops is 1, onSensorChanged forces throttle and
					// direction flags to 0.
					if (stops == 0) {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.stopyes));
						mp.setImageDrawable(getResources().getDrawable(
								R.drawable.pyes));
						stops = 1;

						if (allspeed != 0) {
							if (SetupActivity.soundflag == 1) {
								MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(),0);
								MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
							}
						}
					} else {
						v.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.stopno));
						mp.setImageDrawable(getResources().getDrawable(
								R.drawable.pno));
						stops = 0;
					}
				}
			}
			if (v.getId() == UP_ID) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(18,MainActivity.maudio.getvol(), 0);
					}
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.upyes));
					// Finishing leads to onPause, which sends a neutral frame and stops the
					// timers.
					finish();
				}
			}
			if (v.getId() == POWER_ID) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(),0);
					}
					// Power-on clears parking, starts MyTimerT and lights the gauges. Power-off
					// pauses all eight streams and resets hazard, far lamp and every lamp and key
					// image.
					if (powers == 0) {
						powers = 1;
						stops = 0;
						if (SetupActivity.soundflag == 1&& MainActivity.maudio != null) {
							MainActivity.maudio.playSound(1,MainActivity.maudio.getvol(), 0);
						}
						if (flag_loadVoiceLow == PAUSE_VOICE_LOW) {
							flag_loadVoiceLow = RESUME_VOICE_LOW;
						}
						// Any earlier engine task is cancelled before a new one is made, so only
						// one runs. mTimer must already exist from onResume; the task first runs
						// after 1200 ms and then every 500 ms.
						if (myTimerT != null) {
							myTimerT.cancel();
						}
						myTimerT = new MyTimerT();
						mTimer.schedule(myTimerT, 1200, 500);
						moil.setImageDrawable(getResources().getDrawable(R.drawable.oilyes));
						mmachine.setImageDrawable(getResources().getDrawable(R.drawable.machineyes));
						mspeed.setImageDrawable(getResources().getDrawable(R.drawable.speedyes));
						mleftslip.setImageDrawable(getResources().getDrawable(R.drawable.lspeedyes));
						mrightslip.setImageDrawable(getResources().getDrawable(R.drawable.rspeedyes));
						mpower.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweon));
					} else {
						powers = 0;
						stops = 0;
						dangerlamps = 0;
						farlamps = 0;
						if (SetupActivity.soundflag == 1 && MainActivity.maudio != null) {
							// Pauses streams at indices 0 to 7, so mstreamid must hold at least
							// eight entries. The voice flag is set to PAUSE so that the next
							// power-on resumes rather than restarts.
							for(int i = 0; i < 8; i++){
								MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[i]);
							}
							flag_loadVoiceLow = PAUSE_VOICE_LOW;
						}
						moil.setImageDrawable(getResources().getDrawable(R.drawable.oilno));
						mmachine.setImageDrawable(getResources().getDrawable(R.drawable.machineno));
						mspeed.setImageDrawable(getResources().getDrawable(R.drawable.speedno));
						mturn.setImageDrawable(getResources().getDrawable(
										R.drawable.turnno));
						mdanger.setImageDrawable(getResources().getDrawable(R.drawable.dangerno));
						mfarlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampno));
						mleftslip.setImageDrawable(getResources().getDrawable(R.drawable.lspeedno));
						mrightslip.setImageDrawable(getResources().getDrawable(R.drawable.rspeedno));
						moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
						mp.setImageDrawable(getResources().getDrawable(R.drawable.pno));
						mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
						mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
						mstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopno));
						malarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
						mfarlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
						mpower.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));
					}
				}

			}
			if (v.getId() == ALARM_ID) {
				if (powers == 1) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (SetupActivity.soundflag == 1) {
							MainActivity.maudio.playSound(12,
									MainActivity.maudio.getvol(), 0);
						}
						// Hazard toggle. While dangerlamps is 1, MyTimerTask sets bit 5 of byte 11
						// and MyTimerT blinks both keys and clears the manual turn states.
						if (dangerlamps == 0) {
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.alarmbtnyes));
							mdanger.setImageDrawable(getResources()
									.getDrawable(R.drawable.dangeryes));
							dangerlamps = 1;
						} else {
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.alambtnno));
							mdanger.setImageDrawable(getResources()
									.getDrawable(R.drawable.dangerno));
							dangerlamps = 0;
						}
					}
				}
			}
			if (v.getId() == FARLAMPBTN_ID) {
				if (powers == 1) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (SetupActivity.soundflag == 1) {
							MainActivity.maudio.playSound(12,
									MainActivity.maudio.getvol(), 0);
						}
						// Far lamp toggle; while farlamps is 1, MyTimerTask sets bit 4 of byte 11.
						if (farlamps == 0) {
							mfarlamp.setImageDrawable(getResources()
									.getDrawable(R.drawable.farlampyes));
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.farlampbtnyes));
							farlamps = 1;
						} else {
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.farlampbtnno));
							mfarlamp.setImageDrawable(getResources()
									.getDrawable(R.drawable.farlampno));
							farlamps = 0;
						}

					}
				}
			}
			if (v.getId() == HORN_ID && powers == 1) { 
				// Holding the horn shows the pressed image for the car, sets horns (bit 7 of byte
				// 11) and plays sound 7 with loop -1. Releasing it restores the image, clears
				// horns and stops stream 6.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if (carName.equals("shepro")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_on));
					}
					if (carName.equals("falali")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_on_mid));
					}
					if (carName.equals("bmw")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_horn_on_mid));
					}
					if (carName.equals("landrover")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_on_mid));
					}
					if (carName.equals("benz")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_on_mid));
					}
					if (carName.equals("audi")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_on_mid));
					}
					horns = 1;
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(7,MainActivity.maudio.getvol(), -1);
					}
				}else  if(event.getAction() == MotionEvent.ACTION_UP){
					if (carName.equals("shepro")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_off));
					}
					if (carName.equals("falali")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_off_mid));
					}
					if (carName.equals("bmw")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_horn_off_mid));
					}
					if (carName.equals("landrover")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_off_mid));
					}
					if (carName.equals("benz")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_off_mid));
					}
					if (carName.equals("audi")) {
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_off_mid));
					}
					horns = 0;
					if(SetupActivity.soundflag == 1){
						MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[6]);
					}
				}
			}
			if (v.getId() == LBTN_ID && powers == 1) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
					}
					// The first release lights the key and turn lamp and clears the right state.
					// The next release only clears leftBtnState; the images are then reset by
					// MyTimerT's next what 0 message.
					if (leftBtnState == 0)// press down
					{
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.lkeyyes));
						mturn.setImageDrawable(getResources().getDrawable(
								R.drawable.turn_left_yes));

						leftBtnState = 1;
						rightBtnState = 0;

					} else
						leftBtnState = 0;// up
				}
			}

			if (v.getId() == RBTN_ID && powers == 1) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio.playSound(12,MainActivity.maudio.getvol(), 0);
					}

					// Mirrors the left key: the first release sets the right state and clears the
					// left one, and the next release only clears it.
					if (rightBtnState == 0)// press down
					{
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
						mturn.setImageDrawable(getResources().getDrawable(R.drawable.turn_right_yes));

						rightBtnState = 1;
						leftBtnState = 0;
					} else
						rightBtnState = 0;// up
				}
			}

			return false;
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate; the null check covers the case where
	 * onCreate did not register it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	/**
	 * Requires onResume to have run, since sensorManager, myTimerTask and mTimer are created
	 * there. Unregisters the sensor listener, stops all eight streams, sends one neutral frame so
	 * the car stops, then ends the timers.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		if (MainActivity.maudio != null) {
			for (int i = 0; i < 8; i++) {
				MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[i]);
			}
		}
		synchronized (senddata) {
		// Neutral frame: steering 0x80 and flags and throttle 0. The header and trailer are
		// rewritten because onSensorChanged zeroes bytes 0 to 13.
		senddata[10] = (byte) 0x80; 
		senddata[11] = 0;
		senddata[12] = 0;
		senddata[13] = 0;
		senddata[0] = (byte) senddata.length;
		senddata[1] = (byte) 0Xa0;
		senddata[14] = 0x5F;
		senddata[15] = (byte) senddata.length;

		MainActivity.mCarService.write(senddata);
		}

		
		// Cancelling mTimer also drops myTimerT, which is why onResume schedules it again.
		myTimerTask.cancel();
		mTimer.cancel();
	}

	/**
	 * Registers every accelerometer in the sensor list at SENSOR_DELAY_NORMAL, then starts a new
	 * Timer whose frame task begins after 500 ms and repeats every 30 ms.
	 */
	protected void onResume() {
		super.onResume();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		m_sensorlist = sensorManager.getSensorList(Sensor.TYPE_ALL);
		if (!m_sensorlist.isEmpty()) {
			for (int i = 0; i < m_sensorlist.size(); i++) {
				Sensor snsr = m_sensorlist.get(i);
				if (snsr.getType() == Sensor.TYPE_ACCELEROMETER) {
					sensorManager.registerListener(this, snsr,
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		}
		mTimer = new Timer(); 
		myTimerTask = new MyTimerTask();
		mTimer.schedule(myTimerTask, 500, 30);
		// The engine task died with the old timer, so it starts again while power is on.
		if (powers == 1) {
			myTimerT = new MyTimerT();
			mTimer.schedule(myTimerT, 1200, 500);
		}
		// The streams were stopped in onPause, so the next engine tick starts the idle loop again
		// instead of resuming it.
		flag_loadVoiceLow = PLAY_VOICE_LOW;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Every action, including ACTION_MOVE, is passed on to Activity's own handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * For each accelerometer event, maps tilt to throttle, direction flags and steering, plays
	 * engine sounds on throttle changes, then moves the wheel, keys, slider blocks and pointers.
	 * Events from other sensors leave gx, gy and blockMoveValue at 0, so only the view update
	 * runs.
	 */
	public void onSensorChanged(SensorEvent event) {
		float gx = 0;
		float gy = 0;
		float blockMoveValue = 0;
		// Bytes 0 to 13 are cleared on every sensor event, which wipes header bytes 0 and 1. Every
		// sender must rewrite them before write; bytes 14 and 15 are not touched here. The lock
		// keeps this from landing in a frame that the timer is building or sending.
		synchronized (senddata) {
		for (int i = 0; i < 14; i++) {
			senddata[i] = 0;
		}
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float ax = event.values[0];
			float ay = event.values[1];
			float az = event.values[2]; 

			Log.i("sybtcar_sensor", "x, y, z-->" + ax + ", " + ay + ", " + az);

			//Calculation range : gx, gy
			if (az > 0) {
				gx = ax * 10;
			} else {
				gx = (10 - ax) * 10 + 100;
			}
			gy = ay * 10;

			Log.i("sybtcar_sensor", "gx，gy-->" + gx + ", " + gy);

			// Neutral band: gx strictly between 50 and 80, that is ax between 5 and 8 face up. The
			// throttle is 0 but directionup stays 1, and the acceleration sound is armed again.
			if (50 < gx && gx < 80) {
				allspeed = 0;
				directionup = 1;
				directiondown = 0;
				flag_voice_add = false;

			} else if (50 >= gx) {
				// Forward: the int cast applies to 50 - gx before scaling. gx 48 gives 2 * 255 /
				// 10 = 51; gx 30 gives 510, clamped to 255. blockMoveValue is not clamped, so gx
				// 30 gives 102.
				blockMoveValue = (50 - gx) * 255 / 50;
				allspeed = (int) (50 - gx) * 255 / 10;
				if (allspeed > 255) {
					allspeed = 255;
				}
				directionup = 1;
				directiondown = 0;
			} else if (80 <= gx) {
				// Reverse: gx 81 gives 1 * 255 / 5 = 51, and gx 85 or more gives 255. Reverse
				// saturates after 5 units of gx, forward after 10.
				blockMoveValue = (gx - 80) * 255 / 20;
				allspeed = (int) (gx - 80) * 255 / 5;
				if (allspeed > 255) {
					allspeed = 255;
				}
				directionup = 0;
				directiondown = 1;
			}

			Log.i("sybtcar_sensor", "allspeed-->" + allspeed);

			// Dead zone of plus or minus 10 around level. For example ay 2.5 gives gy 25, so
			// directionr is 1 and steering is 103; ay -4 gives gy -40, directionl 1 and steering
			// 168.
			if (gy > 10) {
				directionr = 1;
				directionl = 0;
				direction = (int) (128 - gy);
			} else if (gy < -10) {
				directionr = 0;
				directionl = 1;
				direction = (int) (128 - gy);
			} else {
				directionr = 0;
				directionl = 0;
				direction = 128;
			}

			Log.i("sybtcar_sensor", "r, l, direction-->" + directionr + ", " + directionl + ", " + direction);

			// Parking overrides the tilt result, so the frame carries no throttle and no direction
			// bits.
			if (stops == 1) {
				allspeed = 0;
				directionup = 0;
				directiondown = 0;
			}

			if (powers == 1) {
				if (stops == 0) // is engine working?
				{
					// Engine sounds apply only while powered, not parked and not reversing. The
					// first rise in throttle plays sound 3, pauses stream 1 and may vibrate; it
					// does not repeat until flag_voice_add is cleared.
					if (directiondown != 1) {
						if (allspeed > oldthroff) {
							if (flag_voice_add == false) {
									if (SetupActivity.soundflag == 1) {
										MainActivity.maudio.playSound(3,MainActivity.maudio.getvol(), 0);
							            MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[1]);
									}
									if (SetupActivity.rumbleflag == 1) {
									getVibrator();
										}
									flag_voice_add = true;
									flag_voice_reduce = false;
								}
						}
						
						// A drop of more than 100 between two events, for example 255 to 120,
						// plays sound 5, stops stream 2, resumes stream 1 and re-arms the
						// acceleration sound.
						if (oldthroff-allspeed > 100) {
							if (flag_voice_reduce == false) {
									if (SetupActivity.soundflag == 1) {
										MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(),0);
										MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
										MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
									}
								flag_voice_reduce = true;
								flag_voice_add = false;
								}
						}
					}
				}
			}
			// Updated on every accelerometer event, including parked ones (0), so the comparison
			// is always between consecutive readings.
			oldthroff = allspeed;
		}

		// Slider travel is scaled by the track's measured height. The left block keeps blockl's x
		// range, and the right block keeps its current x on screen.
		int hl = mleftslip.getHeight();
		int left = blockl.left;
		int right = blockl.right;
		int rbleft;
		int rbright;
		int top;
		int bottom;
		int[] posr = new int[2];
		mrightblock.getLocationOnScreen(posr);
		rbleft = posr[0];
		rbright = posr[0] + mrightblock.getWidth();
		// Dashboard motion follows tilt only when SetupActivity.control is 2 and power is on;
		// otherwise every moving part is returned to rest.
		if (SetupActivity.control == 2 && powers == 1) {
			// gy is clamped to plus or minus 30, so the wheel, horn and keys turn by at most 30
			// degrees.
			if (gy > 30) {
				gy = 30;
			}
			if (gy < -30) {
				gy = -30;
			}

			if (directionl == 1) {
				rotatewheel(mwheel, R.drawable.wheel, (int) gy);
				rotatewheel(mhorn, R.drawable.hornno, (int) gy);

				rotatekeyl(mlbtn, R.drawable.lkeyyes, (int) gy);
				rotatekeyr(mrbtn, R.drawable.rkeyno, (int) gy);

			} else {
				if (directionr == 1) {
					rotatewheel(mwheel, R.drawable.wheel, (int) gy);
					rotatewheel(mhorn, R.drawable.hornno, (int) gy);

					rotatekeyr(mrbtn, R.drawable.rkeyyes, (int) gy);
					rotatekeyl(mlbtn, R.drawable.lkeyno, (int) gy);

				} else {
					if ((directionl == 0) && (directionr == 0)) {
						rotatewheel(mwheel, R.drawable.wheel, 0);
						rotatewheel(mhorn, R.drawable.hornno, 0);

						rotatekeyl(mlbtn, R.drawable.lkeyno, 0);
						rotatekeyr(mrbtn, R.drawable.rkeyno, 0);

					}
				}
			}
			if (directionup == 1) {
				// Offset is hl * blockMoveValue / 455, capped at half the track height. For hl
				// 380, a value of 102 moves 85 px, and 255 would give 212, capped to 190.
				top = (int) (blockl.top - hl * blockMoveValue / 455);
				bottom = (int) (blockl.bottom - hl * blockMoveValue / 455);
				if (top < blockl.top - hl / 2) {
					top = blockl.top - hl / 2;
					bottom = blockl.bottom - hl / 2;
				}
				System.out.println("uuuuuuuuuu.....");
			} else if (directiondown == 1) {
				top = (int) (blockl.top + hl * blockMoveValue / 455);
				bottom = (int) (blockl.bottom + hl * blockMoveValue / 455);
				if (top > blockl.top + hl / 2) {
					top = blockl.top + hl / 2;
					bottom = blockl.bottom + hl / 2;
				}
				System.out.println("ddddddddddd.....");
			} else {
				top = blockl.top;
				bottom = blockl.bottom;
			}
			mleftblock.layout(left, top, right, bottom);
			mrightblock.layout(rbleft, top, rbright, bottom);

			// The engine pointer turns by the raw throttle in degrees (0 to 255). The speed
			// pointer is scaled by SetupActivity.level: level 1 halves it (255 to 127), level 2
			// takes three quarters (255 to 191), and other levels use it as is.
			int angle = allspeed;
			rotatemac(mmachinep, R.drawable.machinepointer, angle);
			if (SetupActivity.level == 1) {
				angle = allspeed / 2;
			} else if (SetupActivity.level == 2) {
				angle = allspeed * 3 / 4;
			} else {
				angle = allspeed;
			}

			rotatespeed(mspeedp, R.drawable.speedpointer, angle);

		} else {
			rotatewheel(mwheel, R.drawable.wheel, 0);
			rotatewheel(mhorn, R.drawable.hornno, 0);

			rotatekeyl(mlbtn, R.drawable.lkeyno, 0);
			rotatekeyr(mrbtn, R.drawable.rkeyno, 0);

			mleftblock.layout(left, blockl.top, right, blockl.bottom);
			mrightblock.layout(rbleft, blockl.top, rbright, blockl.bottom);

			rotatemac(mmachinep, R.drawable.machinepointer, 0);
			rotatespeed(mspeedp, R.drawable.speedpointer, 0);
		}

	}

	/**
	 * Each rotate helper keeps the angle it last set, so its next zero-length animation starts
	 * there. fillAfter leaves the view at the end angle.
	 */
	Animation animationwheel = null;
	Animation animationlt = null;
	Animation animationrt = null;
	int angleoldw = 0;
	int angleoldr = 0;
	int angleoldl = 0;

	/**
	 * The wheel and the horn both go through this method and share animationwheel and angleoldw;
	 * each call cancels the previous animation before starting a new one.
	 */
	public void rotatewheel(ImageView v, int resource, int angle) {
		if (animationwheel != null) {
			animationwheel.cancel();
		}

		animationwheel = new RotateAnimation(angleoldw, angle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animationwheel.setDuration(0);
		animationwheel.setFillAfter(true);
		animationwheel.setFillEnabled(true);
		v.setAnimation(animationwheel);
		animationwheel.startNow();

		angleoldw = angle;

	}

	/**
	 * Pivots about the screen centre, given as an offset from the key's on-screen position, so the
	 * key swings with the wheel. For a key at 370, 280 on a 1280 by 720 screen, the pivot offset
	 * is 270, 80.
	 */
	public void rotatekeyl(ImageView v, int resource, int angle) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);

		if (animationlt != null) {
			animationlt.cancel();
		}
		animationlt = new RotateAnimation(angleoldl, angle,
				RotateAnimation.ABSOLUTE, Math.abs(width / 2 - xy[0]),
				RotateAnimation.ABSOLUTE, Math.abs(height / 2 - xy[1]));

		animationlt.setDuration(0);
		animationlt.setFillAfter(true);
		animationlt.setFillEnabled(true);
		v.setAnimation(animationlt);
		animationlt.startNow();

		angleoldl = angle;
	}

	/**
	 * Same as rotatekeyl, but the offset is signed. For a key right of centre the x offset is
	 * negative, which places the pivot left of the view.
	 */
	public void rotatekeyr(ImageView v, int resource, int angle) {

		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		if (animationrt != null) {
			animationrt.cancel();
		}
		animationrt = new RotateAnimation(angleoldr, angle,
				RotateAnimation.ABSOLUTE, width / 2 - xy[0],
				RotateAnimation.ABSOLUTE, height / 2 - xy[1]);
		animationrt.setDuration(0);
		animationrt.setFillAfter(true);
		animationrt.setFillEnabled(true);

		v.setAnimation(animationrt);
		animationrt.startNow();
		angleoldr = angle;
	}

	Animation animationoil = null;

	int oilangle = 0;
	int mchangle = 0;
	int spangle = 0;
	int oilangleold = 0;
	int mchangleold = 0;
	int spangleold = 0;

	/**
	 * The oil pointer pivots at half its width and 76 percent of its height.
	 */
	private void rotateoil(ImageView v, int resource, int angle) {
		if (animationoil != null) {
			animationoil.cancel();
		}
		animationoil = new RotateAnimation(oilangleold, angle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.76f);
		animationoil.setDuration(0);
		animationoil.setFillAfter(true);
		animationoil.setFillEnabled(true);
		v.setAnimation(animationoil);
		animationoil.startNow();
		oilangleold = angle;
	}

	Animation animationmac = null;

	private void rotatemac(ImageView v, int resource, int angle) {
		if (animationmac != null) {
			animationmac.cancel();
		}
		animationmac = new RotateAnimation(mchangleold, angle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animationmac.setDuration(0);
		animationmac.setFillAfter(true);
		animationmac.setFillEnabled(true);
		v.setAnimation(animationmac);
		animationmac.startNow();
		mchangleold = angle;
	}

	Animation animationspeed = null;

	private void rotatespeed(ImageView v, int resource, int angle) {
		if (animationspeed != null) {
			animationspeed.cancel();
		}
		animationspeed = new RotateAnimation(spangleold, angle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animationspeed.setDuration(0);
		animationspeed.setFillAfter(true);
		animationspeed.setFillEnabled(true);
		v.setAnimation(animationspeed);
		animationspeed.startNow();
		spangleold = angle;
	}

	/**
	 * Splits an int into four bytes, most significant first: 0x01020304 gives 1, 2, 3, 4, and 256
	 * gives 0, 0, 1, 0.
	 */
	public static byte[] intToBytes2(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (n >> (24 - i * 8));
		}
		return b;
	}

	/**
	 * Runs on the Timer thread every 30 ms and holds the senddata lock for the whole build and
	 * write. When BluetoothCarService.btflag is false it posts the disconnect dialog and cancels
	 * itself without sending.
	 */
	private class MyTimerTask extends TimerTask {
		public void run() {
			synchronized (senddata) {
			if(BluetoothCarService.btflag == false)
			{
				sendMsg(MSG_DISCONNECT, 0);
				this.cancel();
			}
			if(BluetoothCarService.btflag ==true)
			{
			// Byte 11 bits: 0 forward, 1 reverse, 2 left, 3 right, 4 far lamp, 5 hazard, 7 horn.
			// Byte 12 bits 0 and 1 repeat forward and reverse, and bits 5, 6 and 7 mark level 1, 2
			// or 3, one at a time.
			if (powers == 1) {
				senddata[11] = 0;
				senddata[12] = 0;
				senddata[13] = 0;
				senddata[10] = 0;

				if (farlamps == 1) {
					senddata[11] |= (1 << 4);
				}
				if (dangerlamps == 1) {
					senddata[11] |= (1 << 5);
				}
				if (directionup == 1) {
					senddata[11] |= (1 << 0);
					senddata[12] &= (~(1 << 1));
					senddata[12] |= (1 << 0);
				}
				if (directiondown == 1) {
					senddata[11] |= (1 << 1);
					senddata[12] &= (~(1 << 0));
					senddata[12] |= (1 << 1);
				}
				if (directionl == 1) {
					senddata[11] |= (1 << 2);
				}
				if (directionr == 1) {
					senddata[11] |= (1 << 3);
				}
				// The manual turn keys set the same bits 2 and 3 as tilt steering, so the receiver
				// cannot tell the two sources apart.
				if (rightBtnState == 1) {
					senddata[11] |= (1 << 3);// two keys
				}
				if (leftBtnState == 1) {
					senddata[11] |= (1 << 2);
				}
				if (horns == 1) {
					senddata[11] |= (1 << 7);
				}

				if (SetupActivity.level == 1) {
					senddata[12] |= (1 << 5);
					senddata[12] &= (~(1 << 6));
					senddata[12] &= (~(1 << 7));
				}

				if (SetupActivity.level == 2) {
					senddata[12] |= (1 << 6);
					senddata[12] &= (~(1 << 5));
					senddata[12] &= (~(1 << 7));
				}
				if (SetupActivity.level == 3) {
					senddata[12] |= (1 << 7);
					senddata[12] &= (~(1 << 6));
					senddata[12] &= (~(1 << 5));
				}

				// The throttle (0 to 255) and steering are cast to bytes, keeping their low eight
				// bits.
				senddata[13] = (byte) (allspeed);
				senddata[10] = (byte) (direction);
			} else {
				// Unpowered frames always carry centre steering and no flags or throttle.
				senddata[10] = (byte) 0X80; 
				senddata[11] = 0;
				senddata[12] = 0;
				senddata[13] = 0;
			}
			// Rewritten on every tick because onSensorChanged zeroes bytes 0 to 13 between ticks.
			senddata[0] = (byte) senddata.length;
			senddata[1] = (byte) 0Xa0;
			senddata[14] = 0x5F;
			senddata[15] = (byte) senddata.length;
			MainActivity.mCarService.write(senddata);

			Log.i("sybtcar_senddata", "senddata-10, 11, 12, 13-->" + senddata[10]
					+ "," + senddata[11] + "," + senddata[12] + ","
					+ senddata[13]);
			}
			}
		}
	}

	/**
	 * Acts only while powered. The "oilValue" extra (default 0) is stored raw, then scaled by 9/25
	 * and clamped to 0 to 90 degrees: 100 gives 36, and 250 or more gives 90.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (powers == 1) {
				int oilValue = intent.getIntExtra("oilValue", 0);
				oilValue_temp = oilValue;
				oilValue = oilValue * 9 / 25;
				if (oilValue > 90) {
					oilValue = 90;
				}
				if (oilValue < 0) {
					oilValue = 0;
				}
				rotateoil(moilp, R.drawable.oilpointer, oilValue);
			}
		}
	}

	/**
	 * Runs every 500 ms, starting 1200 ms after power-on, on the same Timer as MyTimerTask, so
	 * mTimer.cancel in onPause stops both, and onResume starts it again while power is on. It
	 * drives the engine sounds and blinks the indicators.
	 */
	private class MyTimerT extends TimerTask {

		/**
		 * On each tick while powered: run the voice state machine, pick sounds for park, forward
		 * or reverse, then post blink messages. When power is off it posts a reset and cancels
		 * itself.
		 */
		@Override
		public void run() {
			if (powers== 1) {
				if (SetupActivity.soundflag == 1) {
					// PLAY starts sound 2 looping; RESUME resumes stream 1. Both then move to
					// PAUSE, so this happens at most once per power-on or resume.
					if (flag_loadVoiceLow == PLAY_VOICE_LOW) {
						MainActivity.maudio.playSound(2,
								MainActivity.maudio.getvol(), -1);
						flag_loadVoiceLow = PAUSE_VOICE_LOW;
					}
					if (flag_loadVoiceLow == RESUME_VOICE_LOW) {
						MainActivity.maudio
								.myresume(MainActivity.maudio.mstreamid[1]);
						flag_loadVoiceLow = PAUSE_VOICE_LOW;
					}
				}

				// Parked: resume stream 1 and pause stream 7.
				if (stops == 1) {
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.myresume(MainActivity.maudio.mstreamid[1]);
						MainActivity.maudio
								.mypause(MainActivity.maudio.mstreamid[7]);
					}
				} else {
					if (directiondown != 1) {
						if (SetupActivity.soundflag == 1) {
							MainActivity.maudio
									.mypause(MainActivity.maudio.mstreamid[7]);
							if (flag_voice_add == false) {
								MainActivity.maudio
								.myresume(MainActivity.maudio.mstreamid[1]);
							}
						}
					}
					// Reversing pauses stream 1, stops streams 2 and 4, and plays sound 8 again on
					// every 500 ms tick.
					if (directiondown == 1) {
						if (SetupActivity.soundflag == 1) {
							MainActivity.maudio.mypause
									(MainActivity.maudio.mstreamid[1]);
							MainActivity.maudio.mystop
									(MainActivity.maudio.mstreamid[2]);
							MainActivity.maudio.mystop
									(MainActivity.maudio.mstreamid[4]);
							MainActivity.maudio.playSound(8,
									MainActivity.maudio.getvol(), 0);
						}
					}
				}
				// count alternates between 1 and 2 to blink the indicators
				if (count == 2) {
					count = 0;
				}
				count++;
				// Hazard blinks both keys at the current phase and clears the manual turn states.
				if (dangerlamps == 1) {
					sendMsg(MSG_ALERT, count);
					rightBtnState = 0;
					leftBtnState = 0;
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				} else {
					// Posted before any turn message of the same tick; the handler runs them in
					// order, so the images are reset first and then the active side is painted.
					sendMsg(0, 0);
				}

				// Tilt steering comes before the manual keys and clears them, so a manual signal
				// stops as soon as the phone is steered. Each blink also plays sound 6.
				if (directionl == 1) {
					sendMsg(MSG_TURN_LEFT, count);
					rightBtnState = 0;
					leftBtnState = 0;

					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				} else if (directionr == 1) {
					sendMsg(MSG_TURN_RIGHT, count);
					rightBtnState = 0;
					leftBtnState = 0;

					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				} else if (leftBtnState == 1) {
					sendMsg(MSG_TURN_LEFT, count);
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				} else if (rightBtnState == 1) {
					sendMsg(MSG_TURN_RIGHT, count);
					if (SetupActivity.soundflag == 1) {
						MainActivity.maudio
								.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}

				// The low-oil indicator blinks only while the last broadcast oil value was exactly
				// 1.
				if (oilValue_temp == 1) {
					sendMsg(MSG_OIL_LOWERVALUE, count);
				}
			} else {
				// Power is off: the images are reset once and the task ends; power-on schedules a
				// new one.
				sendMsg(0, 0);
				this.cancel();
			}

		}
	}

}
