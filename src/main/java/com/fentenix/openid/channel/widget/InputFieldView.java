/*
 * Builds a horizontal row in code from an InputFieldModel: a label, an edit field with weight 1
 * that takes the remaining width, and an action view only when the model asks for one. The model
 * is read once, at construction, so later changes to it do not reach the view.
 */
package com.fentenix.openid.channel.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.model.InputFieldModel;

/***
 * 输入框: a label, an edit field and, when the model shows one, an action button.
 *
 */
public class InputFieldView extends LinearLayout {
	private EditText editText;
	private TextView actionView;

	public InputFieldView(Context context, InputFieldModel model, TextWatcher watcher) {
		super(context);
		setOrientation(HORIZONTAL);
		TextView labelView = new TextView(context);
		labelView.setText(model.getLabel());
		addView(labelView);

		editText = new EditText(context);
		editText.setHint(model.getHint());
		editText.setEnabled(model.isEditable());
		if (watcher != null) {
			editText.addTextChangedListener(watcher);
		}
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		if (model.isActionButtonShown()) {
			actionView = new TextView(context);
			actionView.setText(model.getButtonText());
			addView(actionView);
		}
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Null when the model did not show an action button.
	 */
	public TextView getActionView() {
		return actionView;
	}
}
