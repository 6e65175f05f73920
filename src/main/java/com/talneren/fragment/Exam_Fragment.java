/*
 * Shows one question read-only: the constructor picks the entry at index from the given list,
 * onCreateView inflates the layout, and initView fills in the question HTML, the type label and an
 * option list. The inner adapter reads qstMiddleEntity's option list for every row, so that field
 * must be set before the view is created. For single-choice questions, each row is marked by
 * comparing its order with the entity's stored answer.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.entivity.QstMiddleEntity;

import java.util.List;

public class Exam_Fragment extends Fragment {

	private View view;
	private WebView text_danxuanti;
	private ListView listViewti;
	private TextView text_type_colorti;
	private MyAdapter adapter;

	QstMiddleEntity qstMiddleEntity;
	private List<QstMiddleEntity> list;
	private int index;

	public Exam_Fragment() {
	}

	/**
	 * The entity is only picked when the list holds items; with a null or empty list,
	 * qstMiddleEntity stays null.
	 */
	public Exam_Fragment(List<QstMiddleEntity> list, int index) {
		this.list = list;
		this.index = index;
		if (list != null && list.size() != 0) {
			qstMiddleEntity = list.get(index);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ti_fragment_item, null);
		initView();
		return view;
	}

	private void initView() {
		text_danxuanti = (WebView) view.findViewById(R.id.text_danxuanti);
		listViewti = (ListView) view.findViewById(R.id.listViewti);
		text_type_colorti = (TextView) view
				.findViewById(R.id.text_type_colorti);
		TiContent();
		adapter = new MyAdapter();
		listViewti.setAdapter(adapter);

	}

	/**
	 * Types 1 and 2 set the label text; any other type keeps the layout's text but still gets the
	 * orange color. The question body is HTML, so it goes to the WebView rather than to a
	 * TextView.
	 */
	private void TiContent() {
		String qstContent = qstMiddleEntity.getQstContent();
		if (qstMiddleEntity.getQstType() == 1) {
			text_type_colorti.setText("(单选题)");
		} else if (qstMiddleEntity.getQstType() == 2) {
			text_type_colorti.setText("多选题");
		}
		text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
		text_danxuanti.loadDataWithBaseURL(null, qstContent, "text/html",
				"utf-8", "");
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qstMiddleEntity.getOptionList().size();
		}

		@Override
		public Object getItem(int position) {

			return qstMiddleEntity.getOptionList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder=null;
			String isAsr = qstMiddleEntity.getIsAsr();
			// Rows reuse convertView and its ViewHolder, so each call below resets the text and
			// content from the current position.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.look_parser, null);
				holder = new ViewHolder();
				
				holder.current_content = (WebView) convertView
						.findViewById(R.id.current_content);
				holder.current_text = (TextView) convertView
						.findViewById(R.id.current_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			String optOrder = qstMiddleEntity.getOptionList().get(position)
					.getOptOrder();
			holder.current_text.setText(optOrder);
			String content = qstMiddleEntity.getOptionList().get(position)
					.getOptContent();
			holder.current_content.loadDataWithBaseURL(null, content,
					"text/html", "utf_8", null);
			// Only type 1 changes the badge: with isAsr "B", row B gets yes_singleselection and
			// rows A and C get no_singleselection; other types leave the inflated background.
			if (qstMiddleEntity.getQstType() == 1) {
			if (!optOrder.equals(isAsr)) {
				holder.current_text
						.setBackgroundResource(R.drawable.no_singleselection);
			} else if (optOrder.equals(isAsr)) {
				holder.current_text
						.setBackgroundResource(R.drawable.yes_singleselection);
			}
			}
			return convertView;
		}

		class ViewHolder {
			private WebView current_content;
			private TextView current_text;
		}

	}
}
