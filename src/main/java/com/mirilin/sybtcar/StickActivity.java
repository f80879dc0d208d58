/*
 * Turns two on-screen sticks and a row of image buttons into a 16-byte control packet, which a
 * Timer writes through MainActivity.mCarService every 30 ms, and animates dashboard dials and
 * plays sounds through MainActivity.maudio. Touches reach onTouchEvent, which fills the hit
 * rectangles once through Init and then routes each pointer through DispatchDown, DispatchMove and
 * DispatchUp to onTouch1 for the sticks or onTouch2 for the buttons. Those handlers write shared
 * fields: rballvalue, lballvalue, sendthro, the direction and lamp flags, and powerstate.
 * MyTimerTask reads these fields under a lock on senddata to build each packet. While powered,
 * MyTimerT posts messages to myHandler so blinker and warning images change on the main thread,
 * and a broadcast receiver moves the oil pointer. onResume creates the Timer that both tasks
 * share, so it must run before power can be toggled.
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
import android.graphics.Point;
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
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen driving screen whose views are all built in code; its state lives in instance fields
 * shared by the UI thread and the Timer thread.
 */
public class StickActivity extends Activity
{
	/**
	 * Display size in pixels, read in onCreate; every layout size and every stick limit is a
	 * fraction of these two values.
	 */
	int height = 0;
	int width = 0;
	
	RelativeLayout mRelativeLayout=null;
	ImageView mwheel=null;
	ImageView moil=null;
	ImageView mmachine=null;
	ImageView mspeed=null;
	
	ImageView mturn=null;
	ImageView mdanger=null;
	ImageView mfarlamp=null;
	ImageView moilindicator=null;
	
	ImageView moilp=null;
	ImageView mmachinep=null;
	ImageView mspeedp=null;
	
	ImageView mleftslip=null;
	ImageView mrightslip=null;
	ImageView mleftblock=null;
	ImageView mrightblock=null;
	
	ImageView mlcircle=null;
	ImageView mrcircle=null;
	ImageView mlball=null;
	ImageView mrball=null;
	
	/**
	 * View ids that onTouch1 uses to tell the two balls apart.
	 */
	private final int LBALL_ID=9;
	private final int RBALL_ID=10;
	
	/**
	 * lballvalue runs from 255 at the top limit to 0 at the bottom, and rballvalue from 255 at the
	 * left limit to 0 at the right. A released ball is set to 128, and rballvalue is sent
	 * unchanged as byte 10.
	 */
	public static int lballvalue=127;//0~255
	public static int rballvalue=128;//0~255
	
	ImageView mshorn=null;
	ImageView mup=null;
	ImageView mpower=null;
	ImageView malarmbtn=null;
	ImageView mfarlampbtn=null;
	
	/**
	 * Button ids that onTouch2 branches on; they must differ from each other, from the ball ids
	 * and from ID_TURN onward.
	 */
	private final int SHORN_ID=1;
	private final int UP_ID=2;
	private final int POWER_ID=3;
	private final int ALARM_ID=4;
	private final int FARLAMPBTN_ID=5;
	
	ImageView mrbtn=null;
	ImageView mlbtn=null;
	private final int RBTN_ID=7;
	private final int LBTN_ID=8;
	
	/**
	 * ID_TURN, ID_ALARM and ID_FARLAMP are anchors for RelativeLayout rules, so the indicator
	 * icons are positioned relative to each other.
	 */
	private final int ID_TURN=14;
	private final int ID_ALARM=15;
	private final int ID_FARLAMP=16;
	private final int ID_TANK=17;
	private final int ID_R=18;
	private final int ID_N=19;
	private final int ID_D=20;
	private final int ID_P=21;
	
	/**
	 * myHandler checks these codes; any other code, including 0, falls into its final branch,
	 * which resets the blinker and oil images.
	 */
	private final int MSG_TURN_LEFT = 107;
	private final int MSG_TURN_RIGHT = 108;
	private final int MSG_OIL_LOWERVALUE = 109;
	private final int MSG_ALERT = 110;
	private final int MSG_DISCONNECT = 111;
	
	
	static public int ponstreamId=0;
	static public int braketreamId=0;
	static public int thrstreamId=0;
	
	/**
	 * center and centerr are the rest centers of the left and right balls in layout coordinates,
	 * derived in initlayout; onTouch1 measures every stick offset from them.
	 */
	Rect mlballrect=null;
	Point center=null;
	Point centerr=null;
	
	/**
	 * Gates the sticks, the lamp and blinker toggles, the horn, MyTimerT and whether MyTimerTask
	 * sends live values or neutral ones.
	 */
	int powerstate=0;//0 off, 1 on
	/**
	 * Throttle magnitude from 0 to 255, written to packet byte 13.
	 */
	public int sendthro=0;
	
	/**
	 * direu and dired come from the left ball, direl and direr from the right ball. At most one of
	 * each pair is 1 at a time.
	 */
	public int direu=0;
	public int dired=0;
	public int direl=0;
	public int direr=0;
	
	/**
	 * Flags of 0 or 1 that MyTimerTask turns into bits of packet byte 11.
	 */
	int farlamps=0;
	int dangerlamps=0;
	int horns=0;
	
	/**
	 * Throttle from the previous forward move event; onTouch1 compares against it to decide when
	 * to play the accelerate or decelerate sound.
	 */
	static int oldthroff=0;
	static int dthroff = 0;
	
	/**
	 * myTimerT is the power-on task that shares mTimer; myReceiver is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyTimerT myTimerT = null;
	private MyBroadcastReceiver myReceiver = null;
	
	/**
	 * Raw value from the last broadcast; MyTimerT flashes the oil indicator only while it equals
	 * 1.
	 */
	private int oilValue_temp = 0;
	
	private final int PLAY_VOICE_LOW=0x0;
	private final int PAUSE_VOICE_LOW=0x1;
	private final int RESUME_VOICE_LOW=0x2;
	/**
	 * PLAY_VOICE_LOW means the looping sounds are not loaded yet, PAUSE_VOICE_LOW that they are
	 * loaded, and RESUME_VOICE_LOW that the next MyTimerT tick must resume stream 1. onResume sets
	 * it back to PLAY_VOICE_LOW so the sounds load again.
	 */
	private int flag_loadVoiceLow=PLAY_VOICE_LOW;
	
	
	/**
	 * Dialog built by creatDialog when myHandler gets MSG_DISCONNECT.
	 */
	private Dialog alertDialog = null;
	/**
	 * Index 0 is the dialog title, 1 the message and 2 the button label, picked through
	 * getDialogMarkString.
	 */
	private String[] chinese = {"提示：","请确认蓝牙是否连接","确定"};      
	private String[] english = {"prompt :","Please ensure bluetooth is connected !"," Yes"};
	/**
	 * Read from the "carname" extra in onCreate. Only six fixed names give the horn button an
	 * image; any other name leaves it without a background.
	 */
	private String carName = "";

	/**
	 * Latches that let the accelerate and decelerate sounds fire once per change. They are cleared
	 * at neutral and when the ball is released.
	 */
	private boolean flag_voice_add=false;
	private boolean flag_voice_reduce=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
	
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		height = dm.heightPixels;
		width = dm.widthPixels;
		// The launching intent must carry extras with a "carname" entry; it has to be read before
		// initlayout, which picks the horn images from it.
		carName = getIntent().getExtras().getString("carname");
		
		// initlayout creates mRelativeLayout, so it must run before setContentView.
		initlayout(width,height);
		setContentView(mRelativeLayout);
		 
		//register low power receiver
		if(myReceiver == null) {
			myReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter("com.sybtcar.lowpower");
			registerReceiver(myReceiver, intentFilter);
		}
	}
	 
	/**
	 * Builds every view in code and places it with margins that are fractions of w and h. Each
	 * gauge pointer gets the same size and margins as its dial, so it lies exactly over it. It
	 * also fixes the rest centers of both balls, which onTouch1 later relies on.
	 */
	public void initlayout(int w,int h)
	{
		mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		Drawable dr=getResources().getDrawable(R.drawable.back4);
		mRelativeLayout.setBackgroundDrawable(dr);
	
		//================= oil gage===============//
		moil = new ImageView(this);
		moil.setImageDrawable(getResources().getDrawable(R.drawable.oilno));
		// Example on 1280x720: the oil dial is 3*720/20 = 108 px square, 144 px from the top and
		// 256 px from the left.
		RelativeLayout.LayoutParams mLayoutParamsoil=new RelativeLayout.LayoutParams(3*h/20,3*h/20);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsoil.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsoil.topMargin=3*h/15;
		mLayoutParamsoil.leftMargin=w/5;
		mRelativeLayout.addView(moil,mLayoutParamsoil);

		moilp = new ImageView(this);
		moilp.setImageDrawable(getResources().getDrawable(R.drawable.oilpointer));
		moilp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamoilp=new RelativeLayout.LayoutParams(3*h/20,3*h/20);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamoilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamoilp.topMargin=3*h/15;
		mLayoutParamoilp.leftMargin=w/5;
		mRelativeLayout.addView(moilp,mLayoutParamoilp);
		
		//================= transmission gage===============//
		mmachine = new ImageView(this);
		mmachine.setImageDrawable(getResources().getDrawable(R.drawable.machineno));
		RelativeLayout.LayoutParams mLayoutParammachine=new RelativeLayout.LayoutParams(h/4,h/4);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachine.topMargin=h/8;
		mLayoutParammachine.leftMargin=w/3;
		mRelativeLayout.addView(mmachine,mLayoutParammachine);

		mmachinep = new ImageView(this);
		mmachinep.setImageDrawable(getResources().getDrawable(R.drawable.machinepointer));
		mmachinep.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParammachinep=new RelativeLayout.LayoutParams(h/4,h/4);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParammachinep.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParammachinep.topMargin=h/8;
		mLayoutParammachinep.leftMargin=w/3;
		mRelativeLayout.addView(mmachinep,mLayoutParammachinep);
		
		//================= speed gage===============//
		mspeed = new ImageView(this);
		mspeed.setImageDrawable(getResources().getDrawable(R.drawable.speedno));
		RelativeLayout.LayoutParams mLayoutParamspeed=new RelativeLayout.LayoutParams(h/4,h/4);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeed.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeed.topMargin=h/8;
		mLayoutParamspeed.leftMargin=(int) (w/1.85);
		mRelativeLayout.addView(mspeed,mLayoutParamspeed);

		mspeedp = new ImageView(this);
		mspeedp.setImageDrawable(getResources().getDrawable(R.drawable.speedpointer));
		mspeedp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamspeedp=new RelativeLayout.LayoutParams(h/4,h/4);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamspeedp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamspeedp.topMargin=h/8;
		mLayoutParamspeedp.leftMargin=(int) (w/1.85); 
		mRelativeLayout.addView(mspeedp,mLayoutParamspeedp);

		//================= icons ===============//
		mturn = new ImageView(this);
		mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
		// mturn gets an id so the hazard, far lamp and oil indicator icons can chain below and
		// beside it.
		mturn.setId(ID_TURN);
		RelativeLayout.LayoutParams mLayoutParamturn=new RelativeLayout.LayoutParams(h/12,h/12);
		mLayoutParamturn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParamturn.topMargin=height/22;
		mRelativeLayout.addView(mturn,mLayoutParamturn);
	
		mdanger = new ImageView(this);
		mdanger.setImageDrawable(getResources().getDrawable(R.drawable.dangerno));
		mdanger.setId(ID_ALARM);
		RelativeLayout.LayoutParams mLayoutParamdanger=new RelativeLayout.LayoutParams(height/23,height/23);
		mLayoutParamdanger.addRule(RelativeLayout.ALIGN_LEFT, ID_TURN);
		mLayoutParamdanger.addRule(RelativeLayout.BELOW, ID_TURN);
		mRelativeLayout.addView(mdanger,mLayoutParamdanger);

		mfarlamp = new ImageView(this);
		mfarlamp.setImageDrawable(getResources().getDrawable(R.drawable.farlampno));
		mfarlamp.setId(ID_FARLAMP);
		RelativeLayout.LayoutParams mLayoutParamfarlamp=new RelativeLayout.LayoutParams(height/23,height/23);
		mLayoutParamfarlamp.addRule(RelativeLayout.RIGHT_OF, ID_ALARM);
		mLayoutParamfarlamp.addRule(RelativeLayout.ALIGN_TOP, ID_ALARM);
		mLayoutParamfarlamp.leftMargin=5;
		mRelativeLayout.addView(mfarlamp,mLayoutParamfarlamp);
		
		moilindicator = new ImageView(this);
		moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
		moilindicator.setId(ID_TANK);
		RelativeLayout.LayoutParams mLayoutParamoilindicator=new RelativeLayout.LayoutParams(height/21,height/21);
		mLayoutParamoilindicator.addRule(RelativeLayout.ALIGN_LEFT, ID_FARLAMP);
		mLayoutParamoilindicator.addRule(RelativeLayout.BELOW, ID_FARLAMP);
		mLayoutParamoilindicator.topMargin=5;
		mRelativeLayout.addView(moilindicator,mLayoutParamoilindicator);

		
		mshorn = new ImageView(this);
		// The six checks are independent ifs, so at most one matches; an unmatched name leaves the
		// background unset.
		if(carName.equals("shepro"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_off));
		if(carName.equals("falali"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_off));
		if(carName.equals("bmw"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bwm_horn_off));
		if(carName.equals("landrover"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_off));
		if(carName.equals("benz"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_off));
		if(carName.equals("audi"))mshorn.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_off));
		
		RelativeLayout.LayoutParams mLayout1=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayout1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayout1.rightMargin = 5;
		mLayout1.bottomMargin = 5;
		
		mshorn.setId(SHORN_ID);
		mRelativeLayout.addView(mshorn,mLayout1);
		
		mup = new ImageView(this);
		mup.setBackgroundDrawable(getResources().getDrawable(R.drawable.upno));
		RelativeLayout.LayoutParams mLayoutParamup=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamup.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamup.rightMargin = 5;
		mLayoutParamup.topMargin = 5;
		mup.setId(UP_ID);
		mRelativeLayout.addView(mup,mLayoutParamup);
		
		mpower = new ImageView(this);
	    mpower.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));
	    RelativeLayout.LayoutParams mLayoutParampower=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParampower.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParampower.rightMargin = 5;
		mLayoutParampower.topMargin = 5;
		mpower.setId(POWER_ID);
		mRelativeLayout.addView(mpower,mLayoutParampower);
		
		malarmbtn = new ImageView(this);
		malarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
		RelativeLayout.LayoutParams mLayoutParamalarm=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParamalarm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParamalarm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamalarm.leftMargin = 5;
		mLayoutParamalarm.bottomMargin = 5;
		malarmbtn.setId(ALARM_ID);
		mRelativeLayout.addView(malarmbtn,mLayoutParamalarm);
		
		mfarlampbtn = new ImageView(this);
		mfarlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
		RelativeLayout.LayoutParams mLayoutParamfarlampbtn=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParamfarlampbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParamfarlampbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamfarlampbtn.leftMargin = w/8+5;
		mLayoutParamfarlampbtn.bottomMargin = 5;
		mfarlampbtn.setId(FARLAMPBTN_ID);
		mRelativeLayout.addView(mfarlampbtn,mLayoutParamfarlampbtn);
		
		//================= slip view ===============//
		mleftslip = new ImageView(this);
		mleftslip.setImageDrawable(getResources().getDrawable(R.drawable.lspeedno));
		// Fixed width of 75 px with a height of h-w/4-20. On 1280x720 that is 720-320-20 = 380 px,
		// starting at w/8+10 = 170 from the top.
		RelativeLayout.LayoutParams mLayoutParamlslip=new RelativeLayout.LayoutParams(75,h-w/4-20);
		mLayoutParamlslip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlslip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamlslip.topMargin = w/8+10;
		mLayoutParamlslip.leftMargin = 10;
		mRelativeLayout.addView(mleftslip,mLayoutParamlslip);
		
		mrightslip = new ImageView(this);
		mrightslip.setImageDrawable(getResources().getDrawable(R.drawable.rspeedno));
		RelativeLayout.LayoutParams mLayoutParamrslip=new RelativeLayout.LayoutParams(75,h-w/4-20);
		mLayoutParamrslip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrslip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamrslip.topMargin =  w/8+10;
		mLayoutParamrslip.rightMargin = 10;
		mRelativeLayout.addView(mrightslip,mLayoutParamrslip);
		
		// 28x56 blocks at mid height that onTouch1 slides along the slips in step with the left
		// ball.
		mleftblock = new ImageView(this);
		mleftblock.setImageDrawable(getResources().getDrawable(R.drawable.slipkeyl));
		RelativeLayout.LayoutParams mLayoutParamlb=new RelativeLayout.LayoutParams(28,56);
		mLayoutParamlb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlb.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamlb.topMargin = h/2-28;
		mLayoutParamlb.leftMargin =  22;
		mRelativeLayout.addView(mleftblock,mLayoutParamlb);
		
		mrightblock = new ImageView(this);
		mrightblock.setImageDrawable(getResources().getDrawable(R.drawable.slipkeyr));
		RelativeLayout.LayoutParams mLayoutParamrb=new RelativeLayout.LayoutParams(28,56);
		mLayoutParamrb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamrb.topMargin = h/2-28;
		mLayoutParamrb.rightMargin =  22;
		mRelativeLayout.addView(mrightblock,mLayoutParamrb);
		
		mlbtn = new ImageView(this);
		mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
		RelativeLayout.LayoutParams mLayoutParamlbtn=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamlbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamlbtn.leftMargin = (int)(w/9.5);
		mLayoutParamlbtn.topMargin = (int)(h/7.6);
		mlbtn.setId(LBTN_ID);
		mRelativeLayout.addView(mlbtn,mLayoutParamlbtn);
		
		mrbtn = new ImageView(this);
		mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
		RelativeLayout.LayoutParams mLayoutParamrbtn=new RelativeLayout.LayoutParams(w/12,w/12);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamrbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamrbtn.leftMargin = (int)(w/1.3);
		mLayoutParamrbtn.topMargin = (int)(h/7.6);
		mrbtn.setId(RBTN_ID);
		mRelativeLayout.addView(mrbtn,mLayoutParamrbtn);
		
		//================= ball & circle ===============//
		mlcircle = new ImageView(this);
		mlcircle.setImageDrawable(getResources().getDrawable(R.drawable.stickl));
		// Both circles are w/3.8 square (about 336 px on a 1280 px wide screen), so w/7.6 is their
		// radius, which onTouch1 uses as the stick travel.
		RelativeLayout.LayoutParams mLayout2=new RelativeLayout.LayoutParams((int)(w/3.8),(int)(w/3.8));
		mLayout2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout2.topMargin = h/3;
		mLayout2.leftMargin = w/8;
		mRelativeLayout.addView(mlcircle,mLayout2);
		
		mrcircle = new ImageView(this);
		mrcircle.setImageDrawable(getResources().getDrawable(R.drawable.stickr));
		RelativeLayout.LayoutParams mLayout3=new RelativeLayout.LayoutParams((int)(w/3.8),(int)(w/3.8));
		mLayout3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout3.topMargin = h/3;;
		mLayout3.leftMargin = (int)(w/1.7);
		mRelativeLayout.addView(mrcircle,mLayout3);
		
		mrball = new ImageView(this);
		mrball.setImageDrawable(getResources().getDrawable(R.drawable.ball));
		mrball.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout4=new RelativeLayout.LayoutParams(w/8,w/8);
		mLayout4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins put the ball's center on the circle's center: circle margin + w/7.6 - w/16. On
		// 1280x720 the left margin is (int)(752.9+168.4-80) = 841, so centerr = (921, 408).
		mLayout4.topMargin = (int) (h/3+w/7.6-w/16);
		mLayout4.leftMargin = (int) (w/1.7+w/7.6-w/16);
		mrball.setId(RBALL_ID);
		mRelativeLayout.addView(mrball,mLayout4);
		centerr=new Point();
		centerr.x=mLayout4.leftMargin+w/16;
		centerr.y=mLayout4.topMargin+w/16;
		
		mlball = new ImageView(this);
		mlball.setImageDrawable(getResources().getDrawable(R.drawable.ball));
		mlball.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout5=new RelativeLayout.LayoutParams(w/8,w/8);
		mLayout5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout5.topMargin = (int) (h/3+w/7.6-w/16);
		// Same centering for the left circle: (int)(160+168.4-80) = 248 for the margin, so
		// center.x = 248+80 = 328, which matches the circle center 160+168.
		mLayout5.leftMargin = (int) (w/8+w/7.6-w/16);
		mlball.setId(LBALL_ID);
		mRelativeLayout.addView(mlball,mLayout5);
		center=new Point();
		center.x=mLayout5.leftMargin+w/16;
		center.y=mLayout5.topMargin+w/16;
		
		// Bounds of the left ball at rest, in layout coordinates.
		mlballrect=new Rect();
		mlballrect.top=mLayout5.topMargin;
		mlballrect.left=mLayout5.leftMargin;
		mlballrect.right=center.x+w/16;
		mlballrect.bottom=center.y+w/16;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (myReceiver != null){
			unregisterReceiver(myReceiver);
		}
	}

	
	
	
	
/**
 * Created in onResume and cancelled and cleared in onPause. This single Timer thread runs both
 * MyTimerTask and MyTimerT.
 */
private MyTimerTask mTimerTask;
private Timer mTimer;

	@Override
	protected void	onPause(){
		super.onPause();
		
		// Forces Init to measure the hit rectangles again on the next touch after the screen
		// returns.
		initDoneFlag = 0;
		
		// Stops all eight streams of the shared audio object so no engine or horn sound continues
		// off screen.
		if (MainActivity.maudio!=null){
			for(int i=0;i<8;i++){
				MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[i]);
			}
		}
		
		// Timer.cancel also discards myTimerT, which is why onResume schedules it again.
		mTimer.cancel();
		mTimerTask.cancel();
		mTimer=null;
		mTimerTask=null;
		
		// One neutral packet (steering 0x80, no flags, zero throttle) is sent on leaving the
		// screen. A tick still running holds the lock until its packet is sent.
		synchronized (senddata) {
		senddata[10] = (byte) 0x80;
		senddata[11] = 0;
		senddata[12] = 0;
		senddata[13] = 0;
		// Bytes 0 and 15 both carry the packet length, 16; bytes 1 and 14 are fixed marker values.
		senddata[0] = (byte) senddata.length;
		senddata[1] = (byte) 0xa0;
		senddata[14] = 0x5f;
		senddata[15] = (byte) senddata.length;
		MainActivity.mCarService.write(senddata);
		}
	}
	
	@Override
	protected void	onResume(){
		super.onResume();
	
		mTimer=new Timer();
		mTimerTask=new MyTimerTask();
		// First run after 100 ms, then every 30 ms.
		mTimer.schedule(mTimerTask,100,30);
		// The power-on task died with the old timer, so it starts again while powered.
		if(powerstate==1){
			myTimerT = new MyTimerT();
			mTimer.schedule(myTimerT,1200,500);
		}
		// Makes the next MyTimerT tick start the looping sounds again, because onPause stopped
		// every stream.
		flag_loadVoiceLow=PLAY_VOICE_LOW;
		
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	protected void onStop(){
		super.onStop();
	}

	Animation animationoil=null;
	Animation animationmac=null;
	Animation animationspeed=null;
	int oilangle =0;
	int mchangle =0;
	int spangle = 0;
	
	int oilangleold=0;
	int mchangleold=0;
	int spangleold=0;
	
	//view,resource,angle
	private void rotateoil(ImageView v,int resource,int angle) {
		if (animationoil != null) {
			animationoil.cancel();
		}
		animationoil=new RotateAnimation(oilangleold, angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.76f);
				
		animationoil.setDuration(0);
		animationoil.setFillAfter(true);
		animationoil.setFillEnabled(true);
		v.setAnimation(animationoil);
		animationoil.startNow();
		// Saved so the next call starts from where the pointer now rests.
		oilangleold=angle;
	}
	
	/**
	 * Same scheme as rotateoil, but the pivot is at the center of the view and the last angle is
	 * kept in mchangleold.
	 */
	private void rotatemac(ImageView v,int resource,int angle) {
		if (animationmac != null) {
			animationmac.cancel();
		}
		animationmac=new RotateAnimation(mchangleold, angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationmac.setDuration(0);
		animationmac.setFillAfter(true);
		animationmac.setFillEnabled(true);
		v.setAnimation(animationmac);
		animationmac.startNow();
		mchangleold=angle;
	}
	
	/**
	 * Same scheme as rotatemac, with the last angle kept in spangleold.
	 */
	private void rotatespeed(ImageView v,int resource,int angle) {
		if (animationspeed != null) {
			animationspeed.cancel();
		}
		animationspeed=new RotateAnimation(spangleold, angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationspeed.setDuration(0);
		animationspeed.setFillAfter(true);
		animationspeed.setFillEnabled(true);
		v.setAnimation(animationspeed);
		animationspeed.startNow();
		spangleold=angle;
	}
	

//////////////////////////////////////////////////////
	
	static int initDoneFlag = 0;

	/**
	 * Scratch array for getLocationOnScreen.
	 */
	protected int[] location = new int[2];
	/**
	 * Index 0 is the left ball and index 1 the right. select holds the pointer id that owns each
	 * stick, or -1 when free.
	 */
	protected Rect[] rtControl = new Rect[2];
	protected View[] viewControl = new View[2];
	protected int[] select = new int[2];
	
	/**
	 * Must equal the number of views Init puts into btnView.
	 */
	protected int MAX_CONTROL = 7;
	protected Rect[] btnControl = new Rect[MAX_CONTROL];
	protected View[] btnView = new View[MAX_CONTROL];

	/**
	 * Set to 1 for the button under a down or up pointer.
	 */
	public int[] btnpress = new int[MAX_CONTROL];
	/**
	 * The horn rectangle grown by 20 px on each side; a finger moving into this ring but outside
	 * the horn releases it.
	 */
	protected Rect hornext = new Rect();

	/**
	 * Runs on every touch but does its work only once per resume, guarded by initDoneFlag. It must
	 * run after layout, because getLocationOnScreen and getWidth report nothing useful before
	 * then. The ball rectangles keep their rest positions even while the balls are dragged.
	 */
	public void Init()
	{
		if (initDoneFlag == 0) 
		{
			initDoneFlag++;
			viewControl[0] = mlball;
			viewControl[1] = mrball;
				
			for(int i=0;i<2;i++) 
			{
				viewControl[i].getLocationOnScreen(location);
				rtControl[i] = new Rect();
				rtControl[i].left = location[0];
				rtControl[i].top = location[1];
				rtControl[i].right = rtControl[i].left + viewControl[i].getWidth();
				rtControl[i].bottom = rtControl[i].top + viewControl[i].getHeight();
				select[i] = -1;
			}
			
			btnView[0] = malarmbtn;
			btnView[1] = mfarlampbtn;
			btnView[2] = mshorn;
			btnView[3] = mpower;
			btnView[4] = mup;
			btnView[5] = mlbtn;
			btnView[6] = mrbtn;
			
			for(int j=0;j<MAX_CONTROL;j++) 
			{
				btnView[j].getLocationOnScreen(location);
				btnControl[j] = new Rect();
				btnControl[j].left = location[0];
				btnControl[j].top = location[1];
				btnControl[j].right = btnControl[j].left + btnView[j].getWidth();
				btnControl[j].bottom = btnControl[j].top + btnView[j].getHeight();
			}
		
			// Built from btnControl[2], which is the horn because Init puts mshorn at index 2.
			hornext.top = btnControl[2].top - 20;
			hornext.left = btnControl[2].left - 20;
			hornext.bottom = btnControl[2].bottom + 20;
			hornext.right = btnControl[2].right + 20;
		}
	}
	
	
	
	/**
	 * The horn check runs for every moving pointer whatever the power state; onTouch2 ignores the
	 * horn while powered off. A finger held inside the horn sends ACTION_DOWN again on each move
	 * event.
	 */
	public void DispatchMove(int nIndex, float x, float y)
	{
		if (btnControl[2].contains((int)x, (int)y))
		{
			btnpress[2] = 1;
			onTouch2(btnView[2], MotionEvent.ACTION_DOWN);
		} else if (hornext.contains((int)x, (int)y) && ( !btnControl[2].contains((int)x, (int)y) ))
		{
			btnpress[2] = 0;
			onTouch2(btnView[2], MotionEvent.ACTION_UP);
		}
		
		// Only the pointer that grabbed a stick in DispatchDown moves it, so two fingers can drive
		// both sticks at once.
		if (powerstate == 1)
		{
			for(int i=0;i<2;i++) {
				if (nIndex == select[i]) {
					onTouch1(viewControl[i], MotionEvent.ACTION_MOVE, (int)x, (int)y);
					break;
				}
			}
		}
	}
	
	/**
	 * Buttons and sticks are tested independently. At most one button gets the down, the first in
	 * btnView order that contains the point.
	 */
	public void DispatchDown(int nIndex, float x, float y)
	{
		Log.v("test",String.format("DispatchDown %d",nIndex));
		
		for(int j=0;j<MAX_CONTROL;j++) 
		{
			if (btnControl[j].contains((int)x, (int)y))
			{
				btnpress[j] = 1;
				onTouch2(btnView[j], MotionEvent.ACTION_DOWN);
				break;
			} 
		}
		
		
		// A finger that lands on a stick while powered off is never selected, so it cannot steer
		// even after power is turned on.
		if (powerstate == 1)
		{
			for(int i=0;i<2;i++) {
				if (rtControl[i].contains((int)x, (int)y)) {
					select[i] = nIndex;
					Log.v("test",String.format("Down Select[%d]=%d",i,nIndex));
					onTouch1(viewControl[i], MotionEvent.ACTION_DOWN, (int)x, (int)y);
					break;
				}
			}
		}
	}

	/**
	 * The up event goes to the button under the point of release, not the one pressed. Lifting
	 * outside every button delivers no up, and toggles act only on up.
	 */
	public void DispatchUp(int nIndex, float x, float y)
	{
		
		for(int j=0;j<MAX_CONTROL;j++) 
		{
			if (btnControl[j].contains((int)x, (int)y))
			{
				btnpress[j] = 1;
				onTouch2(btnView[j], MotionEvent.ACTION_UP);
				break;
			} 
		}
		
		
		// Frees the stick owned by this pointer and sends it back to rest; the coordinates passed
		// are ignored for ACTION_UP.
		if (powerstate == 1) {
			for(int i=0;i<2;i++) {
				if (select[i] == nIndex) {
					select[i] = -1;
					onTouch1(viewControl[i], MotionEvent.ACTION_UP, 0, 0);
					break;
				}
			}
		}
	}

	/**
	 * Down and up events carry one changing pointer, found by getActionIndex, while a move event
	 * carries all pointers, so each one is dispatched. It always returns true so the activity
	 * keeps getting the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int i = 0;
		
		Init();

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			i = event.getActionIndex();
			float x = event.getX(i);
            float y = event.getY(i);
			DispatchDown(event.getPointerId(i), x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			i = event.getActionIndex();
            x = event.getX(i);
            y = event.getY(i);
            int nPoint = event.getPointerId(i);
			DispatchUp(nPoint, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			for(i=0;i<event.getPointerCount();i++) 
			{
                x = event.getX(i);
                y = event.getY(i);
				DispatchMove(event.getPointerId(i), x, y);
            }
			break;
		}
		return true;
	}
	
	int leftBtn_state=0;
	int rightBtn_state=0;
	
	/**
	 * Action is a MotionEvent action. ACTION_DOWN has no branch here, so a stick only moves on the
	 * following move events.
	 */
	public boolean onTouch1(View v,int Action,int x,int y)
	{
		int left,right,top,bottom;
		
		if(v.getId()==RBALL_ID)
		{
			if(Action==MotionEvent.ACTION_MOVE)
			{
				// The right ball moves only horizontally, clamped to w/7.6 either side of
				// centerr.x, and keeps its rest top and bottom.
				top = centerr.y-width/16;
				bottom = centerr.y+width/16;
				if (x<centerr.x-(int)(width/7.6))
				{
					left = centerr.x-(int)(width/7.6)-width/16;
					right = left + width/8;
					rballvalue = 255;
				}
				else if (x>centerr.x+(int)(width/7.6))
				{
					right = centerr.x+(int)(width/7.6+width/16);
					left = right-width/8;
					rballvalue = 0;
				}
				else
				{
					left = x-width/16;
					right = x+width/16;
					// Maps the offset over the 2*w/7.6 travel to 0..255 and inverts it. On 1280
					// px, x = 921 gives 168*255/336.8 = 127, then 255-127 = 128; the left limit
					// gives 255 and the right limit 1.
					rballvalue = (int)((x-(centerr.x-(int)(width/7.6)))*255/(width/3.8));
					rballvalue = 255 - rballvalue;
				}
				
				v.layout(left, top, right, bottom);
				
				// A value of exactly 128 leaves direl and direr as they were. Below 128 means
				// right, above means left.
				if (rballvalue!=128)
				{
					if(rballvalue<128)
					{
						direr=1;direl=0;
						
					}
					else
					{
						direl=1;direr=0;
					}
				} 
			}
			if(Action==MotionEvent.ACTION_UP)
			{	
				Log.v("test","rball up");
				// Moves the ball back to centerr and sets the steering to its neutral 128.
				left = centerr.x-width/16;
				right = centerr.x+width/16;
				bottom = centerr.y+width/8;
				top = centerr.y-width/8;
				v.layout(left, top, right, bottom);
				rballvalue = 128;
				direl=0;direr=0;
			}
			
			
			
		}//right ball
			
		if(v.getId()==LBALL_ID)
		{
			if(Action==MotionEvent.ACTION_MOVE)
			{
				// The left ball moves only vertically, clamped to w/7.6 above and below center.y,
				// and keeps its rest left and right.
				left = center.x-width/16;
				right = center.x+width/16;
				int[] posl=new int[2];	
				int[] posr=new int[2];	
				int[] posls=new int[2];	
				mleftslip.getLocationOnScreen(posls);
				mleftblock.getLocationOnScreen(posl);
				mrightblock.getLocationOnScreen(posr);
				
				int lbleft=posl[0];
				int lbright=posl[0]+mleftblock.getWidth();
				int rbleft=posr[0];
				int rbright=posr[0]+mrightblock.getWidth();
				
				
				// At the top limit the slip blocks center on the top edge of the left slip. At the
				// bottom limit they center on its bottom edge, and in between they copy the ball's
				// top and bottom.
				if (y<center.y-(int)(width/7.6))
				{
					top = center.y-(int)(width/7.6)-width/16;
					bottom = top + width/8;
					lballvalue = 255;
					
					mleftblock.layout(lbleft, posls[1]-28, lbright, posls[1]+28);
					mrightblock.layout(rbleft, posls[1]-28, rbright, posls[1]+28);
				}
				else if (y>center.y+(int)(width/7.6))
				{
					bottom = center.y + (int)(width/7.6+width/16);
					top = bottom - width/8;
					lballvalue = 0;
					
					mleftblock.layout(lbleft, posls[1]+mleftslip.getHeight()-28, lbright, posls[1]+mleftslip.getHeight()+28);
					mrightblock.layout(rbleft, posls[1]+mleftslip.getHeight()-28, rbright, posls[1]+mleftslip.getHeight()+28);
					
				}
				else
				{
					top = y - width/16;
					bottom = y + width/16;
					// Same mapping as the right ball but along y, with the top giving 255. On
					// 1280x720, y = 408 gives 128, which is neutral.
					lballvalue = (int)((y-(center.y-(int)(width/7.6)))*255/(width/3.8));
					lballvalue = 255 - lballvalue;
					
					mleftblock.layout(lbleft, top, lbright, bottom);
					mrightblock.layout(rbleft, top, rbright, bottom);
				}
				
				v.layout(left, top, right, bottom);
				// Reverse below 127: sendthro = (127-v)*255/127, so v = 0 gives 255. Forward above
				// 127: (v-128)*255/127, so v = 128 gives 0 and v = 255 gives 255. Exactly 127 is
				// neutral.
				if(lballvalue<127)
				{
					dired=1;direu=0;
					
					sendthro=(int)((127-lballvalue)*255/127.0);
					
					if (SetupActivity.soundflag==1){
						MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
					}
					
				}
				else if (lballvalue>127)
				{
					direu=1;dired=0;
					sendthro=(int)((lballvalue-128)*255/127.0);
					// Plays the accelerate sound and vibration once, the first time throttle rises
					// while the latch is clear.
					if (sendthro > oldthroff && flag_voice_add==false){
						//add voice
					if (SetupActivity.soundflag==1){
						MainActivity.maudio.playSound(3, MainActivity.maudio.getvol(), 0);
						MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[1]);
						}
						if (SetupActivity.rumbleflag==1){
							getVibrator();
						}
						flag_voice_add=true;
						flag_voice_reduce=false;
					}
					// The decelerate sound needs a drop of more than 30 between two move events,
					// because oldthroff is updated on every forward move.
					if ((oldthroff-sendthro)>30&&flag_voice_reduce==false){
						//reduce voice
						if (SetupActivity.soundflag==1){
							MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(), 0);
							MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
							}
						flag_voice_reduce=true;
						flag_voice_add=false;
					}
					oldthroff=sendthro;
				}
				else 
				{
					dired=0;direu=0;sendthro=0;
					flag_voice_reduce=false;
					flag_voice_add=false;
				}
				// Dial angle |v-127|*270/127: v = 255 gives 272, v = 0 gives 270 and v = 128 gives
				// 2.
				rotatemac(mmachinep,R.drawable.machinepointer ,Math.abs(lballvalue-127)*270/127);
				
				int angle2 =  (Math.abs(lballvalue-127)*270/127);
				
				int speedAngle = 0;
				// SetupActivity.level caps the speed needle: level 1 shows half the dial angle,
				// level 2 three quarters, any other value the full angle.
				if(SetupActivity.level==1)speedAngle = angle2/2;
				else if (SetupActivity.level==2)speedAngle = angle2*3/4;
				else speedAngle = angle2;
				rotatespeed(mspeedp,R.drawable.speedpointer,speedAngle);
				
				
			}
			if(Action==MotionEvent.ACTION_UP)//up
			{
				// Clears the throttle history and the accelerate latch so the next push plays its
				// sound again.
				oldthroff=0;
				flag_voice_add=false;
				// Plays the decelerate sound only when released from above 150, well forward of
				// neutral.
				if (lballvalue > 150&&SetupActivity.soundflag==1){
					MainActivity.maudio.playSound(5, MainActivity.maudio.getvol(), 0);
					MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
					MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[7]);
				}
				Log.v("test","lball up");
				left = center.x-width/16;
				right = center.x+width/16;
				bottom = center.y+width/8;
				top = center.y-width/8;
				v.layout(left, top, right, bottom);
				
				// The slip blocks go back to fixed rest spots: x 22 to 50 on the left, width-50 to
				// width-22 on the right, and 56 px tall from mid height.
				int lbleft=22;
				int lbright=lbleft+28;
				int lbbottom=height/2+28*2;
				int lbtop=height/2;
				mleftblock.layout(lbleft, lbtop, lbright, lbbottom);
				int rbleft=width-50;
				int rbright=rbleft+28;
				int rbbottom=height/2+28*2;
				int rbtop=height/2;
				mrightblock.layout(rbleft, rbtop, rbright, rbbottom);
				lballvalue = 128;
				// Dials and throttle return to zero together with the ball.
				rotatemac(mmachinep,R.drawable.machinepointer ,0);
				rotatespeed(mspeedp,R.drawable.speedpointer,0);
				sendthro = 0;
				dired = 0;
				direu = 0;
				
			}
		}//left ball
		
		return true;
	}
	
	
	
	/**
	 * Toggles act only on release (ACTION_UP) and only while powered. The quit and power buttons
	 * work in any power state.
	 */
	public boolean onTouch2(View view,int Action)
	{
		// Turning a blinker on lights its key and the turn icon and clears the other blinker.
		// Turning it off only clears the flag; MyTimerT's reset message then restores the images.
		if (view.getId()==LBTN_ID)
		{
			if(powerstate==1&&Action==MotionEvent.ACTION_UP)
			{
				if(SetupActivity.soundflag==1){//btn
					MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
				}
				if (leftBtn_state==1){
					leftBtn_state=0;
				} else
				{
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turn_left_yes));
					leftBtn_state=1;
					rightBtn_state=0;
				}
				
			}
		}
		
		else if (view.getId()==RBTN_ID)
		{
			if(powerstate==1&&Action==MotionEvent.ACTION_UP)
			{
				if(SetupActivity.soundflag==1){//btn
					MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
				}
				if (rightBtn_state==1){
					rightBtn_state=0;
				}else
				{
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turn_right_yes));
					rightBtn_state=1;
					leftBtn_state = 0;
				}
			}
		}
		
		else if (view.getId()==ALARM_ID)
		{
			// Toggles the hazard flag together with the button and dashboard images; MyTimerT does
			// the flashing.
			if(powerstate==1&&Action==MotionEvent.ACTION_UP)
				{
				if(SetupActivity.soundflag==1){//alert
					MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
				}
				if (dangerlamps == 0){
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarmbtnyes));
					mdanger.setBackgroundDrawable(getResources().getDrawable(R.drawable.dangeryes));
					dangerlamps = 1;
				}
				else 
					{
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
					mdanger.setBackgroundDrawable(getResources().getDrawable(R.drawable.dangerno));
					dangerlamps = 0;
					}
				}
		}
		
		
		else if (view.getId()==FARLAMPBTN_ID)
		{
			// Toggles the far lamp flag, which sets bit 0x10 of packet byte 11, together with both
			// images.
			if(powerstate==1&&Action==MotionEvent.ACTION_UP)//farlamp
			{
				if(SetupActivity.soundflag==1){//far
					MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
				}
				if (farlamps == 0){
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnyes));
					mfarlamp.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampyes));
					farlamps = 1;
				}
				else 
				{
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
					mfarlamp.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampno));
					farlamps = 0;
				}
			}
		}
		
		else if(UP_ID==view.getId())//quit
		{
			// finish leads to onPause, which sends the neutral packet.
			if(Action==MotionEvent.ACTION_UP)
			{
				if(SetupActivity.soundflag==1){
					MainActivity.maudio.playSound(18, MainActivity.maudio.getvol(), 0);}//quit
				this.finish();
			}
		}
		
		else if(SHORN_ID==view.getId()&&powerstate==1)//horn
		{
			// Stream 6 was paused by MyTimerT right after it started looping, so pressing the horn
			// resumes it and releasing pauses it again.
			if(Action==MotionEvent.ACTION_DOWN)
			{
				if(carName.equals("shepro"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_on));
				if(carName.equals("falali"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_on));
				if(carName.equals("bmw"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bwm_horn_on));
				if(carName.equals("landrover"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_on));
				if(carName.equals("benz"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_on));
				if(carName.equals("audi"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_on));
				horns=1;
				
					if(SetupActivity.soundflag==1){
						Log.i("sybtcar_horn", "action_down-->");
						MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[6]);
						
					}
			}
			else if(Action==MotionEvent.ACTION_MOVE)
			{
				// Horn moves (ACTION_MOVE) clear horns without changing the image or the sound.
				horns=0;
				 if(SetupActivity.soundflag==1){
					 Log.i("sybtcar_horn", "action_move-->");
				 }
				
			}
			else if(Action==MotionEvent.ACTION_UP)//up
			{
				if(carName.equals("shepro"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno_off));
				if(carName.equals("falali"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_horn_off));
				if(carName.equals("bmw"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bwm_horn_off));
				if(carName.equals("landrover"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_horn_off));
				if(carName.equals("benz"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_horn_off));
				if(carName.equals("audi"))view.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_horn_off));
				horns=0;
	
				if(SetupActivity.soundflag==1){
					Log.i("sybtcar_horn", "action_up-->");
					MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[6]);
				}
			}
		}
		
		else if(POWER_ID==view.getId())//power
		{
			if(Action==MotionEvent.ACTION_UP)
			{
				if(SetupActivity.soundflag==1){
					MainActivity.maudio.playSound(12, MainActivity.maudio.getvol(), 0);
				}
				
				// Power-on: plays sound 1, restarts MyTimerT, lights the gauges and slips.
				if(powerstate==0)
				{
					powerstate=1;
					if(SetupActivity.soundflag==1){
						if (MainActivity.maudio!=null){
							MainActivity.maudio.playSound(1, MainActivity.maudio.getvol(), 0);
						}
						// When the loops were loaded before (PAUSE_VOICE_LOW), the next tick
						// resumes stream 1. Otherwise the state is still PLAY_VOICE_LOW and the
						// next tick loads them.
						if (flag_loadVoiceLow==PAUSE_VOICE_LOW){
							flag_loadVoiceLow =RESUME_VOICE_LOW;
						}
					}

					// Cancels any earlier task so only one MyTimerT ticks. Scheduling needs
					// mTimer, which exists only between onResume and onPause.
					if(myTimerT!=null){
						myTimerT.cancel();
					}
					myTimerT = new MyTimerT();
					mTimer.schedule(myTimerT,1200,500);
					
					moil.setImageDrawable(getResources().getDrawable(R.drawable.oilyes));
					mmachine.setImageDrawable(getResources().getDrawable(R.drawable.machineyes));
					mspeed.setImageDrawable(getResources().getDrawable(R.drawable.speedyes));
					mleftslip.setImageDrawable(getResources().getDrawable(R.drawable.lspeedyes));
					mrightslip.setImageDrawable(getResources().getDrawable(R.drawable.rspeedyes));
					
					mpower.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweon));
				  }
				 else
				  {
					  // Power-off resets the dashboard images, and far lamp and hazard with them. The
					  // timer sends neutral packets while off.
					  powerstate=0;
					  farlamps=0;
					  dangerlamps=0;
					  // Marks the loops as loaded, so the next power-on resumes them instead of
					  // starting them again.
					  flag_loadVoiceLow=PAUSE_VOICE_LOW;
					  if (SetupActivity.soundflag==1){
						  if (MainActivity.maudio!=null){
							for(int i=0;i<8;i++){
								MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[i]);
							}
						  }
					  }
					
					  
						moil.setImageDrawable(getResources().getDrawable(R.drawable.oilno));
						mmachine.setImageDrawable(getResources().getDrawable(R.drawable.machineno));
						mspeed.setImageDrawable(getResources().getDrawable(R.drawable.speedno));
						
						mdanger.setBackgroundDrawable(getResources().getDrawable(R.drawable.dangerno));
						mfarlamp.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampno));
						mleftslip.setImageDrawable(getResources().getDrawable(R.drawable.lspeedno));
						mrightslip.setImageDrawable(getResources().getDrawable(R.drawable.rspeedno));
						mpower.setBackgroundDrawable(getResources().getDrawable(R.drawable.poweroff));
						moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
						mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
						mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
						mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
						malarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.alambtnno));
						mfarlampbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.farlampbtnno));
						
						// Sends the oil pointer back to zero, since the receiver ignores
						// broadcasts while powered off.
						rotateoil(moilp,R.drawable.oilpointer,0);
				  }
			}
		}
		return true;
	}
 
	
	int count=0;

	
	
	//	===========================================================
	//                               send data
	//	=========================================================== 
	public void getVibrator()
    {  
         Vibrator vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
         vib.vibrate(300);
    }  
	
	/**
	 * Packet buffer, which also serves as the lock shared by MyTimerTask and onPause. Byte 10 is
	 * steering, 11 the flags, 12 the direction and level, and 13 the throttle.
	 */
	byte[] senddata=new byte[16];
	class MyTimerTask extends java.util.TimerTask{
		public void run(){
			synchronized (senddata) {
			// When the link flag is down it posts the disconnect dialog and cancels this task, so
			// no more packets are sent until onResume.
			if (!BluetoothCarService.btflag){
				sendMsg(MSG_DISCONNECT, 0);
				this.cancel();
			}
			if (BluetoothCarService.btflag) {
				// Live values are sent only when SetupActivity.control is 1 and power is on.
				// Otherwise steering is 0x80 and the other bytes are zero.
				if ((SetupActivity.control==1)&&(powerstate==1))
				{ 
					// Bytes 10 to 13 are cleared on every tick, so each packet reflects only the
					// current flags.
					senddata[11]=0;
					senddata[12]=0;
					senddata[13]=0;
					senddata[10]=0x0;
					
					if(farlamps == 1)
						senddata[11]=(byte) (senddata[11]|0x10);
					if(dangerlamps == 1)
						senddata[11]=(byte) (senddata[11]|0x20);
					// Byte 11 bits: 0x01 forward, 0x02 reverse, 0x04 left (stick or blinker), 0x08
					// right, 0x10 far lamp, 0x20 hazard, 0x80 horn.
					if(direu ==1){	
						senddata[11]=(byte) (senddata[11]|0x01);
						senddata[12]=(byte) (senddata[12]&0xfd);
						senddata[12]=(byte) (senddata[12]|0x01);
					}
					if(dired ==1){
						senddata[11]=(byte) (senddata[11]|0x02);
						senddata[12]=(byte) (senddata[12]&0xfe);
						senddata[12]=(byte) (senddata[12]|0x02);
					}
					if(direl==1)
					{
						senddata[11]=(byte) (senddata[11]|0x04);
					}
					if(direr==1)
					{
						senddata[11]=(byte) (senddata[11]|0x08);
					}
					if(rightBtn_state==1)
					{
						senddata[11]=(byte) (senddata[11]|0x08);
					}
					if(leftBtn_state==1)
					{
						senddata[11]=(byte) (senddata[11]|0x4);
					}
					if(horns ==1){
						senddata[11]=(byte) (senddata[11]|0x80);
					}
					// Byte 12 carries 0x01 forward or 0x02 reverse plus one level bit: 0x20, 0x40
					// or 0x80 for levels 1 to 3, with the other two cleared.
					if(SetupActivity.level==1)
					{
						senddata[12]=(byte) (senddata[12]|0x20);
						senddata[12]=(byte) (senddata[12]&0xBf);
						senddata[12]=(byte) (senddata[12]&0x7f);
					}
					if(SetupActivity.level==2)
					{
						senddata[12]=(byte) (senddata[12]|0x40);
						senddata[12]=(byte) (senddata[12]&0xdf);
						senddata[12]=(byte) (senddata[12]&0x7f);
					}
					if(SetupActivity.level==3)
					{
						senddata[12]=(byte) (senddata[12]|0x80);
						senddata[12]=(byte) (senddata[12]&0xBf);
						senddata[12]=(byte) (senddata[12]&0xdf);
					}
					// The casts keep the low 8 bits, so 255 goes out as 0xFF and logs as -1.
					// Example: full forward at level 2 with the far lamp on sends 128, 0x11, 0x41,
					// 0xFF.
					senddata[13]=(byte) sendthro;
					senddata[10]=(byte) rballvalue;
				}
				else{
					senddata[10]=(byte) 0x80;
					senddata[11]=0;
					senddata[12]=0;
					senddata[13]=0;
				}
				// Length and marker bytes are written again on every send, because onPause shares
				// this buffer, under the same lock.
				senddata[0] = (byte) senddata.length;
				senddata[1] = (byte) 0xa0;
				senddata[14] = 0x5f;
				senddata[15] = (byte) senddata.length;
				// send data
				MainActivity.mCarService.write(senddata);
				Log.i("sybtcar_senddata", "senddata-10, 11, 12, 13-->"+ senddata[10]+","+ senddata[11]+","+ senddata[12]+","+ senddata[13]);
			}
			}
		}
	};
	
	//	===========================================================
	//                             timer task
	//	=========================================================== 
	public void sendMsg(int what,int arg1){
		Message message = myHandler.obtainMessage(what);
		message.arg1 = arg1;
		message.sendToTarget();
	}
	
	/**
	 * Created with the activity on the main thread, so it handles messages on the main looper.
	 * MSG_DISCONNECT matches the first if and then also falls into the final else of the second
	 * chain, which resets the blinker images.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == MSG_DISCONNECT){
				// Builds a new dialog per disconnect message. Touching outside does not close it,
				// and the back key closes the dialog and finishes the activity.
				alertDialog = creatDialog();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK){
							dialog.cancel();
							StickActivity.this.finish();
						}
						return false;
					}
				});	
				alertDialog.show();
			}

			if (msg.what == MSG_TURN_LEFT){
				// arg1 1 lights the blinker and 2 turns it off. MyTimerT passes count, which
				// alternates 1 and 2, so the light flashes in 500 ms steps.
				if (msg.arg1==1){
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turn_left_yes));
				}
				if (msg.arg1==2){
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				}
			}
			else if (msg.what == MSG_TURN_RIGHT){
				if (msg.arg1==1){
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turn_right_yes));
				}
				if (msg.arg1==2){
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				}
			}
			else if (msg.what == MSG_OIL_LOWERVALUE){
				// Flashes the oil warning with the same 1/2 count as the blinkers.
				if (msg.arg1==1){
					moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
				}
				if (msg.arg1==2){
					moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatoryes));
				}
			}
			
			else if (msg.what == MSG_ALERT){
				// Hazard lights both keys and the turn icon on 1 and clears them on 2.
				if(msg.arg1 == 1){//two turns and  alert
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnyes));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyyes));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyyes));
				}
				if(msg.arg1==2){
					mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
					mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
					mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
				}
			}
			else
			{
				// Reached by code 0, which MyTimerT posts each tick without hazard, so a blinker
				// that was switched off goes dark.
				mrbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rkeyno));
				mlbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.lkeyno));
				mturn.setImageDrawable(getResources().getDrawable(R.drawable.turnno));
				moilindicator.setImageDrawable(getResources().getDrawable(R.drawable.oilindicatorno));
				
			}
		}
		
		
	};
	
	
	/**
	 * Runs every 500 ms while powered. It drives engine sounds, blinker flashing and the oil
	 * warning, and cancels itself on power-off; the next power-on cancels the one before.
	 */
	private class MyTimerT extends java.util.TimerTask {
		
		
		@Override 
		public void run() {
			// Runs on the Timer thread. On the first tick after a load reset, the looping sounds 2
			// and 7 start (loop -1) and stream 6 is paused, ready for the horn.
			if(powerstate==1)
			{
				if(SetupActivity.soundflag==1){
					if(flag_loadVoiceLow ==PLAY_VOICE_LOW)
					{
						MainActivity.maudio.playSound(2, MainActivity.maudio.getvol(), -1);
						MainActivity.maudio.playSound(7, MainActivity.maudio.getvol(), -1);
						MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[6]);
						
						flag_loadVoiceLow =PAUSE_VOICE_LOW;
					 }
					 if(flag_loadVoiceLow ==RESUME_VOICE_LOW)
					 {
						MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
						flag_loadVoiceLow =PAUSE_VOICE_LOW;
					}
				}
				
				
				// While reversing, each tick pauses the idle loop, stops streams 2 and 4 and plays
				// sound 8 once.
				if(dired==1&&SetupActivity.soundflag==1)//dec
				{
					MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[1]);
					MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[2]);
					MainActivity.maudio.mystop(MainActivity.maudio.mstreamid[4]);
					MainActivity.maudio.playSound(8, MainActivity.maudio.getvol(), 0);
				}
				if(dired !=1&&SetupActivity.soundflag==1)//dec
				{
					// Otherwise the idle loop resumes unless the accelerate latch is set, and
					// stream 7 is paused.
					if (flag_voice_add==false)MainActivity.maudio.myresume(MainActivity.maudio.mstreamid[1]);
					MainActivity.maudio.mypause(MainActivity.maudio.mstreamid[7]);
				}
				
				// count cycles 1, 2, 1, 2: it starts at 0, so the first tick gives 1, the second
				// 2, and the third resets to 0 and gives 1.
				if (count==2){
					count = 0;
				}
				count++;
				
				// Hazard clears both manual blinker states, so the manual blinkers stop when
				// hazard is on. Without hazard the reset message comes first, and any blinker
				// message posted next relights the lamp because the handler keeps message order.
				if(dangerlamps==1){
					sendMsg(MSG_ALERT,count);
					rightBtn_state=0;
					leftBtn_state=0;
					if(SetupActivity.soundflag==1){//two turns
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}else{
						sendMsg(0, 0);
				}
				// Stick steering takes priority over the manual blinkers and clears them. The
				// manual states flash only while the right stick is centered.
				if(direl == 1){
					sendMsg(MSG_TURN_LEFT,count);
					rightBtn_state=0;
					leftBtn_state=0;
					if(SetupActivity.soundflag==1){//two turns
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}else if(direr ==1){
					sendMsg(MSG_TURN_RIGHT,count);
					rightBtn_state=0;
					leftBtn_state=0;
					if(SetupActivity.soundflag==1){//two turns
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}
				else if (leftBtn_state==1){
					sendMsg(MSG_TURN_LEFT,count);
					if(SetupActivity.soundflag==1){//two turns
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}
				else if (rightBtn_state==1){
					sendMsg(MSG_TURN_RIGHT,count);
					if(SetupActivity.soundflag==1){//two turns
						MainActivity.maudio.playSound(6, MainActivity.maudio.getvol(), 0);
					}
				}
				
				// Only an oilValue of exactly 1 from the last broadcast makes the indicator flash.
				if (oilValue_temp==1){
					sendMsg(MSG_OIL_LOWERVALUE, count);
				}
				
			}else{
				// Reached on the first tick after power-off: it posts the image reset and cancels
				// this task.
				sendMsg(0, 0);
				this.cancel();
			}
			
		}
  };
  
  //---------------------- broadcast -------------------------------//
  private class MyBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// Ignored while powered off. The raw value is kept for MyTimerT, then scaled from 0..255
		// to 0..90 degrees, so 128 gives 11520/255 = 45, and clamped for values out of range.
		if (powerstate==1){
			int oilValue = intent.getIntExtra("oilValue", 0);
			oilValue_temp = oilValue;
			oilValue = (oilValue*90)/255;
			
			if (oilValue<0) oilValue = 0;
			if (oilValue>90) oilValue = 90;
			rotateoil(moilp,R.drawable.oilpointer,oilValue);
		}
	}
	  
  }
  
  /**
   * The title, message and button text come from getDialogMarkString; the button closes the dialog
   * and finishes the activity.
   */
  public Dialog creatDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getDialogMarkString(0))
			   .setMessage(getDialogMarkString(1));
		
		builder.setNeutralButton(getDialogMarkString(2), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			StickActivity.this.finish();
		}
		});
		return builder.create();
	}
  
public String getDialogMarkString(int num){
	  // Indexes above 2 fall back to the button label. A negative index is not clamped and throws
	  // ArrayIndexOutOfBoundsException.
	  if (num>2) num=2;
	  // MainActivity.mcecounter of 0 selects the chinese array, and any other value selects the
	  // english one.
	  return MainActivity.mcecounter==0?chinese[num]:english[num];
	}
  
 
}
