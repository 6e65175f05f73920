/*
 * List adapter for Entity_Save items rendered in the item_allcourse layout, meant for a
 * NoScrollListView. Recycled row views reuse the ViewHolder stored in their tag. Each row shows a
 * logo loaded through the shared ImageLoader, or a placeholder drawable when the path is null,
 * plus the name, category and teacher text.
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
import com.talneren.entivity.Entity_Save;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.List;

public class All_One_Course_Adapter extends BaseAdapter{
		private List<Entity_Save> Entitylist;
		private Context myContext;
		private LayoutInflater inflater;
		private ImageLoader loader;
		
		
		/**
		 * Keeps the list by reference; the NoScrollListView argument is not stored.
		 */
		public All_One_Course_Adapter(Context context,List<Entity_Save> List, NoScrollListView lv) {
			Entitylist = List;
			myContext = context;
			inflater = LayoutInflater.from(context);
			loader = ImageLoader.getInstance();
		}
		@Override
		public int getCount() {
			return Entitylist.size();
		}

		@Override
		public Object getItem(int position) {
			return Entitylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflation and child lookups happen only for a new view. Recycled views take their
			// holder from the tag.
			if (convertView == null) {
				// 映射
				
					convertView = inflater.inflate(R.layout.item_allcourse, null);
					holder = new ViewHolder();
					holder.iamgeImageView = (ImageView) convertView
							.findViewById(R.id.image);
					holder.teacherText = (TextView) convertView
							.findViewById(R.id.textupdata);
					holder.textViewName = (TextView) convertView
							.findViewById(R.id.titleText);
					holder.fneText = (TextView) convertView.findViewById(R.id.keshifenlei);
					convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
		    String imageString = Entitylist.get(position).getLogopath();
			// The image view is tagged with the path it is about to load.
			holder.iamgeImageView.setTag(imageString);
			if(imageString != null){
			loader.displayImage(Address.IMAGE_NET + imageString,holder.iamgeImageView, ShowUtils.getDisPlay());
			}else{
			// A null path resets the image to the placeholder, so a recycled row never shows the
			// previous item's logo.
			holder.iamgeImageView.setImageResource(R.drawable.weijiazai);
			}
			// Captions are prefixed to the category and teacher values, while the name is shown
			// bare.
			holder.fneText.setText("分类："+Entitylist.get(position).getFenlei());
			holder.textViewName.setText(Entitylist.get(position).getName());
			holder.teacherText.setText("讲师："+Entitylist.get(position).getTeacher());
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
