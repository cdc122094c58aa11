/*
 * Posts type, phone, app id and uid to verifycode; arg1 is 32 on success, 33 on failure.
 */
package com.fentenix.openid.channel.request;

/***
 * 获取验证码
 *
 */
public class VerifyCodeRequest extends BaseRequest {
	public VerifyCodeRequest(int type, String phone, String appId, int uid) {
		super("verifycode", 32, 33);
		putParam("type", type);
		putParam("phone", phone);
		putParam("appId", appId);
		putParam("uid", uid);
	}
}
