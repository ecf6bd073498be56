/*
 * Hosts the app's screens as child activities inside one window: a LocalActivityManager starts
 * each child and its decor view is placed into mViewGroup, replacing whatever was shown.
 * Bottom-bar taps (BottomClick) and the pop-up menu (MenuControl) choose which child to show, and
 * setBottomBG keeps the logo, search icon and tab highlight in step with the current tab index.
 * The back key is mapped from the current child's class to a parent screen, or to an exit dialog
 * for top-level screens. Three badges show new-item counts read from static strings once a
 * background request calls back.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Jiuyuangou;
import com.norbebex.jiuyuangou.i.TypeOnTouch;
import com.norbebex.jiuyuangou.platform.YouMeng;
import com.norbebex.jiuyuangou.receiver.NetWorkChangerReceiver;
import com.norbebex.jiuyuangou.utils.Clean;
import com.norbebex.jiuyuangou.utils.GetIntentByClass;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.RequestNewNum;

import java.util.ArrayList;

public class MainGroupActivity extends ActivityGroup {

	private ArrayList<RelativeLayout> bottomButtonList;

	/**
	 * Built lazily on the first back press that reaches the exit path, then reused.
	 */
	private AlertDialog mFinishDialog;// 退出提示

	private ImageView mLogoTitle;// 左上角logo

	private View mSearch;// 搜索

	private RelativeLayout mAll;// 首页

	private RelativeLayout mNew;// 今日

	private RelativeLayout mHot;// 周推荐

	private RelativeLayout mTuan;// 团

	private RelativeLayout mSet;// 设置

	private BottomClick mBottomClick = new BottomClick();// 底部菜单按钮点击事件

	/**
	 * Indexed by tab number 0 to 3; the settings tab (4) has no entry, so its logo stays whatever
	 * was shown before.
	 */
	private int[] logoArray = { R.drawable.logo1, R.drawable.logo2,
			R.drawable.logo3, R.drawable.logo4 };// lofo栏图片

	/**
	 * Current tab index, 0 home through 4 settings, passed to setBottomBG; opening search leaves
	 * it unchanged.
	 */
	public int mJYGListType = 0;// 就要购显示页当前位置

	private int mNosel;// 未选中背景颜色

	private int mSel;// 选中背景颜色

	private ViewGroup mViewGroup;

	LocalActivityManager mLocalActivityManager;

	private TypeOnTouch mTouch;// 接受touch事件

	private MenuControl mMenuControl;// 菜单
	
	/**
	 * When true, the next back press that would show the exit dialog only clears this flag
	 * instead.
	 */
	public boolean isWeb = false;// 是否正在加载网页

	// 消息数字是否显示
	private boolean newIsShow = true;
	/**
	 * These badge flags start true and are set false when their tab is tapped; nothing here sets
	 * them back, so a tapped tab's badge stays hidden for the life of this activity.
	 */
	private boolean hotIsShow = true;
	private boolean tuanIsShow = true;
	
	// 任务列表是都需要刷新
	public boolean isRefreshOne = false;
	public boolean isRefreshTwo = false;
	public boolean isRefreshThree = false;
	public boolean isRefreshFour = false;
	public boolean isRefreshSearch = false;

	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float DENSITY;
	
	/**
	 * Read by the badge setters; null, empty or "0" hides the matching badge.
	 */
	public static String JIUNEWNUM;
	public static String ZFDMNEWNUM;
	public static String TUANNEWNUM;
	
	public static int MinHeight;

	public Jiuyuangou mJiuyuangou;

	// 返回键 处理 true 改变，false 不改变
	private boolean backActivity(Class<?> clas) {
		// Returns true only when the child is a top-level screen and back should offer to exit;
		// otherwise it navigates as a side effect and returns false. Settings and search go back
		// to the home tab and reset the index to 0; AboutUsActivity, for example, goes to
		// SettingActivity and returns false. A null class returns false.
		if(clas != null){
			if (clas.equals(SettingActivity.class) 
					|| clas.equals(SearchActivity.class) ) {
				// 设置页，搜索页
				skipActivity(JYGListActivityOne.class);
				mJYGListType = 0;
				setBottomBG(0);
			}else if(clas.equals(SetBrowseActivity.class) 
					|| clas.equals(AboutUsActivity.class)
					|| clas.equals(SysUpdateActivity.class)
					|| clas.equals(AlarmActivity.class) ){
				skipActivity(SettingActivity.class);
			}else if(clas.equals(RegisterActivity.class)){
				skipActivity(UserActivity.class);
			}else if(clas.equals(UserActivity.class) 
					|| clas.equals(UserWorkActivity.class)){
				skipActivity(SettingActivity.class);
			}else{
				return true;
			}
			return false;
		}
		return false;
	}

	// 初始化所有View
	private void findViewByIdAll() {
		
		// 搜索
		mLogoTitle = (ImageView) findViewById(R.id.logotitle);
		// The search view shares the bottom-bar listener, which tells it apart by view id.
		mSearch = findViewById(R.id.main_search);
		mSearch.setOnClickListener(mBottomClick);
		// 底部小按钮
		bottomButtonList = new ArrayList<RelativeLayout>();
		// Insertion order makes list positions equal tab indexes (0 home, 1 new, 2 hot, 3 tuan, 4
		// settings), which setBottomBG relies on.
		mAll = (RelativeLayout) findViewById(R.id.main_bottom);
		mAll.setOnClickListener(mBottomClick);
		bottomButtonList.add(mAll);

		mNew = (RelativeLayout) findViewById(R.id.todaybtn);
		mNew.setOnClickListener(mBottomClick);
		bottomButtonList.add(mNew);

		mHot = (RelativeLayout) findViewById(R.id.hotbtn);
		mHot.setOnClickListener(mBottomClick);
		bottomButtonList.add(mHot);

		mTuan = (RelativeLayout) findViewById(R.id.tuanbtn);
		mTuan.setOnClickListener(mBottomClick);
		bottomButtonList.add(mTuan);

		mSet = (RelativeLayout) findViewById(R.id.settingbtn);
		mSet.setOnClickListener(mBottomClick);
		bottomButtonList.add(mSet);

	}

	// 创建退出提示弹窗
	private AlertDialog finishDialog() {
		// The cancel button does nothing beyond closing the dialog; confirm tears down all
		// children and finishes.
		return new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("亲，你确定要离开吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								thisFinish();
							}
						}).create();
	}

	// 设置底部样式
	private void setBottomBG(int choose) {
		
		// The search icon is hidden only on the settings tab.
		if (choose == 4) {
			mSearch.setVisibility(View.INVISIBLE);
		}else{
			mSearch.setVisibility(View.VISIBLE);
		}
		// Passing -1 changes only search visibility and leaves the logo and highlights untouched.
		if (choose != -1) {
			if (choose >= 0 && choose < logoArray.length) {
				mLogoTitle.setBackgroundResource(logoArray[choose]);
			}
			for (int i = 0; i < bottomButtonList.size(); i++) {
				// The home button (index 0) is never recoloured. Example: choose 2 paints buttons
				// 1, 3 and 4 with mNosel and button 2 with mSel; choose 0 paints 1 to 4 all with
				// mNosel.
				if (i == 0) {
					continue;
				}
				RelativeLayout relativeLayout = bottomButtonList.get(i);
				if (i != choose) {
					relativeLayout.setBackgroundColor(mNosel);
				} else {
					relativeLayout.setBackgroundColor(mSel);
				}
			}
		}

	}

	// 退出
	private void thisFinish() {
		// Children are destroyed before this activity finishes.
		mLocalActivityManager.removeAllActivities();
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 判断是否是 就要购列表页，checker是否拦截事件
		if (mLocalActivityManager.getCurrentActivity() instanceof JYGListActivity) {
			//判断checker是否拦截事件
			if(mTouch != null){
				// While the current child is a JYGListActivity and a handler has been set, the
				// handler gets the event first and consumes it by returning true.
				if (mTouch.onTouch(event)) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	// 获取拦截事件处理
	public TypeOnTouch getTouch() {
		return mTouch;
	}

	// 设置拦截事件处理
	public void setTouch(TypeOnTouch mTouch) {
		this.mTouch = mTouch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layout);

		WIDTH = this.getWindowManager().getDefaultDisplay().getWidth();
		HEIGHT = this.getWindowManager().getDefaultDisplay().getHeight();

		// Set before the PreData calls below (getMinHeight, saveSetting), and only if nothing set
		// it earlier.
		if (PreData.context == null) {
			PreData.context = getApplicationContext();
		}

		// 创建viewgroup
		mViewGroup = (ViewGroup) findViewById(R.id.main_group);

		// Views must be found and the colours and manager loaded before setBottomBG and
		// skipActivity run, since both use them.
		findViewByIdAll();
		mMenuControl = new MenuControl();

		mNosel = getResources().getColor(R.color.head);
		mSel = getResources().getColor(R.color.bottom_bgcolor);

		mLocalActivityManager = getLocalActivityManager();

		setBottomBG(mJYGListType);

		YouMeng.umengSetting(this);

		//跳转到最新就要购界面
		skipActivity(JYGListActivityOne.class);
		
		// 获取最小图片高度
		MinHeight = PreData.getMinHeight();
		
		NetWorkChangerReceiver.addNotification(this.getApplicationContext());
		
		// 获取宽和高
		WIDTH = this.getWindowManager().getDefaultDisplay().getWidth();
		HEIGHT = this.getWindowManager().getDefaultDisplay().getHeight();

		// 获取版本密度
		DENSITY = this.getResources().getDisplayMetrics().density;
		
		// 判断是否清理数据 需要清理
		if(Clean.isClean()){
			
			// After cleaning, the current day is saved under Clean.TodayClean.
			Clean.clean(JYGAPP.getImageFiles(this.getApplicationContext()), Config.CleanTime);
			PreData.saveSetting(Clean.TodayClean, String.valueOf(Clean.getCurrentDay()));
		}
		
		// 请求数据 更新消息数量
		RequestNewNum.mRequestNewNum(new RequestNewNum.NewNumCallBack() {
			
			@Override
			public void newNumCallBack() {
				// All three badges are refreshed from the static count strings once the request
				// calls back.
				setJiuNewText();
				setZfdmNewText();
				setTuanNewText();
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item; onMenuOpened returns false so the system menu never appears, and the
		// MENU key instead toggles MenuControl in onKeyDown.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 获取当前activity
			Activity a = mLocalActivityManager.getCurrentActivity();
			// backActivity runs only for a non-null child; if it navigates elsewhere, no dialog is
			// shown.
			if (a == null || backActivity(a.getClass())) {
				if (mFinishDialog == null) {
					mFinishDialog = finishDialog();
				}
				// Checked after the dialog exists but before it is shown, so one back press is
				// swallowed while a page is loading.
				if(isWeb){
					isWeb = false;
					return false;
				}
				mFinishDialog.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单按钮
			mMenuControl.menuShow(!mMenuControl.isShow());
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 设置就要购新消息数量
	public void setJiuNewText(){
		// Example: JIUNEWNUM "5" shows "5" and saves it through PreData.saveNewNumber; "0" or null
		// hides it. Only this count is saved.
		TextView tv = (TextView)mNew.findViewById(R.id.todaycount);
		if(newIsShow){
			if(JIUNEWNUM != null && !JIUNEWNUM.equals("") && !JIUNEWNUM.equals("0")){
				tv.setVisibility(View.VISIBLE);
				tv.setText(JIUNEWNUM);
				
				// 保存到设置里
				PreData.saveNewNumber(JIUNEWNUM);
				
			}else{
				tv.setVisibility(View.GONE);
			}
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	// 设置周推荐新消息数量
	public void setZfdmNewText(){
		TextView tv = (TextView)mHot.findViewById(R.id.hotcount);
		if(hotIsShow){
			if(ZFDMNEWNUM != null && !ZFDMNEWNUM.equals("") && !ZFDMNEWNUM.equals("0")){
				tv.setVisibility(View.VISIBLE);
				tv.setText(ZFDMNEWNUM);
			}else{
				tv.setVisibility(View.GONE);
			}
		}else{
			tv.setVisibility(View.GONE);
		}
		
	}
	// 设置团新消息数量
	public void setTuanNewText(){
		TextView tv = (TextView)mTuan.findViewById(R.id.tuancount);
		if(tuanIsShow){
			if(TUANNEWNUM != null && !TUANNEWNUM.equals("") && !TUANNEWNUM.equals("0")){
				tv.setVisibility(View.VISIBLE);
				tv.setText(TUANNEWNUM);
			}else{
				tv.setVisibility(View.GONE);
			}
		}else{
			tv.setVisibility(View.GONE);
		}
		
	}
	

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		return false;
	}

	// 显示某个Activity
	public void skipActivity(Intent intent, String childTitle) {
		// Unlike the Class overload, mViewGroup is not cleared first, so the new view is added
		// over any views already there.
		final Window cv = mLocalActivityManager.startActivity(childTitle,
				intent);

		if (cv != null) {
			View currentView = cv.getDecorView();
			mViewGroup.addView(currentView);
		}

	}

	// 显示某个Activity
	public void skipActivity(Class<?> c) {
		// 判断跳转对象是否为空
		if (c != null) {
			// 清空缓冲ViewGroup
			mViewGroup.removeAllViews();
			// The class name is the child id; RegisterActivity destroys itself under that same id.
			// A null class does nothing, which the share menu item relies on.
			final Intent intent = GetIntentByClass.getIntentByClass(
					MainGroupActivity.this, c);
			final Window cv = mLocalActivityManager.startActivity(
					c.getName(), intent);

			if (cv != null) {
				View currentView = cv.getDecorView();
				mViewGroup.addView(currentView);
			}
		}

	}

	/**
	 * Drives three floating buttons with state in menuIsShow; animations are staggered 100 ms
	 * apart through a Handler on the creating thread.
	 */
	class MenuControl implements View.OnClickListener {

		private Handler handler;

		private ImageButton settingBut;

		private ImageButton snsBut;

		private ImageButton userBut;

		private boolean menuIsShow;

		public MenuControl() {
			settingBut = (ImageButton) findViewById(R.id.menu_setting);
			settingBut.setOnClickListener(this);
			snsBut = (ImageButton) findViewById(R.id.menu_sns);
			snsBut.setOnClickListener(this);
			userBut = (ImageButton) findViewById(R.id.menu_user);
			userBut.setOnClickListener(this);

			handler = new Handler();

		}

		/**
		 * Slides a button from near its place toward a point derived from its offset to
		 * settingBut, then hides it. Example: left 200, top 40, settingBut top 0, mAll height 100
		 * gives a target of (-200, 60); settingBut itself goes to (10, 100).
		 */
		public void animIn(final View v) {
			float fromXDelta = 0f;
			if (v.getId() == settingBut.getId()) {
				fromXDelta = 10f;
			} else {
				fromXDelta = -v.getLeft();
			}

			float toYDelta = mAll.getHeight();

			if (v.getId() != settingBut.getId()) {
				toYDelta = toYDelta - (v.getTop() - settingBut.getTop());
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(
					10.0f, fromXDelta, -10.0f, toYDelta);

			translateAnimation.setFillBefore(true);
			translateAnimation.setFillEnabled(true);
			translateAnimation.setDuration(300);

			translateAnimation.setInterpolator(new DecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
			});

			v.startAnimation(translateAnimation);

		}

		/**
		 * Reverse of animIn over 400 ms: the button becomes visible at the start, and
		 * clearAnimation at the end returns it to its laid-out position.
		 */
		public void animOut(final View v) {
			float fromXDelta = 0f;
			if (v.getId() == settingBut.getId()) {
				fromXDelta = 0f;
			} else {
				fromXDelta = -v.getLeft();
			}

			float fromYDelta = mAll.getHeight();

			if (v.getId() != settingBut.getId()) {
				fromYDelta = fromYDelta - (v.getTop() - settingBut.getTop());
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(
					fromXDelta, 10.0f, fromYDelta, -10.0f);

			translateAnimation.setFillBefore(true);
			translateAnimation.setFillEnabled(true);
			translateAnimation.setDuration(400);

			translateAnimation.setInterpolator(new DecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.clearAnimation();
				}
			});

			v.startAnimation(translateAnimation);
		}

		public boolean isShow() {
			return menuIsShow;
		}

		public void menuShow(boolean flag) {
			// A request for the current state is ignored; otherwise running animations are cleared
			// before the new ones start.
			if (menuIsShow != flag) {
				settingBut.clearAnimation();
				snsBut.clearAnimation();
				userBut.clearAnimation();
				if (flag) {
					menuIsShow = true;
					animOut(settingBut);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							animOut(snsBut);
						}
					}, 100);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							animOut(userBut);
						}
					}, 200);
				} else {
					menuIsShow = false;
					animIn(settingBut);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							animIn(snsBut);
						}
					}, 100);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							animIn(userBut);
						}
					}, 200);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Share leaves c null, so only the menu closes. For the user button, an empty saved
			// "id" selects UserActivity and anything else UserWorkActivity, which is started as a
			// separate activity with CLEAR_TOP rather than inside the group.
			Class<?> c = null;
			switch (v.getId()) {
			case R.id.menu_setting:
				c = SettingActivity.class;
				break;
			case R.id.menu_sns:
				YouMeng.activity = MainGroupActivity.this;
				YouMeng.text= getString(R.string.app_share);
				YouMeng.smsShare();
				break;
			case R.id.menu_user:
				//判断是否登陆过
				String userVer = PreData.getUserVer("id");
				
				if("".equals(userVer)){
					c = UserActivity.class;
				}else{
					c = UserWorkActivity.class;
				}
				
				break;
			}
			menuShow(false);

			if (UserWorkActivity.class.equals(c)) {
				Intent intent = new Intent(MainGroupActivity.this, c);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				skipActivity(c);
			}

		}
	}

	class BottomClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Class<?> c = null;
			// 当前底部选中位置
			int index = mJYGListType;
			switch (v.getId()) {
			case R.id.main_search:
				// 搜索界面
				c = SearchActivity.class;
				break;
			case R.id.main_bottom:
				// 首页
				c = JYGListActivityOne.class;
				index = 0;
				break;
			case R.id.todaybtn:
				// 今日刊物
				c = JYGListActivityTwo.class;
				
				// The tapped tab's badge is hidden by clearing its flag and re-running the setter.
				newIsShow = false;
				setJiuNewText();
				
				index = 1;
				break;
			case R.id.hotbtn:
				// 这周大家都买啥
				c = JYGListActivityThree.class;
				
				hotIsShow = false;
				setZfdmNewText();
				
				index = 2;
				break;
			case R.id.tuanbtn:
				// 福利团
				c = JYGListActivityFour.class;
				
				tuanIsShow = false;
				setTuanNewText();
				
				index = 3;
				break;
			case R.id.settingbtn:
				// 设置界面
				c = SettingActivity.class;
				index = 4;
				break;
			}
			
			// The index is stored and highlighted before the child is swapped in.
			mJYGListType = index;
			setBottomBG(mJYGListType);
			skipActivity(c);
		}

	}

}
