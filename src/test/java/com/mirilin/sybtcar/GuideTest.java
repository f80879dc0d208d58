/*
 * Checks the guide screens reached from setup's read button. The English guide has nine pages with
 * the first dot focused, and swipes move the page and the dot together. After the Chinese flag is
 * tapped, the same button opens MyGuideViewActivity1.
 */
package com.mirilin.sybtcar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import org.junit.Test;

public class GuideTest extends AppTest {
	/**
	 * Returns the index of the dot that shows the focused image, or -1 if none does. If several
	 * did, the last one would win.
	 */
	static int focusedDot(MyGuideViewActivity guide) {
		LinearLayout dots = guide.findViewById(R.id.viewGroup);
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (MainScreenTest.shown((ImageView) dots.getChildAt(i)) == R.drawable.page_indicator_focused) {
				focused = i;
			}
		}
		return focused;
	}

	static void swipe(MyGuideViewActivity guide, float fromX, float toX) {
		// Only down and up are sent, because the guide compares just their x positions and ignores
		// y.
		guide.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, 200));
		guide.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, 200));
	}

	@Test
	public void readButtonOpensTheGuideOfTheLanguageAndSwipesTurnPages() throws Exception {
		startLinked();
		SetupActivity setup = openSetup();
		tap(setup.read);
		MyGuideViewActivity english = next(setup, MyGuideViewActivity.class);
		ViewFlipper pages = english.findViewById(R.id.guidePages);
		assertEquals(9, pages.getChildCount());
		assertEquals(0, focusedDot(english));
		swipe(english, 600, 100);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(1, focusedDot(english));
		swipe(english, 100, 600);
		assertEquals(0, pages.getDisplayedChild());
		assertEquals(0, focusedDot(english));

		tap(main.chinese);
		setup = openSetup();
		tap(setup.read);
		MyGuideViewActivity chinese = next(setup, MyGuideViewActivity1.class);
		// The first Chinese page must show manun1, which shows the subclass's own pages were
		// inflated.
		assertEquals(R.drawable.manun1, MainScreenTest.shown((ImageView) ((ViewFlipper) chinese.findViewById(R.id.guidePages)).getChildAt(0)));
	}
}
