/*
 * Runs a full-screen control screen for a Bluetooth car. It has a RotateView picker, plus buttons
 * that switch the Bluetooth adapter on or off, connect or drop the link, and choose Chinese or
 * English feedback. Connection and language state sit in static counters and in the static
 * mCarService, so onResume can redraw the button images after other screens return. A connection
 * goes through DeviceListActivity, then pairing by reflection, then BluetoothCarService.connect;
 * the service and RotateView report back through mHandler. Incoming frames become low-power
 * broadcasts and a battery notification, and picking a car while linked opens SetupActivity.
 */
package com.mirilin.sybtcar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selleza.RotateView;

import java.lang.reflect.Method;

public class MainActivity extends Activity{
	private static final int SETUP_REQUEST = 1;
	/**
	 * REQUEST_CONNECT_DEVICE and REQUEST_ENABLE_BT are the request codes that onActivityResult
	 * switches on.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	/**
	 * View ids set on the four touch buttons in initlayout, so that the shared ButtonListener can
	 * tell them apart by getId.
	 */
	private final int BT_ID=1;
	private final int LINK_ID=2;
	private final int CH_ID=3;
	private final int EN_ID=4;
	private final int FALALI_ID=5;
	private final int OUDI_ID=6;
	private final int BENCHI_ID=7;
	private final int LANDROVER_ID=8;
	private final int BMW_ID=9;
	private final int LBJN_ID=10;
	/**
	 * Message kinds that mHandler switches on; MESSAGE_WRITE is accepted and does nothing.
	 */
	public static final int MESSAGE_READ = 4;
	public static final int MESSAGE_WRITE = 5;
	public static final int MESSAGE_DEVICE_NAME = 6;
	public static final int MESSAGE_TOAST = 7;
    public static final int MESSAGE_ROTATEVIEW = 8;
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	/**
	 * Action of the broadcast sent with an oilValue extra each time a frame starting 01 02 03
	 * arrives.
	 */
	public static final String INTENT_ACTION = "com.sybtcar.lowpower";
	
	
	
	/**
	 * Screen size in pixels, filled in by onCreate before initlayout sizes every view as a
	 * fraction of it.
	 */
	public static int height=0,width=0;

	
	/**
	 * mlinkcounter is 1 while a link is up, mbtcounter is 1 while the adapter is on, and
	 * mcecounter picks the Chinese (0) or English (1) toasts; being static, they outlive this
	 * activity instance.
	 */
	public static int mlinkcounter=0,mbtcounter=0,mcecounter=0;
	/**
	 * Static, so the connection outlives this activity instance. onResume creates it only when it
	 * is null, and onDestroy clears it.
	 */
	public static BluetoothCarService  mCarService = null;
	
	public static int poweronid=0,brakeid=0,throffid=0,throffid1=0,throffid2=0,throffid3=0,hornid=0,turnid=0;
	public static final String CAR_FALA="falali";
	public static final String CAR_LBJN="shepro";
	public static final String CAR_BMW="bmw";
	public static final String CAR_LANDROVER="landrover";
	public static final String CAR_BENZ="benz";
	public static final String CAR_AUDI="audi";
	public static final String CAR_NAME="carname";
	/**
	 * arg1 values that come with MESSAGE_ROTATEVIEW; each one maps to a CAR_ string that is passed
	 * to SetupActivity under CAR_NAME.
	 */
	public static final int MSG_FALALI=11;
	public static final int MSG_LBJN=10;	
	public static final int MSG_BMW=12;
	public static final int MSG_LANDROVER=13;
	public static final int MSG_BENCHI=14;
	public static final int MSG_OUDI=15;
	/**
	 * Shared sound player, created in onCreate and released and nulled in onDestroy.
	 */
	public static SoundPlay maudio=null;
	RelativeLayout mRelativeLayout=null;
	ImageView micon=null;
	TextView mversion=null;
	ImageButton bt=null,link=null,chinese=null,english=null;
	private RotateView mainView = null;
	ImageButton lbjn=null,bmw=null,oudi=null,benchi=null,landrover=null,falali=null;;
	public String deviceAddress=null;
	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	public BluetoothDevice cardevice = null;
	
	private PowerManager pm=null;
	private PowerManager.WakeLock mWakeLock = null;
	
    /**
     * Counts frames whose value byte is 1; when it reaches 15, mHandler posts a battery
     * notification and resets it to 0.
     */
    private int flag_count=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
		height=dm.heightPixels;
		width=dm.widthPixels;
		Log.i("sybtcar","screenWidth,height--pixels-->"+width+","+height);
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// initlayout has not run yet, so this language choice uses mcecounter as a previous
			// instance left it, or 0 on a first start.
			if(mcecounter==0)
			{
				Toast.makeText(this, "没有蓝牙设备", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			}
		}
		// Bluetooth counts as off when the adapter is missing or disabled.
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
		{
			mbtcounter=0;
		}
		else 
		{
			mbtcounter=1;
		}
		
	    
	    
	    // Registered here and unregistered in onDestroy; the receiver completes connections for
	    // devices that finish pairing after they were picked.
	    IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		registerReceiver(bondStateReceiver, intent);
		
		
		
		maudio = new SoundPlay(10,getApplicationContext());
		
		ButtonListener b = new ButtonListener();
		// initlayout builds mRelativeLayout, so it must run before setContentView; it may also
		// reset mcecounter from the locale.
		initlayout(width,height,b);
		setContentView(mRelativeLayout);
	   pm=(PowerManager) getSystemService(Context.POWER_SERVICE);
	   // A dim-screen wake lock keeps the display on while controlling. It is acquired in onResume
	   // and released in onDestroy; not counted, so that one release lets go of every resume's.
	   mWakeLock=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
	   mWakeLock.setReferenceCounted(false);
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	// While a link is up, Back is swallowed with a toast, so the user has to disconnect
	    	// first; otherwise the screen finishes and the key also goes to the default handling.
	    	if(mlinkcounter==1)
	    	{
	    		Toast.makeText(getApplicationContext(), R.string.toast_bt_disconnect, Toast.LENGTH_LONG).show(); 
	    		return true; 
	    	}
	    	else
	    	{
	    		finish();
	    	}
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bondStateReceiver);
		// The connected thread is cancelled before the service is stopped, and each step checks
		// for null because no service may have been made.
		if(mCarService != null && mCarService.mConnectedThread != null) mCarService.mConnectedThread.cancel();
		if (mCarService != null) mCarService.stop();
		// The stopped service reports to this screen's handler, so the next screen makes its own.
		mCarService = null;
        if(maudio!=null)
		{
			maudio.releaseres();
			maudio=null;
		}
        Log.i("mainActivity","onDestroy-->");
		// One release is enough, because the lock is not reference counted however many times
		// onResume acquired it.
		mWakeLock.release();
	}
	protected void onPause() {
		super.onPause();
		Log.i("mainActivity","onPause-->");
	}
	protected void onResume() {
		// Acquired on every resume; since the lock is not counted, repeated acquires do not stack.
		mWakeLock.acquire();
		Log.i("mainActivity","onResume-->");
		super.onResume();
		// Button images are redrawn from the static counters, because other screens or earlier
		// instances may have changed them.
		if(mbtcounter==0)
		{
			bt.setImageDrawable(getResources().getDrawable(R.drawable.btno));
		}
		else
		{
			bt.setImageDrawable(getResources().getDrawable(R.drawable.btyes));
		}
		if(mlinkcounter==1)
		{
			link.setImageDrawable(getResources().getDrawable(R.drawable.linkyes));
			
		}
		else
		{
			link.setImageDrawable(getResources().getDrawable(R.drawable.linkno));
		}
		
		if(mcecounter==0)
		{
			chinese.setImageDrawable(getResources().getDrawable(R.drawable.chyes));
			english.setImageDrawable(getResources().getDrawable(R.drawable.enno));
			micon.setImageDrawable(getResources().getDrawable(R.drawable.icon_china));
		}
		else
		{
			chinese.setImageDrawable(getResources().getDrawable(R.drawable.chno));
			english.setImageDrawable(getResources().getDrawable(R.drawable.enyes));
			micon.setImageDrawable(getResources().getDrawable(R.drawable.icon_english));
		}
		// A service is made only when none exists, so an open connection survives a return to this
		// screen.
		if (mCarService == null) {
			setupCar();
		}
	}
	protected void onStop() {
		super.onStop();
		Log.i("mainActivity","onStop-->");
		
	}
	/**
	 * Gives the x of a point on an ellipse centred in a w-wide area, with the angle in degrees;
	 * for example a=100, angle=0, w=800 gives 400+100=500.
	 */
	private int calucoordx(int a, float angle, int w)
	{
		return (int) (w/2 + a*Math.cos(angle*Math.PI/180.0));
	}
	/**
	 * Gives the matching y; for example b=50, angle=90, h=600 gives 300+50=350, and the int cast
	 * truncates.
	 */
	private int calucoordy(int b, float angle, int h)
	{
		return (int) (h/2 + b*Math.sin(angle*Math.PI/180.0));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The address comes from DeviceListActivity. An unpaired device gets createBond, which
		// returns before pairing ends, so the bonded check below usually passes only for devices
		// that were already paired. New pairings connect through bondStateReceiver instead.
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				deviceAddress = data.getExtras()
						.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				cardevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);

				// If createBond throws, the stack trace is printed and control still reaches the
				// bonded check below.
				if(cardevice.getBondState() == BluetoothDevice.BOND_NONE)
				{
					try {
						createBond(cardevice.getClass(),cardevice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if(cardevice.getBondState() == BluetoothDevice.BOND_BONDED)
				{
					// setupCar makes a new service tied to this screen's mHandler, replacing any
					// service already held, before connecting.
					setupCar();
					if(mCarService!=null && cardevice!=null) mCarService.connect(cardevice);
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// Refusing to enable Bluetooth finishes the activity.
			if (resultCode == Activity.RESULT_OK) {
				mbtcounter=1;
				bt.setImageDrawable(getResources().getDrawable(R.drawable.btyes));
			} else {
				mbtcounter=0;
				bt.setImageDrawable(getResources().getDrawable(R.drawable.btno));
				finish();
			}
		}
	}
	
	private void setupCar() {
        mCarService = new BluetoothCarService(this, mHandler);
	}
	/**
	 * Builds every view in code, sized from w and h. On a 1280x720 screen, bt and link are each
	 * 106x90 at the bottom left, with link offset by 106+10 so that it sits to the right of bt.
	 * RotateView is 1066x540, lifted by 90 to clear that button row.
	 */
	public void initlayout(int w,int h,ButtonListener btn)
	{
		mRelativeLayout=new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		Drawable dr=getResources().getDrawable(R.drawable.back1);
		mRelativeLayout.setBackgroundDrawable(dr);
		
		micon=new ImageView(this);
		micon.setImageDrawable(getResources().getDrawable(R.drawable.icon_china));
		RelativeLayout.LayoutParams mLayoutParamsicon =  new RelativeLayout.LayoutParams(
                w/16 , h/8);
		mLayoutParamsicon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsicon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsicon.topMargin=10;
		mLayoutParamsicon.leftMargin=10;
		mRelativeLayout.addView(micon, mLayoutParamsicon);
		mversion=new TextView(this);
		mversion.setText(getResources().getString(R.string.version_name));
		mversion.setTextColor(Color.WHITE);
		mversion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		RelativeLayout.LayoutParams mLayoutParamsversion =  new RelativeLayout.LayoutParams(
                w/12 , h/12);
		mLayoutParamsversion.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParamsversion.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamsversion.rightMargin=10;
		mLayoutParamsversion.bottomMargin=10;
		mRelativeLayout.addView(mversion, mLayoutParamsversion);
		bt=new ImageButton(this);
		bt.setImageDrawable(getResources().getDrawable(R.drawable.btno));
		bt.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamsbt =  new RelativeLayout.LayoutParams(
                w/12 , h/8);
		mLayoutParamsbt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParamsbt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsbt.leftMargin=10;
		mLayoutParamsbt.bottomMargin=10;
		bt.setId(BT_ID);
		mRelativeLayout.addView(bt, mLayoutParamsbt);
		bt.setOnTouchListener(btn);
		link=new ImageButton(this);
		link.setImageDrawable(getResources().getDrawable(R.drawable.linkno));
		link.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamslink =  new RelativeLayout.LayoutParams(
                w/12 , h/8);
		mLayoutParamslink.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParamslink.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamslink.leftMargin=w/12+10;
		mLayoutParamslink.bottomMargin=10;
		link.setId(LINK_ID);
		mRelativeLayout.addView(link, mLayoutParamslink);
		link.setOnTouchListener(btn);
		chinese=new ImageButton(this);
		chinese.setImageDrawable(getResources().getDrawable(R.drawable.chno));
		chinese.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamsch =  new RelativeLayout.LayoutParams(
                w/12 , h/8);
		mLayoutParamsch.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamsch.rightMargin=w/12+20;
		mLayoutParamsch.topMargin=10;
		chinese.setId(CH_ID);
		mRelativeLayout.addView(chinese, mLayoutParamsch);
		chinese.setOnTouchListener(btn);
		// A locale country of CN selects Chinese and US selects English; any other country leaves
		// mcecounter as it was, and onResume redraws the images from it.
		if(getConfigurationCountry(this).equals("CN"))
		{
			chinese.setImageDrawable(getResources().getDrawable(R.drawable.chyes));
			mcecounter=0;
		}
		
		
		english=new ImageButton(this);
		english.setImageDrawable(getResources().getDrawable(R.drawable.enno));
		english.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamsen =  new RelativeLayout.LayoutParams(
                w/10 , h/8);
		mLayoutParamsen.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamsen.rightMargin=10;
		mLayoutParamsen.topMargin=10;
		english.setId(EN_ID);
		mRelativeLayout.addView(english, mLayoutParamsen);
		english.setOnTouchListener(btn);
		if(getConfigurationCountry(this).equals("US"))
		{
			english.setImageDrawable(getResources().getDrawable(R.drawable.enyes));
			mcecounter=1;
		}
		// RotateView gets mHandler so that it can post MESSAGE_ROTATEVIEW when a car is picked.
		mainView = new RotateView(getApplication(),mHandler);
		RelativeLayout.LayoutParams mLayoutParams_mainView = new RelativeLayout.LayoutParams(
				w*5/6,
				h*3/4);
		mLayoutParams_mainView.addRule(RelativeLayout.ALIGN_LEFT);
		mLayoutParams_mainView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParams_mainView.leftMargin = w/12;
		mLayoutParams_mainView.bottomMargin = h/8;
		mRelativeLayout.addView(mainView, mLayoutParams_mainView);
		
	}
	/**
	 * Handles touches for all four buttons. The bt and link buttons play a sound on every touch
	 * event, but each button acts only on ACTION_UP. Returning false leaves the event to the
	 * button's own handling.
	 */
	class ButtonListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId()==BT_ID)
			{
				maudio.playSound(16,  maudio.getvol(), 0);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(mbtcounter==0)
					{
						// If mbtcounter is 0 but the adapter is already enabled, nothing happens.
						if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
						}
					}
					else
					{
						// The adapter is switched off directly, without asking the user.
						mbtcounter=0;
						mBluetoothAdapter.disable();
						bt.setImageDrawable(getResources().getDrawable(R.drawable.btno));
					}
				}
			}
			if(v.getId()==LINK_ID)
			{
				maudio.playSound(16,  maudio.getvol(), 0);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(mlinkcounter==0)
					{
						if(mbtcounter==1)
						{   
							
							Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
							startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
						}
						else
						{
							if(mcecounter==0)
							{
								Toast.makeText(getApplicationContext(), "蓝牙设备未打开！", Toast.LENGTH_SHORT).show(); 
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Bluetooth is closed !", Toast.LENGTH_SHORT).show(); 
							}
						}
						}
					else
					{
						// Dropping the link cancels the connected thread and resets the link state
						// and image here, without waiting for a message from the service.
						mCarService.mConnectedThread.cancel();
						mlinkcounter=0;
						link.setImageDrawable(getResources().getDrawable(R.drawable.linkno));
					}
				}
			}
			if(v.getId()==CH_ID)
			{
				// Switching to Chinese sets mcecounter to 0, which later toasts read.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mcecounter=0;
					chinese.setImageDrawable(getResources().getDrawable(R.drawable.chyes));
					english.setImageDrawable(getResources().getDrawable(R.drawable.enno));
					micon.setImageDrawable(getResources().getDrawable(R.drawable.icon_china));
				}
			}
			if(v.getId()==EN_ID)
			{
				// Switching to English sets mcecounter to 1.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mcecounter=1;
					chinese.setImageDrawable(getResources().getDrawable(R.drawable.chno));
					english.setImageDrawable(getResources().getDrawable(R.drawable.enyes));
					micon.setImageDrawable(getResources().getDrawable(R.drawable.icon_english));
				}
			}
			return false;
		}
		
	}
	/**
	 * Returns the locale's country code. initlayout compares it with CN and US.
	 */
	public String getConfigurationCountry(Context con) {
		// Reads the country from the current configuration's locale.
		return con.getResources().getConfiguration().locale.getCountry();
	}
	
	
	// createBond/removeBond are hidden BluetoothDevice APIs, invoked via reflection
	private boolean createBond(Class btClass, BluetoothDevice btDevice)
	throws Exception {
		// getMethod throws when the device class lacks the method, and that exception goes to the
		// caller; the Boolean that invoke returns is unboxed.
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}
	
	@SuppressWarnings("unused")
	private boolean removeBond(Class  btClass,BluetoothDevice btDevice)
		throws Exception
	{
		Method removeBondMethod = btClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}
	
	
	/**
	 * Whatever device the intent names, BOND_BONDED connects cardevice, the device last picked in
	 * onActivityResult.
	 */
	private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					BluetoothDevice device = null;
					Bundle b = intent.getExtras();
					b.keySet().toArray();
					if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
						device = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		                switch (device.getBondState()) {
						case BluetoothDevice.BOND_BONDING:
							break;
						case BluetoothDevice.BOND_BONDED:
							if(cardevice!=null) 
							{
								mCarService.connect(cardevice);
							}
							break;
						case BluetoothDevice.BOND_NONE:
						default:
							break;
						}
					}
				}
			};
			/**
			 * Runs on the main thread, so it may update views for messages that the service and
			 * RotateView post.
			 */
			private final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_READ:
						byte[] readBuf = (byte[]) msg.obj;
						// A frame of 01 02 03 carries a value in its fourth byte, masked to 0 to
						// 255; for example byte 0xC8 (-56) becomes 200.
						if(readBuf[0]==0x01&&readBuf[1]==0x02&&readBuf[2]==0x3)
							{
							Intent intent_oilValue = new Intent(INTENT_ACTION);
							int b = (readBuf[3]&0xff);
							intent_oilValue.putExtra("oilValue", b);
							MainActivity.this.sendBroadcast(intent_oilValue);
							Log.i("sybtcar", "send--oilValue-->"+b);
							// Frames with value 1 need not be consecutive to count; on the
							// fifteenth, notification id 1 is posted, replacing any earlier alarm
							// with that id.
							if(readBuf[3]==1)
							{
								flag_count=flag_count+1;
								if(flag_count==15){
									NotificationManager manager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
									Notification notification = new Notification(R.drawable.ic_launcher,"Battery voltage alarm",System.currentTimeMillis());
									notification.setLatestEventInfo(getApplicationContext(), "Battery Alarm", "Battery voltage is lower,please charge right now.",
											PendingIntent.getActivity(MainActivity.this, 0, new Intent(MainActivity.this, MainActivity.class), 0)); 
									notification.flags |= Notification.FLAG_AUTO_CANCEL; 
									notification.defaults |= Notification.DEFAULT_SOUND;
									manager.notify(1, notification); 
									flag_count=0;
								}
							}
							}
						break;
					case MESSAGE_WRITE:
						break;
					case MESSAGE_DEVICE_NAME:
						// A device name means the connection succeeded, so the link is marked up
						// and its image is switched.
						maudio.playSound(15,  maudio.getvol(), 0);
						mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
						
						if(mcecounter==0)
						{
							Toast.makeText(getApplicationContext(), "已经连接蓝牙 " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Connected to "+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
						}
						mlinkcounter=1;
						link.setImageDrawable(getResources().getDrawable(R.drawable.linkyes));
						
						break;
					case MESSAGE_TOAST:
						// Every MESSAGE_TOAST is treated as a lost link. arg1 values 100 and 101
						// add a fixed Chinese toast before the message's own text.
						if(msg.arg1==100)
						{
						  Toast.makeText(getApplicationContext(), "蓝牙。。读异常。。。。。断开连接", Toast.LENGTH_LONG).show();
						}
						if(msg.arg1==101)
						{
						  Toast.makeText(getApplicationContext(),  "蓝牙。。写异常。。。。。断开连接", Toast.LENGTH_LONG).show();
						}
						maudio.playSound(15,  maudio.getvol(), 0);
						String tempstr = msg.getData().getString(TOAST);
						mlinkcounter=0;
						link.setImageDrawable(getResources().getDrawable(R.drawable.linkno));
						Toast.makeText(getApplicationContext(), tempstr, Toast.LENGTH_SHORT).show();;
						break;
					case MESSAGE_ROTATEVIEW:
						maudio.playSound(17,  maudio.getvol(), 0);
						// Cars open SetupActivity only while linked; an arg1 that matches no MSG_
						// value does nothing.
						if(mlinkcounter==1)
						{
							if(msg.arg1==MSG_LBJN) {
								 Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								  i1.putExtra(CAR_NAME, CAR_LBJN);
								  startActivity(i1);
							}
							if(msg.arg1==MSG_FALALI) {
								Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								i1.putExtra(CAR_NAME, CAR_FALA);
								startActivity(i1);
								}
							if(msg.arg1==MSG_BMW) {
								Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								i1.putExtra(CAR_NAME, CAR_BMW);
								startActivity(i1);
							}
							if(msg.arg1==MSG_LANDROVER) {
								Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								i1.putExtra(CAR_NAME, CAR_LANDROVER);
								startActivity(i1);
							}
							if(msg.arg1==MSG_BENCHI) {
								Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								i1.putExtra(CAR_NAME, CAR_BENZ);
								startActivity(i1);
							}
							if(msg.arg1==MSG_OUDI) {
								Intent i1 = new Intent(MainActivity.this, SetupActivity.class);  
								i1.putExtra(CAR_NAME, CAR_AUDI);
								startActivity(i1);
							}
						}else{
							if(mcecounter==0){
								Toast.makeText(getApplicationContext(), "设备未连接", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "Bluetooth is disconnected", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
				}
			};
	
			
}
