/*
 * Shows a finished exam paper question by question, with each question's options, correct answer,
 * the user's result, the analysis and its favourite state. onCreate reads the paper id and subject
 * id from the Intent and the user id from preferences, then addVolleyData fetches the paper and
 * parses it into lookParserEntity. The sections are a list of PaperMiddleEntity, each holding
 * questions. The fields type (section position) and index (question position within that section)
 * select the current question, and ti is its 1-based number across all sections. The Next and
 * Previous buttons move that cursor and install a new MyAdapter, whose getView fills both the
 * option rows and the activity-wide answer, analysis and favourite views. The favourite button
 * sends add or cancel requests that flip the current question's favoritesId and its label.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperMiddleEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable control uses this activity as its listener, so onClick tells them apart by view
 * id.
 */
public class Activity_LookParser extends Activity implements View.OnClickListener {
	private ImageView back_imageView;// 返回
	private TextView ti_number;// 当前是第几题
	private TextView zong_ti_number;// 共多少题
	private View upward_icon, downward_icon;// 上下图片
	private NoScrollListView listView;// 选项listView
	private MyAdapter adapter;// 适配器
	private LookParserEntity lookParserEntity;// 试卷解析
	private PaperEntity paperEntity;// 试卷
	private PaperMiddleEntity middleEntity;// 试卷中间类
	private PaperRecordEntity paperRecordEntity;// 试卷记录
	/**
	 * The four views above are not part of the option rows; MyAdapter.getView rewrites them for
	 * whichever question its adapter holds.
	 */
	private TextView add_biji, right_jieguo, result; private WebView look_parse;// 笔记, 正确结果, 个人结果, 解析
	private List<PaperMiddleEntity> middleList;// 试卷中间类list
	private LinearLayout shouchang_layout, baogao_layout;// 收藏,报告
	private ImageView collect_imageView;
	private TextView collect_textView;
	/**
	 * index is the question position inside section type, and ti is the 1-based overall number
	 * shown to the user. zong is the total question count and stays 0 until the paper has loaded,
	 * which onClick uses as its loaded flag.
	 */
	private int index = 0, subId, type = 0, userId, ti = 1, zong;
	private String id;
	private Intent intent;
	/**
	 * Option letters by row position; an option row can be labelled only while its position is
	 * below the 26 entries here.
	 */
	private String[] number;
	private TextView text_danxuan;
	private ProgressDialog progressDialog;
	private TextView name_login_current_title;

	/**
	 * Reads the launch extras and the stored user id, wires the views, and starts the load only
	 * when a network is available; otherwise zong stays 0 and every button except back does
	 * nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookparse);
		intent = getIntent();
		id = intent.getStringExtra("id");// 获取id

		subId = intent.getIntExtra("subId", 0);
		// If no user id was saved under "id", the fixed default in the second argument is used.
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = preferences.getInt("id", 10001);

		// initView must run before addListener, which registers this activity on the views it
		// looks up.
		initView();
		addListener();
		boolean network = HttpManager.isNetworkAvailable(Activity_LookParser.this);
		if (network) {
			progressDialog = new ProgressDialog(Activity_LookParser.this);
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id, userId, subId);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
		}
	}

	/**
	 * Looks up the views and creates the empty entity holders that the response handler fills in
	 * place.
	 */
	private void initView() {
		back_imageView = (ImageView) findViewById(R.id.back_imageView);
		ti_number = (TextView) findViewById(R.id.ti_number);
		zong_ti_number = (TextView) findViewById(R.id.zong_ti_number);

		lookParserEntity = new LookParserEntity();
		listView = (NoScrollListView) findViewById(R.id.listView);
		paperEntity = new PaperEntity();
		add_biji = (TextView) findViewById(R.id.add_biji);
		paperRecordEntity = new PaperRecordEntity();
		right_jieguo = (TextView) findViewById(R.id.right_jieguo);
		result = (TextView) findViewById(R.id.result);
		look_parse = (WebView) findViewById(R.id.look_parse);
		collect_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		collect_textView = (TextView) findViewById(R.id.shouye_textView);
		middleList = new ArrayList<PaperMiddleEntity>();
		number = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		upward_icon = (View) findViewById(R.id.upward_icon);
		downward_icon = (View) findViewById(R.id.downward_icon);
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		baogao_layout = (LinearLayout) findViewById(R.id.baogao_layout);
		name_login_current_title = (TextView) findViewById(R.id.name_login_current_title);
	}

	/**
	 * The favourite, report, note, back and arrow controls all route into onClick.
	 */
	private void addListener() {
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id; every question-specific branch reads the current
	 * question through type and index.
	 */
	@Override
	public void onClick(View v) {
		// Until addVolleyData has counted the questions, type and index point at nothing, so every
		// control except back is ignored.
		if (zong == 0 && v.getId() != R.id.back_imageView) {// 试题还没有加载
			return;
		}
		switch (v.getId()) {
		case R.id.back_imageView:// 返回
			finish();
			break;
		case R.id.shouchang_layout:// 收藏
			// Uses the current question's qstId, the shared question id used by the favourite
			// endpoints, rather than its record id.
			int qstId = lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index).getQstId();
			boolean network = HttpManager.isNetworkAvailable(Activity_LookParser.this);
			if (network) {
				progressDialog = new ProgressDialog(Activity_LookParser.this);
				Constant.showProgressDialog(progressDialog);
				// The label text doubles as the favourite state: getCollect and the two request
				// callbacks set it, and this branch picks add or cancel by comparing it.
				if (collect_textView.getText().toString().equals("收藏")) {
					addCollect(userId, qstId, subId);
				} else if (collect_textView.getText().toString().equals("取消收藏")) {
					removeCollect(userId, qstId);
				}
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;

		// Steps back one question, moving into the previous section when the cursor passes the
		// start of the current one.
		case R.id.upward_icon:// 上一题
			// On the first question nothing moves; only the up arrow's background is reset.
			if (ti == 1) {
				upward_icon.setBackgroundResource(R.drawable.upward);
			} else {
				downward_icon.setBackgroundResource(R.drawable.downward);
				// index is never below 0 here, so it always drops by one. A value of -1 means the
				// previous section's last question is needed.
				if (index >= 0) {
					index--;
				}
				ti--;
				ti_number.setText("第" + ti + "题");
				// Trace with section sizes [3,2]: from type 1, index 0, ti 4, index becomes -1 and
				// ti becomes 3. type then becomes 0 and index becomes 3-1=2, the last question of
				// section 0.
				if (index < 0) {
					type--;
					PaperMiddleEntity cateEntity = lookParserEntity.getPaperMiddleList().get(type);
					List<QstMiddleEntity> qstMiddleList = cateEntity.getQstMiddleList();
					index = qstMiddleList.size();
					index--;
					adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index));
					listView.setAdapter(adapter);
					break;
				}

				adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index));
				listView.setAdapter(adapter);

			}
			break;
		// Steps forward one question, rolling over into the next section at the end of the current
		// one.
		case R.id.downward_icon:// 下一题
			// ti equals zong only on the last question overall, so type can be advanced below
			// without running past the last section.
			if (ti == zong) {
				ShowUtils.showMsg(getApplicationContext(), "已经是最后一题了");
			} else {
				upward_icon.setBackgroundResource(R.drawable.selected_downward);
				index++;
				ti++;
				ti_number.setText("第" + ti + "题");
				// Trace with section sizes [3,2]: from type 0, index 2, ti 3, index becomes 3 and
				// ti becomes 4. The size 3 equals index, so the cursor moves to type 1, index 0.
				int size = lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().size();
				if (size == index) {
					index = 0;
					type++;
					adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index));
					listView.setAdapter(adapter);
					break;
				}
				adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index));
				listView.setAdapter(adapter);
			}
			break;

		// Opens the feedback screen for the current question with flag 1, showing its record id in
		// a toast first.
		case R.id.add_biji:// 题记录
			// This is the question's string record id, not the numeric qstId used for favourites.
			String id = lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index).getId();
			ShowUtils.showMsg(getApplicationContext(), id + "");
			Intent intent = new Intent(this, Activity_Feedback.class);
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", id);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		// The report entry only shows a toast.
		case R.id.baogao_layout:// 报告
			ShowUtils.showMsg(getApplicationContext(), "点击了报告");
			break;

		default:
			break;
		}
	}

	// 取消收藏
	private void removeCollect(int userId, int qstId) {
		// Sends the cancel-favourite request for this user and question. On success it resets the
		// current question's favoritesId to 0 and its label, so a later re-render through
		// getCollect agrees with the new state.
		StringRequest request = new StringRequest(Address.getCancelCollectUrl(userId, qstId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					// The progress dialog is dismissed on every outcome: success, server refusal,
					// bad JSON and network error.
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						// Updates the question at the cursor when the response arrives, so a
						// navigation in between would change a different question than the one the
						// request was sent for.
						lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index).setFavoritesId(0);
						collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
						collect_textView.setText("收藏");
						ShowUtils.showMsg(getApplicationContext(), message);
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		// Each call builds a new Volley queue for this single request.
		Volley.newRequestQueue(this).add(request);
	}

	// 添加收藏
	private void addCollect(int curId, int qstId, int subId) {
		// Sends the add-favourite request; it mirrors removeCollect, except that on success it
		// stores a non-zero favoritesId and switches the label to cancel.
		StringRequest request = new StringRequest(Address.getTestCollectUrl(curId, qstId, subId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index).setFavoritesId(1);// 非0即已收藏
						collect_imageView.setBackgroundResource(R.drawable.yicollect);
						collect_textView.setText("取消收藏");

						ShowUtils.showMsg(getApplicationContext(), message);
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Fetches and parses the whole paper. The response must have a success flag and message, and
	 * an entity holding the paper, the paper record and paperMiddleList. Any missing key throws a
	 * JSONException, which is reported in a toast.
	 */
	private void addVolleyData(String id, int userId, int subId) {
		Log.i("aaa", Address.getLookParserUrl(id, userId, subId));
		StringRequest request = new StringRequest(Address.getLookParserUrl(id, userId, subId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject entity = new JSONObject(response);
					String message = entity.getString("message");
					boolean success = entity.getBoolean("success");
					// On a refusal only the server message is shown and the sections stay empty,
					// so the display block below is skipped.
					if (success) {
						JSONObject entityObject = entity.getJSONObject("entity");
						// 试卷
						JSONObject paperObject = entityObject.getJSONObject("paper");
						paperEntity.setId(paperObject.getString("id"));
						paperEntity.setSubjectId(paperObject.getInt("subjectId"));
						paperEntity.setName(paperObject.getString("name"));
						lookParserEntity.setPaper(paperEntity);

						// 试卷记录
						JSONObject paperRecord = entityObject.getJSONObject("paperRecord");
						paperRecordEntity.setId(paperRecord.getString("id"));
						paperRecordEntity.setSubjectId(paperRecord.getInt("subjectId"));
						paperRecordEntity.setPaperName(paperRecord.getString("paperName"));
						lookParserEntity.setPaperRecord(paperRecordEntity);
						// 试卷中间类
						JSONArray paperArray = entityObject.getJSONArray("paperMiddleList");
						// Sections are appended to the shared middleList in response order, and
						// that order is the navigation order used by onClick.
						for (int i = 0; i < paperArray.length(); i++) {
							JSONObject middleObject = paperArray.getJSONObject(i);
							// This local type shadows the field that holds the current section
							// position; the field itself is not changed while parsing.
							int type = middleObject.getInt("type");
							// Only section types 1, 2, 3 and 5 are kept. Sections of any other
							// type are dropped entirely, so they count neither in zong nor in
							// navigation.
							if (type == 1 || type == 2 || type == 3 || type == 5) {
								middleEntity = new PaperMiddleEntity();
								middleEntity.setId(middleObject.getString("id"));
								middleEntity.setPaperId(middleObject.getInt("paperId"));
								Log.i("aaa", middleObject.getInt("type") + "..");
								middleEntity.setType(middleObject.getInt("type"));
								middleEntity.setNum(middleObject.getInt("num"));
								// 试卷中间类中的试题
								List<QstMiddleEntity> qList = new ArrayList<QstMiddleEntity>();
								JSONArray jsonArray = middleObject.getJSONArray("qstMiddleList");
								for (int j = 0; j < jsonArray.length(); j++) {
									QstMiddleEntity qEntity = new QstMiddleEntity();
									JSONObject qObject = jsonArray.getJSONObject(j);
									qEntity.setId(qObject.getString("id"));
									qEntity.setQstId(qObject.getInt("qstId"));
									qEntity.setQstType(qObject.getInt("qstType"));
									qEntity.setQstContent(qObject.getString("qstContent"));
									// The check is a substring search over the serialized
									// question. When no favoritesId is found the question is
									// treated as not collected, which is 0 in the getCollect
									// convention.
									if (qObject.toString().contains("favoritesId")) {
										qEntity.setFavoritesId(qObject.getInt("favoritesId"));
									} else {
										qEntity.setFavoritesId(0);
									}

									qEntity.setIsAsr(qObject.getString("isAsr"));
									qEntity.setUserAnswer(qObject.getString("userAnswer"));
									qEntity.setQstAnalyze(qObject.getString("qstAnalyze"));
									qEntity.setStatus(qObject.getInt("status"));
									// 试题选项
									List<OptionsEntity> oList = new ArrayList<OptionsEntity>();
									JSONArray array = qObject.getJSONArray("optionList");
									for (int k = 0; k < array.length(); k++) {
										OptionsEntity oEntity = new OptionsEntity();
										JSONObject object = array.getJSONObject(k);
										oEntity.setOptContent(object.getString("optContent"));
										oEntity.setOptAnswer(object.getString("optAnswer"));
										oEntity.setOptOrder(object.getString("optOrder"));
										oEntity.setQstType(object.getInt("qstType"));
										oList.add(oEntity);
									}
									qEntity.setOptionList(oList);
									qList.add(qEntity);
								}
								middleEntity.setQstMiddleList(qList);
								middleList.add(middleEntity);
							}
						}

						// The list is attached even if every section was filtered out; the size
						// check below then keeps the screen unpopulated.
						lookParserEntity.setPaperMiddleList(middleList);

					} else {
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
				// The dialog closes after parsing whether it succeeded or not, and before the
				// views are filled.
				Constant.exitProgressDialog(progressDialog);
				// The screen is filled only when at least one section was kept.
				if (lookParserEntity.getPaperMiddleList() != null && lookParserEntity.getPaperMiddleList().size() != 0) {
					name_login_current_title.setText(lookParserEntity.getPaper().getName());
					zong = 0;
					// The total sums the question counts of all kept sections; for sizes [3,2]
					// zong is 5. A non-zero total is what unlocks the navigation and favourite
					// buttons in onClick.
					for (PaperMiddleEntity m : lookParserEntity.getPaperMiddleList()) zong += m.getQstMiddleList().size();
					zong_ti_number.setText("(共" + zong + "题)");

					ti_number.setText("第" + ti + "题");
					// Both type and index are still 0 here, so the first question of the first
					// section is shown.
					adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(type).getQstMiddleList().get(index));
					listView.setAdapter(adapter);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Lists the options of one question; a new instance is created for every question change
	 * rather than calling setData.
	 */
	class MyAdapter extends BaseAdapter {
		private QstMiddleEntity qstMiddleEntity;

		public MyAdapter(QstMiddleEntity lookParser) {
			this.qstMiddleEntity = lookParser;
		}

		/**
		 * Replaces the question without notifying the list view, so the rows do not refresh by
		 * themselves.
		 */
		public void setData(QstMiddleEntity lookParser) {
			this.qstMiddleEntity = lookParser;
		}

		@Override
		public int getCount() {
			// One row per option of the held question.
			return qstMiddleEntity.getOptionList().size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are just the row positions; the rows read their data straight from
			// qstMiddleEntity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Besides the row, each call rewrites the shared question text, answer, result, analysis
		 * and favourite views. A question with no options therefore leaves those views showing the
		 * previous question.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
				holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position 0 gets "A", position 1 gets "B", and so on, matching the letters that the
			// isAsr checks below compare against.
			holder.current_text.setText(number[position]);
			// Option content is HTML, so it is rendered in a WebView rather than a TextView.
			holder.current_content.loadDataWithBaseURL(null, qstMiddleEntity.getOptionList().get(position).getOptContent(), "text/html", "utf-8", null);
			// 单选题
			if (qstMiddleEntity.getQstType() == 1) {
				// Every row starts unmarked; only a row whose letter appears in isAsr gets the
				// selected background below.
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				String qstContent = qstMiddleEntity.getQstContent();
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(单选题)" + qstContent);
				// The orange span covers characters 0 to 5, which is exactly the five characters
				// of the "(单选题)" prefix.
				stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(stringBuilder);
				// For single-choice questions the whole answer must equal one letter. For example,
				// "B" marks position 1, while an answer such as "E" matches none of the four
				// checks and marks no row.
				String isAsr = qstMiddleEntity.getIsAsr();
				if (isAsr.equals("A")) {
					if (position == 0)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("B")) {
					if (position == 1)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("C")) {
					if (position == 2)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("D")) {
					if (position == 3)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				// The raw answer string is shown as the correct answer.
				right_jieguo.setText(isAsr);
				// Status 0 means answered correctly and 1 means wrong; any other value leaves the
				// previous result text in place.
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
				// Syncs the favourite icon and label with this question's favoritesId, which
				// onClick then reads to pick add or cancel.
				getCollect();
			}
			// 多选题
			else if (qstMiddleEntity.getQstType() == 2) {
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				String qstContent = qstMiddleEntity.getQstContent();
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(多选题)" + qstContent);
				stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(stringBuilder);

				String isAsr = qstMiddleEntity.getIsAsr();
				// For multiple choice each letter is tested separately with contains, so "ACD"
				// marks positions 0, 2 and 3. Only the letters A to D are checked.
				if (isAsr.contains("A")) {
					if (position == 0)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("B")) {
					if (position == 1)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("C")) {
					if (position == 2)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("D")) {
					if (position == 3)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}

				right_jieguo.setText(isAsr);
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
				getCollect();
			}
			// 判断题
			else if (qstMiddleEntity.getQstType() == 3) {
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				String qstContent = qstMiddleEntity.getQstContent();
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(判断题)" + qstContent);
				stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(stringBuilder);
				// True/false questions are matched by equality like single choice, so an answer of
				// "A" marks only the first option.
				String isAsr = qstMiddleEntity.getIsAsr();
				if (isAsr.equals("A")) {
					if (position == 0)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("B")) {
					if (position == 1)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("C")) {
					if (position == 2)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				} else if (isAsr.equals("D")) {
					if (position == 3)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				right_jieguo.setText(isAsr);
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
				getCollect();
			}
			// 不定向选择题
			else if (qstMiddleEntity.getQstType() == 5) {
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				String qstContent = qstMiddleEntity.getQstContent();
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(不定向选择题)" + qstContent);
				// The span ends at 8 because the "(不定向选择题)" prefix is eight characters long.
				stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(stringBuilder);
				// Indefinite-choice answers are matched letter by letter with contains, like
				// multiple choice.
				String isAsr = qstMiddleEntity.getIsAsr();
				if (isAsr.contains("A")) {
					if (position == 0)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("B")) {
					if (position == 1)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("C")) {
					if (position == 2)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("D")) {
					if (position == 3)
						holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}

				right_jieguo.setText(isAsr);
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
				getCollect();
			}
			return convertView;
		}

		/**
		 * favoritesId 0 means not collected; any other value shows the collected icon and the
		 * cancel label.
		 */
		private void getCollect() {
			if (qstMiddleEntity.getFavoritesId() == 0) {
				collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
				collect_textView.setText("收藏");
			} else {
				collect_imageView.setBackgroundResource(R.drawable.yicollect);
				collect_textView.setText("取消收藏");
			}
		}

		/**
		 * Caches the two row views in the recycled convertView's tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		class ViewHolder {
			private TextView current_text;// 选择A,B
			private WebView current_content;// 选择后内容
		}
	}
}
