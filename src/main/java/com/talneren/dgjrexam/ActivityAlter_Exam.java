/*
 * Shows one question from a serialized question list so the user can change its answer, then hands
 * the new choice back to the screen that started it. onCreate must call getAlterData first,
 * because intiView and the adapter both read qTionList and alterPosition from it. The adapter
 * makes one row per option of the edited question, with the option's order label on a checkbox and
 * its HTML content in a WebView. Tapping a row restyles the checkboxes and updates Xuan:
 * single-choice mode (shuxing 1) keeps one entry, and multi-choice mode (shuxing 2) toggles the
 * tapped option's label. The done button writes Xuan, shuxing and alterPosition into the received
 * intent and returns it with result code 1.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SpecialExerciseEntivity;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;

/**
 * 更改试题.
 */
public class ActivityAlter_Exam extends Activity implements View.OnClickListener {
	// 获得的数据
	private int shuxing;// 题型区分
	/**
	 * Shared by getView and both click handlers, so it always holds whichever checkbox was touched
	 * last.
	 */
	CheckBox checbox;// 选项
	WebView textView;// 选项内容
	private int alterPosition;// 题的位数
	private NoScrollListView alterExam;// 选项
	private Intent intent;// Intent
	private int size;//多选题进来位数
	// List
	private ArrayList<QuestionsEntivity> qTionList;
	/**
	 * Single choice keeps exactly one entry with a trailing comma, e.g. "B,"; multi-choice keeps
	 * bare labels in the order they were picked.
	 */
	private ArrayList<String> Xuan = new ArrayList<String>();// 多选选中的参数
	// 控件
	private TextView numberOne;// 第几题
	private TextView nameTitle;// 考点名字
	private TextView textContent;// 题目
	private MyAdapater myAdapater;// 适配器
	private Button alterOk;// 完成

	/**
	 * Activity生命周期开始.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		// 获得数据
		getAlterData();
		// 初始化数据
		intiView();
		// 监听
		addListener();
	}

	/**
	 * 初始化控件.
	 */
	private void intiView() {
		// 第几题
		numberOne = (TextView) findViewById(R.id.numberone);
		// alterPosition is zero-based, so "here" = 0 is shown as 第 1 题.
		numberOne.setText("第 " + (alterPosition + 1) + " 题");
		// 考题名字
		nameTitle = (TextView) findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		// 考试问题
		textContent = (TextView) findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		// 文字选项
		alterExam = (NoScrollListView) findViewById(R.id.alterexam);
		alterExam.setDivider(null);
		// 完成
		alterOk = (Button) findViewById(R.id.alterok);

	}

	/**
	 * 添加监听.
	 */
	private void addListener() {
		// 完成监听
		alterOk.setOnClickListener(this);
		// 设置适配器
		myAdapater = new MyAdapater(this);
		alterExam.setAdapter(myAdapater);
		// listView添加监听
		
		alterExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 题型1
				if (shuxing == 1) {
					// 获得item点击颜色
					getItem_danColor(position);
				}
				//题型2
				if (shuxing == 2) {
					// 获得item点击颜色
					getColorItem(position);
				}
			}
		});

	}

	
	/**
	 * 多选题获得item点击颜色.
	 * @param position
	 */
	protected void getColorItem(int position) {
		// The row's checkbox is found through the list's attached child at this index, not through
		// the adapter.
		checbox = (CheckBox) alterExam.getChildAt(position).findViewById(R.id.current_A);
		// A checked box is unchecked, given the orange style and has its label removed; an
		// unchecked box is styled white and its label appended.
		if (checbox.isChecked()) {
			checbox.setBackgroundResource(R.drawable.duo_no_singleselection);
			checbox.setTextColor(getResources().getColor(R.color.orange));
			checbox.setChecked(false);
			for (int i = 0; i < Xuan.size(); i++) {
				// The loop stops after the first match, so only one copy of the label is removed.
				if (Xuan.get(i).equals(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder())) {
					Xuan.remove(i);
					break;
				}
			}

		} else {
			checbox.setBackgroundResource(R.drawable.duo_yes_singleselection);
			checbox.setTextColor(getResources().getColor(R.color.bgWhite));
			Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
			checbox.setChecked(true);
		}
	}

	/**
	 * 单选题点击item获得特定颜色.
	 * @param position
	 *            item位数
	 */
	protected void getItem_danColor(int position) {
		// Walks every option: each row except the tapped one is reset to unselected, and the
		// tapped row is marked selected.
		for (int i = 0; i < qTionList.get(alterPosition).getListOptions().size(); i++) {
			 if (i != position) {
				checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
				checbox.setBackgroundResource(R.drawable.no_singleselection);
				checbox.setTextColor(getResources().getColor(R.color.lanse));
				checbox.setChecked(false);
			} else {
				checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
				checbox.setBackgroundResource(R.drawable.yes_singleselection);
				checbox.setTextColor(getResources().getColor(R.color.bgWhite));
				checbox.setChecked(true);
				// Both branches add the same entry, so Xuan always ends with one item; tapping the
				// option labelled "C" leaves ["C,"].
				if (Xuan.size() != 0) {
					Xuan.clear();
					Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder() + ",");
				} else {
					Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder() + ",");
				}
			}
		}

	}

	/**
	 * 获取上个页面的数据.
	 */
	public void getAlterData() {
		// The intent is kept so onClick can put the result extras into this same object and return
		// it.
		intent = getIntent();
		// Bundle
		Bundle bundle = intent.getBundleExtra("alter_dan");
		// int
		shuxing = bundle.getInt("shuxing");
		// "here" indexes qTionList to pick the question being edited; "shuxing" picks single (1)
		// or multi (2) choice handling.
		alterPosition = bundle.getInt("here");
		size =  bundle.getInt("index");
		Log.i("aaa", "收到的"+alterPosition);
		// List
		qTionList = (ArrayList<QuestionsEntivity>) bundle.getSerializable("Entivity");
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alterok:
			// List<String>添加
			intent.putStringArrayListExtra("list",Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position", alterPosition);
			Log.i("aaa", alterPosition+"Xuan"+Xuan);
			// The caller gets result code 1 and reads "list", "shuxing" and "position".
			setResult(1, intent);
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * 适配器O(∩_∩)O.
	 */
	class MyAdapater extends BaseAdapter {

		Context context;

		public MyAdapater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One row per option of the edited question.
			return qTionList.get(alterPosition).getListOptions().size();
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
			// 第一下加载View
			// 由容器转为view
			if (convertView == null) {
				// A recycled row gets new label and content but keeps whatever checked state and
				// background it had before.
				convertView = getLayoutInflater().inflate(R.layout.itme_exam_option, null);
			}
			checbox = (CheckBox) convertView.findViewById(R.id.current_A);
			textView = (WebView) convertView.findViewById(R.id.text_A);
			// 一开始加载
			//判断状态放回数据
			textView.loadDataWithBaseURL(null, qTionList.get(alterPosition).getListOptions().get(position).getOptContent(), "text/html", "utf-8", null);
			checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
			return convertView;
		}

	}

}
