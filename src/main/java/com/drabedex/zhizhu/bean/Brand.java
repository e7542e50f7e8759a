/*
 * Brand record with string fields, filled from a JSON object by fromJson.
 */
package com.drabedex.zhizhu.bean;

import org.json.JSONObject;

public class Brand {
	public String id;
	public String name;
	public String cnname;
	public String classid;
	public String cid;

	public void fromJson(JSONObject json) {
		// optString turns a missing key into an empty string, not null.
		id = json.optString("id");
		name = json.optString("name");
		cnname = json.optString("cnname");
		classid = json.optString("classid");
		cid = json.optString("cid");
	}
}
