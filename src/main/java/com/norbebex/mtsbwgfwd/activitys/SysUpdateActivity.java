/*
 * Drives an update screen whose one clickable label also acts as a state machine: its text decides
 * whether a click checks for a new version, downloads the package or installs it. checkUpdate
 * fetches and parses the version record into newJiuYuanGou, and switches the label to mUpdate when
 * MyUpdateUtils reports a newer version. downloadApk streams the file named by that record's addr
 * into newApk on a background task, and switches the label to mInstall on success. installApk then
 * hands newApk to the system package installer, while menu and key events go to the parent
 * activity.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Jiuyuangou;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.MyImagUtils;
import com.norbebex.jiuyuangou.utils.MyUpdateUtils;
import com.norbebex.jiuyuangou.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class SysUpdateActivity extends Activity implements View.OnClickListener {
	private TextView mCCon;
	private TextView mHNew;
	private TextView mCVer;
	private TextView mANew;
	private TextView mChec;

	/**
	 * Set by the checkUpdate callback; downloadApk reads its addr, so a successful check must come
	 * first, which the label order ensures.
	 */
	private Jiuyuangou newJiuYuanGou;
	/**
	 * Written on the background thread by downloadApk and read by installApk once the label shows
	 * mInstall.
	 */
	private File newApk;

	/**
	 * onClick compares these label strings to pick the next action, so changing one text changes
	 * which branch a click takes.
	 */
	private String mCheckUp = "检查更新";
	private String mCheckPass = "检查中...";
	private String mUpdate = "更新";
	private String mUpdatePass = "下载中...";
	private String mInstall = "安装";
	private String mInstallErr = "Apk包出错,请全新下载安装";
	private String mUpdateErr = "更新出错了,请稍后再试";

	// 把字符串数组拼成一段文本，每项之间用\r\n换行
	private String addInfo(String[] lines) {
		String info = "";
		// For {"a","b"} the loop yields "a\r\nb"; an empty array yields "".
		for (int i = 0; i < lines.length; i++) {
			if (i != 0) {
				info += "\r\n";
			}
			info += lines[i];
		}
		return info;
	}

	// 检查版本更新
	private void checkUpdate() {
		mChec.setText(mCheckPass);
		MyHttpUtils myHttpUtils = new MyHttpUtils(
				getApplicationContext(), new MyHttpUtils.ToRespond() {

					@Override
					public void toRespond(String response) {

						// A null response leaves the label at mCheckPass, which onClick also
						// accepts, so a tap checks again.
						if (response != null) {
							try {
								newJiuYuanGou = JsonUtil
										.analysisJiuYuanGou(response);
							} catch (JSONException e) {
								mChec.setText(mUpdateErr);
								JYGLog.e("SysUpdateActivity", e.toString());
								return;
							}
							boolean isUpdate = false;
							// Parsing may return null; isUpdate then stays false and the
							// already-newest view is shown.
							if (newJiuYuanGou != null) {
								isUpdate = MyUpdateUtils
										.isUpdate(newJiuYuanGou);
							}
							if (isUpdate) {
								mChec.setText(mUpdate);
								mHNew.setVisibility(View.VISIBLE);
								mHNew.setText(getResources().getString(
										R.string.cnew_ver)
										+ newJiuYuanGou.lastver);
							} else {
								// Hiding mChec removes the only clickable control until onResume
								// shows it again.
								mANew.setVisibility(View.VISIBLE);
								mChec.setVisibility(View.GONE);
							}
						}
					}
				});
		myHttpUtils.loadData(HttpUrl.getUpdateUri(), null);
	}

	private void findAllViewById() {
		mCVer = (TextView) findViewById(R.id.update_sysupdate_current);
		mHNew = (TextView) findViewById(R.id.update_sysupdate_new);
		mCCon = (TextView) findViewById(R.id.update_sysupdate_info);
		mANew = (TextView) findViewById(R.id.update_sysupdate_cnew);
		mChec = (TextView) findViewById(R.id.update_sysupdate_check);
		mChec.setOnClickListener(this);
	}

	// 安装apk
	private void installApk() {
		if (newApk != null && newApk.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://" + newApk.getAbsolutePath()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			mChec.setText(mInstallErr);
		}
	}

	// 下载新版apk
	private void downloadApk() {
		mChec.setText(mUpdatePass);
		// With a null or empty addr no task starts and the label stays at mUpdatePass, which
		// matches no branch in onClick.
		if (newJiuYuanGou.addr != null && !newJiuYuanGou.addr.equals("")) {
			new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... arg0) {
					InputStream in = null;
					FileOutputStream out = null;
					try {
						URL url = new URL(newJiuYuanGou.addr);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(30 * 1000); // 30s的连接超时
						conn.setReadTimeout(60 * 1000); // 1分钟的读取超时
						conn.setRequestMethod("POST");
						conn.connect();
						in = conn.getInputStream();
						byte[] buff = new byte[8 * 1024];
						int readCount = -1;
						String fileName = MyImagUtils
								.getFileName(newJiuYuanGou.addr);
						String localDir = JYGAPP
								.getApkFiles(getApplicationContext());
						// The file name comes from the download address and the directory from
						// JYGAPP; an existing file of that name is deleted before writing.
						newApk = new File(localDir, fileName);
						if (newApk.exists()) {
							newApk.delete();
						}
						out = new FileOutputStream(newApk);
						// Copies in 8 KB chunks until read returns -1 at the end of the stream.
						while ((readCount = in.read(buff)) != -1) {
							out.write(buff, 0, readCount);
						}
						out.flush();
						// The finally block still closes both streams before this value reaches
						// onPostExecute.
						return true;
					} catch (IOException e) {
						JYGLog.e("SysUpdateActivity", e.toString());
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
					// Reached only after an IOException, which leads onPostExecute to show the
					// toast and the error label.
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// onPostExecute runs on the UI thread, so the label and toast can be changed
					// here.
					if (result) {
						mChec.setText(mInstall);
					} else {
						// 提示只能在界面线程显示
						ToastUtil.connTimeOut(SysUpdateActivity.this);
						mChec.setText(mUpdateErr);
					}

				}
			}.execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.update_sysupdate_check:
			TextView tv = (TextView) view;
			// mCheckPass is accepted as well, so a check that never got a response can be started
			// again.
			if (tv.getText().equals(mCheckUp) || tv.getText().equals(mCheckPass)) {// 检查，请求失败时可以重新检查
				checkUpdate();
			} else if (tv.getText().equals(mUpdate)) {// 更新
				downloadApk();
			} else if (tv.getText().equals(mInstall)) {// 安装
				installApk();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.update);
		findAllViewById();
		mChec.setText(mCheckUp);
		mCVer.setText(getResources().getString(R.string.curr_ver)
				+ JYGAPP.mSwVersion);
		String[] text = getResources().getStringArray(R.array.curr_info);
		String info = addInfo(text);
		mCCon.setText(info);
		mHNew.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation is delegated to the parent activity that hosts this one.
		return this.getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return this.getParent().onMenuOpened(featureId, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each return to the screen restores the starting state, so any found update or finished
		// download is dropped from the label and the flow restarts at the check step.
		if (mANew.getVisibility() == View.VISIBLE) {
			mANew.setVisibility(View.GONE);
		}
		mChec.setVisibility(View.VISIBLE);
		mChec.setText(mCheckUp);
	}
}
