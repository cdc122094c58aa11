package com.fentenix.openid.channel.ui;

/***
 * 修改用户名: only the way in is here; the form is another part of the larger program.
 *
 */
public class ModifyUserNameActivity extends SettingEntryActivity {
	public ModifyUserNameActivity() {
		super("ipay_openid_modify_username");
	}
}
