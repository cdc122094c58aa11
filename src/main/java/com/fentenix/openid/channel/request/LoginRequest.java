/*
 * Posts user name and password to login; arg1 is 12 on success, 13 on failure.
 */
package com.fentenix.openid.channel.request;

/***
 * 登录
 *
 */
public class LoginRequest extends BaseRequest {
	public LoginRequest(String userName, String password) {
		super("login", 12, 13);
		putParam("userName", userName);
		putParam("password", password);
	}
}
