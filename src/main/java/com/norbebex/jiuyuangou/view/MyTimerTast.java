/*
 * Each Timer tick sends a WHAT message to the view's handler, moving the text update off the Timer
 * thread.
 */
package com.norbebex.jiuyuangou.view;

import android.os.Message;

import java.util.TimerTask;

class MyTimerTast extends TimerTask{
	
	LoadWaitView mLoadWaitView;
	
	public MyTimerTast(LoadWaitView lwv) {
		mLoadWaitView=lwv;
	}

	@Override
	public void run() {
		Message message=new  Message();
		message.what=LoadWaitView.WHAT;
		mLoadWaitView.handler.sendMessage(message);//通知主界面,调用主界面handler来消息传递
	}
	
}
