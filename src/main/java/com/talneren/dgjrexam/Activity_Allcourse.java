/*
 * Lists the app's courses in a fragment whose pull-to-refresh scroll view holds a grid of subjects
 * and a list of courses, paged from the server. Each fetch runs on a new thread, keeps the
 * response body in a shared field (data for subjects, dataString for courses) and posts a code to
 * handler: 0 parses subjects, 1 parses a course page, and 2 only closes the progress dialog and
 * the refresh. Buttons, the subject grid and an "aPageGetData" broadcast each choose a query, set
 * mark and reset page to 1. Pulling up then asks for the next page of whichever query mark names.
 * getDataFlag decides whether a parsed page is appended to courseLists or replaces it.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.adapter.SubjectAdapter;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.entivity.SubjectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有课程模块
 */
public class Activity_Allcourse extends Fragment implements View.OnClickListener {
	int a;
	boolean falg;
	private TextView allcoursebtn;
	private All_Course_Adapter adapter;
	private TextView  seachtwo,btnnewest,btntime,mianfei;
	private RelativeLayout subgriviewnea;
	private NoScrollListView noScrollListView;
	private String  teString;
	private int courseId,subjectId;
	/**
	 * Teacher and subject names are rebuilt for each parsed course; namslist keeps the full
	 * subject names in server order, while Sublist holds the grid entries.
	 */
	private List<String> teacherList,subjecsList,namslist;
	private List<SubjectEntity> Sublist;
	/**
	 * Backing list for every course adapter; it is cleared on each new query and grows as further
	 * pages are appended.
	 */
	private List<CourseAllEntivity> courseLists = new ArrayList<CourseAllEntivity>();
	private View setViewview;
	private String imageurl,name,nameString,data,dataString,naem,allcoursUrl,courseUrl,nameUrl;
	private CourseAllEntivity allEntivity;
	private SubjectAdapter subjectAdapter;
	private JSONArray jsonArray2, teacherArray, subArray,jsonArray;
	private JSONObject jsonObject, jsonEntity,josnObject;
	private boolean success,success2;
	private NoScrollGridView subgriview;
	private SubjectEntity entity;
	private ProgressDialog progressDialog;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private boolean  isNetwork;
	private int totalPage;
	private String orderString,seachNameString;
	private int page = 1;//当前页
	private MyRecevice myRecevice;
	/**
	 * Which query the next pull-up continues: 1 all courses, 2 the subject in subjectId, 3 a name
	 * search with seachNameString, and any other value the sort order in orderString (the sort
	 * buttons and the broadcast set it to 4).
	 */
	private int mark;
	/**
	 * 在线程中获取科目数据
	 */
	Runnable runnable =new Runnable(){
		// Fetches the subject list; a non-null body is kept in data and reported with code 0, a
		// null one with code 2 so the dialog and refresh still end.
		public void run(){
			Looper.prepare();
			nameUrl=Address.ALL_COURSE_URL;
			data=HttpManager.getStringContent(nameUrl);
			if(data!=null){
				handler.obtainMessage(0).sendToTarget();
			}else{
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};

	/**
	 * Created with the fragment, so it runs on the looper of the thread that builds it; all view
	 * changes after a fetch happen here rather than on the worker threads.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {

			// Codes 0 and 1 parse the field their thread just filled; code 2 means a fetch
			// returned null and only ends the loading UI.
			switch (msg.what) {
			case 0:
				getSubjistList();
				break;

			case 1:
				AllCourese();
				break;

			case 2:
				Constant.exitProgressDialog(progressDialog);//关闭进度条
				pullToRefreshScrollView.onRefreshComplete();//停止刷新
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreateView, so the receiver stops getting
		// broadcasts once the fragment is gone.
		getActivity().unregisterReceiver(myRecevice);
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setViewview = inflater.inflate(R.layout.activity_two, null);
		//下拉刷新控件初始化布局
		pullToRefreshScrollView=(PullToRefreshScrollView)setViewview.findViewById(R.id.pull_refresh_scrollview);
		// BOTH enables pulling down from the top to reload and pulling up from the bottom to load
		// the next page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy with (false, true) covers only the bottom loading layout, so only the pull-up
		// label changes.
		ILoadingLayout endLabels = pullToRefreshScrollView.getLoadingLayoutProxy(false, true);  
		endLabels.setPullLabel("上拉加载...");// 上拉时的提示
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					// Pull-up: page grows by one and getDataFlag is true, so AllCourese appends
					// the new page to courseLists instead of replacing it; for example, after the
					// first page, page becomes 2 for whichever query mark names.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//上拉加载下一页
						Constant.showProgressDialog(progressDialog);// 显示进度条
						page+=1;
						getDataFlag = true;
						if (mark == 1) {
							Constant.showProgressDialog(progressDialog);
							newThread(page);
						} else if (mark == 2) {
							Constant.showProgressDialog(progressDialog);
							newThread_subjectId(page, subjectId);
						}else if (mark == 3) {
							//根据名称获取课程
							Constant.showProgressDialog(progressDialog);
							newThreadCourse(seachNameString,page);
						} 
						else {
							Constant.showProgressDialog(progressDialog);
							newThread_where(page, orderString);
						}

					} else {// 下拉刷新

						// Pull-down: with a network and at least one course shown, the page
						// counter and list are reset and both the subjects and the first
						// all-courses page are fetched again; newThread sets mark back to 1, so
						// any sort or subject choice is dropped.
						boolean network = HttpManager.isNetworkAvailable(getActivity());
						if (network) {
							Constant.showProgressDialog(progressDialog);// 显示进度条
							if (courseLists != null	&& courseLists.size() != 0){
								page = 1;
								courseLists.clear();
								getSubData();
								newThread(1);
							}else{
								// With nothing listed yet there is nothing to reload, so the
								// refresh spinner is simply stopped.
								pullToRefreshScrollView.onRefreshComplete();//停止刷新
							}
						} else {
							ShowUtils.showMsg(getActivity(), "网络不可用");
							pullToRefreshScrollView.onRefreshComplete();//停止刷新
						}
					} 
				} catch (Exception e) {
					// Any failure while starting a load still ends the refresh animation so the
					// view does not stay stuck.
					e.printStackTrace();
					pullToRefreshScrollView.onRefreshComplete();// 停止刷新
				}
			}
		});
		pullToRefreshScrollView.getRefreshableView();
		//初始化进度条
		progressDialog = new ProgressDialog(getActivity());

		// The progress dialog has to exist before this call because initview shows it and starts
		// the first fetches.
		initview();
		// 注册接收器,接收广播
		if (myRecevice == null) {
			// Guarded by the null check so a recreated view of the same fragment instance
			// registers the receiver only once.
			myRecevice = new MyRecevice();
			IntentFilter intentFilter = new IntentFilter("aPageGetData");
			getActivity().registerReceiver(myRecevice, intentFilter);}
		return setViewview;
	}
	/**
	 * Loads one page of all courses and sets mark to 1 so later pull-ups continue with this query;
	 * the body goes to dataString for code 1.
	 */
	private void newThread(final int page) {

		mark = 1;
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				allcoursUrl = Address.getAll_CourseString(page);
				dataString = HttpManager.getStringContent(allcoursUrl);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}

		}.start();
	}
	/**
	 * Fetches one page of a name search for coursePage at currentPage; unlike newThread, it does
	 * not set mark itself.
	 */
	private void newThreadCourse(final String coursePage,final int currentPage) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				courseUrl = Address.getSeach_Course(coursePage,currentPage);
				Log.i("lrannn", courseUrl);
				dataString = HttpManager.getStringContent(courseUrl);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}

		}.start();
	}
	/**
	 * 所有科目列表展示
	 */
	private void getSubjistList(){
		// Runs on code 0 from runnable; parses data as an object with a boolean success and an
		// entity array of subjects carrying subjectName and subjectId.
		Constant.exitProgressDialog(progressDialog);
		try {
			josnObject = new JSONObject(data);
			success = josnObject.getBoolean("success");
			if (success) {
				jsonArray = josnObject.getJSONArray("entity");
				if (jsonArray!=null) {

					Sublist = new ArrayList<SubjectEntity>();
					//获取科目
					namslist =new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						entity = new SubjectEntity();
						nameString= jsonArray.getJSONObject(i).getString("subjectName");
						namslist.add(nameString);
						// Grid labels are cut to at most four characters: a nine-character name
						// keeps its first four, while a three-character name is kept whole; the
						// full name stays in namslist.
						if(nameString.length()>=4){
							naem= nameString.substring(0, 4);
						}else{
							naem= nameString;
						}
						entity.setSubname(naem);
						entity.setSubId(jsonArray.getJSONObject(i).getInt("subjectId"));//传值时候当id需要
						Sublist.add(entity);
					}
					subgriview = (NoScrollGridView)setViewview. findViewById(R.id.subgriview);
					subjectAdapter=new SubjectAdapter(getActivity(), Sublist);
					subgriview.setAdapter(subjectAdapter);
					// Choosing a subject highlights the all-courses button and restarts at page 1
					// with mark 2 and getDataFlag false, so the subject's first page replaces the
					// current list.
					subgriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							btnnewest.setBackgroundResource(R.drawable.buttonfalse);
							btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
							mianfei.setBackgroundResource(R.drawable.buttonfalse);
							mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
							allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
							allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
							btntime.setBackgroundResource(R.drawable.buttonfalse);
							btntime.setTextColor(getResources().getColor(R.color.viewColor3));
							page = 1;
							mark = 2;
							getDataFlag=false;
							subjectId = Sublist.get(position).getSubId();
							Constant.showProgressDialog(progressDialog);
							newThread_subjectId(page, subjectId);
							// Tells the adapter which cell is selected and redraws the grid.
							subjectAdapter.setPosition(position);
							subjectAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * True while a pull-up appends pages; false after a subject is picked, so the next parsed page
	 * replaces courseLists. The buttons and the broadcast clear the list themselves instead.
	 */
	private boolean getDataFlag = true;

	/**
	 * 课程商品信息显示
	 */
	public void AllCourese() {
		// Runs on code 1; a new adapter over the same courseLists is made on every call and
		// attached to the list below.
		adapter=new All_Course_Adapter(getActivity(), courseLists,noScrollListView);
		try {
			jsonObject = new JSONObject(dataString);
			if (jsonObject!=null) {
				Constant.exitProgressDialog(progressDialog);//关闭进度条
				success2 = jsonObject.getBoolean("success");
				if(success2){

					jsonEntity = jsonObject.getJSONObject("entity");
					if(jsonEntity!=null){
						// A totalPage of 0 means the query has no courses at all, as opposed to an
						// empty courseList on a later page, which is treated as the end of the
						// results.
						totalPage = jsonEntity.getInt("totalPage");
						if (totalPage == 0) {
							// In both branches the message is shown and the refresh stopped; only
							// a replacing load also clears the courses already listed.
							if (getDataFlag) {
								showMsg("无相关课程...");
								pullToRefreshScrollView.onRefreshComplete();// 停止刷新
							}else{
								courseLists.clear();
								pullToRefreshScrollView.onRefreshComplete();// 停止刷新
								showMsg("无相关课程...");
							}
							noScrollListView.setAdapter(adapter);
						} else {//课程存在
							//不是追加加载时删除老数据
							if (!getDataFlag) {
								// A replacing load drops the previous query's courses before the
								// new page is added.
								courseLists.clear();
							}
							jsonArray2 = jsonEntity.getJSONArray("courseList");
							if(jsonArray2.length()!=0){
								for (int i = 0; i < jsonArray2.length(); i++) {
									allEntivity = new CourseAllEntivity();
									imageurl = jsonArray2.getJSONObject(i).getString("logo");//图片链接
									name= jsonArray2.getJSONObject(i).getString("name");//课程名字
									courseId=jsonArray2.getJSONObject(i).getInt("courseId");//课程ID
									// 授课老师
									teacherArray = jsonArray2.getJSONObject(i).getJSONArray("teacherList");
									// Each course entry carries logo, name, courseId and the
									// string arrays teacherList and subjectList; a missing key
									// throws JSONException and ends in the catch below, keeping
									// the courses added so far.
									teacherList = new ArrayList<String>();
									for (int j = 0; j < teacherArray.length(); j++) {
										teString = teacherArray.getString(j);
										teacherList.add(teString);
									}
									// 获取科目
									subArray = jsonArray2.getJSONObject(i).getJSONArray("subjectList");
									subjecsList = new ArrayList<String>();
									for (int j = 0; j < subArray.length(); j++) {
										subjecsList.add(subArray.getString(j));
									}
									allEntivity.setSubjecList(subjecsList);
									allEntivity.setTeacherList(teacherList);
									allEntivity.setLogo(imageurl);
									allEntivity.setName(name);
									allEntivity.setCourseId(courseId);
									courseLists.add(allEntivity);
								}
								pullToRefreshScrollView.onRefreshComplete();// 停止刷新
								noScrollListView.setAdapter(adapter);
								// The click listener reads courseLists at click time, so positions
								// match the list as it stands, including appended pages.
								noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										try {
											// Opens the video screen with the course id only when
											// a network is available; otherwise the click does
											// nothing.
											isNetwork=HttpManager.isNetworkAvailable(getActivity());
											if(isNetwork){
												Intent intent = new Intent(getActivity(),Activity_PlayVideo.class);
												intent.putExtra("courseId", courseLists.get(position).getCourseId());
												startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}else{
								// An empty courseList means the page counter has gone past the
								// last page; the user is told and nothing is added.
								pullToRefreshScrollView.onRefreshComplete();// 停止刷新
								adapter.notifyDataSetChanged();
								showMsg("已经是最后一页");
							}
						}
					}else {
						pullToRefreshScrollView.onRefreshComplete();// 停止刷新
					}

				}else {
					pullToRefreshScrollView.onRefreshComplete();// 停止刷新
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, a missing key or a field of the wrong type still closes the dialog
			// and the refresh.
			Constant.exitProgressDialog(progressDialog);//关闭进度条
			pullToRefreshScrollView.onRefreshComplete();// 停止刷新
			e.printStackTrace();
		}


	}

	// 加载图片的逻辑
	public void loadImage(String imageUrl,NetworkImageView imageView ,ImageLoader imageLoader) {
		// 发送加载图片请求
		imageView.setImageUrl(imageUrl, imageLoader);
	}
	// 给按钮添加监听器

	private void addListener() {
		// All six views share this fragment's onClick, which dispatches on view id.
		btnnewest.setOnClickListener(this);
		seachtwo.setOnClickListener(this);
		btntime.setOnClickListener(this);
		mianfei.setOnClickListener(this);
		allcoursebtn.setOnClickListener(this);
		subgriviewnea.setOnClickListener(this);
	}
	/**
	 * Looks up the views, then shows the dialog and starts the subject fetch and the first
	 * all-courses page in parallel; the two results arrive separately as codes 0 and 1.
	 */
	private void initview() {
		btnnewest = (TextView) setViewview.findViewById(R.id.btnnewest);
		seachtwo = (TextView) setViewview.findViewById(R.id.seachtwo);
		btntime = (TextView) setViewview.findViewById(R.id.btntime);
		mianfei = (TextView) setViewview.findViewById(R.id.mianfei);
		allcoursebtn = (TextView) setViewview .findViewById(R.id.allcoursebtn);
		subgriviewnea =(RelativeLayout) setViewview.findViewById(R.id.subgriviewnea);
		noScrollListView = (NoScrollListView) setViewview.findViewById(R.id.allCourse_List);
		isNetwork=HttpManager.isNetworkAvailable(getActivity());
		Constant.showProgressDialog(progressDialog);
		getSubData();
		addListener();
		newThread(page);

	}
	/**
	 * Each call runs runnable on a fresh thread, so the subjects can be reloaded on pull-down.
	 */
	private void getSubData(){
		new Thread(runnable) {
		}.start();
	}


	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.seachtwo:
				startActivity(new Intent(getActivity(), Activity_Search.class));
				break;
			// Returns to the unfiltered list from page 1, with this button highlighted and the
			// others reset.
			case R.id.allcoursebtn:
				page = 1;
				mark = 1;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
				allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				courseLists.clear(); 
				Constant.showProgressDialog(progressDialog);//进入页面的加载
				newThread(page);
				break;
			case R.id.btnnewest:
				// The three sort buttons differ only in orderString (new, time, free) and in which
				// button is highlighted; all use mark 4 so pull-up pages through the same order.
				orderString= "new";
				page = 1;
				mark = 4;
				//为了下拉刷新
				btnnewest.setBackgroundResource(R.drawable.buttonchoose);
				btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				courseLists.clear(); 
				Constant.showProgressDialog(progressDialog);
				newThread_where(page, orderString);
				break;
			case R.id.btntime:
				orderString = "time";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonchoose);
				btntime.setTextColor(getResources().getColor(R.color.bgWhite));
				courseLists.clear(); 
				Constant.showProgressDialog(progressDialog);
				newThread_where(page, orderString);
				break;
			case R.id.mianfei:
				orderString= "free";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonchoose);
				mianfei.setTextColor(getResources().getColor(R.color.white));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				courseLists.clear(); 
				Constant.showProgressDialog(progressDialog);
				newThread_where(page,orderString);
				break;


			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	String url;
	/**
	 * Builds the sorted-list address from the page and order; "free" uses its own address builder
	 * and every other order uses the general one. The body goes to dataString and is reported as
	 * code 1, or as code 2 when null.
	 */
	public void newThread_where(final int currentPage,final String order) {
		new Thread() {
			@Override
			public void run() {
				if (order.equals("free")) {
					url = Address.getHot_FREE_UrlString(currentPage,order);
				} else {
					url = Address.getHot_UrlString(currentPage,order);
				}
				Log.i("inff",url);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}

		}.start();
	}
	/**
	 * Short toast on the hosting activity.
	 */
	public void showMsg(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 隐藏键盘
	 * 
	 * @param context
	 * @param v
	 */
	public static void collapseSoftInputMethod(Context context, View v) {
		// A null view is ignored; otherwise the keyboard tied to the view's window is hidden.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * Loads one page of courses for a subject id; mark is set by the callers, not here.
	 */
	public void newThread_subjectId(final int currentPage, final int subjectId) {
		// 开启一个子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare(); // 初始化looper
				String url = Address.getCourseIdUrl(currentPage, subjectId);
				dataString = HttpManager.getStringContent(url); // 进行Http访问

				if (dataString != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Lets another screen switch this list by broadcasting "aPageGetData" with an int extra named
	 * data.
	 */
	class MyRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 判断接收广播的类型
				if (intent.getAction().equals("aPageGetData")) {
					// The extra defaults to 1, so a broadcast without it selects the "new" order;
					// 2 selects "time", 0 selects "free", and any other value selects the full
					// list.
					int i = intent.getIntExtra("data", 1);
					if (i == 1) {
						orderString = "new";
						page = 1;
						mark = 4;
						btnnewest
								.setBackgroundResource(R.drawable.buttonchoose);
						btnnewest.setTextColor(getResources().getColor(
								R.color.bgWhite));
						// Unselected buttons here take the lanse colour instead of the viewColor3
						// that onClick uses.
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(
								R.color.lanse));

						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(
								R.color.lanse));
						allcoursebtn
								.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.lanse));
						courseLists.clear();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page, orderString);

					} else if (i == 2) {
						orderString = "time";
						page = 1;
						mark = 4;
						btnnewest
								.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(
								R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(
								R.color.lanse));
						allcoursebtn
								.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonchoose);
						btntime.setTextColor(getResources().getColor(
								R.color.bgWhite));
						courseLists.clear();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page, orderString);

					} else if (i == 0) {
						orderString = "free";
						page = 1;
						mark = 4;
						btnnewest
								.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(
								R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonchoose);
						mianfei.setTextColor(getResources().getColor(
								R.color.white));
						allcoursebtn
								.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(
								R.color.lanse));
						courseLists.clear();
						Constant.showProgressDialog(progressDialog);
						newThread_where(page, orderString);
					} else {
						// Same reset as the all-courses button: page 1, mark 1 and a fresh first
						// page from newThread.
						page = 1;
						mark = 1;
						btnnewest
								.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(
								R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(
								R.color.lanse));
						allcoursebtn
								.setBackgroundResource(R.drawable.buttonchoose);
						allcoursebtn.setTextColor(getResources().getColor(
								R.color.bgWhite));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(
								R.color.lanse));
						courseLists.clear();
						Constant.showProgressDialog(progressDialog);
						newThread(page);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
