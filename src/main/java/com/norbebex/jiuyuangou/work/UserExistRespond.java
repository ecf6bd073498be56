/*
 * Handles the server reply for the name and email checks: it hides the progress bar, reads
 * availability from the JSON, stores the outcome as the ImageView's tag and redraws the mark. The
 * tag is the state the checks share: TRUE shows the tick, while FALSE or null shows the cross.
 */
package com.norbebex.jiuyuangou.work;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;

import org.json.JSONException;

/**
 * 用户名或邮箱是否已存在的查询结果：可用时标记为TRUE；
 * 已存在时用户名标记为null，邮箱标记为FALSE
 */
public class UserExistRespond implements MyHttpUtils.ToRespond {

	private ProgressBar mProgress;
	private ImageView mIsExist;

	public UserExistRespond(ProgressBar progress, ImageView isExist) {
		mProgress = progress;
		mIsExist = isExist;
	}

	@Override
	public void toRespond(String result) {
		mProgress.setVisibility(View.GONE);
		boolean free = false;
		try {
			// A reply that fails to parse leaves free false, so it is treated the same as a name
			// or email that is taken.
			free = JsonUtil.analysisTastEmailOrUserNameOrRegister(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (free) {
			mIsExist.setTag(true);
		} else if (mIsExist.getId() == PackageName.getIntValue("id", "username_isexist")) {
			mIsExist.setTag(null);
		} else {
			mIsExist.setTag(false);
		}
		showMark(mIsExist);
	}

	/**
	 * 按标记显示对错图标
	 */
	static void showMark(ImageView isExist) {
		boolean right = Boolean.TRUE.equals(isExist.getTag());
		isExist.setImageResource(PackageName.getIntValue("drawable", right ? "right" : "cuo"));
		isExist.setVisibility(View.VISIBLE);
	}
}
