/*
 * Tests the skin's error notice and definition popup through the live demo activity. play starts
 * the servers, builds the activity and submits a live id. notice can submit another id, then waits
 * until the notice layout is visible and returns its visible texts, one per line. Each test live
 * id leads to its own message and error code. The definition list is read from the latest popup
 * window the application showed, not from the activity's view tree.
 */
package com.lecloud.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lecloud.skin.test.MainActivity;
import com.talneren.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin's own branches, through the live demo: the notice's error texts and its retry; the definition list. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
	private MainActivity play(String liveId) throws Exception {
		TestSupport.servers();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.testET)).setText(liveId);
		a.findViewById(R.id.testBtn).performClick();
		return a;
	}

	/**
	 * A null id reuses whatever the last click produced, such as the answer after play() or after
	 * a retry.
	 */
	private static String notice(MainActivity a, String liveId) {
		if (liveId != null) {
			((EditText) a.findViewById(R.id.testET)).setText(liveId);
			a.findViewById(R.id.testBtn).performClick();
		}
		View notice = a.findViewById(R.id.layout_notice);
		TestSupport.await(() -> notice.getVisibility() == View.VISIBLE);
		// texts prefixes each line with indentation and "TextView: "; the regex strips both,
		// leaving lines like "错误代码: 54" and "重试".
		return TestSupport.texts(notice).replaceAll(" *TextView: ", "").trim();
	}

	@Test
	public void noticeShowsEachErrorAndRetries() throws Exception {
		MainActivity a = play("no_such_live");
		assertEquals("播放失败，请稍后重试\n错误代码: 54\n重试", notice(a, null));
		assertEquals("→_→ 直播还没有开始，请稍候再试试吧\n错误代码: 4\n重试", notice(a, "demo_live_wait"));
		assertEquals("→_→ 来晚了，观看满员啦，稍候再试试吧\n错误代码: 5\n重试", notice(a, "demo_live_full"));
		assertEquals("→_→抱歉，未授权，无法播放\n错误代码: 12\n重试", notice(a, "demo_live_private"));

		// retry asks again: the notice goes, and comes back with the live's answer
		a.findViewById(R.id.btn_error_flash).performClick();
		// This is checked straight after the click, with no wait, so the retry must hide the
		// notice before the new answer arrives.
		assertEquals(View.GONE, a.findViewById(R.id.layout_notice).getVisibility());
		assertEquals("→_→抱歉，未授权，无法播放\n错误代码: 12\n重试", notice(a, null));
		// a live that plays hides the notice
		((EditText) a.findViewById(R.id.testET)).setText("demo_live1");
		a.findViewById(R.id.testBtn).performClick();
		// There is no wait here either, so a playable id must hide the notice during the click
		// itself.
		assertEquals(View.GONE, a.findViewById(R.id.layout_notice).getVisibility());
	}

	@Test
	public void definitionListShowsPlayingStreamsAndMarksTheCurrent() throws Exception {
		MainActivity a = play("demo_live2");
		BasePlayCenter c = SkinTestSupport.center(a);
		// Play must have started before the popup opens, because only streams that are on air are
		// listed.
		TestSupport.await(() -> c.playController.isPlaying());
		a.findViewById(R.id.rate).performClick();
		ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// 原画 is not on air: not offered
		assertEquals(2, list.getChildCount());
		TextView current = list.getChildAt(0).findViewById(R.id.item_stream), other = list.getChildAt(1).findViewById(R.id.item_stream);
		assertEquals("标清", current.getText().toString());
		assertEquals("高清", other.getText().toString());
		// The current definition is drawn in a highlight colour and every other entry in opaque
		// white.
		assertEquals(0xff00a0e9, current.getCurrentTextColor());
		assertEquals(0xffffffff, other.getCurrentTextColor());
		// choosing the definition that plays changes nothing
		list.getChildAt(0).performClick();
		assertTrue(c.playController.isPlaying());
		assertEquals("标清", c.playController.getDefinition());
	}
}
