/*
 * Turns multitouch on a drawn steering wheel, throttle slider, gear slider and buttons into a
 * 16-byte control frame, written to MainActivity.mCarService every 30 ms, and animates the
 * dashboard pointers, blinks the lamps and plays sounds through MainActivity.maudio. onTouchEvent
 * first builds the hit rectangles through Init, then routes each pointer by id through
 * dispatchDownEvent, dispatchMoveEvent and dispatchUpEvent to touch. touch updates shared fields
 * such as powerState, stopState, gearshiftValue, acceleratorValue and angleValue. MyTimerTask
 * reads those fields on a Timer thread to build each frame, while MyTimerT on the same Timer
 * drives sounds and posts blink messages that MyHandler applies on the main thread. onResume
 * starts the timer and onPause cancels it and sends one neutral frame; a "com.sybtcar.lowpower"
 * broadcast carries a fuel value that turns the fuel gauge pointer.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class FifthActivity extends Activity{
	/**
	 * Static, so it is shared by every instance of the activity; while it is 0 the next touch
	 * rebuilds the hit rectangles in Init, and onPause sets it back to 0.
	 */
	static int			viewsInitialized 		= 0;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	float slideValue;
	private TextView textView = null;
	int [] loc = {0, 0};
	private int widthScreen = 0;
	private int heightScreen = 0;

	private RelativeLayout 	relativeLayout		= null;
	
	private ImageView 		iv_wheel 			= null;
	private ImageView 		iv_oil 				= null;
	private ImageView 		iv_machine 			= null;
	private ImageView 		iv_speed 			= null;
	private ImageView 		iv_turn 			= null;
	private ImageView 		iv_danger 			= null;
	private ImageView 		iv_farlamp 			= null;
	private ImageView 		iv_oilindicator 	= null;
	
	private ImageView 		iv_gearshift 		= null;
	private ImageView 		iv_gearshiftp 		= null;
	private ProcessView 	iv_accelerator 		= null;
	private ImageView 		iv_acceleratorp 	= null;
	
	private ImageView 		iv_r 				= null;
	private ImageView 		iv_n 				= null;
	private ImageView 		iv_d 				= null;
	private ImageView 		iv_p 				= null;
	
	private ImageView 		iv_oilp 			= null;
	private ImageView 		iv_machinep 		= null;
	private ImageView 		iv_speedp			= null;
	
	//常量
	private final int   ID_STOP     		= 1;
	/**
	 * View ids set with setId; the RelativeLayout rules in iniLayout refer to them and touch tells
	 * controls apart by them, so each value must stay distinct.
	 */
	private final int   ID_UP    	 		= 2;
	private final int   ID_POWER    		= 3;
	private final int   ID_ALARMBUT			= 4;
	private final int   ID_FARLAMPBTN		= 5;
	private final int   ID_HORN      		= 6;
	private final int   ID_RBTN      		= 7;
	private final int   ID_LBTN      		= 8;

	private final int 	ID_GEARSHIFT		= 9;
	private final int 	ID_GEARSHIFTP		= 10;
	private final int	ID_ACCELERATOR		= 11;
	private final int	ID_ACCELERATORP		= 12;

	private final int 	ID_WHEEL 			= 13;
	private final int 	ID_TURN				= 14;
	private final int 	ID_ALARM			= 15;
	private final int 	ID_FARLAMP			= 16;
	private final int 	ID_TANK				= 17;
	private final int 	ID_R				= 18;
	private final int 	ID_N				= 19;
	private final int 	ID_D				= 20;
	private final int 	ID_P				= 21;

	/**
	 * Gear, power and stop states are compared by value only, so any distinct numbers work; 100 to
	 * 106 keep them apart from the message codes below.
	 */
	private final int	GEARSHIFT_R			= 100;
	private final int	GEARSHIFT_N			= 101; 
	private final int	GEARSHIFT_D			= 102;
	
	private final int	POWER_ON			= 103; 
	private final int	POWER_OFF			= 104;
	private final int	STOP_ON				= 105; 
	private final int	STOP_OFF			= 106; 

	/**
	 * Passed as Message.what to MyHandler; what 0, used by sendMsg(0, 0), falls into its final
	 * else branch, which clears the lamps.
	 */
	private final int 	MSG_TURN_LEFT		= 107;
	private final int 	MSG_TURN_RIGHT		= 108;
	private final int 	MSG_OIL_LOWERVALUE	= 109;
	private final int   MSG_ALERT       	= 110;
	private final int   MSG_DISCONNECT  	= 111;
	
	//按键定义
	private ImageView   imgBut_stop     	= null;
	private ImageView   imgBut_up       	= null;
	private ImageView   imgBut_power    	= null;
	private ImageView   imgBut_alarmbtn   	= null;
	private ImageView   imgBut_farlampbtn  	= null;
	private ImageView   imgBut_horn      	= null;	
	private ImageView   imgBut_left   		= null;
	private ImageView   imgBut_right 		= null;
	/**
	 * Filled in Init with the turn buttons' screen positions before any rotation; the wheel code
	 * subtracts them from the screen centre to get each button's pivot offset.
	 */
	private int imgBut_left_posetion[] 		= new int[2];
	private int imgBut_right_posetion[] 	= new int[2];

	//位置定义
	private int acceleratorp_posetion_ini[] = new int[2];
	private int gearshiftp_position_ini[] 	= new int[2];
	/**
	 * Screen-y limits of the throttle track, set in iniLayout: accelerator_min is the bottom end
	 * (zero throttle) and accelerator_max the top end, so min is the larger number.
	 */
	private int accelerator_min 			= 0;
	private int accelerator_max 			= 0;
	private int acceleratorpH 				= 0;
	private int acceleratorpW 				= 0;
	/**
	 * Screen-y span of the gear track that the gear snapping in touch compares the thumb's top
	 * against.
	 */
	private int gearshift_top 				= 0;
	private int gearshift_bottom 			= 0;
	private int gearshiftpH 				= 0;
	private int gearshiftpW 				= 0;

	//数据定义
	private int gearshiftValue 				= GEARSHIFT_N;
	private int acceleratorValue 			= 0;
	/**
	 * Steering angle in degrees, set in touch within -30 to 30, negative for left; MyTimerTask
	 * turns it into frame byte 10 and MyTimerT into blinker messages.
	 */
	private int angleValue 					= 0;
	private int centerX 					= 0;
	private int centerY 					= 0;
	public int oldAngle 					= 0;//原来角度
	public int newAngle 					= 0;//新角度
	
	//机器值定义
	private final int MIN_ANGLE				= 0;    
	private final int MAX_ANGLE				= 240;
	/**
	 * Steering byte for frame byte 10; 0x80 means straight ahead.
	 */
	private int directionvalue 				= 0x80;
	private int powerState 					= POWER_OFF;
	private int stopState 					= STOP_OFF;
	/**
	 * These lamp, horn and turn-button states are 0 for off and 1 for on; both timer tasks read
	 * them from the Timer thread.
	 */
	private int alarmState 					= 0;
	private int farlampState 				= 0;
	private int hornState 					= 0;
	private int rightButState 				= 0;
	private int leftButState 				= 0;
	private MyTimerT myTimerT 				= null;
	/**
	 * Frame layout as filled in this class: bytes 0 and 15 hold the length 16, byte 1 the command,
	 * byte 10 steering, bytes 11 and 12 flag bits, byte 13 throttle and byte 14 a fixed value.
	 * Bytes 2 to 9 are never written and stay 0. Both the Timer thread and onPause write this
	 * array, each while holding its lock, so neither sends a frame the other is building.
	 */
	private byte senddata[] 				= new byte[16];//定义要发送的数据 

	private int num_temp 					= 0;
	private boolean flag_temp 				= true;
	//接收广播
	private MyBroadcastReceiver myReceiver  = null;  
    /**
     * Built by the field initializer while the activity is constructed on the main thread, so its
     * messages are handled there, where views may be changed.
     */
    private MyHandler myHandler 			= new MyHandler();  
    /**
     * Last raw value from the fuel broadcast; MyTimerT blinks the fuel lamp only while it equals
     * exactly 1.
     */
    private int oilValue_temp				= 0;
	private boolean flag_power 				= false;
    private Dialog dialog 					= null;
    /**
     * Title, message and button text, indexed 0 to 2 by getDialogMarkString; english holds the
     * same three entries in the same order.
     */
    private String[] chinese 				= {"提示：", "请确认蓝牙是否连接", "确定"};
    private String[] english 				= {"prompt :", "Please ensure bluetooth is connected !", " Yes"};
    //车类型
    private String carName					= "";
	
	//方向盘按下位置是否在屏幕右半边
	boolean 		downOnRightHalf			= false;
	//手指接触屏幕的位置(X,Y)
	int 			downX					= 0;
	int 			downY					= 0;
	//老的方向灯角度
	int 			oldAngle_left_light		= 0;
	/**
	 * Start angles for the next rotation animations, so each animation step continues from where
	 * the previous one left the view.
	 */
	int 			oldAngle_right_light	= 0;
	//老的方向盘角度
	int		 		oldAngle_wheel			= 0;
	//老的喇叭角度
	int 			oldAngle_horn			= 0;
	//老的转速表角度
	int 			oldAngle_machinep		= 0;
	//老的车速表角度
	int 			oldAngle_speedp			= 0;
	
	/**********************************************     多点触摸            **********************************************/
	protected int 			MAX_CONTROL			= 11;//控件的个数
	protected int[] 		viewLocation 		= new int[2];
	/**
	 * Pointer id bound to each control index, or -1 when no finger holds it; the indexes match
	 * viewControl and rectControl as Init fills them.
	 */
	protected int[] 		select 				= new int[MAX_CONTROL];
	/**
	 * Screen-space hit areas; index 5, the horn, takes precedence over every other control when a
	 * finger goes down on it.
	 */
	protected Rect[] 		rectControl 		= new Rect[MAX_CONTROL];
	protected View[] 		viewControl 		= new View[MAX_CONTROL];

	// 声音控制
	private boolean 		flag_voice_add 		= false;
	/**
	 * Each flag blocks its sound from playing again until the opposite one fires; the acceleration
	 * branch clears the reduce flag and the reduce branch clears the add flag.
	 */
	private boolean 		flag_voice_reduce 	= false;

	// 角度转动效果
	public RotateAnimation 	rotateAnimationViewOfSelf 		= null;
	public RotateAnimation 	rotateAnimationViewOfParent 	= null;

	/**
	 * Throttle value at the previous throttle event, compared in touch to choose between the
	 * rising and falling sounds.
	 */
	int 					oldthroff			= 0;
	int 					dthroff        		= 0;
	/**
	 * Blink phase for MyTimerT, cycling 1, 2, 1, 2; MyHandler lights lamps on 1 and darkens them
	 * on 2.
	 */
	int 					count				= 0;
	
	//低速音效状态
	private final int PLAY_VOICE_LOW = 0;
	private final int PAUSE_VOICE_LOW = 1;
	private final int RESUME_VOICE_LOW = 2;
	/**
	 * Idle sound state: PLAY makes MyTimerT start the looping sound, RESUME makes it resume the
	 * paused stream, and after either it becomes PAUSE, meaning nothing to do.
	 */
	private int flag_voice_low = PLAY_VOICE_LOW;
	
	/**
	 * Order matters here: the window feature must be requested before setContentView, and carName
	 * must be read before iniLayout, which picks the horn images by it.
	 */
	protected void onCreate(Bundle savedInstanceState){ 		
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//获得屏幕的宽、高
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		widthScreen = displayMetrics.widthPixels;
		heightScreen = displayMetrics.heightPixels;
    
		// The starting intent must carry extras with a "carname" string; without it carName stays
		// null and carName.equals in iniLayout throws NullPointerException.
		carName = getIntent().getExtras().getString("carname");
	    iniLayout(widthScreen, heightScreen);
	    setContentView(relativeLayout, new LinearLayout.LayoutParams(
				widthScreen, 
				heightScreen * 3 / 2));
	    
	    // Registered in onCreate and unregistered in onDestroy, so fuel broadcasts still arrive
	    // while the activity is paused; the receiver itself ignores them unless power is on.
	    if(myReceiver == null){  
	         myReceiver = new MyBroadcastReceiver();  
	          IntentFilter intentfilter = new IntentFilter("com.sybtcar.lowpower");  
	           registerReceiver(myReceiver, intentfilter);  
	    	}  
	}
	
	protected void onDestroy(){
		super.onDestroy();
		
		if(myReceiver != null){  
	         unregisterReceiver(myReceiver);  
	      }
	}
	
	/**
	 * Silences all eight sound streams, cancels the Timer, which also drops any MyTimerT scheduled
	 * on it, and writes one last frame with straight steering, no flag bits and zero throttle.
	 */
	protected void onPause(){
		super.onPause();
		// Makes the first touch after the next resume run Init again, reading fresh screen
		// positions.
		viewsInitialized = 0;
		
		//停止声音
        if(MainActivity.maudio != null){
        	for(int i=0; i<8; i++){
        		MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[i]);
        	}
        }
		
		//关闭定时器
		mTimer.cancel();
		mTimerTask.cancel();
		// onResume creates new ones, since a cancelled Timer cannot accept new tasks.
		mTimer = null;
		mTimerTask = null;
		
		//默认数值
		synchronized (senddata) {
		// Same neutral values that MyTimerTask sends while power is off.
		senddata[10] = (byte) 0x80;
		senddata[11] = 0;
		senddata[12] = 0;
		senddata[13] = 0;
		senddata[0] = (byte)senddata.length;        //包头
		senddata[1] = (byte)0xA0;                   //命令  0xA0遥感命令
		senddata[14] = 0x5F;                        //校验1
		senddata[15] = (byte)senddata.length;       //包尾
		MainActivity.mCarService.write(senddata);
		}
	}
	
	//*****************UI************************
	private void iniLayout(int w, int h){
		// Every size and margin comes from the screen size w and h in pixels, so the layout scales
		// with the display; on a 1280 x 720 screen the side buttons are w / 12 = 106 px square.
		relativeLayout = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(w, h);
		relativeLayout.setLayoutParams(mLayoutParam);
		Drawable dr = getResources().getDrawable(R.drawable.back3);
		relativeLayout.setBackgroundDrawable(dr);
		
		textView = new TextView(this);
		RelativeLayout.LayoutParams mLayoutParamTest = new RelativeLayout.LayoutParams(w/12, w/12);
		mLayoutParamTest.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamTest.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamTest.rightMargin = 150;
		mLayoutParamTest.topMargin = 5;
		textView.setText("电量");
		textView.setVisibility(View.GONE);
		relativeLayout.addView(textView, mLayoutParamTest);
		
		//创建浮空图层图
		iv_oil = new ImageView(this);
		// Each gauge is a dial image with a pointer image of the same size stacked at the same
		// margins; only the pointer is rotated by rotateViewOfSelf later.
		iv_oil.setImageDrawable(getResources().getDrawable(R.drawable.oilno));
		RelativeLayout.LayoutParams mLayoutParamsoil = new RelativeLayout.LayoutParams(h * 3 / 20, h * 3 / 20);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsoil.topMargin = h / 4;
		mLayoutParamsoil.leftMargin = w / 2 - h * 9 / 20;
		relativeLayout.addView(iv_oil, mLayoutParamsoil);
		iv_oilp = new ImageView(this); 
		iv_oilp.setImageDrawable(getResources().getDrawable(R.drawable.oilpointer));
		iv_oilp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamoilp = new RelativeLayout.LayoutParams(h * 3 / 20, h * 3 / 20);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamoilp.topMargin = h / 4;
		mLayoutParamoilp.leftMargin = w / 2 - h * 9 / 20;
		relativeLayout.addView(iv_oilp, mLayoutParamoilp);
		
		iv_machine = new ImageView(this);
		iv_machine.setImageDrawable(getResources().getDrawable(R.drawable.machineno));
		RelativeLayout.LayoutParams mLayoutParammachine = new RelativeLayout.LayoutParams(h / 4, h / 4);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachine.topMargin = h / 11;
		mLayoutParammachine.leftMargin = w / 2 - h * 3 / 10;
		relativeLayout.addView(iv_machine, mLayoutParammachine);
		iv_machinep = new ImageView(this); 
		iv_machinep.setImageDrawable(getResources().getDrawable(R.drawable.machinepointer));
		iv_machinep.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParammachinep = new RelativeLayout.LayoutParams(h / 4, h / 4);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachinep.topMargin = h / 11;
		mLayoutParammachinep.leftMargin = w / 2 - h * 3 / 10;
		relativeLayout.addView(iv_machinep, mLayoutParammachinep);
		
		iv_speed = new ImageView(this);
		iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.speedno));
		RelativeLayout.LayoutParams mLayoutParamspeed = new RelativeLayout.LayoutParams(h / 4, h / 4);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeed.topMargin = h / 11;
		mLayoutParamspeed.leftMargin = w / 2 +h / 20;
		relativeLayout.addView(iv_speed, mLayoutParamspeed);

		iv_speedp = new ImageView(this); 
		iv_speedp.setImageDrawable(getResources().getDrawable(R.drawable.speedpointer));
		iv_speedp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamspeedp = new RelativeLayout.LayoutParams(h / 4, h / 4);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeedp.topMargin = h / 11;
		mLayoutParamspeedp.leftMargin = w / 2 + h / 20;
		relativeLayout.addView(iv_speedp, mLayoutParamspeedp);
		 
		//方向盘
		iv_wheel = new ImageView(this);
		iv_wheel.setImageDrawable(getResources().getDrawable(R.drawable.wheel));
		// The wheel is 6/5 of the screen height and shifted up by h / 10; Init later uses its
		// on-screen box, stretched to the screen bottom, as the steering hit area.
		RelativeLayout.LayoutParams mLayoutParamsicon = new RelativeLayout.LayoutParams(h * 6 / 5, h * 6 / 5);
		mLayoutParamsicon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamsicon.topMargin = -h / 10;
		iv_wheel.setId(ID_WHEEL);
		relativeLayout.addView(iv_wheel, mLayoutParamsicon);
		
		//方向灯左右按键
		imgBut_left = new ImageView(this);
		imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
		RelativeLayout.LayoutParams mLayoutParamlbtn = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Left and right turn buttons sit mirrored at (w - h) / 2 + h / 8 from their edges; Init
		// records these spots as the base for their orbit around the screen centre.
		mLayoutParamlbtn.leftMargin = (w - h) / 2 + h / 8;
		mLayoutParamlbtn.topMargin = h / 2 - w / 16;
		imgBut_left.setId(ID_LBTN);
		relativeLayout.addView(imgBut_left, mLayoutParamlbtn);
		imgBut_right = new ImageView(this);
		imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
		RelativeLayout.LayoutParams mLayoutParamrbtn = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamrbtn.rightMargin = (w - h) / 2 + h / 8;
		mLayoutParamrbtn.topMargin = h / 2 - w / 16;
		imgBut_right.setId(ID_RBTN);
		relativeLayout.addView(imgBut_right, mLayoutParamrbtn);
		iv_turn = new ImageView(this);
		iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
		iv_turn.setId(ID_TURN);
		RelativeLayout.LayoutParams mLayoutParamturn = new RelativeLayout.LayoutParams(h / 12, h / 12);
		mLayoutParamturn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamturn.topMargin = h / 22;
		relativeLayout.addView(iv_turn, mLayoutParamturn);
		iv_danger = new ImageView(this);
		iv_danger.setImageDrawable(getResources().getDrawable(R.drawable.dangerno));
		iv_danger.setId(ID_ALARM);
		RelativeLayout.LayoutParams mLayoutParamdanger = new RelativeLayout.LayoutParams(h / 23, h / 23);
		// The lamps are chained with relative rules: danger below the turn lamp, far lamp right of
		// danger, fuel lamp below the far lamp, and the gear letters around the fuel lamp; each
		// rule needs the referenced view's id to be set already.
		mLayoutParamdanger.addRule(RelativeLayout.ALIGN_LEFT, ID_TURN);
		mLayoutParamdanger.addRule(RelativeLayout.BELOW, ID_TURN);
		relativeLayout.addView(iv_danger, mLayoutParamdanger);
		iv_farlamp = new ImageView(this);
		iv_farlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampno));
		iv_farlamp.setId(ID_FARLAMP);
		RelativeLayout.LayoutParams mLayoutParamfarlamp = new RelativeLayout.LayoutParams(h / 23, h / 23);
		mLayoutParamfarlamp.addRule(RelativeLayout.RIGHT_OF, ID_ALARM);
		mLayoutParamfarlamp.addRule(RelativeLayout.ALIGN_TOP, ID_ALARM);
		mLayoutParamfarlamp.leftMargin = 5;
		relativeLayout.addView(iv_farlamp, mLayoutParamfarlamp);
		
		iv_oilindicator = new ImageView(this);
		iv_oilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
		iv_oilindicator.setId(ID_TANK);
		RelativeLayout.LayoutParams mLayoutParamoilindicator = new RelativeLayout.LayoutParams(h / 21, h / 21);
		mLayoutParamoilindicator.addRule(RelativeLayout.ALIGN_LEFT, ID_FARLAMP);
		mLayoutParamoilindicator.addRule(RelativeLayout.BELOW, ID_FARLAMP);
		mLayoutParamoilindicator.topMargin = 5;
		relativeLayout.addView(iv_oilindicator, mLayoutParamoilindicator);
		
		iv_r = new ImageView(this);
		iv_r.setImageDrawable(getResources().getDrawable(R.drawable.rno));
		iv_r.setId(ID_R);
		RelativeLayout.LayoutParams mLayoutParamr = new RelativeLayout.LayoutParams(h / 22, h / 22);
		mLayoutParamr.addRule(RelativeLayout.LEFT_OF, ID_TANK);
		mLayoutParamr.addRule(RelativeLayout.ALIGN_BOTTOM, ID_TANK);
		mLayoutParamr.addRule(RelativeLayout.ALIGN_LEFT, ID_ALARM);
		relativeLayout.addView(iv_r, mLayoutParamr);
		iv_n = new ImageView(this);
		iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nno));
		iv_n.setId(ID_N);
		RelativeLayout.LayoutParams mLayoutParamn = new RelativeLayout.LayoutParams(h / 22, h / 22);
		mLayoutParamn.addRule(RelativeLayout.BELOW, ID_R);
		mLayoutParamn.addRule(RelativeLayout.ALIGN_LEFT, ID_R);
		relativeLayout.addView(iv_n, mLayoutParamn);
		iv_d = new ImageView(this);
		iv_d.setImageDrawable(getResources().getDrawable(R.drawable.dno));
		iv_d.setId(ID_D);
		RelativeLayout.LayoutParams mLayoutParamd = new RelativeLayout.LayoutParams(h / 22, h / 22);
		mLayoutParamd.addRule(RelativeLayout.ALIGN_LEFT, ID_N);
		mLayoutParamd.addRule(RelativeLayout.BELOW, ID_N);
		relativeLayout.addView(iv_d, mLayoutParamd);
		iv_p = new ImageView(this);
		iv_p.setImageDrawable(getResources().getDrawable(R.drawable.pno));
		iv_p.setId(ID_P);
		RelativeLayout.LayoutParams mLayoutParamp = new RelativeLayout.LayoutParams(h / 22, h / 22);
		mLayoutParamp.addRule(RelativeLayout.BELOW, ID_TANK);
		mLayoutParamp.addRule(RelativeLayout.ALIGN_LEFT, ID_TANK);
		mLayoutParamp.topMargin = 10;
		relativeLayout.addView(iv_p, mLayoutParamp);
		
		//急停,启动
		imgBut_stop = new ImageView(this);
		imgBut_stop.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopno));
		RelativeLayout.LayoutParams mLayoutParamstop = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamstop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamstop.rightMargin = 5;
		// Stop and alarm buttons are placed w / 12 + 5 px above the bottom edge, so they sit 5 px
		// above it.
		mLayoutParamstop.topMargin = h - w / 12 - 5;
		imgBut_stop.setId(ID_STOP);
		relativeLayout.addView(imgBut_stop, mLayoutParamstop);
		imgBut_up = new ImageView(this);
		imgBut_up.setImageDrawable(getResources().getDrawable(R.drawable.upno));
		RelativeLayout.LayoutParams mLayoutParamup = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamup.rightMargin = 5;
		mLayoutParamup.topMargin = 5;
		imgBut_up.setId(ID_UP);
		relativeLayout.addView(imgBut_up, mLayoutParamup);
		//电门
		imgBut_power = new ImageView(this);
		imgBut_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));
		RelativeLayout.LayoutParams mLayoutParampower = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParampower.leftMargin = 5;
		mLayoutParampower.topMargin = 5;
		imgBut_power.setId(ID_POWER);
		relativeLayout.addView(imgBut_power, mLayoutParampower);
		//报警按键
		imgBut_alarmbtn = new ImageView(this);
		imgBut_alarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
		RelativeLayout.LayoutParams mLayoutParamalarm = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamalarm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamalarm.leftMargin = 5;
		mLayoutParamalarm.topMargin = h - w / 12 - 5;
		imgBut_alarmbtn.setId(ID_ALARMBUT);
		relativeLayout.addView(imgBut_alarmbtn, mLayoutParamalarm);
		//大灯按键
		imgBut_farlampbtn = new ImageView(this);
		imgBut_farlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
		RelativeLayout.LayoutParams mLayoutParamfarlampbtn = new RelativeLayout.LayoutParams(w / 12, w / 12);
		mLayoutParamfarlampbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamfarlampbtn.leftMargin = w / 8 + 5;
		mLayoutParamfarlampbtn.topMargin = h - w / 12 - 5;
		imgBut_farlampbtn.setId(ID_FARLAMPBTN);
		relativeLayout.addView(imgBut_farlampbtn, mLayoutParamfarlampbtn);
		//喇叭
		imgBut_horn = new ImageView(this);
		// The horn image is chosen by carName; a name outside these six leaves the horn without a
		// background, and touch swaps on and off images using the same six names.
		if(carName.equals("shepro")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_off));
		}
		if(carName.equals("falali")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_off_mid));
		}
		if(carName.equals("bmw")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_horn_off_mid));
		}
		if(carName.equals("landrover")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_off_mid));
		}
		if(carName.equals("benz")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_off_mid));
		}
		if(carName.equals("audi")){
			imgBut_horn.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_off_mid));
		}
		RelativeLayout.LayoutParams mLayoutParamhorn = new RelativeLayout.LayoutParams(w / 6, w / 6);
		mLayoutParamhorn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamhorn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamhorn.topMargin = h * 2 / 5; 
		imgBut_horn.setId(ID_HORN);
		relativeLayout.addView(imgBut_horn, mLayoutParamhorn);
		
		//档位背景
		iv_gearshift = new ImageView(this);
		iv_gearshift.setImageDrawable(
				getResources().getDrawable(R.drawable.gearshift));
		// Gear track is w / 6 - w / 10 wide and h / 5 + h / 7 high; on 1280 x 720 that is 85 x 246
		// px from y 240 down to y 486, the span stored in gearshift_top and gearshift_bottom.
		int gearshiftW = w / 6 - w / 10;
		int gearshiftH = h / 5 + h / 7;
		RelativeLayout.LayoutParams mLayoutParamGearshift = new RelativeLayout.LayoutParams(gearshiftW, gearshiftH);
		mLayoutParamGearshift.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamGearshift.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamGearshift.topMargin = h / 3;
		mLayoutParamGearshift.leftMargin = w / 30;
		gearshift_top = h / 3 + 0;
		gearshift_bottom = h / 3 + gearshiftH;
		relativeLayout.addView(iv_gearshift, mLayoutParamGearshift);
		iv_gearshift.setId(ID_GEARSHIFT);
		//档位滑块
		iv_gearshiftp = new ImageView(this);
		iv_gearshiftp.setImageDrawable(getResources().getDrawable(R.drawable.gearshiftp));
		gearshiftpH = w / 6 - w / 10;
		gearshiftpW = w / 6 - w / 9;
		RelativeLayout.LayoutParams mLayoutParamGearshiftp = new RelativeLayout.LayoutParams(gearshiftpW, gearshiftpH);
		mLayoutParamGearshiftp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamGearshiftp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Starts the gear thumb centred on the middle of the track, which is neutral: h / 3 -
		// gearshiftpH / 2 + gearshiftH / 2.
		mLayoutParamGearshiftp.topMargin = h / 6 + h / 6 - gearshiftpH / 2 + gearshiftH / 2;
		mLayoutParamGearshiftp.leftMargin = w / 8 - w / 10;
		relativeLayout.addView(iv_gearshiftp, mLayoutParamGearshiftp);
		iv_gearshiftp.setId(ID_GEARSHIFTP);
		
		//油门背景
		iv_accelerator = new ProcessView(this);
		// ProcessView receives the on and off bitmaps; setRange and setCurrentPos are given
		// screen-y values, with accelerator_min, the track bottom, as the starting position.
		Bitmap fore = BitmapFactory.decodeResource(getResources(), R.drawable.accelerator_on);
		Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.accelerator_off);
		iv_accelerator.setImage(fore, back);
		int accW = w / 6 - w / 10;
		int accH = h / 2 - h / 10;
		// The track spans accH = h / 2 - h / 10 from accTop = h / 5 + h / 10; for h = 720 that is
		// 288 px from y 216 down to y 504, so accelerator_max = 216 and accelerator_min = 504.
		int accTop = h / 5 + h / 10;
		int accRight = h / 20;
		accelerator_min = accTop + accH;
		accelerator_max = accTop;
		RelativeLayout.LayoutParams mLayoutParamAcceleratorOn = new RelativeLayout.LayoutParams(accW, accH);
		mLayoutParamAcceleratorOn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamAcceleratorOn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamAcceleratorOn.topMargin = accTop;
		mLayoutParamAcceleratorOn.rightMargin = accRight;
		relativeLayout.addView(iv_accelerator, mLayoutParamAcceleratorOn);
		iv_accelerator.setRange(accelerator_min, accelerator_max);
		iv_accelerator.setCurrentPos(accelerator_min);

		//油门滑块
	    iv_acceleratorp = new ImageView(this); 
	    iv_acceleratorp.setImageDrawable(getResources().getDrawable(R.drawable.slipkeyr));
		iv_acceleratorp.setId(ID_ACCELERATORP);
		RelativeLayout.LayoutParams mLayoutParamAcceleratorp = new RelativeLayout.LayoutParams(accW / 2, accH / 4);
		acceleratorpH = accH / 4;
		acceleratorpW = accW / 2;
		mLayoutParamAcceleratorp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamAcceleratorp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The thumb starts centred on the bottom end of the track, which is zero throttle.
		mLayoutParamAcceleratorp.topMargin = accTop - acceleratorpH / 2 + accH;
		mLayoutParamAcceleratorp.rightMargin = h / 20;
		relativeLayout.addView(iv_acceleratorp, mLayoutParamAcceleratorp);
		
		// Before the view is attached and laid out this location is not its final one, which is
		// why Init reads positions at the first touch.
		iv_acceleratorp.getLocationOnScreen(loc);
	    Log.i("sybtcar_temp", "iniLayout--pos : " + loc[0] + ", " + loc[1]);
	}
	
	protected void onResume(){
		super.onResume();
		
		mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // Frames start 500 ms after resume and repeat every 30 ms on the Timer thread.
        mTimer.schedule(mTimerTask, 500, 30);
        // The power-on task died with the old timer, so it starts again while power is on.
        if(powerState == POWER_ON){
        	myTimerT = new MyTimerT();
        	mTimer.schedule(myTimerT, 1200, 500);
        }
        
        // Makes MyTimerT start the idle sound afresh, since onPause stopped every stream.
        flag_voice_low = PLAY_VOICE_LOW;
	}
	
	//*****************多点触控*********************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Init runs here rather than in onCreate because getLocationOnScreen and getWidth give
		// real values only after layout; it does its work once after each viewsInitialized reset.
		Init();
		
		int i, count = 0;
		int nIndex, nPointer, nPoint, nPoint_x, nPoint_y;
		int pDownX, pDownY, pUpX, pUpY;

		// getActionMasked strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN
		// is handled the same way as the first finger's ACTION_DOWN.
		int actionMask = event.getActionMasked();
		switch(actionMask){
			case MotionEvent.ACTION_DOWN:	 //第一个按下去
			case MotionEvent.ACTION_POINTER_DOWN:	 //第二个按下去
				//取得按下的手指的标识符。	        
		        nPointer = event.getActionIndex();	
		        pDownX = (int) event.getX(nPointer);
				pDownY = (int) event.getY(nPointer);
				// Pointer ids stay fixed while a finger is down, unlike indexes, so controls bind
				// to ids through select.
				nPoint = event.getPointerId(nPointer);				
				dispatchDownEvent(nPoint, pDownX, pDownY);
		    	break;
		    	
			case MotionEvent.ACTION_MOVE:
				// MOVE events carry every active pointer, so each one is dispatched and the
				// control bound to its id decides what to do.
				count = event.getPointerCount();
				for (i = 0; i < count; i++) {
					nPoint_x = (int) event.getX(i);
					nPoint_y = (int) event.getY(i);
					nPoint = event.getPointerId(i);
					dispatchMoveEvent(nPoint, nPoint_x, nPoint_y);
				}
				break;
		    
		    case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_POINTER_UP:
		    	nIndex = event.getActionIndex();
		    	pUpX = (int) event.getX(nIndex);
				pUpY = (int) event.getY(nIndex);
				nPoint = event.getPointerId(nIndex);
				dispatchUpEvent(nPoint, pUpX, pUpY);
		        break;
		}
		
		// Always consumes the event so the activity keeps receiving the rest of every gesture.
		return true;
	}
	
	/**
	 * Fills viewControl and rectControl so that index i of select, viewControl and rectControl all
	 * refer to the same control.
	 */
	public void Init() {
		if (viewsInitialized == 0) {
			viewsInitialized++;

			viewControl[0] = iv_wheel;// 方向盘
			viewControl[1] = iv_acceleratorp;// 油门
			viewControl[2] = iv_gearshiftp;// 档位
			viewControl[3] = imgBut_alarmbtn;// 警报按键
			viewControl[4] = imgBut_farlampbtn;// 大灯按键
			viewControl[5] = imgBut_horn;// 喇叭按键
			viewControl[6] = imgBut_power;// 电门按键
			viewControl[7] = imgBut_up;// 离合按键
			viewControl[8] = imgBut_stop;// 急停按键
			viewControl[9] = imgBut_left;// 左转向灯按键
			viewControl[10] = imgBut_right;// 右转向灯按键

			// The wheel hit area runs from the wheel's top-left to the bottom of the screen, so a
			// press anywhere below the wheel image within its width still steers.
			iv_wheel.getLocationOnScreen(viewLocation);
			int rectLeft_1 = viewLocation[0];
			int rectTop_1 = viewLocation[1];
			int rectRight_1 = viewLocation[0] + iv_wheel.getWidth();
			int rectBottom_1 = heightScreen;
			rectControl[0] = new Rect(rectLeft_1, rectTop_1, rectRight_1, rectBottom_1);

			// The throttle hit area is the track box widened by 20 px on the left and 10 px on the
			// right, raised by a thumb height plus 10 px and lowered by a thumb height, so the
			// thumb stays reachable at both ends.
			iv_accelerator.getLocationOnScreen(viewLocation);
			int rectRight_2 = viewLocation[0] + iv_accelerator.getWidth();
			int rectBottom_2 = viewLocation[1] + iv_accelerator.getHeight();
			int adjust = iv_acceleratorp.getHeight();
			rectControl[1] = new Rect(viewLocation[0] - 20, viewLocation[1]
					- acceleratorpH - 10, rectRight_2 + 10,
					rectBottom_2 + adjust);

			// The gear hit area is the track grown by a thumb height above, a thumb height plus 5
			// px below, 10 px on the left and 15 px on the right.
			iv_gearshift.getLocationOnScreen(viewLocation);
			int rectRight_3 = viewLocation[0] + iv_gearshift.getWidth();
			int rectBottom_3 = viewLocation[1] + iv_gearshift.getHeight();
			int adj = iv_gearshiftp.getHeight();
			rectControl[2] = new Rect(viewLocation[0] - 10, viewLocation[1]
					- adj, rectRight_3 + 15,
					rectBottom_3 + adj + 5);

			// Buttons 3 to 10 use their own on-screen boxes unchanged.
			for (int i = 3; i < MAX_CONTROL; i++) {
				viewControl[i].getLocationOnScreen(viewLocation);
				rectControl[i] = new Rect(viewLocation[0], viewLocation[1],
						viewLocation[0] + viewControl[i].getWidth(),
						viewLocation[1] + viewControl[i].getHeight());
				select[i] = -1;
			}

			select[0] = -1;
			select[1] = -1;
			select[2] = -1;
			
			// Read here, before the wheel rotates them, as the pivot source for
			// rotateViewOfParent.
			imgBut_right.getLocationOnScreen(imgBut_right_posetion);
			imgBut_left.getLocationOnScreen(imgBut_left_posetion);
			// Power-off and emergency stop put the sliders back at these screen positions, which
			// are used as layout coordinates. They are read only while the sliders rest at zero
			// and neutral, since Init runs again after every pause.
			if(acceleratorValue == 0){
				iv_acceleratorp.getLocationOnScreen(acceleratorp_posetion_ini);
			}
			if(gearshiftValue == GEARSHIFT_N){
				iv_gearshiftp.getLocationOnScreen(gearshiftp_position_ini);
			}

		}
	}

	/**
	 * Forwards a move only while the point is outside the horn area, and only to the lowest-index
	 * control bound to this pointer; the break leaves any other control bound to the same finger
	 * without moves.
	 */
	public void dispatchMoveEvent(int nIndex, int x, int y) {
		for (int i = 0; i < MAX_CONTROL; i++) {
			if (rectControl[5].contains(x, y) == false && nIndex == select[i]) {
				touch(rectControl[i], viewControl[i], MotionEvent.ACTION_MOVE, x, y);
				break;
			}
		}
	}

	/**
	 * Binds the pointer to every control whose area holds the point, unless the point is on the
	 * horn; then the horn gets it alone, except for buttons 9 and 10, which are checked again
	 * below. A point in rect 9 or 10 outside the horn reaches them twice, but they act only on
	 * ACTION_UP.
	 */
	public void dispatchDownEvent(int nIndex, int x, int y) {
		for (int i = 0; i < MAX_CONTROL; i++) {
			if (rectControl[i].contains(x, y) && rectControl[5].contains(x, y) == false) {
				select[i] = nIndex;
				touch(rectControl[i], viewControl[i], MotionEvent.ACTION_DOWN, x, y);
			}
		}
		if (rectControl[5].contains(x, y)) {
			select[5] = nIndex;
			touch(rectControl[5], viewControl[5], MotionEvent.ACTION_DOWN, x, y);
		}
		if (rectControl[9].contains(x, y)) {
			select[9] = nIndex;
			touch(rectControl[9], viewControl[9], MotionEvent.ACTION_DOWN, x, y);
		}
		if (rectControl[10].contains(x, y)) {
			select[10] = nIndex;
			touch(rectControl[10], viewControl[10], MotionEvent.ACTION_DOWN, x, y);
		}
	}

	/**
	 * Releases every control bound to this pointer id and gives each an ACTION_UP at the lift
	 * point; controls held by other fingers carry on.
	 */
	public void dispatchUpEvent(int nIndex, int x, int y) {
		for (int i = 0; i < MAX_CONTROL; i++) {
			if (select[i] == nIndex) {
				select[i] = -1;
				touch(rectControl[i], viewControl[i], MotionEvent.ACTION_UP, x, y);
			}
		}
	}

	/**
	 * Each block below tests v's id, so one call acts only in the block for that control, and
	 * blocks gated on powerState ignore input while power is off. The return value is not used by
	 * the dispatchers.
	 */
	public boolean touch(Rect r, View v, int action, int x, int y) {
		
		//离合
	    if(v.getId() == ID_UP && action == MotionEvent.ACTION_UP){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(18, MainActivity.maudio.getvol(), 0);
	    	}
	    	finish();
	    }
		//电门开关
	    if(v.getId() == ID_POWER && action == MotionEvent.ACTION_UP){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    	}
	    	// Power toggles on release; switching on lights the gauges and the N letter and starts
	    	// a fresh MyTimerT.
	    	if(powerState == POWER_OFF) {
	    		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweon));//打开
        		powerState = POWER_ON;
        		if(SetupActivity.soundflag == 1){
        			if(MainActivity.maudio != null){
        				MainActivity.maudio.playSound(1, MainActivity.maudio.getvol(), 0);
        			}
        			// After a power cycle, MyTimerT resumes the paused idle sound instead of loading
        			// it again.
        			if(flag_voice_low == PAUSE_VOICE_LOW){
        				flag_voice_low = RESUME_VOICE_LOW;
        			}
        		}
        		//启动定时器
        		if(myTimerT != null){
        			myTimerT.cancel();
        		}
        		myTimerT = new MyTimerT();
    			// Schedules on mTimer, so this depends on onResume having created the current
    			// Timer.
    			mTimer.schedule(myTimerT, 1200, 500);
        		//打开并显示转速和车速
    			iv_oil.setImageDrawable(getResources().getDrawable(R.drawable.oilyes));
    			iv_machine.setImageDrawable(getResources().getDrawable(R.drawable.machineyes));
    	    	iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.speedyes));
    	    	iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nyes));
    	    	imgBut_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweon));
	        }else{
	        	// Switching off puts every state that MyTimerTask reads back to neutral, darkens
	        	// every lamp and returns both thumbs to their saved positions; MyTimerT sees power
	        	// off on its next run.
	        	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));//关闭
	    	    powerState = POWER_OFF;
	    	    stopState = STOP_OFF;
	    	    //停止声音
	            if(SetupActivity.soundflag == 1){
	            	flag_voice_low = PAUSE_VOICE_LOW;
	            	if(MainActivity.maudio != null){
	            		for(int i=0; i<8; i++){
	            			MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[i]);
	            		}
	            	}
	            }
	            //关闭急停、转速、车速、档位、方向灯、灯光、报警
	            imgBut_stop.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopno));//关闭
	            iv_machine.setImageDrawable(getResources().getDrawable(R.drawable.machineno));
	            iv_oil.setImageDrawable(getResources().getDrawable(R.drawable.oilno));
	            iv_speed.setImageDrawable(getResources().getDrawable(R.drawable.speedno));
	            iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
	            iv_danger.setImageDrawable(getResources().getDrawable(R.drawable.dangerno));
	            iv_farlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampno));
	            iv_r.setImageDrawable(getResources().getDrawable(R.drawable.rno));
		    	iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nno));
		    	iv_d.setImageDrawable(getResources().getDrawable(R.drawable.dno));
		    	iv_p.setImageDrawable(getResources().getDrawable(R.drawable.pno));
	            //关闭急停、转速、车速、档位、方向灯、灯光、报警
		    	imgBut_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));
		    	iv_oilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
		    	imgBut_alarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
		    	imgBut_farlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));

		    	// The thumb, the track and acceleratorValue are reset together, then both pointers
		    	// animate from their last angles down to 0.
		    	iv_acceleratorp.layout(acceleratorp_posetion_ini[0], acceleratorp_posetion_ini[1],
			    		   acceleratorp_posetion_ini[0] + acceleratorpW, 
			    		   acceleratorp_posetion_ini[1] + acceleratorpH );
		    	iv_accelerator.setCurrentPos(accelerator_min);
		    	acceleratorValue = 0;
		    	// oldAngle_machinep and oldAngle_speedp keep their old values here, so the next
		    	// throttle move starts its animation from those angles.
		    	rotateViewOfSelf(iv_machinep, oldAngle_machinep, acceleratorValue, 0.5f, 0.5f);
		    	rotateViewOfSelf(iv_speedp, oldAngle_speedp, acceleratorValue, 0.5f, 0.5f);
		    	
		    	//两个方向灯
				leftButState = 0;
				rightButState = 0;
				alarmState = 0;
				farlampState = 0;
				//档位
				gearshiftValue = GEARSHIFT_N;
				iv_gearshiftp.layout(gearshiftp_position_ini[0], gearshiftp_position_ini[1],
									 gearshiftp_position_ini[0] + gearshiftpW, 
									 gearshiftp_position_ini[1] + gearshiftpH);
	    	}
	    }

		//急停
	    if(v.getId() == ID_STOP && powerState == POWER_ON){
	    	// Emergency stop toggles on release, only with power on; engaging it shows P, forces
	    	// neutral and drops the throttle to zero.
	    	if(action == MotionEvent.ACTION_UP){
	    		if(SetupActivity.soundflag == 1){
	    			MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    		}
		    	if(stopState == STOP_OFF) {
		    	    stopState = STOP_ON;
		    	    //显示P档
	    	    	iv_p.setImageDrawable(getResources().getDrawable(R.drawable.pyes));
	        		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopyes));//关闭
	        		//关闭档位滑块
	        		gearshiftValue = GEARSHIFT_N;
			    	iv_gearshiftp.layout(gearshiftp_position_ini[0], gearshiftp_position_ini[1],
							   			gearshiftp_position_ini[0] + gearshiftpW, 
							   			gearshiftp_position_ini[1] + gearshiftpH);
		        	//关闭油门滑块
		    	    int throttleBeforeStop = acceleratorValue;
		    	    acceleratorValue = 0;
		    	    iv_acceleratorp.layout(acceleratorp_posetion_ini[0], acceleratorp_posetion_ini[1],
						   			acceleratorp_posetion_ini[0] + acceleratorpW, 
						   			acceleratorp_posetion_ini[1] + acceleratorpH );
		    	    iv_accelerator.setCurrentPos(accelerator_min);
		    		//关闭速度
		    	    rotateViewOfSelf(iv_machinep, oldAngle_machinep, acceleratorValue, 0.5f, 0.5f);
			    	rotateViewOfSelf(iv_speedp, oldAngle_speedp, acceleratorValue, 0.5f, 0.5f);
			    	if(throttleBeforeStop != 0){
			    		if(SetupActivity.soundflag == 1){
			    			MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(), 0);
			    			MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);//停止
			    			flag_voice_add = false;
			    		}
			    	}
		    	}else {
	        		iv_p.setImageDrawable(getResources().getDrawable(R.drawable.pno));
	        		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stopno));//关闭
	        		stopState = STOP_OFF;
		    	}
	    	}
	    }
		
		//档位
	    if(v.getId() == ID_GEARSHIFTP && action == MotionEvent.ACTION_MOVE 
	    		&& stopState == STOP_OFF && powerState == POWER_ON){
	    	int left = v.getLeft();
	    	int right = v.getRight();
	    	int move_top = y;
	    	int move_bottom = y + gearshiftpH;
	    	if(move_top <= gearshift_top + 10){
	    		move_top = gearshift_top - gearshiftpH / 2;
	    		move_bottom = gearshift_top - gearshiftpH / 2 + gearshiftpH;
	    		gearshiftValue = GEARSHIFT_R;
	    		iv_r.setImageDrawable(getResources().getDrawable(R.drawable.ryes));
	    		iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nno));
	    		iv_d.setImageDrawable(getResources().getDrawable(R.drawable.dno));
	    	}
	    	// Each branch overwrites move_top, so later tests see the snapped value; in the
	    	// example the snapped R top 198 and N top 321 fail the later tests, so exactly one
	    	// branch takes effect.
	    	if(move_top > gearshift_top && move_top < gearshift_bottom - gearshiftpH){
	    		move_top = gearshift_top - gearshiftpH / 2 + (gearshift_bottom - gearshift_top) / 2;
	    		move_bottom = (gearshift_top - gearshiftpH / 2) + (gearshift_bottom - gearshift_top) / 2 + gearshiftpH;
	    		gearshiftValue = GEARSHIFT_N;
	    		iv_r.setImageDrawable(getResources().getDrawable(R.drawable.rno));
	    		iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nyes));
	    		iv_d.setImageDrawable(getResources().getDrawable(R.drawable.dno));
	    	}
	    	if(move_top >= gearshift_bottom - gearshiftpH){
	    		move_top = gearshift_bottom - gearshiftpH / 2;
	    		move_bottom = gearshift_bottom - gearshiftpH / 2 + gearshiftpH;
	    		gearshiftValue = GEARSHIFT_D;
	    		iv_r.setImageDrawable(getResources().getDrawable(R.drawable.rno));
	    		iv_n.setImageDrawable(getResources().getDrawable(R.drawable.nno));
	    		iv_d.setImageDrawable(getResources().getDrawable(R.drawable.dyes));
	    	}
	    	// Keeps the thumb's x and sets its y, using the raw touch y as the thumb's top.
	    	v.layout(left, move_top, right, move_bottom);
	    }
		
		//方向盘
		if (v.getId() == ID_WHEEL) {
			// Steering is ignored while power is off or the finger is over the horn, but the
			// release reset below runs in every case.
			if (powerState == POWER_ON && !rectControl[5].contains(x, y)) {
				centerX = widthScreen / 2;
				centerY = heightScreen / 2;

				if (action == MotionEvent.ACTION_DOWN) {
					// The press position is the reference for the whole drag.
					downY = y;
					downX = x;
				}

				if (action == MotionEvent.ACTION_MOVE) {
					int rotateAngle;
					// downX decides the sense. On the right half, dragging down turns right
					// (positive angleValue); on the left half, dragging down turns left
					// (negative). A press exactly at the centre keeps downOnRightHalf from the
					// previous press.
					if (widthScreen / 2 > downX) {
						this.downOnRightHalf = false;
					} else if (widthScreen / 2 < downX) {
						this.downOnRightHalf = true;
					}
					// Only vertical drag steers: angle = drag / screen height * 90, clamped to
					// plus or minus 30. On a 720 px screen a 120 px drag gives 15 degrees and a
					// 300 px drag gives 37, clamped to 30.
					slideValue = y - downY;
					rotateAngle = (int) (slideValue / heightScreen * 90);
					if (rotateAngle > 30) {
						rotateAngle = 30;
					}
					if (rotateAngle < -30) {
						rotateAngle = -30;
					}
					
					// Both drag directions run the same code, since rotateAngle already carries
					// the sign; when slideValue is 0 nothing animates, yet the saved angles below
					// still become 0.
					if (slideValue > 0) {
						if (downOnRightHalf) {// 向右转动
							rotateViewOfSelf(iv_wheel, oldAngle_wheel,
									rotateAngle, 0.5f, 0.5f);
							rotateViewOfSelf(imgBut_horn, oldAngle_horn,
									rotateAngle, 0.5f, 0.5f);
							// The turn buttons rotate about the screen centre, given as an offset
							// from each button's own top-left, so they orbit with the wheel.
							rotateViewOfParent(imgBut_left,
									oldAngle_left_light, rotateAngle,
									widthScreen / 2- imgBut_left_posetion[0],
									heightScreen / 2- imgBut_left_posetion[1]);
							rotateViewOfParent(imgBut_right,
									oldAngle_right_light, rotateAngle,
									widthScreen / 2- imgBut_right_posetion[0],
									heightScreen / 2- imgBut_right_posetion[1]);
							angleValue = rotateAngle;
						} else {
							// On the left half every angle is negated, so the same drag turns the
							// other way; the saved angles stay unnegated and the next move negates
							// them again.
							rotateViewOfSelf(iv_wheel, -oldAngle_wheel,
									-rotateAngle, 0.5f, 0.5f);
							rotateViewOfSelf(imgBut_horn, -oldAngle_horn,
									-rotateAngle, 0.5f, 0.5f);
							rotateViewOfParent(imgBut_left,
									-oldAngle_left_light, -rotateAngle,
									widthScreen / 2 - imgBut_left_posetion[0],
									heightScreen / 2 - imgBut_left_posetion[1]);
							rotateViewOfParent(imgBut_right,
									-oldAngle_right_light, -rotateAngle,
									widthScreen / 2 - imgBut_right_posetion[0],
									heightScreen / 2 - imgBut_right_posetion[1]);
							angleValue = -rotateAngle;
						}
					} else if (slideValue < 0) {
						if (downOnRightHalf) {
							rotateViewOfSelf(iv_wheel, oldAngle_wheel,
									rotateAngle, 0.5f, 0.5f);
							rotateViewOfSelf(imgBut_horn, oldAngle_horn,
									rotateAngle, 0.5f, 0.5f);
							rotateViewOfParent(imgBut_left,
									oldAngle_left_light, rotateAngle,
									widthScreen / 2- imgBut_left_posetion[0],
									heightScreen / 2- imgBut_left_posetion[1]);
							rotateViewOfParent(imgBut_right,
									oldAngle_right_light, rotateAngle,
									widthScreen / 2- imgBut_right_posetion[0],
									heightScreen / 2- imgBut_right_posetion[1]);
							angleValue = rotateAngle;
						} else {
							rotateViewOfSelf(iv_wheel, -oldAngle_wheel,
									-rotateAngle, 0.5f, 0.5f);
							rotateViewOfSelf(imgBut_horn, -oldAngle_horn,
									-rotateAngle, 0.5f, 0.5f);
							rotateViewOfParent(imgBut_left,
									-oldAngle_left_light, -rotateAngle,
									widthScreen / 2 - imgBut_left_posetion[0],
									heightScreen / 2 - imgBut_left_posetion[1]);
							rotateViewOfParent(imgBut_right,
									-oldAngle_right_light, -rotateAngle,
									widthScreen / 2 - imgBut_right_posetion[0],
									heightScreen / 2 - imgBut_right_posetion[1]);
							angleValue = -rotateAngle;
						}
					}

					// Saved as the start angle of the next move's animations.
					oldAngle_wheel = rotateAngle;
					oldAngle_horn = rotateAngle;
					oldAngle_left_light = rotateAngle;
					oldAngle_right_light = rotateAngle;
				}
			}
			
			// Release straightens the wheel, horn and turn buttons and zeroes angleValue, which
			// ends wheel-driven blinking and centres the steering byte.
			if (action == MotionEvent.ACTION_UP) {
				iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
				imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
				rotateViewOfSelf(iv_wheel, 0, 0, 0.5f, 0.5f);
				rotateViewOfSelf(imgBut_horn, 0, 0, 0.5f, 0.5f);
				rotateViewOfParent(imgBut_left, 0, 0, 0, 0);
				rotateViewOfParent(imgBut_right, 0, 0, 0, 0);
				angleValue = 0;
			}
		}
		
		//油门控制滑块
		if(v.getId() == ID_ACCELERATORP){
			int left = v.getLeft();
	    	int right = v.getRight();
	    	
	    	if(action == MotionEvent.ACTION_DOWN){
		    	// The press records the starting value for the sound comparison below.
		    	oldthroff = acceleratorValue;
	    	}
	    	
	    	if(action == MotionEvent.ACTION_MOVE){
		    	if(powerState == POWER_ON){
			    	// The thumb top is y, clamped so the thumb centre stays between
			    	// accelerator_max and accelerator_min.
			    	int move_top = y;
			    	int move_bottom = y + acceleratorpH;
			    	if(move_top <= accelerator_max - acceleratorpH / 2){
			    		move_top = accelerator_max - acceleratorpH / 2;
			    		move_bottom = accelerator_max + acceleratorpH - acceleratorpH / 2;
			    	}
			    	if(move_top >= accelerator_min - acceleratorpH / 2){
			    		move_top = accelerator_min - acceleratorpH / 2;
			    		move_bottom = accelerator_min + acceleratorpH - acceleratorpH / 2;
			    	}
			    	// Maps the thumb centre linearly to 0 at the bottom and 255 at the top. With
			    	// accelerator_min 504, accelerator_max 216 and a centre at 360: (504 - 360) *
			    	// 255 / 288 = 127.
			    	acceleratorValue = (accelerator_min - acceleratorpH / 2 - move_top)*255/(accelerator_min - accelerator_max);
			    	int acc = 0;
			    	// acc scales the speed pointer by SetupActivity.level: 1 halves it, 2 takes
			    	// three quarters and any other level keeps it, so 200 gives 100, 150 or 200.
			    	if(SetupActivity.level == 1){//慢
			    		acc = acceleratorValue / 2;
			    	}else if(SetupActivity.level == 2){
			    		acc = acceleratorValue * 3 /4;
					}else{
						acc = acceleratorValue;
					}
			    	rotateViewOfSelf(iv_machinep, oldAngle_machinep, acceleratorValue, 0.5f, 0.5f);
			    	// In neutral only the rev pointer follows the throttle and the speed pointer
			    	// stays where it was.
			    	if(gearshiftValue != GEARSHIFT_N){
			    		rotateViewOfSelf(iv_speedp, oldAngle_speedp, acc, 0.5f, 0.5f);
			    	}
			    	
			    	v.layout(left, move_top, right, move_bottom);
			    	// The track is given the thumb centre, the same screen-y scale set with
			    	// setRange.
			    	iv_accelerator.setCurrentPos(move_top + acceleratorpH / 2);
			    	
			    	oldAngle_machinep = acceleratorValue;
			    	oldAngle_speedp = acc;
			    	
			    	// Sounds react to change since the previous event, since oldthroff is updated
			    	// after every move. Any rise plays sound 3 once and may vibrate; a drop of
			    	// more than 20, such as 180 to 150, plays the falling sounds once. Nothing
			    	// plays in R.
			    	if(gearshiftValue != GEARSHIFT_R){
				    	if(acceleratorValue > oldthroff && flag_voice_add == false){
				    		if(SetupActivity.soundflag == 1){
				    			MainActivity.maudio.playSound(3, MainActivity.maudio.getvol(), 0);
				    			MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[1]);
				    		}
				    		if(SetupActivity.rumbleflag == 1){
				    			getVibrator();
				    		}
				    		flag_voice_add = true;
				    		flag_voice_reduce = false;
				    	}
				    	if((oldthroff - acceleratorValue) > 20 && flag_voice_reduce == false){
				    		if(SetupActivity.soundflag == 1){
				    			if(gearshiftValue == GEARSHIFT_D){
				    				MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(), 0);
				    			}
				    			MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);//停止
				    			MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);//恢复
				    		}
				    		flag_voice_reduce = true;
				    		flag_voice_add = false;
				    	}
			    	}
		    	}
		    	// Updated even while power is off, so the next move compares against the latest
		    	// value.
		    	oldthroff = acceleratorValue;
	    	}
	    	if(action == MotionEvent.ACTION_UP){
	    		oldthroff = acceleratorValue;
	    	}
		}
		
		//左转向灯按键
	    if(v.getId() == ID_LBTN && action == MotionEvent.ACTION_UP && powerState == POWER_ON){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    	}
	    	if(leftButState == 0) {
	    		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));//打开
    	    	iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turn_left_yes));
    	    	leftButState = 1;
    	    	rightButState = 0;
	    	}else {
	    		leftButState = 0;
	    	}
	    }
		//右转向灯按键
	    if(v.getId() == ID_RBTN && action == MotionEvent.ACTION_UP && powerState == POWER_ON){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    	}
	    	if(rightButState == 0) {
	    		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));//打开
    	    	iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turn_right_yes));
    	    	rightButState = 1;
    	    	leftButState = 0;
	    	}else {
	    		rightButState = 0;
	    	}
	    }
	    
	    //报警
	    if(v.getId() == ID_ALARMBUT && action == MotionEvent.ACTION_UP && powerState == POWER_ON){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    	}
	    	if(alarmState == 1) {
        		iv_danger.setImageDrawable(getResources().getDrawable(R.drawable.dangerno));//关闭
        		imgBut_alarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
        		alarmState = 0;
        		
        	}else {
        		iv_danger.setImageDrawable(getResources().getDrawable(R.drawable.dangeryes));//打开
        		imgBut_alarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarmbtnyes));
	    	    alarmState = 1;
	    	}
	    	Log.i("sybtcar_test", "current-alarmState-->" + alarmState);
	    }
		//大灯
	    if(v.getId() == ID_FARLAMPBTN && action == MotionEvent.ACTION_UP && powerState == POWER_ON){
	    	if(SetupActivity.soundflag == 1){
	    		MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
	    	}
	    	if(farlampState == 1) {
        		iv_farlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampno));//关闭
        		imgBut_farlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
        		farlampState = 0;
        		
	    	}else {
	    		iv_farlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampyes));//打开
	    		imgBut_farlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnyes));
	    		farlampState = 1;
	    	}
		}
	    //喇叭
	    if(powerState == POWER_ON){
	    	if(v.getId() == ID_HORN){
    			if(action == MotionEvent.ACTION_DOWN) {
    				if(carName.equals("shepro")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_on));//打开
    				}
    				if(carName.equals("falali")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_on_mid));
    				}
    				if(carName.equals("bmw")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_horn_on_mid));
    				}
    				if(carName.equals("landrover")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_on_mid));
    				}
    				if(carName.equals("benz")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_on_mid));
    				}
    				if(carName.equals("audi")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_on_mid));
    				}
    	    		hornState = 1;
    	    		if(SetupActivity.soundflag == 1){
    	    			MainActivity.maudio.playSound(7, MainActivity.maudio.getvol(), -1);
    	    		}
        		}else {
    	    		if(carName.equals("shepro")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_off));//关闭
    				}
    				if(carName.equals("falali")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_off_mid));
    				}
    				if(carName.equals("bmw")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_horn_off_mid));
    				}
    				if(carName.equals("landrover")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_off_mid));
    				}
    				if(carName.equals("benz")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_off_mid));
    				}
    				if(carName.equals("audi")){
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_off_mid));
    				}
	        		hornState = 0;
	        		if(SetupActivity.soundflag == 1){
	        			MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[6]);
	        		}
        		}
			}
	    }
		// Logs the throttle thumb's position after every event.
		iv_acceleratorp.getLocationOnScreen(loc);
		Log.i("sybtcar_temp", "click_after--pos : " + loc[0] + ", " + loc[1]);

		return false;
	}

	//旋转动画
    public void rotateViewOfSelf(View v, int oldAngle, int angle, float X, float Y){
    	// Each call starts a new animation from oldAngle to angle about a pivot given as fractions
    	// of the view's size; fill-after keeps the final angle shown, which is why callers pass
    	// the previous target as the next start.
    	rotateAnimationViewOfSelf = new RotateAnimation(oldAngle, angle, Animation.RELATIVE_TO_SELF, X, 
    													Animation.RELATIVE_TO_SELF, Y);
    	rotateAnimationViewOfSelf.setFillAfter(true);
    	rotateAnimationViewOfSelf.setFillEnabled(true);
    	v.startAnimation(rotateAnimationViewOfSelf);
    }
    public void rotateViewOfParent(View v, int oldAngle, int angle, float xValue, float yValue){
    	// The pivot is given in pixels from the view's top-left, so a pivot outside the view moves
    	// it along an arc.
    	rotateAnimationViewOfParent = new RotateAnimation(oldAngle, angle, Animation.ABSOLUTE, xValue, 
    													  Animation.ABSOLUTE, yValue);
    	rotateAnimationViewOfParent.setFillAfter(true);
    	rotateAnimationViewOfParent.setFillEnabled(true);
    	v.startAnimation(rotateAnimationViewOfParent);
    }
	
    //角度
	public float detaDegree(float src_x, float src_y, float target_x,
			float target_y) {
		// Returns the direction from source to target in degrees from 0 to under 360, measured
		// from +x toward +y, which points down on screen. Example: target 1 right and 1 up (dy =
		// -1) gives 2 pi - pi / 4, which is 315. A vertical vector gives 90 or -90, and equal
		// points give -90.
		float detaX = target_x - src_x;
		float detaY = target_y - src_y;
		double a;

		if (detaX != 0) {
			float tan = Math.abs(detaY / detaX);
			if (detaX > 0) {
				if (detaY >= 0) {
					a = Math.atan(tan);
				} else {
					a = 2 * Math.PI - Math.atan(tan);
				}
			} else {
				if (detaY >= 0) {
					a = Math.PI - Math.atan(tan);
				} else {
					a = Math.PI + Math.atan(tan);
				}
			}
		} else {
			if (detaY > 0) {
				a = Math.PI / 2;
			} else {
				a = -Math.PI / 2;
			}
		}
		return (float) (180 * a / Math.PI);
	}
	
	//定义振动
	public void getVibrator(){
	    // vibrate takes a duration in milliseconds and needs the VIBRATE permission.
	    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
	    // 振动300ms
	    vibrator.vibrate(300);
	}
	
	//定时器
	private class MyTimerT extends TimerTask{
		/**
		 * A new instance is scheduled at each power-on, and at each resume while power is on, on
		 * the same Timer, first after 1200 ms and then every 500 ms. It cancels itself on the first
		 * run after power goes off, and the next power-on cancels the one before. It changes
		 * views only through sendMsg, since it runs on the Timer thread.
		 */
		public void run(){
			// Logs the gear value on each run.
			Log.i("sybtcar_fif", "gearshifrValue-->" + gearshiftValue);
			
			// The idle sound is started or resumed once; the flag then stays PAUSE until touch or
			// onResume changes it.
			if(powerState == POWER_ON) {
				if(SetupActivity.soundflag == 1){
					if(flag_voice_low == PLAY_VOICE_LOW){
						MainActivity.maudio.playSound(2, MainActivity.maudio.getvol(), -1);//循环
						flag_voice_low = PAUSE_VOICE_LOW;
					}
					if(flag_voice_low == RESUME_VOICE_LOW){
						MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
						flag_voice_low = PAUSE_VOICE_LOW;
					}
				}

				// With the stop engaged, stream 1 is resumed and stream 7 is paused on every run.
				if(stopState == STOP_ON){
					//急停状态下
					if(SetupActivity.soundflag == 1){//恢复转速，停止档位音效
						MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
						MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[7]);
					}
				}
				
				if(stopState == STOP_OFF){//关闭急停状态下
					//R档状态下
					if(gearshiftValue == GEARSHIFT_R){
						if(SetupActivity.soundflag == 1){//低速、前进、后退音效
							MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[1]);
							MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
							MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[4]);
							MainActivity.maudio.playSound(8, MainActivity.maudio.getvol(), 0);//启动档位音效
						}
					}
					
					if(gearshiftValue != GEARSHIFT_R){
						if(SetupActivity.soundflag == 1 && flag_voice_add == false){//没有打开油门踏板，恢复转速
							MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
						}
					}
				}
				
				// count cycles 1, 2, 1, 2 from the first run, so MyHandler keeps a lamp on for one
				// run and off for the next, one second per cycle.
				if(count == 2){
					count = 0;
				}
				count++;
				
				//报警状态下的音效
				if(alarmState == 1){
					sendMsg(MSG_ALERT, count);
					rightButState = 0;
					leftButState = 0;
					if(SetupActivity.soundflag == 1){
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);//播放
					}
				}else{
					sendMsg(0, 0);
				}
				
				//方向灯状态下的音效
				if(angleValue != 0){//打开方向盘
					if(angleValue > 0){
						sendMsg(MSG_TURN_RIGHT, count);//右转向灯
					}else{
						sendMsg(MSG_TURN_LEFT, count);//左转向灯
					}
					rightButState = 0;
					leftButState = 0;
					if(SetupActivity.soundflag == 1){
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}else if(leftButState == 1){//左转向灯打开
					sendMsg(MSG_TURN_LEFT, count);
					if(SetupActivity.soundflag == 1){
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}else if(rightButState == 1){//右转向灯打开
					sendMsg(MSG_TURN_RIGHT, count);
					if(SetupActivity.soundflag == 1){
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}
				
				//燃油指示灯状态下
				if(oilValue_temp == 1){
					// The fuel lamp blinks in step with the other lamps using the same phase.
					sendMsg(MSG_OIL_LOWERVALUE, count);
				}
				
			}else {
				// With power off, one clearing message is posted before this task stops itself.
				sendMsg(0, 0);
				cancel();
			}
		}
	}
    
    //定时器
	class MyTimerTask extends TimerTask{
		public void run(){
			// One frame is built and written per run while holding the senddata lock.
			synchronized (senddata) {
			//界面消失
			if(!BluetoothCarService.btflag){
				// When the link flag is down this posts the disconnect dialog and cancels later
				// runs; the rest of this run still builds and writes the frame.
				sendMsg(MSG_DISCONNECT, 0);
				cancel();
			}
			
			if(powerState == POWER_ON) {
			    // Bytes 10 to 13 are rebuilt from zero on each run, so every bit reflects only the
			    // current state.
			    senddata[11] = 0;
			    senddata[12] = 0;
				senddata[13] = 0;
				senddata[10] = 0x00;
				
				//大灯状态
				if(farlampState == 1){
					senddata[11] |= 0x10;
				}
				//危险灯状态
				if(alarmState == 1){
					senddata[11] |= 0x20;
				}
				
				//档位
				if(gearshiftValue == GEARSHIFT_D ){
					senddata[11] |= 0x01;
					senddata[12] &= (~0x02);
					senddata[12] |= 0x01;
				}
				if(gearshiftValue == GEARSHIFT_R ){
					senddata[11] |= 0x02;
					senddata[11] &= (~0x01);
					senddata[12] |= 0x02;
				}
				//方向灯状态
				if(angleValue < 0){
					senddata[11] |= 0x04;
				}else if(angleValue > 0){
					senddata[11] |= 0x08;
				}else if(leftButState == 1){
					senddata[11] |= 0x04;
				}else if(rightButState == 1){
					senddata[11] |= 0x08;
				}

				if(hornState == 1){
					senddata[11] |= 0x80;
				}

				// Speed level is one bit of byte 12: 0x20, 0x40 or 0x80 for level 1, 2 or 3; any
				// other level sets none.
				if(SetupActivity.level == 1){//慢
					senddata[12] |= 0x20;
					senddata[12] &= (~0x40);
					senddata[12] &= (~0x80);
				}
				if(SetupActivity.level == 2){//中
					senddata[12] |= 0x40;
					senddata[12] &= (~0x20);
					senddata[12] &= (~0x80);
				}
				if(SetupActivity.level == 3){//快
					senddata[12] |= 0x80;
					senddata[12] &= (~0x40);
					senddata[12] &= (~0x20);
				}
				
				// Maps angleValue linearly so -90 gives 255 and +90 gives 0; within the clamped
				// range -30 gives 170 and 30 gives 85. At 0 the formula yields 127, so straight is
				// forced to 0x80.
				directionvalue = (int) (255 - (((angleValue + 90) * 255) / 180.0 ));//将标定进行处理
				if(angleValue == 0){
					directionvalue = 0x80;
				}
				// Example with power on, gear D, level 2, wheel straight and throttle 127: byte 10
				// = 0x80, byte 11 = 0x01, byte 12 = 0x41, byte 13 = 0x7F; byte 13 keeps the
				// throttle's low 8 bits.
				senddata[10] = (byte) directionvalue;
				
				//油门
				senddata[13] = (byte) acceleratorValue;
			}
			
			// Power off sends the same neutral steering, flags and throttle as onPause.
			if(powerState == POWER_OFF){
				senddata[10] = (byte) 0x80;
				senddata[11] = 0;
				senddata[12] = 0;
				senddata[13] = 0;
			}
		
			//为要发送的数据按协议顺序赋值
			senddata[0] = (byte)senddata.length;        //包头
			senddata[1] = (byte)0xA0;                   //命令  0xA0遥感命令
			senddata[14] = 0x5F;                        //校验1
			senddata[15] = (byte)senddata.length;       //包尾
			
			//发送数据
			Log.i("sybtcar", "fif_senddata-->" + senddata[10] + "," + senddata[11] + "," + senddata[12] + "," + senddata[13]);
			// Written while still holding the lock, so onPause cannot change the array during the
			// write.
			MainActivity.mCarService.write(senddata);
			}
		}
	}

	//对话框:提示信息
	public Dialog creatDialog(){
		// Builds the disconnect prompt in the language chosen by MainActivity.mcecounter; its only
		// button closes the dialog and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getDialogMarkString(0))
			   .setMessage(getDialogMarkString(1));
		builder.setNeutralButton(getDialogMarkString(2), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		
		return builder.create();
	}
	
	public String getDialogMarkString(int num){
		// Indexes above 2 fall back to the button text; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if(num > 2){
			num = 2;
		}
		
		// mcecounter 0 selects the Chinese strings and any other value the English ones.
		if(MainActivity.mcecounter == 0){
			//中文
			return chinese[num];
		}else{
			return english[num];
		}
	}
	
	private class MyHandler extends Handler{
		
    	@Override  
        public void handleMessage(Message msg) {  
             super.handleMessage(msg);
             
             //蓝牙断开连接
             if(msg.what == MSG_DISCONNECT){
            	 // Every disconnect message builds and shows a new dialog that a touch outside
            	 // cannot dismiss.
            	 dialog = creatDialog();
            	 dialog.setCanceledOnTouchOutside(false);//点击其他地方不消失
            	 dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						//单击键盘上面的返回键时
						if(keyCode == KeyEvent.KEYCODE_BACK){
							dialog.cancel();
							finish();
						}
						// Returns false so the dialog's own key handling still runs after back has
						// finished the activity.
						return false;
					}
				});
            	 dialog.show();
             }
             
			// arg1 is MyTimerT's blink phase: 1 lights the lamp, 2 darkens it, and any other value
			// changes nothing.
			if(msg.what == MSG_TURN_LEFT){//左闪
				if(msg.arg1 == 1){
					imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));
					imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turn_left_yes));
				}else if(msg.arg1 == 2){
					imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				}
			}else if(msg.what == MSG_TURN_RIGHT){//右闪
				if(msg.arg1 == 1){
					imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
					imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turn_right_yes));
				}else if(msg.arg1 == 2){
					imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				}
			}else if(msg.what == MSG_OIL_LOWERVALUE){//指示灯燃油闪
				if(msg.arg1 == 1){
					iv_oilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatoryes));
				}
				if(msg.arg1 == 2){
					iv_oilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
				}
			}else if(msg.what == MSG_ALERT){//危险灯&方向灯闪
				if(msg.arg1 == 1){
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnyes));
					imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
					imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));
				}
				if(msg.arg1 == 2){
					iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
					imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
				}			
			}else{
				// Any other what, including 0 from sendMsg(0, 0) and the disconnect message,
				// darkens both turn buttons, the turn lamp and the fuel lamp.
				imgBut_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
				imgBut_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
				iv_turn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				iv_oilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
			}
        }  
    }
   
	public void sendMsg(int what, int num) {  
	 //创建Message对象  
        Message msg = myHandler.obtainMessage(what);
        msg.arg1 = num;
        msg.sendToTarget();
    }
	
	//蓝牙广播接收器:油量控制  
    private class MyBroadcastReceiver extends BroadcastReceiver {  
         @Override  
         public void onReceive(Context context, Intent intent) { 
        	 // Fuel updates count only with power on; a missing "oilValue" extra reads as 0.
        	 if(powerState == POWER_ON){//打开电门
        		 int oilValue = intent.getIntExtra("oilValue", 0);
        		 Log.i("sybtcar_temp", "Fif--Receiver-->" + oilValue);
        		 
        		 // textView was set GONE in iniLayout, so this text is stored but not shown.
        		 textView.setText("电量-->" + oilValue);
        		 oilValue_temp = oilValue;
        		 //角度旋转
        		 oilValue = oilValue * 9 / 25;
         		 if(oilValue < 0){
         			oilValue = 0;
         		 }
         		 if(oilValue > 90){
         			oilValue = 90;
         		 }
        		 // Start and end angle are equal, so the pointer jumps to the new angle; the pivot
        		 // sits at 65% of the view's height.
        		 rotateViewOfSelf(iv_oilp, oilValue, oilValue, 0.5f, 0.65f);
        	 }
         }  
    }
}
