package com.fentenix.openid.channel.ui;

/***
 * 绑定手机: only the way in is here; the form is another part of the larger program.
 *
 */
public class BindPhoneActivity extends SettingEntryActivity {
	public BindPhoneActivity() {
		// A string resource name, which SettingEntryActivity looks up for the title.
		super("ipay_openid_bind_phone");
	}
}
