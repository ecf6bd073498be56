/*
 * Builds the rows of a bottom pop-up menu from the constructor arguments and serves them to a
 * ListView, keeping two parallel lists so that row i has text texts[i] and row type types[i]. The
 * type picks both the layout inflated in getView and whether the row can be clicked.
 * getViewTypeCount and getItemViewType let the list recycle a row only into a row of the same
 * type, so a reused convertView already has the right layout.
 */
package com.norbebex.jiuyuangou.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.PackageName;

import java.util.ArrayList;

/**
 * 底部弹出菜单的列表：有标题时标题在最前，然后是各项、附加项(有时)，最后是取消
 */
public class AlertAdapter extends BaseAdapter {

	/**
	 * The type values also serve as indexes into LAYOUTS, so the two must stay in the same order.
	 */
	private static final int TYPE_TITLE = 0, TYPE_ITEM = 1, TYPE_SPECIAL = 2, TYPE_CANCEL = 3;
	private static final String[] LAYOUTS = { "alert_dialog_menu_list_layout_title",
			"alert_dialog_menu_list_layout", "alert_dialog_menu_list_layout_special",
			"alert_dialog_menu_list_layout_cancel" };

	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<Integer> types = new ArrayList<Integer>();
	private Context context;

	/**
	 * Example: title "A", items {x, y}, an empty extra and cancel "C" give four rows with types 0,
	 * 1, 1, 3. items must not be null, and the cancel row is always added last.
	 */
	public AlertAdapter(Context context, String title, String[] items, String extra, String cancel) {
		this.context = context;
		if (title != null && !title.equals("")) {
			add(title, TYPE_TITLE);
		}
		for (String item : items) {
			add(item, TYPE_ITEM);
		}
		if (extra != null && !extra.equals("")) {
			add(extra, TYPE_SPECIAL);
		}
		add(cancel, TYPE_CANCEL);
	}

	private void add(String text, int type) {
		texts.add(text);
		types.add(type);
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position) {
		return types.get(position);
	}

	@Override
	public boolean isEnabled(int position) {
		// 标题不可点击
		return types.get(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					PackageName.getIntValue("layout", LAYOUTS[types.get(position)]), null);
		}
		TextView text = (TextView) convertView.findViewById(PackageName.getIntValue("id", "popup_text"));
		text.setText(texts.get(position));
		return convertView;
	}
}
