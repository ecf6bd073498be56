/*
 * List adapter for the child categories of a JygType, showing each child's display name in rows
 * tinted by a repeating seven-colour palette. While no children are loaded, it reports one
 * placeholder row with a loading message. setTypeList swaps in new data and clears that
 * placeholder state. Rows are built in code as a vertical LinearLayout holding a text view and a
 * 3-pixel divider, and recycled rows are refilled by position.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.JygType;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * The adapter's own list of child keys; changes to the JygType list do not reach it until
	 * setTypeList runs again.
	 */
	private ArrayList<String> typeArr;
	
	private JygType jygProject;
	
	/**
	 * True while the single placeholder row is shown; getCount sets it whenever the list is empty.
	 */
	private boolean isLoadType;
	
	/**
	 * Three parallel palettes indexed through getColorIndex, which uses this array's length, so
	 * all three must keep the same length.
	 */
	private int[] colorDivider = new int[] { 0xffb6e2f9, 0xfff9c4bf, 0xfff9d4ba, 0xfff4e2ad, 0xffd6efb4, 0xffb7efce, 0xffbdc6f4 };
	
	private int[] colorBG = new int[] { 0xffd9f2ff, 0xffffdfd9, 0xffffecd9, 0xfffff9d9, 0xffecffd9, 0xffd9ffec, 0xffd9dfff };
	
	private int[] colorText = new int[] { 0xff2fa8e6, 0xffe86b6a, 0xffe7804d, 0xffd9a335, 0xffb0d471, 0xff36b35f, 0xff5468cd };

	
	public TypeAdapter(Context mContext,JygType jygProject) {
		this.mContext = mContext;
		if (jygProject == null)
			this.typeArr = new ArrayList<String>();
		else {
			this.typeArr = new ArrayList<String>(jygProject.child);
			this.jygProject = jygProject;
		}
	}
	
	/**
	 * 将项目位置换算成相应的下标
	 * @param position
	 * @return
	 */
	public int getColorIndex(int position) {
		// For example, position 9 gives 9 % 7 = 2, the third colour in each palette.
		return position % colorDivider.length;
	}
	

	@Override
	public int getCount() {
		int countSize = typeArr.size();
		// An empty list still reports one row so that the placeholder can appear, and marks
		// isLoadType.
		if (countSize == 0) {
			isLoadType = true;
			return 1;
		}
		
		return countSize;
	}

	@Override
	public Object getItem(int position) {
		return typeArr.get(position);
	}
	
	/**
	 * 传入最新的数据
	 * @param jygProject
	 */
	public void setTypeList(JygType jygProject) {
		// A null argument is ignored and the current rows stay. This method does not call
		// notifyDataSetChanged, so the caller must.
		if (jygProject != null) {
			typeArr.clear();
			typeArr.addAll(jygProject.child);
			this.jygProject = jygProject;
			
			isLoadType = false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup group;
		if (convertView == null) {
			group = new LinearLayout(mContext);
			group.setLayoutParams(new AbsListView.LayoutParams
					(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			((LinearLayout)group).setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(mContext);
			text.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			text.setPadding(20, 20, 20, 20);
			text.setTextSize(24);
			text.setGravity(Gravity.CENTER);
			
			group.addView(text);
			
			ImageView divider = new ImageView(mContext);
			LinearLayout.LayoutParams dLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
			divider.setLayoutParams(dLayoutParams);
			group.addView(divider);
			
		}else {
			// Recycled views were built by the branch above, so child 0 is the TextView and child
			// 1 is the divider.
			group = (ViewGroup)convertView;
		}
		
		int typeIndex = getColorIndex(position);
		
		group.setBackgroundColor(colorBG[typeIndex]);
		
		TextView text = (TextView)group.getChildAt(0);
		
		// getCount here also refreshes isLoadType before the check, so an empty list always shows
		// the loading text.
		if (getCount() == 1 && isLoadType) {
			text.setText("类别加载中...");
		}else {
			// Keys in typeArr are turned into display text by jygProject.getChildCn.
			text.setText(jygProject.getChildCn(typeArr.get(position)));
		}
		
		text.setTextColor(colorText[typeIndex]);
		
		ImageView divider = (ImageView)group.getChildAt(1);
		divider.setBackgroundColor(colorDivider[typeIndex]);
		return group;
	}

}
