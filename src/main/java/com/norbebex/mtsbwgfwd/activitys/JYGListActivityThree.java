/*
 * Lists "miaosha" products page by page with the JYG loader, filtered by a category from the
 * parent's type panel. The first fetched type list is cached and reused on each resume. A panel
 * tap sets mTypeStr to the chosen child and reloads the list.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.umeng.analytics.MobclickAgent;

public class JYGListActivityThree extends JYGListActivity {

	private JygType mJygProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, whose set() call builds the first URL from mTypeStr.
		mTypeStr = "0";
		super.onCreate(savedInstanceState);
	}

	@Override
	int getLoadMethod() {
		return JYG;
	}

	@Override
	String getTypeName() {
		return "miaosha";
	}

	@Override
	void typeCallBack(JygType jygproject) {
		setTypeList(jygproject);
		// Only the first list is cached; later ones just refresh the panel.
		if (mJygProject == null) {
			mJygProject = jygproject;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mTypeStr = mJygProject.child.get(position);
		set();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mAdapter.setMiaoSha(2);
		// Requests types only while none are cached.
		if (mJygProject == null) {
			loadTypeByMethod();
		} else {
			typeCallBack(mJygProject);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	String getUrlByPage(int page) {
		return HttpUrl.getProductUri("http://www.deals.example/api/app/api.do?open=android&method=goodsList&cat=3&",
				mTypeStr, null, page + "", null);
	}
}
