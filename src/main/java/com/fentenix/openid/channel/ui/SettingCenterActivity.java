/*
 * Shows the account settings screen, or only a login prompt when AccountManager has no user or the
 * user has no name; the prompt's button opens LoginActivity and closes this screen. For a named
 * user, onCreate picks parallel arrays of menu titles and tags from the user type and the
 * validation flags, feeds them to a SimpleAdapter, and appends a tappable service phone number.
 * onItemClick later maps a tapped row back to an action by comparing its title with the same
 * resource strings, so rows and actions are tied by text, not by position. Both the back key and
 * the title bar back button call notifyExit.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.core.UserInfo;
import com.fentenix.openid.channel.util.EventTracker;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 设置中心
 * 
 *
 */
public class SettingCenterActivity extends OpenIdBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static String TAG = SettingCenterActivity.class.getSimpleName();
	
	/**
	 * Titles and tags are parallel arrays: entry i of menuTags is the text shown beside title i.
	 * Every branch in onCreate builds them with the same length, and the loop that fills menuItems
	 * would index past the end if menuTags were shorter.
	 */
	private String[] menuTitles;
	private String[] menuTags;
	private UserInfo userInfo;
	private ListView menuList;
	private LinearLayout contentLayout;
	private LinearLayout notLoginLayout;
	private Button loginButton;
	private SimpleAdapter menuAdapter;

	/**
	 * Rows for the SimpleAdapter, each a map whose keys itemTitle and itemTag must match the from
	 * keys given to the adapter. It is filled only in onCreate's logged-in branch.
	 */
	private List menuItems = new ArrayList();
	
	/**
	 * The system back key closes the activity through the base class and then calls notifyExit,
	 * the same call the title bar back button makes in onClick.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		notifyExit();
	};

	@Override
	public void onClick(View v) {
		if(v == getBackButton()){
			notifyExit();
			finish();
		}
		// loginButton is assigned only in the logged-out branch of onCreate; otherwise it stays
		// null and this comparison is false.
		if(v == loginButton){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisibility(View.GONE);
		setTitleText(ResourceUtil.getString(this, "ipay_openid_setting_center"));
		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout)inflater.inflate(ResourceUtil
			.getLayoutId(this, "ipay_openid_activity_layout_setting"), contentContainer);
		
		notLoginLayout = layout.findViewById(ResourceUtil.getId(this, "not_login_notice_layout"));
		contentLayout = layout.findViewById(ResourceUtil.getId(this, "setting_content_layout"));
		
		userInfo = AccountManager.getInstance().getUserInfo();
		// A user object without a user name counts as logged out, so the login notice replaces the
		// settings content.
		if(userInfo == null || userInfo.getUserName()==null){
			notLoginLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			loginButton = notLoginLayout.findViewById(ResourceUtil.getId(this, "login_btn"));
			loginButton.setOnClickListener(this);
		}else{
			notLoginLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			menuList = layout.findViewById(ResourceUtil.getId(this, "menus_list"));
			
			String maskedPhone;
			String phone = userInfo.getPhone();
			if(phone==null){
				maskedPhone = "";
			}else{
				// Masks the four characters at index 3 to 6 by position, e.g. "13812341234" becomes
				// "138****1234". A phone shorter than 7 characters makes substring throw.
				maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
			}
			
			int userType = userInfo.getUserType();
			// Four menus result. User type 2 adds the modify-username row at the top, with the
			// user name as its tag, and isNameValid 0 with a nonzero isPhoneValid adds the
			// name-auth row before exit. For example, type 2 with nameValid 0 and phoneValid 1
			// gives five rows: username, password, bind or unbind phone, name auth and exit, while
			// another type with nameValid 1 gives three.
			if(userType == 2){
				int isNameValid = userInfo.getNameValid();
				int isPhoneValid = userInfo.getPhoneValid();
				if((isNameValid==0) && (isPhoneValid!=0)){
					menuTitles = new String[]{
							ResourceUtil.getString(this, "ipay_openid_modify_username"),
							ResourceUtil.getString(this, "ipay_openid_modify_password"),
							(userInfo.getPhone()==null)? ResourceUtil.getString(this, "ipay_openid_bind_phone"):ResourceUtil.getString(this, "ipay_openid_unbind_phone"),//如果已经绑定手机,则显示解绑，否则显示绑定
							ResourceUtil.getString(this, "ipay_openid_name_auth"),
							ResourceUtil.getString(this, "ipay_openid_exit")
					};
					menuTags = new String[]{
							userInfo.getUserName(),
							null,
							maskedPhone,
							null,
							null
					};
				}else{
					menuTitles = new String[]{
							ResourceUtil.getString(this, "ipay_openid_modify_username"),
							ResourceUtil.getString(this, "ipay_openid_modify_password"),
							(userInfo.getPhone()==null)? ResourceUtil.getString(this, "ipay_openid_bind_phone"):ResourceUtil.getString(this, "ipay_openid_unbind_phone"),//如果已经绑定手机,则显示解绑，否则显示绑定
							ResourceUtil.getString(this, "ipay_openid_exit")
					};
					menuTags = new String[]{
							userInfo.getUserName(),
							null,
							maskedPhone,
							null
					};
				}
			}else{
				int isNameValid = userInfo.getNameValid();
				int isPhoneValid = userInfo.getPhoneValid();
				if((isNameValid==0) && (isPhoneValid!=0)){
					menuTitles    = new String[]{
							ResourceUtil.getString(this, "ipay_openid_modify_password"),
							(userInfo.getPhone()==null)? ResourceUtil.getString(this, "ipay_openid_bind_phone"):ResourceUtil.getString(this, "ipay_openid_unbind_phone"),//如果已经绑定手机,则显示解绑，否则显示绑定
							ResourceUtil.getString(this, "ipay_openid_name_auth"),
							ResourceUtil.getString(this, "ipay_openid_exit")
					};
					menuTags = new String[]{
							null,
							maskedPhone,
							null,
							null
					};
				}else{
					menuTitles    = new String[]{
							ResourceUtil.getString(this, "ipay_openid_modify_password"),
							(userInfo.getPhone()==null)? ResourceUtil.getString(this, "ipay_openid_bind_phone"):ResourceUtil.getString(this, "ipay_openid_unbind_phone"),//如果已经绑定手机,则显示解绑，否则显示绑定
							ResourceUtil.getString(this, "ipay_openid_exit")
					};
					menuTags = new String[]{
							null,
							maskedPhone,
							null
					};
				}
			}
			// A null tag goes into the map unchanged; SimpleAdapter shows null data as empty text,
			// so rows without a tag show only a title.
			for(int i=0; i<menuTitles.length; i++){
				HashMap item = new HashMap();
				item.put("itemTitle", menuTitles[i]);
				item.put("itemTag", menuTags[i]);
				menuItems.add(item);
			}
			menuAdapter = new SimpleAdapter(this,
				menuItems,
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_setting_item"),
				new String[] {"itemTitle", "itemTag"},
				new int[] {ResourceUtil.getId(this, "setting_menu_title"),
						   ResourceUtil.getId(this, "setting_menu_tag")
			});
			menuList.setAdapter(menuAdapter);
			menuList.setOnItemClickListener(this);
			
			// The service number is wrapped in a PhoneNumberSpan over its full length, and
			// LinkMovementMethod is what lets the TextView deliver taps to that span.
			TextView tvPhoneNumber = layout.findViewById(ResourceUtil.getId(this, "phoneNumber_tv"));
			String serverNumber = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
			SpannableString ss = new SpannableString(serverNumber);
			ss.setSpan(new PhoneNumberSpan(this, serverNumber), 0, serverNumber.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A transparent highlight keeps the link area from flashing when tapped.
			tvPhoneNumber.setHighlightColor(Color.TRANSPARENT);
			tvPhoneNumber.append(ss);
			tvPhoneNumber.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch is by title text, so every title compared here must come from the same resource
		// keys used in onCreate; a row whose text matches none of them does nothing.
		Intent intent = new Intent();
		Class toClass = null;
		if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_username"))){
			//修改用户名
			EventTracker.trackEvent("100022", null);
			toClass = ModifyUserNameActivity.class;
		}else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_password"))){
			//修改登录密码
			EventTracker.trackEvent("100027", null);
			toClass = ModifyPasswordActivity.class;
			intent.putExtra("isSettingEnter", true);
		}else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_bind_phone"))
				  ||menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_unbind_phone"))){
			//绑定手机
			if(userInfo.getPhone()==null){
				intent.putExtra("isSettingEnter", true);
				EventTracker.trackEvent("100032", null);
				toClass = BindPhoneActivity.class;
			}else{
				UnbindConfirmListener listener = new UnbindConfirmListener(this);
				ConfirmDialog dialog = new ConfirmDialog(
						this,
						null,
						ResourceUtil.getString(this, "ipay_openid_unbind_notice"),
						ResourceUtil.getString(this, "ipay_openid_cancel"),
						ResourceUtil.getString(this, "ipay_openid_certain"),
						listener);
				dialog.show();
			}
		}else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_name_auth"))){
			//实名认证
			toClass = NameAuthActivity.class;
			intent.putExtra("isSettingEnter", true);
		}else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_exit"))){
			//退出
			EventTracker.trackEvent("100041", null);
			// Exit leaves toClass null, so after logout no screen is started and this activity is
			// not finished here.
			AccountManager.getInstance().logout();
		}
		// Only the username, password, bind-phone and name-auth branches set toClass. They start
		// the chosen screen and close this one, with isSettingEnter set to true for every screen
		// except the username one.
		if(toClass!=null){
			intent.setClass(this, toClass);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The menu is built once in onCreate and is not rebuilt here when the screen returns to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
