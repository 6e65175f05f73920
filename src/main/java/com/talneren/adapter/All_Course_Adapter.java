/*
 * List adapter that binds CourseAllEntivity items to item_allcourse rows. Row views are recycled
 * through a ViewHolder kept in the view's tag. Each row shows the logo through the shared
 * ImageLoader and the course name. Its category and teacher lines are built by joining the item's
 * subject and teacher lists with spaces.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.dgjrexam.R;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.List;

public class All_Course_Adapter extends BaseAdapter {

	private List<CourseAllEntivity> list;
	private Context myContext;
	private LayoutInflater inflater;
	private ImageLoader loader;

	/**
	 * Stores the list by reference; the ListView argument is not kept.
	 */
	public All_Course_Adapter(Context context, List<CourseAllEntivity> List, NoScrollListView lv) {
		this.list = List;
		myContext = context;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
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
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflation happens only when there is no view to recycle, so findViewById runs once
			// per row view.
			convertView = inflater.inflate(R.layout.item_allcourse, null);
			holder = new ViewHolder();
			holder.iamgeImageView = (ImageView) convertView.findViewById(R.id.image);
			holder.teacherText = (TextView) convertView.findViewById(R.id.textupdata);
			holder.textViewName = (TextView) convertView.findViewById(R.id.titleText);
			holder.fneText = (TextView) convertView.findViewById(R.id.keshifenlei);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
	
		String imageString = list.get(position).getLogo();
		// The image view is tagged with the current logo path before loading starts.
		holder.iamgeImageView.setTag(imageString);
		// When the logo path is null, the image view is left as it is, with no placeholder set.
		if (imageString != null) {
			loader.displayImage(Address.IMAGE_NET + imageString,
					holder.iamgeImageView, ShowUtils.getDisPlay());
		}

		// Every subject gets a trailing space, so ["Math", "Law"] becomes "Math Law ". An empty
		// list leaves only the caption.
		List<String> list_fenlei = list.get(position).getSubjecList();
		StringBuilder fenlei = new StringBuilder();
		for (int i = 0; i < list_fenlei.size(); i++) {
			fenlei.append(list_fenlei.get(i)+" ");
		}
		holder.fneText.setText("分类：" + fenlei);

		holder.textViewName.setText(list.get(position).getName());
		
		// Teachers are joined the same way, so ["Li"] shows the caption followed by "Li ".
		List<String> list_TeacherName = list.get(position).getTeacherList();
		StringBuilder teacherName = new StringBuilder();
		for (int i = 0; i < list_TeacherName.size(); i++) {
			teacherName.append(list_TeacherName.get(i)+" ");	
		}
		holder.teacherText.setText("讲师：" + teacherName);
		return convertView;
	}

	// 为内存考虑 建一个类 将资源存储进去 在映射控件中
	class ViewHolder {
		ImageView iamgeImageView;
		TextView teacherText;
		TextView textViewName;
		TextView fneText;
	}

}
