/*
 * Adapter for an AbsListView that shows nine fixed drawables resolved by name through PackageName.
 * Positions serve as both item objects and ids. getView recycles ImageViews so that scrolling does
 * not create a new view per row.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norbebex.jiuyuangou.bean.PackageName;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Used only to construct new ImageViews.
	 */
	private Context mContext;
	// 定义Integer 数组，存放所有要显示的图片
	private Integer[] mImageIds = { 
			PackageName.getIntValue("drawable", "chioce_01"), 
			PackageName.getIntValue("drawable", "chioce_02"),
			PackageName.getIntValue("drawable", "chioce_03"), 
			PackageName.getIntValue("drawable", "chioce_04"),
			PackageName.getIntValue("drawable", "chioce_05"), 
			PackageName.getIntValue("drawable", "chioce_06"),
			PackageName.getIntValue("drawable", "chioce_07"), 
			PackageName.getIntValue("drawable", "chioce_08"),
			PackageName.getIntValue("drawable", "chioce_09")
	};

	public ImageAdapter(Context context) {
		mContext = context;
	}
	
	 /* 用于获得当前列表长度，即返回mImageIds 数组的长度*/
	@Override
	public int getCount() {
		return mImageIds.length;
	}

	 /* 在列表中，指定位置需要显示的列表项*/	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the drawable id; callers map a position to its image on
		// their own.
		return position;
	}

	/**
	 *获得列表项的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 为列表项提供需要显示的View视图<br>
	 * getView方法如果不适用缓存方式，
	 * 程序的效率就不会高，因为view的创建是要消耗资源和时间的，所以view能复用就复用，而不是每次都创建新的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i;
		// A new view gets layout params and a scale type once; a recycled one already has them, so
		// only its image is reset below.
		if (convertView == null) {
			i = new ImageView(mContext);
			i.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// 设置显示比例类型
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// The cast relies on the recycled view having been created by this adapter.
			i = (ImageView) convertView;
		}
		// 为ImageView 设置需要显示的图片
		i.setImageResource(mImageIds[position]);

		return i;
	}
	

}
