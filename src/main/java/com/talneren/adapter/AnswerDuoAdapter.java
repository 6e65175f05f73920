/*
 * Adapter that draws one item_card_duo cell per entry of listData_Duo. A non-null entry marks the
 * cell as chosen, with the duo_yes_singleselection background and bgWhite text. A null entry uses
 * duo_no_singleselection with orange text. Only the background and text color are changed.
 */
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

	/**
	 * Stores the list by reference; the GridView argument is not kept.
	 */
	public AnswerDuoAdapter(Context context, ArrayList<String> listData_Duo,
			GridView gv) {
		this.context = context;
		this.listData_Duo = listData_Duo;
	}

	@Override
	public int getCount() {
		return listData_Duo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is replaced by the tagged one when a view is
		// recycled.
		Hordle hordle = new Hordle();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_duo, null);
			hordle.select_display = (TextView) convertView
					.findViewById(R.id.select_display);
			convertView.setTag(hordle);
		} else {
			hordle = (Hordle) convertView.getTag();
		}
		// 添加数据
		if (listData_Duo != null) {
			// A null entry means unselected. For ["A", null], cell 0 gets the selected style and
			// cell 1 the unselected one.
			String s = listData_Duo.get(position);
			if (s != null) {
				hordle.select_display
						.setBackgroundResource(R.drawable.duo_yes_singleselection);
				hordle.select_display.setTextColor(context.getResources().getColor(R.color.bgWhite));

			} else {
				hordle.select_display
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				hordle.select_display.setTextColor(context.getResources().getColor(R.color.orange));
			}
		}
		return convertView;
	}

	class Hordle {
		private TextView select_display;
	}
}
