/*
 * Shows one question from a serialized list and lets the user change its answer, returning the
 * choice both as a label list and as a SingleEntity. getAlterData must run before intiView and the
 * adapter, which read qTionList, alterPosition and shuxing. For question types 1 and 3 each row
 * binds the first checkbox/WebView pair and checking one calls getItem_danColor. In multi-choice
 * mode (shuxing 2) each row shows its second layout instead, and getColorItem binds that pair and
 * toggles labels in Xuan. The done button joins Xuan into a string and stores it with an id taken
 * from list at position. It returns entity, Xuan, shuxing and position with result code 1.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.entivity.SpecialExerciseEntivity;

import java.util.ArrayList;

/**
 * 更改试题.
 */
public class Activity_Alter_Exam extends Activity implements View.OnClickListener {
	// 获得的数据
	private int shuxing;// 题型区分
	CheckBox checbox;// 选项
	WebView textView;// 选项内容
	/**
	 * The pair inside the row's "two" layout; getView reassigns it for every row, so getColorItem
	 * binds whichever row getView just handled.
	 */
	CheckBox checbox_two;// 选项
	WebView textView_two;// 选项内容
	private int alterPosition;// 题的位数
	/**
	 * Separate from alterPosition: this one indexes list for the entity id and is echoed back to
	 * the caller.
	 */
	private int position;// 题的位数
	private ListView alterExam;// 选项
	private Intent intent;// Intent
	// List
	private ArrayList<QuestionsEntivity> qTionList;
	private ArrayList<String> Xuan = new ArrayList<String>();// 多选选中的参数
	// 控件
	private TextView numberOne;// 第几题
	private TextView nameTitle;// 考点名字
	private TextView textContent;// 题目
	private MyAdapater myAdapater;// 适配器
	private Button alterOk;// 完成
	RelativeLayout one;
	RelativeLayout two;
	/**
	 * Filled in onClick only when list has entries; otherwise it is returned exactly as
	 * constructed in intiView.
	 */
	private SingleEntity entity;
	/**
	 * Read straight from the intent rather than the bundle; its entries are parsed as integer ids.
	 */
	private ArrayList<String> list;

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
		entity = new SingleEntity();
		// 第几题
		numberOne = (TextView) findViewById(R.id.numberone);
		// Both branches set the same text; any other shuxing leaves the layout's own text in
		// place.
		if (shuxing == 1) {
			numberOne.setText("第 " + (alterPosition + 1) + " 题");
		} else if (shuxing == 2) {
			numberOne.setText("第 " + (alterPosition + 1) + " 题");
		}
		// 考题名字
		nameTitle = (TextView) findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		// 考试问题
		textContent = (TextView) findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		// 文字选项
		alterExam = (ListView) findViewById(R.id.alterexam);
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

	}

	/**
	 * 多选题获得item点击颜色.
	 *
	 * @param position
	 */
	protected void getColorItem(final int position) {
		// Must be called right after getView assigns checbox_two and textView_two, since it reads
		// those shared fields.
		String content = qTionList.get(alterPosition).getListOptions().get(position).getOptContent();
		textView_two.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		checbox_two.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
		// item监听
		checbox_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking restores the grey style and removes the first matching label;
				// checking applies the white style and appends the bare label.
				if (!isChecked) {
					// 未选中
					StringBuffer sb = new StringBuffer();
					// sb holds only position's digits, so contains is true for every position and
					// k equals position, e.g. 3 gives "3" and k = 3.
					if (sb.append(position).toString().contains(String.valueOf(position))) {
						int k = Integer.valueOf(String.valueOf(position));
						checbox_two = (CheckBox) alterExam.getChildAt(k).findViewById(R.id.current_Aa);
						checbox_two.setBackgroundResource(R.drawable.duo_no_singleselection);
						checbox_two.setTextColor(getResources().getColor(R.color.viewColor3));
					}

					for (int i = 0; i < Xuan.size(); i++) {
						if (Xuan.get(i).equals(
								qTionList.get(alterPosition).getListOptions().get(position).getOptOrder())) {
							Xuan.remove(i);
							break;
						}
					}
				} else {
					// 选中
					checbox_two = (CheckBox) alterExam.getChildAt(position).findViewById(R.id.current_Aa);
					checbox_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
					checbox_two.setTextColor(getResources().getColor(R.color.bgWhite));
					Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
				}

			}
		});

	}

	/**
	 * 单选题点击item获得特定颜色.
	 *
	 * @param position
	 *            item位数
	 */
	protected void getItem_danColor(int position) {
		// getChildAt returns null for rows that are not attached, and the null checks skip them,
		// so only attached rows are restyled.
		for (int i = 0; i < qTionList.get(alterPosition).getListOptions().size(); i++) {
			if (i != position) {
				View child = alterExam.getChildAt(i);
				if (child != null) {
					checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
					checbox.setBackgroundResource(R.drawable.no_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.viewColor3));
					checbox.setChecked(false);
				}
			} else {
				View child = alterExam.getChildAt(i);
				if (child != null) {
					checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
					checbox.setBackgroundResource(R.drawable.yes_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.bgWhite));
					checbox.setChecked(true);
					// Xuan always ends with one entry such as "A,", matching the single-choice
					// form in the other edit screen.
					if (Xuan.size() != 0) {
						Xuan.clear();
						Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder() + ",");
					} else {
						Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder() + ",");
					}
				}
			}
		}

	}

	/**
	 * 获取上个页面的数据.
	 */
	public void getAlterData() {
		intent = getIntent();
		// Bundle
		Bundle bundle = intent.getBundleExtra("alter_dan");
		// int
		shuxing = bundle.getInt("shuxing");
		alterPosition = bundle.getInt("here");
		position = bundle.getInt("position");
		// List
		qTionList = (ArrayList<QuestionsEntivity>) bundle.getSerializable("Entivity");
		list = intent.getStringArrayListExtra("list");
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alterok:
			// Single choice uses only the first entry, which already ends with a comma;
			// multi-choice appends a comma to each entry, so ["A","C"] gives "A,C,".
			StringBuffer buffer = new StringBuffer();
			if (shuxing == 1) {
				if (Xuan != null && Xuan.size() != 0) {
					buffer.append(Xuan.get(0));
				} else {
					buffer.append("");
				}
			} else {
				if (Xuan != null && Xuan.size() != 0) {
					for (int i = 0; i < Xuan.size(); i++) {
						buffer.append(Xuan.get(i) + ",");
					}
				} else {
					buffer.append("");
				}
			}
			if (list != null && list.size() != 0) {
				// Throws NumberFormatException if the entry is not an integer, and
				// IndexOutOfBoundsException if position is not below list's size.
				entity.setId(Integer.valueOf(list.get(position)));
				entity.setSelect(buffer.toString());
			}
			// List<String>添加
			intent.putStringArrayListExtra("list", Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position", position);
			// This compiles only if SingleEntity matches one of the Intent.putExtra overloads,
			// such as Serializable or Parcelable.
			intent.putExtra("entity", entity);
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
			// Both branches give the same count: one row per option.
			return shuxing == 2 ? qTionList.get(alterPosition).getListOptions().size()
					: qTionList.get(alterPosition).getListOptions().size();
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
				convertView = getLayoutInflater().inflate(R.layout.itme_exam_option, null);
			}
			// Question types 1 and 3 use the first checkbox/WebView pair in the row.
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox = (CheckBox) convertView.findViewById(R.id.current_A);
				textView = (WebView) convertView.findViewById(R.id.text_A);
			}
			// In multi-choice mode the row hides its first layout and shows the second.
			if (shuxing == 2) {
				one = (RelativeLayout) convertView.findViewById(R.id.one);
				one.setVisibility(View.GONE);
				two = (RelativeLayout) convertView.findViewById(R.id.two);
				two.setVisibility(View.VISIBLE);
				checbox_two = (CheckBox) convertView.findViewById(R.id.current_Aa);
				textView_two = (WebView) convertView.findViewById(R.id.text_Aa);
			}
			// 一开始加载
			// 判断状态放回数据
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
				String content = qTionList.get(alterPosition).getListOptions().get(position).getOptContent();
				textView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				// item监听
				checbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// 选中
							getItem_danColor(position);
						}
					}
				});
			}
			if (shuxing == 2) {
				// Binds this row's content and attaches the multi-choice toggle listener to
				// checbox_two.
				getColorItem(position);
			}

			return convertView;
		}

	}

}
