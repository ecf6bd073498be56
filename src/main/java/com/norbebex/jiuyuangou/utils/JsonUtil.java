/*
 * Turns server JSON replies into User, Jiuyuangou and Product beans. Every parser except
 * analysisShopProduct first reads a required "result" key and continues only when it equals
 * "success"; otherwise it returns false or null. A missing key makes getString throw a
 * JSONException, which reaches the caller. analysisShopProduct reads a bare array with different
 * key names and fills the fields the reply lacks with fixed values.
 */
package com.norbebex.jiuyuangou.utils;

import com.norbebex.jiuyuangou.bean.Jiuyuangou;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.bean.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil{
	
	public static final String SUCCESS = "success";
	public static final String lost = "lost";
	
	/**
	 * Maps null to "" and returns anything else unchanged, so bean fields never hold null.
	 */
	public static String getNoNull(String str){
		if(str == null){
			str = "";
		}
		return str;
	}
	
	/**
	 * 分析 注册 验证邮箱和用户名过来的json
	 * @param jsonStr
	 * @return result 为 success 时返回true，否则为false
	 * @throws JSONException
	 */
	public static boolean analysisTastEmailOrUserNameOrRegister(String jsonStr) throws JSONException{
		JSONObject jsonTotalObj = new JSONObject(jsonStr);
		// With no "result" key, getString throws rather than returning false.
		String result = jsonTotalObj.getString("result");
		if(SUCCESS.equals(result)){
			return true;
		}
		return false;
	}
	
	/**
	 * 用户解析
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static User analysisUser(String str) throws JSONException{
		JSONObject jsonTotalObj = new JSONObject(str);
		String result = jsonTotalObj.getString("result");
		if(SUCCESS.equals(result)){
			User user = new User();
			// The user fields come from the nested "enduser" object, and all four keys are
			// required.
			JSONObject jsonObj = jsonTotalObj.getJSONObject("enduser");
			user.id = getNoNull(jsonObj.getString("enduser_id"));
			user.name = getNoNull(jsonObj.getString("enduser_enname"));
			user.password = getNoNull(jsonObj.getString("enduser_pwd"));
			user.email = getNoNull(jsonObj.getString("enduser_email"));
			return user;
		}
		// A null here means the server reported failure; malformed text throws instead.
		return null;
	}
	
	/**
	 * 解析json更新内容
	 * @return 请求失败时返回null
	 * @throws JSONException 
	 */
	public static Jiuyuangou analysisJiuYuanGou(String jsonStr) throws JSONException{
		JSONObject jsonTotalObj = new JSONObject(jsonStr);
		String result = jsonTotalObj.getString("result");
		if(SUCCESS.equals(result)){
			Jiuyuangou jiu = new Jiuyuangou();
			jiu.addr = getNoNull(jsonTotalObj.getString("lastveraddr"));
			jiu.lastver = getNoNull(jsonTotalObj.getString("lastver"));
			// Splits on commas into update lines: "fix a,fix b" gives ["fix a", "fix b"], and an
			// empty string gives a single-element array [""].
			String[] lastverlogs = jsonTotalObj.getString("lastverlog").split(",");
			jiu.updatelog = lastverlogs;
			return jiu;
		}
		return null;
	}
	
	/**
	 * 解析返回的商品列表
	 * @param jsonStr
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<Product> analysisProduct(String jsonStr) throws JSONException{
		JSONObject jsonTotalObj = new JSONObject(jsonStr);
		String result = jsonTotalObj.getString("result");
		if(SUCCESS.equals(result)){
			ArrayList<Product> array = new ArrayList<Product>();
			// Every listed key is required in each element, so one item without, say, "imm" makes
			// the whole parse throw.
			JSONArray jsonArray = jsonTotalObj.getJSONArray("list");
			for(int i = 0; i < jsonArray.length(); i ++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				Product p = new Product();
				p.id = getNoNull(jsonObj.getString("id"));
				p.title = getNoNull(jsonObj.getString("title"));
				p.click_url = getNoNull(jsonObj.getString("click_url"));
				p.coupon_price = getNoNull(jsonObj.getString("coupon_price"));
				p.price = getNoNull(jsonObj.getString("price"));
				p.pic_url = getNoNull(jsonObj.getString("pic_url"));
				p.xiaobian = getNoNull(jsonObj.getString("xiaobian"));
				p.top = getNoNull(jsonObj.getString("top"));
				//抢购时间
				p.coupon_start_time = getNoNull(jsonObj.getString("coupon_start_time"));
				//结束时间
				p.coupon_end_time = getNoNull(jsonObj.getString("coupon_end_time"));
				//是否是过期商品
				p.over = getNoNull(jsonObj.getString("over"));
				//是否立即抢购
				p.imm = getNoNull(jsonObj.getString("imm"));
				array.add(p);
			}
			return array;
		}
		// A null here means the result was not success; a successful reply with an empty list
		// gives an empty ArrayList.
		return null;
	}
	
	
	/**
	 * Maps iid to id and mobile_click_url to click_url.
	 */
	public static ArrayList<Product> analysisShopProduct(String txt) throws JSONException {
			ArrayList<Product> array = new ArrayList<Product>();
			JSONArray jsonArray = new JSONArray(txt);
			for(int i = 0; i < jsonArray.length(); i ++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				Product p = new Product();
				p.id = getNoNull(jsonObj.getString("iid"));
				p.title = getNoNull(jsonObj.getString("title"));
				p.click_url = getNoNull(jsonObj.getString("mobile_click_url"));
				p.coupon_price = getNoNull(jsonObj.getString("coupon_price"));
				p.price = getNoNull(jsonObj.getString("price"));
				p.pic_url = getNoNull(jsonObj.getString("pic_url"));
				
				//小编
				p.xiaobian = "";
				// The reply has no xiaobian, top, over or imm fields, so fixed defaults are filled
				// in.
				p.top = "1";
				
				//抢购时间
				p.coupon_start_time = getNoNull(jsonObj.getString("coupon_start_time"));
				//结束时间
				p.coupon_end_time = getNoNull(jsonObj.getString("coupon_end_time"));
				
				//是否是过期商品
				p.over = "0";
				//是否立即抢购
				p.imm = "0";
				
				//先去掉点击商品没有网址的商品
				if(!p.click_url.equals(""))
					array.add(p);
			}
			// Items with an empty click_url are left out, so the list can be shorter than the
			// array. An empty array gives an empty list, never null.
			return array;
	}
}
