/*
 * Login screen shown as a child of MainGroupActivity. Login checks the name and then the password,
 * builds the login URL and hands it to a MyHttpUtils whose reply goes to LoginRespond.
 * LoginRespond turns the reply into a User, saving it and moving on to UserWorkActivity on success
 * or showing a warning otherwise. Menu and key events are forwarded to the parent activity.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbebex.jiuyuangou.bean.User;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.ToastUtil;
import com.norbebex.jiuyuangou.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class UserActivity extends Activity{
	private EditText mUserName;//用户名
	private EditText mUserPass;//密码
	private Button mLand;//免费注册按钮
	private Button mLogin;//登录按钮
	private MainGroupActivity main;
	private MyHttpUtils loginHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main);
		// The cast requires this activity to be hosted by a MainGroupActivity; the register button
		// relies on it to switch screens.
		main = (MainGroupActivity) getParent();
		//找张所有的View对象
		findAllViewById();
	}
	/**
	 * 找张所有的View对象
	 */
	private void findAllViewById() {
		mUserName = (EditText) findViewById(R.id.user_name);
		mUserPass = (EditText) findViewById(R.id.user_pass);
		mLand = (Button) findViewById(R.id.user_land);
		//免费注册按钮的响应
		mLand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main.skipActivity(RegisterActivity.class);
			}
		});
		
		mLogin = (Button) findViewById(R.id.user_login);
		// One MyHttpUtils serves every login click and always reports to the same LoginRespond.
		loginHttp = new MyHttpUtils(getApplicationContext(), new LoginRespond(this));
		mLogin.setOnClickListener(new Login(mUserName, mUserPass,this,loginHttp));
		
	}
	public class LoginRespond implements MyHttpUtils.ToRespond {
		UserActivity context;
		public LoginRespond(UserActivity context) {
			this.context = context;
		}
		@Override
		public void toRespond(String data) {
			// A JSONException leaves user null, so a reply JsonUtil cannot turn into a user takes
			// the same warning path as a failed login.
			User user = null;
			try {
				user = JsonUtil.analysisUser(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(user == null) {
				ToastUtil.userWarn(context);
			}else {
				// The user is saved before switching screens, then this activity finishes so back
				// does not return to the login form.
				PreData.saveUser(user);
				ToastUtil.loginSucceed(context);
				Intent intent = new Intent(context, UserWorkActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		}
	}
	/**
	 * 登录响应
	 */
	public class Login implements View.OnClickListener {
		private EditText mUserName;
		private EditText mPassText;
		private MyHttpUtils loginHttp;
		private UserActivity mActivity;
		public Login(EditText uName, EditText pass, UserActivity activity, MyHttpUtils httpUtils) {
			mUserName = uName;
			mPassText = pass;
			mActivity = activity;
			loginHttp = httpUtils;
		}
		@Override
		public void onClick(View v) {
			// The name is checked first, so with both fields invalid only the name warning appears
			// and the password is not read.
			String name = mUserName.getText().toString();
			//用户名合法性验证、密码合法性验证
			if(!UserUtil.userNameIsValid(name)) {
				ToastUtil.userNameWarn(mActivity);
				return;
			}
			String pass = mPassText.getText().toString();
			if(!UserUtil.userPassIsValid(pass)) {
				ToastUtil.userPassWarn(mActivity);
				return;
			}
			//登录
			String userLoginUrl = HttpUrl.getUserLoginUrl(name, pass);
			// Nothing is handled here; the reply arrives later in LoginRespond.toRespond.
			loginHttp.loadData(userLoginUrl, null);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu and key handling belong to the hosting MainGroupActivity, so these return its
		// result.
		return getParent().onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}
}
