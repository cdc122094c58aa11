/*
 * Tests the settings center with users built directly from JSON, without a server. It covers the
 * menu rows for each user type, verification state and phone, where each row leads, logout, the
 * unbind confirmation, the service-number span and the exit listener. Its static helpers start,
 * rows and tapRow are shared with AccountServerFlowTest. setUp logs out and records every exit
 * listener call in exited, so each test starts from the same state.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.channel.core.UserInfo;
import com.fentenix.openid.channel.widget.InputFieldView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingCenterActivityTest {
	/**
	 * An instance field, so each test gets a fresh empty list; the listener registered in setUp
	 * appends to it.
	 */
	private final List<UserInfo> exited = new ArrayList<>();

	@Before
	public void setUp() {
		AccountManager.getInstance().logout();
		AccountManager.getInstance().setExitListener(exited::add);
	}

	private static UserInfo login(String json) throws Exception {
		UserInfo user = new UserInfo(new JSONObject(json));
		AccountManager.getInstance().setUserInfo(user);
		return user;
	}

	private static UserInfo loginWithPhone() throws Exception {
		// Lenient JSON with unquoted keys and single quotes, which org.json accepts.
		return login("{uid:1,userName:'zhangsan',phone:'13812341234',userType:2,nameValid:0,phoneValid:1}");
	}

	private static SettingCenterActivity open() {
		return Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
	}

	/**
	 * Builds and fully sets up the activity class named in an intent and passes the intent along,
	 * so its extras reach the new screen; this is how a recorded startActivity is followed.
	 */
	static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	private static <T extends View> T view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/** Each row as "title|tag". */
	static List<String> rows(Activity activity) {
		// Reads each adapter item as a map, so a missing tag prints as null while an empty tag
		// prints as nothing; e.g. 修改登录密码|null against 绑定手机|.
		ListView list = view(activity, com.dorvilio.bottleflip.fentenix.R.id.menus_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("itemTitle") + "|" + row.get("itemTag"));
		}
		return rows;
	}

	static void tapRow(Activity activity, String title) {
		ListView list = view(activity, com.dorvilio.bottleflip.fentenix.R.id.menus_list);
		int position = 0;
		// Matches the whole title up to the separator; a title with no row runs past the end and
		// throws IndexOutOfBoundsException.
		while (!rows(activity).get(position).startsWith(title + "|")) {
			position++;
		}
		// Even with a null view, performItemClick calls the list's item click listener with the
		// position and id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void loggedOutShowsNoticeAndLoginOpensLoginScreen() {
		SettingCenterActivity activity = open();
		assertEquals(View.VISIBLE, view(activity, com.dorvilio.bottleflip.fentenix.R.id.not_login_notice_layout).getVisibility());
		assertEquals(View.GONE, view(activity, com.dorvilio.bottleflip.fentenix.R.id.setting_content_layout).getVisibility());

		view(activity, com.dorvilio.bottleflip.fentenix.R.id.login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Opening the login screen also finishes the settings center.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowsFollowUserTypeVerificationAndPhone() throws Exception {
		loginWithPhone();
		// With userType 2 the user-name row carries the name as its tag, a phone gives the unbind
		// row with masked digits, and nameValid 0 adds the name-auth row.
		assertEquals(List.of("修改用户名|zhangsan", "修改登录密码|null", "解绑手机|138****1234", "实名认证|null", "退出|null"),
				rows(open()));

		// Without a phone the bind row appears with an empty tag, and nameValid 1 drops the
		// name-auth row.
		login("{uid:2,userName:'lisi',userType:2,nameValid:1,phoneValid:1}");
		assertEquals(List.of("修改用户名|lisi", "修改登录密码|null", "绑定手机|", "退出|null"), rows(open()));

		// userType 1 drops the user-name row but keeps the others.
		login("{uid:3,userName:'wangwu',phone:'13900005678',userType:1,nameValid:0,phoneValid:1}");
		assertEquals(List.of("修改登录密码|null", "解绑手机|139****5678", "实名认证|null", "退出|null"), rows(open()));

		// With phoneValid 0 the name-auth row is absent even though nameValid is 0.
		login("{uid:4,userName:'zhaoliu',userType:1,nameValid:0,phoneValid:0}");
		assertEquals(List.of("修改登录密码|null", "绑定手机|", "退出|null"), rows(open()));
	}

	@Test
	public void rowsOpenTheirScreensAndBackReturnsToSettings() throws Exception {
		loginWithPhone();
		// Each entry holds a title, the screen it should open and the expected isSettingEnter
		// extra; the user-name row is the only one opened without that extra.
		Object[][] rows = {{"修改用户名", ModifyUserNameActivity.class, false}, {"修改登录密码", ModifyPasswordActivity.class, true},
				{"实名认证", NameAuthActivity.class, true}};
		for (Object[] row : rows) {
			SettingCenterActivity activity = open();
			tapRow(activity, (String) row[0]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			assertEquals(row[2], intent.getBooleanExtra("isSettingEnter", false));
			assertTrue(activity.isFinishing());

			Activity screen = start(intent);
			assertEquals(row[0], ((TextView) view(screen, com.dorvilio.bottleflip.fentenix.R.id.tv_master_title)).getText().toString());
			view(screen, com.dorvilio.bottleflip.fentenix.R.id.iv_left_button_back).performClick();
			assertTrue(screen.isFinishing());
			Intent back = shadowOf(screen).getNextStartedActivity();
			// Back starts the settings center again only when isSettingEnter was true; otherwise
			// it only finishes the screen.
			assertEquals(row[2], back != null && back.getComponent().getClassName().equals(SettingCenterActivity.class.getName()));
		}

		// With no phone, the bind row opens BindPhoneActivity with isSettingEnter set.
		login("{uid:2,userName:'lisi',userType:1,nameValid:1,phoneValid:0}");
		SettingCenterActivity activity = open();
		tapRow(activity, "绑定手机");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isSettingEnter", false));
	}

	@Test
	public void exitRowLogsOutAndScreenStays() throws Exception {
		loginWithPhone();
		SettingCenterActivity activity = open();
		// The exit row clears the user but neither starts another screen nor finishes this one.
		tapRow(activity, "退出");
		assertNull(AccountManager.getInstance().getUserInfo());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unbindRowAsksFirstThenOpensUnbindScreen() throws Exception {
		loginWithPhone();
		SettingCenterActivity activity = open();
		tapRow(activity, "解绑手机");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only dismisses the dialog; idling the looper lets the dismissal run.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		tapRow(activity, "解绑手机");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnbindPhoneActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		UnbindPhoneActivity unbind = (UnbindPhoneActivity) start(intent);
		LinearLayout inputs = view(unbind, com.dorvilio.bottleflip.fentenix.R.id.login_input_layout);
		// The unbind screen shows the phone masked as in the settings row, and its second field is
		// the one held in verifyCodeEditText.
		assertEquals("138****1234", ((InputFieldView) inputs.getChildAt(0)).getEditText().getText().toString());
		EditText code = ((InputFieldView) inputs.getChildAt(1)).getEditText();
		assertSame(unbind.verifyCodeEditText, code);
		assertEquals("获取验证码", ((InputFieldView) inputs.getChildAt(1)).getActionView().getText().toString());
	}

	@Test
	public void serviceNumberOpensDialer() throws Exception {
		loginWithPhone();
		SettingCenterActivity activity = open();
		TextView number = view(activity, com.dorvilio.bottleflip.fentenix.R.id.phoneNumber_tv);
		assertEquals("客服电话：4008001234", number.getText().toString());
		Spanned text = (Spanned) number.getText();
		// The first ClickableSpan in the text is called directly, without a touch event.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(number);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:4008001234", intent.getDataString());
	}

	@Test
	public void backFinishesAndTellsExitListener() throws Exception {
		UserInfo user = loginWithPhone();
		SettingCenterActivity activity = open();
		view(activity, com.dorvilio.bottleflip.fentenix.R.id.iv_left_button_back).performClick();
		assertTrue(activity.isFinishing());
		// Back hands the still logged-in user to the exit listener exactly once.
		assertEquals(List.of(user), exited);
	}
}
