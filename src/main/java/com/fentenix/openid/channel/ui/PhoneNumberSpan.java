/*
 * Wraps a number in a ClickableSpan. A tap starts ACTION_DIAL with a tel: URI, which opens the
 * dialer prefilled without placing a call; e.g. the number 123 gives tel:123.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/***
 * A tappable phone number: a tap opens the dialer with it.
 *
 */
public class PhoneNumberSpan extends ClickableSpan {
	private Context context;
	private String number;

	public PhoneNumberSpan(Context context, String number) {
		this.context = context;
		this.number = number;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
