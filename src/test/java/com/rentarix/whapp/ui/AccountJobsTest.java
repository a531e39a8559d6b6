/*
 * Walks the account journeys through the activities, against a HospitalServer that is started
 * before each test and stopped after it: start-screen routing, registration with an SMS code,
 * login, password reset, the about page and being signed out by a second login. Helpers type into
 * fields and click buttons. They follow each screen to the Intent it starts next, then open that
 * Intent as the next screen, so a test moves screen to screen as a user would. The server records
 * each issued SMS code, which smsCode reads back. Toasts are counted before an action, so
 * toastAfter waits for the one that action caused.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.DeviceListener;
import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LoginStateUtil;

import hospitalserver.HospitalServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1-J5 through the account screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Fresh for every test. unreachableServerGivesOneAnswerOnly also points the app at a dead port
	 * and then back at this one.
	 */
	private HospitalServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		CCPCall.shutdown();
		server.stop();
	}

	/** The next toast after the given count, waiting up to 10 s. */
	private static String toastAfter(int count) throws Exception {
		// This waits on the count, not the text, so a toast that repeats the previous text still
		// counts as new. Callers pass the count they read before acting.
		idleUntil(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets late answers arrive (1 s). */
	private static void settle() throws InterruptedException {
		// 20 rounds of idling plus a 50 ms sleep give background answers about a second to post to
		// the main looper. Tests call this before asserting that nothing more happened.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String smsCode(String phone) throws Exception {
		// Polls until the server holds a code for this phone, which shows that the app's code
		// request reached it.
		idleUntil(() -> server.getSmsCode(phone) != null);
		return server.getSmsCode(phone);
	}

	/** An SMS lands in the inbox: the screen's content observer reads the code from it. */
	private static void smsArrives(final String body) {
		// The provider answers every query with one inbox row holding this body, whatever the
		// selection or sort order.
		ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor inbox = new MatrixCursor(new String[] { "body" });
				inbox.addRow(new Object[] { body });
				return inbox;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		// Notifying the inbox URI makes any observer registered on it query again. The idle that
		// follows lets its callback update the screen before the caller asserts.
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		idle();
	}

	/** RegisterUI with this phone and password; returns what it starts once the number is checked. */
	private static Intent submit(String phone, String password) throws Exception {
		RegisterUI register = Robolectric.setupActivity(RegisterUI.class);
		type(register, R.id.phoneText, phone);
		type(register, R.id.passwordText, password);
		// The click checks the fields on the device first. passwordRulesOnTheScreens shows the
		// toasts and dialogs it gives instead of starting anything.
		register.findViewById(R.id.make_sure).performClick();
		return next(register);
	}

	/** J2 through the screens; returns what SetPasswordUI starts at the end. */
	private Intent register(String phone, String password) throws Exception {
		SetPasswordUI code = open(SetPasswordUI.class, submit(phone, password));
		// The get-code button is already disabled on arrival, before any click.
		assertFalse(code.findViewById(R.id.getCodeBtn).isEnabled());
		String sms = smsCode(phone);
		// The code sits inside other text, so the screen has to pick the digits out. The next
		// assertion requires the field to hold exactly the server's code.
		smsArrives("您的验证码是" + sms + "，10分钟内有效");
		assertEquals(sms, ((TextView) code.findViewById(R.id.authcodeText)).getText().toString());
		code.findViewById(R.id.next_btn).performClick();
		return next(code);
	}

	/** LoginUI with this phone and password; the login button pressed. */
	private static LoginUI login(String phone, String password) {
		LoginUI login = Robolectric.setupActivity(LoginUI.class);
		type(login, R.id.userNameText, phone);
		type(login, R.id.passwdText, password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/**
	 * Stores a user with only the phone and marks the login state, with no server round trip.
	 */
	private static void storeUser(String phone) {
		user(null, phone, null, null);
		LoginStateUtil.login();
	}

	@Test
	public void j1StartGoesToLoginOrSyncsTheAccount() throws Exception {
		LoginStateUtil.logout();
		WelcomeUI welcome = Robolectric.setupActivity(WelcomeUI.class);
		// 2900 ms start nothing and 200 ms more start LoginUI, so the logged-out delay lies
		// between 2.9 and 3.1 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginUI.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		register("13900000001", "abc123");
		// Registering creates the account on the server and storeUser marks it logged in, so the
		// second WelcomeUI takes the logged-in path.
		storeUser("13900000001");
		welcome = Robolectric.setupActivity(WelcomeUI.class);
		HospitalMainUI main = open(HospitalMainUI.class, next(welcome));
		assertEquals("loginAct", main.getIntent().getStringExtra("login"));
		assertFalse(Global.consultUserInfo().getUserId().isEmpty());

		// back twice to exit, but only twice within 2 s
		back(main);
		// After 3 s the first press has lapsed, so the next press counts as a first press again
		// and only the third one finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity a) {
		// Both down and up are sent, as for a real key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void j2RegisterWithTheSmsCode() throws Exception {
		Intent main = register("13900000002", "abc123");
		// After the code, registration goes straight to the main screen, not to LoginUI.
		assertEquals(HospitalMainUI.class.getName(), main.getComponent().getClassName());
		assertEquals("loginAct", main.getStringExtra("login"));
		assertTrue(LoginStateUtil.wasLogin());
		// the same user id as a later login through LoginUI
		assertEquals("13900000002", Global.clientInfo().getUserid());
		assertEquals("13900000002", Global.consultUserInfo().getPhone());
		assertFalse(Global.consultUserInfo().getUserId().isEmpty());
	}

	@Test
	public void j3LoginRefusesUnknownPhoneAndWrongPassword() throws Exception {
		register("13900000003", "abc123");
		String userId = Global.consultUserInfo().getUserId();
		int toasts = ShadowToast.shownToastCount();
		LoginUI unknown = login("13900000033", "abc123");
		// Both waits are measured from the count taken before the first attempt. With toasts = 5,
		// the unknown phone must bring the count to 6 and the wrong password to 7.
		assertEquals("登录失败,原因：账号或密码错误", toastAfter(toasts));
		LoginUI wrong = login("13900000003", "abc124");
		assertEquals("登录失败,原因：账号或密码错误", toastAfter(toasts + 1));
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		LoginUI login = login("13900000003", "abc123");
		Intent main = next(login);
		assertEquals(HospitalMainUI.class.getName(), main.getComponent().getClassName());
		assertEquals("13900000003", Global.clientInfo().getUserid());
		// A later login keeps the consult user id from registration, and readPwd returns the
		// password just typed.
		assertEquals(userId, Global.consultUserInfo().getUserId());
		assertEquals("abc123", LoginStateUtil.readPwd());
	}

	@Test
	public void j4ForgotPasswordSetsANewOne() throws Exception {
		register("13900000004", "abc123");
		LoginUI login = Robolectric.setupActivity(LoginUI.class);
		login.findViewById(R.id.forgotPwdText).performClick();
		SetPhoneUI phone = open(SetPhoneUI.class, shadowOf(login).getNextStartedActivity());
		type(phone, R.id.phoneText, "13900000004");
		phone.findViewById(R.id.tv_right).performClick();
		Intent toCode = next(phone);
		assertEquals(1, toCode.getIntExtra("extra_register_type", -1));
		SetPasswordUI code = open(SetPasswordUI.class, toCode);
		// Here the code is typed by hand instead of being read from an SMS.
		type(code, R.id.authcodeText, smsCode("13900000004"));
		code.findViewById(R.id.next_btn).performClick();
		SetPassWordTwoUI two = open(SetPassWordTwoUI.class, next(code));
		type(two, R.id.passwordText, "xyz789");
		type(two, R.id.againPasswordText, "xyz789");
		two.findViewById(R.id.tv_right).performClick();
		assertEquals(LoginUI.class.getName(), next(two).getComponent().getClassName());
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// idle runs pending main-looper work before every screen of the reset flow is checked. The
		// simple class name labels whichever check fails.
		idle();
		for (Activity left : new Activity[] { login, phone, code, two }) {
			assertTrue(left.getClass().getSimpleName(), left.isFinishing());
		}

		// The new password now leads to the main screen.
		assertEquals(HospitalMainUI.class.getName(), next(login("13900000004", "xyz789")).getComponent().getClassName());
	}

	@Test
	public void j5AboutThenKickOff() throws Exception {
		// Only the local login state is set, because the about page needs no server.
		storeUser("13900000005");
		SettingUI setting = Robolectric.setupActivity(SettingUI.class);
		setting.findViewById(R.id.setting_about).performClick();
		AboutApp about = open(AboutApp.class, shadowOf(setting).getNextStartedActivity());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// online at the IM relay, then the same IM account logs in elsewhere
		account("13900000005", "v_kick", null);
		RLVoiceHelper.getInstance().registerCCP();
		waitFor(() -> RLVoiceHelper.getInstance().isOnline());
		// A second device under the same sid v_kick plays the other login. Its proxy listener
		// ignores every callback.
		CCPCall.createDevice((DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DeviceListener.class }, (p, m, a) -> null), Collections.singletonMap("ccp_key_sid", "v_kick"));
		Intent toLogin = next(setting);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LoginUI.class.getName(), toLogin.getComponent().getClassName());
		// The flags must equal exactly NEW_TASK | CLEAR_TASK, and any extra flag fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
		assertNull(Global.consultUserInfo().getPhone());
		assertTrue(setting.isFinishing());
		assertFalse(Global.IsActive);
	}

	@Test
	public void unreachableServerGivesOneAnswerOnly() throws Exception {
		// Port 0 lets the system pick a free port. Stopping the server at once leaves a port
		// number with nothing listening.
		HospitalServer dead = HospitalServer.start(0);
		int deadPort = dead.getPort();
		dead.stop();

		// logged in, no server: one LoginUI, not two
		storeUser("13900000006");
		point(deadPort);
		WelcomeUI welcome = Robolectric.setupActivity(WelcomeUI.class);
		// The sync fails, so WelcomeUI falls back to LoginUI. settle gives a late second answer
		// time to arrive, and the null check shows that none started a second screen.
		assertEquals(LoginUI.class.getName(), next(welcome).getComponent().getClassName());
		settle();
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// ClientAuth answers, then the account query finds no server: one toast, no login
		point(server.getPort());
		register("13900000007", "abc123");
		int toasts = ShadowToast.shownToastCount();
		LoginUI login = login("13900000007", "abc123");
		// The dead port is set only after the click, so only requests made after this point meet
		// it.
		point(deadPort);
		assertEquals("服务器获取数据失败", toastAfter(toasts));
		settle();
		// After about a second the count is still toasts + 1, so the failure was reported once.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** J2: a phone typed with spaces and the country code gets its SMS code as the plain number */
	@Test
	public void registerTakesThePhoneAsChecked() throws Exception {
		Intent next = submit("+86 139 0000 0010", "abc123");
		// The full form keeps the country code and one space and drops the inner spaces, while the
		// server files the code under the bare 13900000010.
		assertEquals("+86 13900000010", next.getStringExtra("extra_full_phone"));
		open(SetPasswordUI.class, next);
		assertNotNull(smsCode("13900000010"));
	}

	@Test
	public void wrongOrExpiredSmsCodeIsRefused() throws Exception {
		SetPasswordUI code = open(SetPasswordUI.class, submit("13900000008", "abc123"));
		String sms = smsCode("13900000008");
		int toasts = ShadowToast.shownToastCount();
		// The wrong code is chosen to differ from the real one: 000000, or 111111 when the server
		// happened to issue 000000.
		type(code, R.id.authcodeText, sms.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.next_btn).performClick();
		assertEquals("无效验证码", toastAfter(toasts));
		assertNull(shadowOf(code).getNextStartedActivity());

		// the right code, once it has expired
		HospitalServer.codeLifetime = -1;
		try {
			toasts = ShadowToast.shownToastCount();
			type(code, R.id.authcodeText, sms);
			code.findViewById(R.id.next_btn).performClick();
			assertEquals("验证码已过期", toastAfter(toasts));
			assertNull(shadowOf(code).getNextStartedActivity());
		} finally {
			HospitalServer.codeLifetime = 10 * 60 * 1000L;
		}
	}

	@Test
	public void passwordRulesOnTheScreens() throws Exception {
		RegisterUI register = Robolectric.setupActivity(RegisterUI.class);
		type(register, R.id.phoneText, "13900000009");
		// The five- and seventeen-character passwords both get verify_password_tip, while the
		// six-character abc123 passes this check below.
		for (String bad : new String[] { "abc12", "abcdefghij1234567" }) {
			type(register, R.id.passwordText, bad);
			register.findViewById(R.id.make_sure).performClick();
			assertEquals(register.getString(R.string.verify_password_tip), ShadowToast.getTextOfLatestToast());
		}
		// The number has 11 digits but is refused as a phone number.
		type(register, R.id.phoneText, "12900000009");
		type(register, R.id.passwordText, "abc123");
		register.findViewById(R.id.make_sure).performClick();
		assertEquals("你输入的不是一个有效的手机号码", ShadowToast.getTextOfLatestToast());
		// the last six digits of the phone are refused
		type(register, R.id.phoneText, "13900000009");
		// 000009 repeats the phone's last six digits. This refusal comes as an alert dialog, not a
		// toast.
		type(register, R.id.passwordText, "000009");
		register.findViewById(R.id.make_sure).performClick();
		assertEquals("请不要设置与手机号相似的内容作为密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent reset = new Intent(RuntimeEnvironment.getApplication(), SetPassWordTwoUI.class)
				.putExtra("extra_phone", "13900000009").putExtra("extra_verify_code", "123456");
		SetPassWordTwoUI two = open(SetPassWordTwoUI.class, reset);
		// Each case pairs the two entries with the name of the expected string resource: different
		// entries, then equal entries containing Chinese characters. getIdentifier turns the name
		// into an id at run time.
		String[][] cases = { { "abc123", "abc124", "regbymobile_reg_setpwd_alert_diff" },
				{ "密码abc123", "密码abc123", "verify_password_using_chinese" } };
		for (String[] c : cases) {
			type(two, R.id.passwordText, c[0]);
			type(two, R.id.againPasswordText, c[1]);
			two.findViewById(R.id.tv_right).performClick();
			int message = two.getResources().getIdentifier(c[2], "string", two.getPackageName());
			assertEquals(two.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// back leaves without submitting
		ShadowAlertDialog.reset();
		two.findViewById(R.id.iv_arrow_back).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(two.isFinishing());
	}
}
