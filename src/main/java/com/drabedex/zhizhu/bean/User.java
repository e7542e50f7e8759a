/*
 * Logged-in user, converted to and from JSON with the same "id" and "nickname" keys.
 */
package com.drabedex.zhizhu.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/** 0 表示未登录 */
	public int id;
	public String nickName;

	public void fromJson(JSONObject json) {
		// A missing id reads as 0, the logged-out value.
		id = json.optInt("id");
		nickName = json.optString("nickname");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			// org.json drops a key put with a null value, so a null nickName is left out and reads
			// back as an empty string.
			json.put("nickname", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
