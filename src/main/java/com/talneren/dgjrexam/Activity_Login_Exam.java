/*
 * Runs a timed exam screen that takes a subject and exam-point IDs from the launching intent,
 * downloads a question set on a worker thread, and parses it into qTionList on the main thread
 * through the handler. Each question is shown alone, as a ListView of option rows built by the
 * inner my_list_exam adapter. Answers live in two groups of parallel lists: one for single-choice
 * and judgment questions (types 1 and 3), one for multiple and indefinite-choice questions (types
 * 2 and 5). Inside those groups next indexes the question, while sigle and doubles index its
 * answer slot. Tapped options are buffered in list_DanXuan or list_DuoXuan and written to
 * lisDanResult or lisDuoResult only on moving up, moving down or opening the answer sheet. Moving
 * past the last question hands every list to Activity_Answer and closes this screen, and
 * favourites are toggled over the network and mirrored in booleanList.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.entivity.SpecialExerciseEntivity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all exam state in fields that the click handler, the adapter, the handler callbacks and
 * the Volley listener read and write on the main thread; the worker threads only set the
 * downloaded string fields before posting.
 */
public class Activity_Login_Exam extends Activity implements View.OnClickListener {		//考试界面
	
	/**
	 * Widgets of the row most recently bound by getView, textTY for single-style rows and
	 * textTY_two for multiple-style rows; getItem_danColor and getColorItem reassign them to the
	 * row they act on.
	 */
	CheckBox textTY,textTY_two;
	WebView textView,textView_two;
	ListView my_exam;
	RelativeLayout one,two;
	my_list_exam myAdapter;
	StringBuffer sbuffer;
	private TextView text_danxuan;
	private RelativeLayout xianshi_title,tilte_title;
	private ImageView exam_back,shouye_imageView;
	private Chronometer chron;
	private ImageButton upward_icons;
	/**
	 * danList and duoList hold question IDs as strings, and danPositionList and duoPositionList
	 * hold each question's index in qTionList, all in the same order as the matching result list,
	 * so slot k of lisDanResult belongs to danList.get(k).
	 */
	private ArrayList<String> danList,duoList,danPositionList,duoPositionList;
	SharedPreferences preferences;
	private TextView current_ti,updatattext,shouye_textView;
	private TextView together_ti,current_title;
	private LinearLayout function,collect,answer_sheet,share;
	/**
	 * next is the index of the shown question; sigle and doubles count how many single-style and
	 * multiple-style questions come before it. Example: types [1, 2, 3] with next = 2 give sigle =
	 * 1 and doubles = 1.
	 */
	private int sigle=0,doubles=0,next=0,pointId;
	/**
	 * One flag per option of the shown multiple-style question, true when selected; getColorItem
	 * toggles these instead of reading the checkbox state.
	 */
	private List<Boolean> booList=new ArrayList<Boolean>();
	/**
	 * Saved answers per slot, as option letters each followed by a comma, such as "B," or "A,C,";
	 * an empty string means unanswered. Parsing adds one empty slot per question of the group.
	 */
	private ArrayList<String> lisDanResult=new ArrayList<String>();
	private ArrayList<String> lisDuoResult=new ArrayList<String>();
	private ArrayList<String> List_PanDuan=new ArrayList<String>();
	private ArrayList<String> List_BuDingXiang=new ArrayList<String>();
	private List<SingleEntity> singleList;
	private List<SpecialExerciseEntivity> SpeciaList;
	/**
	 * Favourite flag per question, indexed like qTionList; it sets the 收藏 or 取消收藏 label whenever
	 * next changes.
	 */
	private List<Boolean> booleanList;
	/**
	 * Request code for the answer sheet, matched again in onActivityResult.
	 */
	private int RESO=10;
	private int subjectId,score,XqstType;
	private String optContent,exercisesUrl,optCt;
	private String exercisesData,CollectTopicUrl,CollectData;
	private JSONObject jsonTopic,jsonEntivity,jsonColl;
	private JSONArray jsonTopicArray,jsonOptions;
	private SpecialExerciseEntivity SpecialEntity;
	private QuestionsEntivity qTionEntity;
	private int qstId,qstType,testTime;
	private String qstContent,pointName,paperTitle,test_Id,Mystring;
	private String isAsr;
	private int majorId,userId;
	private LinearLayout upward_icon,downward_icon;					
	/**
	 * Created during construction on the main thread, so worker threads use it to get parsing onto
	 * the UI thread: what 0 parses the question download and what 1 the favourite reply; the codes
	 * 2 and 100 they also send match no case and are dropped.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSpecialTopicData();
				break;
			case 1:
				giveCollData();
				break;
			}
		};
	};
	/**
	 * Pending choices for the shown question that are not saved yet: list_DanXuan keeps at most
	 * one letter, list_DuoXuan one letter per selected option.
	 */
	private List<String> list_DanXuan=new ArrayList<String>();
	private List<String> list_DuoXuan=new ArrayList<String>();
	/**
	 * Questions in server order, filled by getSpecialTopicData; a question is added only when it
	 * has at least one option.
	 */
	private ArrayList<QuestionsEntivity> qTionList=new ArrayList<QuestionsEntivity>();
	private List<String> listOpt=new ArrayList<String>();
	private List<CheckLevelsEntiviry> listEntivity;
	private int testId;
	List<Integer>lists_type=new ArrayList<Integer>();
	List<Integer>lists_Id=new ArrayList<Integer>();
	int myItme=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_exam);
		// Must run before initView, which sends the download request using userId, majorId and
		// test_Id.
		getParameter();				
		initView();
		addListener();
	}

	@SuppressWarnings("unchecked")
	private void getParameter() {
		// Without this bundle userId and majorId stay 0 and test_Id stays null, yet initView still
		// sends the request.
		Bundle bundle=getIntent().getBundleExtra("exam_data");
		if (bundle!=null) {
			
			// The logged-in user's ID, or 0 when none is stored.
			preferences=getSharedPreferences("userId", Context.MODE_APPEND);
			userId=preferences.getInt("id", 0);
			majorId=bundle.getInt("SubId");
			// position 1 means "text_Id" already holds an ID string; otherwise the same key holds
			// a serialized list of levels.
			if (bundle.getInt("position")==1) {
				test_Id=bundle.getString("text_Id");
			}else{
				listEntivity=(List<CheckLevelsEntiviry>) bundle.getSerializable("text_Id");
				// An empty list leaves test_Id null; only a message is shown and loading goes on.
				if (listEntivity.size()==0) {
					ShowUtils.showMsg(this, "改科目下暂无试题");					
				}else{
					// Builds a comma-separated ID list with a trailing comma: each level adds all
					// its exam point IDs, or its own levelsId when it has none. Example: level 7
					// with points 11 and 12 plus level 8 with no points gives "11,12,8,".
					test_Id="";
					for (int i = 0; i < listEntivity.size(); i++) {
						List<ExamPointEntity> examPointList = listEntivity.get(i).getExamPointList();
						if (examPointList.size()!=0) {
							for (ExamPointEntity point : examPointList) test_Id+=point.getId()+",";
						}else{
							test_Id+=listEntivity.get(i).getLevelsId()+",";
						}
					}
				}
			}
		}
		
	}

	private void initView() {
		
		my_exam=(ListView) findViewById(R.id.my_exam);
		// Removes the separator line between option rows.
		my_exam.setDivider(null);
		
		function=(LinearLayout) findViewById(R.id.function);//底部三个点的根节点
		xianshi_title=(RelativeLayout) findViewById(R.id.xianshi_title);
		tilte_title=(RelativeLayout) findViewById(R.id.tilte_title);
		exam_back=(ImageView) findViewById(R.id.list_menu_da);
		shouye_imageView=(ImageView) findViewById(R.id.shouye_imageView);
		chron=(Chronometer) findViewById(R.id.timer_da);
		upward_icons=(ImageButton) findViewById(R.id.upward_icons);
		danList=new ArrayList<String>();					//存放单选题ID
		duoList=new ArrayList<String>();
		danPositionList=new ArrayList<String>();		//存放单选题itme位置
		duoPositionList=new ArrayList<String>();

		
		// Starts the elapsed-time display as soon as views exist, before any question arrives;
		// testTime from the server is only passed on to Activity_Answer, not used for this timer.
		chron.start();
		current_ti=(TextView) findViewById(R.id.number_one_da);
		updatattext=(TextView) findViewById(R.id.updatattext);
		shouye_textView=(TextView) findViewById(R.id.shouye_textView);
		
		together_ti=(TextView) findViewById(R.id.number_one_o);						
		current_title=(TextView) findViewById(R.id.name_login_current_title);
		text_danxuan =(TextView) findViewById(R.id.text_danxuan);
		collect=(LinearLayout) findViewById(R.id.shouchang_layout);                //收藏
		answer_sheet=(LinearLayout) findViewById(R.id.datika_layout);				//答题卡
		share=(LinearLayout) findViewById(R.id.fenxiang_layout);					//分享
		upward_icon=(LinearLayout) findViewById(R.id.upward_icon_exam);
		downward_icon=(LinearLayout) findViewById(R.id.downward_icon_exam);
		addListener();
		
		// Without a network the download is skipped and qTionList stays empty; every click path
		// that reads a question checks its size first.
		boolean flag =HttpManager.isNetworkAvailable(this);
		if (!flag) {
			ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
		}else{
			// Runs on a worker thread; the parsed result reaches the screen through handler
			// message 0.
			getExercisesData(10, userId, majorId,test_Id);
		}
	}

	private void addListener() {
		exam_back.setOnClickListener(this);//返回
		collect.setOnClickListener(this);//收藏
		answer_sheet.setOnClickListener(this);//答题卡
		share.setOnClickListener(this);//分享
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
	}

	/**
	 * Up, down and the answer sheet each flush the pending choice of the shown question into its
	 * result slot first, so a choice made but not yet saved survives the change of view.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_menu_da:
			quitHint();
			break;
		case R.id.datika_layout:
			if (qTionList.size()==0) break;
			Intent intent_datika=new Intent(this, Activity_Answer.class);
			Bundle bundle_answer=new Bundle();
			bundle_answer.putString("title", paperTitle);			//传一个标题
			bundle_answer.putInt("majorId", majorId);					//传科目ID
			bundle_answer.putInt("time",testTime);								//传时间
			bundle_answer.putInt("Id",userId);
			
			// Current index and total are sent so the sheet knows which question is open.
			bundle_answer.putInt("isPontion", next);							//传当前题目的位置
			bundle_answer.putInt("zong", qTionList.size());							//传题目总数
			
			// Saves a pending single choice as "X,"; with nothing pending the slot keeps whatever
			// was saved earlier, because the else branch only rewrites an empty slot with an empty
			// string.
			if (qTionList.get(next).getQstType()==1||qTionList.get(next).getQstType()==3) {			
				if (list_DanXuan!=null&&list_DanXuan.size()!=0) {	//如果当前单选是选择的就记录当前选择项				
					Mystring = list_DanXuan.get(0);
					lisDanResult.set(sigle,Mystring+",");				
					list_DanXuan.clear();
				}else{
					if (lisDanResult.get(sigle).equals("")) {
						lisDanResult.set(sigle, "");
					}
				}
			}
			// Joins the pending multiple choices in list order, e.g. [C, A] gives "C,A,", stores
			// them in slot doubles and empties the buffer.
			if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {
				if (list_DuoXuan!=null&&list_DuoXuan.size()!=0) {
					
					sbuffer=new StringBuffer();							//********  全新判断多选的一种方法 ******				
					for (int i = 0; i < list_DuoXuan.size(); i++) {
						sbuffer.append(list_DuoXuan.get(i)+",");				
					}
					lisDuoResult.set(doubles,sbuffer.toString());			
					list_DuoXuan.clear();					
				}else{
					if (lisDuoResult.get(doubles).equals("")) {
						lisDuoResult.set(doubles, "");
					}
				}
			}
			// danPosition and duoPosition carry each slot's question index alongside the slot
			// answers sent as Dan and Duo.
			bundle_answer.putStringArrayList("danPosition",danPositionList);
			bundle_answer.putStringArrayList("duoPosition",duoPositionList);
			bundle_answer.putStringArrayList("Dan",lisDanResult);			//传单选提交结果
			bundle_answer.putStringArrayList("Duo",lisDuoResult);			//传多选提交结果

			bundle_answer.putStringArrayList("danList",danList);			//传单选提交ID
			bundle_answer.putStringArrayList("duoList",duoList);			//传多选提交ID
			
			bundle_answer.putStringArrayList("PanDan",List_PanDuan);
			bundle_answer.putStringArrayList("BuDingXiang",List_BuDingXiang);
			
			bundle_answer.putSerializable("Entivity", qTionList);
			intent_datika.putExtra("data", bundle_answer);
			
			// The sheet's reply comes back in onActivityResult under RESO.
			startActivityForResult(intent_datika,RESO);
			break;
		case R.id.fenxiang_layout:
			// Sharing needs a network and a loaded question, because the share text is built from
			// the shown question.
			boolean flags =HttpManager.isNetworkAvailable(this);
			if (!flags) {
				Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
			}else{
				if (qTionList.size()!=0) {
					showShare();
				}
			}
			break;
		case R.id.shouchang_layout:
			if (qTionList.size()!=0) {
				// The action is picked from the label text: 收藏 sends an add request and 取消收藏 a
				// remove request; the label is reset from booleanList every time next changes.
				qstId = qTionList.get(next).getId();
				if (shouye_textView.getText().toString().equals("收藏")) {
					// subjectId holds the value of the last question parsed, which is not
					// necessarily the shown one.
					getCollectTopic(userId, qstId, subjectId);		
				}else if(shouye_textView.getText().toString().equals("取消收藏")){
					removeCollect(userId, qstId);
				}		
			}
			break;
		// Moving back flushes pending choices without the empty-slot checks used elsewhere, then
		// steps next and the matching slot counter back by one.
		case R.id.upward_icon_exam:
			boolean flag =HttpManager.isNetworkAvailable(this);
			if (!flag) {
				ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
			}else{
				
				if (qTionList.size()!=0) {
					
					if (list_DanXuan.size()!=0) {
						Mystring = list_DanXuan.get(0);
						lisDanResult.set(sigle,Mystring+",");
						list_DanXuan.clear();
					}
	
					if (list_DuoXuan.size()!=0&&list_DuoXuan!=null) {
						sbuffer=new StringBuffer();							//********  全新判断多选的一种方法 ******				
						for (int i = 0; i < list_DuoXuan.size(); i++) {
							sbuffer.append(list_DuoXuan.get(i)+",");
						}
						lisDuoResult.set(doubles, sbuffer.toString());
						list_DuoXuan.clear();
					} 
						// At the first question only the up button is greyed; next and the
						// counters stay as they are.
						if (next==0) {
							upward_icons.setBackgroundResource(R.drawable.upquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.color_textcolor));
						}else{
						
						booList.clear();
						// After the decrement, the type of the question now shown decides which
						// counter goes back. Example: types [1, 2] at next = 1 with sigle = 1 and
						// doubles = 0 become next = 0, sigle = 0.
						next--;
						if(booleanList.get(next)){
							shouye_textView.setText("取消收藏");
							shouye_imageView.setBackgroundResource(R.drawable.yicollect);
						}else{
							shouye_textView.setText("收藏");
							shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
						}
						if (qTionList.get(next).getQstType()==1||qTionList.get(next).getQstType()==3) {
							sigle--;
						}
						if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {
							doubles--;
							// Reads the saved answer of the multiple question being returned to
							// and marks each letter A to D found in it; the my_list_exam
							// constructor below clears and rebuilds booList and list_DuoXuan
							// again.
							String string = lisDuoResult.get(doubles);
							
								if (string.contains("A")) {
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									textTY_two.setTextColor(R.color.bgWhite);
									list_DuoXuan.add("A");
									booList.add(true);				
								}					
								else {booList.add(false);}
								
								if (string.contains("B")) {
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									textTY_two.setTextColor(R.color.bgWhite);
									list_DuoXuan.add("B");
									booList.add(true);								
								}
								else {booList.add(false);}
								if (string.contains("C")) {
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									textTY_two.setTextColor(R.color.bgWhite);
									list_DuoXuan.add("C");
									booList.add(true);
								}
								else {booList.add(false);}
								if (string.contains("D")) {
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									textTY_two.setTextColor(R.color.bgWhite);
									list_DuoXuan.add("D");
									booList.add(true);
								}
								else {booList.add(false);}
							}
					//这里的if判断方法确实有待优化
					if (next < qTionList.size()&&next>=0) {
						// Plain text first; getTextColor below replaces it with the type-prefixed
						// version.
						text_danxuan.setText(qTionList.get(next).getQstContent());
						// A new adapter rather than notifyDataSetChanged, so its constructor
						// reloads the saved multiple choices of the new question.
						myAdapter = new my_list_exam(Activity_Login_Exam.this);
						my_exam.setAdapter(myAdapter);
						
						// The up button looks active only when a question comes before this one.
						if (next>0) {
							upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.lanse));
							current_ti.setText("第"+(next+1)+"题");
						}else if(next==0){
							upward_icons.setBackgroundResource(R.drawable.upquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.color_textcolor));
							current_ti.setText("第"+(next+1)+"题");
						}
						getTextColor();
					}	
				}
			}
			}
			break;
			
		case R.id.downward_icon_exam:
			boolean flag1=HttpManager.isNetworkAvailable(this);
			if (!flag1) {
				ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
			}else{						
				if (qTionList.size()!=0) {	
					try {					
					// Types 1 and 3 share sigle and types 2 and 5 share doubles; each block saves
					// the pending choice into the current slot and then moves its counter past it.
					if (qTionList.get(next).getQstType()==1) {	//如果当前单选是选择的就记录当前选择项						
						if (list_DanXuan!=null&&list_DanXuan.size()!=0) {
							Mystring = list_DanXuan.get(0);
							lisDanResult.set(sigle,Mystring+",");
							list_DanXuan.clear();
						}else{
							if (lisDanResult.get(sigle).equals("")) {
								lisDanResult.set(sigle, "");
							}
						}
						sigle++;
					}if (qTionList.get(next).getQstType()==2) {
						if (list_DuoXuan!=null&&list_DuoXuan.size()!=0) {
							sbuffer=new StringBuffer();							//********  全新判断多选的一种方法 ******				
							for (int i = 0; i < list_DuoXuan.size(); i++) {
								sbuffer.append(list_DuoXuan.get(i)+",");
							}
							lisDuoResult.set(doubles, sbuffer.toString());
							list_DuoXuan.clear();		
						}else{
							if (lisDuoResult.get(doubles).equals("")) {
								lisDuoResult.set(doubles, "");
							}
						}
						// Re-reads the slot just saved to fill booList per letter; booList is
						// cleared again after next advances and rebuilt by the new adapter.
						String string = lisDuoResult.get(doubles);
						
						Log.e("hello", "取出来的string = "+string);
						
						
						if (string.contains("A")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);				
						}					
						else {booList.add(false);}
						
						if (string.contains("B")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);								
						}
						else {booList.add(false);}
						if (string.contains("C")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);
						}
						else {booList.add(false);}
						if (string.contains("D")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);
						}
						else {booList.add(false);}
						doubles++;
					}	
					if (qTionList.get(next).getQstType()==3) {	//如果当前单选是选择的就记录当前选择项						
						if (list_DanXuan!=null&&list_DanXuan.size()!=0) {
							Mystring = list_DanXuan.get(0);
							lisDanResult.set(sigle,Mystring+",");
							list_DanXuan.clear();
						}else{
							if (lisDanResult.get(sigle).equals("")) {
								lisDanResult.set(sigle, "");
							}
						}
						sigle++;
					}if (qTionList.get(next).getQstType()==5) {
						if (list_DuoXuan!=null&&list_DuoXuan.size()!=0) {
							sbuffer=new StringBuffer();							//********  全新判断多选的一种方法 ******				
							for (int i = 0; i < list_DuoXuan.size(); i++) {
								sbuffer.append(list_DuoXuan.get(i)+",");
							}
							lisDuoResult.set(doubles, sbuffer.toString());
							list_DuoXuan.clear();		
						}else{
							if (lisDuoResult.get(doubles).equals("")) {
								lisDuoResult.set(doubles, "");
							}
						}
						String string = lisDuoResult.get(doubles);
						
						Log.e("hello", "取出来的string = "+string);
						
						if (string.contains("A")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);				
						}					
						else {booList.add(false);}
						
						if (string.contains("B")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);								
						}
						else {booList.add(false);}
						if (string.contains("C")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);
						}
						else {booList.add(false);}
						if (string.contains("D")) {
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							textTY_two.setTextColor(R.color.bgWhite);
							booList.add(true);
						}
						else {booList.add(false);}
						doubles++;
					}
					
					}catch (Exception e) {
						// Any exception here is only printed, so next is still incremented below.
						e.printStackTrace();
					}
					
					// next == size means the last question was just left. A second quick tap
					// before this screen closes makes qTionList.get(next) throw inside the try,
					// next becomes size + 1, and it is clamped back to size with a message.
					next++;										
					if (next>qTionList.size()) {
						ShowUtils.showMsg(this, "你点击的太快了！");					
						next=qTionList.size();
					}else{
						booList.clear();
						// Past the last question all answers go to Activity_Answer; unlike the
						// answer-sheet path no position or total is sent, and this screen finishes
						// instead of waiting for a result.
						if (next == qTionList.size()) {
							
							Intent intent=new Intent(this,Activity_Answer.class);
							Bundle bundle_all=new Bundle();
							bundle_all.putString("title", paperTitle);
							bundle_all.putInt("majorId", majorId);
							bundle_all.putInt("time",testTime);
							bundle_all.putInt("Id",userId);				
							
							bundle_all.putStringArrayList("danPosition",danPositionList);
							bundle_all.putStringArrayList("duoPosition",duoPositionList);
							bundle_all.putStringArrayList("Dan",lisDanResult);			//传单选提交结果
							bundle_all.putStringArrayList("Duo",lisDuoResult);	
							bundle_all.putStringArrayList("PanDan",List_PanDuan);
							bundle_all.putStringArrayList("BuDingXiang",List_BuDingXiang);
							
							bundle_all.putStringArrayList("danList",danList);				//传单选提交ID
							bundle_all.putStringArrayList("duoList",duoList);
							bundle_all.putSerializable("Entivity",qTionList);
							intent.putExtra("data", bundle_all);
							startActivity(intent);
							finish();
						}else{
							
							// Restores the favourite label for the newly shown question.
							if(booleanList.get(next)){
								shouye_textView.setText("取消收藏");
								shouye_imageView.setBackgroundResource(R.drawable.yicollect);
							}else{
								shouye_textView.setText("收藏");
								shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
							}
							
							if (next < qTionList.size()&&next>=0) {
								text_danxuan.setText(qTionList.get(next).getQstContent());
								myAdapter = new my_list_exam(Activity_Login_Exam.this);
								my_exam.setAdapter(myAdapter);
								// Going forward always leaves a question behind, so the up button
								// is shown as active.
								upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
								updatattext.setTextColor(getResources().getColor(R.color.lanse));
								current_ti.setText("第"+(next+1)+"题");
								getTextColor();
							}
						}	
					}
				}
			}
			break;
		}
	}
	
	
	/**
	 * Applies answers changed on the sheet: each returned SingleEntity's selection is copied into
	 * the slot with the same ID in danList or duoList, then the letters in "list" overwrite slot
	 * "position" for type 1 or 2. A missing position or type defaults to 3, and type 3 matches
	 * neither branch.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (qTionList!=null&&qTionList.size()!=0) {
		if (requestCode==RESO) {
			if (resultCode==1) {
				ArrayList<String> arrayList=data.getStringArrayListExtra("list");
				int position=data.getIntExtra("position", 3);
				int type=data.getIntExtra("type", 3);
				// singleList stays in the field; getView reads it to colour options of questions
				// with matching IDs.
				singleList=(List<SingleEntity>) data.getSerializableExtra("entitys");
					if (singleList!=null&&singleList.size()!=0) {
						for (int i = 0; i < singleList.size(); i++) {
							int id=singleList.get(i).getId();
							for (int j = 0; j < danList.size(); j++) {
								// IDs are compared as strings because danList and duoList store
								// them as id + "".
								if (danList.get(j).equals(id+"")) {
									lisDanResult.set(j, singleList.get(i).getSelect());
								}
							}
							for (int k = 0; k < duoList.size(); k++) {
								if (duoList.get(k).equals(id+"")) {
									lisDuoResult.set(k, singleList.get(i).getSelect());
								}
							}
						}
					}
					if (type==1) {
						if (arrayList.size()!=0) {
							// A single answer is stored as returned, without the trailing comma
							// the other paths add; getView matches letters with contains, so both
							// forms colour the row.
							lisDanResult.set(position, arrayList.get(0));
						}
					}
					if (type==2) {
						if (arrayList.size()!=0) {
							// Multiple answers are rejoined as letters each followed by a comma.
							StringBuffer sbuffer2=new StringBuffer();							//********  全新判断多选的一种方法 ******				
							for (int r = 0; r < arrayList.size(); r++) {
								sbuffer2.append(arrayList.get(r)+",");
							}
							lisDuoResult.set(position, sbuffer2.toString());
						}
					}
				}
			}
				// Runs for any request or result code once questions exist, so coming back from
				// the sheet always redraws the shown question's options.
				if (qTionList.get(next).getQstType()==1||qTionList.get(next).getQstType()==3) {
					myAdapter = new my_list_exam(getApplicationContext());
					my_exam.setAdapter(myAdapter);
				}
				if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {
					myAdapter = new my_list_exam(getApplicationContext());
					my_exam.setAdapter(myAdapter);
				}
		}
	}
	
	/**
	 * Sends the add-favourite request on a worker thread and keeps the reply in CollectData; a
	 * reply reaches giveCollData through message 1, while a null reply sends message 2, which the
	 * handler drops.
	 */
	private void getCollectTopic(final int cusId,final int qstId,final int subjectId){
		
		new Thread(){
			public void run() {
				Looper.prepare();
				CollectTopicUrl=Address.getTestCollectUrl(cusId, qstId, subjectId);
				CollectData=HttpManager.getStringContent(CollectTopicUrl);
				if (CollectData!=null) {
					handler.obtainMessage(1).sendToTarget();
				}else{
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * Prefixes the question text with its type label and colours that prefix orange; the span end
	 * is the prefix length, 7 characters for "( 单选题 )" and 8 for the four-character label of type
	 * 5. Errors, such as an empty qTionList, are only printed.
	 */
	public void getTextColor(){
		try {
		if (qTionList.get(next).getQstType()==1) {
			SpannableStringBuilder style=new SpannableStringBuilder("( 单选题 )"+qTionList.get(next).getQstContent());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_danxuan.setText(style);				
		}if(qTionList.get(next).getQstType()==2) {
			SpannableStringBuilder style=new SpannableStringBuilder("( 多选题 )"+qTionList.get(next).getQstContent());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_danxuan.setText(style);
		}if(qTionList.get(next).getQstType()==3) {
			SpannableStringBuilder style=new SpannableStringBuilder("( 判断题 )"+qTionList.get(next).getQstContent());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_danxuan.setText(style);
		}
		if(qTionList.get(next).getQstType()==5) {
			SpannableStringBuilder style=new SpannableStringBuilder("( 不定项题 )"+qTionList.get(next).getQstContent());
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_danxuan.setText(style);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the URL from the four arguments and downloads into exercisesData on a worker thread;
	 * success posts message 0 so getSpecialTopicData parses on the main thread, and a null result
	 * posts 100, which matches no handler case, so the screen stays empty.
	 */
	public void getExercisesData(final int num,final int cusId,final int subId,final String pointIds){
		
			new Thread(){
				public void run() {
					Looper.prepare();
					exercisesUrl=Address.getExercise(num, cusId, subId,pointIds);
					Log.i("ggg", exercisesUrl);
					exercisesData=HttpManager.getStringContent(exercisesUrl);
					if (exercisesData!=null) {
						handler.obtainMessage(0).sendToTarget();
					}else{
						handler.obtainMessage(100).sendToTarget();
					}
				};
			}.start();
	}

	/**
	 * Binds the options of qTionList.get(next); the activity creates a new instance each time the
	 * shown question changes, and its rows write into the activity's widget fields.
	 */
	class my_list_exam extends BaseAdapter{

		Context context;
		private int size;
		
		public my_list_exam(Context context) {
			
			this.context = context;
			// Example: saved "A,C," with options A to D gives booList [true, false, true, false]
			// and list_DuoXuan [A, C]; each optOrder is matched with contains on the whole saved
			// string.
			if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {	// a multiple choice shown again starts from its saved answer
				booList.clear();
				list_DuoXuan.clear();
				for (SpecialExerciseEntivity option : qTionList.get(next).getListOptions()) {
					booList.add(lisDuoResult.get(doubles).contains(option.getOptOrder()));
					if (booList.get(booList.size()-1)) list_DuoXuan.add(option.getOptOrder());
				}
			}
		}
		public int getCount() {
			
			try {
				// If the lookup throws, the count from the previous call is returned.
				size = qTionList.get(next).getListOptions().size();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return size;
		}
		public Object getItem(int position) {
			
			return qTionList.get(next).getListOptions().get(position);
		}
		public long getItemId(int position) {
			
			return position;
		}
		/**
		 * Single-style rows use the views under current_A and text_A; multiple-style rows hide
		 * one, show two and use current_Aa and text_Aa. Saved state is applied twice, first from
		 * singleList and then from the saved result slot, so the slot's colours win.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView==null) {
				convertView= getLayoutInflater().inflate(R.layout.itme_exam_option, null);
			}
			if (qTionList.get(next).getQstType()==1||qTionList.get(next).getQstType()==3) {
				textTY=(CheckBox) convertView.findViewById(R.id.current_A);
				textView=(WebView) convertView.findViewById(R.id.text_A);			
			}
			if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {
				one=(RelativeLayout) convertView.findViewById(R.id.one);
				one.setVisibility(View.GONE);
				two=(RelativeLayout) convertView.findViewById(R.id.two);
				two.setVisibility(View.VISIBLE);
				textTY_two=(CheckBox) convertView.findViewById(R.id.current_Aa);
				textView_two=(WebView) convertView.findViewById(R.id.text_Aa);
			}							
			if (qTionList.get(next).getQstType()==1||qTionList.get(next).getQstType()==3) {//单选的样式
				String content=qTionList.get(next).getListOptions().get(position).getOptContent();
				Log.i("qqq", content);
				// Option text is rendered as HTML in the row's WebView.
				textView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				textTY.setText(qTionList.get(next).getListOptions().get(position).getOptOrder());
						// Only a check reacts, making this row the single selection; an uncheck
						// does nothing.
						textTY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								if (isChecked) {
									getItem_danColor(position);
								}	
							}
						});
						// Colours rows from the answer sheet's entity for this question ID.
						if (singleList!=null&&singleList.size()!=0) {
							for (int i = 0; i < singleList.size(); i++) {
								if (qTionList.get(next).getId()==singleList.get(i).getId()) {
									String select=singleList.get(i).getSelect();
									Log.i("aaa", singleList.get(i).getId()+"");
									Log.i("aaa", select);
									if (select.contains("A")) {
										if (position==0) {
											textTY.setTextColor(getResources().getColor(R.color.bgWhite));
											textTY.setBackgroundResource(R.drawable.yes_singleselection);
										}
									} else {
										textTY.setTextColor(getResources().getColor(R.color.viewColor3));
										textTY.setBackgroundResource(R.drawable.no_singleselection);	
									}
									if (select.contains("B")) {
										if (position==1) {
											textTY.setTextColor(R.color.white);
											textTY.setBackgroundResource(R.drawable.yes_singleselection);
										}
									}
									if (select.contains("C")) {
										if (position==2) {
											textTY.setTextColor(R.color.white);
						          			textTY.setBackgroundResource(R.drawable.yes_singleselection);
										}
									}
									if (select.contains("D")) {
										if (position==3) {
											textTY.setTextColor(R.color.white);
						          			textTY.setBackgroundResource(R.drawable.yes_singleselection);
										}
									}
								}
							}
						}
						// Slot sigle holds the saved answer of the shown single question. A string
						// without A resets the row to unselected, then B, C or D marks rows 1 to
						// 3. Example: saved "C," resets every row and marks the one at position 2.
						if (lisDanResult!=null&&lisDanResult.size()!=0) {
							String string=lisDanResult.get(sigle);
							if (string.contains("A")) {
								if (position==0) {
									textTY.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}
							} else {
								textTY.setTextColor(getResources().getColor(R.color.viewColor3));
								textTY.setBackgroundResource(R.drawable.no_singleselection);	
							}
							if (string.contains("B")) {
								if (position==1) {
									textTY.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}
							}
							if (string.contains("C")) {
								if (position==2) {
									textTY.setTextColor(getResources().getColor(R.color.bgWhite));
			          			 textTY.setBackgroundResource(R.drawable.yes_singleselection);;
								}
							}
							if (string.contains("D")) {
								if (position==3) {
									textTY.setTextColor(getResources().getColor(R.color.bgWhite));
			          			 textTY.setBackgroundResource(R.drawable.yes_singleselection);;
								}
							}
						}
			}	
			if (qTionList.get(next).getQstType()==2||qTionList.get(next).getQstType()==5) {	
				// getColorItem binds text, letter and toggle listener before the saved colours are
				// applied.
				getColorItem(position);
				if (singleList!=null&&singleList.size()!=0) {
					for (int i = 0; i < singleList.size(); i++) {
						if (qTionList.get(next).getId()==singleList.get(i).getId()) {
							String select=singleList.get(i).getSelect();
							Log.i("aaa", select);
							if (select.contains("A")) {
								if (position==0) {
									textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
								}
							} else {
								textTY_two.setTextColor(getResources().getColor(R.color.viewColor3));
								textTY_two.setBackgroundResource(R.drawable.duo_no_singleselection);	
							}
							if (select.contains("B")) {
								if (position==1) {
									textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
								}
							}
							if (select.contains("C")) {
								if (position==2) {
									textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
								}
							}
							if (select.contains("D")) {
								if (position==3) {
									textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
									textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
								}
							}
						}
					}
				}
				// Same colouring as the single-style case, using slot doubles, which can mark
				// several rows.
				if (lisDuoResult!=null&&lisDuoResult.size()!=0) {
					String string=lisDuoResult.get(doubles);
					if (string.contains("A")) {
						if (position==0) {
							textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					} else {
						textTY_two.setTextColor(getResources().getColor(R.color.viewColor3));
						textTY_two.setBackgroundResource(R.drawable.duo_no_singleselection);	
					}
					if (string.contains("B")) {
						if (position==1) {
							textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					}
					if (string.contains("C")) {
						if (position==2) {
							textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					}
					if (string.contains("D")) {
						if (position==3) {
							textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
							textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					}
				}
			}
			return convertView;
		}
	}	
	
	/**
	 * Makes the tapped option the only selected one: other visible rows are unticked and greyed,
	 * the tapped row is ticked and highlighted, and its letter replaces list_DanXuan's content.
	 * getChildAt counts visible rows, so index i matches option i only while the first option is
	 * the first visible row; rows off screen are skipped.
	 */
	protected void getItem_danColor(int position) {
		for (int i = 0; i < qTionList.get(next).getListOptions().size(); i++) {
			if (i!=position) {
				View view=my_exam.getChildAt(i);
				if (view!=null) {
					textTY=(CheckBox) my_exam.getChildAt(i).findViewById(R.id.current_A);
					textTY.setBackgroundResource(R.drawable.no_singleselection);	//图片
						textTY.setTextColor(getResources().getColor(R.color.viewColor3));//字体颜色
						textTY.setChecked(false);
				}
			}else{
				View view=my_exam.getChildAt(i);
				if (view!=null) {
					textTY=(CheckBox) my_exam.getChildAt(i).findViewById(R.id.current_A);
					textTY.setBackgroundResource(R.drawable.yes_singleselection);
					textTY.setTextColor(getResources().getColor(R.color.bgWhite));
					textTY.setChecked(true);
					if (list_DanXuan.size()!=0) {
						list_DanXuan.clear();
						list_DanXuan.add(qTionList.get(next).getListOptions().get(position).getOptOrder());
					}else{
						list_DanXuan.add(qTionList.get(next).getListOptions().get(position).getOptOrder());
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Uses the textTY_two and textView_two that getView just set for this row. The listener
	 * toggles from booList when it has entries, ignoring isChecked, and falls back to isChecked
	 * only when booList is empty.
	 */
	protected void getColorItem(final int position) {
		
		String content=qTionList.get(next).getListOptions().get(position).getOptContent();
		textView_two.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		textTY_two.setText(qTionList.get(next).getListOptions().get(position).getOptOrder());
		
		textTY_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {								//*****不定项颜色选择******
			
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (booList.size()!=0&&booList!=null) {	//已有各选项的选中记录时按记录切换
					
					// Example: booList [true, false, true, false] and a tap on position 1 set that
					// flag true, highlight that row and append that option's optOrder to
					// list_DuoXuan.
					boolean isSelected = booList.get(position);
					if (isSelected) {				//已选中则取消
						 booList.set(position, false);		//*****变为没选******
						 textTY_two=(CheckBox) my_exam.getChildAt(position).findViewById(R.id.current_Aa);
						 textTY_two.setBackgroundResource(R.drawable.duo_no_singleselection); //************ 判断是那个Item选颜色 ********
						 textTY_two.setTextColor(getResources().getColor(R.color.viewColor3));
							// Drops this option's letter from the pending list, so the next flush
							// leaves it out.
							for (int i = 0; i < list_DuoXuan.size(); i++) {
								if (list_DuoXuan.get(i).equals(qTionList.get(next).getListOptions().get(position).getOptOrder())) {
									list_DuoXuan.remove(i);
								}
							}
							
						return;
					}else{
						 booList.set(position, true);		//*****变为选择******	
						 textTY_two=(CheckBox) my_exam.getChildAt(position).findViewById(R.id.current_Aa);
						 textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						 textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
						 
						 list_DuoXuan.add(qTionList.get(next).getListOptions().get(position).getOptOrder());
					}
				}else{
				
					Log.e("hello", "这里走是没走？");
					// With no booList entries the checkbox state itself decides between
					// highlighting and resetting the row.
					if (isChecked) {		
						 
						 textTY_two=(CheckBox) my_exam.getChildAt(position).findViewById(R.id.current_Aa);
						 textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
						 textTY_two.setTextColor(getResources().getColor(R.color.bgWhite));
						 
						 list_DuoXuan.add(qTionList.get(next).getListOptions().get(position).getOptOrder());
					}else{			
						
						Log.e("hello", "*****还是走这里了******");
						StringBuffer buffer=new StringBuffer();
						String positionText = buffer.append(position).toString();
						String positionString=position+"";
						if (positionText.contains(positionString)) {
							
							int otherpos=Integer.valueOf(positionString);
							textTY_two=(CheckBox) my_exam.getChildAt(otherpos).findViewById(R.id.current_Aa);
							textTY_two.setBackgroundResource(R.drawable.duo_no_singleselection);
							textTY_two.setTextColor(getResources().getColor(R.color.viewColor3));
						}
						for (int i = 0; i < list_DuoXuan.size(); i++) {
							if (list_DuoXuan.get(i).equals(qTionList.get(next).getListOptions().get(position).getOptOrder())) {
								list_DuoXuan.remove(i);
							}
						}
					}
				}
			}
		});
	}
	
	 /**
	  * Parses the add-favourite reply that getCollectTopic left in CollectData; on success the
	  * label switches to 取消收藏 and booleanList marks the question at the current next. A parse
	  * error is only printed, with no message shown.
	  */
	 protected void giveCollData() {
		try {
			jsonColl=new JSONObject(CollectData);
			if (jsonColl!=null) {
				boolean seccess=jsonColl.getBoolean("success");
				if (seccess) {
					ShowUtils.showMsg(this, "收藏成功");
					shouye_textView.setText("取消收藏");
					shouye_imageView.setBackgroundResource(R.drawable.yicollect);
					booleanList.set(next, true);
				}else{
					ShowUtils.showMsg(this, "收藏失败");
				}
			}else{
				ShowUtils.showMsg(this, "网络连接失败");
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Parses exercisesData on the main thread. It needs success true and an entity whose JSON text
	 * contains queryQuestionList; without that key the controls are hidden and the screen closes.
	 * Each question gets an empty answer slot, its ID and its index in the lists of its type
	 * group, plus a favourite flag.
	 */
	protected void getSpecialTopicData() {
	
		current_title=(TextView) findViewById(R.id.name_login_current_title);
		try {
			jsonTopic=new JSONObject(exercisesData);
			if (jsonTopic!=null) {
				boolean success=jsonTopic.getBoolean("success");
				// getJSONObject throws when entity is missing, even if success is false, and that
				// lands in the catch with the load-error message.
				jsonEntivity=jsonTopic.getJSONObject("entity");
				if (success) {
					
					// A plain substring test on the entity text, so the key appearing anywhere in
					// it counts.
					if (!(jsonEntivity.toString().contains("queryQuestionList"))) {
						
						function.setVisibility(View.GONE);
						xianshi_title.setVisibility(View.GONE);
						downward_icon.setVisibility(View.GONE);
						tilte_title.setVisibility(View.GONE);
						ShowUtils.showMsg(this, "该试卷暂无考题");
						finish();
					}else{
						jsonTopicArray=jsonEntivity.getJSONArray("queryQuestionList");
						// Recreated per download and indexed like qTionList.
						booleanList=new ArrayList<Boolean>();
						
						paperTitle = jsonEntivity.getString("paperTitle");
						current_title.setText(paperTitle);
						testTime=jsonEntivity.getInt("testTime");
						
						if (jsonTopicArray.length()>0) {
							
							// next is still 0 here, so the first question number is shown.
							current_ti.setText("第"+(next+1)+"题");
							together_ti.setText("(共"+jsonTopicArray.length()+"题)");
							
							for (int i = 0; i < jsonTopicArray.length(); i++) {

								qTionEntity=new QuestionsEntivity();
								testId=jsonTopicArray.getJSONObject(i).getInt("id");
								qstType=jsonTopicArray.getJSONObject(i).getInt("qstType");
								
								// Example: types [1, 2, 3, 5] give danPositionList ["0", "2"] and
								// duoPositionList ["1", "3"]; any other type gets no answer slot.
								if (qstType==1||qstType==3) {
										lisDanResult.add("");
										danList.add(testId+"");
										danPositionList.add(i+"");
									}else if(qstType==2||qstType==5){
										lisDuoResult.add("");
										duoList.add(testId+"");
										duoPositionList.add(i+"");
									}
									qstContent=jsonTopicArray.getJSONObject(i).getString("qstContent");
									Log.i("aaa", qstContent);
									pointId=jsonTopicArray.getJSONObject(i).getInt("pointId");
									// These values are kept in fields, so after the loop they hold
									// the last question's values; getCollectTopic sends that
									// subjectId.
									subjectId=jsonTopicArray.getJSONObject(i).getInt("subjectId");
									pointName=jsonTopicArray.getJSONObject(i).getString("pointName");
									isAsr=jsonTopicArray.getJSONObject(i).getString("isAsr");
									score=jsonTopicArray.getJSONObject(i).getInt("score");
									// Favourite status is detected by the key appearing in the
									// question's JSON text.
									if(!jsonTopicArray.get(i).toString().contains("favoritesId")){
										booleanList.add(false);
									}else{
										booleanList.add(true);
									}

							// Each option is stored with its HTML content, its letter from
							// optOrder and its own qstType.
							jsonOptions=jsonTopicArray.getJSONObject(i).getJSONArray("options");
							SpeciaList=new ArrayList<SpecialExerciseEntivity>();
							
							if (jsonOptions.length()>0) {
								
								for (int j = 0; j < jsonOptions.length(); j++) {
									SpecialEntity=new SpecialExerciseEntivity();
									optContent=jsonOptions.getJSONObject(j).getString("optContent");
									listOpt.add(optContent);
									optCt=jsonOptions.getJSONObject(j).getString("optOrder");
									XqstType=jsonOptions.getJSONObject(j).getInt("qstType");												
									SpecialEntity.setOptContent(optContent);
									SpecialEntity.setQstType(XqstType);
									SpecialEntity.setOptOrder(optCt);
									SpeciaList.add(SpecialEntity);									
								}
								lists_type.add(qstType);//验证用
								lists_Id.add(testId);//验证用
								
								qTionEntity.setQstContent(qstContent);
								qTionEntity.setId(testId);
								qTionEntity.setSubjectId(subjectId);
								qTionEntity.setQstType(qstType);
								qTionEntity.setScore(score);//可以去掉
								qTionEntity.setPointId(pointId);//可以去掉
								qTionEntity.setIsAsr(isAsr);//可以去掉
								qTionEntity.setPointName(pointName);
								qTionEntity.setListOptions(SpeciaList);
								
								qTionList.add(qTionEntity);
								
							}else{
								ShowUtils.showMsg(this, "未加载到相关数据！");
							}						
						}						
						// Draws question next, which is 0 after the first download, then binds its
						// options.
						getTextColor();
						myAdapter = new my_list_exam(Activity_Login_Exam.this);
						my_exam.setAdapter(myAdapter);
						}else{
							ShowUtils.showMsg(this, "未加载到相关数据！");
						}
					}
				}else{
					ShowUtils.showMsg(this, "未加载到相关数据！");
				}
			}else{
				ShowUtils.showMsg(this, "未加载到相关数据！");
			}
			
		} catch (JSONException e) {
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
	}
	
	/**
	 * Shares the shown question, using its point name as title and a link made from Address.SHARD
	 * and the question ID, reused for title URL, URL, site and site URL.
	 */
	private void showShare() {
		
		// ShareSDK is initialised on every share before OnekeyShare is built.
		ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
       
        // 分享时Notification的图标和文字
         oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题
         oks.setTitle( qTionList.get(next).getPointName());
        // titleUrl是标题的网络链接
         oks.setTitleUrl(Address.SHARD+qTionList.get(next).getId());
        // text是分享文本
         oks.setText( qTionList.get(next).getPointName()+"\n"+Address.SHARD+qTionList.get(next).getId());
        // imagePath是图片的本地路径
         oks.setImagePath("/sdcard/test.jpg");
        // url是分享链接
         oks.setUrl(Address.SHARD+qTionList.get(next).getId());
        // comment是我对这条分享的评论
         oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
         oks.setSite(Address.SHARD+qTionList.get(next).getId());
        // siteUrl是分享此内容的网站地址
         oks.setSiteUrl(Address.SHARD+qTionList.get(next).getId());
        // 启动分享GUI
        oks.show(this);
	}
	/**
	 * Only shows a toast when there is no network; callers get no result back.
	 */
	public void isNetWork() {
		boolean flag=HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The back arrow closes the exam at once, and answers not yet passed to Activity_Answer go
	 * with it.
	 */
	public void quitHint(){
		finish();
	}
	/**
	 * Sends the remove-favourite request through Volley, whose listeners run on the main thread,
	 * so they can update the label and booleanList directly. A new request queue is created on
	 * each call.
	 */
	private void removeCollect(int userId,int qstId){
		
		StringRequest request=	new StringRequest(Address.getCancelCollectUrl(userId, qstId), new Response.Listener<String>() {

				public void onResponse(String response) {
					
					try {
						JSONObject object=new JSONObject(response);
						// message is read before success so a failure can show the server's own
						// text; a missing key throws and shows the parse-error message.
						String message=object.getString("message");
						boolean success=object.getBoolean("success");
						if (success) {
							
							shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
							shouye_textView.setText("收藏");
							ShowUtils.showMsg(Activity_Login_Exam.this, "取消成功");
							// Updates booleanList at the current next so the label stays right
							// when the user comes back to this question.
							booleanList.set(next, false);
							
						}else{
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					} catch (JSONException e) {
						ShowUtils.showMsg(Activity_Login_Exam.this, "获取数据异常,请稍后再试！");
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
	
				public void onErrorResponse(VolleyError error) {
					// Network or server errors only show a message; the label keeps its old text.
					ShowUtils.showMsg(getApplicationContext(),"取消收藏失败,请检查网络");
				}
			});
				
			Volley.newRequestQueue(this).add(request);
	}
}
