/*
 * Browse-mode settings screen with three mutually exclusive image modes and one independent
 * network-check toggle, whose selection views are kept in childList. onCreate fills childList in a
 * fixed order (big, small, none, network), and the click handler, onResume and onPause all index
 * it by position. onResume loads the stored preferences and selects the matching views; onPause
 * writes them back and, when the mode changed, sets every refresh flag on the parent
 * MainGroupActivity.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbebex.jiuyuangou.utils.PreData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SetBrowseActivity extends Activity {
	private MainGroupActivity main;
	RelativeLayout mBigImage, mSmallImage, mNotImage, mCheckUpNetWork;
	private boolean mCheckUp;
	private int mSetBrowse, mSuperBrowse;

	/**
	 * Toggles the selected state; for mode rows notSel has already cleared it, so a mode click
	 * always ends selected.
	 */
	private void isSel(View view) {
		if (view.isSelected())
			view.setSelected(false);
		else
			view.setSelected(true);
	}

	// 清除图片模式的选中状态，最后一项（网络检查）不受影响
	private void notSel() {
		// Stopping at size() - 1 skips index 3, the network toggle.
		for (int i = 0; i < childList.size() - 1; i++) {
			View view = childList.get(i);
			if (view.isSelected())
				view.setSelected(false);
		}
	}

	class SingleImage implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A mode click first clears all modes so only one stays selected; a network click only
			// toggles itself.
			if (v.getId() != R.id.setbrower_network)
				notSel();
			switch (v.getId()) {
			case R.id.setbrower_network:
				isSel(childList.get(3));
				break;
			case R.id.setbrower_bigimg:
				isSel(childList.get(0));
				// mSetBrowse also indexes childList in onResume, so the values 0 to 2 must match
				// the order big, small, none.
				mSetBrowse = 0;
				break;
			case R.id.setbrower_smallimg:
				isSel(childList.get(1));
				mSetBrowse = 1;
				break;
			case R.id.setbrower_notimg:
				isSel(childList.get(2));
				mSetBrowse = 2;
				break;
			default:
				break;
			}

		}
	}

	ArrayList<View> childList;

	private void addChildToList(RelativeLayout l) {
		if (childList == null)
			childList = new ArrayList<View>();
		// For mode rows the selection indicator is the row's second child.
		childList.add(l.getChildAt(1));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setbrower);
		main = (MainGroupActivity) getParent();
		SingleImage singleImage = new SingleImage();

		mCheckUpNetWork = (RelativeLayout) findViewById(R.id.setbrower_network);
		mCheckUpNetWork.setOnClickListener(singleImage);

		mBigImage = (RelativeLayout) findViewById(R.id.setbrower_bigimg);
		mBigImage.setOnClickListener(singleImage);
		addChildToList(mBigImage);

		mSmallImage = (RelativeLayout) findViewById(R.id.setbrower_smallimg);
		mSmallImage.setOnClickListener(singleImage);
		addChildToList(mSmallImage);

		mNotImage = (RelativeLayout) findViewById(R.id.setbrower_notimg);
		mNotImage.setOnClickListener(singleImage);
		addChildToList(mNotImage);

		// The network row adds its first child, and it must be added last so that it sits at index
		// 3.
		childList.add(mCheckUpNetWork.getChildAt(0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// mSuperBrowse holds the mode read at resume, so the flags are set only when the user
		// changed the mode, for example from 0 to 2.
		if (mSuperBrowse != mSetBrowse) {
			main.isRefreshOne = true;
			main.isRefreshThree = true;
			main.isRefreshTwo = true;
			main.isRefreshFour = true;
			main.isRefreshSearch = true;
		}
		mCheckUp = childList.get(3).isSelected();
		SharedPreferences.Editor editor = PreData.getBrowsePre().edit();
		editor.putBoolean("checkup", mCheckUp);
		editor.putInt("setbrowse", mSetBrowse);
		editor.commit();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With nothing stored, the network check defaults to on and the mode to big images (0).
		mCheckUp = PreData.getBrowsePre().getBoolean("checkup", true);
		mSetBrowse = PreData.getBrowsePre().getInt("setbrowse", 0);
		mSuperBrowse = mSetBrowse;
		childList.get(3).setSelected(mCheckUp);
		childList.get(mSetBrowse).setSelected(true);
		MobclickAgent.onResume(this);
	}

}
