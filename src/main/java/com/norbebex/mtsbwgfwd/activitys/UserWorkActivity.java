/*
 * Feedback form reached after login: the back button returns to MainGroupActivity and closes this
 * screen, and the commit button only checks the typed text and shows a toast.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbebex.jiuyuangou.utils.ToastUtil;

public class UserWorkActivity extends Activity{
	private EditText opinion;//意见反馈内容
	private Button back;//返回按钮
	private Button commit;//提交按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work);
		
		findAllViewById();
	}
	/**
	 * 找张所有的View对象
	 */
	private void findAllViewById() {
		opinion = (EditText) findViewById(R.id.user_opinion);
		
		back = (Button) findViewById(R.id.user_work_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserWorkActivity.this, MainGroupActivity.class);
				// SINGLE_TOP reuses MainGroupActivity when it is already on top instead of
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		commit = (Button) findViewById(R.id.user_opinion_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String opinionText = opinion.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces counts as
				// content and gets the success toast.
				if("".equals(opinionText)) {
					ToastUtil.show(UserWorkActivity.this,"内容不能为空");
				}else {
					ToastUtil.show(UserWorkActivity.this,"提交成功,感谢您的支持");
				}
				
			}
		});
	}
	
}
