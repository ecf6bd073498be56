/*
 * Opens a product's click_url in the web view inherited from TBSearchActivity, and shows the alarm
 * control only for flash-sale products.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbebex.jiuyuangou.bean.Product;

/**
 * 商品页：在网页中打开商品链接；秒杀商品可以设置提醒，并显示秒杀秘籍
 */
public class TBActivity extends TBSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate so the HintHide extra is already on the intent when
		// the superclass's onCreate reads it.
		getIntent().putExtra(HintHide, getIntent().getBooleanExtra("isMiaoSha", false));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Intent data) {
		product = (Product) data.getSerializableExtra("product");
		mAlarm.setVisibility(data.getBooleanExtra("isMiaoSha", false) ? View.VISIBLE : View.GONE);
		mWebView.loadUrl(product.click_url);
	}
}
