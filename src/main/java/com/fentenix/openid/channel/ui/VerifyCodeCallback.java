package com.fentenix.openid.channel.ui;

import android.text.Editable;
import android.text.TextWatcher;

/***
 * Keeps the typed verify code in UnbindPhoneActivity's verifyCode field, which the unbind
 * request sends.
 *
 */
public class VerifyCodeCallback implements TextWatcher {
	private UnbindPhoneActivity activity;

	public VerifyCodeCallback(UnbindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so verifyCode always matches the field, including when the field is
		// empty.
		activity.verifyCode = s.toString();
	}
}
