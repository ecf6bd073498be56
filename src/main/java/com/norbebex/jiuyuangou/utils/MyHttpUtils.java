/*
 * Sends POST requests through the shared client JYGAPP.mainHttpClient on an AsyncTask and delivers
 * the response body on the UI thread. loadData builds the URL by joining action and parameter, and
 * getPostByUri applies the connect and read timeouts. onPostExecute passes a non-null body to the
 * ToRespond callback. If the body is null, or the callback is null, a connection-timeout toast is
 * shown instead.
 */
package com.norbebex.jiuyuangou.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.norbebex.jiuyuangou.app.JYGAPP;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpUtils {
	private static final String TAG = "MyHttpUtils";
	/**
	 * Timeouts in milliseconds. They are static, so they apply to every request that getPostByUri
	 * builds.
	 */
	private static int mCoTimeOut = 9000;
	private static int mSoTimeOut = 30000;
	
	private ToRespond toRespond;
	private Context mContext;
	public MyHttpUtils(Context context, ToRespond toRes){
		this.toRespond = toRes;
		this.mContext = context;
	}
	
	public static HttpPost getPostByUri(String uri){
		HttpPost post = new HttpPost(uri);
		HttpParams mHttpParams = post.getParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, mCoTimeOut);
		HttpConnectionParams.setSoTimeout(mHttpParams, mSoTimeOut);
		return post;
	}
	
	/**
	 * 向服务器请求数据
	 * @param action		：请求类型
	 * @param parameter	：参数
	 */
	public void loadData(String action, String parameter){
		AsyncTask<String, Void, String> as = new AsyncTask<String, Void, String>(){
			@Override
			protected String doInBackground(String... params) {
				String url = null;
				if(params != null && params.length>0){
					if(params.length == 2 ){
						// A null parameter counts as empty, so the request goes to action alone.
						String p = params[1] == null ? "":params[1];
						url = params[0] + p;
					}else if(params.length == 1){
						url = params[0];
					}
					if(url != null){
						HttpPost postByUri = null;
						try{
							postByUri = getPostByUri(url);
						}catch(Exception e){
							JYGLog.e(TAG,e.toString());
							JYGLog.e(TAG,url);
						}
						HttpResponse response = null;
						String result = null;
						if(postByUri != null){
							try {
								response = JYGAPP.mainHttpClient.execute(postByUri);
								// The status code is not checked, so the body of an error response
								// is still delivered as the result.
								result = EntityUtils.toString(response.getEntity());
							} catch (IOException e) {
								JYGLog.e(TAG,e.toString());
								e.printStackTrace();
							}
						}
						return result;
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if(result != null && toRespond != null){
					JYGLog.i("HTTP_Result",result);
					toRespond.toRespond(result);
				}else{
					ToastUtil.connTimeOut(mContext);
				}
			}
		};
		// Must be called on the UI thread, as AsyncTask requires.
		as.execute(action, parameter);
	}
	
	
	public interface ToRespond{
		public void toRespond(String result);
	}
}
