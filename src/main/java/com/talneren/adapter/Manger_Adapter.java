/*
 * Supplies grid cells for a list of saved entities, each cell showing a logo image and a name.
 * Cells are inflated once and reused through a holder stored in the tag. When a cell is first
 * inflated, its image is sized to half the screen width at a 4:3 width-to-height ratio. Logo paths
 * are prefixed with the image base address and loaded by the shared image loader, or a placeholder
 * drawable is shown when the path is null.
 */
package com.talneren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.dgjrexam.R;
import com.talneren.entivity.Entity_Save;
import com.talneren.util.Address;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.util.List;

public class Manger_Adapter extends BaseAdapter {
	// GridView的适配器
	private Context context;
	private LayoutInflater inflater;
	private List<Entity_Save> url_List;
	private ImageLoader loader;

	public Manger_Adapter(Context context, List<Entity_Save> url_List) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The list is stored without a null check and without a copy, so callers must pass a
		// non-null list, and changes to it show on the next redraw.
		this.url_List=url_List;
		loader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return url_List.size();
	}

	@Override
	public Object getItem(int position) {
		return url_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_manger_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.manger_list_Relative = (RelativeLayout) convertView
					.findViewById(R.id.manger_list_Relative);
			// This one params object from the relative layout is resized and then also assigned to
			// the image view, so both views share the same size object.
			ViewGroup.LayoutParams param = viewHolder.manger_list_Relative
					.getLayoutParams();

			int wight = ScreenUtil.getInstance(context).getScreenWidth();

			ScreenUtil.getInstance(context).getScreenHeight();

			// The integer division runs before the multiplication. On a 1080-pixel screen the
			// width is 540 and the height is 540 / 4 * 3 = 405. A 541-pixel width also gives a
			// height of 405.
			param.width = wight / 2;
			param.height = param.width / 4 * 3;

			Log.i("inff", wight + "---" + param.width + "---" + param.height);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.itemimage_mager);
			viewHolder.imageView.setLayoutParams(param);

			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.itemtext_mager);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	    // Loading runs on every bind, recycled or not, so a reused cell always gets its own
	    // picture or the placeholder.
	    String url = url_List.get(position).getLogopath();
		Log.i("inff", url + "---1111");
        if(url!=null){
        	loader.displayImage(Address.IMAGE_NET+url, viewHolder.imageView, ShowUtils.getDisPlay());
        }else{
        	viewHolder.imageView.setImageResource(R.drawable.weijiazai);
        }
		viewHolder.textView.setText(url_List.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout manger_list_Relative;
		private ImageView imageView;
		private TextView textView;
	}
}
