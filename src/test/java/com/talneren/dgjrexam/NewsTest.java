/*
 * Robolectric tests of the news tab (rb_tab3) and the article screen Activity_Details. They cover
 * the order and dates of the list, stepping from one article to the previous or next, paging by
 * pull-up, the 今天 label, the offline case, and behaviour after failed loads. The list and articles
 * load asynchronously from the backend named by the dgjrexam.server property, so each check waits
 * with Browse.awaitEquals. Every test ends with tearDown, which restores the shared backend
 * whatever a test has set.
 */
package com.talneren.dgjrexam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.TestSupport;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@After
	public void tearDown() {
		Browse.sharedBackend();
	}

	@Test
	public void newsListOpensAnArticleThatStepsToPreviousAndNext() throws Exception {
		Activity_Tabs tabs = Browse.tabs();
		tabs.findViewById(R.id.rb_tab3).performClick();
		ListView list = ((PullToRefreshListView) tabs.findViewById(R.id.pulltorefreshListview)).getRefreshableView();
		// Articles are listed newest first.
		Browse.awaitEquals("2015年下半年考试安排\n基金从业资格考试大纲调整解读\n证券从业资格考试报名时间公布\n",
				() -> Browse.column(list, R.id.texttitle));
		assertEquals("2015-06-15 10:00:00\n2015-06-08 14:00:00\n2015-06-01 09:30:00\n", Browse.column(list, R.id.textpress));
		Browse.tap(list, 2); // the list's first row is the pull header
		Activity_Details article = TestSupport.next(tabs);
		TextView title = (TextView) article.findViewById(R.id.title);
		Browse.awaitEquals("基金从业资格考试大纲调整解读", () -> title.getText().toString());
		// The date, source label, source and body are joined with spaces and compared as one
		// string.
		assertEquals("2015-06-08 14:00:00 来源： 教研组 新大纲的主要变化。", text(article, R.id.Time_textView) + " "
				+ text(article, R.id.laiyuan) + " " + text(article, R.id.Laiyuan_textView) + " " + text(article, R.id.WebView_zixun));
		// The load view is still shown after the article has filled in.
		assertEquals(View.VISIBLE, article.findViewById(R.id.load).getVisibility());
		article.findViewById(R.id.uponelinea).performClick(); // 上一个: the newer one
		Browse.awaitEquals("2015年下半年考试安排", () -> title.getText().toString());
		article.findViewById(R.id.uponelinea).performClick();
		// At the newest article there is no previous one, so only a toast appears.
		assertEquals("无更多资讯", Browse.toast());
		article.findViewById(R.id.downonelinea).performClick(); // 下一个: the older one
		Browse.awaitEquals("基金从业资格考试大纲调整解读", () -> title.getText().toString());
		article.findViewById(R.id.downonelinea).performClick();
		Browse.awaitEquals("证券从业资格考试报名时间公布", () -> title.getText().toString());
		article.findViewById(R.id.downonelinea).performClick();
		// At the oldest article, next shows a toast instead of loading.
		assertEquals("这已经是最后一篇了", Browse.toast());
		article.findViewById(R.id.backlineasub).performClick();
		// The back button finishes the article screen.
		assertEquals(true, article.isFinishing());
	}

	@Test
	public void newsPageByPullUpShowTodayAndNeedTheNetwork() throws Exception {
		// The first article is stamped with the current time so that its row shows 今天 instead of
		// the date.
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Browse.ownBackend(d -> {
			// Two articles a page means the third arrives only with page 2.
			d.addProperty("pageSize", 2);
			d.getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("updateTime", today);
		});
		Activity_Tabs tabs = Browse.tabs();
		tabs.findViewById(R.id.rb_tab3).performClick();
		PullToRefreshListView news = (PullToRefreshListView) tabs.findViewById(R.id.pulltorefreshListview);
		ListView list = news.getRefreshableView();
		// The article updated today moves to the top of the list.
		Browse.awaitEquals("证券从业资格考试报名时间公布\n2015年下半年考试安排\n", () -> Browse.column(list, R.id.texttitle));
		assertEquals("今天\n2015-06-15 10:00:00\n", Browse.column(list, R.id.textpress));
		Browse.pull(news, true);
		Browse.awaitEquals("证券从业资格考试报名时间公布\n2015年下半年考试安排\n基金从业资格考试大纲调整解读\n",
				() -> Browse.column(list, R.id.texttitle));
		// There is no page 3, so the second pull-up gives only a toast.
		Browse.pull(news, true);
		Browse.awaitEquals("已经是最后一页", Browse::toast);

		Browse.offline();
		// With no network the article screen opens, but it shows a toast and has no title view.
		Browse.tap(list, 1);
		Activity_Details article = TestSupport.next(tabs);
		assertEquals("网络不可用,请检测网络设置！", Browse.toast());
		assertEquals(null, article.findViewById(R.id.title));
	}

	@Test
	public void aFailedLoadLeavesNoStaleRowsAndPagingAndArticleTapsStillWork() throws Exception {
		Browse.ownBackend(d -> d.addProperty("pageSize", 2));
		String own = System.getProperty("dgjrexam.server");
		System.setProperty("dgjrexam.server", "http://127.0.0.1:1"); // tearDown points back at the shared backend
		// The tabs are built while the server refuses connections, so the first news page fails.
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// Article 2 is opened at a moment when its load can only fail.
		Activity_Details article = Robolectric.buildActivity(Activity_Details.class, new Intent().putExtra("id", 2)).setup().get();
		TestSupport.idle(1000);
		article.findViewById(R.id.uponelinea).performClick(); // the article never came
		article.findViewById(R.id.downonelinea).performClick();
		// With no article loaded, neither button changes the empty title.
		assertEquals("", text(article, R.id.title));

		// With the backend back, the tab's list can load.
		System.setProperty("dgjrexam.server", own);
		tabs.findViewById(R.id.rb_tab3).performClick();
		PullToRefreshListView news = (PullToRefreshListView) tabs.findViewById(R.id.pulltorefreshListview);
		ListView list = news.getRefreshableView();
		Browse.pull(news, true); // the first page failed: the pull brings page 2
		Browse.awaitEquals("证券从业资格考试报名时间公布\n", () -> Browse.column(list, R.id.texttitle));
		try (ServerSocket silent = new ServerSocket(0)) { // while a reload waits for its reply the list shows no stale rows
			System.setProperty("dgjrexam.server", "http://127.0.0.1:" + silent.getLocalPort());
			Browse.pull(news, false);
			// The port accepts connections but never answers, so the reload stays waiting; the old
			// rows are already cleared.
			assertEquals("", Browse.column(list, R.id.texttitle));
		}
		// Once the socket closes the request fails, and the pull indicator stops.
		TestSupport.await(() -> !news.isRefreshing());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
