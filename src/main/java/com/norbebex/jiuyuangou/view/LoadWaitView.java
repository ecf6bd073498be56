/*
 * Inflates a loading panel whose text counts from 10% to 100% in 10-point steps while it is
 * visible, then hides itself. Making it visible starts a Timer whose MyTimerTast posts a WHAT
 * message every 1.5 seconds to handler. handler updates the text and, once past 100%, cancels the
 * timer and sets GONE, about 13.5 seconds after it was shown.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.PackageName;

import java.util.Timer;

public class LoadWaitView extends LinearLayout{
	public static final int WHAT = 24;	
	private TextView mCountTimeView;
	private Timer mTimer;
	/**
	 * Static, so the prefix is loaded once from the first instance's resources and reused by every
	 * later instance.
	 */
	private static String mLoadWaitStr=null;
	private int progress=1;
	private boolean isTime;

	public LoadWaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadWaitView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		if(mLoadWaitStr==null){
			mLoadWaitStr = context.getResources().getString(PackageName.getIntValue("string", "load_wait_s"));
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(PackageName.getIntValue("layout", "load_wait"), this);
		mCountTimeView = (TextView) findViewById(PackageName.getIntValue("id", "load_wait_count"));
	}
	
	/**
	 * isTime keeps repeated VISIBLE calls from starting a second timer, though each one resets the
	 * count to 10%; any other visibility stops a running timer.
	 */
	@Override
	public void setVisibility(int visibility) {
		if(visibility == VISIBLE){
			progress=1;
			if(!isTime){
				mTimer = new Timer();
				mTimer.schedule(new MyTimerTast(this), 0, 1500);
			}
			isTime=true;
		}else if(isTime && mTimer != null){
			mTimer.cancel();
			mTimer = null;
			isTime=false;
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * handler receives the timer's messages and does the text updates and the final hide.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==WHAT){
				mCountTimeView.setText(mLoadWaitStr+(progress*10)+"%");
				progress++;
			}
			// Reaching 11 means 100% was just shown, so the timer is stopped and the panel is
			// hidden.
			if(progress==11){
				progress=1;
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				isTime=false;
				if(LoadWaitView.this!= null){//加载超时后可以隐藏加载等待页面
					setVisibility(GONE);
				}
			}
		};
	};
	
}
