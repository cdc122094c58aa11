/*
 * Shows a login form of two input fields and a submit button inside the base frame, and posts the
 * typed credentials through RequestDispatcher. The reply comes back on a main-looper handler. On
 * the success code it stores a UserInfo built from the reply's user object in AccountManager,
 * opens the settings center and closes this screen. On the failure code it shows a toast and
 * leaves the form as it is. onCreate must run before any click, because it sets the fields that
 * the click reads.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.core.RequestDispatcher;
import com.fentenix.openid.channel.core.UserInfo;
import com.fentenix.openid.channel.model.InputFieldModel;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.widget.InputFieldView;

import org.json.JSONObject;

/***
 * 登录
 *
 */
public class LoginActivity extends OpenIdBaseActivity implements View.OnClickListener{
	private EditText userNameEditText;
	private EditText passwordEditText;
	private Button submitButton;

	/**
	 * Bound to the main looper, so views are touched and screens are started on the UI thread
	 * whatever thread the dispatcher sends from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 12: // login succeeded
				JSONObject reply = (JSONObject)msg.obj;
				// The user must be set before the settings center opens, because that screen's
				// rows follow AccountManager's current user.
				AccountManager.getInstance().setUserInfo(new UserInfo(reply.optJSONObject("user")));
				startActivity(new Intent(LoginActivity.this, SettingCenterActivity.class));
				finish();
				break;
			case 13:
				Toast.makeText(LoginActivity.this, ResourceUtil.getString(LoginActivity.this, "ipay_openid_login_fail"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if(v == submitButton){
			// The text is read at click time and sent as typed, empty strings included.
			LoginRequest req = new LoginRequest(userNameEditText.getText().toString(), passwordEditText.getText().toString());
			RequestDispatcher.getInstance().sendRequest(this, req, handler);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisibility(View.GONE);
		setTitleText(ResourceUtil.getString(this, "ipay_openid_login_title_tv_login"));
		LayoutInflater inflater = LayoutInflater.from(this);
		// With a non-null root and no attach flag, inflate attaches the layout to contentContainer
		// and returns the container itself; the lookups below still work because findViewById
		// searches the whole subtree.
		final LinearLayout layout = (LinearLayout)inflater.inflate(ResourceUtil
			.getLayoutId(this, "ipay_openid_activity_layout_common"), contentContainer);
		LinearLayout loginInputLayout = layout.findViewById(ResourceUtil.getId(this, "login_input_layout"));

		InputFieldModel userNameModel = new InputFieldModel();
		userNameModel.setLabel(ResourceUtil.getString(this, "ipay_openid_login_username"));
		userNameModel.setHint(ResourceUtil.getString(this, "ipay_openid_username_input_hint"));
		InputFieldView userNameView = new InputFieldView(this, userNameModel, null);
		userNameEditText = userNameView.getEditText();
		loginInputLayout.addView(userNameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		InputFieldModel passwordModel = new InputFieldModel();
		passwordModel.setLabel(ResourceUtil.getString(this, "ipay_openid_login_password"));
		passwordModel.setHint(ResourceUtil.getString(this, "ipay_openid_password_input_hint"));
		InputFieldView passwordView = new InputFieldView(this, passwordModel, null);
		passwordEditText = passwordView.getEditText();
		// Setting the password input type after the view is built masks the typed text; the null
		// watcher above means no text listener is attached.
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginInputLayout.addView(passwordView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		submitButton = layout.findViewById(ResourceUtil.getId(this, "submit_btn"));
		submitButton.setText(ResourceUtil.getStringId(this, "ipay_openid_login_btn_login"));
		submitButton.setOnClickListener(this);
	}
}
