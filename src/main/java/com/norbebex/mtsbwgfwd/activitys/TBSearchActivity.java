/*
 * Shows a Taobao search inside a WebView, built from the "q" extra of the launching intent or any
 * later one, with toolbar buttons for history, reload, the user's Taobao page and leaving to
 * MainGroupActivity. It also keeps an alarm toggle for the field product. onResume reloads
 * timeList through AlarmUtil, exist() decides whether a future alarm for that product is set,
 * setAlarmBG keeps isAlarm and the icon in step, and onPause writes timeList back. AlarmUtil reads
 * the same list through the GetDate callback, so it always sees whatever timeList currently refers
 * to.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Alarm;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.AlarmUtil;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.TimeUtil;
import com.norbebex.jiuyuangou.view.TBHintCon;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class TBSearchActivity extends Activity implements View.OnClickListener{
	/**
	 * Boolean intent extra key; its value, false when absent, is passed to TBHintCon when the
	 * views are bound.
	 */
	public static final String HintHide = "hinthide";//淘宝更多信息提示栏是否隐藏
	private ImageButton mPre;//后退
	private ImageButton mNext;//前进
	private ImageButton mFresh;//刷新
	protected ImageButton mAlarm;//闹钟图标
	protected WebView  mWebView;//加载页面组件
	private TextView mBack;//返回
	private TextView mTb;//我的淘宝
	/**
	 * Filled from AlarmUtil in onResume and saved in onPause; exist() replaces null with an empty
	 * list, so it is non-null once onResume has run.
	 */
	private ArrayList<Alarm> timeList;//提醒集合
	private AlarmUtil mAlarmUtil;//提醒工具类
	protected Product product;//商品
	private LinearLayout time_layout;//闹钟集合
	/**
	 * Mirrors the alarm icon; only setAlarmBG changes it, and onClick uses it to choose between
	 * removing and adding alarms.
	 */
	private boolean isAlarm = false;//是否添加了闹钟
	private View loadWait;//加载等待页面
	private String loadS;//加载等待提示语
	private TBHintCon mTbHintCon;//淘宝更多信息的提示界面工具类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_web_layout);
		// Views, including the WebView, must be bound before init loads the search URL into it.
		findAllViewById();
		//初始化搜索
		init(getIntent());
		// Created after findAllViewById so time_layout is already bound; the callbacks let
		// AlarmUtil flip the icon and read the timeList field as it is at call time.
		mAlarmUtil = new AlarmUtil(this,getApplicationContext().getFilesDir(), 
				new AlarmUtil.GetDate(){
			@Override
			public void adapterChanger() {
			}
			@Override
			public void setRefresh(boolean is) {
				setAlarmBG(is);
			}
			@Override
			public ArrayList<Alarm> getTimeList() {
				return timeList;
			}	
		}, time_layout);
	}
	/**
	 * 根据Id查找所有的View对象
	 */
	private void findAllViewById() {
		mTb = (TextView) findViewById(R.id.tb_mytb);
		mTb.setOnClickListener(this);
		mBack = (TextView) findViewById(R.id.tb_back);
		mBack.setOnClickListener(this);
		mPre = (ImageButton) findViewById(R.id.tb_pre);
		mPre.setOnClickListener(this);
		mNext = (ImageButton) findViewById(R.id.tb_next);
		mNext.setOnClickListener(this);
		mFresh = (ImageButton) findViewById(R.id.tb_fresh);
		mFresh.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.tb_webview);
		mAlarm = (ImageButton) findViewById(R.id.tb_alarm);
		mAlarm.setVisibility(View.GONE);
		mAlarm.setOnClickListener(this);
		findViewById(R.id.tb_time_layout).setVisibility(View.GONE);//隐藏时间提醒列表
		//淘宝更多信息的提示界面
		RelativeLayout tbHintContentLayout = (RelativeLayout) findViewById(R.id.tb_web_hint_content);
		Button mHintBut = (Button) findViewById(R.id.tb_hint_but);
		mTbHintCon = new TBHintCon(tbHintContentLayout, getResources(), mHintBut, 
				getIntent().getBooleanExtra(HintHide,false));
		//时间提醒列表
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		
		loadWait = findViewById(R.id.load_wait);
		loadS = getResources().getString(R.string.load_wait_s);
		setWebViewSetting();
	}
	
	/**
	 * 初始化搜索
	 * @param data 携带搜索关键字的Intent
	 */
	protected void init(Intent data) {
		// Called from onCreate and onNewIntent, so a new search intent delivered to a running
		// instance reloads the same WebView with the new keyword.
		String q = data.getStringExtra("q");
		String url = HttpUrl.getTbSearchUrl(q);
		mWebView.loadUrl(url);
	}
	
	/**
	 * 设置提醒图标背景
	 * @param as
	 */
	private void setAlarmBG(boolean as) {
		// The single place that writes isAlarm, so the flag and the icon (alarm_o when set, alarm
		// otherwise) cannot drift apart.
		if(as) {
			isAlarm = true;
			mAlarm.setBackgroundResource(R.drawable.alarm_o);
		}else {
			isAlarm = false;
			mAlarm.setBackgroundResource(R.drawable.alarm);
		}
	}
	/**
	 * 网页的配置
	 */
	private void setWebViewSetting() {
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);//支持缩放
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The label is loadS followed by the percent, e.g. progress 45 shows loadS +
				// "45%".
				TextView loadC = (TextView) loadWait.findViewById(R.id.load_wait_count);
				loadC.setText(loadS + newProgress + "%");
				// At 100 the overlay stays two more seconds before being hidden; nothing here
				// shows it again, so later page loads run without it.
				if(newProgress == 100) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadWait.setVisibility(View.GONE);
						}
					},2000);
				}
			}
		});
	}
	@Override
	public void finish() {
		// Every close path, including finishGo and the back key, passes through here and gets the
		// zoomout exit animation.
		overridePendingTransition(0, R.anim.zoomout);
		super.finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tb_back:
			finishGo();
			break;
		case R.id.tb_mytb:
			// Opens the user's Taobao page with the tracking and session values kept in JYGAPP as
			// query parameters.
			mWebView.loadUrl("http://my.m.taobao.com/myTaobao.htm?ttid="+JYGAPP.mTTID+"&imei="+JYGAPP.mIMEI+
					"&imsi="+JYGAPP.mIMSI+"&sid="+JYGAPP.mSid);
			break;
		case R.id.tb_pre:
			if(mWebView.canGoBack())
				mWebView.goBack();
			break;
		case R.id.tb_next:
			if(mWebView.canGoForward())
				mWebView.goForward();
			break;
		case R.id.tb_fresh:
			mWebView.reload();
			break;
		case R.id.tb_alarm:
			if(isAlarm) {
				// Removes every stored alarm for this product, expired ones included, through the
				// iterator so the list can shrink during the loop without a
				// ConcurrentModificationException; each one is also passed to
				// mAlarmUtil.removeAlarm.
				for (Iterator<Alarm> it = timeList.iterator(); it.hasNext();) {
					Alarm alarm = it.next();
					if (alarm.product != null && alarm.product.id.equals(product.id)) {
						it.remove();
						mAlarmUtil.removeAlarm(alarm);
					}
				}
			}else
				mAlarmUtil.addAlarm(product);
			// The icon is flipped from the old flag rather than by re-reading the list, e.g.
			// isAlarm true becomes false once the matching alarms are gone.
			setAlarmBG(!isAlarm);
			break;
		}
	}
	/**
	 * 返回主页面并关闭当前页面
	 */
	private void finishGo() {
		// CLEAR_TOP with SINGLE_TOP brings an existing MainGroupActivity forward, dropping
		// activities above it, and delivers the intent to that instance instead of creating a new
		// one.
		Intent intent = new Intent(this, MainGroupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		onBackPressed();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first collapses the hint panel if it is open, then walks the WebView history,
			// and only leaves to the main screen when there is no page to go back to.
			if(mTbHintCon.contentIsShow() ) {
				mTbHintCon.clickToggle();
			}else {
				if(mWebView.canGoBack()) {
					mWebView.goBack();
				}else {
					onBackPressed();
					finishGo();
				}
			}
			// Returning false without calling super keeps the superclass's own back handling out
			// of the first two cases.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try {
			// Saves the list on every pause so alarm changes persist; failures are only logged.
			mAlarmUtil.xmlSerializer(timeList);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only if some alarm lies in the future and has the same product id, e.g. with current
	 * time 1000, an alarm at 1500 for this product counts and one at 900 does not.
	 */
	private boolean exist() {
		boolean exist = false;
		long current = TimeUtil.currentTime();
		if(timeList != null) {
			for(Alarm alarm : timeList) {	
				if(alarm.time > current) {
					if(alarm.product != null && product != null && alarm.product.id.equals(product.id)) {
						exist = true;
					}
				}
			}
		}else {
			timeList = new ArrayList<Alarm>();
		}
		return exist;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// If parsing throws, timeList keeps its previous value, and exist() then covers the
			// case where it was still null.
			timeList = mAlarmUtil.xmlParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Brings isAlarm and the icon in line with the stored alarms each time the screen returns.
		setAlarmBG(exist());
	}
}
