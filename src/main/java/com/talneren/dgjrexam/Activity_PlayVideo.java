/*
 * Puts the stored user id into the intent before the parent's onCreate runs, then moves the
 * parent's layout into this screen's frame. courseName starts empty and is filled only by the
 * course reply, so a video started before that reply gets an empty title, and BasePlayCenter then
 * shows the name from the rate event. The receiver is registered in onCreate and unregistered in
 * onDestroy before the player is destroyed.
 */
package com.talneren.dgjrexam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lecloud.skin.vod.VODPlayCenter;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程播放页：上面是播放器，下面是课程信息和目录。
 * 目录就是Activity_MuLu（本类继承它，把它的界面放进frameLayout），它发出的"play"广播在这里播放。
 */
public class Activity_PlayVideo extends Activity_MuLu implements View.OnClickListener {
	private VODPlayCenter playCenter;
	private TextView keshititle, jiangshi_text;
	private String courseName = "";
	private PlayBroadcast playBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 目录按当前登录的用户取数据
		getIntent().putExtra("userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0));
		super.onCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The parent's whole layout is the first child of the content frame. It is detached before
		// setContentView replaces the content and then re-added inside frameLayout, so the
		// parent's views stay in use.
		View mulu = content.getChildAt(0);
		content.removeView(mulu);
		setContentView(R.layout.activity_videoplay);
		((FrameLayout) findViewById(R.id.frameLayout)).addView(mulu);

		keshititle = (TextView) findViewById(R.id.keshititle);
		jiangshi_text = (TextView) findViewById(R.id.jiangshi_text);
		findViewById(R.id.backPlayList).setOnClickListener(this);
		findViewById(R.id.layoutOne).setOnClickListener(this);
		findViewById(R.id.layoutTwo).setOnClickListener(this);

		playCenter = new VODPlayCenter(this, true);
		((RelativeLayout) findViewById(R.id.layout_player)).addView(playCenter.getPlayerView());
		playBroadcast = new PlayBroadcast();
		// Stays registered until onDestroy, so play requests are received even while another
		// screen is on top.
		registerReceiver(playBroadcast, new IntentFilter("play"));
		getCourse();
	}

	private void getCourse() {
		// Fills the title and teacher line from the course reply. A reply with success false, bad
		// JSON or a network error leaves them unchanged.
		StringRequest request = new StringRequest(Address.getCourse(commonId, userId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if (!object.getBoolean("success")) {
						return;
					}
					JSONObject course = object.getJSONObject("entity").getJSONObject("course");
					courseName = course.getString("name");
					keshititle.setText(courseName);
					JSONArray teachers = course.getJSONArray("teacherList");
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < teachers.length(); i++) {
						// Each name is followed by a space, so two teachers give "A B ".
						builder.append(teachers.getJSONObject(i).getString("name") + " ");
					}
					jiangshi_text.setText("讲师:" + builder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backPlayList:
			finish();
			break;
		case R.id.layoutOne:// 课程简介
			startActivity(new Intent(this, Activity_Course.class).putExtra("courseId", commonId).putExtra("userId", userId));
			break;
		case R.id.layoutTwo:// 相关课程
			startActivity(new Intent(this, Activity_CourKe.class).putExtra("courseId", commonId).putExtra("userId", userId));
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 登录或退出后，按新用户重新打开本课程
		if (getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0) != userId) {
			finish();
			startActivity(new Intent(this, Activity_PlayVideo.class).putExtra("courseId", commonId));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before destroying the player means no late broadcast can start a play on a
		// released controller.
		unregisterReceiver(playBroadcast);
		playCenter.destroyVideo();
		super.onDestroy();
	}

	// 目录点了视频：URL是乐视云的"uu,vu"
	class PlayBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// String.valueOf turns a missing extra into "null", which splits into one part and is
			// rejected, and so is anything else that doesn't split into exactly two parts, such as
			// "a,b,c".
			String[] uuvu = String.valueOf(intent.getStringExtra("URL")).split(",");
			if (uuvu.length != 2) {
				ShowUtils.showMsg(Activity_PlayVideo.this, "该视频无法播放！");
				sendBroadcast(new Intent("playMuluoneItem"));// 目录去掉"正在播放"的标记
				return;
			}
			// The user key and check code are passed empty, and the course name known so far
			// becomes the title.
			playCenter.playVideo(uuvu[0], uuvu[1], "", "", courseName);
		}
	}
}
