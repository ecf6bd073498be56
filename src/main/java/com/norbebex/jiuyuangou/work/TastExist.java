/*
 * Base class for the focus listeners on the sign-up fields. Subclasses check the text when focus
 * is lost and, if it passes, call ask. ask swaps the result mark for a progress bar and sends the
 * request through mHttp.
 */
package com.norbebex.jiuyuangou.work;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbebex.jiuyuangou.utils.MyHttpUtils;

/**
 * 输入框失去焦点时的验证：验证通过后向服务器查询，查询时显示进度条
 */
abstract class TastExist implements View.OnFocusChangeListener {

	protected ProgressBar mProgress;
	protected EditText mField;
	protected Context mContext;
	protected ImageView mIsExist;
	private MyHttpUtils mHttp;

	TastExist(ProgressBar progress, EditText field, Context context, MyHttpUtils http, ImageView isExist) {
		mProgress = progress;
		mField = field;
		mContext = context;
		mHttp = http;
		mIsExist = isExist;
	}

	protected void ask(String url) {
		mIsExist.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mHttp.loadData(url, null);
	}
}
