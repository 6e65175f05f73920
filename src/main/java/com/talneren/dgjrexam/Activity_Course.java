/*
 * Shows one course's name, its teachers and an HTML description. onCreate reads the course id
 * (kept as commonId) and the user id from the intent; without network it shows a toast and sets no
 * layout. Otherwise initView configures the WebView and getData fetches the course on a worker
 * thread, storing the text in dataString. handler then parses it on the main thread and passes
 * name, description and teacher names to setValue, or only closes the dialog when the response is
 * null.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {
	private TextView courseTitle;// 简介
	private TextView courseTeacher;// 老师
	private String name;
	private String context;
	private WebView vWebView;// 课程详情
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONObject jsonObjectCourse;
	private JSONArray array_teacher;
	private String dataString;
	/**
	 * Comes from the "courseId" extra, 0 when absent.
	 */
	private int commonId;
	private int userId;
	private ProgressDialog progressDialog;
	/**
	 * Teacher names are added on each parse and never cleared here.
	 */
	private ArrayList<String> teacherList = new ArrayList<String>();
	private String backMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		commonId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		boolean flag = HttpManager.isNetworkAvailable(this);
		// The content view is set only in the online branch, so the view fields stay null offline.
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_course);
			initView();
		}
	}

	/**
	 * 获取相关数据
	 */
	public void getData() {
		Constant.showProgressDialog(progressDialog);
		new Thread() {
			public void run() {
				// Gives the worker thread its own Looper before the blocking request.
				Looper.prepare();
				String url = Address.getCourse(commonId, userId);
				dataString = HttpManager.getStringContent(url);
				// Message 0 hands the text to the handler for parsing; message 1 reports a null
				// response.
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		courseTitle = (TextView) findViewById(R.id.courseTitle);
		courseTeacher = (TextView) findViewById(R.id.courseTeacher);
		vWebView = (WebView) findViewById(R.id.vWebView);
		// 设置显示内容的缩放的，也就是说显示内容适应WebView的宽度。
		vWebView.getSettings().setUseWideViewPort(true);
		vWebView.getSettings().setJavaScriptEnabled(true);
		// Together with the wide viewport, overview mode scales the page to the WebView's width.
		vWebView.getSettings().setLoadWithOverviewMode(true);
		vWebView.getSettings().setSupportZoom(true);
		vWebView.getSettings().setBuiltInZoomControls(true);
		getData();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is closed before parsing, so it is gone whichever branch follows.
				Constant.exitProgressDialog(progressDialog);
				try {
					// Expected shape:
					// {"success","message","entity":{"course":{"name","context","teacherList":[{"name"}]}}}.
					jsonObject = new JSONObject(dataString);
					boolean sueccess = jsonObject.getBoolean("success");
					backMessage = jsonObject.getString("message");
					if (sueccess) {
						jsonObjectEntity = jsonObject.getJSONObject("entity");
						jsonObjectCourse = jsonObjectEntity
								.getJSONObject("course");
						array_teacher = jsonObjectCourse
								.getJSONArray("teacherList");
						for (int i = 0; i < array_teacher.length(); i++) {
							teacherList.add(array_teacher.getJSONObject(i)
									.getString("name"));
						}
						name = jsonObjectCourse.getString("name");
						context = jsonObjectCourse.getString("context");
						setValue(name, context, teacherList);
					} else {
						// When "success" is false, the server's own message is shown.
						ShowUtils.showMsg(Activity_Course.this, backMessage);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
				}
				break;

			case 1:
				// A null response only closes the dialog; the user sees no message.
				Constant.exitProgressDialog(progressDialog);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 设置具体值
	 */
	public void setValue(String name, String context,
			ArrayList<String> teacherName) {
		// Names are joined with a trailing space, so teachers "Zhang" and "Li" give "讲师:Zhang Li
		// ".
		StringBuilder builder = new StringBuilder();
		courseTitle.setText(name);
		for (int i = 0; i < teacherName.size(); i++) {
			builder.append(teacherName.get(i) + " ");
		}
		courseTeacher.setText("讲师:" + builder);
		// The description is rendered as HTML in UTF-8 with no base URL.
		vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
	}
}
