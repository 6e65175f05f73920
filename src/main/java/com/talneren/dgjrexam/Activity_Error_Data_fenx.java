/*
 * Shows one question's options, correct answer and analysis, and lets the user collect it, remove
 * it from collections, or open feedback. onCreate reads "qstId" and "flag" and loads the user id
 * from preferences. It then calls nweThread, which fetches the question text on a worker thread
 * and posts message 0 or 1 to the handler. On message 0, getJsonData parses the question on the
 * main thread and sets MyAdapter on the list, which marks the correct letters. The collect button
 * uses its own label text as the current state and calls removeCollect or addCollect. On success,
 * each of these flips that label.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.OptionsEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Error_Data_fenx extends Activity implements
		View.OnClickListener {

	/**
	 * Letter labels indexed by option position; the option list must have at most 26 entries, or
	 * number[position] throws ArrayIndexOutOfBoundsException.
	 */
	private String[] number = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private ListView error_list;
	private TextView number_one_da;
	private LinearLayout backlas;
	private LinearLayout add_biji_text;
	private TextView text_danxuan;
	private TextView sure_answore;
	private WebView error_fenxi;
	private SharedPreferences preferences;
	private LinearLayout collect;
	/**
	 * Read from the "userId" preferences file, key "id"; it is 0 when nothing is stored.
	 */
	private int userId;
	private TextView collect_text;
	/**
	 * Kept as a string from the intent; the collect paths parse it with Integer.valueOf, which
	 * throws NumberFormatException on non-numeric text.
	 */
	private String qstId;
	private ProgressDialog dialog;
	/**
	 * Written by the worker thread in nweThread and read by getJsonData on the main thread after
	 * message 0.
	 */
	private String dataString;
	private List<OptionsEntity> list;
	private OptionsEntity optionsEntity;
	private String qstContent;
	/**
	 * The "isAsr" answer string; the adapter compares it against option positions to mark correct
	 * letters.
	 */
	private String quest;
	private String qstAnalyze;
	/**
	 * Question type code: 1 single choice, 2 multiple choice, 3 true/false, 5 indefinite choice;
	 * any other value is shown as subjective.
	 */
	private int astType;
	/**
	 * Stays 0 until getJsonData succeeds, so feedback or collect before loading finishes sends 0.
	 */
	private int subId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_analyze);
		dialog = new ProgressDialog(this);
		Intent intent = this.getIntent();
		qstId = intent.getStringExtra("qstId");
		String flag = intent.getStringExtra("flag");
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = preferences.getInt("id", 0);
		initview();
		// "flag" must be present, or equals on null throws NullPointerException; "a" shows the
		// error-record title and hides the collect label.
		if (flag.equals("a")) {
			// 错题纪路
			number_one_da.setText(getResources()
					.getString(R.string.name_error_jilu));
			number_one_da.setTextColor(getResources().getColor(R.color.white));
			collect_text.setVisibility(View.GONE);
		} else {
			number_one_da.setText(getResources().getString(
					R.string.name_xiti_collect));
			number_one_da.setTextColor(getResources().getColor(R.color.white));
		}
		nweThread(qstId, userId);
	}

	/**
	 * Shows the dialog, then fetches the question JSON on a new thread. It reports back through
	 * the handler: message 0 when a string came back, message 1 when the result was null.
	 */
	public void nweThread(final String qstId, final int cusId) {
		Constant.showProgressDialog(dialog);
		new Thread(new Runnable() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				final String cuoTi_UrlString = Address.getCuoTi_UrlString(qstId, cusId);
				dataString = HttpManager.getStringContent(cuoTi_UrlString);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * safely touch views.
	 */
	Handler handler = new Handler() {
		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// getJsonData dismisses the dialog itself before parsing.
				getJsonData();
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Error_Data_fenx.this, "未加载相关数据！");
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		error_list = (ListView) findViewById(R.id.error_list);
		number_one_da = (TextView) findViewById(R.id.number_one_da);
		backlas = (LinearLayout) findViewById(R.id.backlas);
		add_biji_text = (LinearLayout) findViewById(R.id.add_biji_text);
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		sure_answore = (TextView) findViewById(R.id.sure_answore);
		error_fenxi = (WebView) findViewById(R.id.error_fenxi);
		collect = (LinearLayout) findViewById(R.id.collect);
		collect_text = (TextView) findViewById(R.id.collect_image);

		addListener();
	}

	private void addListener() {
		backlas.setOnClickListener(this);
		add_biji_text.setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlas:// 返回
			finish();
			break;
		case R.id.add_biji_text:// 反馈
			Intent intent = new Intent();
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			intent.setClass(this, Activity_Feedback.class);
			startActivity(intent);			
			break;
		case R.id.collect:// 收藏
			// The label text is the only record of collect state; only these two exact strings
			// trigger a request, and any other label does nothing.
			if (collect_text.getText().toString().equals("取消收藏")) {
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					// Repeats the check from the enclosing if; the request is sent only when both
					// checks pass.
					if (HttpManager.isNetworkAvailable(getApplicationContext())) {
						Constant.showProgressDialog(dialog);
						removeCollect(userId,Integer.valueOf(qstId));
					}
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			} else if(collect_text.getText().toString().equals("收藏习题")) {// 收藏option
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(dialog);
					addCollect(userId, Integer.valueOf(qstId), subId);
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}				
			break;
		default:
			break;
		}
	}

	/**
	 * Parses dataString and fills the header, answer, analysis WebView and option list. Any
	 * missing key throws JSONException, which lands in the catch and shows the load-error toast.
	 */
	public void getJsonData() {
		Constant.exitProgressDialog(dialog);
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			if (jsonObject != null) {
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject jsonObject2 = jsonObject.getJSONObject("entity")
							.getJSONObject("queryQuestion");
					JSONArray options = jsonObject2.getJSONArray("options");
					// Rebuilt from scratch on each call, so the adapter never sees options from an
					// earlier load.
					list = new ArrayList<OptionsEntity>();
					for (int i = 0; i < options.length(); i++) {
						optionsEntity = new OptionsEntity();
						optionsEntity.setOptContent(options.getJSONObject(i)
								.getString("optContent"));
						optionsEntity.setOptOrder(options.getJSONObject(i)
								.getString("optOrder"));
						optionsEntity.setQstType(options.getJSONObject(i)
								.getInt("qstType"));
						list.add(optionsEntity);
					}
					qstContent = jsonObject2.getString("qstContent");
					quest = jsonObject2.getString("isAsr");
					qstAnalyze = jsonObject2.getString("qstAnalyze");
					// The adapter also reads this value when it colours each row.
					astType = jsonObject2.getInt("qstType");
					subId = jsonObject2.getInt("subjectId");
					if (astType == 1) {
						text_danxuan.setText("(单选题)" + qstContent);
					} else if (astType == 2) {
						text_danxuan.setText("(多选题)" + qstContent);
					} else if (astType == 3) {
						text_danxuan.setText("(判断题)" + qstContent);
					} else if (astType == 5) {
						text_danxuan.setText("(不定项题)" + qstContent);
					} else {
						text_danxuan.setText("(主观题)" + qstContent);
					}
					// Colours characters 0 to 5 orange. This covers all five characters of
					// prefixes like "(单选题)"; for the six-character "(不定项题)" the closing bracket
					// stays uncoloured.
					SpannableStringBuilder style = new SpannableStringBuilder(
							text_danxuan.getText().toString());
					style.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.orange)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text_danxuan.setText(style);
					sure_answore.setText(quest);
					error_fenxi.loadDataWithBaseURL(null, qstAnalyze,
							"text/html", "utf-8", null);
					// Set only after list is filled, because getCount reads list.size().
					error_list.setAdapter(new MyAdapter());
				} else {
					ShowUtils.showMsg(this, "未加载到相关数据！");
				}
			}
		} catch (JSONException e) {
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
	}

	/**
	 * Binds one row per option, reading list, astType and quest from the enclosing activity.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view; otherwise it reuses the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.look_parser, null);
				holder.current_text = (TextView) convertView
						.findViewById(R.id.current_text);
				holder.current_content = (WebView) convertView
						.findViewById(R.id.current_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.current_text.setText(number[position]);
			holder.current_content.loadDataWithBaseURL(null, list
					.get(position).getOptContent(), "text/html", "utf-8", null);

			// Each bind first resets the letter's background to the unselected drawable, then
			// overlays the correct mark. A recycled row therefore never keeps another position's
			// mark.
			if (astType == 1) { // 单选题
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.no_singleselection);
				setSinglePostion(position, holder, quest);

			} else if (astType == 2) { // 多选题
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				setDoublePostion(position, holder, quest);
			} else if (astType == 3) { // 判断题

				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.no_singleselection);
				setSinglePostion(position, holder, quest);
			} else if (astType == 5) { // 不定项题

				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				setDoublePostion(position, holder, quest);
			}
			return convertView;
		}

		// 多选正确答案
		private void setDoublePostion(int position, ViewHolder holder,
				String isAsr) {
			if (isAsr.contains("A") && position == 0) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("B") && position == 1) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("C") && position == 2) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("D") && position == 3) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("E") && position == 4) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("F") && position == 5) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("G") && position == 6) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("H") && position == 7) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("I") && position == 8) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (isAsr.contains("J") && position == 9) {
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}

		}

		// 单选正确答案
		private void setSinglePostion(int position, ViewHolder holder,
				String isAsr) {
			if (isAsr.equals("A")) {
				if (position == 0) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("B")) {
				if (position == 1) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("C")) {
				if (position == 2) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("D")) {
				if (position == 3) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("E")) {
				if (position == 4) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("F")) {
				if (position == 5) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("G")) {
				if (position == 6) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("H")) {
				if (position == 7) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("I")) {
				if (position == 8) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("j")) {
				if (position == 9) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (isAsr.equals("k")) {
				if (position == 10) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}

		}

		/**
		 * Caches the letter label and option WebView of an inflated row.
		 */
		class ViewHolder {
			private TextView current_text;
			private WebView current_content;
		}
	}

	/**
	 * Sends the cancel-collect request. On success, it sets the label to "收藏习题" so the next click
	 * takes the add path.
	 */
	private void removeCollect(int userId, int qstId) {
		  StringRequest request = new StringRequest(Address.getCancelCollectUrl(userId, qstId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(dialog);
								collect_text.setText("收藏习题");
								ShowUtils.showMsg(getApplicationContext(), "取消收藏成功!");
							} else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(dialog);
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
					}}
				);
		 // Builds a new request queue on each call instead of reusing a shared one.
		 Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Sends the collect request with user, question and subject ids. On success, it sets the label
	 * to "取消收藏" so the next click takes the remove path.
	 */
	private void addCollect(int curId, int qstId, int subId) {
		 StringRequest request = new StringRequest(Address.getTestCollectUrl(curId, qstId, subId),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "收藏成功!");
						collect_text.setText("取消收藏");
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(dialog);
					e.printStackTrace();
				}
			}}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
				}
			});
		 Volley.newRequestQueue(this).add(request);
	}	
}
