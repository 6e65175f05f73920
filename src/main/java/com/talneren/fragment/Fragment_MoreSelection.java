/*
 * Shows one multiple-choice question and lets the user toggle any number of its options.
 * answerList holds one slot per option, empty when unselected and holding the option's order when
 * selected. Every click rebuilds a comma-joined answer from those slots in option order and writes
 * it to StaticUtils under duoIndex and under the question index. The question data comes from the
 * Entity_Exam passed to the constructor, so that constructor must be used before the view is
 * created.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.entivity.Entity_Exam;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_MoreSelection extends Fragment {

	private View view;
	private Entity_Exam exam_Entity;
	private TextView name_title;
	private TextView exam_context;
	private NoScrollListView listView;
	private int index;
	private List<String> answerList;
	private StringBuffer buffer;
	/**
	 * duoIndex locates this question in the multiple-choice answer list, while index locates it in
	 * the full question list and in the combined answer list.
	 */
	private int duoIndex;

	public Fragment_MoreSelection() {
	}

	public Fragment_MoreSelection(Entity_Exam objExam, int index, int duoindex) {
		exam_Entity = objExam;
		this.index = index;
		duoIndex = duoindex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		return view;
	}

	private void initView() {
		// One empty slot per option, so answerList positions line up with adapter positions.
		answerList = new ArrayList<String>();
		for (int i = 0; i < exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getOptions().size(); i++) {
			answerList.add("");
		}
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(exam_Entity.getEntity().getPaperTitle());
		exam_context.setText(exam_Entity.getEntity().getQueryQuestionList()
				.get(index).getQstContent());

		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	class MyAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_beginexam_more, null);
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

			// A click flips this position's slot between empty and the option order, and restyles
			// the tapped row's badge to match.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh buffer per click, so the answer is always rebuilt from answerList
					// alone.
					buffer = new StringBuffer();
					final TextView option_text = (TextView) v
							.findViewById(R.id.option_text);
					if ("".equals((answerList.get(position)))) {
						answerList
								.set(position, exam_Entity.getEntity()
										.getQueryQuestionList().get(index)
										.getOptions().get(position)
										.getOptOrder());
						option_text
								.setBackgroundResource(R.drawable.checkbox_b);
						option_text.setTextColor(getResources().getColor(
								R.color.bgWhite));
						// Empty slots add nothing and selected ones add their order plus a comma:
						// with A and C selected, the buffer becomes "A,C,".
						for (int i = 0; i < answerList.size(); i++) {
							String aa = answerList.get(i);
							if (aa.equals("")) {
								buffer.append("");
							} else {
								buffer.append(aa + ",");
							}
						}
						// Removes the trailing comma, giving "A,C" in that example.
						buffer.deleteCharAt(buffer.length() - 1);
						// The same joined string goes to both lists, keyed by the multiple-choice
						// position and by the question position.
						StaticUtils.setDuoListItem(duoIndex, buffer.toString());
						StaticUtils.setZongListItem(index, buffer.toString());
						Log.i("lala", StaticUtils.getZongList().toString());
					} else {
						// Deselecting can leave every slot empty, in which case the loop appends
						// nothing and the stored answer is an empty string.
						answerList.set(position, "");
						option_text
								.setBackgroundResource(R.drawable.checkbox_a);
						option_text.setTextColor(getResources().getColor(
								R.color.viewColor3));
						for (int i = 0; i < answerList.size(); i++) {
							String aa = answerList.get(i);
							if (aa.equals("")) {
								buffer.append("");
							} else {
								buffer.append(aa + ",");
							}
						}
						// drop the trailing comma, if any option is still selected
						if (buffer != null && buffer.length() != 0) {
							buffer.deleteCharAt(buffer.length() - 1);
						}
						StaticUtils.setDuoListItem(duoIndex, buffer.toString());
						StaticUtils.setZongListItem(index, buffer.toString());
						Log.i("lala", StaticUtils.getZongList().toString());
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView option_text;
			private WebView content_text;
		}
	}
}
