/*
 * Adapter that draws one item_card cell per entry of listData_Dan. A non-null entry styles the
 * cell with the card_xunzhong background and bgWhite text. A null entry uses card_weixunzhong with
 * lanse text. Only styling is applied; no text is set on the cell.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.dgjrexam.R;

import java.util.ArrayList;

public class AnswerDanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> listData_Dan;

	public AnswerDanAdapter(Context context, ArrayList<String> listData_Dan) {
		this.context = context;
		this.listData_Dan = listData_Dan;
	}

	@Override
	public int getCount() {
		return listData_Dan.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHorld horld;
		// The holder is created and tagged only for a newly inflated view.
		if(convertView == null){
			horld = new ViewHorld();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_card, null);
			horld.select_dan = (TextView) convertView.findViewById(R.id.select_display);
			convertView.setTag(horld);
		}else{
			horld = (ViewHorld) convertView.getTag();
		}
		// Each loop pass reads the same entry at position, so the chosen style depends only on
		// listData_Dan.get(position).
		if(listData_Dan != null){
			for(int i=0;i<listData_Dan.size();i++){
				String string = listData_Dan.get(position);
				if(string != null){
					horld.select_dan.setBackgroundResource(R.drawable.card_xunzhong);
					horld.select_dan.setTextColor(context.getResources().getColor(R.color.bgWhite));
				}else{
					horld.select_dan.setBackgroundResource(R.drawable.card_weixunzhong);
					horld.select_dan.setTextColor(context.getResources().getColor(R.color.lanse));
				}
			}
		}

		return convertView;
	}

	class ViewHorld {
		private TextView select_dan;
	}
}
