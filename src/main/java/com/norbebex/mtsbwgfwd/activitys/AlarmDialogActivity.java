/*
 * Shows an alarm message as a dialog and finishes the activity on every way out: close, cancel or
 * view. With a product in the intent, the message is its title and a view button opens it in
 * TBActivity with isMiaoSha set. Without a product, the message is alarm_hint and only close is
 * offered.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norbebex.jiuyuangou.bean.Product;

/**
 * 提醒到时的对话框：显示到期的商品，可以打开商品页或关闭
 */
public class AlarmDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Product product = (Product) getIntent().getSerializableExtra("product");
		DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.time_alarm)
				.setMessage(product != null ? product.title : getString(R.string.alarm_hint))
				.setNegativeButton("关闭", close)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		if (product != null) {
			builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AlarmDialogActivity.this, TBActivity.class);
					intent.putExtra("product", product);
					// With isMiaoSha true, TBActivity shows its alarm control.
					intent.putExtra("isMiaoSha", true);
					startActivity(intent);
					finish();
				}
			});
		}
		builder.show();
	}
}
