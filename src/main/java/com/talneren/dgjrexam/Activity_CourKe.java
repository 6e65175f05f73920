/*
 * Lists the courses bound to one course for one user, with both ids taken from intent extras, and
 * opens Activity_PlayVideo for the tapped one. onCreate builds the screen only when the network is
 * available. getData runs a blocking HTTP request on a worker thread, stores the text in
 * dataString and posts message 0 or 1 to handler. handler runs on the main thread and either calls
 * getString to parse the response into list and set a CoursAdapter, or shows a failure toast.
 * dataString is the state handed from the worker thread to the handler, so getString must run only
 * after message 0.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CourKe extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView curriclist;// 选课信息
	private int userId;
	/**
	 * Both ids default to 0 when the extras are absent.
	 */
	private int courseId;
	private String dataString;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONArray boundCourseList;
	private JSONArray teahcerList;
	private String backMessage;
	private String logo;// 获取图片
	private XiangKeEntivity keEntivity;
	private TeacherEntity teacherEntity;
	private List<TeacherEntity> lisEntities;
	/**
	 * Parsed rows in server order; onItemClick indexes it by list position, so it must stay in the
	 * order the adapter shows.
	 */
	private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
	private String courseName;// 获取标题
	private int lessionnum;// 获取课程数
	private ProgressDialog dialog;
	private CoursAdapter adapter;
	private ArrayList<String> nameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		dialog = new ProgressDialog(this);
		setContentView(R.layout.activity_curriculum);
		// Without network initView is skipped, and the layout stays empty with no message.
		boolean network = HttpManager.isNetworkAvailable(this);
		if (network) {
			initView();
		}
	}

	public void getData() {
		Constant.showProgressDialog(dialog);
		new Thread() {
			public void run() {
				// Gives the worker thread its own Looper before the request code runs on it.
				Looper.prepare();
				String url = Address.getCourse(courseId, userId);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					// The dialog is dismissed here in both branches, before the handler learns the
					// result.
					Constant.exitProgressDialog(dialog);
					// Message 0 means text was received and is parsed on the main thread; message
					// 1 means the request returned null.
					handler.obtainMessage(0).sendToTarget();
				} else {
					Constant.exitProgressDialog(dialog);
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		curriclist = (ListView) findViewById(R.id.curriclist);
		curriclist.setOnItemClickListener(this);
		nameList = new ArrayList<String>();
		getData();
	}

	/**
	 * Created during activity construction, so it delivers on the main thread, where view updates
	 * in getString happen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getString();
				break;
			case 1:
				ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取数据
	 */
	public void getString() {
		try {
			// Expected shape:
			// {"success","message","entity":{"boundCourseList":[{logo,courseName,courseId,lessionnum,teahcerList:[{name,id}]}],"isok"}}.
			jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				boundCourseList = jsonObjectEntity
						.getJSONArray("boundCourseList");
				// 判断数据是否有效
				if (boundCourseList.length() != 0 && boundCourseList != null) {
					for (int i = 0; i < boundCourseList.length(); i++) {
						// Each course gets its own new teacher list.
						lisEntities = new ArrayList<TeacherEntity>();
						keEntivity = new XiangKeEntivity();
						logo = boundCourseList.getJSONObject(i).getString(
								"logo");
						courseName = boundCourseList.getJSONObject(i)
								.getString("courseName");
						int courseID = boundCourseList.getJSONObject(i).getInt(
								"courseId");
						lessionnum = boundCourseList.getJSONObject(i).getInt(
								"lessionnum");
						// The array is read under the key "teahcerList", which must match the
						// server's JSON exactly.
						teahcerList = boundCourseList.getJSONObject(i)
								.getJSONArray("teahcerList");
						for (int j = 0; j < teahcerList.length(); j++) {
							teacherEntity = new TeacherEntity();
							String name = teahcerList.getJSONObject(j)
									.getString("name");
							int id = teahcerList.getJSONObject(j).getInt("id");
							teacherEntity.setId(id);
							teacherEntity.setName(name);
							lisEntities.add(teacherEntity);
						}
						keEntivity.setCourseName(courseName);
						keEntivity.setPicterUrl(logo);
						keEntivity.setLessionnum(lessionnum);
						keEntivity.setTeacherList(lisEntities);
						keEntivity.setCourseId(courseID);
						// list is never cleared here, so each call appends to the rows already
						// held.
						list.add(keEntivity);
					}
					// The adapter receives the context, the row list and the ListView it fills.
					adapter = new CoursAdapter(Activity_CourKe.this,
							list, curriclist);
					curriclist.setAdapter(adapter);
				} else {
					// An empty boundCourseList shows a "no related courses" toast instead of
					// setting an adapter.
					ShowUtils.showMsg(Activity_CourKe.this, "暂无相关课程...");
				}
				// A missing "isok" throws and is caught below, after the adapter has already been
				// set.
				jsonObjectEntity.getBoolean("isok");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long arg3) {

		try {
			// The ListView has no header rows, so pos maps directly to an index in list.
			int courseId = list.get(pos).getCourseId();
			String name = list.get(pos).getCourseName();
			nameList.add(name);
			Intent intent = new Intent(getApplicationContext(),
					Activity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			nameList.clear();
			// Finishing removes this screen, so going back from the video skips it.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
