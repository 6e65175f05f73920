/*
 * Runs a practice exam session. It reads the chosen subject and exam points from the launching
 * intent, fetches a question set over HTTP, and builds one pager page per recognised question plus
 * a blank page at the end. Single-choice and true/false questions share one fragment type and one
 * running counter, while multi-choice types 2 and 5 share another, and empty answer lists are
 * handed to StaticUtils for the fragments to fill. The pager position kept in index drives the
 * collect, share and answer-sheet actions, and reaching the blank page opens the answer sheet. A
 * broadcast receiver registered in onResume lets other screens move the pager.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.Entity_Exam;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.entivity.Queryquestion_Entity;
import com.talneren.fragment.Fragment_MoreSelection;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 这是开始习题的界面
 * 
 * @用途 这是开始习题的界面
 *
 */
public class Activity_Begin_Exam extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ImageView back_image;
	
	private ViewPager viewPager;
	
	private Chronometer timer_da;
	
	private LinearLayout shouchang_layout,datika_layout,fenxiang_layout;
	/**
	 * The collect button's icon and label are swapped between the collected and uncollected
	 * states, and onClick compares the label text to decide which request to send.
	 */
	private ImageView shouye_imageView;
	
	private TextView shouye_textView;
	private TextView number_one_da;
	
	private TextView zong_number;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Holds one page per loaded question followed by a blank Fragment. It stays null until a load
	 * succeeds, and onClick treats that as "questions not loaded yet".
	 */
	private List<Fragment> fragments;
	
	private List<String> danList ;
	/**
	 * Starts at -1 so that the first single-choice or true/false question gets slot 0 after the
	 * pre-increment in the load loop.
	 */
	private int  danIndex = -1;
	
	private List<String> duoList ;
	/**
	 * Starts at -1 for the same reason as danIndex, counting positions in duoList.
	 */
	private int duoIndex = -1;
	
	/**
	 * Current pager position, set in onPageSelected. It indexes both the question list and
	 * booleanList.
	 */
	private int index = 0;
	
	private List<String> zongList;
	
	/**
	 * Collected flag per page in load order, all false at first. It is read when a page is
	 * selected and updated after collect or cancel replies.
	 */
	private List<Boolean> booleanList;
	
	private BroadCast cast;
	private int qstId;
	private int subjectId;
	private Entity_Exam objExam;
	private int userId;
	private SharedPreferences preferences;
	private List<CheckLevelsEntiviry> listEntivity;
	private int majorId;
	/**
	 * Comma-separated exam point or level ids sent to the server. When built from a level list it
	 * keeps a trailing comma.
	 */
	private String test_Id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin_exam);
		progressDialog = new ProgressDialog(Activity_Begin_Exam.this);
		getParameter();
		initView();
		addClickListenner();
	}
	/**
	 * If the "exam_data" bundle is absent, userId and majorId stay 0 and test_Id stays null, and
	 * initView still sends the request with those values.
	 */
	private void getParameter() {
		Bundle b = getIntent().getBundleExtra("exam_data");//获取类型和考点ID
		if(b != null){
			preferences = getSharedPreferences("userId", Context.MODE_APPEND);
			userId = preferences.getInt("id", 0);
			majorId = b.getInt("SubId");
			// When position is 1, text_Id is a ready-made id string. Otherwise it carries a
			// serialized list of levels that is flattened into test_Id.
			if(b.getInt("position") == 1){
				test_Id = b.getString("text_Id");
			}else {
				listEntivity = (List<CheckLevelsEntiviry>) b.getSerializable("text_Id");
				test_Id = "";
				// A level with exam points contributes each point's id, and a level without points
				// contributes its own level id. For example, level A with points 3 and 4 plus
				// level B with no points and level id 9 gives "3,4,9,".
				for (int i = 0; i < listEntivity.size(); i++) {
					List<ExamPointEntity> examPointList = listEntivity.get(i).getExamPointList();
					if(examPointList.size() != 0){
						for (ExamPointEntity point : examPointList) test_Id += point.getId()+",";
					}else{
						test_Id += listEntivity.get(i).getLevelsId()+",";
					}
				}
			}
		}
		
	}
	/**
	 * Only the back button is wired here. The bottom-bar listeners are attached in initView.
	 */
	private void addClickListenner() {
		back_image.setOnClickListener(this);
	}
	/**
	 * Must run after getParameter, because the request sent here uses userId, majorId and test_Id.
	 */
	private void initView() {
		back_image = (ImageView) findViewById(R.id.back_image);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		number_one_da = (TextView) findViewById(R.id.number_one_da);
		zong_number = (TextView) findViewById(R.id.zong_number);
		viewPager.setOnPageChangeListener(this);
		
		timer_da = (Chronometer) findViewById(R.id.timer_da);
		// The timer starts as soon as the view is set up, whether or not the questions load.
		timer_da.start();
		
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		datika_layout = (LinearLayout) findViewById(R.id.datika_layout);
		fenxiang_layout = (LinearLayout) findViewById(R.id.fenxiang_layout);
		shouye_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		
		shouchang_layout.setOnClickListener(this);
		fenxiang_layout.setOnClickListener(this);
		datika_layout.setOnClickListener(this);
		
		boolean flag = HttpManager.isNetworkAvailable(this);
		// Without a network only a message is shown. fragments then stays null, so every
		// bottom-bar tap is ignored.
		if(!flag){
			ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
		}else{
			Constant.showProgressDialog(progressDialog);
			// Asks the server for 10 questions.
			getExercisesData(10, userId, majorId,test_Id);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps later resumes from registering a second receiver. The receiver
		// handles "position" and "lastPage".
		if(cast == null){
			cast = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("position");
			filter.addAction("lastPage");
			registerReceiver(cast, filter);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//试题每次进入都重新获取,不保存页面状态(最后的空白页没有视图,保存它时support包会崩溃)
	}
	
	
	/**
	 * 用途：  获取试卷数据
	 * @param pointIds 考点ID，用逗号隔开
	 */
	public void getExercisesData(int num,int cusId , int subId,String pointIds) {
		Log.i("lala", Address.getExercise(num, cusId, subId, pointIds));
		AsyncHttpClient client=new AsyncHttpClient();
		// The dialog shown by initView is dismissed in both the success and failure callbacks.
		client.get(Address.getExercise(num, cusId, subId, pointIds), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Constant.exitProgressDialog(progressDialog);
				// An empty body closes the dialog and leaves the pager without an adapter.
				if(responseString != null && !responseString.isEmpty()){
					objExam = JSONObject.parseObject(responseString, Entity_Exam.class);
					if(objExam != null){
						String message = objExam.getMessage();
						boolean success = objExam.isSuccess();
						// A failed reply shows the server's message, and a successful reply with
						// no question list closes the screen.
						if(success){
							if(objExam.getEntity().getQueryQuestionList() != null){
								danList = new ArrayList<String>();
								duoList = new ArrayList<String>();
								zongList = new ArrayList<String>();
								fragments = new ArrayList<Fragment>();
								booleanList = new ArrayList<Boolean>();
								number_one_da.setText("第1题");
								zong_number.setText("(共"+objExam.getEntity().getQueryQuestionList().size()+"题)");
								// Each recognised question adds an empty answer and a false flag,
								// plus a slot in danList or duoList, and questions of other types
								// get no page. For types [1,2,3,5] the counters go dan 0, duo 0,
								// dan 1, duo 1, so each list holds 2 slots and the pager gets 5
								// pages.
								for (int i = 0; i < objExam.getEntity().getQueryQuestionList().size(); i++) {
									
									 int qstType = objExam.getEntity().getQueryQuestionList().get(i).
											getQstType();
									 if(qstType == 1){//单选题
										 zongList.add("");
										 danList.add("");
										 booleanList.add(false);
										 danIndex ++;
										 Fragment_SingleSelection fragment_SingleSelection = new Fragment_SingleSelection(objExam, i,danIndex);
										 fragments.add(fragment_SingleSelection);
									 }else if(qstType == 2){
										 zongList.add("");
										 duoList.add("");
										 booleanList.add(false);
										 duoIndex ++;
										 Fragment_MoreSelection fragment_MoreSelection = new Fragment_MoreSelection(objExam, i,duoIndex);
										 fragments.add(fragment_MoreSelection);
									 }else if(qstType == 3){//判断题
										 zongList.add("");
										 danList.add("");
										 booleanList.add(false);
										 danIndex ++;
										 Fragment_SingleSelection fragment_SingleSelection = new Fragment_SingleSelection(objExam, i,danIndex);
										 fragments.add(fragment_SingleSelection);
									 }else if(qstType == 5){
										 //多选题
										 zongList.add("");
										 duoList.add("");
										 booleanList.add(false);
										 duoIndex ++;
										 Fragment_MoreSelection fragment_MoreSelection = new Fragment_MoreSelection(objExam, i,duoIndex);
										 fragments.add(fragment_MoreSelection);
									 }
								}
								// This blank page has no content. Selecting it opens the answer
								// sheet in onPageSelected.
								fragments.add(new Fragment());
								StaticUtils.setDanList(danList);
								StaticUtils.setDuoList(duoList);
								StaticUtils.setZongList(zongList);
								// The limit equals the page count, so every question fragment
								// stays alive while the user swipes.
								viewPager.setOffscreenPageLimit(fragments.size());
								viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
							}else{
								finish();
							}
						}else{
							ShowUtils.showMsg(Activity_Begin_Exam.this, message);
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Begin_Exam.this, "获取数据失败");
			}
		});
	
	}
	@Override
	public void onClick(View v) {
		// Until questions are loaded, only the back button responds.
		if(fragments == null && v.getId() != R.id.back_image){//试题还没有加载
			return;
		}
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;
		case R.id.shouchang_layout:
			// The size check keeps the trailing blank page from indexing past the question list.
			if(index < objExam.getEntity().getQueryQuestionList().size()){
				qstId = objExam.getEntity().getQueryQuestionList().get(index).getId();
				subjectId = objExam.getEntity().getQueryQuestionList().get(index).getSubjectId();
				if(shouye_textView.getText().toString().equals("收藏")){
					//收藏
					getCollectTopic(userId,qstId,subjectId);
				}else if(shouye_textView.getText().toString().equals("取消收藏")){
					//取消收藏
					removeCollect(userId, qstId);
				}
				
			}
			break;
		case R.id.datika_layout:
			// Opening the answer sheet from this button passes isAnswer true, while reaching the
			// last page passes false.
			Intent intent = new Intent(this, Activity_Answer_Sheet.class);
			intent.putExtra("entity", objExam);
			intent.putExtra("isAnswer", true);
			startActivity(intent);
			break;
		case R.id.fenxiang_layout:
			// Sharing is refused without a network, before any question data is read.
			boolean flags = HttpManager.isNetworkAvailable(this);
			if(!flags){
				Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(index < objExam.getEntity().getQueryQuestionList().size()){
				showShare();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the request from the userId and qstId fields, which onClick sets just before calling
	 * this method. On success it restores the uncollected icon and clears the flag for the current
	 * page.
	 */
	private void removeCollect(int cusId, int questionId) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.getCancelCollectUrl(userId, qstId), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The reply is parsed with org.json, and a malformed body shows a generic
					// error message instead of a server message.
					org.json.JSONObject object = new org.json.JSONObject(responseString);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if(success){
						shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
						shouye_textView.setText("收藏");
						ShowUtils.showMsg(Activity_Begin_Exam.this, "取消成功");
						booleanList.set(index, false);
					}else{
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_Begin_Exam.this, "获取数据异常,请稍后再试！");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				
			}
		});
	}
	/**
	 * Sends the collect request. On a reply whose success is true, it switches the button to its
	 * cancel state and marks the current page as collected.
	 */
	private void getCollectTopic(int cusId, int qstId, int subjectId) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.getTestCollectUrl(cusId, qstId, subjectId), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(responseString != null && !responseString.isEmpty()){
					// This reply is parsed with fastjson, unlike the cancel reply. An empty body
					// changes nothing.
					JSONObject object = JSONObject.parseObject(responseString);
					Boolean success = object.getBoolean("success");
					object.getString("message");
					if(success){
						ShowUtils.showMsg(Activity_Begin_Exam.this, "收藏成功");
						shouye_textView.setText("取消收藏");
						shouye_imageView.setBackgroundResource(R.drawable.yicollect);
						booleanList.set(index, true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
		
	}
	/**
	 * Builds a share sheet for the question at index. Its title is the point name, and the link is
	 * Address.SHARD followed by the question id, reused as the title link, text suffix, url, site
	 * and site url.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(objExam.getEntity().getQueryQuestionList().get(index).getPointName());
		// titleUrl跳转链接
		oks.setTitleUrl(Address.SHARD+
						objExam.getEntity().getQueryQuestionList().get(index).getId());
		// text是分享文本
		oks.setText(objExam.getEntity().getQueryQuestionList().get(index).getPointName()+"\n"+Address.SHARD+
				objExam.getEntity().getQueryQuestionList().get(index).getId());
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url链接
		oks.setUrl(Address.SHARD+
				objExam.getEntity().getQueryQuestionList().get(index).getId());
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site
		oks.setSite(Address.SHARD+
				objExam.getEntity().getQueryQuestionList().get(index).getId());
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Address.SHARD+
				objExam.getEntity().getQueryQuestionList().get(index).getId());

		// 启动分享GUI
		oks.show(this);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Records the position first so the later collect, share and answer-sheet actions use the
		// page now shown.
		index = position;
		// The last page is the blank one, so landing on it opens the answer sheet. Any other page
		// refreshes the collect button from booleanList.
		if(index == fragments.size()-1){
			//该跳转答题卡了
			Intent intent = new Intent(this, Activity_Answer_Sheet.class);
			intent.putExtra("entity", objExam);
			intent.putExtra("isAnswer", false);
			startActivity(intent);
		}else {
			
			if(booleanList.get(index)){
				shouye_textView.setText("取消收藏");
				shouye_imageView.setBackgroundResource(R.drawable.yicollect);
				
			}else {
				shouye_textView.setText("收藏");
				shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
			}
		}
		// The header is 1-based, so position 0 shows 第1题. On the blank page it shows one more than
		// the question count.
		number_one_da.setText("第"+(position+1)+"题");
	}
	
	/**
	 * Lets other screens steer the pager. With 10 questions there are 11 pages, so "lastPage"
	 * jumps to item 9, the last real question, and "position" jumps to the sent index, defaulting
	 * to 0.
	 */
	class BroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("lastPage".equals(action)){
				viewPager.setCurrentItem(fragments.size()-2);
			}else if("position".equals(action)){
				int position = intent.getIntExtra("position", 0);
				viewPager.setCurrentItem(position);
			}
		}
	}
	 /**
	  * Serves pages straight from the given list, so the count includes the trailing blank page.
	  */
	 class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> myFragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			myFragments = fragments;
		}
		
		@Override
		public Fragment getItem(int position) {
			return myFragments.get(position);
		}
		@Override
		public int getCount() {
			return myFragments.size();
		}
	}
}
