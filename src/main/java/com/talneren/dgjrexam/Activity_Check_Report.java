/*
 * Shows an exam report: onCreate reads the stored customer id and the intent extras, shows a
 * progress dialog, binds the views, then starts a worker thread that fetches the report over HTTP.
 * The worker stores the response in dataString and posts message 0 on success or 1 on a null
 * result to a handler on the main thread. The handler parses the JSON, fills the summary text
 * views, builds one QuestEntity per question and attaches a grid adapter that colors each numbered
 * cell. Leaving by the back image or the back key sends a "lastPage" broadcast before finishing.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.QuestEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Check_Report extends Activity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private TextView title_name, title, addtime, surenumber, suretext, alldata, endtitle_text, endshow;
	private ImageView backImage;
	private Intent intent;
	private SharedPreferences sharedPreferences;
	private NoScrollGridView gridView;
	TextView textView;

	private String flag;

	private int cusId;
	private int subId;
	private String id;
	
	String name,time,accuracy,correctNum;
	int qstCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report);
		progressDialog = new ProgressDialog(this);
		sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		title_name = (TextView) findViewById(R.id.title_name);
		// Falls back to 0 when no user id has been stored under "id".
		cusId = sharedPreferences.getInt("id", 0);
		intent = getIntent();
		flag = intent.getStringExtra("flag");

		// The "flag" extra must be present, because a null flag makes this call throw. Values
		// other than "a" or "b" leave the title text as the layout set it.
		if (flag.equals("a")) {
			title_name.setText("查看报告");

		} else if (flag.equals("b")) {
			
			title_name.setText("考试结果");
		}
		
		subId = intent.getIntExtra("subId", 0);
		id = intent.getStringExtra("id");
		// The dialog opens before the request starts and is closed by the handler in both message
		// cases.
		Constant.showProgressDialog(progressDialog);
		initview();

	}
	
	/**
	 * The worker writes dataString before posting its message, so the handler reads the finished
	 * response on the main thread.
	 */
	public void getDataThread(final String id, final int cusId, final int subId) {

		new Thread(new Runnable() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				String url = Address.getProgret_Url(id, cusId, subId);
				dataString = HttpManager.getStringContent(url);

				// A null response from HttpManager counts as a failed load and becomes message 1.
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();

				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	private void initview() {
		backImage = (ImageView) findViewById(R.id.back_ImageViewreport);
		title = (TextView) findViewById(R.id.title);
		addtime = (TextView) findViewById(R.id.addtime);
		surenumber = (TextView) findViewById(R.id.surenumber);
		suretext = (TextView) findViewById(R.id.suretext);
		alldata = (TextView) findViewById(R.id.alldata);
		endtitle_text = (TextView) findViewById(R.id.endtitle_text);
		endshow = (TextView) findViewById(R.id.endshow);
		gridView =(NoScrollGridView) findViewById(R.id.check_prot_gridview);
		addListener();
		// The fetch starts only after every view is bound, because the handler writes into these
		// views.
		getDataThread(id, cusId, subId);
	}

	private void addListener() {
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction("lastPage");
		sendBroadcast(intent);
		finish();
	}

	private String dataString;
	JSONObject jsonObject;// 整个放回的数据
	JSONObject entityJosn;
	JSONObject paperRecord;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(progressDialog);
				try {
					jsonObject = new JSONObject(dataString);
					
					if(jsonObject!= null) {
						String message = jsonObject.getString("message");
						
						if(message.equals("success")) {
							entityJosn = jsonObject.getJSONObject("entity");
							if(entityJosn.toString().equals("没有该记录")) {
								
								ShowUtils.showMsg(Activity_Check_Report.this, message);
								
							} else {
								
								
								// Both keys must appear in the entity text before either is read.
								// If one is absent, only the message is shown.
								if(entityJosn.toString().contains("paperRecord") && entityJosn.toString().contains("queryPaperReport")) {
									paperRecord = entityJosn.getJSONObject("paperRecord");
									name = paperRecord.getString("paperName");
									time = paperRecord.getString("addTime");
									accuracy = paperRecord.getString("accuracy");
									correctNum = paperRecord.getString("correctNum");
									qstCount = paperRecord.getInt("qstCount");
								
									title.setText(name);
									addtime.setText("交卷时间:" + time);
									// For example, qstCount 20 and correctNum "18" display "18"
									// next to "/20".
									surenumber.setText("本次考试" + qstCount +"道题,您答对了:");
									suretext.setText(correctNum);
									alldata.setText("/"+qstCount);
									endtitle_text.setText(name);
									endshow.setText("共" + qstCount + "道题     做对" + correctNum + "道     正确率:" + accuracy);
									
									
									JSONArray array = entityJosn.getJSONArray("queryPaperReport");
									
									
									// Adds one entry per array element in order, so grid cell i
									// shows question number i + 1.
									for(int i = 0; i < array.length(); i++) {
										
										entity = new QuestEntity();
										entity.setStatus(array.getJSONObject(i).getInt("status"));
										entity.setQuestionStatus(array.getJSONObject(i).getInt("questionStatus"));
										entityList.add(entity);
									}
									gridView.setAdapter(new Myadapter(Activity_Check_Report.this));
								} else {
									
									ShowUtils.showMsg(Activity_Check_Report.this, message);
								}
							}
						}  else {
							
							ShowUtils.showMsg(Activity_Check_Report.this, message);
						}
					} 
					
				} catch (Exception e) {
					// Any parse failure, such as a missing key or malformed text, is only printed.
					// The dialog has already been closed above.
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Check_Report.this, "未加载到相关数据！");
				break;
			}
		}
	};
	/**
	 * A scratch reference that is reassigned for each question while the list is built.
	 */
	private QuestEntity entity;
	/**
	 * Filled by the handler and read by the adapter. Both run on the main thread.
	 */
	private List<QuestEntity> entityList = new ArrayList<QuestEntity>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageViewreport:
			Intent intent = new Intent();
			intent.setAction("lastPage");
			sendBroadcast(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads entityList directly, so the grid's cell count follows the list size.
	 */
	class Myadapter extends BaseAdapter {
		LayoutInflater inflater;

		public Myadapter(Context context) {
			getLayoutInflater();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// Inflates a cell only when there is no recycled view to reuse.
				convertView = inflater.inflate(R.layout.item_proret, null);
			} 
			// look up the text view of the view being returned, also when it is recycled
			textView = (TextView) convertView.findViewById(R.id.item_protext);
			// A questionStatus of 0 gets the sureback drawable and any other value gets wrongback.
			// For example, position 0 with status 0 shows "1" on sureback.
			if(entityList.get(position).getQuestionStatus() == 0) {

				textView.setBackgroundResource(R.drawable.sureback);
				textView.setText((position + 1) + "");
				textView.setTextColor(getResources().getColor(R.color.white));
			} else {

				textView.setBackgroundResource(R.drawable.wrongback);
				textView.setText((position + 1) + "");
				textView.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

	}

}
