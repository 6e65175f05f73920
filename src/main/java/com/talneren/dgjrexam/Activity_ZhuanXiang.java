/*
 * Fetches one exam paper's questions from the server and shows them one at a time in review form:
 * the options, the correct answer, the user's answer, a right/wrong label and an HTML analysis.
 * onCreate reads the paper id and subject id from the intent and a user id from shared
 * preferences, then addVolleyData parses the reply into qList and a parallel favourite list,
 * collect, and binds the question at index to a MyAdapter. The previous and next buttons move
 * index and ti together and rebuild the adapter. MyAdapter.getView fills the option rows and also
 * rewrites the activity-wide header, answer, analysis and favourite views. The favourite button
 * calls addCollect or removeCollect, which update collect and the button when the server reports
 * success.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ZhuanXiang extends Activity implements View.OnClickListener {

	private Intent intent;
	private ImageView back_imageView;                     
	private TextView ti_number;							 
	private TextView zong_ti_number;				    
	private TextView name_login_current_title;          
	private LookParserEntity lookParserEntity;       
	private ListView listView;                   	    
	private PaperEntity paperEntity;					
	private TextView add_biji;
	private PaperRecordEntity paperRecordEntity;        
	private TextView right_jieguo;                      
	private TextView result;                            
	private WebView look_parse;                         
	private ImageView collect_imageView;                
	private TextView collect_textView;                 
	private TextView user_daAn;                         
	private LinearLayout below_layout;                 
	private RelativeLayout sssLayout;                  
	/**
	 * Letters that label the option rows by position; getView indexes it with the row position, so
	 * it covers at most 26 options.
	 */
	private String[] number;                            
	private TextView text_danxuan;                      
	private String id;									 
	private int subId;									 
	private RelativeLayout upward_icon;                 
	private RelativeLayout downward_icon;               
	private LinearLayout shouchang_layout;              
	private LinearLayout baogao_layout;
	private ImageView up_one_icon;
	private ImageView down_one_icon;
	private TextView up_one_text;
	private TextView down_one_text;
	
	/**
	 * Stays null until addVolleyData parses a reply; onClick ignores every button except back
	 * while it is null or empty.
	 */
	private List<QstMiddleEntity> qList;
	private int userId;                                 
	
	/**
	 * Zero-based position of the shown question in qList; it also indexes collect, so both lists
	 * must keep the same order.
	 */
	public int index = 0 ;
	private MyAdapter adapter;                          
	
	/**
	 * One-based question number shown as "第N题"; the navigation branches change it together with
	 * index so that ti == index + 1.
	 */
	private int ti = 1;                                 

	/**
	 * A new dialog replaces this field before each request, and every response and error callback
	 * dismisses whatever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog;              
	/**
	 * One flag per question, in parse order, true when the question is already in the user's
	 * favourites; addVolleyData appends to it, and the favourite callbacks overwrite the entry at
	 * index.
	 */
	private List<Boolean> collect = new ArrayList<Boolean>();  

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookparse);

		intent = getIntent();
		id = intent.getStringExtra("id");
		subId = intent.getIntExtra("subId", 0);
		// The user id comes from the "userId" preferences file under key "id" and defaults to
		// 10001 when nothing is stored.
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 10001);
		initView();
		addListener();
		// The request starts only when a network is reported available; otherwise a toast is shown
		// and qList stays null, so only the back button works.
		boolean result = HttpManager.isNetworkAvailable(Activity_ZhuanXiang.this);
		if(result){
			// 显示进度条对话框
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id, userId, subId);
		}else{
			ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back_imageView = (ImageView) findViewById(R.id.back_imageView);
		ti_number = (TextView) findViewById(R.id.ti_number);
		zong_ti_number = (TextView) findViewById(R.id.zong_ti_number);
		lookParserEntity = new LookParserEntity();
		listView = (ListView) findViewById(R.id.listView);
		paperEntity = new PaperEntity();
		add_biji = (TextView) findViewById(R.id.add_biji);
		paperRecordEntity = new PaperRecordEntity();
		right_jieguo = (TextView) findViewById(R.id.right_jieguo);
		result = (TextView) findViewById(R.id.result);
		look_parse = (WebView) findViewById(R.id.look_parse);
		collect_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		collect_textView = (TextView) findViewById(R.id.shouye_textView);
		user_daAn = (TextView) findViewById(R.id.user_daan);
		below_layout = (LinearLayout) findViewById(R.id.below_layout);
		sssLayout = (RelativeLayout) findViewById(R.id.sss);
		// Position 0 maps to "A", 1 to "B", and so on, matching the order in which options are
		// parsed.
		number = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		upward_icon = (RelativeLayout) findViewById(R.id.upward_icon);
		downward_icon = (RelativeLayout) findViewById(R.id.downward_icon);
		up_one_icon = (ImageView) findViewById(R.id.up_one_icon);
		down_one_icon = (ImageView) findViewById(R.id.down_one_icon);
		up_one_text = (TextView) findViewById(R.id.up_one_text);
		down_one_text = (TextView) findViewById(R.id.down_one_text);
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		baogao_layout = (LinearLayout) findViewById(R.id.baogao_layout);
		name_login_current_title = (TextView) findViewById(R.id.name_login_current_title);
	}

	
	private void addListener() {
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);

	}

	
	@Override
	public void onClick(View v) {
		// Back must work even before data arrives; every other case indexes qList and would fail
		// on an empty or null list.
		if((qList == null || qList.isEmpty()) && v.getId() != R.id.back_imageView){//试题还没有加载
			return;
		}
		switch (v.getId()) {
		case R.id.add_biji://记笔记
			// The question id is shown as a toast, then passed with the subject id and flag 1 to
			// Activity_Feedback.
			String qstId = qList.get(index).getId();
			ShowUtils.showMsg(getApplicationContext(), qstId+"");  
			Intent intent = new Intent(Activity_ZhuanXiang.this,Activity_Feedback.class);
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.back_imageView:
			finish();
			break;
		case R.id.shouchang_layout:
			// The id string is parsed to an int because both favourite URL builders take an int
			// question id.
			int QstId = Integer.valueOf(qList.get(index).getId());
			boolean result = HttpManager.isNetworkAvailable(Activity_ZhuanXiang.this);
			if(result){
				// 显示进度条对话框
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				// The action is chosen from the button label, which getCollect and the two
				// callbacks keep in step with collect[index]; changing either label string in one
				// place only would stop both actions.
				if(collect_textView.getText().toString().equals("收藏")){
					addCollect(userId, QstId, subId);
				}else if(collect_textView.getText().toString().equals("取消收藏")){
					removeCollect(userId,QstId);
				}
			}else{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.upward_icon:
			// On the first question the up button is only restyled as disabled; otherwise the down
			// button is re-enabled, both counters drop by one and a fresh adapter is built.
			// Example: ti 2, index 1 becomes ti 1, index 0, and the up button is then greyed.
			if(ti == 1){
				up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
				up_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
			}else{
				down_one_icon.setBackgroundResource(R.drawable.downquestiondata);
				down_one_text.setTextColor(getResources().getColor(R.color.lanse));
				index--;
				ti_number.setText("第"+ (--ti) +"题");
				adapter = new MyAdapter(qList.get(index),index);
				listView.setAdapter(adapter);
				if(ti == 1){
					up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
					up_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
				}
			}
			break;
		case R.id.downward_icon:
			// On the last question the down button is only restyled as disabled. Example with 5
			// questions: ti 4, index 3 becomes ti 5, index 4, and because ti now equals the size
			// the down button is greyed.
			if(ti == qList.size()){
				down_one_icon.setBackgroundResource(R.drawable.canclechoose);
				down_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
			}else{
				up_one_icon.setBackgroundResource(R.drawable.chooseupquestiondata);
				up_one_text.setTextColor(getResources().getColor(R.color.lanse));
				index++;
				ti_number.setText("第"+(++ ti) +"题");
				adapter = new MyAdapter(qList.get(index),index);
				listView.setAdapter(adapter);
				if(ti == qList.size()){
					down_one_icon.setBackgroundResource(R.drawable.canclechoose);
					down_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
				}
			}
			break;
		case R.id.baogao_layout:
			//跳到报告界面
			Intent baogao =new Intent(Activity_ZhuanXiang.this,Activity_Check_Report.class);
			// The report screen receives the paper record's id and subject id taken from the
			// parsed reply, plus the flag "a".
			baogao.putExtra("id", lookParserEntity.getPaperRecord().getId());
			baogao.putExtra("subId", lookParserEntity.getPaperRecord().getSubjectId());
			baogao.putExtra("flag", "a");
			startActivity(baogao);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Sends the cancel-favourite request. On success it marks collect at the current index false
	 * and resets the button to "收藏"; a failure flag, a JSON error or a network error only
	 * dismisses the dialog, and the first and last also show a message.
	 */
	private void removeCollect(int userId,int qstId) {
		StringRequest stringRequest = new StringRequest(Address.getCancelCollectUrl(userId, qstId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
			    	String message = json.getString("message");
			    	boolean success = json.getBoolean("success");
			    	if (success) {
			    		Constant.exitProgressDialog(progressDialog);
			    		// index is read when the reply arrives, so the entry updated is the one
			    		// for the question shown at that moment.
			    		collect.set(index, false);
			    		collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
			    		collect_textView.setText("收藏");
				    	ShowUtils.showMsg(getApplicationContext(), message);
				    }else{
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
				ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		// A new Volley request queue is created for each call; the response callbacks run on the
		// main thread, which is why they can touch views directly.
		RequestQueue queue = Volley.newRequestQueue(Activity_ZhuanXiang.this);
		queue.add(stringRequest);
		
	}


	/**
	 * 添加试题到收藏夹
	 * @param curId
	 * @param qstId
	 * @param subId
	 */
	private void addCollect(int curId, int qstId,int subId) {
		// Mirror of removeCollect. A successful reply marks collect at the current index true and
		// switches the button to the favourited icon and the "取消收藏" label.
		StringRequest stringRequest = new StringRequest(Address.getTestCollectUrl(curId, qstId, subId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
			    	String message = json.getString("message");
			    	boolean success = json.getBoolean("success");
			    	if (success) {
			    		Constant.exitProgressDialog(progressDialog);
			    		collect.set(index, true);
			    		collect_imageView.setBackgroundResource(R.drawable.yicollect);
			    		collect_textView.setText("取消收藏");
				    	ShowUtils.showMsg(getApplicationContext(), message);
				    }else{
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
				ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
			}
		});
		RequestQueue queue = Volley.newRequestQueue(Activity_ZhuanXiang.this);
		queue.add(stringRequest);
	}

	/**
	 * Loads the paper, its record and its question list for the given paper, user and subject,
	 * then shows the first question.
	 */
	private void addVolleyData(String id,int userId, int subId) {

		Log.i("qqq", Address.getLookParserUrl(id, userId, subId));
		StringRequest stringRequest = new StringRequest(Address.getLookParserUrl(id, userId, subId), new Response.Listener<String>() {

			

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String message = json.getString("message");
					boolean success = json.getBoolean("success");
					if(success){
						// A successful reply whose message is the literal text "null" carries a
						// plain string in "entity". That string becomes the title and a toast, the
						// lower panels are hidden, and no questions are loaded.
						if (message.equals("null")) {
							below_layout.setVisibility(View.GONE);
							sssLayout.setVisibility(View.GONE);
							String string = json.getString("entity");
							name_login_current_title.setText(string);
							ShowUtils.showMsg(getApplicationContext(),string);
							Constant.exitProgressDialog(progressDialog);    
							return;
						}
						// The entity object is expected to hold "paper", "paperRecord" and
						// "queryQuestionList"; a missing key throws JSONException and skips the
						// rest of the parsing.
						JSONObject jsonObject = json.getJSONObject("entity");
						JSONObject paper = jsonObject.getJSONObject("paper");
						paperEntity.setId(paper.getString("id"));
						paperEntity.setSubjectId(paper.getInt("subjectId"));
						paperEntity.setName(paper.getString("name"));
						lookParserEntity.setPaper(paperEntity);
						JSONObject paperRecord = jsonObject.getJSONObject("paperRecord");
						paperRecordEntity.setId(paperRecord.getString("id"));
						paperRecordEntity.setSubjectId(paperRecord.getInt("subjectId"));
						paperRecordEntity.setPaperName(paperRecord.getString("paperName"));
						lookParserEntity.setPaperRecord(paperRecordEntity);
						// qList is created before the loop, so questions parsed before a JSON
						// error stay in it and are still shown below.
						qList = new ArrayList<QstMiddleEntity>();
						JSONArray queryQuestionList = jsonObject.getJSONArray("queryQuestionList");
						for (int i = 0; i < queryQuestionList.length(); i++) {
							QstMiddleEntity qEntity = new QstMiddleEntity();
							JSONObject object = queryQuestionList.getJSONObject(i);
							qEntity.setId(object.getString("id"));
							qEntity.setQstType(object.getInt("qstType"));
							qEntity.setQstContent(object.getString("qstContent"));
							// The key is detected by searching the object's JSON text. When the
							// key is absent the question counts as not favourited and its id is 0.
							// When it is present, a value above zero marks it favourited: 12 gives
							// true, 0 gives false.
							if (!object.toString().contains("favoritesId")) {
								qEntity.setFavoritesId(0);
								collect.add(false);
							}else{
								qEntity.setFavoritesId(object.getInt("favoritesId"));
								if (object.getInt("favoritesId") > 0) {
									collect.add(true);
								}else{
									collect.add(false);
								}
							}
							qEntity.setIsAsr(object.getString("isAsr"));
							qEntity.setUserAnswer(object.getString("userAnswer"));
							qEntity.setQstAnalyze(object.getString("qstAnalyze"));
							qEntity.setStatus(object.getInt("status"));
							qEntity.setQstRecordstatus(object.getInt("qstRecordstatus"));
							// Options keep their array order; getView's row position, letter label
							// and correct-answer match all rely on this order.
							List<OptionsEntity> oList = new ArrayList<OptionsEntity>();
							JSONArray array = object.getJSONArray("options");
							for (int j = 0; j < array.length(); j++) {
								OptionsEntity oEntity = new OptionsEntity();
								JSONObject optionsObject = array.getJSONObject(j);
								oEntity.setOptContent(optionsObject.getString("optContent"));
								oEntity.setOptOrder(optionsObject.getString("optOrder"));
								oEntity.setQstType(optionsObject.getInt("qstType"));
								oList.add(oEntity);
							}
							qEntity.setOptionList(oList);
							qList.add(qEntity);
						}
					}else{
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				    
				} catch (JSONException e) {
					// Parsing errors are only printed; control still falls through to dismiss the
					// dialog and show any questions parsed so far.
					e.printStackTrace();
				}
				// Reached on every path except the "null" message branch, which dismisses the
				// dialog and returns early.
				Constant.exitProgressDialog(progressDialog);
				if(qList == null || qList.size() == 0){
					return;
				}else{
					name_login_current_title.setText(lookParserEntity.getPaper().getName());
					zong_ti_number.setText("(共"+qList.size()+"题)");
					ti_number.setText("第"+ti+"题");
					// The first display uses index 0 and ti 1, the initial values of those fields.
					adapter = new MyAdapter(qList.get(index),index);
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
		RequestQueue queue = Volley.newRequestQueue(Activity_ZhuanXiang.this);
		queue.add(stringRequest);
		
	}
	
	/**
	 * Adapter over the options of a single question, one row per option. It keeps its own copy of
	 * the question's position for looking up the favourite flag.
	 */
	class MyAdapter extends BaseAdapter{

		private QstMiddleEntity qstMiddleEntity;
		private int index;

		public MyAdapter(QstMiddleEntity lookParser,int index) {
			this.qstMiddleEntity = lookParser;
			this.index = index;
		}
		
		public void setData(QstMiddleEntity lookParser) {
			qstMiddleEntity = lookParser;
		}
		
		@Override
		public int getCount() {
		    // One row per option of the current question.
		    return qstMiddleEntity.getOptionList().size();
			
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position; no option object is returned.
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
				convertView = getLayoutInflater().inflate(R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_text = (TextView) convertView.findViewById(R.id.current_text);
				holder.current_content = (WebView) convertView.findViewById(R.id.current_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				holder.current_text.setText(number[position]);   
				String optContent = qstMiddleEntity.getOptionList().get(position).getOptContent();
				// Option content is HTML and is rendered in a per-row WebView with no base URL.
				holder.current_content.loadDataWithBaseURL(null, optContent, "text/html", "utf-8", null);

				// Type 1 is single choice: isAsr must equal one letter exactly, and only the row
				// whose position matches that letter gets the selected background. Example: "C"
				// highlights position 2. The tenth and eleventh checks compare the lowercase
				// letters "j" and "k".
				if(qstMiddleEntity.getQstType() == 1){
					
					holder.current_text.setTextColor(getResources().getColor(R.color.blue));
					holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
					
					String string = qstMiddleEntity.getQstContent();

					SpannableStringBuilder spStr = new SpannableStringBuilder("(单选题)" + string);
					// Span 0 to 5 colours exactly the five characters of the "(单选题)" prefix.
					spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text_danxuan.setText(spStr);
	                
					String isAsr = qstMiddleEntity.getIsAsr();
				
					if(isAsr.equals("A")){
						if (position == 0) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("B")){
						if (position == 1) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("C")){
						if (position == 2) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("D")){
						if (position == 3) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("E")){
						if (position == 4) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("F")){
						if (position == 5) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("G")){
						if (position == 6) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("H")){
						if (position == 7) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("I")){
						if (position == 8) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("j")){
						if (position == 9) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("k")){
						if (position == 10) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}
		
				    right_jieguo.setTextColor(getResources().getColor(R.color.blue));
					right_jieguo.setText(isAsr);
					user_daAn.setText(qstMiddleEntity.getUserAnswer());
					// qstRecordstatus 0 means the answer was correct and 1 means it was wrong; any
					// other value leaves the label's previous text.
					if (qstMiddleEntity.getQstRecordstatus() == 0) {
						result.setText("回答正确");
					}else if(qstMiddleEntity.getQstRecordstatus() == 1){
						result.setText("回答错误");
					}
			        look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			        // Syncs the favourite button with this question's entry in collect each time a
			        // row is drawn.
			        getCollect(index);
				}else if(qstMiddleEntity.getQstType() == 2){
					holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				    holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
				    
				    String string = qstMiddleEntity.getQstContent();

					SpannableStringBuilder spStr = new SpannableStringBuilder("(多选题)" + string);
					spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text_danxuan.setText(spStr);
					
					String isAsr = qstMiddleEntity.getIsAsr();
					
					if(isAsr.contains("A")){
						if (position == 0) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("B")){
						if (position == 1) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("C")){
						if (position == 2) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("D")){
						if (position == 3) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("E")){
						if (position == 4) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("F")){
						if (position == 5) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("G")){
						if (position == 6) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("H")){
						if (position == 7) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("I")){
						if (position == 8) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("J")){
						if (position == 9) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
                    
					right_jieguo.setText(isAsr);
					user_daAn.setText(qstMiddleEntity.getUserAnswer());
					if (qstMiddleEntity.getQstRecordstatus() == 0) {
						result.setText("回答正确");
					}else if(qstMiddleEntity.getQstRecordstatus() == 1){
						result.setText("回答错误");
					}
			        look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			        getCollect(index);
				}else if(qstMiddleEntity.getQstType() == 3){
					holder.current_text.setTextColor(getResources().getColor(R.color.blue));
					holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
                    
					String string = qstMiddleEntity.getQstContent();

					SpannableStringBuilder spStr = new SpannableStringBuilder("(判断题)" + string);
					spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text_danxuan.setText(spStr);
					
					right_jieguo.setTextColor(getResources().getColor(R.color.blue));
					String isAsr = qstMiddleEntity.getIsAsr();
					if(isAsr.equals("A")){
						if (position == 0) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("B")){
						if (position == 1) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("C")){
						if (position == 2) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("D")){
						if (position == 3) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("E")){
						if (position == 4) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("F")){
						if (position == 5) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("G")){
						if (position == 6) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("H")){
						if (position == 7) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("I")){
						if (position == 8) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("j")){
						if (position == 9) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}else if(isAsr.equals("k")){
						if (position == 10) {
							holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}
					right_jieguo.setText(isAsr);
					user_daAn.setText(qstMiddleEntity.getUserAnswer());
					if (qstMiddleEntity.getQstRecordstatus() == 0) {
						result.setText("回答正确");
					}else if(qstMiddleEntity.getQstRecordstatus() == 1){
						result.setText("回答错误");
					}
			        look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			        getCollect(index);
				}else if(qstMiddleEntity.getQstType() == 5){
					holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				    holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
				    
				    String string = qstMiddleEntity.getQstContent();

					SpannableStringBuilder spStr = new SpannableStringBuilder("(不定向选择题)" + string);
					spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text_danxuan.setText(spStr);
					
					String isAsr = qstMiddleEntity.getIsAsr();
					
					if(isAsr.contains("A")){
						if (position == 0) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("B")){
						if (position == 1) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("C")){
						if (position == 2) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("D")){
						if (position == 3) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("E")){
						if (position == 4) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("F")){
						if (position == 5) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("G")){
						if (position == 6) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("H")){
						if (position == 7) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("I")){
						if (position == 8) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
					if(isAsr.contains("J")){
						if (position == 9) {
							holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
						}
					}
                    
					right_jieguo.setText(isAsr);
					user_daAn.setText(qstMiddleEntity.getUserAnswer());
					if (qstMiddleEntity.getQstRecordstatus() == 0) {
						result.setText("回答正确");
					}else if(qstMiddleEntity.getQstRecordstatus() == 1){
						result.setText("回答错误");
					}
			        look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			        getCollect(index);
				}
				
			return convertView;
		}
		
		/**
		 * Sets the favourite icon and label from collect at the adapter's own index; the label
		 * text set here is what onClick compares to pick add or remove.
		 */
		private void getCollect(int index) {
			if (collect.get(index)) {
				collect_imageView.setBackgroundResource(R.drawable.yicollect);
				collect_textView.setText("取消收藏");
			}else{
				collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
				collect_textView.setText("收藏");
			}
		}

		/**
		 * Caches the letter view and the option WebView of a row so a reused row skips
		 * findViewById.
		 */
		class ViewHolder {
			private TextView current_text;
			private WebView current_content;
		}
		
	}

}
