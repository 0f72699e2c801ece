/*
 * Holds one region or hospital record; missing keys read as 0 or empty.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import org.json.JSONObject;

public class Region {
	int id;
	String name;
	int parentId;

	public Region(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		parentId = json.optInt("parent_id");
	}
}
