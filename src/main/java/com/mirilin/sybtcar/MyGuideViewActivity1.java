/*
 * The constructor runs before the inherited onCreate, so setting layout and pages here makes the
 * parent build the Chinese guide.
 */
package com.mirilin.sybtcar;

/**
 * Chinese guide: the English guide's behaviour with its own layout and pages.
 */
public class MyGuideViewActivity1 extends MyGuideViewActivity {
	public MyGuideViewActivity1() {
		layout = R.layout.main;
		pages = new int[] { R.layout.item01, R.layout.item02, R.layout.item03,
				R.layout.item04, R.layout.item05, R.layout.item06, R.layout.item07,
				R.layout.item08, R.layout.item09 };
	}
}
