package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentenix.openid.channel.util.ResourceUtil;

/***
 * The way into a screen that the settings center opens: the frame with the menu's title and a
 * back button. Back returns to the settings center when started with isSettingEnter.
 *
 */
public class SettingEntryActivity extends OpenIdBaseActivity implements View.OnClickListener {
	private String titleName;

	/**
	 * titleName is a string resource name, looked up in onCreate.
	 */
	protected SettingEntryActivity(String titleName) {
		this.titleName = titleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisibility(View.GONE);
		setTitleText(ResourceUtil.getString(this, titleName));
		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The only view with this listener is the back button, so any click acts as back.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Only when opened from the settings center with the flag is that screen reopened before
		// this one finishes.
		if (getIntent().getBooleanExtra("isSettingEnter", false)) {
			startActivity(new Intent(this, SettingCenterActivity.class));
		}
		finish();
	}
}
