/*
 * Lists subjects by name and highlights the row at the selected position. The selection starts at
 * -1, so no row is highlighted until setPosition is called.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.entivity.SubjectEntity;

import java.util.List;

// 课程页的科目列表
public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectEntity> list;
	private int position = -1;

	public SubjectAdapter(Context context, List<SubjectEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	// 选中的科目
	public void setPosition(int position) {
		// Only stores the index; rows redraw when the caller notifies the adapter of a data
		// change.
		this.position = position;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subject, null);
		}
		TextView allitem = (TextView) convertView.findViewById(R.id.allitem);
		allitem.setText(list.get(position).getSubname());
		// Both branches set the background and the text color, so a recycled row that was
		// highlighted is reset.
		if (position == this.position) {
			allitem.setBackgroundResource(R.drawable.buttonchoose);
			allitem.setTextColor(context.getResources().getColor(R.color.bgWhite));
		} else {
			allitem.setBackgroundResource(R.drawable.buttonfalse);
			allitem.setTextColor(context.getResources().getColor(R.color.viewColor3));
		}
		return convertView;
	}
}
