/*
 * Builds a table-of-contents list that mixes playable item rows with title rows. getItemViewType
 * maps each bean's type field to a row kind, and getView inflates and recycles a separate layout
 * and holder for each kind. setSeclection records one clicked position. Item rows at that position
 * get the highlight colour and the playingnow background. All other item rows get btn_pause and
 * the regular colour.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.entivity.MuLuBean;

import java.util.ArrayList;

/**
 * 目录的adapter
 */
public class MuLuBaseAdapter extends BaseAdapter {
	private ArrayList<MuLuBean> beanList;
	/**
	 * -1 means no row is selected, because no position is negative.
	 */
	private int clickTemp = -1;
	private Context context;
	
	public MuLuBaseAdapter(Context mContext,ArrayList<MuLuBean> mList){
		beanList = mList;
		context = mContext;
	}
	@Override
	public int getCount() {
		return beanList.size();
	}

	/**
	 * This only stores the position and does not notify the list. The caller must trigger a
	 * rebind, for example with notifyDataSetChanged, before the highlight appears.
	 */
	public void setSeclection(int position){
		clickTemp = position;
	}
	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * There are three types, matching the values 0, 1 and 2 from getItemViewType. The list view
	 * keeps a separate recycle pool for each type, so a convertView always comes from a row of the
	 * same type and the tag cast matches.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		// Bean types 1 and 2 map to themselves. Any other value, such as 0 or 3, falls back to
		// item row type 0.
		int type = beanList.get(position).getType();
		if(type == 1){
			return 1;
		}else if(type == 2){
			return 2;
		}else{
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		ViewHoler2 vh2 = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_muluitem, null);
				vh.imageView = (ImageView)convertView.findViewById(R.id.item_imageView);
				vh.keTextView = (TextView)convertView.findViewById(R.id.item_ketextView);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// Both branches set the colour and the background, so a recycled row never keeps a
			// previous selection's look.
			if (clickTemp == position) {
				//判断是否被点击，如果被点击，这将字体颜色改为蓝色，并将背景换成正在播放的动图
				vh.keTextView.setTextColor(context.getResources().getColor(R.color.lanse));
				vh.imageView.setBackgroundResource(R.drawable.playingnow);
			} else {
				vh.imageView.setBackgroundResource(R.drawable.btn_pause);
				vh.keTextView.setTextColor(context.getResources().getColor(R.color.viewColor3));
			}
			vh.keTextView.setText(beanList.get(position).getVoName());
			break;
		// Types 1 and 2 use the same activity_jie layout and holder and both show the bean title.
		// They are recycled in separate pools.
		case 1:
			if(convertView == null){
				vh2 = new ViewHoler2();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
				vh2.title = (TextView)convertView.findViewById(R.id.jieshu);
				convertView.setTag(vh2);
			}else{
				vh2 = (ViewHoler2) convertView.getTag();
			}
			vh2.title.setText(beanList.get(position).getTitle());
			break;
		case 2:
			if(convertView == null){
				vh2 = new ViewHoler2();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
				vh2.title = (TextView)convertView.findViewById(R.id.jieshu);
				convertView.setTag(vh2);
			}else{
				vh2 = (ViewHoler2) convertView.getTag();
			}
			vh2.title.setText(beanList.get(position).getTitle());
			break;

		// This branch is not reached, because getItemViewType only returns 0, 1 or 2.
		default:
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView keTextView;
		private ImageView imageView;
		
	}
	class ViewHoler2{
		private TextView title; 
		
	}

}
