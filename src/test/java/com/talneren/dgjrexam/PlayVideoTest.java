/*
 * Robolectric tests of a course screen, Activity_PlayVideo: its catalogue list, the player, and
 * the login and purchase steps for paid videos. A course is opened either from the home tab's list
 * (openCourse, which reuses the tabs field) or directly with a courseId intent (course). Both pass
 * through loaded, which waits for the catalogue and the title. tap clicks a catalogue row and
 * idles briefly. Playback is judged from the player's texts: 清晰度 stays shown until a video's
 * streams arrive. The PayTask paid flag is static, so tearDown resets it after each test.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talneren.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A course from the home tab: its catalogue (Activity_MuLu inside Activity_PlayVideo), the player, login and purchase. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
	/**
	 * This is built by the first openCourse call and replaced after login by the tabs that the
	 * login screen starts, so later openCourse calls use the logged-in user.
	 */
	private Activity_Tabs tabs;

	@Before
	public void setUp() throws Exception {
		// Each test starts the servers again before it opens any activity.
		TestSupport.servers();
	}

	@After
	public void tearDown() {
		// Resetting the static flag keeps a paid result from carrying into the next test.
		PayTask.setPaid(false);
	}

	@Test
	public void freeVideoPlays() throws Exception {
		Activity_PlayVideo play = openCourse(0, "证券市场基础知识精讲");
		Dialog shown = ShadowDialog.getLatestDialog();
		tap(play, 1);// a chapter title is no video
		// The same dialog is still the latest, and no toast came, so the chapter row did nothing.
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotPlaying(play);
		tap(play, 2);
		awaitPlaying(play, "证券市场基础知识精讲");
	}

	@Test
	public void paidVideoAsksToLogInThenToBuyAndPaymentStaysUnpaid() throws Exception {
		Activity_PlayVideo play = openCourse(1, "证券交易实务");
		// Row 3 of this course is a paid video, so a logged-out tap asks to log in first.
		tap(play, 3);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没有登陆，是否去登陆？", shadowOf(login).getMessage());
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(10);
		Activity_Login screen = TestSupport.next(play);
		((EditText) screen.findViewById(R.id.etuser)).setText("13800138000");
		((EditText) screen.findViewById(R.id.etpassword)).setText("123456");
		screen.findViewById(R.id.btn_login).performClick();
		// The login finishes asynchronously; the activity it starts becomes the tabs used for the
		// next openCourse.
		TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		tabs = TestSupport.next(screen);

		play = openCourse(1, "证券交易实务");
		Activity_QuickPayment pay = buy(play, 3);
		assertEquals("证券交易实务", ((TextView) pay.findViewById(R.id.sellName_text)).getText().toString());
		pay.findViewById(R.id.alipay).performClick();
		TextView result = (TextView) pay.findViewById(R.id.result);
		TestSupport.await(() -> result.getText().length() > 0);
		// Without a paid result the payment screen stays open and reports that the course is still
		// locked.
		assertEquals("未支付，课程仍未解锁", result.getText().toString());
		assertFalse(pay.isFinishing());
		buy(play, 3);// 仍未解锁
		assertNotPlaying(play);
	}

	@Test
	public void paidPaymentUnlocksTheCatalogue() throws Exception {
		logIn();
		Activity_PlayVideo play = course(2, "证券交易实务");
		Activity_QuickPayment pay = buy(play, 3);
		// The payment now reports success, so the payment screen finishes and the course unlocks.
		PayTask.setPaid(true);
		pay.findViewById(R.id.alipay).performClick();
		TestSupport.await(pay::isFinishing);
		tap(play, 3);
		awaitPlaying(play, "证券交易实务");
	}

	@Test
	public void nonLetvVideoShowsItsMessage() throws Exception {
		logIn();// 10001 bought course 3
		Activity_PlayVideo play = course(3, "基金法律法规精讲");
		// Row 6 holds a video that cannot be played, which shows the toast.
		tap(play, 6);
		assertEquals("该视频无法播放！", ShadowToast.getTextOfLatestToast());
		assertNotPlaying(play);
	}

	@Test
	public void wifiOnlyIsHonoured() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		((CheckBox) setting.findViewById(R.id.shezhi_cbtn)).performClick();
		Activity_PlayVideo play = course(1, "证券市场基础知识精讲");
		tap(play, 2);// on the mobile network
		assertEquals("请在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		assertNotPlaying(play);
		// Making wifi the active network lets the same tap start playback.
		ConnectivityManager cm = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(play, 2);
		awaitPlaying(play, "证券市场基础知识精讲");
	}

	@Test
	public void courseWithoutIdShowsTheServersMessage() throws Exception {
		Activity_PlayVideo play = course(0, "");// as Activity_Histroy opens it
		TestSupport.await(() -> "该课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The catalogue stays empty when the course does not exist.
		assertEquals(0, ((ListView) play.findViewById(R.id.listView)).getAdapter().getCount());
	}

	private void logIn() {
		// The id is stored where the app keeps its logged-in user, so no login screen is needed.
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 10001).commit();
	}

	/** Taps the home tab's course at row and waits for its catalogue. */
	private Activity_PlayVideo openCourse(int row, String name) throws Exception {
		if (tabs == null) tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		ListView courses = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		// The test waits until the list has enough rows for the wanted position.
		TestSupport.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > row);
		courses.performItemClick(null, row, row);
		return loaded(TestSupport.next(tabs), name);
	}

	/** Opens the course as every course tap does (Activity_PlayVideo with courseId), without building the tabs. */
	private static Activity_PlayVideo course(int courseId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PlayVideo.class);
		// A courseId of 0 leaves the extra out entirely.
		if (courseId > 0) intent.putExtra("courseId", courseId);
		return loaded(Robolectric.buildActivity(Activity_PlayVideo.class, intent).setup().get(), name);
	}

	private static Activity_PlayVideo loaded(Activity_PlayVideo play, String name) {
		ListView catalogue = (ListView) play.findViewById(R.id.listView);
		// The adapter is set and the title is filled after the course loads; requiring the title
		// to match confirms that the right course came.
		TestSupport.await(() -> catalogue.getAdapter() != null);
		TestSupport.await(() -> ((TextView) play.findViewById(R.id.keshititle)).getText().toString().equals(name));
		return play;
	}

	private static void tap(Activity_PlayVideo play, int row) {
		((ListView) play.findViewById(R.id.listView)).performItemClick(null, row, row);
		// The idle gives the click's follow-up work time to run before any check.
		TestSupport.idle(50);
	}

	private static Activity_QuickPayment buy(Activity_PlayVideo play, int row) throws Exception {
		tap(play, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message check makes buy fail if the course is already unlocked.
		assertEquals("您未买该课程,是否购买该课程!", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(10);
		return TestSupport.next(play);
	}

	private static String player(Activity_PlayVideo play) {
		return TestSupport.texts(play.findViewById(R.id.layout_player));
	}

	/** The player got the video: its title is the course's, and the LeCloud stand-in's streams came (a definition is chosen). */
	private static void awaitPlaying(Activity_PlayVideo play, String course) {
		// 清晰度 disappears once a definition is chosen for the streams.
		TestSupport.await(() -> !player(play).contains("清晰度"));
		assertTrue(player(play), player(play).contains(course));
	}

	private static void assertNotPlaying(Activity_PlayVideo play) {
		// The wait gives a started video time to change the player before the check.
		TestSupport.idle(300);
		assertTrue(player(play), player(play).contains("清晰度"));
	}
}
