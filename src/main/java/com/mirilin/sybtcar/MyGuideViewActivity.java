/*
 * Shows a fixed set of guide pages in a ViewFlipper with one indicator dot per page, and turns
 * pages on horizontal swipes. onCreate builds the pages and dots from the layout and pages fields,
 * which a subclass may replace before onCreate runs. showPage moves the flipper and re-highlights
 * the dots in one step. onTouchEvent compares a touch's down and up x positions to choose the
 * direction.
 */
package com.mirilin.sybtcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/**
 * English guide: one page at a time, a swipe left or right turns to the next or previous page,
 * and the dots under the page follow. MyGuideViewActivity1 shows the Chinese pages the same way.
 */
public class MyGuideViewActivity extends Activity {
	/**
	 * Protected and non-final so a subclass constructor can swap them. onCreate reads them, so any
	 * change must happen before it runs.
	 */
	protected int layout = R.layout.maina;
	protected int[] pages = { R.layout.item0a, R.layout.item0b, R.layout.item0c,
			R.layout.item0d, R.layout.item0e, R.layout.item0f, R.layout.item0g,
			R.layout.item0h, R.layout.item0i };

	private ViewFlipper guidePages;
	private ImageView[] dots;
	private float downX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		guidePages = (ViewFlipper) findViewById(R.id.guidePages);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		dots = new ImageView[pages.length];
		for (int i = 0; i < pages.length; i++) {
			guidePages.addView(getLayoutInflater().inflate(pages[i], guidePages, false));
			dots[i] = new ImageView(this);
			dots[i].setPadding(5, 0, 5, 0);
			viewGroup.addView(dots[i]);
		}
		showPage(0);
	}

	private void showPage(int page) {
		guidePages.setDisplayedChild(page);
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == page ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int page = guidePages.getDisplayedChild();
			// A swipe needs more than 50 pixels of horizontal travel. From x 600 to 100 is 500 to
			// the left and turns one page forward. Swipes past the first or last page are ignored.
			if (downX - event.getX() > 50 && page < pages.length - 1) {
				showPage(page + 1);
			} else if (event.getX() - downX > 50 && page > 0) {
				showPage(page - 1);
			}
		}
		// Consuming ACTION_DOWN is what keeps the matching ACTION_UP coming to this method.
		return true;
	}
}
