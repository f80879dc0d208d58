/*
 * Draws a gauge that fills from the bottom up: onDraw picks a drawing routine by direction, and
 * for the vertical case stretches the background over the whole view, then draws only the lower
 * slice of the foreground in proportion to the current position within the range. The view size
 * cached by onSizeChanged and the range, position, direction and images set through the setters
 * are shared state read on every draw, and each setter calls invalidate so the gauge repaints.
 */
package com.mirilin.sybtcar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProcessView extends View {

	private Bitmap bmpForeground;
	private Bitmap bmpBackground;
	private int current_pos = 0;
	private int max = 220;
	private int min = 0;
	private int dir = DIR_VERTICAL;
	/**
	 * Reused on every draw so onDraw allocates no new rectangles.
	 */
	RectF rtView = new RectF();
	Rect rtBack = new Rect();
	Rect rtFore = new Rect();
	/**
	 * Clamped to at least 1 by onSizeChanged.
	 */
	private int width = 1, height = 1;
	
	public final static int DIR_HORIZON = 0;
	public final static int DIR_VERTICAL = 1;
	public ProcessView(Context context) {
		super(context);
	}

	public ProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProcessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	

	protected void onDrawVertical(Canvas canvas)
	{
		rtView.left = 0;
		rtView.right = width;
		rtView.top = 0;
		rtView.bottom = height;

		if(bmpBackground != null)
		{
			rtBack.left = 0;
			rtBack.top = 0;
			rtBack.right = bmpBackground.getWidth();
			rtBack.bottom = bmpBackground.getHeight();

			canvas.drawBitmap(bmpBackground, rtBack, rtView, null);
		}

		// Only the part of the foreground from the current position down is drawn
		rtView.top = height * (max - current_pos ) / (max-min);
		
		if(bmpForeground != null)
		{
			rtFore.left = 0;
			rtFore.top = 0;
			rtFore.right = bmpForeground.getWidth();
			rtFore.bottom = bmpForeground.getHeight();

			// Cuts the source bitmap at the same fraction so the drawn slice is not stretched.
			rtFore.top = bmpForeground.getHeight() * (max -  current_pos) / (max - min);	

			canvas.drawBitmap(bmpForeground, rtFore,rtView , null);
		}
	}
	
	protected void onDrawHorizon(Canvas canvas)
	{
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		switch(dir)
		{
		case DIR_HORIZON:
			onDrawHorizon(canvas);
			break;
			
		case DIR_VERTICAL:
			onDrawVertical(canvas);
			break;

		default:
			break;
		}
		
	}

	/**
	 * Replaces a zero size with 1 so the gauge arithmetic always has a positive extent.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		
		if(width == 0)
		{
			width = 1; 
		}
		
		if(height == 0)
		{
			height = 1;
		}

	}
	
	public void setRange(int nMin, int nMax)
	{
		max = nMax;
		min = nMin;
		invalidate();
	}

	public void setCurrentPos(int nPos)
	{
		current_pos = nPos;
		invalidate();
	}
	
	public void setDir(int nDir)
	{
		dir = nDir;
		invalidate();
	}
	
	public void setImage(Bitmap foreground, Bitmap background)
	{
		bmpForeground = foreground;
		bmpBackground = background;
		invalidate();
	}
}
