/*
 * Shows a full-screen page of instruction text, with the whole layout built in code rather than
 * from an XML layout. onCreate sizes the views from the screen's pixel metrics, puts a title at
 * the top, and places the scrollable details text below it.
 */
package com.mirilin.sybtcar;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Instruction extends Activity 
{
	TextView contextText = null;
	TextView Title = null;
	RelativeLayout mRelativeLayout = null;
	ScrollView scrollView = null;
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The title-bar removal has to happen before setContentView at the end of onCreate,
		// because Android rejects window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int height = dm.heightPixels; 
        int width = dm.widthPixels; 
        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
        
		RelativeLayout.LayoutParams mLayoutParamTitle;
        Title = new TextView(this);
        Title.setTextSize(25);
        Title.setText(getResources().getString(R.string.instruction_title));
        mLayoutParamTitle = new RelativeLayout.LayoutParams(300,100);
        mLayoutParamTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLayoutParamTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The title is centred on a 200-pixel width, not on its 300-pixel box. For example, a
        // screen 720 pixels wide gives a left margin of (720 - 200) / 2 = 260.
        mLayoutParamTitle.leftMargin = (width  - 200)/ 2;
        mLayoutParamTitle.topMargin = 10;
        mRelativeLayout.addView(Title, mLayoutParamTitle);
        
		RelativeLayout.LayoutParams mLayoutParamText;
        scrollView = new ScrollView(this);
        scrollView.setScrollContainer(true);
        scrollView.setFocusable(true);
        contextText = new TextView(this);
        contextText.setSingleLine(false);
        contextText.setTextSize(20);
        contextText.setText(getResources().getString(R.string.instruction_details));
        // A ScrollView takes a single direct child, so the text goes inside it and scrolls when it
        // is taller than its area.
        scrollView.addView(contextText);
        // The height is reduced by the same 300 pixels used as the top margin, so the text area
        // ends at the bottom of the screen. For example, a screen 1280 pixels high gives an area
        // 980 pixels tall that starts at 300.
        mLayoutParamText = new RelativeLayout.LayoutParams(width,height-300);
        mLayoutParamText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLayoutParamText.topMargin = 300;
        mRelativeLayout.addView(scrollView, mLayoutParamText);
        setContentView(mRelativeLayout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}   
	
	/**
	 * Passes every key to the default handling, so the Back key still closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		return super.onKeyDown(keyCode, event);
	}  
}
