/*
 * Feeds an expandable list from two parallel lists: groups holds the group titles, and children
 * holds that group's child texts at the same index. Both lists are used as given, so their sizes
 * must match. A group with an empty child list shows no expand indicator. Ids are plain positions
 * and are declared unstable.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dgjrexam.R;

import java.util.ArrayList;
import java.util.List;

// 考试页的考点列表：一级为章节，二级为考点
public class ExamAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Needs one entry per group, in the same order as groups; getChildrenCount indexes it by group
	 * position.
	 */
	private List<ArrayList<String>> children;

	public ExamAdapter(Context context, List<String> groups, List<ArrayList<String>> children) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within a group;
		// hasStableIds returning false keeps the list from relying on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; the title and indicator of a recycled row
		// are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_head, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.keshititle);
		ImageView indicate = (ImageView) convertView.findViewById(R.id.title_indicate);
		title.setText(groups.get(groupPosition));
		// An empty group keeps the indicator's space but hides it; otherwise the icon shows the
		// expanded or collapsed drawable.
		if (getChildrenCount(groupPosition) == 0) {
			indicate.setVisibility(View.INVISIBLE);
		} else {
			indicate.setVisibility(View.VISIBLE);
			indicate.setImageResource(isExpanded ? R.drawable.xuanzhongshouqi : R.drawable.xuanzhongxiala);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exam, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_section);
		text.setText(children.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
