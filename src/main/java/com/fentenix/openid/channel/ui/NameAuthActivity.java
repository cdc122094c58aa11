package com.fentenix.openid.channel.ui;

/***
 * 实名认证: only the way in is here; the form is another part of the larger program.
 *
 */
public class NameAuthActivity extends SettingEntryActivity {
	public NameAuthActivity() {
		super("ipay_openid_name_auth");
	}
}
