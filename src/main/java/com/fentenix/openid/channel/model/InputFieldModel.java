package com.fentenix.openid.channel.model;

/***
 * What an InputFieldView shows: label, hint, whether it is editable, and an optional action
 * button with its text.
 *
 */
public class InputFieldModel {
	private String label;
	private String hint;
	/**
	 * Fields are editable unless turned off, and the action button stays hidden until
	 * showActionButton.
	 */
	private boolean editable = true;
	private boolean actionButtonShown;
	private String buttonText;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isActionButtonShown() {
		return actionButtonShown;
	}

	/**
	 * There is no way to hide it again; InputFieldView reads this only once, when it is built.
	 */
	public void showActionButton() {
		actionButtonShown = true;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
