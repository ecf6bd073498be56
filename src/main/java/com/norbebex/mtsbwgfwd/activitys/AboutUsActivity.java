/*
 * Shows the about-us layout as a child screen and passes every key press to the parent activity,
 * so the hosting group decides what back and other keys do.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}
}
