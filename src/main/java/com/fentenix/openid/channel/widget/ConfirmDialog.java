package com.fentenix.openid.channel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/***
 * 确认对话框: a message with a cancel and a confirm button, both told to one listener.
 *
 */
public class ConfirmDialog extends AlertDialog {
	public ConfirmDialog(Context context, String title, String message, String cancelText,
			String confirmText, DialogInterface.OnClickListener listener) {
		super(context);
		// A null title leaves the dialog without one.
		if (title != null) {
			setTitle(title);
		}
		setMessage(message);
		// The one listener tells the buttons apart by the which value, BUTTON_NEGATIVE or
		// BUTTON_POSITIVE.
		setButton(BUTTON_NEGATIVE, cancelText, listener);
		setButton(BUTTON_POSITIVE, confirmText, listener);
	}
}
