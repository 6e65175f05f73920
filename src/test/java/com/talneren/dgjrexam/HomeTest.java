/*
 * Robolectric tests of the home tab of Activity_Tabs: the all-courses list, the recommended grid,
 * the banner pager, paging by pull-to-refresh, and the exit dialog. Each test builds the tabs
 * through Browse, then waits with awaitEquals or TestSupport.await for the list, grid and banner
 * to fill asynchronously. It then checks the courseId extra of the next activity that a tap
 * starts. The backend is chosen by the dgjrexam.server system property, which tests change through
 * Browse.ownBackend, Browse.offline or directly. tearDown points it back at the shared backend.
 * swipe feeds the banner synthetic touches and redraws frames so its scroll animation can finish.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sun.net.httpserver.HttpServer;
import com.talneren.TestSupport;
import com.talneren.view.MeViewPager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@After
	public void tearDown() {
		// This runs after every test, failed ones included, so a backend switched by ownBackend,
		// offline or a property change does not leak into the next test.
		Browse.sharedBackend();
	}

	@Test
	public void homeShowsBannerRecommendedAndAllCoursesAndOpensThem() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		// Browse.rows joins the text of every row with newlines. Each course shows its name, its
		// teachers each followed by a space, and its subjects.
		String all = Browse.rows(tabs.findViewById(R.id.allCourse_List_one));
		assertTrue(all, all.contains("证券市场基础知识精讲\n讲师：王明 \n分类：证券市场基础知识"));
		assertTrue(all, all.contains("基金法律法规精讲\n讲师：张伟 王明 \n分类：基金法律法规"));
		// The count is turned into text because awaitEquals compares strings; "4" means the whole
		// list has arrived.
		Browse.awaitEquals("4", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));
		// With this backend's data, position 3 of the list opens the course with courseId 4.
		Browse.tap((ListView) tabs.findViewById(R.id.allCourse_List_one), 3);
		assertEquals(4, shadowOf(tabs).getNextStartedActivity().getIntExtra("courseId", 0));

		GridView recommended = (GridView) tabs.findViewById(R.id.manage_gridView);
		assertEquals("证券市场基础知识精讲\n证券交易实务\n私募股权投资基金入门\n", Browse.rows(recommended));
		// Grid positions start at zero, so position 1 is the second recommended course, courseId
		// 2.
		recommended.performItemClick(recommended.getChildAt(1), 1, 1);
		assertEquals(2, shadowOf(tabs).getNextStartedActivity().getIntExtra("courseId", 0));

		MeViewPager banner = (MeViewPager) tabs.findViewById(R.id.page);
		// The banner's adapter is set only after its data loads; waiting for both pages keeps the
		// title and swipe checks from running on an empty pager.
		TestSupport.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		TextView title = (TextView) tabs.findViewById(R.id.pagertext);
		assertEquals("证券从业资格免费课程", title.getText().toString());
		swipe(banner, 0); // a tap before the banner has moved
		// A tap on the first banner page opens courseId 1.
		assertEquals(1, shadowOf(tabs).getNextStartedActivity().getIntExtra("courseId", 0));
		// A 150-pixel drag to the left moves the pager one page on, and the title text under the
		// banner follows the current item.
		swipe(banner, -150);
		assertEquals(1, banner.getCurrentItem());
		assertEquals("基金法律法规精讲", title.getText().toString());
		swipe(banner, 0);
		// The same tap on the second page now opens courseId 3, whose title fills in after its own
		// load.
		Activity_PlayVideo course = TestSupport.next(tabs);
		assertEquals(3, course.getIntent().getIntExtra("courseId", 0));
		TestSupport.await(() -> ((TextView) course.findViewById(R.id.keshititle)).getText().length() > 0);
		assertEquals("基金法律法规精讲", ((TextView) course.findViewById(R.id.keshititle)).getText().toString());

		// the back key asks 确定要退出吗?; 取消 stays, 确定 uploads the phone information with state 2 and exits
		Browse.logIn();
		// Only records added after this baseline are compared, so uploads made earlier in the run
		// don't matter.
		int uploads = TestSupport.exam().records("phoneInfo").size();
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtncancle).performClick();
		// The idle period gives any upload time to arrive; an unchanged count shows that 取消 sends
		// nothing.
		TestSupport.idle(300);
		assertEquals(uploads, TestSupport.exam().records("phoneInfo").size());
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The manager turns System.exit into a SecurityException that carries the status, so the
		// test thread survives the exit. checkPermission allows everything else, including
		// removing the manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission p) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
			// This is reached only if the click returned without calling System.exit.
			throw new AssertionError("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally so that later tests can run normally.
			System.setSecurityManager(null);
		}
		// The upload can finish after the exit call, so the test waits for the new record rather
		// than reading it at once.
		TestSupport.await(() -> TestSupport.exam().records("phoneInfo").size() > uploads);
		// Index uploads is the first record added after the baseline.
		JsonObject sent = TestSupport.exam().records("phoneInfo").get(uploads);
		assertEquals(10001, sent.get("userId").getAsInt());
		assertEquals(2, sent.get("state").getAsInt());
	}

	@Test
	public void allCoursesPageByPullUpAndReloadByPullDown() throws Exception {
		// With three courses a page, the four courses span two pages: three on page 1 and one on
		// page 2.
		Browse.ownBackend(d -> d.addProperty("pageSize", 3));
		Activity_Tabs tabs = Browse.tabs();
		PullToRefreshScrollView home = (PullToRefreshScrollView) tabs.findViewById(R.id.scrollview);
		Browse.awaitEquals("3", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));
		tabs.findViewById(R.id.imagePush).performClick(); // the "全部课程" arrow loads the next page
		Browse.awaitEquals("4", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));
		assertTrue(Browse.rows(tabs.findViewById(R.id.allCourse_List_one)).contains("私募股权投资基金入门"));
		// Browse.pull with true asks for the next page, and false asks for a reload; there is no
		// third page, so only a toast comes back.
		Browse.pull(home, true);
		Browse.awaitEquals("已经是最后一页", Browse::toast);
		Browse.pull(home, false);
		// A reload drops back to page 1, which has three rows.
		Browse.awaitEquals("3", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));
		Browse.pull(home, true); // the next page after a reload is page 2 again
		Browse.awaitEquals("4", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));

		// With no network the reload is refused with a toast, and the four rows already shown stay
		// in place.
		Browse.offline();
		Browse.pull(home, false);
		assertEquals("网络不可用", Browse.toast());
		Browse.awaitEquals("4", () -> "" + Browse.count(tabs, R.id.allCourse_List_one));
	}

	@Test
	public void aReloadShowsEverySubjectAndAFailedLoadEndsTheWait() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		PullToRefreshScrollView home = (PullToRefreshScrollView) tabs.findViewById(R.id.scrollview);
		View list = tabs.findViewById(R.id.allCourse_List_one);
		// The shared backend's address is saved so that finally can restore it.
		String shared = System.getProperty("dgjrexam.server");
		// a backend whose first course has no subject and whose second has two
		byte[] reply = ("{\"success\":true,\"entity\":{\"totalPage\":1,\"courseList\":["
				+ "{\"courseId\":7,\"name\":\"甲\",\"logo\":\"\",\"teacherList\":[\"王明\"],\"subjectList\":[]},"
				+ "{\"courseId\":8,\"name\":\"乙\",\"logo\":\"\",\"teacherList\":[\"张伟\"],\"subjectList\":[\"证券\",\"基金\"]}]}}")
				.getBytes(StandardCharsets.UTF_8);
		// Port 0 takes any free port. The handler gives the same reply for every path, so reload
		// requests get it whatever page they ask for.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		other.start();
		try {
			System.setProperty("dgjrexam.server", "http://127.0.0.1:" + other.getAddress().getPort());
			Browse.pull(home, false);
			// An empty subject list leaves 分类： with nothing after it; each of the two subjects is
			// followed by a space.
			Browse.awaitEquals("甲\n讲师：王明 \n分类：\n乙\n讲师：张伟 \n分类：证券 基金 \n", () -> Browse.rows(list));

			// no backend: a next page or a reload that fails closes the dialog and ends the pull; a reload shows no stale rows
			System.setProperty("dgjrexam.server", "http://127.0.0.1:1");
			Browse.pull(home, true);
			// The progress dialog closes and the pull indicator stops even though the request
			// failed.
			TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing() && !home.isRefreshing());
			Browse.pull(home, false);
			TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing() && !home.isRefreshing());
			// The failed reload leaves the list empty instead of keeping the two rows from before.
			assertEquals("", Browse.rows(list));
		} finally {
			System.setProperty("dgjrexam.server", shared);
			// stop(0) closes the server without waiting for open exchanges.
			other.stop(0);
		}
	}

	/** A finger on the banner moving dx pixels (0: a tap), then frames drawn while the pager settles. */
	private static void swipe(MeViewPager v, int dx) {
		// All events share the down time t, and their event times advance from it.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The loop is skipped when dx is 0, so a tap is just down then up. Otherwise there are
		// five moves 100 ms apart; for dx = -150 the finger sits at x-30, x-60, up to x-150.
		for (int i = 1; i <= 5 && dx != 0; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
		// The up event comes 100 ms after the last move, at the end point of the drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
		// This is an off-screen canvas the size of the pager, so that drawing can run without a
		// window.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		// There are 40 frames of 16 ms each, about 640 ms of clock time. Drawing the parent each
		// frame lets the pager's scroll step towards the page it settles on.
		for (int i = 0; i < 40; i++) {
			TestSupport.idle(16);
			((View) v.getParent()).draw(c);
		}
	}
}
