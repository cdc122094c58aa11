/*
 * Copies a user object's fields out of a JSON reply once, at construction; only the phone can
 * change afterward.
 */
package com.fentenix.openid.channel.core;

import org.json.JSONObject;

/***
 * 用户信息, built from the account server's user object.
 *
 */
public class UserInfo {
	private int uid;
	private String userName;
	private String phone;
	private int userType;
	private int nameValid;
	private int phoneValid;

	public UserInfo(JSONObject json) {
		// Absent numeric keys read as 0.
		uid = json.optInt("uid");
		userName = json.optString("userName", null);
		// isNull is checked first because optString alone turns a JSON null into the text "null";
		// an absent or null phone becomes a real null.
		phone = json.isNull("phone") ? null : json.optString("phone");
		userType = json.optInt("userType");
		nameValid = json.optInt("nameValid");
		phoneValid = json.optInt("phoneValid");
	}

	public int getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getUserType() {
		return userType;
	}

	public int getNameValid() {
		return nameValid;
	}

	public int getPhoneValid() {
		return phoneValid;
	}
}
