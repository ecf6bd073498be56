/*
 * Fetches the per-category counts of new items for today in the background and hands them to the
 * rest of the app. mRequestNewNum sends three list requests on the shared client in JYGAPP and
 * parses each body with parserNewNum. It then stores the counts as strings under MainGroupActivity
 * keys through PackageName. onPostExecute runs the optional callback on the UI thread, so the
 * caller can read those values there.
 */
package com.norbebex.jiuyuangou.utils;

import android.os.AsyncTask;

import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.PackageName;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestNewNum {
	
	public static interface NewNumCallBack{
		public void newNumCallBack();
	}
	
	public static void mRequestNewNum(final NewNumCallBack newNumCallBack){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... arg0) {
				HttpPost jiuHttpPost = MyHttpUtils.getPostByUri("http://www.deals.example/api/jiuapp/api.do?open=android&method=goodsList&cat=1&type=0");
				HttpPost zfdmHttpPost = MyHttpUtils.getPostByUri("http://www.deals.example/api/jiuapp/api.do?open=android&method=goodsList&cat=3&type=0");
				HttpPost tuanHttpPost = MyHttpUtils.getPostByUri("http://www.deals.example/api/jiuapp/api.do?open=android&method=goodsList&cat=4&type=0");
				// A failure at any step jumps to the empty catch, so no count from that point on
				// is stored, but the callback still runs.
				try {
					// 每个响应读完再发下一个请求，读完才会释放连接
					HttpResponse jiuResponse = JYGAPP.mainHttpClient.execute(jiuHttpPost);
					String jiuResult = EntityUtils.toString(jiuResponse.getEntity());
					HttpResponse zfdmResponse = JYGAPP.mainHttpClient.execute(zfdmHttpPost);
					String zfdmResult = EntityUtils.toString(zfdmResponse.getEntity());
					HttpResponse tuanResponse = JYGAPP.mainHttpClient.execute(tuanHttpPost);
					String tuanResult = EntityUtils.toString(tuanResponse.getEntity());
					int jiuNewNum = parserNewNum(jiuResult);
					int zfdmNewNum = parserNewNum(zfdmResult);
					int tuanNewNum = parserNewNum(tuanResult);
					
					//将今日新增信息保存至静态类MainGroupActivity中
					PackageName.setActivityValue("MainGroupActivity","JIUNEWNUM",String.valueOf(jiuNewNum));
					PackageName.setActivityValue("MainGroupActivity","ZFDMNEWNUM",String.valueOf(zfdmNewNum));
					PackageName.setActivityValue("MainGroupActivity","TUANNEWNUM",String.valueOf(tuanNewNum));
					
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The callback may be null; it only learns that the task ended, not whether the
				// counts were stored.
				if(newNumCallBack != null){
					newNumCallBack.newNumCallBack();
				}
			}
		}.execute();
	}
	
	
	/**
	 * Reads total_today from a JSON body. Malformed JSON, a missing key or non-integer text each
	 * give 0. For example, {"total_today":"12"} gives 12 and {"total_today":"abc"} gives 0.
	 */
	public static int parserNewNum(String result){
		int num = 0;
		try {
			JSONObject jObject = new JSONObject(result);
			String total_today = jObject.getString("total_today");
			num = Integer.valueOf(total_today);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}
}
