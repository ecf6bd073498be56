/*
 * Registration form shown as a child of MainGroupActivity. Name and email uniqueness are checked
 * over the network when a field loses focus, and each result is held as the tag on an indicator
 * ImageView. The button reads those tags and the password fields, then sends a register request.
 * On success, userRegHttp's callback makes the parent show the login screen and destroys this
 * child.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.ToastUtil;
import com.norbebex.jiuyuangou.utils.UserUtil;
import com.norbebex.jiuyuangou.work.TastEmailExist;
import com.norbebex.jiuyuangou.work.TastUserExist;
import com.norbebex.jiuyuangou.work.UserExistRespond;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class RegisterActivity extends Activity {

	
	
	private EditText mUserName;// 昵称
	private EditText mUserPass;// 密码
	private EditText mUserPassAgain;// 密码确认
	private EditText mUserEmail;// 邮箱
	private Button mLand;// 登陆按钮
	
	private TastEmailExist emailOnChanger;// 验证邮箱是否存在

	private ProgressBar mNameProgress;// 昵称等待进度条
	private ImageView mUserNameIsExist;// 昵称是否存在

	private ProgressBar mEmailProgress;// 邮箱等待进度条
	private ImageView mUserEmailIsExist;// 邮箱是否存在
	
	private MyHttpUtils userExistHttp;// 用户名是否存在查询
	private MyHttpUtils emailExistHttp;// 邮箱是否存在查询
	private MyHttpUtils userRegHttp;// 用户注册查询
	
	// 初始化所有需要使用View
	private void findAllViewById() {
		
		// 用户名验证
		mNameProgress = (ProgressBar) findViewById(R.id.username_progress);
		mUserNameIsExist = (ImageView) findViewById(R.id.username_isexist);
		// The name tag starts false, so pressing the button before any check shows the name
		// warning. The email tag is left unset (null), so a click starts the check instead.
		mUserNameIsExist.setTag(false);
		userExistHttp = new MyHttpUtils(this, new UserExistRespond(mNameProgress, mUserNameIsExist));
		
		
		// 用户名事件
		mUserName = (EditText) findViewById(R.id.user_name);
		mUserName.setOnFocusChangeListener(new TastUserExist(
				mNameProgress, mUserName, this, userExistHttp, mUserNameIsExist));
		
		// 密码
		mUserPass = (EditText) findViewById(R.id.user_pass);
		
		// 密码确认
		mUserPassAgain = (EditText) findViewById(R.id.user_passagain);
		mUserPassAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus){
					isEquals();
				}
				
			}
		});
		
		// 邮箱验证
		mEmailProgress = (ProgressBar) findViewById(R.id.useremail_progress);
		mUserEmailIsExist = (ImageView) findViewById(R.id.useremail_isexist);
		
		// 邮箱验证
		emailExistHttp = new MyHttpUtils(this, new UserExistRespond(mEmailProgress, mUserEmailIsExist));
		mUserEmail = (EditText) findViewById(R.id.user_email);
		// 邮箱事件
		emailOnChanger = new TastEmailExist(
				mEmailProgress, mUserEmail, this, emailExistHttp, mUserEmailIsExist);
		mUserEmail.setOnFocusChangeListener(emailOnChanger);

		mLand = (Button) findViewById(R.id.user_land);
		mLand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String but = mLand.getText().toString();
				
				
				// Acts only while the label reads one of these two words; after sending, the label
				// becomes register_pass, and a failed response sets register_failbut.
				if(but.equals("注册") || but.equals("重试")){
					
					String name = mUserName.getText().toString();
					
					//验证用户名
					if(mUserNameIsExist.getTag() == null){
						ToastUtil.show(RegisterActivity.this, "你输入的用户名已存在");
						return;
					}
					if(!(Boolean) mUserNameIsExist.getTag()){
						ToastUtil.userNameWarn(RegisterActivity.this);
						return;
					}
					
					//验证密码
					String pass = mUserPass.getText().toString();
					
					// isEquals shows its own toast on mismatch; password validity is checked only
					// when both entries match.
					boolean isEquals = isEquals();
					if(isEquals){
						boolean passIsValid = UserUtil.userPassIsValid(pass);
						
						if(!passIsValid){
							ToastUtil.userPassWarn(RegisterActivity.this);
							return;
						}
					}else{
						return;
					}
					
					//验证邮箱
					String email = mUserEmail.getText().toString();
					if(mUserEmailIsExist.getTag() == null){
						// Calls the focus listener directly to start the email check.
						emailOnChanger.onFocusChange(mUserEmail, false);
						ToastUtil.show(RegisterActivity.this, "请等待邮箱验证");
						return;
					}
					if(!(Boolean) mUserEmailIsExist.getTag()){
						ToastUtil.show(RegisterActivity.this, "你输入的邮箱已存在");
						// 重置邮箱验证状态
						mUserEmailIsExist.setTag(null);
						return;
					}
					
					//注册
					userRegHttp.loadData(HttpUrl.getUserRegisterUrl(name, pass, email), null);
					mLand.setText(R.string.register_pass);
				}
				
			}
		});

		

		
	}

	private boolean isEquals() {
		String pass = mUserPass.getText().toString();
		String passAgain = mUserPassAgain.getText().toString();
		boolean flag = false;
		
		if(pass.equals(passAgain)){
			flag = true;
		}else{
			ToastUtil.userPassNotEquals(this);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.user_register);
		
		userRegHttp = new MyHttpUtils(this, new MyHttpUtils.ToRespond() {
			
			@Override
			public void toRespond(String json) {
				
				boolean isReg = false;
				try {
					
					// A parse failure leaves isReg false and is treated as a failed registration.
					isReg = JsonUtil.analysisTastEmailOrUserNameOrRegister(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(!isReg){
					ToastUtil.userRegisterFai(RegisterActivity.this);
					mLand.setText(R.string.register_failbut);
				}else{
					ToastUtil.userRegisterSuc(RegisterActivity.this);
					
					// 跳转到登陆界面
					MainGroupActivity mainGroupActivity = ((MainGroupActivity)getParent());
					mainGroupActivity.skipActivity(UserActivity.class);
					
					// 移除当前activity
					mainGroupActivity.mLocalActivityManager.destroyActivity(
			    			RegisterActivity.class.getName(), true);
				}
				
			}
		});

		findAllViewById();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key goes to the parent, whose back handling maps this screen to UserActivity.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call to measure session time.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
