package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talneren.dgjrexam.R;

import java.util.ArrayList;

public class AnswerDuoAdapter extends BaseAdapter {

	private ArrayList<String> listData_Duo;
	private Context context;

	public AnswerDuoAdapter(Context context, ArrayList<String> listData_Duo,
			GridView gv) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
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
		Hordle hordle = new Hordle();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_duo, null);
			hordle.select_display = (TextView) convertView
					.findViewById(R.id.select_display);
			// 添加数据
			if (listData_Duo != null) {
				String s = listData_Duo.get(position);
				if (s != null) {
					hordle.select_display
							.setBackgroundColor(R.drawable.duo_yes_singleselection);
					hordle.select_display.setTextColor(R.color.bgWhite);

				} else {
					hordle.select_display
							.setBackgroundColor(R.drawable.duo_no_singleselection);
					hordle.select_display.setTextColor(R.color.orange);
				}
			}
			convertView.setTag(hordle);
		} else {
			hordle = (Hordle) convertView.getTag();
		}
		return convertView;
	}

	class Hordle {
		private TextView select_display;
	}
}
