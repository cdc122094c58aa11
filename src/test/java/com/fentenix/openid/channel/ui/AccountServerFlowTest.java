/*
 * Drives login and phone unbinding end to end against an in-process AccountServer that serverUrl
 * is pointed at, with accounts from stubs/accounts.txt. Requests run on the dispatcher's
 * background thread, so each step polls with await and idles the main looper until the handler's
 * effect shows. The server's verify code is read from standard output, which setUp redirects into
 * sms and tearDown restores.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilio.bottleflip.fentenix.R;
import com.fentenix.openid.channel.AccountManager;
import com.fentenix.openid.server.AccountServer;
import com.fentenix.openid.channel.widget.InputFieldView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Login and unbinding, through the account server's stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerFlowTest {
	private AccountServer server;
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void setUp() throws Exception {
		// The AccountManager singleton outlives each test, so a user left over from an earlier
		// test is cleared first.
		AccountManager.getInstance().logout();
		server = new AccountServer(0, Paths.get("stubs", "accounts.txt"));
		AccountManager.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
		stdout = System.out;
		// Autoflush is on, so each printed line reaches sms at once, where await can match it.
		System.setOut(new PrintStream(sms, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		server.stop();
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 seconds), and runs due main-looper tasks each
	 * round so the reply message gets handled; the final assert fails the test on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Index 0 is the first input field added and 1 the second; on the login screen these are the
	 * user name and the password.
	 */
	private static InputFieldView field(Activity activity, int index) {
		LinearLayout inputs = activity.findViewById(R.id.login_input_layout);
		return (InputFieldView) inputs.getChildAt(index);
	}

	private static Activity login(String userName, String password) throws Exception {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		field(activity, 0).getEditText().setText(userName);
		field(activity, 1).getEditText().setText(password);
		activity.findViewById(R.id.submit_btn).performClick();
		return activity;
	}

	@Test
	public void loginThroughServerListsUsersRows() throws Exception {
		// A wrong password must show the failure toast, leave no user set and start no screen.
		Activity failed = login("zhangsan", "wrong");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AccountManager.getInstance().getUserInfo());
		assertNull(shadowOf(failed).getNextStartedActivity());

		Activity activity = login("lisi", "pass456");
		await(() -> AccountManager.getInstance().getUserInfo() != null);
		assertEquals("lisi", AccountManager.getInstance().getUserInfo().getUserName());
		// start follows the intent recorded by the login handler; the settings rows must then
		// follow the logged-in user's type and phone.
		Activity settings = SettingCenterActivityTest.start(shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of("修改登录密码|null", "解绑手机|139****5678", "退出|null"), SettingCenterActivityTest.rows(settings));
	}

	@Test
	public void unbindWithServersVerifyCode() throws Exception {
		login("zhangsan", "abc123");
		await(() -> AccountManager.getInstance().getUserInfo() != null);
		Activity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
		SettingCenterActivityTest.tapRow(settings, "解绑手机");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are posted to the main looper, so it is idled before the started
		// intent is read.
		ShadowLooper.idleMainLooper();
		UnbindPhoneActivity unbind = (UnbindPhoneActivity) SettingCenterActivityTest.start(shadowOf(settings).getNextStartedActivity());

		TextView getCode = field(unbind, 1).getActionView();
		getCode.performClick();
		// The countdown's first tick runs inside start, so the button is already disabled and
		// shows 60s before any looper idle.
		assertFalse(getCode.isEnabled());
		assertEquals("60s", getCode.getText().toString());
		Pattern printed = Pattern.compile("verify code for 13812341234: (\\d{6})");
		await(() -> printed.matcher(sms.toString()).find());
		Matcher matcher = printed.matcher(sms.toString());
		matcher.find();
		String code = matcher.group(1);

		Button submit = unbind.findViewById(R.id.submit_btn);
		// Changing only the first digit (9 becomes 0, any other digit becomes 9) gives a wrong
		// code of the same length; e.g. 123456 gives 923456 and 987654 gives 087654.
		field(unbind, 1).getEditText().setText(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
		submit.performClick();
		// The rejection is observed through the EventTracker log whose message is 100040; the
		// phone must stay bound.
		await(() -> ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.equals("100040")));
		assertEquals("13812341234", AccountManager.getInstance().getUserInfo().getPhone());

		field(unbind, 1).getEditText().setText(code);
		submit.performClick();
		await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful unbind clears the phone on the shared UserInfo and reopens the settings
		// center, whose third row then offers binding with an empty tag.
		assertNull(AccountManager.getInstance().getUserInfo().getPhone());
		Intent next = shadowOf(unbind).getNextStartedActivity();
		assertEquals(SettingCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("绑定手机|", SettingCenterActivityTest.rows(SettingCenterActivityTest.start(next)).get(2));

		// The countdown keeps ticking on the main looper after the unbind. One more second shows
		// 59s; the next 59 seconds bring it to 0, where stop restores the button's text and
		// enables it again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59s", getCode.getText().toString());
		for (int second = 2; second <= 60; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void failedVerifyCodeRequestStopsCountdown() throws Exception {
		login("zhangsan", "abc123");
		await(() -> AccountManager.getInstance().getUserInfo() != null);
		// Opening and then closing a ServerSocket leaves a port with nothing listening, so the
		// verify code request fails to connect; the failure path must then stop the countdown and
		// re-enable the button.
		try (ServerSocket closed = new ServerSocket(0)) {
			AccountManager.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		UnbindPhoneActivity unbind = Robolectric.buildActivity(UnbindPhoneActivity.class).setup().get();
		TextView getCode = field(unbind, 1).getActionView();
		getCode.performClick();
		assertFalse(getCode.isEnabled());
		await(getCode::isEnabled);
		assertEquals("获取验证码", getCode.getText().toString());
	}
}
