/*
 * Checks the user-name field when it loses focus. An invalid name is marked FALSE and gets a cross
 * and a warning toast; a valid name goes to the server through ask.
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
 * 用户名输入框失去焦点时验证：不合法时标记为FALSE，否则向服务器查询是否已存在
 */
public class TastUserExist extends TastExist {

	public TastUserExist(ProgressBar progress, EditText userName, Context context, MyHttpUtils http, ImageView isExist) {
		super(progress, userName, context, http, isExist);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String name = mField.getText().toString();
		if (!UserUtil.userNameIsValid(name)) {
			// The tag is set only on this path. Before a query, the previous tag is kept until a
			// response replaces it.
			mIsExist.setTag(false);
			UserExistRespond.showMark(mIsExist);
			ToastUtil.userNameWarn(mContext);
			return;
		}
		ask(HttpUrl.getUserIsExistUrl(name));
	}
}
