/*
 * Shows the subjects of one profession and saves the tapped subject's id. It reads the "bundle"
 * extra sent by the side menu, which holds the full profession list and the chosen index. The
 * error-practice layout is reused, with the edit text hidden and an empty-list message set.
 * Tapping a subject stores its subjectId in the "subjectId" preferences and closes the screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.SlidingContent;
import com.talneren.entivity.SlidingProfession;

import java.util.ArrayList;

public class Activity_Sliding_Content extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView back_ImageView;
	private TextView error_bianji_textView;
	private TextView title_name;
	private ListView error_lianXi_listView;
	private TextView list_null_text;
	private LinearLayout null_layout;
	
	private ArrayList<SlidingProfession> list;
	private int positions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		// The "bundle" extra with "list" and "int" must be present, since both are read here
		// without checks.
		Bundle extra = getIntent().getBundleExtra("bundle");
		list = (ArrayList<SlidingProfession>) extra.getSerializable("list");
		positions = extra.getInt("int");
		initView();
		addListener();
		list_null_text.setText(getResources().getString(R.string.name_sliding_list_null));
		// The title is the chosen profession's name, taken from the passed list at positions.
		title_name.setText(list.get(positions).getProfessionalName());
		back_ImageView.setBackgroundResource(R.drawable.card_cloer);
		error_bianji_textView.setVisibility(View.GONE);
		MyAdapter adapter = new MyAdapter();
		error_lianXi_listView.setAdapter(adapter);
	}
	
	private void initView() {
		title_name = (TextView)findViewById(R.id.title_name);
		back_ImageView = (ImageView)findViewById(R.id.back_ImageView);
		list_null_text = (TextView)findViewById(R.id.list_null_text);
		error_bianji_textView = (TextView)findViewById(R.id.error_bianji_textView);
		null_layout = (LinearLayout)findViewById(R.id.null_layout);
		error_lianXi_listView = (ListView)findViewById(R.id.error_lianXi_listView);
		// When the profession has no subjects, null_layout with the empty-list text is shown in
		// place of the list.
		error_lianXi_listView.setEmptyView(null_layout);
	}
	
	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_lianXi_listView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the chosen profession's subject list, the same list getCount
		// and getView read from.
		int subjectId = list.get(positions).getSubjectList().get(position).getSubjectId();
		SharedPreferences preferences = getSharedPreferences("subjectId", MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("subjectId", subjectId);
		// commit writes the id before finish() returns to the previous screen.
		edit.commit();
		finish();
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the number of subjects of the profession at positions, so 0
			// subjects shows the empty view.
			return list.get(positions).getSubjectList().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_sliding_content, null);
				holder.title = (TextView)convertView.findViewById(R.id.sliding_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(list.get(positions).getSubjectList().get(position).getSubjectName());
			return convertView;
		}
		
		class ViewHolder{
			private TextView title;
		}
		
	}
}
