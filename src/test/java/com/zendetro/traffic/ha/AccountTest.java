/*
 * Drives the account screens under Robolectric against the server that TestServer starts:
 * registration, login, a wrong password, a taken name, profile edits and logout. Each result is
 * checked in up to three places: the toasts and view text, the DataPreferences store, and the
 * server's own copy read back by a fresh login through the RemoteHessianService proxy. User names
 * get a nanoTime suffix so that each test registers a new account. Screens are built one at a time
 * from the Intent that a tap records, not from a running activity stack.
 */
package com.zendetro.traffic.ha;

import static com.zendetro.traffic.ha.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.MD5Util;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(TrafficTestRunner.class)
public class AccountTest {
	private RemoteHessianService remote;
	private DataPreferences dpf;

	@Before
	public void setUp() throws Exception {
		// The server starts first, before the proxy is obtained and before any screen or helper
		// makes a remote call.
		TestServer.start();
		remote = HessianUtil.getHessianUtil().getRemote(RuntimeEnvironment.getApplication());
		dpf = DataPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerThenLoginFromHome() throws Exception {
		// The nanoTime suffix makes the name new on every run, so the server does not refuse it as
		// already taken.
		String name = "u" + System.nanoTime();
		MainActivity home = home();
		// click returns the Intent the tap started. With nobody logged in, this entry leads to
		// LoginActivity; at the end of the test the same tap leads to the person centre.
		Intent toLogin = click(home, R.id.personCenterTV);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("v1.0", text(login, R.id.versionName));

		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
				click(login, R.id.registration)).setup().get();
		((Spinner) reg.findViewById(R.id.SpinnerId)).setSelection(1);
		register(reg, name, "secret", "李四", "13900000001");
		// waitFor polls until the screen closes itself, and the toast is checked only after that.
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Logs in directly through the proxy, using the digest of the typed password, to read what
		// the server stored.
		TUserDomain onServer = remote.login(name, MD5Util.toMd5("secret"));
		assertEquals("0", onServer.getSex());
		assertEquals("13900000001", onServer.getKeyid());

		// Reuses the LoginActivity built earlier. The login helper returns only after that screen
		// finishes.
		login(login, name, "secret");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, dpf.getUserName());
		assertEquals(onServer.getId(), dpf.getUserId());
		assertEquals(MD5Util.toMd5("secret"), dpf.getPassword());
		assertEquals("李四", dpf.getName());
		assertEquals("0", dpf.getUserSex());
		// The creation time is stored as 14 digits, the same form as the 20000101000000 the store
		// falls back to after logout.
		assertTrue(dpf.getCreatetime().matches("\\d{14}"));
		// The logged-in user is also held on the application object as well as in the preferences.
		assertEquals(onServer.getId(), ((CrashApplication) login.getApplication()).getUserDomain().getId());

		// The same home tap that led to login now opens the person centre because a user is
		// stored. The taxi entry opens TaxiActivity directly.
		assertEquals(PersonCenterActivity.class.getName(), click(home, R.id.personCenterTV).getComponent().getClassName());
		assertEquals(TaxiActivity.class.getName(), click(home, R.id.taxiTV).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// Registers through the proxy, so this test exercises only the login screen.
		String name = registerOnServer("王五");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.telText)).setText(name);
		((TextView) login.findViewById(R.id.passwordText)).setText("wrong");
		login.findViewById(R.id.loginBtn).performClick();
		// Waits for this exact toast because the refusal arrives only after the server replies.
		waitFor(() -> "帐号或者密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// An empty user name is what the store returns when nobody is logged in, so nothing was
		// saved.
		assertEquals("", dpf.getUserName());
	}

	@Test
	public void takenNameShowsServerMessage() throws Exception {
		// Registering this name on the server first makes the UI registration below a duplicate.
		String name = registerOnServer("赵六");
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		register(reg, name, "other", "赵七", "13900000002");
		// The screen stays open on failure. Only a successful registration finishes it.
		waitFor(() -> "注册失败,用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void personCenterShowsAndUpdatesProfile() throws Exception {
		String name = registerOnServer("小明");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "secret");
		PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class, click(home(), R.id.personCenterTV)).setup().get();
		assertEquals("小明", text(pc, R.id.nicknameTxt));
		assertEquals(name, text(pc, R.id.nameTxt));
		// registerOnServer never sets sex, so the person centre shows its placeholder text for an
		// unset value.
		assertEquals("未设置", text(pc, R.id.sexTxt));
		assertEquals("13800000000", text(pc, R.id.phoneTxt));
		assertEquals("1.0 1", text(pc, R.id.versionTxt3));

		// The update helper also checks the success toast and RESULT_OK, then feeds the result
		// back so the person centre redraws.
		update(pc, R.id.nicknameLayout, UpdateNickNameActivity.class, R.id.nicknameText, "大明");
		assertEquals("大明", text(pc, R.id.nicknameTxt));
		// A saved nickname updates the local store as well as the view.
		assertEquals("大明", dpf.getName());
		update(pc, R.id.phoneLayout, UpdatePhoneActivity.class, R.id.telText, "13911112222");
		assertEquals("13911112222", text(pc, R.id.phoneTxt));

		pc.findViewById(R.id.sexLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.ll_popup);
		// Row index 1 is the second choice in the popup. Tapping it closes the popup at once.
		rows.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		// The label still shows the old value here because it changes only after the server
		// replies, so this check must come before the waitFor.
		assertEquals("未设置", text(pc, R.id.sexTxt));
		waitFor(() -> "男".equals(text(pc, R.id.sexTxt)));
		// The second popup row maps to sex code "1".
		assertEquals("1", dpf.getUserSex());

		// A fresh login shows that all three edits reached the server, and the application object
		// holds the new name too.
		TUserDomain onServer = remote.login(name, MD5Util.toMd5("secret"));
		assertEquals("大明", onServer.getName());
		assertEquals("13911112222", onServer.getKeyid());
		assertEquals("1", onServer.getSex());
		assertEquals("大明", ((CrashApplication) pc.getApplication()).getUserDomain().getName());

		aboutActivity about = Robolectric.buildActivity(aboutActivity.class, click(pc, R.id.aboutLayout)).setup().get();
		assertEquals("畅行海安", text(about, R.id.aboutha));
		assertEquals("版本 1.0", text(about, R.id.version));
		assertTrue(text(about, R.id.aboutTxt1).startsWith("“畅行海安”是海安“智慧交通”系列服务产品之一"));
	}

	@Test
	public void emptyNicknameIsRefused() throws Exception {
		UpdateNickNameActivity nick = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
		((TextView) nick.findViewById(R.id.nicknameText)).setText("  ");
		nick.findViewById(R.id.updateBtn).performClick();
		assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
	}

	@Test
	public void logoutClearsTheStore() throws Exception {
		String name = registerOnServer("小刚");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "secret");
		// This screen is built without an Intent. The logged-in user comes from the store written
		// by the login above.
		PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		pc.findViewById(R.id.exitBtn).performClick();
		assertTrue(pc.isFinishing());
		// Logout resets each stored field to its default: empty strings, the 14-digit default
		// creation time and delete flag "0".
		assertEquals("", dpf.getUserId());
		assertEquals("", dpf.getUserName());
		assertEquals("", dpf.getName());
		assertEquals("", dpf.getKeyId());
		assertEquals("", dpf.getPassword());
		assertEquals("20000101000000", dpf.getCreatetime());
		assertEquals("0", dpf.getDelFlag());
		// With the store cleared, the home screen again sends the person-centre tap to login.
		assertEquals(LoginActivity.class.getName(), click(home(), R.id.personCenterTV).getComponent().getClassName());
	}

	/**
	 * Registers a new user straight through the proxy, with the digest of "secret", the given
	 * nickname, a fixed phone in keyid and no sex. A non-null id in the reply counts as success,
	 * and the user name is returned so the UI can log in with it.
	 */
	private String registerOnServer(String nick) {
		TUserDomain user = new TUserDomain();
		user.setUsername("u" + System.nanoTime());
		user.setPassword(MD5Util.toMd5("secret"));
		user.setName(nick);
		user.setKeyid("13800000000");
		assertTrue(remote.register(user).getId() != null);
		return user.getUsername();
	}

	private MainActivity home() {
		// Binds InfoService before building MainActivity so the home screen's bindService call
		// receives a real binder.
		AppStart.bindInfoService();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the Intent the tap started, or null if it started none. getNextStartedActivity also
	 * removes that Intent from the queue, so a later call sees the next one.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the four fields and taps the button without waiting. Callers then wait either for the
	 * screen to finish or for a toast.
	 */
	private static void register(RegistrationActivity reg, String name, String pwd, String nick, String phone) {
		((TextView) reg.findViewById(R.id.userNameET)).setText(name);
		((TextView) reg.findViewById(R.id.passwordET)).setText(pwd);
		((TextView) reg.findViewById(R.id.nameET)).setText(nick);
		((TextView) reg.findViewById(R.id.phoneNoET)).setText(phone);
		reg.findViewById(R.id.nextRegisBtn).performClick();
	}

	/**
	 * Blocks until the login screen finishes, so use it only where the login should succeed.
	 * wrongPasswordIsRefused does these steps by hand.
	 */
	private static void login(LoginActivity login, String name, String pwd) throws Exception {
		((TextView) login.findViewById(R.id.telText)).setText(name);
		((TextView) login.findViewById(R.id.passwordText)).setText(pwd);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(login::isFinishing);
	}

	/** Opens the update screen from the person centre, saves the value and hands the result back. */
	private static void update(PersonCenterActivity pc, int row, Class<? extends Activity> cls, int field, String value) throws Exception {
		Intent intent = click(pc, row);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		((TextView) screen.findViewById(field)).setText(value);
		screen.findViewById(R.id.updateBtn).performClick();
		waitFor(screen::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// The two screens were built separately, so the result is handed to the person centre by
		// hand. The refresh of its shown text depends on this call.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(pc).receiveResult(intent, Activity.RESULT_OK, null);
	}


}
