package com.norbebex.jiuyuangou.work;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.ToastUtil;
import com.norbebex.jiuyuangou.utils.UserUtil;

/**
 * 用户名输入框失去焦点时验证：不合法时标记为FALSE，否则向服务器查询是否已存在
 */
public class TastUserExist implements View.OnFocusChangeListener {

	private ProgressBar mProgress;
	private EditText mUserName;
	private Context mContext;
	private MyHttpUtils mHttp;
	private ImageView mIsExist;

	public TastUserExist(ProgressBar progress, EditText userName, Context context, MyHttpUtils http, ImageView isExist) {
		mProgress = progress;
		mUserName = userName;
		mContext = context;
		mHttp = http;
		mIsExist = isExist;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String name = mUserName.getText().toString();
		if (!UserUtil.userNameIsValid(name)) {
			mIsExist.setTag(false);
			UserExistRespond.showMark(mIsExist);
			ToastUtil.userNameWarn(mContext);
			return;
		}
		mIsExist.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mHttp.loadData(HttpUrl.getUserIsExistUrl(name), null);
	}
}
