/*
 * Drives the settings screen and what it stores or starts. It covers the wifi-only flag in prefs
 * "numb" that the catalogue reads, the number of videos in select_number, cache clearing, the
 * update check and download, the about screen, and logged-in feedback. setUp starts the stub
 * servers before each test. Update tests publish a newer version on the stub and restore "1.0" in
 * a finally block, so later tests still see the app as current. prefs, toast and logIn are shared
 * helpers from AccountTest.
 */
package com.talneren.dgjrexam;

import static com.talneren.dgjrexam.AccountTest.prefs;
import static com.talneren.dgjrexam.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talneren.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
	}

	private static Activity_Setting setting() {
		return Robolectric.buildActivity(Activity_Setting.class).setup().get();
	}

	@Test
	public void wifiOnlyIsReadByTheCatalogue() throws Exception {
		Activity_Setting s = setting();
		// One tap turns the wifi-only box on, saved as isboolean in the "numb" prefs.
		s.findViewById(R.id.shezhi_cbtn).performClick();
		assertTrue(prefs("numb").getBoolean("isboolean", false));
		Activity_MuLu mulu = Robolectric.buildActivity(Activity_MuLu.class, new Intent().putExtra("courseId", 1)).setup().get();
		ListView list = (ListView) mulu.findViewById(R.id.listView);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// item 2 is the free video 1.1; Robolectric's network is mobile data
		assertEquals("请在WIFI下观看！", clickItem(list, 2));
		assertNull(playBroadcast());
		shadowOf((ConnectivityManager) mulu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		list.performItemClick(null, 2, 2);
		assertEquals("demo_uu,demo_vu1", playBroadcast().getStringExtra("URL"));
	}

	/**
	 * Counts toasts before and after the click, so a toast left over from earlier is not mistaken
	 * for this click's. Returns null when none appeared.
	 */
	private static String clickItem(ListView list, int position) {
		int n = ShadowToast.shownToastCount();
		list.performItemClick(null, position, position);
		return ShadowToast.shownToastCount() > n ? ShadowToast.getTextOfLatestToast() : null;
	}

	/**
	 * Returns the first broadcast sent with action "play", or null when none was sent.
	 */
	private static Intent playBroadcast() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("play".equals(i.getAction())) return i;
		return null;
	}

	@Test
	public void numberOfVideosIsChosenAndShown() throws Exception {
		ActivityController<Activity_Setting> c = Robolectric.buildActivity(Activity_Setting.class).setup();
		Activity_Setting s = c.get();
		// The default count is 2. The picker gets it as the "number" extra and marks the matching
		// choice, hiding the others.
		assertEquals("2", ((TextView) s.findViewById(R.id.yunxu)).getText().toString());
		s.findViewById(R.id.loadnumb).performClick();
		Activity_Loadnumber pick = TestSupport.next(s);
		assertEquals(2, pick.getIntent().getIntExtra("number", 0));
		assertEquals(View.VISIBLE, pick.findViewById(R.id.chooseone).getVisibility());
		assertEquals(View.GONE, pick.findViewById(R.id.choosethree).getVisibility());
		// Picking the third choice stores 5 and closes the picker.
		pick.findViewById(R.id.loadnumthree).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(5, prefs("numb").getInt("select_number", 0));
		// The screen is stopped and resumed so it shows the value saved while the picker was in
		// front.
		c.pause().stop().restart().start().resume();
		assertEquals("5", ((TextView) s.findViewById(R.id.yunxu)).getText().toString());
		s.findViewById(R.id.loadnumb).performClick();
		pick = TestSupport.next(s);
		assertEquals(View.VISIBLE, pick.findViewById(R.id.choosethree).getVisibility());
		assertEquals(View.GONE, pick.findViewById(R.id.chooseone).getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheCacheDirectory() throws Exception {
		// A 2048-byte file under the cache dir must read as "2.0KB" in the size label and the
		// confirm dialog.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/1.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		Activity_Setting s = setting();
		TextView size = (TextView) s.findViewById(R.id.loadnum);
		assertEquals("2.0KB", size.getText().toString());
		s.findViewById(R.id.cleanload).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("缓存数据:2.0KB", ((TextView) d.findViewById(R.id.textmessage)).getText().toString());
		// Confirming deletes the cached file and blanks the size, so a second tap only toasts that
		// there is no cache.
		d.findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(cached.exists());
		assertEquals("", size.getText().toString());
		assertEquals("无缓存数据", toast(s.findViewById(R.id.cleanload)));
	}

	@Test
	public void checkUpdateSaysLatestOrOpensTheUpdateAndDownloadsIt() throws Exception {
		Activity_Setting s = setting();
		// While the stub publishes "1.0", the same as the app, the check only toasts and starts
		// nothing.
		assertEquals("您的已经是最新版本！", toast(s.findViewById(R.id.newsofware)));
		assertNull(shadowOf(s).getNextStartedActivity());
		TestSupport.exam().publish("1.1");
		try {
			s.findViewById(R.id.newsofware).performClick();
			// The check answers asynchronously, so the test waits until the update screen's intent
			// appears.
			TestSupport.await(() -> shadowOf(s).peekNextStartedActivity() != null);
			Intent i = shadowOf(s).peekNextStartedActivity();
			assertEquals("1.1", i.getStringExtra("name"));
			// The download URL is built from the server address given in the dgjrexam.server
			// system property.
			assertEquals(System.getProperty("dgjrexam.server") + "/download/dgjrexam-1.1.apk", i.getStringExtra("url"));
			assertEquals(2, i.getIntExtra("flag", 0));
			UpdateEditionActivity update = TestSupport.next(s);
			TextView message = (TextView) update.findViewById(R.id.dialog_message);
			assertEquals("最新版本：1.1\n是否下载更新？", message.getText().toString());
			update.findViewById(R.id.dialog_right_button).performClick();
			TestSupport.await(() -> message.getText().toString().startsWith("下载完成："));
			// The message ends with the saved file's path after the fixed prefix.
			File apk = new File(message.getText().toString().substring("下载完成：".length()));
			assertEquals("dgjrexam-1.1.apk", apk.getName());
			try (ZipFile z = new ZipFile(apk)) {
				// The downloaded APK's manifest must contain the published version string.
				assertTrue(new String(z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8").contains("1.1"));
			}
		} finally {
			TestSupport.exam().publish("1.0");
		}
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity_Setting s = setting();
		s.findViewById(R.id.aboutlayout).performClick();
		Activity_About about = TestSupport.next(s);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
	}

	@Test
	public void feedbackNeedsALoginAndReachesTheBackend() throws Exception {
		Activity_Setting s = setting();
		s.findViewById(R.id.feedbacklayout).performClick();
		// Without a login, feedback asks first, and the positive button starts the login screen.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登陆，请前去登录!", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);
		assertEquals(Activity_Login.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		AccountTest.logIn("13800138000", "123456");
		s.findViewById(R.id.feedbacklayout).performClick();
		Activity_Feedback f = TestSupport.next(s);
		// An empty text is refused with a toast, and a filled one is sent and closes the screen.
		assertEquals("输入不能为空...", toast(f.findViewById(R.id.send_feedback)));
		((EditText) f.findViewById(R.id.test_components)).setText("希望增加夜间模式 & 离线题库");
		assertEquals("提交成功,感谢您的反馈!", toast(f.findViewById(R.id.send_feedback)));
		assertTrue(f.isFinishing());
		// The stub's last feedback record must carry userId 10001 and the text unchanged,
		// ampersand included.
		List<JsonObject> kept = TestSupport.exam().records("feedback");
		JsonObject last = kept.get(kept.size() - 1);
		assertEquals(10001, last.get("userId").getAsInt());
		assertEquals("希望增加夜间模式 & 离线题库", last.get("content").getAsString());
	}

	@Test
	public void tabsCheckForAnUpdateOnStart() throws Exception {
		Activity_Tabs same = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// the check's answer has come when its progress dialog is dismissed
		java.lang.reflect.Field f = Activity_Tabs.class.getDeclaredField("progressDialog");
		f.setAccessible(true);
		ProgressDialog checking = (ProgressDialog) f.get(same);
		TestSupport.await(() -> shadowOf(checking).hasBeenDismissed());
		assertNull(shadowOf(same).getNextStartedActivity());
		TestSupport.exam().publish("2.0");
		try {
			// With "2.0" published, a newly started tab screen opens the update screen by itself,
			// and its left button closes it.
			Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
			TestSupport.await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
			UpdateEditionActivity update = TestSupport.next(tabs);
			assertEquals("2.0", update.getIntent().getStringExtra("name"));
			assertTrue(update.getIntent().getStringExtra("url").endsWith("/download/dgjrexam-2.0.apk"));
			assertEquals(2, update.getIntent().getIntExtra("flag", 0));
			update.findViewById(R.id.dialog_left_button).performClick();
			assertTrue(update.isFinishing());
		} finally {
			TestSupport.exam().publish("1.0");
		}
	}
}
