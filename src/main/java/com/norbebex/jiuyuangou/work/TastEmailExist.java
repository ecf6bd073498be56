/*
 * Checks the email field when it loses focus. The tag on mIsExist is first reset to null; then
 * either a cross mark and a warning toast are shown locally, or the server query in ask starts.
 */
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
 * 邮箱输入框失去焦点时验证：格式不正确时提示并保持未验证(null)，否则向服务器查询是否已存在
 */
public class TastEmailExist extends TastExist {

	public TastEmailExist(ProgressBar progress, EditText email, Context context, MyHttpUtils http, ImageView isExist) {
		super(progress, email, context, http, isExist);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String email = mField.getText().toString();
		mIsExist.setTag(null);
		// When emailFormat returns true, no request is sent and the tag stays null, which showMark
		// draws as the cross.
		if (UserUtil.emailFormat(email)) {
			UserExistRespond.showMark(mIsExist);
			ToastUtil.userMailWarn(mContext);
			return;
		}
		ask(HttpUrl.getEmailIsExistUrl(email));
	}
}
