/*
 * Turns a category JSON array into a JygType. Only the first element is read: its name, its type,
 * and its child list. A synthetic "0" entry is always placed first so index 0 is the catch-all
 * choice. One shared instance is handed out through newInstance.
 */
package com.norbebex.jiuyuangou.bean;

import com.norbebex.jiuyuangou.utils.JYGLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类 Parser
 *
 */
public class ParserJygProject implements IParserJsonObject<JygType> {
	
	private static ParserJygProject mParserJygProject;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ParserJygProject newInstance() {
		if (mParserJygProject == null ) {
			mParserJygProject = new ParserJygProject();
		}
		return mParserJygProject;
	}
	
	private ParserJygProject() {
	}
	
	@Override
	public JygType parserJson(String requestUrl, String json) {
		JygType jygType = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			jygType = new JygType();
			jygType.name = jsonObject.getString("name");
			jygType.type = jsonObject.getString("type");
			jygType.child.add("0");
			jygType.childCn.put("0", "全部");
			
			JSONArray childJsonArray = jsonObject.getJSONArray("child");
			JSONObject childJsonObject = null;
			String childType;
			// Children keep their array order after "0". A repeated typename is added to child
			// twice, while childCn keeps the last name.
			for (int i = 0; i < childJsonArray.length(); i++) {
				childJsonObject = childJsonArray.getJSONObject(i);
				childType = childJsonObject.getString("typename");
				jygType.child.add(childType);
				jygType.childCn.put(childType, childJsonObject.getString("name"));
			}

		} catch (JSONException e) {
			JYGLog.e(null, e.toString());
		}
		return jygType;
	}

}
