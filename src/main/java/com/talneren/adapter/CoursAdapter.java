/*
 * Binds a list of course entities to list rows, one inflated item_aboutcourse row per course,
 * reusing rows through a holder stored in the row's tag. setList replaces a null list with an
 * empty one, and updataAdapter swaps the data and asks the list view to redraw. Each row shows the
 * course name, a lesson count, the space-separated names of all its teachers, and a picture from
 * the shared image loader or a placeholder drawable when the picture path is null.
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
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class CoursAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<XiangKeEntivity> list;
	private ImageLoader loader;

	public CoursAdapter(Context context,List<XiangKeEntivity> list,ListView listView) {
		super();
		setList(list);
		inflater = LayoutInflater.from(context);
		VolleyUtils.getQueue(context.getApplicationContext());
		loader=ImageLoader.getInstance();
	}

	/**
	 * A null list becomes a new empty list, so getCount returns 0 instead of throwing. A non-null
	 * list is stored as given, not copied, so later changes to it show on the next redraw.
	 */
	public void setList(List<XiangKeEntivity> list){
		if (list!=null) {
			this.list=list;
		}else {
			this.list=new ArrayList<XiangKeEntivity>();
		}
	}
	/**
	 * Replaces the data through setList, then notifies observers so the list view binds its rows
	 * again through getView.
	 */
	public void updataAdapter(List<XiangKeEntivity> mList){
		setList(mList);
		notifyDataSetChanged();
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
		// The position doubles as the item id, so ids follow row order and change when the data
		// changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A fresh builder on each bind keeps teacher names from one row out of the next row that
		// reuses the view.
		StringBuilder b=new StringBuilder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_aboutcourse, null);
			holder=new ViewHolder();
			holder.courseName = (TextView) convertView.findViewById(R.id.textTitle);
			holder.lessionnum = (TextView) convertView.findViewById(R.id.lessionnum);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacherName);
			holder.image_item=(ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		XiangKeEntivity entivity = (XiangKeEntivity) getItem(position);
		holder.courseName.setText(entivity.getCourseName());
		String Lessionnum = "课时："+entivity.getLessionnum();
		holder.lessionnum.setText(Lessionnum);
		// Each teacher name gets a trailing space, so teachers A and B give "A B ". An empty
		// teacher list leaves only the label prefix.
		for(int i = 0; i < entivity.getTeacherList().size(); i ++){
			TeacherEntity teacherCertification = entivity.getTeacherList().get(i);
			String teacherName = teacherCertification.getName();
			b.append(teacherName + " ");
		}
		holder.teacherName.setText("讲师：" + b);
		String path = entivity.getPicterUrl();
		// The path is appended to the image base address. A null path sets the placeholder, which
		// also replaces any picture left in a recycled row.
		if (path!=null) {
			loader.displayImage(Address.IMAGE_NET+path, holder.image_item, ShowUtils.getDisPlay());
		}else {
			holder.image_item.setImageResource(R.drawable.weijiazai);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView image_item;
		TextView courseName;
		TextView lessionnum;
		TextView teacherName;
	}
		
}
