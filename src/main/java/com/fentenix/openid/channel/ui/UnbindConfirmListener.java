package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/***
 * The unbind dialog's buttons: confirm opens UnbindPhoneActivity in place of the settings
 * screen; cancel only closes the dialog, as its buttons do.
 *
 */
public class UnbindConfirmListener implements DialogInterface.OnClickListener {
	private Activity activity;

	public UnbindConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A negative press falls through, and the dialog dismisses itself.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(activity, UnbindPhoneActivity.class));
			// Finishing the settings screen leaves the unbind screen in its place.
			activity.finish();
		}
	}
}
