package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.util.ResourceUtil;

/***
 * The frame of every account screen: a title bar with back button, title and right button, and
 * the content container under it.
 *
 */
public class OpenIdBaseActivity extends Activity {
	protected LinearLayout contentContainer;
	/**
	 * Posts to the UI thread, for use by subclasses.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());
	private TextView titleText;
	private View rightButton;
	private View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the lookups. Subclasses call super.onCreate first, so the frame views
		// exist before they set the title or fill the container.
		setContentView(ResourceUtil.getLayoutId(this, "ipay_openid_base_activity_layout"));
		contentContainer = findViewById(ResourceUtil.getId(this, "activity_content_layout"));
		titleText = findViewById(ResourceUtil.getId(this, "tv_master_title"));
		rightButton = findViewById(ResourceUtil.getId(this, "tv_right"));
		backButton = findViewById(ResourceUtil.getId(this, "iv_left_button_back"));
	}

	protected void setTitleText(String title){
		titleText.setText(title);
	}

	/**
	 * Valid only after onCreate, because before it the views are null.
	 */
	protected void setRightButtonVisibility(int visibility){
		rightButton.setVisibility(visibility);
	}

	/**
	 * Subclasses decide whether it shows; SettingEntryActivity makes it visible.
	 */
	protected View getBackButton(){
		return backButton;
	}

	/**
	 * Hands the current user, null once logged out, to the embedding app's exit listener.
	 */
	protected void notifyExit(){
		AccountManager manager = AccountManager.getInstance();
		// With no listener set, no one is told.
		if(manager.getExitListener() != null){
			manager.getExitListener().onExit(manager.getUserInfo());
		}
	}
}
