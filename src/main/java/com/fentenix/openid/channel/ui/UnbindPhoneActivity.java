/*
 * Shows a form for removing the bound phone: a read-only field with the masked number, a verify
 * code field whose action button requests a code, and a submit button that sends the unbind
 * request. Both requests go through RequestDispatcher with ActivityHandler as the reply target,
 * and the handler reads the result from msg.arg1. A success reply clears the phone on the user
 * info and returns to SettingCenterActivity, as the back key does. The countdown on the code
 * button starts on the request click and is stopped by a reply with arg1 33 or by onDestroy.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.core.RequestDispatcher;
import com.fentenix.openid.channel.core.UserInfo;
import com.fentenix.openid.channel.model.InputFieldModel;
import com.fentenix.openid.channel.request.UnbindRequest;
import com.fentenix.openid.channel.request.VerifyCodeRequest;
import com.fentenix.openid.channel.util.EventTracker;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.widget.InputFieldView;

import java.lang.ref.WeakReference;

/***
 * 手机解绑
 * 
 *
 */
public class UnbindPhoneActivity extends OpenIdBaseActivity implements View.OnClickListener{
	private static String TAG = UnbindPhoneActivity.class.getSimpleName();
	
	private UserInfo userInfo;
	private LinearLayout loginInputLayout;
	private InputFieldView phoneInputView;
	private InputFieldView verifyCodeView;
	private TextView getCodeButton;
	Button submitButton;
	private InputFieldModel verifyCodeModel;
	/**
	 * Created in a field initializer, so the no-argument Handler constructor binds it to the
	 * looper of the thread that constructs the activity.
	 */
	private ActivityHandler handler = new ActivityHandler(this);
	private EditText phoneEditText;
	EditText verifyCodeEditText;
	private CountdownTimer countdownTimer;
	String verifyCode;
	boolean codeRequested;
	
	/**
	 * Going back starts a new SettingCenterActivity and finishes this form, so the settings menu
	 * is rebuilt from the current user info.
	 */
	@Override
	public void onBackPressed(){
		Intent intent = new Intent(this, SettingCenterActivity.class);
		startActivity(intent);
		finish();
	};
	
	@Override
	public void onClick(View v) {
		if(v == submitButton){
			EventTracker.trackEvent("100038", null);
			// The unbind request sends the uid, the stored phone and the verifyCode field, which
			// VerifyCodeCallback fills with the typed verify code.
			int uid = userInfo.getUid();
			String phone = userInfo.getPhone();
			UnbindRequest req = new UnbindRequest(uid, phone, verifyCode);
			RequestDispatcher.getInstance().sendRequest(this, req, handler);
		}else if(v == getCodeButton){
			// The countdown starts at once, before any reply arrives.
			if(countdownTimer!=null){
				countdownTimer.start();
			}
			// The request uses the stored full phone and uid from userInfo, not the masked text
			// shown in the field; the leading 2 is passed through unchanged.
			VerifyCodeRequest req = new VerifyCodeRequest(2, userInfo.getPhone(), AccountManager.appId, userInfo.getUid());
			RequestDispatcher.getInstance().sendRequest(this, req, handler);
			codeRequested = true;
		}else if(v.getId() == ResourceUtil.getId(this, "iv_left_button_back")){
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisibility(View.GONE);
		setTitleText(ResourceUtil.getString(this, "ipay_openid_unbind_phone"));
		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout)inflater.inflate(ResourceUtil
			.getLayoutId(this, "ipay_openid_activity_layout_common"), contentContainer);
			
		loginInputLayout = layout.findViewById(ResourceUtil.getId(this, "login_input_layout"));
		userInfo = AccountManager.getInstance().getUserInfo();
		
		InputFieldModel phoneModel = new InputFieldModel();
		// The phone field cannot be edited and shows only the masked number; both requests read
		// the real phone from userInfo.
		phoneModel.setEditable(false);
		phoneModel.setLabel(ResourceUtil.getString(this, "ipay_openid_phone"));
		phoneInputView = new InputFieldView(this, phoneModel, null);
		phoneEditText = phoneInputView.getEditText();
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		String phone = userInfo.getPhone();
		String maskedPhone;
		if(phone == null){
			maskedPhone = "";
		}else{
			// Uses the same masking as the settings menu: characters at index 3 to 6 become four
			// asterisks, and a phone shorter than 7 characters makes substring throw.
			maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		phoneEditText.setText(maskedPhone);
		loginInputLayout.addView(phoneInputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
		verifyCodeModel = new InputFieldModel();
		verifyCodeModel.setLabel(ResourceUtil.getString(this, "ipay_openid_verifycode"));
		verifyCodeModel.setHint(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
		verifyCodeModel.showActionButton();
		verifyCodeModel.setButtonText(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
		verifyCodeView = new InputFieldView(this, verifyCodeModel, new VerifyCodeCallback(this));
		getCodeButton = verifyCodeView.getActionView();
		getCodeButton.setOnClickListener(this);
		verifyCodeEditText = verifyCodeView.getEditText();
		// The code field accepts digits only, up to six characters.
		verifyCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		verifyCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		loginInputLayout.addView(verifyCodeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
		submitButton = layout.findViewById(ResourceUtil.getId(this, "submit_btn"));
		submitButton.setText(ResourceUtil.getStringId(this, "ipay_openid_unbind"));
		submitButton.setOnClickListener(this);

		View tipLayout = layout.findViewById(ResourceUtil.getId(this, "tip_layout"));
		tipLayout.setVisibility(View.GONE);
		
		// The timer is created last, after getCodeButton has been assigned, and runs on
		// mainHandler.
		countdownTimer = new CountdownTimer(mainHandler, getCodeButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every pending message first means no late reply reaches handleMessage after
		// destruction; the timer is then stopped through the same null-checked helper that the 33
		// reply uses.
		handler.removeCallbacksAndMessages(null);
		stopCountdown();
	}
	
	private void stopCountdown(){
		if(countdownTimer != null){
			countdownTimer.stop();
		}
	}
	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a closed
	 * activity reachable. Every case that uses the activity checks it for null first, and replies
	 * that arrive after it is gone are dropped, except for the event that case 23 still records.
	 */
	private static final  class ActivityHandler extends Handler{
		WeakReference activityRef;

		@Override
		public void handleMessage(Message msg) {
			UnbindPhoneActivity act = (UnbindPhoneActivity)activityRef.get();
			switch (msg.arg1) {
			case 22: // unbind succeeded
				if (act != null) {
					EventTracker.trackEvent("100039", null);
					Toast.makeText(act, ResourceUtil.getString(act, "ipay_openid_unbind_success"), Toast.LENGTH_SHORT).show();
					// Clears the phone on the shared user info, so the settings screen started
					// next shows "bind phone" instead of "unbind phone", and finishes this form.
					act.userInfo.setPhone(null);
					Intent intent = new Intent(act, SettingCenterActivity.class);
					act.startActivity(intent);
					act.finish();
				}
				break;
			// A reply with arg1 23 only records an event; the form stays open and the submit
			// button can be pressed again.
			case 23:
				EventTracker.trackEvent("100040", null);
				break;
			case 33: // stop the countdown
				if(act != null){
					act.stopCountdown();
				}
				break;
			default:
				break;
			}
		}

		public ActivityHandler(UnbindPhoneActivity activity){
			activityRef = new WeakReference(activity);
		}
	  }
}
