/*
 * Posts uid, phone and verify code to unbind; arg1 is 22 on success, 23 on failure.
 */
package com.fentenix.openid.channel.request;

/***
 * 手机解绑
 *
 */
public class UnbindRequest extends BaseRequest {
	public UnbindRequest(int uid, String phone, String verifyCode) {
		super("unbind", 22, 23);
		putParam("uid", uid);
		putParam("phone", phone);
		putParam("verifyCode", verifyCode);
	}
}
