/*
 * Shows and hides a hint panel when its toggle button or the panel itself is clicked. With isPlus
 * false, the toggle is hidden and no fields or listeners are set. The panel text is loaded from
 * resources once, on the first click of the view with id tb_hint_but.
 */
package com.norbebex.jiuyuangou.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.PackageName;

/**
 * 淘宝特惠的-说明 的类
 */
public class TBHintCon implements View.OnClickListener{

	private RelativeLayout mContent;
	private Resources mResources;
	private Button mToggle;
	private boolean contentIsShow;
	private String contentStr;
	
	/**
	 * clickToggle, setText and onClick all read fields that are set only in the isPlus branch.
	 */
	public TBHintCon(RelativeLayout content, Resources resources, Button toggle, boolean isPlus) {
		if (isPlus) {
			mContent = content;
			mResources = resources;
			mToggle = toggle;

			mToggle.setOnClickListener(this);
			mContent.setOnClickListener(this);
		}else {
			toggle.setVisibility(View.GONE);
		}
	}

	private void setText(){
		TextView mTextView = (TextView) mContent.findViewById(PackageName.getIntValue("id", "tb_hint_content"));
		contentStr = mResources.getString(PackageName.getIntValue("string", "miaoshamiji"));
		mTextView.setText(contentStr);
	}
	

	/**
	 * Only VISIBLE and GONE are switched; an INVISIBLE panel stays as it is and contentIsShow is
	 * unchanged.
	 */
	public void clickToggle(){
		if(mContent.getVisibility() == View.VISIBLE){
			mContent.setVisibility(View.GONE);
			contentIsShow = false;
		}else if (mContent.getVisibility() == View.GONE) {
			mContent.setVisibility(View.VISIBLE);
			contentIsShow = true;
		}
	}
	
	public boolean contentIsShow(){
		return contentIsShow;
	}

	@Override
	public void onClick(View v) {
		// contentStr stays null until the toggle is clicked, so clicks on the panel before then
		// toggle it without loading the text.
		if (contentStr==null) {
			if (v.getId() == PackageName.getIntValue("id", "tb_hint_but")) {
				setText();
			}
		}
		clickToggle();
	}
	
}
