/*
 * Binds a list of Product items to a ListView in one of three modes, chosen by the type passed to
 * the constructor. Type 0 shows two products per row with large square pictures, type 1 shows one
 * product per row with a small picture, and type 2 shows one product per row with the picture
 * hidden. getView sends each row to getBig or getSmall. Both colour a status view through
 * setViewBg, fill in the price and coupon text, and then either load the picture from the image
 * cache directory or start a MyImagUtils download. Tapping a large tile opens the TBActivity
 * screen, using the Product stored in the tile's tag.
 */
package com.norbebex.jiuyuangou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.view.CostTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listview widget adapter
 */
public class MyAdapter extends BaseAdapter {
	
	public static final int WHAT = 100;
	
	private ArrayList<Product> mList;
	private Context mContext;
	/**
	 * Picture frames that were built while the tile size was still unknown. Once a width has been
	 * measured they are emptied and the list is redrawn, and after that this field is set to null.
	 */
	private ArrayList<FrameLayout> firstView;

	private MyImagUtils myImagUtils;

	/**
	 * Side length in pixels of the square large picture. Zero or less means it has not been
	 * measured yet.
	 */
	private int minHeight;
	private int mType;

	private int listType;	//所属列表
	/**
	 * Set to true only through setMiaoSha and never set back to false.
	 */
	private boolean isMiaoSha;
	
	 private GOTOWebActivity gotoWeb = new GOTOWebActivity();

	public MyAdapter(Context context, ArrayList<Product> list, int type) {
		mList = list;
		mContext = context;
		mType = type;
		//获取最小高度
		minHeight = (Integer)PackageName.getActivityValue("MainGroupActivity", "MinHeight");
		firstView = new ArrayList<FrameLayout>();
	}

	public void clear() {
		if (mList != null)
			mList.clear();

	}

	public View getBig(View convertView, Product left, Product right,
			final int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					PackageName.getIntValue("layout", "list_with_wifi"), null);

		}
		String leftOver = left.over;
		// The text "null" is only a placeholder; rightOver is read only when right is non-null.
		String rightOver = "null";
		if(right != null){
			rightOver = right.over;
		}

		
		RelativeLayout leftView = (RelativeLayout) convertView
				.findViewById(PackageName.getIntValue("id", "list_left_item"));
		leftView.setTag(left);
		final View leftListInfo = leftView.findViewById(PackageName.getIntValue(
				"id", "xd_list_info"));
		// The result of setViewBg decides whether setBigView shows a start time in place of the
		// price.
		boolean isMs = setViewBg(leftListInfo, leftOver, left.imm);
		setBigView(leftView, left, isMs);
		

		RelativeLayout rightView = (RelativeLayout) convertView
				.findViewById(PackageName.getIntValue("id", "list_right_item"));
		if (right != null) {
			// A recycled row may have had its right tile hidden for an odd last item, so the tile
			// is made visible again.
			if (rightView.getVisibility() == View.INVISIBLE)
				rightView.setVisibility(View.VISIBLE);
			rightView.setTag(right);
			final View rightListInfo = rightView
					.findViewById(PackageName.getIntValue("id", "xd_list_info"));
			isMs = setViewBg(rightListInfo, rightOver, right.imm);
			setBigView(rightView, right, isMs);
		} else {
			rightView.setVisibility(View.INVISIBLE);
		}
		
		leftView.setOnClickListener(gotoWeb);
		rightView.setOnClickListener(gotoWeb);

		return convertView;
	}
	@Override
	public int getCount() {
		int count = (mList == null) ? 0 : mList.size();
		// In two-column mode the row count is half the items, rounded up. For example, 7 products
		// give 3 + 1 = 4 rows, and the last row has only a left tile.
		if (mType == 0 && count != 0) {
			count = count / 2 + count % 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// position is used directly as a list index, so in two-column mode it is a row number, not
		// an item index.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public int getSize() {
		return (mList == null) ? 0 : mList.size();
	}

	public View getSmall(View convertView, Product item, int type) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					PackageName.getIntValue("layout", "list_item_samll"), null);
		}
		TextView title = (TextView) convertView.findViewById(PackageName
				.getIntValue("id", "item_title"));
		title.setText(item.title);

		TextView time = (TextView) convertView.findViewById(PackageName
				.getIntValue("id", "item_start_time"));
		TextView state = (TextView) convertView.findViewById(PackageName
				.getIntValue("id", "item_state"));
		boolean isMs = setViewBg(state, item.over, item.imm);
		
		// Outside flash-sale lists, the time view keeps whatever visibility the layout or an
		// earlier bind gave it.
		if(isMiaoSha){
			if(isMs){
				time.setText(getStartTime(item.coupon_start_time));
				time.setVisibility(View.VISIBLE);
			}else{
				time.setVisibility(View.INVISIBLE);
			}
		}

		CostTextView itemPrice = (CostTextView) convertView.findViewById(PackageName
				.getIntValue("id", "item_price"));
		itemPrice.setText(item.price);
		
		TextView couponPrice = (TextView) convertView.findViewById(PackageName
				.getIntValue("id", "item_coupon_price"));
		View coupon = (View) couponPrice.getParent();
		// A coupon price whose text is exactly "0.00" means there is no coupon. The comparison is
		// by text, and coupon_price must not be null.
		if (!item.coupon_price.equals("0.00")) {
			itemPrice.isCost = true;
			couponPrice.setText(item.coupon_price);
			coupon.setVisibility(View.VISIBLE);
		} else {
			itemPrice.isCost = false;
			coupon.setVisibility(View.INVISIBLE);
		}

		ImageView image = (ImageView) convertView.findViewById(PackageName
				.getIntValue("id", "item_image"));
		// The placeholder is set first so that a recycled view does not show the previous
		// product's picture while the new one loads.
		image.setBackgroundResource(PackageName.getIntValue("drawable", "default_pic"));
		if (type == 1) {
			setPicToImageView(item, image, MyImagUtils.SMALL);
		}else if(type == 2){
			if(image.getVisibility() == View.VISIBLE)
				image.setVisibility(View.GONE);
		}

		return convertView;
	}

	public String getStartTime(String date){
		Date date2 = TimeUtil.parserDateString("yyyy-MM-dd HH:mm", date);
		String df = TimeUtil.formatDate("dd号 HH:mm", date2);
		return df;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (mType == 0) {
			// Row n shows items 2n and 2n+1. For example, row 3 shows items 6 and 7, or only item
			// 6 when the list has 7 items.
			int index = position * 2;
			Product left = mList.get(index);
			Product right = (index + 1 < mList.size()) ? mList.get(index + 1) : null;
			view = getBig(convertView, left, right, position);
		} else if (mType == 1 || mType == 2) {
			Product item = mList.get(position);
			view = getSmall(convertView, item, mType);
		}

		return view;
	}

	public ArrayList<Product> getmList() {
		return mList;
	}

	/**
	 * 设置大图
	 * @param convertView
	 * @param item
	 */
	public void setBigView(RelativeLayout convertView, Product item, boolean isMs) {

		CostTextView title = (CostTextView) convertView.findViewById(PackageName
				.getIntValue("id", "xd_list_title"));

		if(isMs){
			title.isCost = false;
			title.setText(getStartTime(item.coupon_start_time));
		}else{
			title.isCost = true;
			title.setText("￥" + item.price);
		}
		TextView couponPrice = (TextView) convertView.findViewById(PackageName.getIntValue("id",
				"xd_list_price"));
		// When there is a coupon and the price is shown, isCost stays true. When there is no
		// coupon, isCost is cleared in both the price case and the start-time case.
		if (!item.coupon_price.equals("0.00")) {
			if (!isMs) {
				title.isCost = true;
			}
			couponPrice.setText("￥" + item.coupon_price);
			couponPrice.setVisibility(View.VISIBLE);
		} else {
			title.isCost = false;
			couponPrice.setVisibility(View.INVISIBLE);
		}

		FrameLayout img = (FrameLayout) convertView.findViewById(PackageName.getIntValue(
				"id", "xd_list_img"));

		ImageView image = null;
		// The square ImageView is created once per frame and reused when the row is recycled.
		if (img.getChildCount() == 0) {
			image = new ImageView(mContext);
			// While the size is unknown, it is taken from the width of the first recorded frame.
			// If that width is still zero because layout has not run yet, this frame is recorded
			// as well. Whatever value results, including zero, is published for other screens and
			// saved.
			if(minHeight <= 0){
				if(firstView != null && firstView.size() > 0 )
					minHeight = firstView.get(0).getWidth();
				if(minHeight <= 0){
					firstView.add(img);
				}
				PackageName.setActivityValue("MainGroupActivity", "MinHeight", minHeight);
				PreData.saveMinHeight(minHeight);
			}else{
				// Once the size is known, frames that were given a zero-size ImageView are emptied
				// so they get rebuilt, and the list is redrawn after 500 ms. Setting firstView to
				// null makes this happen only once.
				if(firstView != null){
					for(int i = 0 ; i < firstView.size(); i ++){
						firstView.get(i).removeAllViews();
					}
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					}, 500);
					firstView.clear();
					firstView = null;
				}
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(minHeight, minHeight);
			image.setLayoutParams(lp);
			img.addView(image);
		} else {
			image = (ImageView) img.getChildAt(0);
		}

		image.setBackgroundResource(PackageName.getIntValue("drawable", "default_pic"));
		setPicToImageView(item, image, MyImagUtils.BIG);
	}

	/**
	 * 跳转到淘宝
	 * 
	 *
	 */
	class GOTOWebActivity implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The cast throws ClassCastException if the adapter was built with a context that is
			// not an Activity.
			Activity activity = (Activity) mContext;
			Intent intent = new Intent(activity,
					PackageName.getActivityClass("TBActivity"));
			// The tag set in getBig supplies the product that is passed to the next screen.
			Product data = (Product) v.getTag();
			intent.putExtra("product", data);
			intent.putExtra("jyglisttype", listType);
			if(isMiaoSha){
				intent.putExtra("isMiaoSha", true);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(PackageName.getIntValue("anim", "zoomin"), 0);
		}
	}

	public void setMiaoSha(int listType) {
		this.listType = listType;
		// listType is stored for the click intent whatever its value. Only 2 and 3 turn flash-sale
		// mode on, and nothing turns it off.
		if(listType == 2 || listType == 3)
			isMiaoSha = true;
	}
	public void setmList(ArrayList<Product> mList) {
		// New items are appended rather than replacing the list, so callers add further pages by
		// passing only the new items. Calling notifyDataSetChanged is left to the caller.
		if (this.mList == null) {
			this.mList = new ArrayList<Product>();
		}
		this.mList.addAll(mList);
	}

	public void setPicToImageView(Product data, ImageView imageView,String size) {
		// The view's tag holds the id of the product currently bound to it. MyImagUtils compares
		// this tag before drawing, so a download that finishes late does not land on a recycled
		// view.
		if(!data.id.equals(imageView.getTag()))
			//防止显示同一张图片
			imageView.setImageBitmap(null);
		imageView.setTag(data.id);
		// The cache file name is the URL's last path segment, cut after "jpg", with the size
		// suffix appended.
		String url = MyImagUtils.currUrlPath(data.pic_url, size, true);
		String filesPath = JYGAPP.getImageFiles(mContext);
		File file = new File(filesPath, url);
		if (file.exists()) {
			try {
				Bitmap b = MyImagUtils.getBitmapByFile(file);
				BitmapDrawable bmp = new BitmapDrawable(b);
				imageView.setBackgroundDrawable(bmp);
			} catch (FileNotFoundException e) {
				JYGLog.e("MyAdapter", e.toString());
			}
		} else {
			// myImagUtils only keeps the most recent task; each cache miss starts a new download.
			myImagUtils = new MyImagUtils(imageView, data.id, filesPath);
			myImagUtils.setImageSize(size);
			
			myImagUtils.execute(data.pic_url);
		}

	}
	/**
	 * 
	 * @param itemView
	 * @param over
	 */
	public boolean setViewBg(View itemView, String over,String imm){
		int id;
		String msg = null;
		boolean isMs = false;
		
		// Returns true only for a MiaoSha item with imm "1"; any other item that is not over can be
		// bought. If over is neither "0" nor "1", the text is cleared and the background is left as
		// it was. over must not be null.
		if (over.equals("0")) {
			if(isMiaoSha && "1".equals(imm)){
				id = PackageName.getIntValue("color", "begin");
				itemView.setBackgroundColor(mContext.getResources().getColor(id));
				msg = mContext.getResources().getString(PackageName.getIntValue("string", "beginbuy"));
				isMs = true;
			}else{
				id = PackageName.getIntValue("color", "head");
				itemView.setBackgroundColor(mContext.getResources().getColor(id));
				msg = mContext.getResources().getString(PackageName.getIntValue("string", "buy"));
			}
			
		} else if (over.equals("1")) {
			id = PackageName.getIntValue("color", "grey");
			itemView.setBackgroundColor(mContext.getResources().getColor(id));
			msg = mContext.getResources().getString(PackageName.getIntValue("string", "nobuy"));
		}
		// Only a TextView receives the status text; any other view gets only the colour.
		if(itemView instanceof TextView){
			((TextView)itemView).setText(msg);
		}
		return isMs;
	}
}
