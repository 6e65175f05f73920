/*
 * Binds news entries to list rows that show a picture, a title and a date label. The constructor
 * captures the current time string, and a second value derived from it by Constant.getQianDayTime,
 * only once. Every row is therefore judged against the moment the adapter was created, not the
 * moment the row is drawn. A date equal to the captured date reads as today, a date ending with
 * the derived value reads as yesterday, and any other date shows the full update time.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.dgjrexam.R;
import com.talneren.entivity.ContextEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.List;

public class ZiXunAdapter extends BaseAdapter {

	private Context context;
	private List<ContextEntity> mList;
	private String time;
	private String qianTima;
	private ImageLoader loader;
	public ZiXunAdapter(Context context, List<ContextEntity> list,ListView lv) {
		super();
		this.context = context;
		// The list is stored without a null check and without a copy, so it must be non-null for
		// getCount to work.
		this.mList = list;
		time=Constant.getTime();
		qianTima=Constant.getQianDayTime(time);
		loader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zactivity_courseitem, null);
			
				viewHolder.texttitle = (TextView) convertView.findViewById(R.id.texttitle);
				viewHolder.textpress = (TextView) convertView.findViewById(R.id.textpress);
				viewHolder.image_item=(ImageView)convertView.findViewById(R.id.image_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = mList.get(position).getPicture();
		// The url, even a null one, is set as the image view's tag on every bind, replacing any
		// tag left from a recycled row.
		viewHolder.image_item.setTag(url);
		if(url!=null){
			loader.displayImage(Address.IMAGE_NET+url, viewHolder.image_item, ShowUtils.getDisPlay());
		}else{
			viewHolder.image_item.setImageResource(R.drawable.weijiazai);
		}
		
		viewHolder.texttitle.setText(mList.get(position).getTitle());
		// compare the date part (yyyy-MM-dd) with today and yesterday
		String xiTongTime = time.subSequence(0, 10).toString();
		String Time = mList.get(position).getUpdateTime().subSequence(0, 10).toString();
		if(Time.equals(xiTongTime)){
			viewHolder.textpress.setText("今天");
		}else{
			// endsWith is used rather than equals. The check passes whenever the 10-character date
			// finishes with qianTima, so a qianTima shorter than a full date can match more than
			// one day.
			if(Time.endsWith(qianTima)){
			   viewHolder.textpress.setText("昨天");
		   }else{
           viewHolder.textpress.setText(mList.get(position).getUpdateTime());
		   }
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_item;
		TextView texttitle;
		TextView textpress;
		TextView textupda;
	}

}
