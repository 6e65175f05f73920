/*
 * Side-menu fragment that downloads the list of professions, each with its subjects, and shows
 * them as a selectable list. onCreateView inflates the layout, prepares two broadcast intents and,
 * only when the network is available, shows a progress dialog and sends a Volley request. The
 * response is parsed into SlidingProfession objects with nested SlidingContent lists, published to
 * HttpManager.list and bound to SlidingAdapter. Tapping a row highlights it, saves its name and
 * position, and opens Activity_Sliding_Content with the whole list. A "close" broadcast is sent
 * after that.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.SlidingContent;
import com.talneren.entivity.SlidingProfession;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SlidingMenu extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View view;
	private RelativeLayout back_WangXiao;
	private ListView sliding_listView;
	/**
	 * Reused for every row tap. Its "bundle" extra is replaced on each call to onItemClick.
	 */
	private Intent intent;
	/**
	 * Broadcast with action "shouye", sent when the back area is tapped.
	 */
	private Intent intentscast ;
	/**
	 * Broadcast with action "close", sent after a profession's subject screen is started.
	 */
	private Intent initData;
	private ProgressDialog progressDialog;
	
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载布局
		view = inflater.inflate(R.layout.activity_slidingmenu_layout, null);
		//创建一个隐式Intent对象
		intentscast = new Intent();
		intentscast.setAction("shouye");
		//再创建一个隐式Intent
		initData = new Intent();
		initData.setAction("close");
		//初始化控件
		initView();
		//链接网络，显示数据
		boolean available = HttpManager.isNetworkAvailable(getActivity());
		// Without a network no request is sent and no adapter is set, so the list shows no rows
		// and onItemClick cannot run.
		if(available){
			progressDialog = new ProgressDialog(getActivity());
			Constant.showProgressDialog(progressDialog);
			getVolleyData();
		}
		return view;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		sliding_listView = (ListView)view.findViewById(R.id.sliding_ListView);
		sliding_listView.setDividerHeight(0);
		sliding_listView.setOnItemClickListener(this);
		back_WangXiao = (RelativeLayout)view.findViewById(R.id.back_WangXiao);
		// The list is created here, and a successful response appends to it.
		list = new ArrayList<SlidingProfession>();
		back_WangXiao.setOnClickListener(this);
		intent = new Intent(getActivity(),Activity_Sliding_Content.class);
		preferences = getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE);
		edit = preferences.edit();
	}
	
	/**
	 * Shared by the parser, the adapter and onItemClick, so row positions index straight into it.
	 */
	private ArrayList<SlidingProfession> list;
	private SlidingAdapter adapter;
	private SlidingProfession profession;
	private SlidingContent content;
	private List<SlidingContent> childList;
	/**
	 * 使用Volley解析数据访问网络
	 */
	private void getVolleyData() {
		//创建获取数据的对象
		StringRequest request = new StringRequest(Address.SLIDING_ZHUANYE_URL,
				//成功回调接口
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	JSONObject jsonObject;
                    	// "message" is read before "success" is checked, so a missing key throws
                    	// JSONException. The catch block then closes the dialog and shows a
                    	// message.
                    	try {
                        	//获得json对象
                        	jsonObject = new JSONObject(response);
                        	//获得对象中的数据
                        	boolean b = jsonObject.getBoolean("success");
                        	String message = jsonObject.getString("message");
                        	//判断是否访问成功
                        	//如果成功就解析数据
                        	if(b){
	                        	JSONArray entityArray = jsonObject.getJSONArray("entity");
	                        	// For each profession in "entity", its fields are copied and then
	                        	// its "subjectList" array is parsed into a new child list.
	                        	for(int i = 0; i < entityArray.length(); i ++){
	                        		profession = new SlidingProfession();
	                        		// A fresh list per profession keeps each profession's subjects
	                        		// separate, even though profession and content are reused
	                        		// fields.
	                        		childList = new ArrayList<SlidingContent>(); 
	                        		JSONObject object = entityArray.getJSONObject(i);
	                        		profession.setProfessionalId(object.getInt("professionalId"));
	                        		profession.setProfessionalName(object.getString("professionalName"));
	                        		profession.setStatus(object.getInt("status"));
	                        		profession.setCreateTime(object.getString("createTime"));
	                        		profession.setUpdateTime(object.getString("updateTime"));
	                        		profession.setSort(object.getInt("sort"));
	                        		JSONArray jsonArray = object.getJSONArray("subjectList");
	                        		for(int j = 0; j < jsonArray.length(); j++){
	                        			content = new SlidingContent();
	                        			JSONObject childObject = jsonArray.getJSONObject(j);
	                            		content.setSubjectId(childObject.getInt("subjectId"));
	                            		content.setSubjectName(childObject.getString("subjectName"));
	                            		content.setStatus(childObject.getInt("status"));
	                            		content.setCreateTime(childObject.getString("createTime"));
	                            		content.setUpdateTime(childObject.getString("updateTime"));
	                            		content.setSort(childObject.getInt("sort"));
	                            		content.setProfessionalId(childObject.getInt("professionalId"));
	                            		content.setQstNum(childObject.getInt("qstNum"));
	                            		childList.add(content);
	                        		}
	                            	profession.setSubjectList(childList);
	                            	// Entries are added in server order, which gives the adapter's
	                            	// row order.
	                            	list.add(profession);
	                        	}
	                        	//-----------------------解析数据完毕------------------------
	                        	//关闭加载框
	                        	Constant.exitProgressDialog(progressDialog);
	                        	//将总数据保存的静态数据类中
	                        	HttpManager.list = list;

	                        	// The adapter is set only after parsing completes. By then the
	                        	// list has also been stored in the static HttpManager.list for
	                        	// other screens.
	                        	adapter = new SlidingAdapter();
	                        	sliding_listView.setAdapter(adapter);
                        	}else{
                        		//关闭加载框
                        		Constant.exitProgressDialog(progressDialog);
                        		ShowUtils.showMsg(getActivity(), message);
                        	}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							e.printStackTrace();
							ShowUtils.showMsg(getActivity(), "走到了Catch");
						}
                    }
                },
                //访问失败回调接口
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	//关闭加载框
                    	Constant.exitProgressDialog(progressDialog);
                    	ShowUtils.showMsg(getActivity(), "获取数据失败");
                    }
                });
        // Each call builds a new request queue from the host activity and adds the request to it.
        Volley.newRequestQueue(getActivity()).add(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_WangXiao:
				getActivity().sendBroadcast(intentscast);
				break;
			default:
				break;
		}
	}
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Storing the tapped index and refreshing makes getView redraw that row highlighted and
		// all others plain.
		adapter.setItem(position);
		adapter.notifyDataSetChanged();
		// The profession name is saved under "subName" in the "subName" preferences, and its index
		// goes into the static HttpManager.position.
		String proName = list.get(position).getProfessionalName();
		//存储当前专业的名称
		edit.putString("subName", proName);
		//提交
		edit.commit();
		HttpManager.position = position;
		Bundle bundle = new Bundle();
		// The whole list and the tapped index are passed together, so the next screen can pick the
		// subjects of this position.
		bundle.putSerializable("list", list);
		bundle.putInt("int", position);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		getActivity().sendBroadcast(initData);
	}
	
	class SlidingAdapter extends BaseAdapter{
		/**
		 * -1 matches no row, so nothing is highlighted until the first tap.
		 */
		private int index = -1;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than a data object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setItem(int position){
			index = position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag. Only a new row is inflated and
			// has its views looked up.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sliding_item, null);
				holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
				holder.frist_ImageView = (ImageView)convertView.findViewById(R.id.frist_iamgeView);
				holder.last_ImageView = (ImageView)convertView.findViewById(R.id.last_imageView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title_text.setText(list.get(position).getProfessionalName());
			// Every bound row sets its icon, colour and arrow visibility in both branches, so a
			// reused row never keeps an old highlight.
			if(index == position){
				holder.frist_ImageView.setImageResource(R.drawable.sliding_course);
				holder.title_text.setTextColor(getResources().getColor(R.color.tabs_color));
				holder.last_ImageView.setVisibility(View.VISIBLE);
			}else{
				holder.frist_ImageView.setImageResource(R.drawable.sliding_course_no);
				holder.title_text.setTextColor(getResources().getColor(R.color.color_textcolor));
				holder.last_ImageView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView frist_ImageView;
			TextView title_text;
			ImageView last_ImageView;
		}
	}
}
