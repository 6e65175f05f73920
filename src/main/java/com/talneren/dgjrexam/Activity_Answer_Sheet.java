/*
 * Shows an answer sheet for the exam passed in through the intent, as a grid of numbered cells,
 * one per entry in the shared answer list from StaticUtils. A cell is highlighted when its answer
 * string is not empty. Tapping a cell broadcasts its index and closes the screen. Back sends a
 * "lastPage" broadcast unless the screen was opened with isAnswer. Submitting posts one record per
 * answer and, on success, opens the report screen with the id the server returns.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.Entity_Exam;
import com.talneren.entivity.Queryquestion_Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;

import org.apache.http.Header;
import org.json.JSONObject;

public class Activity_Answer_Sheet extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout answer_sheet_back;
	private TextView name_card;// 试卷名称
	private Button btn_examination;// 交卷
	private NoScrollGridView radio_view;// 未做题区域
	private ProgressDialog dialog;// 滚动进度条

	private String paperTitle;// 试卷标题
	private boolean isAnswer;// 是否是答疑解惑过来的
	private Entity_Exam objExam;// 试卷集合
	private Intent changeIntent;
	private int userId;// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheet);
		dialog = new ProgressDialog(this);
		Intent intent = getIntent();
		// The exam must be in the intent under "entity", because initView reads its title right
		// away; that is why this line runs before initView.
		objExam = (Entity_Exam) intent.getSerializableExtra("entity");
		isAnswer = intent.getBooleanExtra("isAnswer", false);
		initView();
		addClickListenner();

	}

	private void addClickListenner() {
		answer_sheet_back.setOnClickListener(this);
		btn_examination.setOnClickListener(this);

	}

	private void initView() {
		answer_sheet_back = (LinearLayout) findViewById(R.id.answer_sheet_back);
		name_card = (TextView) findViewById(R.id.name_card);
		paperTitle = objExam.getEntity().getPaperTitle();
		name_card.setText(paperTitle);
		btn_examination = (Button) findViewById(R.id.btn_examination);
		radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
		// The adapter keeps no copy of the answers; the count and each cell's state are read from
		// the shared list every time a cell is drawn.
		radio_view.setAdapter(new MyAdapter());
		radio_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The grid index is zero-based, so it is one less than the number shown on the
				// cell.
				intent.setAction("position");
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();

			}
		});

	}

	/**
	 * Builds one cell per answer; each answer is a string, and an empty string means the question
	 * has not been answered.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return StaticUtils.getZongList().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_proret, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_protext);// 文字

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The label is one-based: position 0 shows "1" and position 9 shows "10".
			holder.textView.setText(position + 1 + "");

			if (!StaticUtils.getZongList().get(position).equals("")) {
				holder.textView.setTextColor(getResources().getColor(
						R.color.bgWhite));
				holder.textView.setBackgroundResource(R.drawable.card_xunzhong);
			} else {
				holder.textView.setTextColor(getResources().getColor(
						R.color.lanse));
				holder.textView
						.setBackgroundResource(R.drawable.card_weixunzhong);
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.answer_sheet_back:// 返回

			if (isAnswer) {
				finish();
			} else {
				// A single intent is created on first use and then reused for each "lastPage"
				// broadcast.
				if (changeIntent == null) {
					changeIntent = new Intent();
				}
				changeIntent.setAction("lastPage");
				Activity_Answer_Sheet.this.sendBroadcast(changeIntent);
				finish();
			}
			break;
		case R.id.btn_examination:// 交卷

			boolean available = HttpManager
					.isNetworkAvailable(Activity_Answer_Sheet.this);
			// With no network the tap does nothing: no dialog is shown and nothing is sent.
			if (available) {
				Constant.showProgressDialog(dialog);
				submitPapers();
			}
			break;
		}

	}

	// 提交试卷
	private void submitPapers() {
		SharedPreferences sp = getSharedPreferences("userId",
				MODE_APPEND);
		// If no id has been saved, the request goes out with cusId "0".
		userId = sp.getInt("id", 0);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("paperRecord.type", "1");
		params.put("paperRecord.replyTime",
				objExam.getEntity().getTestTime() + "");
		params.put("paperTitle", paperTitle);
		params.put("optype", "0");
		params.put("cusId", userId + "");
		params.put("testTime", objExam.getEntity().getTestTime() + "");
		// The subject id comes from the first question, so the exam needs at least one question.
		params.put("subId", objExam.getEntity().getQueryQuestionList().get(0)
				.getSubjectId()
				+ "");
		int b = 10;
		// 遍历题目给后台需求值
		for (int i = 0; i < StaticUtils.getZongList().size(); i++) {
			params.put("record[" + i + "].qstType", objExam.getEntity()
					.getQueryQuestionList().get(i).getQstType()
					+ "");
			params.put("record[" + i + "].pointId", objExam.getEntity()
					.getQueryQuestionList().get(i).getPointId()
					+ "");
			params.put("record[" + i + "].qstIdsLite", objExam.getEntity()
					.getQueryQuestionList().get(i).getId()
					+ "");
			params.put("record[" + i + "].answerLite", objExam.getEntity()
					.getQueryQuestionList().get(i).getIsAsr());
			// Each record gets the same fixed values: score 10 and paperMiddle 20.
			params.put("record[" + i + "].score", b + "");
			params.put("record[" + i + "].paperMiddle", 20 + "");
			params.put("record[" + i + "].userAnswer", StaticUtils
					.getZongList().get(i));

		}

		client.post(Address.SUBMIT_PAPERS, params,
				new TextHttpResponseHandler() {

					private int entity;

					// Each branch below closes the progress dialog before showing its message, so
					// the dialog never stays open after a reply.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {

							JSONObject object = new JSONObject(responseString);
							boolean success = object.getBoolean("success");
							if (success) {

								// On success the server's integer "entity" becomes the report id,
								// passed as a string under "id", along with subId and flag "b".
								entity = object.getInt("entity");

								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(),
										"提交试卷成功");

								Intent baogao = new Intent(
										Activity_Answer_Sheet.this,
										Activity_Check_Report.class);
								baogao.putExtra("id", entity + "");
								baogao.putExtra("subId", objExam.getEntity()
										.getQueryQuestionList().get(0)
										.getSubjectId());
								baogao.putExtra("flag", "b");
								startActivity(baogao);
								finish();

							} else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(),
										"提交试卷失败");
							}
						} catch (Exception e) {
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// This covers both transport errors and non-success HTTP status codes,
						// which are reported as a network problem.
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "提交失败，请检查您的网络设置");
					}
				});

	}

	// 重写实体健方法
	@Override
	public void onBackPressed() {
		// Hardware back does the same as the on-screen back button: close the screen, sending
		// "lastPage" first unless isAnswer is set.
		super.onBackPressed();
		if (isAnswer) {
			finish();
		} else {
			if (changeIntent == null) {
				changeIntent = new Intent();
			}
			changeIntent.setAction("lastPage");
			Activity_Answer_Sheet.this.sendBroadcast(changeIntent);
			finish();

		}

	}

}
