/*
 * Robolectric tests of the lists under the Me tab: bought courses, continuing education,
 * favourites, play records, watch history and downloads, plus the login prompt for logged-out
 * users. Most tests shape a backend with Browse.ownBackend, which takes a function that edits the
 * backend's JSON data. They log in the demo user 10001 and open an entry with open. Then they read
 * rows with Browse.column, check the courseId of the activity a tap starts, or query the backend
 * through HttpManager to confirm deletions. tearDown returns to the shared backend after each
 * test.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.TestSupport;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	@After
	public void tearDown() {
		Browse.sharedBackend();
	}

	@Test
	public void myCoursesListTheBoughtOnesAndOpenThem() throws Exception {
		// The first user gets courses 2 and 3 as bought. A second user with nothing bought is
		// added for the empty case.
		Browse.ownBackend(d -> {
			JsonArray users = d.getAsJsonArray("users");
			users.get(0).getAsJsonObject().add("bought", JsonParser.parseString("[2,3]"));
			users.add(JsonParser.parseString("{\"id\":10002,\"mobile\":\"13900139000\",\"password\":\"654321\",\"bought\":[]}"));
		});
		Browse.logIn();
		Activity_Tabs tabs = Browse.tabs();
		Activity_MyCourse mine = open(tabs, R.id.course_layout);
		ListView list = list(mine);
		// The rows follow the bought ids, course 2 and then course 3, with the teachers of each in
		// a second column.
		Browse.awaitEquals("证券交易实务\n基金法律法规精讲\n", () -> Browse.column(list, R.id.Course_Title));
		assertEquals("李华 \n张伟 王明 \n", Browse.column(list, R.id.Theacher_Name));
		Browse.clickRow(list, R.id.Course_Title, "基金法律法规精讲");
		assertEquals(3, shadowOf(mine).getNextStartedActivity().getIntExtra("courseId", 0));

		// Changing the id stored under "id" in the "userId" preferences switches the user without
		// a new login; the next screen loads for 10002.
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 10002).commit();
		// A new Activity_MyCourse is needed because the earlier one has already loaded its rows.
		Activity_MyCourse none = open(tabs, R.id.course_layout);
		TestSupport.await(() -> "您没有购买的课程".equals(Browse.toast()));
		// The empty result shows a toast and leaves the list without rows.
		assertEquals("", Browse.column(list(none), R.id.Course_Title));
	}

	@Test
	public void continuingEducationListsItsCoursesAndOpensThem() throws Exception {
		Browse.logIn();
		Activity_Tabs tabs = Browse.tabs();
		Activity_ContinuingEducation courses = open(tabs, R.id.keep_study);
		assertEquals("继续教育", ((TextView) courses.findViewById(R.id.lookrecord)).getText().toString());
		ListView list = list(courses);
		Browse.awaitEquals("证券交易实务\n基金法律法规精讲\n", () -> Browse.column(list, R.id.Course_Title));
		Browse.clickRow(list, R.id.Course_Title, "证券交易实务");
		assertEquals(2, shadowOf(courses).getNextStartedActivity().getIntExtra("courseId", 0));

		PullToRefreshListView pull = (PullToRefreshListView) courses.findViewById(R.id.recordlist);
		// TestSupport.unreachable runs the block with the backend unreachable; the reload ends
		// with the network-problem toast.
		TestSupport.unreachable(() -> {
			Browse.pull(pull, false);
			TestSupport.await(() -> "网络有问题,请检查网络设置！".equals(Browse.toast()));
		});
		// The error path also stops the pull indicator.
		assertFalse(pull.isRefreshing());
		// Having no network at all gives a different toast from a backend that cannot be reached.
		Browse.offline();
		Browse.pull(pull, false);
		assertEquals("网络不可用", Browse.toast());
	}

	@Test
	public void favouritesPageOpenAndDeleteTheChosen() throws Exception {
		// With one favourite a page, each favourite is its own page, so favouriteCount can read
		// the total page count as the number of favourites.
		Browse.ownBackend(d -> d.addProperty("pageSize", 1));
		Browse.logIn();
		Activity_Tabs tabs = Browse.tabs();
		Activity_Collect favourites = open(tabs, R.id.collectlayout);
		PullToRefreshListView pull = (PullToRefreshListView) favourites.findViewById(R.id.recordlist);
		ListView list = pull.getRefreshableView();
		Browse.awaitEquals("私募股权投资基金入门\n", () -> Browse.column(list, R.id.textitem1));
		// Pulling up brings page 2, and its row is added below the first.
		Browse.pull(pull, true);
		Browse.awaitEquals("私募股权投资基金入门\n证券市场基础知识精讲\n", () -> Browse.column(list, R.id.textitem1));
		// List positions count the pull header first, so position 2 is the second row, the course
		// with courseId 1.
		Browse.tap(list, 2);
		assertEquals(1, shadowOf(favourites).getNextStartedActivity().getIntExtra("courseId", 0));

		TextView edit = (TextView) favourites.findViewById(R.id.Bianjiedittext);
		// The edit button switches to choosing mode: its text becomes 取消 and the delete bar
		// appears.
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.recordlayout).getVisibility());
		favourites.findViewById(R.id.deleteBtn).performClick(); // nothing chosen: nothing deleted
		TestSupport.idle(300);
		assertEquals(2, favouriteCount());
		// In edit mode a tap chooses the row instead of opening the course.
		Browse.tap(list, 2);
		favourites.findViewById(R.id.deleteBtn).performClick();
		// Deleting the chosen second favourite leaves the first; the backend count falls from 2 to
		// 1.
		Browse.awaitEquals("私募股权投资基金入门\n", () -> Browse.column(list, R.id.textitem1));
		assertEquals(1, favouriteCount());
		Browse.tap(list, 1);
		favourites.findViewById(R.id.deleteBtn).performClick();
		// Deleting the last one empties both the list and the backend.
		Browse.awaitEquals("", () -> Browse.column(list, R.id.textitem1));
		assertEquals(0, favouriteCount());
	}

	@Test
	public void playRecordsListAndDeleteTheChosen() throws Exception {
		// The unchanged data is given a backend of its own because this test deletes records.
		Browse.ownBackend(d -> {});
		Browse.logIn();
		Activity_Tabs tabs = Browse.tabs();
		Activity_PlayRecord records = open(tabs, R.id.play_layout);
		ListView list = list(records);
		// The newest record is listed first, and each title joins the course name and the lesson.
		Browse.awaitEquals("基金法律法规精讲-1.1 基金的概念\n证券市场基础知识精讲-1.1 证券市场的概念\n",
				() -> Browse.column(list, R.id.PlayRecord_Title));
		assertEquals("2015-06-06 21:30:00\n2015-06-05 21:00:00\n", Browse.column(list, R.id.PlayRecord_time));
		Browse.tap(list, 1);
		// The first record's video can't be played, so tapping it only shows a toast.
		assertEquals("该视频无法播放！", Browse.toast());

		Browse.pull((PullToRefreshListView) records.findViewById(R.id.recordlist), true);
		Browse.awaitEquals("已经是最后一页", Browse::toast); // a delete after this reloads from page 1
		// Deletes need edit mode, where a tap chooses a row.
		records.findViewById(R.id.Bianjiedittext).performClick();
		Browse.tap(list, 1);
		records.findViewById(R.id.deleteBtn).performClick();
		// The list reloads from page 1 after each delete, even though the pull-up before reached
		// the last page.
		Browse.awaitEquals("证券市场基础知识精讲-1.1 证券市场的概念\n", () -> Browse.column(list, R.id.PlayRecord_Title));
		Browse.tap(list, 1);
		records.findViewById(R.id.deleteBtn).performClick();
		Browse.awaitEquals("", () -> Browse.column(list, R.id.PlayRecord_Title));
		Browse.awaitEquals("没有播放记录", Browse::toast); // the list empties at the delete, before the reload's answer
		// The backend itself now holds no records for user 10001.
		assertTrue(HttpManager.getStringContent(Address.getPlayRecordUrl(10001, 1)).contains("\"studylist\":[]"));
	}

	@Test
	public void playRecordsCloseTheProgressWhenTheServerRefuses() throws Exception {
		TestSupport.servers();
		Robolectric.buildActivity(Activity_PlayRecord.class).setup(); // no user logged in
		TestSupport.await(() -> "请先登录".equals(Browse.toast()));
		// The progress dialog opened for the load is closed even though the server refused it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void watchHistoryChoosesRowsInEditModeAndOpensACourse() throws Exception {
		// History is built directly, without the tabs; it shows two rows.
		Activity_Histroy history = Robolectric.buildActivity(Activity_Histroy.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.recordlist);
		assertEquals(2, list.getChildCount());
		// Outside edit mode a row tap opens Activity_PlayVideo.
		list.getChildAt(0).performClick();
		assertEquals(Activity_PlayVideo.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		TextView edit = (TextView) history.findViewById(R.id.edittext);
		edit.performClick();
		// The short idle lets the mode switch change the header to 管理记录.
		TestSupport.idle(50);
		assertEquals("管理记录", ((TextView) history.findViewById(R.id.lookrecord)).getText().toString());
		// In edit mode each tap toggles a row's choice, and the delete button counts the chosen
		// rows: two taps give 删除(2), and tapping the second row again gives 删除(1).
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		assertEquals("删除(2)", ((TextView) history.findViewById(R.id.deleteBtn)).getText().toString());
		list.getChildAt(1).performClick();
		assertEquals("删除(1)", ((TextView) history.findViewById(R.id.deleteBtn)).getText().toString());
		// Leaving edit mode restores 编辑 and hides the delete bar.
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, history.findViewById(R.id.recordlayout).getVisibility());
	}

	@Test
	public void downloadsListTheDownloadedFiles() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		// The first visit, before any file exists, shows the empty-list text.
		DownloadListActivity empty = open(tabs, R.id.downloadlayout);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.list_null_text).getVisibility());
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// 2048 bytes are shown as 2.0KB and 3 * 1024 * 1024 bytes as 3.0MB, which is binary units
		// with one decimal.
		Files.write(new File(dir, "第一章.mp4").toPath(), new byte[2048]);
		Files.write(new File(dir, "第二章.mp4").toPath(), new byte[3 * 1024 * 1024]);
		// A second visit is needed because the list is read when the activity opens.
		DownloadListActivity downloads = open(tabs, R.id.downloadlayout);
		ListView list = (ListView) downloads.findViewById(R.id.downloadedlist);
		TestSupport.idle(50);
		String rows = Browse.rows(list);
		assertTrue(rows, rows.contains("第一章.mp4\n2.0KB") && rows.contains("第二章.mp4\n3.0MB"));
		assertEquals(View.GONE, downloads.findViewById(R.id.list_null_text).getVisibility());
	}

	@Test
	public void loggedOutUserGetsTheLoginPromptForTheAccountLists() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		tabs.findViewById(R.id.rb_tab5).performClick();
		// Each of the four entries needs a user, so each shows the same prompt, and its positive
		// button starts Activity_Login.
		for (int entry : new int[] { R.id.course_layout, R.id.collectlayout, R.id.play_layout, R.id.keep_study }) {
			tabs.findViewById(entry).performClick();
			AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("你还没有登陆，请前去登录!", shadowOf(prompt).getMessage().toString());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The short idle lets the button's click handler start the login screen before it is
			// checked.
			TestSupport.idle(10);
			assertEquals(Activity_Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Opens an entry of the Me tab. */
	private static <T extends android.app.Activity> T open(Activity_Tabs tabs, int entry) throws Exception {
		// The Me tab is selected first, then the entry. TestSupport.next gives back the activity
		// that the entry started, cast to the type the caller asks for.
		tabs.findViewById(R.id.rb_tab5).performClick();
		tabs.findViewById(entry).performClick();
		return TestSupport.next(tabs);
	}

	private static ListView list(android.app.Activity a) {
		// The activities share the recordlist id for their pull-to-refresh list; its inner
		// ListView holds the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.recordlist)).getRefreshableView();
	}

	/** The demo user's favourites the backend keeps (one a page here). */
	private static int favouriteCount() throws Exception {
		String page = HttpManager.getStringContent(Address.getMyCollectUrl(10001, 1));
		// With one favourite a page, totalPageSize equals the number of favourites the backend
		// holds.
		return new org.json.JSONObject(page).getJSONObject("entity").getInt("totalPageSize");
	}
}
