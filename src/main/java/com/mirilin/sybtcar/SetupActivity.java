/*
 * Builds a full-screen settings screen entirely in code, where the user picks sound on or off,
 * rumble on or off, one of three control modes and one of three levels before driving. The choices
 * are kept in public static fields, so they outlive any one instance of this activity within the
 * process. onCreate lays out the widgets with default images, and onResume repaints them from
 * those fields. A single ButtonListener handles every touch by switching on view id, and each text
 * label reuses its button's id, so touching the label acts like touching the button. The start
 * button opens one of three activities according to control and passes on the "carname" extra this
 * activity received.
 */
package com.mirilin.sybtcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SetupActivity extends Activity {
	/**
	 * Overwritten on every onCreate from the default display's metrics, in pixels, and passed to
	 * initsetuplayout, which derives every size and margin from them.
	 */
	public static int height = 0; // 屏幕的高度
	public static int width = 0; // 屏幕的宽度

	/**
	 * Selected control mode: 0, 1 or 2. The start button launches a different activity for each of
	 * these values and launches nothing for any other value.
	 */
	public static int control = 0;
	/**
	 * At 1 the touch handlers play their click sounds; at 0 they stay silent. Only the sound
	 * on/off choices below change it.
	 */
	public static int soundflag = 1;
	/**
	 * Set to 1 or 0 by the rumble on/off choices; within this class only onResume reads it, to
	 * repaint those choices.
	 */
	public static int rumbleflag = 1;
	/**
	 * Selected level, from 1 to 3, set by the three level choices.
	 */
	public static int level = 1;
	RelativeLayout mRelativeLayout = null;
	/**
	 * ButtonListener tells touches apart by these ids. Each label TextView is given the same id as
	 * its ImageButton, so one branch serves both.
	 */
	private final int SUP_ID = 1;
	private final int SRETURN_ID = 2;
	private final int SON_ID = 3;
	private final int SOFF_ID = 4;
	private final int RON_ID = 5;
	private final int ROFF_ID = 6;
	private final int ALLP_ID = 7;
	private final int STICK_ID = 8;
	private final int EMU_ID = 9;
	private final int ORG_ID = 10;
	private final int PRI_ID = 11;
	private final int GRA_ID = 12;
	private final int READ_ID = 13;
	ImageButton sup = null; // 按所选控制方式进入驾驶界面
	ImageButton sreturn = null; // 退出按钮
	ImageButton son = null;// 打开按钮
	ImageButton soff = null;// 关闭按钮
	ImageButton ron = null;// 震动打开按钮
	ImageButton roff = null;// 震动关闭按钮
	ImageButton allp = null;// 设定控制选择
	ImageButton stick = null;
	ImageButton emu = null;
	ImageButton org = null;// 设定级别选择
	ImageButton pri = null;
	ImageButton gra = null;
	ImageButton read = null;
	ImageView ihorn = null; // 喇叭
	ImageView irumble = null;
	TextView tson = null; // 声音开
	TextView tsoff = null; // 关
	TextView tron = null; // 震动开
	TextView troff = null; // 关
	TextView tcontrolselect = null; // 控制选项
	TextView tallcontrol = null; // 仿真驾驶
	TextView tstickcontrol = null;
	TextView temucontrol = null;
	TextView tlevelselect = null; // 级别选项
	TextView torg = null; // 入门级
	TextView tpri = null;
	TextView tgrd = null;
	TextView toperationindicator = null; // 操作指示文字
	/**
	 * Taken from the launching intent's "carname" extra. It picks the instructions button's images
	 * and is forwarded to whichever driving activity the start button opens.
	 */
	private String carName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why setContentView
		// comes last in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		// One listener instance is shared by every interactive view built in initsetuplayout.
		ButtonListener listener = new ButtonListener();

		// Must be read before initsetuplayout runs, because the layout chooses the instructions
		// button's background from carName.
		carName = this.getIntent().getExtras().getString("carname");
		Log.i("test","carName-->"+carName);

		initsetuplayout(width, height, listener);

		setContentView(mRelativeLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Returning true lets an options menu be shown, though no items are added to it here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates each widget, anchors it to the parent's top-left corner (bottom-left for the
	 * instructions row) with margins computed from w and h, attaches the shared listener and adds
	 * it to mRelativeLayout. The initial images match the field defaults: sound on, rumble on,
	 * control 0, level 1. For example, with w = 1280 the start and back buttons are w / 8 = 160 px
	 * squares inset 10 px from the corners.
	 */
	public void initsetuplayout(int w, int h, ButtonListener btn) {
		mRelativeLayout = new RelativeLayout(this);
		mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Drawable dr = getResources().getDrawable(R.drawable.back2);
		mRelativeLayout.setBackgroundDrawable(dr);

		sup = new ImageButton(this);
		sup.setImageDrawable(getResources().getDrawable(
				R.drawable.returncommonno));
		sup.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamsup = new RelativeLayout.LayoutParams(
				w / 8, w / 8);
		mLayoutParamsup.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsup.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsup.leftMargin = 10;
		mLayoutParamsup.topMargin = 10;
		sup.setId(SUP_ID);
		mRelativeLayout.addView(sup, mLayoutParamsup);
		sup.setOnTouchListener(btn);

		sreturn = new ImageButton(this);
		sreturn.setImageDrawable(getResources().getDrawable(R.drawable.upno));
		sreturn.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamreturn = new RelativeLayout.LayoutParams(
				w / 8, w / 8);
		mLayoutParamreturn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamreturn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutParamreturn.rightMargin = 10;
		mLayoutParamreturn.topMargin = 10;
		sreturn.setId(SRETURN_ID);
		mRelativeLayout.addView(sreturn, mLayoutParamreturn);
		sreturn.setOnTouchListener(btn);

		ihorn = new ImageView(this);
		ihorn.setImageDrawable(getResources().getDrawable(R.drawable.sound));
		RelativeLayout.LayoutParams mLayoutParamih = new RelativeLayout.LayoutParams(
				w / 13, w / 13);
		mLayoutParamih.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamih.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The sound icon sits at one fifth of the width and height; on a 1280 by 720 screen that
		// is 256 px from the left and 144 px from the top.
		mLayoutParamih.leftMargin = w / 5;
		mLayoutParamih.topMargin = h / 5;
		mRelativeLayout.addView(ihorn, mLayoutParamih);

		son = new ImageButton(this);
		son.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		son.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamson = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayoutParamson.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamson.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Double division, then truncation: for w = 1280, 1280 / 3.37 is about 379.8, which
		// becomes 379. The off choice below shares this left edge and differs only in its top
		// margin.
		mLayoutParamson.leftMargin = (int) (w / 3.37);
		mLayoutParamson.topMargin = (int) (h / 6.5);
		son.setId(SON_ID);
		mRelativeLayout.addView(son, mLayoutParamson);
		son.setOnTouchListener(btn);

		tson = new TextView(this);
		RelativeLayout.LayoutParams mLayouttson = new RelativeLayout.LayoutParams(w / 13,
				w / 13);
		mLayouttson.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayouttson.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The label sits a fixed 45 px right of its button, so this gap does not scale with the
		// screen. For w = 1280 the label lands at (int)(379.8 + 45) = 424.
		mLayouttson.leftMargin = (int) (w / 3.37 + 45);
		mLayouttson.topMargin = (int) (h / 7.5);

		tson.getPaint().setFakeBoldText(true);
		tson.setTextColor(Color.WHITE);
		// setTextSize takes scaled pixels, and w / 34 is integer division, so w = 1280 gives 37.
		tson.setTextSize(w / 34);
			// An mcecounter of 0 selects the Chinese wording and any other value selects English;
			// the same test chooses the text of every label below.
			if(MainActivity.mcecounter==0)
			{
			tson.setText("开");
			}
			else
			tson.setText("On");
		mRelativeLayout.addView(tson, mLayouttson);
		// Shares the son button's id, so touching the word turns sound on just as the button does.
		tson.setId(SON_ID);
		tson.setOnTouchListener(btn);

		soff = new ImageButton(this);
		soff.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		soff.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamsoff = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayoutParamsoff.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamsoff.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamsoff.leftMargin = (int) (w / 3.37);
		mLayoutParamsoff.topMargin = (int) (h / 3.6);
		soff.setId(SOFF_ID);
		mRelativeLayout.addView(soff, mLayoutParamsoff);
		soff.setOnTouchListener(btn);

		tsoff = new TextView(this);
		RelativeLayout.LayoutParams mLayouttsoff = new RelativeLayout.LayoutParams(w / 13,
				w / 13);
		mLayouttsoff.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayouttsoff.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayouttsoff.leftMargin = (int) (w / 3.37 + 45);
		mLayouttsoff.topMargin = h / 4;

		tsoff.getPaint().setFakeBoldText(true);
		tsoff.setTextColor(Color.WHITE);
		tsoff.setTextSize(w / 34);
			if( MainActivity.mcecounter==0)
			{
			tsoff.setText("关");
			}
			else
			tsoff.setText("Off");
		mRelativeLayout.addView(tsoff, mLayouttsoff);
		tsoff.setId(SOFF_ID);
		tsoff.setOnTouchListener(btn);

		irumble = new ImageView(this);
		irumble.setImageDrawable(getResources()
				.getDrawable(R.drawable.rumble));
		RelativeLayout.LayoutParams mLayoutParamir = new RelativeLayout.LayoutParams(
				w / 13, w / 13);
		mLayoutParamir.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamir.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The rumble group mirrors the sound group. Its icon sits at w / 1.6 (800 px for w = 1280)
		// and its choices at w / 1.4.
		mLayoutParamir.leftMargin = (int) (w / 1.6);
		mLayoutParamir.topMargin = h / 5;
		mRelativeLayout.addView(irumble, mLayoutParamir);

		ron = new ImageButton(this);
		ron.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		ron.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamron = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayoutParamron.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamron.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamron.leftMargin = (int) (w / 1.4);
		mLayoutParamron.topMargin = (int) (h / 6.5);
		ron.setId(RON_ID);
		mRelativeLayout.addView(ron, mLayoutParamron);
		ron.setOnTouchListener(btn);

		tron = new TextView(this);
		RelativeLayout.LayoutParams mLayouttron = new RelativeLayout.LayoutParams(w / 13,
				w / 13);
		mLayouttron.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayouttron.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayouttron.leftMargin = (int) (w / 1.40 + 45);
		mLayouttron.topMargin = (int) (h / 7.5);

		tron.getPaint().setFakeBoldText(true);
		tron.setTextColor(Color.WHITE);
		tron.setTextSize(w / 34);
			if( MainActivity.mcecounter==0)
			{
			tron.setText("开");
			}
		else
			tron.setText("On");
		mRelativeLayout.addView(tron, mLayouttron);
		tron.setId(RON_ID);
		tron.setOnTouchListener(btn);

		roff = new ImageButton(this);
		roff.setImageDrawable(getResources()
				.getDrawable(R.drawable.noselect));
		roff.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParamroff = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayoutParamroff.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParamroff.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParamroff.leftMargin = (int) (w / 1.4);
		mLayoutParamroff.topMargin = (int) (h / 3.6);
		roff.setId(ROFF_ID);
		mRelativeLayout.addView(roff, mLayoutParamroff);
		roff.setOnTouchListener(btn);

		troff = new TextView(this);

		RelativeLayout.LayoutParams mLayoutroff = new RelativeLayout.LayoutParams(w / 13,
				w / 13);
		mLayoutroff.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutroff.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutroff.leftMargin = (int) (w / 1.4 + 45);
		mLayoutroff.topMargin = h / 4;

		troff.getPaint().setFakeBoldText(true);
		troff.setTextColor(Color.WHITE);
		troff.setTextSize(w / 34);
			if( MainActivity.mcecounter==0)
			{
			troff.setText("关");
			}
			else
			troff.setText("Off");
		mRelativeLayout.addView(troff, mLayoutroff);
		troff.setId(ROFF_ID);
		troff.setOnTouchListener(btn);

		tcontrolselect = new TextView(this);
		RelativeLayout.LayoutParams mLayout1 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout1.leftMargin = w / 26 - 10;
		mLayout1.topMargin = (int) (h / 2.5);
		tcontrolselect.setTextColor(Color.WHITE);
		// Section and option labels use w / 48 (26 for w = 1280), which is smaller than the on/off
		// labels.
		tcontrolselect.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)
			{
			tcontrolselect.setText("控制选择:");
			}
			else
		{
			tcontrolselect.setText("Control:");
		}
		mRelativeLayout.addView(tcontrolselect, mLayout1);

		allp = new ImageButton(this);
		allp.setImageDrawable(getResources()
				.getDrawable(R.drawable.yesselect));
		allp.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayoutParam2 = new RelativeLayout.LayoutParams(
				w / 23, w / 23);
		mLayoutParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayoutParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// For w = 1280, 1280 / 4.5 - 30 is about 254.4, truncated to 254; the level row reuses
		// this column for its first choice.
		mLayoutParam2.leftMargin = (int) (w /4.5-30);
		mLayoutParam2.topMargin = (int) (h / 2.4);
		allp.setId(ALLP_ID);
		mRelativeLayout.addView(allp, mLayoutParam2);
		allp.setOnTouchListener(btn);

		tallcontrol = new TextView(this);
		RelativeLayout.LayoutParams mLayout3 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The cast applies before 45 is added, so for w = 1280 this label starts at 254 + 45 =
		// 299.
		mLayout3.leftMargin = (int) (w /4.5-30)+45;
		mLayout3.topMargin = (int) (h / 2.5);
		tallcontrol.setTextColor(Color.WHITE);
		tallcontrol.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)
			{
			tallcontrol.setText("仿真驾驶");
			}
			else
			tallcontrol.setText("Emulation");
		mRelativeLayout.addView(tallcontrol, mLayout3);
		tallcontrol.setId(ALLP_ID);
		tallcontrol.setOnTouchListener(btn);

		stick = new ImageButton(this);
		stick.setImageDrawable(getResources()
				.getDrawable(R.drawable.noselect));
		stick.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout4 = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayout4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout4.leftMargin = (int) (w /2.25-20);
		mLayout4.topMargin = (int) (h / 2.4);
		stick.setId(STICK_ID);
		mRelativeLayout.addView(stick, mLayout4);
		stick.setOnTouchListener(btn);

		tstickcontrol = new TextView(this);
		RelativeLayout.LayoutParams mLayout5 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The label is placed from w / 2.25 - 15, while the stick button uses - 20. For w = 1280
		// the label therefore starts at 553 + 45 = 598 and the button at 548.
		mLayout5.leftMargin = (int) (w /2.25-15)+45;
		mLayout5.topMargin = (int) (h / 2.5);
		tstickcontrol.setTextColor(Color.WHITE);
		tstickcontrol.setTextSize(w / 48);
		if( MainActivity.mcecounter==0)
		{
		tstickcontrol.setText("操纵杆控制");
		}
		else
		{
			tstickcontrol.setText("Stick");
		}
		mRelativeLayout.addView(tstickcontrol, mLayout5);
		tstickcontrol.setId(STICK_ID);
		tstickcontrol.setOnTouchListener(btn);


		emu = new ImageButton(this);
		emu.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		emu.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout6 = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayout6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout6.leftMargin = (int) (w /1.5);
		mLayout6.topMargin = (int) (h / 2.4);
		emu.setId(EMU_ID);
		mRelativeLayout.addView(emu, mLayout6);
		emu.setOnTouchListener(btn);

		temucontrol = new TextView(this);
		RelativeLayout.LayoutParams mLayout7 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout7.leftMargin = (int) (w /1.5)+45;
		mLayout7.topMargin = (int) (h / 2.5);
		temucontrol.setTextColor(Color.WHITE);
		temucontrol.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)
		{
			temucontrol.setText("全姿势控制");
		}
			else
		temucontrol.setText("Fully");
		mRelativeLayout.addView(temucontrol, mLayout7);
		temucontrol.setId(EMU_ID);
		temucontrol.setOnTouchListener(btn);

		tlevelselect = new TextView(this);
		RelativeLayout.LayoutParams mLayout8 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout8.leftMargin = w / 26 - 15;
		mLayout8.topMargin = (int) (h / 1.95);
		tlevelselect.setTextColor(Color.WHITE);
		tlevelselect.setTextSize(w / 48);

			if( MainActivity.mcecounter==0)
		{
			tlevelselect.setText("级别选择:");
		}
			else
		{
			tlevelselect.setText("Level:");
		}
		mRelativeLayout.addView(tlevelselect, mLayout8);

		org = new ImageButton(this);
		org.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		org.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout9 = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayout9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout9.leftMargin = (int) (w /4.5-30);
		mLayout9.topMargin = (int) (h / 1.85);
		org.setId(ORG_ID);
		mRelativeLayout.addView(org, mLayout9);
		org.setOnTouchListener(btn);

		torg = new TextView(this);
		RelativeLayout.LayoutParams mLayout10 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout10.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout10.leftMargin = (int) (w /4.5-20)+45;
		mLayout10.topMargin = (int) (h / 1.9);
		torg.setTextColor(Color.WHITE);
		torg.setTextSize(w / 48);
		if( MainActivity.mcecounter==0)
		{
			torg.setText("入门级");
		}
			else
		{
			torg.setText("Beginner");
		}
		mRelativeLayout.addView(torg, mLayout10);
		torg.setId(ORG_ID);
		torg.setOnTouchListener(btn);

		pri = new ImageButton(this);
		pri.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		pri.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout11 = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayout11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout11.leftMargin = (int) (w /2.25-20);
		mLayout11.topMargin = (int) (h / 1.85);
		pri.setId(PRI_ID);
		mRelativeLayout.addView(pri, mLayout11);
		pri.setOnTouchListener(btn);

		tpri = new TextView(this);
		RelativeLayout.LayoutParams mLayout12 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout12.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout12.leftMargin = (int) (w /2.25-15)+45;
		mLayout12.topMargin = (int) (h / 1.9);
		tpri.setTextColor(Color.WHITE);
		tpri.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)

		{
			tpri.setText("初级");
		}
			else
			tpri.setText("Primary");
		mRelativeLayout.addView(tpri, mLayout12);
		tpri.setId(PRI_ID);
		tpri.setOnTouchListener(btn);

		gra = new ImageButton(this);
		gra.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		gra.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mLayout13 = new RelativeLayout.LayoutParams(
				w / 20, w / 20);
		mLayout13.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout13.leftMargin = (int) (w /1.5);
		mLayout13.topMargin = (int) (h / 1.85);
		gra.setId(GRA_ID);
		mRelativeLayout.addView(gra, mLayout13);
		gra.setOnTouchListener(btn);

		tgrd = new TextView(this);
		RelativeLayout.LayoutParams mLayout14 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout14.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLayout14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout14.leftMargin = (int) (w /1.5)+45;
		mLayout14.topMargin = (int) (h / 1.9);
		tgrd.setTextColor(Color.WHITE);
		tgrd.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)

		{
			tgrd.setText("高级");
		}
			else
			tgrd.setText("Advanced");
		mRelativeLayout.addView(tgrd, mLayout14);
		tgrd.setId(GRA_ID);
		tgrd.setOnTouchListener(btn);

		read = new ImageButton(this);
		// Each known car name picks its own idle background. A name that matches none of these
		// leaves no background set here. The checks are separate ifs rather than else-ifs.
		if(carName.equals("shepro")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno));
		}
		if(carName.equals("falali")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_off));
		}
		if(carName.equals("bmw")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_off));
		}
		if(carName.equals("landrover")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_off));
		}
		if(carName.equals("benz")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_off));
		}
		if(carName.equals("audi")){
			read.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_off));
		}
		// Both sides come from the height: for h = 720 the button is 163 px wide and 180 px tall,
		// with a fixed 55 px bottom margin.
		int readWidth=(int) (h/4.4);
		RelativeLayout.LayoutParams mLayout15 = new RelativeLayout.LayoutParams(
				readWidth, h / 4);
		mLayout15.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout15.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayout15.leftMargin = (int) (w / 2.3);
		mLayout15.bottomMargin = 55;
		read.setId(READ_ID);
		mRelativeLayout.addView(read, mLayout15);
		read.setOnTouchListener(btn);

		toperationindicator = new TextView(this);
		RelativeLayout.LayoutParams mLayout16 = new RelativeLayout.LayoutParams(
				w / 4, h / 10);
		mLayout16.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout16.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The caption's left edge at w / 2.55 lies left of the button's w / 2.3; for w = 1280 that
		// is 501 versus 556.
		mLayout16.leftMargin = (int) (w /2.55);
		mLayout16.bottomMargin = 15;
		toperationindicator.setTextColor(Color.WHITE);
		toperationindicator.setTextSize(w / 48);
			if( MainActivity.mcecounter==0)
		{
			toperationindicator.setText("   操作说明");
		}
			else

			toperationindicator.setText("Instructions");
		mRelativeLayout.addView(toperationindicator, mLayout16);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The buttons were built with the default images, so the sound, control, rumble and level
	 * choices are repainted here from the static settings. onResume always runs after onCreate,
	 * so the views are non-null by this point.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sound and rumble use if/else, so any nonzero flag is drawn as on.
		if (soundflag == 0) {
			son.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
			soff.setImageDrawable(getResources().getDrawable(
					R.drawable.yesselect));
		} else {
			son.setImageDrawable(getResources().getDrawable(
					R.drawable.yesselect));
			soff.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
		}
		// control and level are tested with separate ifs. A value outside 0 to 2, or outside 1 to
		// 3, matches no branch and leaves the images set in initsetuplayout.
		if (control == 0) {
			allp.setImageDrawable(getResources().getDrawable(
					R.drawable.yesselect));
			stick.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
			emu.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		}
		if (control == 1) {
			emu.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			stick.setImageDrawable(getResources().getDrawable(
					R.drawable.yesselect));
			allp.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
		}
		if (control == 2) {
			stick.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
			allp.setImageDrawable(getResources()
					.getDrawable(R.drawable.noselect));
			emu.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		}
		if (rumbleflag == 0) {
			ron.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			roff.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		} else {
			ron.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
			roff.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		}
		// The same pattern holds for level: org, pri or gra gets yesselect for level 1, 2 or 3
		// respectively, and the other two get noselect.
		if (level == 1) {
			org.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
			pri.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			gra.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		}
		if (level == 2) {
			org.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			pri.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
			gra.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
		}
		if (level == 3) {
			org.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			pri.setImageDrawable(getResources().getDrawable(R.drawable.noselect));
			gra.setImageDrawable(getResources().getDrawable(R.drawable.yesselect));
		}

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
	 * Touch handler for every interactive view. Selection choices act on ACTION_DOWN: they store
	 * the new value in a static field at once and swap the yesselect and noselect images within
	 * their group. Start, back and instructions show a pressed image on press and act on
	 * ACTION_UP. The ifs are not chained, but the ids are distinct constants, so at most one block
	 * runs per event.
	 */
	class ButtonListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == SUP_ID) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(17,
								MainActivity.maudio.getvol(), 0);
					((ImageButton) v).setImageDrawable(getResources().getDrawable(
							R.drawable.returncommonno));
					// Only one of these three blocks can fire. Control 0 opens FifthActivity, 1
					// opens StickActivity and 2 opens ManuControl, each carrying carName;
					// ManuControl alone is started for a result, with request code 0.
					if (control == 0 ) {
						Intent intent = new Intent(SetupActivity.this,
								FifthActivity.class);
						intent.putExtra("carname", carName);
						startActivity(intent);
					}
					if (control == 1) {
						Intent intent = new Intent(SetupActivity.this,
								StickActivity.class);
						intent.putExtra("carname", carName);
						startActivity(intent);
					}
					if (control == 2) {
						Intent intent = new Intent(SetupActivity.this,
								ManuControl.class);
						intent.putExtra("carname", carName);
						startActivityForResult(intent, 0);
					}

				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageButton) v).setImageDrawable(getResources().getDrawable(
							R.drawable.returncommonyes));
				}
			}
			if (v.getId() == SRETURN_ID) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(18,
								MainActivity.maudio.getvol(), 0);
					((ImageButton) v).setImageDrawable(getResources().getDrawable(
							R.drawable.upno));
					// Sound and image are handled before finish, which closes this screen.
					finish();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageButton) v).setImageDrawable(getResources().getDrawable(
							R.drawable.upyes));
				}
			}
			if (v.getId() == STICK_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					allp.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					emu.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					stick.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
					control = 1;
				}
			}
			if (v.getId() == ALLP_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					stick.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					emu.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					allp.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
					control = 0;
				}
			}
			if (v.getId() == EMU_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					stick.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					allp.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					emu.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
					control = 2;
				}

			}


			if (v.getId() == SON_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// soundflag is set before the check, so switching sound on always plays the
					// click, while the off branch below sets 0 and plays nothing.
					soundflag = 1;
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					soff.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					son.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}
			if (v.getId() == SOFF_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					soundflag = 0;
					son.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					soff.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));

				}
			}
			if (v.getId() == RON_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Unlike the sound choice, the rumble choices play the click before changing
					// rumbleflag, which does not affect the sound check.
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					rumbleflag = 1;
					roff.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					ron.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}
			if (v.getId() == ROFF_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					rumbleflag = 0;
					ron.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					roff.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}

			if (v.getId() == ORG_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					level = 1;
					pri.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					gra.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					org.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}
			if (v.getId() == PRI_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					level = 2;
					org.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					gra.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					pri.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}
			if (v.getId() == GRA_ID) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(11,
								MainActivity.maudio.getvol(), 0);
					level = 3;
					pri.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					org.setImageDrawable(getResources().getDrawable(
							R.drawable.noselect));
					gra.setImageDrawable(getResources().getDrawable(
							R.drawable.yesselect));
				}
			}
			// On ACTION_UP the idle image for carName is restored and a guide activity is opened:
			// MyGuideViewActivity1 when mcecounter is 0, otherwise MyGuideViewActivity. Every
			// other action, including moves, shows the pressed image for that car.
			if (v.getId() == READ_ID) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (soundflag == 1)
						MainActivity.maudio.playSound(17,
								MainActivity.maudio.getvol(), 0);
					if(carName.equals("shepro")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonno));
					}
					if(carName.equals("falali")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_off));
					}
					if(carName.equals("audi")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_off));
					}
					if(carName.equals("benz")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_off));
					}
					if(carName.equals("bmw")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_off));
					}
					if(carName.equals("landrover")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_off));
					}


					if(MainActivity.mcecounter==0)
					{
						Intent intent = new Intent(SetupActivity.this,MyGuideViewActivity1.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(SetupActivity.this,MyGuideViewActivity.class);
						startActivity(intent);
					}

				} else {
					if(carName.equals("shepro")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonyes));
					}
					if(carName.equals("falali")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.porsche_on));
					}
					if(carName.equals("audi")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.audi_on));
					}
					if(carName.equals("benz")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.benz_on));
					}
					if(carName.equals("bmw")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmw_on));
					}
					if(carName.equals("landrover")){
						read.setBackgroundDrawable(getResources().getDrawable(R.drawable.landlrover_on));
					}
				}

			}

			// Returning false leaves each event to the view itself. The ImageButtons are
			// clickable, so they take the press and keep receiving the gesture through ACTION_UP,
			// which the start, back and instructions cases depend on.
			return false;
		}
	}


}
