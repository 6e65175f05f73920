/*
 * Shows a history list screen whose edit toggle switches the list between viewing and selection
 * modes. onCreate sets the layout, wires click listeners, and shows a toast when the list reports
 * no rows. Each edit tap flips the shared ischoose flag and refreshes the adapter, which shows or
 * hides each row's check box. In selection mode a row tap toggles its box and updates the selected
 * count on the delete button; otherwise it opens the video player screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Histroy extends Activity implements OnClickListener{
	private ListView recordlist;
	private HistoryAdapter adapter;
	private ImageView back;
	private TextView edittext;
	private LinearLayout recordlayout;
	private Button btnchoose,deletebtn;
	private TextView lookrecord;
	private boolean ischoose=false;
	private int cont;
	/**
	 * number counts checked rows in selection mode, and the parity of editToggleCount decides
	 * which mode the next edit tap enters.
	 */
	private int number,editToggleCount;//点击编辑执行次数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initview();
		addListener();
		// cont is read once here, and the adapter always reports two rows, so later edit taps
		// compare against this cached value.
		cont=recordlist.getCount();
		if(cont==0){
			showMsg("没有播放记录....");
		}
	}


	public void initview(){
		recordlist=(ListView) findViewById(R.id.recordlist);
		adapter=new HistoryAdapter(this);
		recordlist.setAdapter(adapter);
		back=(ImageView) findViewById(R.id.back);
		edittext=(TextView) findViewById(R.id.edittext);
		recordlayout=(LinearLayout) findViewById(R.id.recordlayout);
		btnchoose=(Button) findViewById(R.id.choosebtn);
		deletebtn=(Button) findViewById(R.id.deleteBtn);
		lookrecord=(TextView) findViewById(R.id.lookrecord);
	}
	public void addListener(){
		back.setOnClickListener(this);
		edittext.setOnClickListener(this);
		btnchoose.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.edittext:
			if(cont==0){
				showMsg("没有播放记录....");
			}else{
				editToggleCount++;
				// Even counts return to viewing mode: the first tap makes the count 1 (selection)
				// and the second makes it 2 (viewing).
				if(editToggleCount%2==0){//取消点击时
					recordlayout.setVisibility(View.GONE);
					edittext.setText("编辑");
					lookrecord.setText("观看记录");
					ischoose=false;
					adapter.notifyDataSetChanged();
					deletebtn.setText("删除");//取消点击时删除按钮显示删除
					// Resetting is needed because the refresh above unchecks every bound box when
					// ischoose is false.
					number=0;
				}else{				
					recordlayout.setVisibility(View.VISIBLE);
					edittext.setText("取消");
					lookrecord.setText("管理记录");
					ischoose=true;
					adapter.notifyDataSetChanged();
				}
			}
			
		break;
			
		}
	}
	
	class HistoryAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		
		public HistoryAdapter (Context context){
			this.inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Row count is fixed at two, independent of any stored data.
			return 2;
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
			// Recycled row views are reused, so a row is only inflated when none is passed in.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_histroy,null);
			}
			final CheckBox box=(CheckBox) convertView.findViewById(R.id.imagecheck);
			if(ischoose){
				box.setVisibility(View.VISIBLE);
			}else{
				box.setVisibility(View.GONE);
				box.setChecked(false);
			}
			// A new listener is attached on every bind so it captures this row's own check box.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					// The mode is read from the edit label's current text rather than from
					// ischoose.
					if(edittext.getText().equals("取消")){
						if(box.isChecked()){//点击取消删除按钮时
							box.setChecked(false);
							// With two rows checked, unchecking one gives number 1 and the label
							// "删除(1)".
							number--;
							if(number==0){
								deletebtn.setText("删除");
							}else{
								deletebtn.setText("删除("+number+")");
							}
						}else{//点击checkbox时
							number++;
							box.setChecked(true);
							deletebtn.setText("删除("+number+")");
						}
					}else{
						startActivity(new Intent(Activity_Histroy.this, Activity_PlayVideo.class));
					}
										
				}
			});
			return convertView;
		}
		
	}
	public void showMsg(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
