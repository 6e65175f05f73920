/*
 * Course catalogue screen that loads a course's headings and videos, flattens them into one list
 * and decides on each tap whether a video may play. onCreate registers a receiver, shows a
 * progress dialog and builds the catalogue URL from the courseId and userId extras; onResume
 * fetches it with Volley only while the list is empty. A tap that passes the checks highlights the
 * row and sends a "play" broadcast with URL and videoId, while a paid video in an unbought course
 * opens a purchase dialog. The receiver sets the bought flag on "purchase_ok" and moves the
 * highlight to row 0 on "playMuluoneItem".
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.adapter.MuLuBaseAdapter;
import com.talneren.entivity.MuLuBean;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录界面，广播回调和这个类有关系
 * */

public class Activity_MuLu extends Activity implements AdapterView.OnItemClickListener{
	private ListView listView;
	private MuLuBaseAdapter adapter;
	private ArrayList<MuLuBean> beanList;
	private RequestQueue newRequestQueue;
	private StringRequest stringRequest;
	private ProgressDialog dialog;
	private boolean success;
	private String playType;
	/**
	 * Whether the user owns the course, as reported by the server and set to true by a
	 * "purchase_ok" broadcast; paid videos play only while it is true.
	 */
	private boolean isok;
	private String sellName,detail;
	boolean flag,iswifi;
	/**
	 * Type of the last tapped row: 2 for a courseName row, 1 for a chapter row, 0 for a video. It
	 * starts at 0, so the receiver reacts to "playMuluoneItem" before any tap.
	 */
	int type=0;
	private int isfree;
	private String muluUrl;
	int commonId,userId;
	MyBroadcast myBroadcast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);
		getBroad();
		getinit();
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		beanList = new ArrayList<MuLuBean>();
		Intent intent=this.getIntent();
		// Both extras default to 0, and onItemClick treats a userId of 0 as not logged in.
		commonId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		muluUrl = Address.getCourse(commonId,userId);
		Log.e("info", "eee = "+muluUrl);
		newRequestQueue = VolleyUtils.getQueue(getApplicationContext());
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("inff","sdsd");
		// Fetching only on an empty list keeps rows from being appended a second time when the
		// screen resumes, for example after returning from the purchase screen; a load that added
		// nothing is retried on the next resume.
		if(beanList.size()<1){
			getStringData();
		}
	}
	
	private void getBroad() {
		myBroadcast = new MyBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("purchase_ok");
		intentFilter.addAction("playMuluoneItem");
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the activity's whole lifetime.
		registerReceiver(myBroadcast, intentFilter);
	}

	private void getStringData() {
		stringRequest = new StringRequest(muluUrl,new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Constant.exitProgressDialog(dialog);
								try {
									JSONObject MuLuObject = new JSONObject(response);
									// getBoolean, getString and the other get calls throw when a
									// key is missing, which sends control to the JSONException
									// catch below.
									success = MuLuObject.getBoolean("success");
									String message = MuLuObject.getString("message");
									if (success == true) {
										JSONObject muluoObject = MuLuObject.getJSONObject("entity");
										isok = muluoObject.getBoolean("isok");
										JSONObject jsonCourse = muluoObject.getJSONObject("course");
										sellName = jsonCourse.getString("name");
										detail = jsonCourse.getString("context");
										JSONArray jsonArray = muluoObject.getJSONArray("catalogList");
										// catalogList is an array of arrays. In each inner array,
										// item 0 becomes a type 2 row from courseName, and each
										// later item becomes a type 1 row from videoName followed
										// by one type 0 row per childList entry. For example
										// [[{courseName:A},{videoName:B,childList:[v1,v2]}]]
										// yields A(2), B(1), v1(0), v2(0), and list positions in
										// onItemClick refer to that order.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONArray array = jsonArray.getJSONArray(i);
											for (int j = 0; j < array.length(); j++) {
												MuLuBean bean = new MuLuBean();
												JSONObject jsonObject = array.getJSONObject(j);
												if (j == 0) {
													bean.setTitle(jsonObject.getString("courseName"));
													bean.setType(2);
													beanList.add(bean);
												} else {
													// 其余为章节标题及其下的视频
													bean.setTitle(jsonObject.getString("videoName"));
													bean.setType(1);
													beanList.add(bean);
													JSONArray jsonArray3 = jsonObject.getJSONArray("childList");
													for (int k = 0; k < jsonArray3.length(); k++) {
														MuLuBean luBean = new MuLuBean();
														JSONObject object = jsonArray3.getJSONObject(k);
														luBean.setType(0);
														luBean.setVoName(object.getString("videoName"));
														luBean.setVoUrl(object.getString("videoUrl"));
														luBean.setVedioId(object.getInt("videoId"));
														luBean.setPlayType(object.getString("videoType"));
														luBean.setCourseId(object.getString("courseId"));
														luBean.setIsfree(object.getInt("isfree"));
														beanList.add(luBean);
													}
												}
											}
										}
									} else {
										Constant.exitProgressDialog(dialog);
										ShowUtils.showMsg(getApplicationContext(), message);
									}
								} catch (JSONException e) {
									ShowUtils.showMsg(Activity_MuLu.this, "网络出现异常！");
									e.printStackTrace();
								}
								// The adapter is built even after a failed or partial parse,
								// showing whatever rows were added before the error.
								adapter = new MuLuBaseAdapter(getApplicationContext(), beanList);
								listView.setAdapter(adapter);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Constant.exitProgressDialog(dialog);
								Toast.makeText(getApplicationContext(), "网络出现异常！",Toast.LENGTH_SHORT).show();
							}
						});

		newRequestQueue.add(stringRequest);
	}

	private void getinit() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parts, View view, int position,long id) {
		try{
		isNetWork();
		Intent intentplay = new Intent("play");
		// The "isboolean" flag in the "numb" preferences turns on wifi-only viewing; it reads
		// false when it was never stored.
		iswifi = getSharedPreferences("numb", Context.MODE_PRIVATE).getBoolean("isboolean", false);
		// isfree 1 plays with no further checks; any other value needs, in order, a non-zero
		// userId, a bought course and the video type "LETV".
		isfree = beanList.get(position).getIsfree();
		type = beanList.get(position).getType();
		//点击的是标题不是视频
		if(type==1||type==2){
			return;
		}else if (iswifi == false) {
			//不是在wifi下观看！
			playType = beanList.get(position).getPlayType();
			//如果是免费的,播放时加广播的目的是为了换图标
			if (isfree == 1) {
				//视频改变颜色用的
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				String url = beanList.get(position).getVoUrl();
				//换图标用的
				intentplay.putExtra("URL", url);
				intentplay.putExtra("videoId", beanList.get(position).getVedioId());
				sendBroadcast(intentplay);
			        //先判登陆没，再判是否是乐吧云
			}else if(userId!=0){
					if (isok==true) {
						// The type is compared as exact text, so any other type is refused even
						// when the course is bought.
						if (playType.equals("LETV")) {
							adapter.setSeclection(position);
							adapter.notifyDataSetChanged();
							String url = beanList.get(position).getVoUrl();
							intentplay.putExtra("videoId", beanList.get(position).getVedioId());
							intentplay.putExtra("URL", url);
							sendBroadcast(intentplay);
						}else {
							ShowUtils.showMsg(Activity_MuLu.this, "该视频无法播放！");
						}
						//未购买则提示购买
					}else {
						getMyAlertDialog();
					}
			}else {
				ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
			}
		}else {
			//// 如果在wifi下观看！！！
			Log.i("lala","是wifi...");
			// In wifi-only mode the same free, login, purchase and type checks run, but only while
			// HttpManager reports wifi active; otherwise nothing plays and the user is asked to
			// use wifi.
			playType = beanList.get(position).getPlayType();
			flag = HttpManager.isWifiActive(this);
			if (flag) {
				if (isfree == 1) {
					adapter.setSeclection(position);
					adapter.notifyDataSetChanged();
					String url = beanList.get(position).getVoUrl();
					Log.i("lala", url);
					intentplay.putExtra("videoId", beanList.get(position).getVedioId());
					intentplay.putExtra("URL", url);
					sendBroadcast(intentplay);
				        //先判登陆没，再判是否是乐吧云
				}else if(userId!=0){
						if (isok==true) {
							if (playType.equals("LETV")) {
								adapter.setSeclection(position);
								adapter.notifyDataSetChanged();
								String url = beanList.get(position).getVoUrl();
								intentplay.putExtra("videoId", beanList.get(position).getVedioId());
								intentplay.putExtra("URL", url);
								sendBroadcast(intentplay);
							}else {
								ShowUtils.showMsg(Activity_MuLu.this, "该视频无法播放！");
							}
							//未购买则提示购买
						}else {
							getMyAlertDialog();
						}
				}else {
					ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
				}
				
			}else {
				ShowUtils.showMsg(this, "请在WIFI下观看！");
			}
			
		}
		}catch(Exception e){
			// An exception anywhere in the tap handling is only printed, and the tap has no
			// further effect.
			e.printStackTrace();
		}

	}
	
	//加入对话框提示
		private void getMyAlertDialog() {
			// The positive button opens Activity_QuickPayment with the user id, course id, course
			// name and course context text; a later "purchase_ok" broadcast sets isok, so taps
			// then play without reloading the list.
			AlertDialog alertdialog = new AlertDialog.Builder(this)
					.setTitle(" 温馨提示")
					.setMessage("您未买该课程,是否购买该课程!")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int whichButton) {
										try {	
											Intent	pay_intent	=	new	Intent(Activity_MuLu.this, Activity_QuickPayment.class);
											pay_intent.putExtra("user_Id", userId);
											pay_intent.putExtra("common_Id", commonId);
											pay_intent.putExtra("sellName", sellName);
											pay_intent.putExtra("detail", detail);
											
											startActivity(pay_intent);
										} catch (Exception ex) {
											ex.printStackTrace();
											Toast.makeText(Activity_MuLu.this, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										/* User clicked Cancel */
										dialog.dismiss();
									}
								}).create();// 创建
		
					alertdialog.show();
		}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcast);
		super.onDestroy();
	}
	
	public void isNetWork(){
		boolean flag=HttpManager.isNetworkAvailable(this);
		if(!flag){
			Toast.makeText(this, "网络不可用,请检测网络设置！",Toast.LENGTH_SHORT).show();
		}
	}

	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("purchase_ok")) {
				Log.e("info", "这个是从 Activity_QuickPayment发来的 = ");

				isok = true;
			}else if (action.equals("playMuluoneItem")&&type==0) {
				adapter.setSeclection(0);
				adapter.notifyDataSetChanged();
			}
		}
	}
	

}
