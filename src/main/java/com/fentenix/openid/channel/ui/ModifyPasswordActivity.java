package com.fentenix.openid.channel.ui;

/***
 * 修改登录密码: only the way in is here; the form is another part of the larger program.
 *
 */
public class ModifyPasswordActivity extends SettingEntryActivity {
	public ModifyPasswordActivity() {
		super("ipay_openid_modify_password");
	}
}
