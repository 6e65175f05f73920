/*
 * Tests account flows against the exam server: registration, login, the me tab and Activity_Four,
 * the photo picker, and logout. The toast helper clicks a view and waits for a new toast. Most
 * steps read their result from that toast's text, while the app's HTTP calls run on real threads
 * and await idles the main looper. A login's outcome is checked in four preference files: userId,
 * userName, UserPhoto and account. Server-side records are read through TestSupport.exam().
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.talneren.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
	}

	/** Clicks v and returns the text of the toast that follows, waiting for the app's threads and HTTP calls. */
	static String toast(View v) {
		// The count is read before the click, so a toast shown during the click is not missed.
		// Waiting on the count rather than the text also catches a toast that repeats the previous
		// message.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		TestSupport.await(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each name is a separate preferences file holding one value, for example key "id" in file
	 * "userId".
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Logs in through Activity_Login and returns the Intent it started. */
	static Intent logIn(String name, String password) {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) login.findViewById(R.id.etuser)).setText(name);
		((EditText) login.findViewById(R.id.etpassword)).setText(password);
		// Any result other than success fails here, so callers only get an intent from a working
		// account.
		assertEquals("登录成功", toast(login.findViewById(R.id.btn_login)));
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Every field is rewritten on each call, so input from an earlier case on the same screen does
	 * not leak into the next.
	 */
	private static String register(Activity_Regist r, String email, String mobile, String pwd, String confirm, boolean agree) {
		((EditText) r.findViewById(R.id.Edit_email)).setText(email);
		((EditText) r.findViewById(R.id.Edit_Phone_number)).setText(mobile);
		((EditText) r.findViewById(R.id.Edit_passWork)).setText(pwd);
		((EditText) r.findViewById(R.id.Edit_affirm_passWork)).setText(confirm);
		((CheckBox) r.findViewById(R.id.imagecheck)).setChecked(agree);
		return toast(r.findViewById(R.id.Button_register));
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		Activity_Regist r = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		assertEquals("注册成功", register(r, "new1@example.com", "13900000001", "654321", "654321", true));
		boolean stored = false;
		// The flag is ORed over all records, so it is true if any one user has both the mobile and
		// the email.
		for (JsonObject u : TestSupport.exam().records("users"))
			stored |= u.get("mobile").getAsString().equals("13900000001") && u.get("email").getAsString().equals("new1@example.com");
		assertTrue(stored);
		// A successful registration starts Activity_Login and finishes the registration screen.
		Activity_Login login = TestSupport.next(r);
		assertTrue(r.isFinishing());

		((EditText) login.findViewById(R.id.etuser)).setText("13900000001");
		((EditText) login.findViewById(R.id.etpassword)).setText("654321");
		assertEquals("登录成功", toast(login.findViewById(R.id.btn_login)));
		assertEquals(Activity_Tabs.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The demo account's id is 10001 (see the login test), so a newly registered id must be
		// greater.
		assertTrue(prefs("userId").getInt("id", 0) > 10001);
		// no nickname yet: the name typed is shown; no avatar
		assertEquals("13900000001", prefs("userName").getString("userName", null));
		assertNull(prefs("UserPhoto").getString("avatar", null));
		assertEquals("13900000001", prefs("account").getString("account_name", null));
	}

	@Test
	public void registerChecksItsInputAndRefusesANameAlreadyRegistered() throws Exception {
		Activity_Regist r = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		// The count is taken before the invalid cases; each rejection must leave it unchanged, so
		// no record is added.
		int users = TestSupport.exam().records("users").size();
		assertEquals("输入的email不能为空", register(r, "", "13900000002", "654321", "654321", true));
		assertEquals("确认密码不能为空", register(r, "a@b.cn", "13900000002", "654321", "", true));
		assertEquals("输入的email格式不正确", register(r, "a.b.cn", "13900000002", "654321", "654321", true));
		assertEquals("不是正确的手机号", register(r, "a@b.cn", "1390000000", "654321", "654321", true));
		assertEquals("输入密码格式不正确", register(r, "a@b.cn", "13900000002", "65432", "65432", true));
		assertEquals("输入的密码不对应,请重新输入", register(r, "a@b.cn", "13900000002", "654321", "654329", true));
		assertEquals("不接受服务协议不能注册", register(r, "a@b.cn", "13900000002", "654321", "654321", false));
		assertEquals(users, TestSupport.exam().records("users").size());
		// the demo user's mobile is taken
		assertEquals("注册失败,请稍后再试！", register(r, "x@b.cn", "13800138000", "654321", "654321", true));
		assertEquals(users, TestSupport.exam().records("users").size());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void logInStoresTheUserAndOpensTheTabs() throws Exception {
		Intent tabs = logIn("demo@example.com", "123456");
		assertEquals(Activity_Tabs.class.getName(), tabs.getComponent().getClassName());
		assertEquals(10001, prefs("userId").getInt("id", 0));
		assertEquals("演示学员", prefs("userName").getString("userName", null));
		assertEquals("avatar/10001.png", prefs("UserPhoto").getString("avatar", null));
		assertEquals("demo@example.com", prefs("account").getString("account_name", null));
	}

	@Test
	public void logInShowsTheScreensMessages() throws Exception {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.etuser), pwd = (EditText) login.findViewById(R.id.etpassword);
		View button = login.findViewById(R.id.btn_login);
		// Each row is name, password and expected toast. Lengths 1 and 21 sit just outside the
		// 2–20 range the message names. The last row is well-formed but has the wrong password, so
		// it is refused by the server.
		String[][] cases = {
				{ "", "123456", "用户名不能为空.." },
				{ "13800138000", "", "密码不能为空.." },
				{ "13800138000", "1", "密码只能长度只能为：2--20之间.." },
				{ "13800138000", "123456789012345678901", "密码只能长度只能为：2--20之间.." },
				{ "demo", "123456", "输入的用户名只能是手机号或者邮箱,请重新输入.." },
				{ "13800138000", "654321", "密码错误" } };
		for (String[] c : cases) {
			name.setText(c[0]);
			pwd.setText(c[1]);
			// The message carries the input pair, so a failing row can be told apart.
			assertEquals(c[0] + "/" + c[1], c[2], toast(button));
		}
		// With no active network, the app's connectivity check fails, so even valid credentials
		// get the network message and nothing is stored.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		name.setText("13800138000");
		pwd.setText("123456");
		assertEquals("网络不可用,请检查网络", toast(button));
		assertNull(shadowOf(login).getNextStartedActivity());
		// 0 is the default passed in, so reading 0 means no id was written.
		assertEquals(0, prefs("userId").getInt("id", 0));
	}

	@Test
	public void logInPostsThePasswordAndClosesTheProgressWhenNoAnswerComes() throws Exception {
		List<String> sent = new ArrayList<String>();
		// Port 0 picks a free port. The handler records each request's URI and body, then answers
		// 503 with no body (length -1).
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			sent.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		busy.start();
		// The old address is kept so finally restores it for later tests even if an assertion
		// fails.
		String server = System.getProperty("dgjrexam.server");
		try {
			System.setProperty("dgjrexam.server", "http://127.0.0.1:" + busy.getAddress().getPort());
			Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
			((EditText) login.findViewById(R.id.etuser)).setText("13800138000");
			((EditText) login.findViewById(R.id.etpassword)).setText("123456");
			// The 503 answer makes the login report that fetching data failed.
			assertEquals("获取数据失败...", toast(login.findViewById(R.id.btn_login)));
		} finally {
			System.setProperty("dgjrexam.server", server);
			busy.stop(0);
		}
		// Exactly one request must have reached the server: a POST to /app/login with the name and
		// password as a form body.
		assertEquals("[/app/login name=13800138000&pwd=123456]", sent.toString());
		// The progress dialog must be closed once the failed answer is handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPhotoPickedThroughTheDocumentPickerIsShownOnBothMeScreens() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 200×200 PNG is held in memory; both screens must show it scaled down to width 150.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A documents-provider URI with no file path, so the image can only be read as a stream,
		// which the resolver is given just below.
		Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A1"); // no file path to query
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		Intent picked = new Intent().setData(photo);
		Activity_Four four = Robolectric.buildActivity(Activity_Four.class).setup().get();
		// Activity_Four and the me fragment each receive the same result directly, as if the
		// picker had returned for request code 1.
		four.onActivityResult(1, Activity.RESULT_OK, picked);
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		View me = meTab(tabs);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
		// position 4 is the fifth tab, the me page.
		tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":4").onActivityResult(1, Activity.RESULT_OK, picked);
		for (View screen : new View[] { four.getWindow().getDecorView(), me })
			assertEquals(150, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo_graph)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void meTabShowsBothStatesAndLogsOut() throws Exception {
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		View me = meTab(tabs);
		TextView name = (TextView) me.findViewById(R.id.logingtext);
		// Nothing has been logged in during this test yet, so the logged-out state shows.
		assertEquals("立即登录", name.getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.quit_layout).getVisibility());
		// While logged out, tapping the collect entry asks for a login in an alert instead of
		// opening the list.
		me.findViewById(R.id.collectlayout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没有登陆，请前去登录!", shadowOf(ask).getMessage().toString());
		ask.dismiss();
		name.performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		// logIn stores the user and returns the intent for Activity_Tabs; building the tabs from
		// it shows the logged-in state.
		Intent after = logIn("13800138000", "123456");
		Activity_Tabs tabs2 = Robolectric.buildActivity(Activity_Tabs.class, after).setup().get();
		me = meTab(tabs2);
		assertEquals("演示学员", ((TextView) me.findViewById(R.id.logingtext)).getText().toString());
		assertEquals(View.VISIBLE, me.findViewById(R.id.quit_layout).getVisibility());
		me.findViewById(R.id.collectlayout).performClick();
		// Once logged in, the same entry opens Activity_Collect.
		assertEquals(Activity_Collect.class.getName(), shadowOf(tabs2).getNextStartedActivity().getComponent().getClassName());

		confirmLogOut(me, "您确定要退出吗？");
	}

	@Test
	public void activityFourLogsOut() throws Exception {
		logIn("13800138000", "123456");
		Activity_Four four = Robolectric.buildActivity(Activity_Four.class).setup().get();
		View root = four.getWindow().getDecorView();
		assertEquals("演示学员", ((TextView) root.findViewById(R.id.logingtext)).getText().toString());
		confirmLogOut(root, "您确定要退出吗？");
	}

	private static View meTab(Activity_Tabs tabs) {
		tabs.findViewById(R.id.rb_tab5).performClick();
		// Idling lets the pager create the fragment and its view before they are looked up.
		TestSupport.idle(100);
		// FragmentPagerAdapter's tag for page 4
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":4").getView();
	}

	/** Clicks 退出登录, checks the question, confirms, and checks the screen and the stored user are cleared. */
	private static void confirmLogOut(View screen, String question) {
		screen.findViewById(R.id.quit_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog uses the app's own layout, so its message and confirm button are found by id.
		assertEquals(question, ((TextView) d.findViewById(R.id.textmessage)).getText().toString());
		d.findViewById(R.id.dialogbtnsure).performClick();
		assertEquals("立即登录", ((TextView) screen.findViewById(R.id.logingtext)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.quit_layout).getVisibility());
		// The default here is -1, so reading 0 shows logout wrote id 0 rather than removing the
		// key.
		assertEquals(0, prefs("userId").getInt("id", -1));
		// Logout writes the placeholder text as the stored name, while the avatar and account name
		// are removed.
		assertEquals("立即登录", prefs("userName").getString("userName", null));
		assertNull(prefs("UserPhoto").getString("avatar", null));
		assertNull(prefs("account").getString("account_name", null));
	}
}
