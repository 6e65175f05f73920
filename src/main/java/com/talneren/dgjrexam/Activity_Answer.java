/*
 * Shows an exam answer sheet as two grids of numbered cells, one for single-choice answers and one
 * for multiple-choice answers, and marks a cell as answered when its answer string is non-empty.
 * All state comes from the "data" bundle of the launching intent. Tapping a cell opens
 * Activity_Alter_Exam with request code 1. Its result overwrites the matching answer and is copied
 * onto the launching intent, which then becomes this activity's result. The submit button posts
 * every answer with Volley and opens the report screen on success.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示答题卡；
 */
public class Activity_Answer extends Activity implements OnClickListener {
	private LinearLayout answer_back;//答题卡返回
	private Button btn_exam;//考试按钮
	/**
	 * Full question list; danPosition and duoPosition index into it.
	 */
	private ArrayList<QuestionsEntivity> qTionList;
	private NoScrollGridView radio_view,multiple_view;
	private ArrayList<String> danList;//单选题输入内容
	private ArrayList<String> duoList;//多选题输入内容
	/**
	 * Each entry is the qTionList index, as a decimal string, of the question at the same grid
	 * cell; it is parsed with Integer.valueOf, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	private ArrayList<String> danPosition,duoPosition;
	/**
	 * Answer text per grid cell, where an empty string means unanswered; the adapters share these
	 * same list objects, so replacing an entry changes what the cell shows once it is rebound.
	 */
	private ArrayList<String> danXuan,duoXuan;
	/**
	 * The launching intent is reused as the result intent, so extras written to it in
	 * onActivityResult travel back to the caller.
	 */
	private Intent intentTwo;
	private int testTime;
	/**
	 * When these two values are equal, leaving the screen asks for confirmation first.
	 */
	private int isPontion,zong;
	private int userId;
	private String paperTitle;
	private ProgressDialog progressDialog;
	/**
	 * Collects every SingleEntity returned by the edit screen; the whole list is sent back each
	 * time and is cleared on exit.
	 */
	private ArrayList<SingleEntity> singeList;
	private LayoutInflater inflater;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheets);
		singeList = new ArrayList<SingleEntity>();
		// Must run before initView, because the adapters wrap the danXuan and duoXuan lists that
		// are loaded here.
		disPlayData();
		initView();
		addListener();
	}

	/**
	 * If the "data" bundle is absent, the first getString call throws NullPointerException; a
	 * missing list key leaves that field null.
	 */
	private void disPlayData() {
		intentTwo= getIntent();
		Bundle bundle=intentTwo.getBundleExtra("data");
		paperTitle = bundle.getString("title");
		testTime = bundle.getInt("time");
		userId=bundle.getInt("Id");
		isPontion = bundle.getInt("isPontion");
		zong = bundle.getInt("zong");
		
		danPosition= bundle.getStringArrayList("danPosition");
		duoPosition = bundle.getStringArrayList("duoPosition");
		
		danXuan = bundle.getStringArrayList("Dan");
		duoXuan = bundle.getStringArrayList("Duo");
		
		danList= bundle.getStringArrayList("danList");
		duoList = bundle.getStringArrayList("duoList");
		
		// Unchecked cast: the "Entivity" extra is assumed to be an ArrayList of QuestionsEntivity.
		qTionList = (ArrayList<QuestionsEntivity>) bundle.getSerializable("Entivity");
	}

	//初始化控件
	private void initView() {
		answer_back = (LinearLayout) findViewById(R.id.answer_sheet_back);
		btn_exam=(Button) findViewById(R.id.btn_examination);
		
		radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
		multiple_view=(NoScrollGridView) findViewById(R.id.multiple_view);
		
		// New adapters are built on every call, so cells redraw from the current answer lists.
		radio_view.setAdapter(new DanAdapter(danXuan));
		multiple_view.setAdapter(new DuoAdapter(duoXuan));
	}

	//添加监听
	private void addListener() {
		btn_exam.setOnClickListener(this);
		answer_back.setOnClickListener(this);
		radio_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion_dan, long arg3) {
				// Example: with danPosition ["0","3","5"], tapping the third cell sends here=5 and
				// position=2.
				Intent intent_dan=new Intent(Activity_Answer.this,Activity_Alter_Exam.class);
				Bundle alter_exam=new Bundle();
				//把所选哪道题和题的位置及题的类型为单选及题的内容传递到修改试卷的Activity中
				alter_exam.putInt("here",Integer.valueOf(danPosition.get(postion_dan)));//点击的哪道题
				alter_exam.putInt("position",postion_dan);//点击的选项卡位置
				alter_exam.putInt("index",danXuan.size());//单选题的数量
				alter_exam.putSerializable("Entivity", qTionList);//题目列表
				alter_exam.putInt("shuxing", 1);//属性，单选题为1，多选题为2
				intent_dan.putExtra("alter_dan", alter_exam);
				intent_dan.putStringArrayListExtra("list", danList);//跳转到修改试卷界面
				startActivityForResult(intent_dan, 1);						
			}
		});
		
		multiple_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion_duo, long arg3) {
				Intent intent_duo=new Intent(Activity_Answer.this,Activity_Alter_Exam.class);
				Bundle alter_exam=new Bundle();
				//把所选哪道题和题的位置及题的类型为多选及题的内容传递到修改试卷的Activity中
				alter_exam.putInt("here", Integer.valueOf(duoPosition.get(postion_duo)));
				alter_exam.putInt("position",postion_duo);
				// Both grids send the single-choice count here, so in either case the edit screen
				// gets the number of single-choice questions.
				alter_exam.putInt("index",danXuan.size());//单选题的数量
				alter_exam.putSerializable("Entivity", qTionList);
				alter_exam.putInt("shuxing", 2);
				intent_duo.putExtra("alter_dan", alter_exam);
				intent_duo.putStringArrayListExtra("list", duoList);//跳转到修改试卷界面
				startActivityForResult(intent_duo, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		/** 
		 * 当Activity退出时会回调这个方法 
		 * requestCode为调用startActivityForResult()传递过来的值<br>
		 * resultCode通过setResult（）方法返回过来的值<br>
		 * data装载返回的数据 <br>
		 */  
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with result code 1 is handled, and in that case data is dereferenced
		// without a null check.
		if(requestCode == 1) {
			if(resultCode == 1) {
				ArrayList<String> extra = data.getStringArrayListExtra("list");
				int positon =data.getIntExtra("position", 10);
				// If shuxing is missing, the default of 3 matches neither branch below, so no
				// answer changes and setResult is not called.
				int shuxing = data.getIntExtra("shuxing", 3);
				SingleEntity entity = (SingleEntity) data.getSerializableExtra("entity");
				// The entity is appended even when it is null.
				singeList.add(entity);
				// These extras are written before the branch checks, but the caller only sees them
				// if one of the branches below calls setResult.
				intentTwo.putStringArrayListExtra("list", extra);
				intentTwo.putExtra("position", positon);
				intentTwo.putExtra("type", shuxing);
				intentTwo.putExtra("entitys", singeList);
				// A single-choice answer keeps only the first returned string; an empty list
				// leaves the cell unchanged.
				if(shuxing ==1 && extra.size()!=0){
					String string = extra.get(0);
					danXuan.set(positon, string);
					setResult(resultCode, intentTwo);						
				}
				if(shuxing == 2){
					// Multiple choices are joined with a trailing comma, e.g. ["A","C"] becomes
					// "A,C,"; positon must be a valid index, or set throws
					// IndexOutOfBoundsException.
					StringBuffer buffer = new StringBuffer();
					if(extra.size()!=0){
						for(int i = 0;i<extra.size();i++){
							buffer.append(extra.get(i)+",");
						}
						duoXuan.set(positon, buffer.toString());
						setResult(resultCode, intentTwo);										
					}
					
				}

			}
		}


	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.answer_sheet_back://答题卡返回按钮
			backBtn();
			break;
		case R.id.btn_examination://提交试卷按钮
			// With no network the click does nothing and shows no message.
			boolean network = HttpManager.isNetworkAvailable(this);
			if(network){
				// A new progress dialog is created for each submit; the response and error
				// handlers both dismiss it.
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				submitPapers();					
			}

			break;
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		backBtn();
	}
	
	
	public void backBtn() {
		// The confirmation dialog appears only when isPontion equals zong; otherwise the screen
		// closes at once.
		if(isPontion == zong){
			inflater=LayoutInflater.from(this);
			View view=inflater.inflate(R.layout.dialog_show, null);
			
			WindowManager manager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// The dialog is two-thirds of the screen width, using integer division evaluated left
			// to right, e.g. 1000 gives 333*2 = 666 pixels.
			int scree = width/3*2;
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layoutParams.width = scree;
			view.setLayoutParams(layoutParams);
			dialog = new Dialog(this,R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
			TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
			textmessage.setText("还没有提交试卷,确定退出吗？");
			TextView texttitles = (TextView) view.findViewById(R.id.texttitles);
			texttitles.setText("温馨提示");
			btnsure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the returned entities before closing, so none survive this screen.
					singeList.clear();
					finish();
					dialog.cancel();
				}
			});
			
			Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
			btncancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}else{
			finish();
			singeList.clear();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after returning from the edit screen so the grids show the updated answers;
		// on first start this repeats the work already done in onCreate.
		initView();
		addListener();
	}

	private void submitPapers() {
		// The response is expected to be JSON with a boolean "success" and, on success, an int
		// "entity" that is passed to the report screen as a string.
		StringRequest request = new StringRequest(Method.POST, Address.SUBMIT_PAPERS, new Listener<String>() {
			private int entity;
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					boolean aBoolean = object.getBoolean("success");
					if(aBoolean){
						entity = object.getInt("entity");
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"提交试卷成功");
						Intent baogao = new Intent(Activity_Answer.this,Activity_Check_Report.class);
						baogao.putExtra("id", entity+"");
						// Uses the first question's subject, so qTionList must not be empty.
						baogao.putExtra("subId", qTionList.get(0).getSubjectId());
						baogao.putExtra("flag", "b");
						startActivity(baogao);
						// Finishes after starting the report, so pressing back from the report
						// does not return here.
						finish();
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"提交试卷失败");
						
					}
				} catch (JSONException e) {
					// A parse failure is only printed and shows no message to the user.
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("paperRecord.type", "1");
				map.put("paperRecord.replyTime", testTime+"");
				map.put("paperTitle", paperTitle);
				map.put("optype", "0");
				map.put("cusId", userId+"");
				map.put("testTime", testTime+"");
				map.put("subId", qTionList.get(0).getSubjectId()+"");
				for(int i=0;i<danXuan.size();i++){
					// Each answer is looked up through danPosition, so entry i of danXuan pairs
					// with the question at qTionList index danPosition[i].
					map.put("record["+i+"].qstType",qTionList.get(Integer.valueOf(danPosition.get(i))).getQstType()+"");
					map.put("record["+i+"].pointId", qTionList.get(Integer.valueOf(danPosition.get(i))).getPointId()+"");
					map.put("record["+i+"].qstIdsLite",qTionList.get(Integer.valueOf(danPosition.get(i))).getId()+"");
					map.put("record["+i+"].answerLite", qTionList.get(Integer.valueOf(danPosition.get(i))).getIsAsr());
					map.put("record["+i+"].score", "10");
					map.put("record["+i+"].paperMiddle", "20");
					map.put("record["+i+"].userAnswer", danXuan.get(i));
				}
				// z starts one below the single-choice count, so the pre-increment in the loop
				// makes the first multiple-choice record follow straight on from the last
				// single-choice one.
				int z=danXuan.size()-1;
				for(int j=0;j<duoXuan.size();j++){
					z++;
					// The multiple-choice loop sends the literal "1" as qstType instead of reading
					// it from the question.
					map.put("record["+z+"].qstType","1");
					map.put("record["+z+"].pointId", qTionList.get(Integer.valueOf(duoPosition.get(j))).getPointId()+"");
					map.put("record["+z+"].qstIdsLite",qTionList.get(Integer.valueOf(duoPosition.get(j))).getId()+"");
					map.put("record["+z+"].answerLite", qTionList.get(Integer.valueOf(duoPosition.get(j))).getIsAsr());
					map.put("record["+z+"].score", "10");
					map.put("record["+z+"].paperMiddle", "20");
					map.put("record["+z+"].userAnswer", duoXuan.get(j));
				}
				
				return map;
			}};
		// A new request queue is created on each submit.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}
	
	
	/**
	 * Draws one cell per single-choice answer, labelled position+1; getItem returns the position
	 * itself rather than the answer.
	 */
	class DanAdapter extends BaseAdapter{
		private ArrayList<String> list;

		public DanAdapter(ArrayList<String> mList) {
			this.list = mList;
		}

		@Override
		public int getCount() {
			return list.size();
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
			final ViewHolder holder;
			// ViewHolder reuse: a recycled cell keeps its TextView in the tag, so only new cells
			// are inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_proret, null);
				holder.textView = (TextView) convertView.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText((position+1)+"");
			// An answered cell gets the selected background and white text, and an empty one the
			// unselected style; a null entry throws NullPointerException here.
			if(!list.get(position).equals("")){
				holder.textView.setTextColor(getResources().getColor(R.color.bgWhite));
				holder.textView.setBackgroundResource(R.drawable.card_xunzhong);
			}else 
			{
				holder.textView.setTextColor(getResources().getColor(R.color.lanse));
				holder.textView.setBackgroundResource(R.drawable.card_weixunzhong);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	
	/**
	 * Same cell logic as DanAdapter, applied to the multiple-choice answer list.
	 */
	class DuoAdapter extends BaseAdapter{
		private ArrayList<String> list;

		public DuoAdapter(ArrayList<String> mList) {
			this.list = mList;
		}

		@Override
		public int getCount() {
			return list.size();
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_proret, null);
				holder.textView = (TextView) convertView.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText((position+1)+"");
			// As in DanAdapter, only an exactly empty string counts as unanswered, so a joined
			// answer such as "A," is shown as answered.
			if(!list.get(position).equals("")){
				
				holder.textView.setTextColor(getResources().getColor(R.color.bgWhite));
				holder.textView.setBackgroundResource(R.drawable.card_xunzhong);
			}else 
			{
				holder.textView.setTextColor(getResources().getColor(R.color.lanse));
				holder.textView.setBackgroundResource(R.drawable.card_weixunzhong);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

}
