/*
 * Shows one single-choice question and records the tapped option as its answer. Tapping a row
 * stores that option's order in StaticUtils under danIndex and under the question index, tells the
 * adapter which row to highlight, redraws the list and sends a broadcast with action "position".
 * The adapter rebuilds every row from the Entity_Exam given to the constructor and styles exactly
 * one row as chosen, or none before the first tap.
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.entivity.Entity_Exam;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

public class Fragment_SingleSelection extends Fragment {

	private View view;
	private Entity_Exam exam_Entity;
	private TextView name_title;
	private TextView exam_context;
	private NoScrollListView listView;
	private int index;
	private MyAdapter adapter;

	/**
	 * Position of this question within the single-choice answer list; index is its position in the
	 * full question list.
	 */
	private int danIndex;

	public Fragment_SingleSelection() {
	}

	public Fragment_SingleSelection(Entity_Exam objExam, int index, int danindex) {
		exam_Entity = objExam;
		this.index = index;
		danIndex = danindex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		return view;
	}

	private void initView() {
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(exam_Entity.getEntity().getPaperTitle());
		exam_context.setText(exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getQstContent());
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String optOrder = exam_Entity.getEntity()
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptOrder();

				// A later tap overwrites the earlier answer in both lists, so only one option is
				// recorded at a time.
				StaticUtils.setDanListItem(danIndex, optOrder);
				StaticUtils.setZongListItem(index, optOrder);
				adapter.setItem(position);
				adapter.notifyDataSetChanged();
				// The extra carries the position after this question, e.g. index 3 sends 4.
				Intent intent = new Intent("position");
				intent.putExtra("position", index + 1);
				getActivity().sendBroadcast(intent);
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Row position drawn as selected; -1 matches no row, so nothing is highlighted until the
		 * first tap.
		 */
		private int item = -1;

		@Override
		public int getCount() {

			return exam_Entity.getEntity().getQueryQuestionList().get(index)
					.getOptions().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only records the position; the caller must call notifyDataSetChanged for the rows to
		 * redraw.
		 */
		public void setItem(int position) {
			item = position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_beginexam, null);
				holder.option_text = (TextView) convertView
						.findViewById(R.id.option_text);
				holder.content_text = (WebView) convertView
						.findViewById(R.id.content_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.option_text.setText(exam_Entity.getEntity()
					.getQueryQuestionList().get(index).getOptions()
					.get(position).getOptOrder());
			holder.content_text.loadDataWithBaseURL(null, exam_Entity
					.getEntity().getQueryQuestionList().get(index).getOptions()
					.get(position).getOptContent(), "text/html", "utf-8", null);
			// Both branches set the background and the text color, so a recycled row that was
			// selected is reset when it shows another option.
			if (item == position) {
				holder.option_text.setBackgroundResource(R.drawable.radio_b);
				holder.option_text.setTextColor(getResources().getColor(
						R.color.bgWhite));
			} else {
				holder.option_text.setBackgroundResource(R.drawable.radio_a);
				holder.option_text.setTextColor(getResources().getColor(
						R.color.viewColor3));
			}

			return convertView;
		}

		class ViewHolder {
			private TextView option_text;
			private WebView content_text;
		}

	}
}
