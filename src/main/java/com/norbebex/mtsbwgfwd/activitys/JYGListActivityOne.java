/*
 * Lists one shop's products page by page with the TB loader, ordered by the sort chosen from four
 * buttons. Each page URL carries a where clause built from the static nick and sortStr, with an
 * offset of page times Config.PageSize. Tapping a different sort updates the buttons and reloads
 * from page 0 through set(). Swipes never open the type panel for this list.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.norbebex.jiuyuangou.app.Config;
import com.norbebex.jiuyuangou.bean.JygType;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class JYGListActivityOne extends JYGListActivity implements View.OnClickListener {

	/**
	 * Static and read by getProductUrl, so both must be set before onCreate triggers the first
	 * load.
	 */
	public static String nick;
	public static String sortStr;
	private static final String SORT_DEFAULT = "id ASC";
	private static final String PRICE_DESC = "price DESC";
	private static final String PRICE_ASC = "price ASC";
	private static final String VOLUME_DESC = "volume DESC";
	public static final String NEW_DESC = "coupon_start_time DESC";

	public static String getProductUrl(int page) {
		// Page 0 gives offset 0; if Config.PageSize were 20, page 2 would give LIMIT 40,20.
		String whereStr = "nick=" + "\"" + nick + "\"" + " ORDER BY "
				+ sortStr + " LIMIT " + (page * Config.PageSize) + "," + Config.PageSize;
		String where = URLEncoder.encode(whereStr);
		return "http://www.deals.example/api/app/api.php?"
				+ "method=build_sql&table=jiukuaiyou_shop"
				+ "&fields=iid,title,mobile_click_url,coupon_price,price,pic_url,coupon_start_time,coupon_end_time"
				+ "&where=" + where;
	}

	private ViewGroup mSort;
	private ArrayList<Button> buttonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, because set() requests the first page there.
		nick = getString(R.string.nick);
		sortStr = SORT_DEFAULT;
		super.onCreate(savedInstanceState);
		mSort = (ViewGroup) findViewById(R.id.sort);
		mSort.setVisibility(View.VISIBLE);
		buttonList = new ArrayList<Button>();
		Button btn1 = (Button) mSort.findViewById(R.id.sort_default);
		btn1.setOnClickListener(this);
		// The default button starts highlighted to match SORT_DEFAULT.
		btn1.setBackgroundColor(getResources().getColor(R.color.sort_gb));
		Button btn2 = (Button) mSort.findViewById(R.id.sort_price);
		btn2.setOnClickListener(this);
		Button btn3 = (Button) mSort.findViewById(R.id.sort_volume);
		btn3.setOnClickListener(this);
		Button btn4 = (Button) mSort.findViewById(R.id.sort_new);
		btn4.setOnClickListener(this);

		buttonList.add(btn1);
		buttonList.add(btn2);
		buttonList.add(btn3);
		buttonList.add(btn4);
	}

	@Override
	int getLoadMethod() {
		return TB;
	}

	@Override
	String getTypeName() {
		return "yurongfu";
	}

	@Override
	void typeCallBack(JygType jygproject) {
		setTypeList(jygproject);
		if (mJygProject == null) {
			mJygProject = jygproject;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps that arrive before the type list has loaded are ignored.
		if (mJygProject != null) {
			mTypeStr = mJygProject.child.get(position);
			set();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mAdapter.setMiaoSha(0);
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

	private JygType mJygProject;

	/**
	 * Whitens all four buttons and labels the price button with the current price direction,
	 * falling back to its plain label for other sorts.
	 */
	public void setButtonBG() {
		Iterator<Button> iterator = buttonList.iterator();
		while (iterator.hasNext()) {
			Button next = iterator.next();
			next.setBackgroundColor(Color.WHITE);
			if (next.getId() == R.id.sort_price) {
				if (PRICE_DESC.equals(sortStr)) {
					next.setText("价格从高到低");
				} else if (PRICE_ASC.equals(sortStr)) {
					next.setText("价格从低到高");
				} else {
					next.setText(R.string.sort_price);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		String string = null;
		switch (v.getId()) {
		case R.id.sort_default:
			string = SORT_DEFAULT;
			break;
		case R.id.sort_price:
			// The price button toggles: descending becomes ascending, and any other sort becomes
			// descending.
			if (sortStr.equals(PRICE_DESC)) {
				string = PRICE_ASC;
			} else {
				string = PRICE_DESC;
			}
			break;
		case R.id.sort_volume:
			string = VOLUME_DESC;
			break;
		case R.id.sort_new:
			string = NEW_DESC;
			break;
		}
		// Tapping the current sort does nothing; a new sort repaints the buttons, highlights the
		// tapped one and reloads from the start.
		if (!string.equals(sortStr)) {
			sortStr = string;
			setButtonBG();
			v.setBackgroundColor(getResources().getColor(R.color.sort_gb));
			set();
		}
	}

	@Override
	String getUrlByPage(int page) {
		return getProductUrl(page);
	}
}
