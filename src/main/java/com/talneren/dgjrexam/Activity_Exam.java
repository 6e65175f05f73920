/*
 * Builds the exam entry screen as a fragment. It inflates the layout, sizes two header panels from
 * the screen width, attaches a left sliding menu and shows the stored avatar. onResume reads the
 * stored user and subject ids; when both are set, a worker thread downloads test-centre JSON and
 * posts message 0 to the handler, and getCentre_one parses it into listEntivity. initData then
 * builds index-aligned group and child name lists for the ExpandableListView adapter, so that the
 * click handlers can map list positions back to listEntivity when they launch exam activities. The
 * static useId, logingtext_da and head_portrait let getOnResume update login state from outside
 * the instance, and a broadcast receiver opens and closes the menu.
 */
package com.talneren.dgjrexam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.adapter.ExamAdapter;
import com.talneren.database.AsyncImageLoader;
import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试入口界面
 */
public class Activity_Exam extends Fragment implements View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener{
	private Intent intent;
	private Intent lianxi_lishi;
	private Intent intent2;
	private LinearLayout menu_list;
	private SlidingMenu menu;
	private LinearLayout occupational;
	private RelativeLayout frameLayout_one;
	private RelativeLayout framLayout_two;
	private LinearLayout error_lianxi_layout;
	private LinearLayout zhenti_mokao_layout;
	private LinearLayout kaoqian_chongci_layout;
	private LinearLayout zujuan_mokao_layout;
	private LinearLayout lianxi_lishi_layout;
	private LinearLayout error_jilu_layout;
	private LinearLayout xiti_collect_layout;
	private LinearLayout xiti_biji_layout;
	/**
	 * Tracks whether framLayout_two is shown: true after the classify button makes it visible,
	 * false after it is hidden there or by the notes item.
	 */
	private boolean flag = false;
	private View view_exam;
	private LinearLayout register_da;
	/**
	 * Static so the static getOnResume can reach them; they hold the views from the most recent
	 * initview call.
	 */
	private static TextView logingtext_da;
	private static ImageView head_portrait;
	private TextView number_one;// 一
	private TextView number_two;// 二
	private TextView number_three;// 三
	/**
	 * 0 means no logged-in user; every login check in this class compares against 0.
	 */
	private static int useId;
	SharedPreferences preferences;
	private ExpandableListView extend_list;// 考试界面列表
	private ArrayList<String> itemList;
	private List<String> zuList;
	private List<ArrayList<String>> ziList;
	private ExamAdapter mAdapter;
	private RelativeLayout study_gallery;
	private int subjectId;
	private String subName;
	private List<ExamPointEntity> examPointEntities;
	private ExamPointEntity examPointEntity;
	private CheckLevelsEntiviry checkEntivity;
	/**
	 * Filled by getCentre_one and read by initData, the click handlers and the bundles that pass
	 * it on as a Serializable; index i is group i of the list.
	 */
	private List<CheckLevelsEntiviry> listEntivity = new ArrayList<CheckLevelsEntiviry>();
	private JSONObject jsonCentre;
	private JSONObject jsonCentreEntity;
	private JSONObject jsonCoutreRecord;
	private JSONArray JsonArrayList;
	private String centreUrl;
	/**
	 * Raw response written by the worker thread in getTestCenterData and parsed on the handler's
	 * thread.
	 */
	private String centreData;
	private int subjectId_majaer;
	private int centerGetCoubt;
	private String centerName;
	private String levelsId;
	private boolean isNetwork;
	private Intent intentscast;
	private myReceiver myReceiver;
	private AsyncImageLoader imageLoader;
	private Bitmap conmap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The remaining setup methods all look up views in view_exam, so it must be inflated
		// first.
		view_exam = inflater.inflate(R.layout.activity_exam, null);
		initview();
		// 判断网络
		isNetwork = HttpManager.isNetworkAvailable(getActivity());
		addListener();
		initSlidingMenu();
		getShearParment();
		return view_exam;
	}

	public void getData() {
		// Reads key "id" from the "userId" preferences file, defaulting to 0, which the rest of
		// the class treats as logged out.
		preferences = getActivity().getSharedPreferences("userId", Context.MODE_APPEND);
		useId = preferences.getInt("id", 0);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		extend_list = (ExpandableListView) view_exam
				.findViewById(R.id.extend_list);
		extend_list.setGroupIndicator(null);
		extend_list.setDivider(null);
		
		
		// Leaves the list and adapter untouched when HttpManager.list is empty.
		if (HttpManager.list.size() == 0 || HttpManager.list.isEmpty()) {
			return;
		} else {
			// Group names come from listEntivity in order, so group position i maps to
			// listEntivity.get(i).
			zuList = new ArrayList<String>();
			for (int i = 0; i < listEntivity.size(); i++) {
				zuList.add(listEntivity.get(i).getName());
			}

			ziList = new ArrayList<ArrayList<String>>();
			// One child-name list per group, in the same order as its exam points, so child j maps
			// to getExamPointList().get(j).
			for (int ab = 0; ab < listEntivity.size(); ab++) {
				itemList = new ArrayList<String>();
				for (int i = 0; i < listEntivity.get(ab).getExamPointList()
						.size(); i++) {
					itemList.add(listEntivity.get(ab).getExamPointList().get(i)
							.getName());
				}
				
				ziList.add(itemList);
			}
			// A fresh adapter is set each time, replacing whatever the previous call showed.
			mAdapter = new ExamAdapter(getActivity(), zuList, ziList);
			extend_list.setAdapter(mAdapter);
		}
	}

	public void initview() {
		menu_list = (LinearLayout) view_exam.findViewById(R.id.list_menu);// 侧滑自界面
		occupational = (LinearLayout) view_exam
				.findViewById(R.id.occupational_classify);
		number_one = (TextView) view_exam.findViewById(R.id.number_one);
		number_two = (TextView) view_exam.findViewById(R.id.number_two);
		number_three = (TextView) view_exam.findViewById(R.id.number_three);

		logingtext_da = (TextView) view_exam.findViewById(R.id.logingtext_da);
		head_portrait = (ImageView) view_exam.findViewById(R.id.head_portrait);

		register_da = (LinearLayout) view_exam.findViewById(R.id.register_da);

		study_gallery = (RelativeLayout) view_exam
				.findViewById(R.id.study_gallery);
		framLayout_two = (RelativeLayout) view_exam
				.findViewById(R.id.frameLayout_two);
		
		frameLayout_one = (RelativeLayout) view_exam
				.findViewById(R.id.frameLayout_one);
		// 第一层布局
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = whit / 2;
		params.width = whit;
		DisplayMetrics dms = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dms);
		int whits = dm.widthPixels;
		FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		paramss.height = whits / 3;
		paramss.width = whits;
		frameLayout_one.setLayoutParams(params);
		framLayout_two.setLayoutParams(paramss);
		error_lianxi_layout = (LinearLayout) view_exam
				.findViewById(R.id.error_lianxi_layout);
		zhenti_mokao_layout = (LinearLayout) view_exam
				.findViewById(R.id.zhenti_mokao_layout);
		kaoqian_chongci_layout = (LinearLayout) view_exam
				.findViewById(R.id.kaoqian_chongci_layout);
		zujuan_mokao_layout = (LinearLayout) view_exam
				.findViewById(R.id.zujuan_mokao_layout);
		lianxi_lishi_layout = (LinearLayout) view_exam
				.findViewById(R.id.lianxi_lishi_layout);
		error_jilu_layout = (LinearLayout) view_exam
				.findViewById(R.id.error_jilu_layout);
		xiti_collect_layout = (LinearLayout) view_exam
				.findViewById(R.id.xiti_collect_layout);
		xiti_biji_layout = (LinearLayout) view_exam
				.findViewById(R.id.xiti_biji_layout);
		
		// All eight practice entries share onClick, which tells them apart by view id.
		error_lianxi_layout.setOnClickListener(this);
		zhenti_mokao_layout.setOnClickListener(this);
		kaoqian_chongci_layout.setOnClickListener(this);
		zujuan_mokao_layout.setOnClickListener(this);
		lianxi_lishi_layout.setOnClickListener(this);
		error_jilu_layout.setOnClickListener(this);
		xiti_collect_layout.setOnClickListener(this);
		xiti_biji_layout.setOnClickListener(this);
		
		// These intents are built once and reused, so the extras put on them in onClick and
		// onResume stay on them between clicks.
		lianxi_lishi = new Intent(getActivity(),Activity_LianXi_LiShi.class);
		intent = new Intent(getActivity(), Activity_Error_JiLu.class);
		intent2 = new Intent(getActivity(), Activity_Begin_Exam.class);
		// Broadcast with action "back", sent when the notes item is clicked.
		intentscast = new Intent();
		intentscast.setAction("back");
	}

	private void addListener() {
		menu_list.setOnClickListener(this);
		occupational.setOnClickListener(this);
		study_gallery.setOnClickListener(this);
		register_da.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_menu://侧滑菜单
			// Toggles the menu with animation; this and the "open" broadcast are the ways it
			// opens, because swiping on the content is turned off.
			menu.toggle(true);
			break;
		case R.id.occupational_classify://职业分类按钮
			if (flag) {
				framLayout_two.setVisibility(View.GONE);
				flag = false;
			} else {
				framLayout_two.setVisibility(View.VISIBLE);
				flag = true;
			}
			break;
		case R.id.register_da://个人中心按钮
			// Opens the login screen only when no user is stored; a logged-in user's tap does
			// nothing.
			if(useId == 0){
				Intent login = new Intent(getActivity(),Activity_Login.class);
				startActivity(login);	
			}
			break;
		case R.id.study_gallery://学习卡片
			for(CheckLevelsEntiviry checkLevelsEntiviry : listEntivity){
			}
	         // Passes the whole group list under "text_Id" with position 2; nothing is launched
	         // before getCentre_one has filled the list.
	         if(listEntivity.size() != 0 && listEntivity!=null){
	        	 Intent intentTwo;
	    			intentTwo = new Intent(getActivity(), Activity_Begin_Exam.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putInt("10", 10);
	    			bundle.putInt("SubId", subjectId);
	    			bundle.putInt("position", 2);
	    			bundle.putSerializable("text_Id",(Serializable) listEntivity);
	    			intentTwo.putExtra("exam_data", bundle);
	    			startActivity(intentTwo);
	         }
			break;
		case R.id.error_lianxi_layout://错题练习点击
			intent.putExtra("name",getResources().getString(R.string.name_error_lianxi));
				startActivity(intent);
			break;
		case R.id.zhenti_mokao_layout://真题模考
			// The next three entries share intent2, so each overwrites its "name" extra; intent2
			// also keeps the "exam_data" bundle set in onResume.
			intent2.putExtra("name", getResources().getString(R.string.name_zhenti_mokao));
			startActivity(intent2);
			break;
		case R.id.kaoqian_chongci_layout://考前冲刺
			intent2.putExtra("name", getResources().getString(R.string.name_kaoqian_chongci));
			startActivity(intent2);
			break;
		case R.id.zujuan_mokao_layout://组卷模考
			intent2.putExtra("name", getResources().getString(R.string.name_zujuan_mokao));
			startActivity(intent2);
			break;
		case R.id.lianxi_lishi_layout://练习历史
			// The next three entries need a login; without one, a dialog offers the login screen
			// and the click ends here.
			if(useId == 0){
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆?", Activity_Login.class);
				return;
			}
			lianxi_lishi.putExtra("name", getResources().getString(R.string.name_lianxi_lishi));
			startActivity(lianxi_lishi);
			break;
		case R.id.error_jilu_layout://错题记录
			if(useId == 0){
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆?", Activity_Login.class);
				return;
			}
			Intent intent = new Intent(getActivity(),Activity_Error_JiLu.class);
			intent.putExtra("name", getResources().getString(R.string.name_error_jilu));
			startActivity(intent);
			break;
		case R.id.xiti_collect_layout://习题收藏
			if(useId == 0){
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆?", Activity_Login.class);
				return;
			}
			// The favourites entry reuses the history intent and differs from it only in the
			// "name" extra.
			lianxi_lishi.putExtra("name", getResources().getString(R.string.name_xiti_collect));
			startActivity(lianxi_lishi);
			break;
		case R.id.xiti_biji_layout: //习题笔记
			getActivity().sendBroadcast(intentscast);
			// Hides the classify panel and resets flag so the next classify click shows it again.
			framLayout_two.setVisibility(View.GONE);
			flag = false;
			break;
		}
	}
	private void initSlidingMenu() {
		menu = new SlidingMenu(getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// Swipes on the content area do not open the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 关闭内容区的手势滑动
		menu.setBehindScrollScale(0.35f);

		menu.setBehindOffsetRes(R.dimen.menu_offset_with);// 抽屉打开后显示的餐单的宽度
																// (负值间隔宽度)
		menu.setFadeEnabled(false);
		menu.setFadeDegree(.3f);// 抽屉没有打开情况下餐单的透明渐变

		menu.setShadowWidth(5);// 菜单和内容分割的阴影宽度

		// The menu width is the display height divided by 2.5; for example, a 1920-pixel-tall
		// display gives 768.
		menu.setBehindWidth((int) (this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() / 2.5));
		menu.setMenu(R.layout.sliding_layout);
		// SLIDING_CONTENT attaches the menu around the activity's content view rather than its
		// whole window.
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);

		// Runs after setMenu so the sliding_layout container in the menu layout exists when the
		// Activity_SlidingMenu fragment replaces it.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.sliding_layout,
				new Activity_SlidingMenu());
		transaction.commit();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Intent intent;
			// Passes only the chosen exam point's id, as a string under "text_Id" with position 1,
			// unlike the group path, which sends the whole list with position 2.
			intent = new Intent(getActivity(), Activity_Begin_Exam.class);
			Bundle bundle = new Bundle();
			bundle.putInt("10", 10);
			bundle.putInt("SubId", subjectId);
			bundle.putInt("position", 1);
			bundle.putString("text_Id",
					String.valueOf(listEntivity.get(groupPosition)
							.getExamPointList().get(childPosition).getId()));
			intent.putExtra("exam_data", bundle);
			startActivity(intent);
		
		// Returning false means the click is not reported as consumed.
		return false;
	}

	/**
	 * Created when the fragment is constructed, so it runs messages on that thread's looper. Only
	 * message 0 triggers parsing; any other message, such as 1 for a null response, leaves the
	 * screen as it is.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCentre_one();
				break;
			}
		}
	};

	// 获取json数据
	public void getTestCenterData(final int cusId, final int subId) {
		// The download runs off the calling thread. The result goes through the shared centreData
		// field, and the message posted afterwards hands it to the handler.
		Thread th = new Thread() {
			public void run() {
				Looper.prepare();

				centreUrl = Address.getTestCentreUrl(cusId, subId);
				Log.i("ggg", centreUrl);
				centreData = HttpManager.getStringContent(centreUrl);

				if(centreData != null){
					handler.obtainMessage(0).sendToTarget();
				}else{
					handler.obtainMessage(1).sendToTarget();
				}
			}
		};
		th.start();
	}

	protected void getCentre_one() {
		try {
			// Expects an object with a boolean "success" and an "entity" holding a "pointList"
			// array and, optionally, a "cusDateRecord". Any missing key throws JSONException,
			// which the catch below only prints.
			jsonCentre = new JSONObject(centreData);
			if (jsonCentre != null) {
				boolean success = jsonCentre.getBoolean("success");
				if (success) {
					// The old list is cleared only on success, so a failed response keeps the
					// previous groups.
					listEntivity.clear();
					jsonCentreEntity = jsonCentre.getJSONObject("entity");
					if (jsonCentreEntity != null) {
						JsonArrayList = jsonCentreEntity.getJSONArray("pointList");
						// 答题统计
						if (jsonCentreEntity.toString().contains("cusDateRecord")) {
							jsonCoutreRecord = jsonCentreEntity.getJSONObject("cusDateRecord");
							if (jsonCoutreRecord != null) {
								number_one.setText(String.valueOf(jsonCoutreRecord.getInt("qstNum")));
								number_two.setText(String.valueOf(jsonCoutreRecord.getInt("rightQstNum")));
								number_three.setText(String.valueOf(jsonCoutreRecord.getInt("errorQstNum")));
							} else {
								ShowUtils.showMsg(getActivity(), "获取信息失败，请检查网络是否正确");
							}
						}

						if (JsonArrayList.length() > 0) {

							extend_list.setVisibility(View.VISIBLE);

							// 每个一级Item根据有多少代表它有二级Item
							for (int i = 0; i < JsonArrayList.length(); i++) {
								// A new entity and child list per element, because each is added
								// to listEntivity by reference.
								checkEntivity = new CheckLevelsEntiviry();
								examPointEntities = new ArrayList<ExamPointEntity>();
								centerGetCoubt = JsonArrayList.getJSONObject(i).getInt("qstCount");
								centerName = JsonArrayList.getJSONObject(i).getString("name");
								levelsId = JsonArrayList.getJSONObject(i).getString("id");
								subjectId_majaer = JsonArrayList.getJSONObject(i).getInt("subjectId");
								JSONArray pointList = JsonArrayList.getJSONObject(i).getJSONArray("examPointList");
								// 每个二级Item的名称
								for (int j = 0; j < pointList.length(); j++) {
									JSONObject pointObject = pointList.getJSONObject(j);
									examPointEntity = new ExamPointEntity();
									examPointEntity.setId(pointObject.getInt("id"));
									examPointEntity.setParentId(pointObject.getInt("parentId"));
									examPointEntity.setName(pointObject.getString("name"));
									examPointEntity.setAddTime(pointObject.getString("addTime"));
									examPointEntity.setUpdateTime(pointObject.getString("updateTime"));
									examPointEntity.setSubjectId(pointObject.getInt("subjectId"));
									examPointEntities.add(examPointEntity);
								}
								checkEntivity.setLevelsId(levelsId);
								checkEntivity.setSubjectId_maj(subjectId_majaer);
								checkEntivity.setName(centerName);
								checkEntivity.setQstCount(centerGetCoubt);
								checkEntivity.setExamPointList(examPointEntities);
								listEntivity.add(checkEntivity);
							}
						} else {
							ShowUtils.showMsg(getActivity(), "该科目试下暂无试题");
							extend_list.setVisibility(View.GONE);
						}

						// 页面初始化
						initData();
						extend_list.setOnChildClickListener(this);
						extend_list.setOnGroupClickListener(this);
					} else {
						ShowUtils.showMsg(getActivity(), "获取数据失败");
					}
				} else {
					ShowUtils.showMsg(getActivity(), "获取数据失败");
				}

			} else {
				ShowUtils.showMsg(getActivity(), "没有获取到相关数据！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers the receiver only once, guarded by the null check, for four actions; onDestroy
		// unregisters it. onReceive has branches for three of them.
		if(myReceiver == null)
		{
			myReceiver = new myReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("guangbo");
			intentFilter.addAction("shouye");
			intentFilter.addAction("close");
			intentFilter.addAction("open");
			getActivity().registerReceiver(myReceiver, intentFilter);
		}
		
		
		
		getData();
		if (useId == 0) {
			logingtext_da.setText("立即登录");
		} else {
			// For a logged-in user, the label shows the stored user name instead of the login
			// prompt.
			logingtext_da.setText(getActivity().getSharedPreferences("userName",
					Context.MODE_PRIVATE).getString("userName", ""));
			subjectId = getActivity().getSharedPreferences("subjectId",
					Context.MODE_PRIVATE).getInt("subjectId", 0);
			subName = getActivity().getSharedPreferences("subName",
					Context.MODE_PRIVATE).getString("subName", "");
			getData();
			// Prepares intent2's "exam_data" with the current listEntivity reference, before the
			// new download has filled it.
			Bundle paper = new Bundle();
			paper.putInt("SubId", subjectId);
			paper.putInt("position", 2);
			paper.putSerializable("text_Id", (Serializable) listEntivity);
			intent2.putExtra("exam_data", paper);
			// Without a stored subject there is nothing to fetch, and the list keeps whatever it
			// had.
			if (subjectId != 0) {
				getTestCenterData(useId, subjectId);
				// Runs right after the thread starts, so it shows the data already held; the
				// handler calls initData again once the response is parsed.
				initData();// 页面的初始化
				extend_list.setOnChildClickListener(this);
				extend_list.setOnGroupClickListener(this);
			}
		}
	}

	/**
	 * Lets other code set the user id and refresh the static label and avatar. A null bitmap, or a
	 * user id of 0, shows the default drawable, and any exception is caught and printed.
	 */
	public static void getOnResume(Context context ,int userId , Bitmap bitmap) {
		useId = userId;
		try {
			if (useId == 0) {
				logingtext_da.setText("立即登录");
				head_portrait.setImageDrawable(context.getResources().getDrawable(R.drawable.myheand));
			} else {
				if (bitmap != null) {
					head_portrait.setImageBitmap(bitmap);
				} else {
					head_portrait.setImageDrawable(context.getResources().getDrawable(R.drawable.myheand));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取共享参数的内容
	public void getShearParment() {
		// The avatar URL is stored under "avatar" in the "UserPhoto" preferences file; without
		// one, the layout's own image stays.
		String ImageUrl = getActivity().getSharedPreferences("UserPhoto",
				getActivity().MODE_PRIVATE).getString("avatar", null);
		Log.e("info", "这里的ImageUrl:" + ImageUrl);
		// 图片的类
		if (ImageUrl != null) {
			// The callback handles bitmaps the loader delivers. Each is scaled to 120x120, rounded
			// with ScreenUtil.toRoundCorner using 100, and falls back to the default drawable when
			// it is null.
			imageLoader = new AsyncImageLoader(getActivity(),
					new AsyncImageLoader.Callback() {
						@Override
						public void imageLoaded(String path, Bitmap bm) {
							if (head_portrait != null && bm != null) {
								Bitmap bitmap = Bitmap.createScaledBitmap(bm,
										120, 120, true);
								conmap = ScreenUtil
										.toRoundCorner(bitmap, 100);
								head_portrait.setImageBitmap(conmap);
							} else {
								
								head_portrait.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
							}
						}
					});
			// A bitmap returned right away is shown with the same scaling and rounding; otherwise
			// the default shows until the callback supplies one.
			Bitmap bitmap = imageLoader.loadImage(ImageUrl);
			if (bitmap != null) {
				Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 120,
						120, true);
				conmap = ScreenUtil
						.toRoundCorner(bitmap2, 100);
				head_portrait
						.setImageBitmap(conmap);
			} else {
				
				head_portrait.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onResume.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Acts only on groups with no children; groups with children expand and collapse as usual,
		// since this returns false.
		if (ziList.get(groupPosition).size() < 1) {
			// An empty question count only shows a message. Otherwise the login-exam screen opens
			// with the whole list and position 2.
			if (listEntivity.get(groupPosition).getQstCount() < 1) {
				ShowUtils.showMsg(getActivity(), "该科目下暂无试题");
			}else{
				if (listEntivity.size() != 0 && listEntivity != null) {
					Intent intentTwo;
					intentTwo = new Intent(getActivity(), Activity_Login_Exam.class);
					Bundle bundle = new Bundle();
					bundle.putInt("10", 10);
					bundle.putInt("SubId", subjectId);
					bundle.putInt("position", 2);
					bundle.putSerializable("text_Id",
							(Serializable) listEntivity);
					intentTwo.putExtra("exam_data", bundle);
					startActivity(intentTwo);
				}
			}
		}
		return false;
	}
	
	class myReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			//处理广播的业务
			String action = intent.getAction();
			// toggle flips the menu's current state; "shouye" and "close" do it without animation,
			// and "open" with it.
			if(action.equals("shouye"))
			{
				Log.i("lrannn", "首页");
				menu.toggle(false);
			}else if(action.equals("close"))
			{
				menu.toggle(false);
			}else if(action.equals("open"))
			{
				menu.toggle(true);
			}
		}
	}
	
}
