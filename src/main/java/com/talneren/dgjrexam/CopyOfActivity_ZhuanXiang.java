/*
 * Loads one exam paper's answered questions with their analysis, shows each question as a page in
 * a ViewPager, and lets the user favourite or unfavourite the current question, open its analysis,
 * or open the paper's report. onCreate reads the paper id, subject id and stored user id, then
 * initView sets up views and empty holders, addVolleyData fetches the paper, and addListener wires
 * the pager and buttons. Pages are built only after a successful response, from qList. collect
 * holds one favourite flag per question in qList order, and examIndex, the selected page, indexes
 * both lists for the buttons and the favourite requests.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfActivity_ZhuanXiang extends FragmentActivity implements View.OnClickListener {

	private ImageView back_imageViewcopy;
	private TextView ti_numbercopy;
	private TextView zong_ti_numbercopy;
	private TextView shouye_textViewcopy;
	private LinearLayout shouchang_layoutcopy;
	private LinearLayout parse_layoutcopy;
	private LinearLayout baogao_layoutcopy;
	private ViewPager lookparse_pagercopy;
	private List<Fragment> fragmentList;
	/**
	 * Number of questions in the loaded paper, which is also the number of pager pages.
	 */
	private int examFragment;
	/**
	 * Index of the selected page; it stays 0 until onPageSelected fires.
	 */
	private int examIndex;
	private ImageView shouye_imageViewcopy;
	private TextView name_login_current_titlecopy;
	private ProgressDialog progressDialog;
	private List<QstMiddleEntity> qList;
	private PaperEntity paperEntity;
	private LookParserEntity lookParserEntity;
	private PaperRecordEntity paperRecordEntity;
	private String id;
	private int subId;
	private int userId;
	/**
	 * One flag per parsed question, in the same order as qList; true when the server gave a
	 * favoritesId above 0, and flipped by addCollect and removeCollect.
	 */
	private List<Boolean> collect=new ArrayList<Boolean>();
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofactivity_lookparse);
		// 获取id
		intent = getIntent();
		id = intent.getStringExtra("id");
		// subId defaults to 0 when the caller sent no subject id.
		subId = intent.getIntExtra("subId", 0);
		// 获取用户id
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		// Reads the user id from the "userId" preferences under key "id", using 10001 when nothing
		// is stored.
		userId = sp.getInt("id", 10001);
		initView();
		// 网络请求数据
		addVolleyData();
		addListener();
	}

	/**
	 * Because super.onSaveInstanceState is not called, the fragment manager's state is not written
	 * to outState, so a recreated screen starts empty and fetches the paper again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 试题每次进入都重新获取,不保存页面状态
	}

	private void initView() {
		back_imageViewcopy = (ImageView) findViewById(R.id.back_imageViewcopy);
		ti_numbercopy = (TextView) findViewById(R.id.ti_numbercopy);
		zong_ti_numbercopy = (TextView) findViewById(R.id.zong_ti_numbercopy);
		shouchang_layoutcopy = (LinearLayout) findViewById(R.id.shouchang_layoutcopy);
		parse_layoutcopy = (LinearLayout) findViewById(R.id.parse_layoutcopy);
		baogao_layoutcopy = (LinearLayout) findViewById(R.id.baogao_layoutcopy);
		lookparse_pagercopy = (ViewPager) findViewById(R.id.lookparse_pagercopy);
		shouye_textViewcopy = (TextView) findViewById(R.id.shouye_textViewcopy);
		shouye_imageViewcopy = (ImageView) findViewById(R.id.shouye_imageViewcopy);
		name_login_current_titlecopy = (TextView) findViewById(R.id.name_login_current_titlecopy);
		// 加载对话框
		progressDialog = new ProgressDialog(this);
		// The dialog stays up until a response callback dismisses it.
		Constant.showProgressDialog(progressDialog);
		fragmentList = new ArrayList<Fragment>();
		paperEntity = new PaperEntity();
		lookParserEntity = new LookParserEntity();
		paperRecordEntity = new PaperRecordEntity();
		qList = new ArrayList<QstMiddleEntity>();
	}

	/**
	 * 添加fragment的布局
	 */
	private void addFragmentList() {
		int i = 0;
		// Builds one Exam_Fragment per question; each gets the whole qList and its own index.
		for (; i < examFragment; i++) {
			Exam_Fragment exam_Fragment = new Exam_Fragment(qList,i);
			fragmentList.add(exam_Fragment);
		}
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		lookparse_pagercopy.setAdapter(adapter);
		zong_ti_numbercopy.setText("共" + examFragment + "题");
		// The examFragment > 0 check keeps collect.get(0) from throwing on a paper with no
		// questions; if the first question has favoritesId 5, the button starts as 取消收藏.
		if (examFragment > 0 && collect.get(0)) {// 第一题不经过onPageSelected
			shouye_imageViewcopy.setBackgroundResource(R.drawable.yicollect);
			shouye_textViewcopy.setText("取消收藏");
		}
	}

	private void addListener() {
		lookparse_pagercopy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				lookparse_pagercopy.setCurrentItem(position);
				ti_numbercopy.setText("第" + (position + 1) + "题");
				examIndex=position;
				// Page index and collect index match because both lists were filled in the same
				// loop, question by question.
				if(collect.get(examIndex)){
					shouye_imageViewcopy.setBackgroundResource(R.drawable.yicollect);
					shouye_textViewcopy.setText("取消收藏");
				}else{
					shouye_imageViewcopy.setBackgroundResource(R.drawable.one_shouchang);
					shouye_textViewcopy.setText("收藏");
				}
				
			}
		});

		shouchang_layoutcopy.setOnClickListener(this);
		parse_layoutcopy.setOnClickListener(this);
		baogao_layoutcopy.setOnClickListener(this);
		back_imageViewcopy.setOnClickListener(this);
	}

	// viewpager的适配器
	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {

			// Returns the fragments prebuilt in addFragmentList; the page count follows
			// fragmentList's size.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {

			return fragmentList.size();
		}
	}

	/**
	 * AsyncHttpClient获取数据
	 */
	private void addVolleyData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// GET request whose URL is built from the paper id, user id and subject id; the response
		// handlers run on the main thread and update views directly.
		client.get(Address.getLookParserUrl(id, userId, subId),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String jsone) {

						try {
							JSONObject jsonObject = new JSONObject(jsone);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success) {

								// A message of the text "null" marks a paper with no record:
								// entity then holds plain text, which is shown as the title and as
								// a toast, and no pages are built.
								if (message.equals("null")) {
									String string = jsonObject
											.getString("entity");
									name_login_current_titlecopy
											.setText(string);
									ShowUtils
											.showMsg(getApplicationContext(), string);
									Constant
											.exitProgressDialog(progressDialog);
									return;
								}

								JSONObject jsonobject2 = jsonObject
										.getJSONObject("entity");
								JSONObject paper = jsonobject2
										.getJSONObject("paper");
								// 得到paper
								paperEntity.setId(paper.getString("id"));
								paperEntity.setSubjectId(paper
										.getInt("subjectId"));
								paperEntity.setName(paper.getString("name"));

								lookParserEntity.setPaper(paperEntity);
								JSONObject paperRecord = jsonobject2
										.getJSONObject("paperRecord");
								paperRecordEntity.setId(paperRecord
										.getString("id"));
								paperRecordEntity.setSubjectId(paperRecord
										.getInt("subjectId"));
								paperRecordEntity.setPaperName(paperRecord
										.getString("paperName"));
								lookParserEntity
										.setPaperRecord(paperRecordEntity);
								// A new list replaces qList before parsing; the fragments created
								// afterwards in addFragmentList receive this new list.
								qList = new ArrayList<QstMiddleEntity>();
								JSONArray jsonArray2 = jsonobject2
										.getJSONArray("queryQuestionList");
								for (int i = 0; i < jsonArray2.length(); i++) {
									QstMiddleEntity qEntity = new QstMiddleEntity();
									JSONObject j = jsonArray2.getJSONObject(i);
									qEntity.setId(j.getString("id"));
									qEntity.setQstType(j.getInt("qstType"));
									qEntity.setQstContent(j
											.getString("qstContent"));
									// favoritesId may be absent, so the raw JSON text is searched
									// for the key; a missing key records 0 and a false flag, and a
									// value of 3 records 3 and true.
									if (j.toString().contains("favoritesId")) {
										qEntity.setFavoritesId(j
												.getInt("favoritesId"));
										if (j.getInt("favoritesId") > 0) {
											collect.add(true);
										} else {
											collect.add(false);
										}
									} else {
										qEntity.setFavoritesId(0);
										collect.add(false);
									}

									qEntity.setIsAsr(j.getString("isAsr"));
									qEntity.setUserAnswer(j
											.getString("userAnswer"));
									qEntity.setQstAnalyze(j
											.getString("qstAnalyze"));
									qEntity.setStatus(j.getInt("status"));
									qEntity.setQstRecordstatus(j
											.getInt("qstRecordstatus"));
									List<OptionsEntity> oList = new ArrayList<OptionsEntity>();
									JSONArray array = j
											.getJSONArray("options");
									for (int m = 0; m < array.length(); m++) {
										OptionsEntity oEntity = new OptionsEntity();
										JSONObject object = array
												.getJSONObject(m);
										oEntity.setOptContent(object
												.getString("optContent"));
										oEntity.setOptOrder(object
												.getString("optOrder"));
										oEntity.setQstType(object
												.getInt("qstType"));
										oList.add(oEntity);
									}
									qEntity.setOptionList(oList);
									qList.add(qEntity);
								}

								// examFragment must be set before addFragmentList, which loops and
								// sets the total from it.
								examFragment = qList.size();
								addFragmentList();
							} else {
								// 获取数据错误的时候返回
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a parsed paper, a failure message or a JSONException; the
						// "null" message branch returns early after closing the dialog itself.
						Constant.exitProgressDialog(progressDialog);

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Until questions load, only the back button responds, so the other cases never call
		// qList.get(examIndex) on an empty list.
		if (qList.isEmpty() && v.getId() != R.id.back_imageViewcopy) {// 试题还没有加载
			return;
		}
		switch (v.getId()) {
		case R.id.back_imageViewcopy:
			// 退出的时候关闭界面
			finish();
			break;
		case R.id.shouchang_layoutcopy:
			// 收藏
			int QstId = Integer.valueOf(qList.get(examIndex).getId());
			boolean available = HttpManager
					.isNetworkAvailable(this);
			if (available) {
				// A new dialog replaces the field, and the request callbacks dismiss whichever
				// dialog the field then holds.
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				// The button's current label picks the action: "收藏" adds a favourite and "取消收藏"
				// removes it.
				if (shouye_textViewcopy.getText().toString()
						.equals("收藏")) {
					addCollect(userId, QstId, subId);
				} else if (shouye_textViewcopy.getText().toString()
						.equals("取消收藏")) {
					removeCollect(userId, QstId);
				}
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.parse_layoutcopy:
			// 解析
			// 传值到查看解析界面
			Intent intent_parse = new Intent();
			intent_parse.setClass(this, Activity_ParseJilu.class);
			// 用户答案
			intent_parse.putExtra("用户答案",
					qList.get(examIndex).getUserAnswer());
			// Logs the user's answer under tag "yonghu" before the analysis screen opens.
			Log.i("yonghu",qList.get(examIndex).getUserAnswer()+"用户答案");
			// 正确答案
			intent_parse.putExtra("正确答案",
					qList.get(examIndex).getIsAsr());
			// webView解析
			intent_parse.putExtra("webView",
					qList.get(examIndex).getQstAnalyze());
			// The analysis screen also receives the question's index in the paper.
			intent_parse.putExtra("position", examIndex);
			startActivity(intent_parse);
			break;
		case R.id.baogao_layoutcopy:
			// 报告
			Intent baogao = new Intent(this, Activity_Check_Report.class);
			// The report is opened with the paper record's id and subject id, plus the flag "a".
			baogao.putExtra("id", lookParserEntity.getPaperRecord().getId());
			baogao.putExtra("subId", lookParserEntity.getPaperRecord()
					.getSubjectId());
			baogao.putExtra("flag", "a");
			startActivity(baogao);
			break;
		}

	}

	/**
	 * 删除收藏
	 * 
	 * @param userId
	 * @param QstId
	 */
	private void removeCollect(int userId, int QstId) {
		// Without a method argument this Volley constructor sends a GET request.
		StringRequest stringRequest = new StringRequest(
				Address.getCancelCollectUrl(userId, QstId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							// On success the flag at examIndex becomes false and the button
							// returns to 收藏; the server's message is shown in every branch.
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, false);
								shouye_imageViewcopy.setBackgroundResource(R.drawable.one_shouchang);
								shouye_textViewcopy.setText("收藏");
								ShowUtils.showMsg(getApplicationContext(), message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure leaves the flag and button as they were and only closes
						// the dialog.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"取消收藏失败,请检查网络");

					}
				});
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}

	/**
	 * 收藏试题
	 * 
	 * @param userId
	 * @param QstId
	 * @param subId
	 */
	private void addCollect(int userId, int QstId, int subId) {
		// Same flow as removeCollect, but the URL also carries subId, and success sets the flag to
		// true and the button label to 取消收藏.
		StringRequest stringRequest = new StringRequest(Address
				.getTestCollectUrl(userId, QstId, subId),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, true);
								shouye_imageViewcopy.setBackgroundResource(R.drawable.yicollect);
								shouye_textViewcopy.setText("取消收藏");
								ShowUtils.showMsg(getApplicationContext(), message);

							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),	"收藏失败,请检查网络");

					}
				});
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}



}
