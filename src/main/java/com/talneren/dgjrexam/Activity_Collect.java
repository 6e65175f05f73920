/*
 * Shows the signed-in user's favourite courses as a paged pull-to-refresh list. The user can open
 * a course, or switch to edit mode, tick rows and delete them. Each page comes from a Volley
 * string request. Its JSON rows are appended to entityList, and a false flag is appended to
 * BooleanList at the same index, so the two lists must always be cleared and grown together.
 * Deletion runs an HTTP call on a worker thread, passes the reply to the main thread through
 * handler and the shared data field, and on success reloads from page 1.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.CollectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：收藏
 *         
 */
public class Activity_Collect extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * recordlayout holds the delete bar and is visible only while edit mode is on.
	 */
	private LinearLayout backImageView,recordlayout;//返回键
	private TextView bianji;
	private Button deleteButton;
	/**
	 * A name is added and then cleared in the same tap branch, so this list is empty between taps.
	 */
	private ArrayList<String> feiLeiList;//课程资料
	private PullToRefreshListView listView;//收藏列表
	/**
	 * Per-row selection flags; index i always refers to entityList entry i.
	 */
	private List<Boolean> BooleanList;
	private ListView actualListView;

	private CollectAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * True while edit mode is on; the adapter reads it to show or hide each row's check image.
	 */
	private boolean flag;
	private String data;
	/**
	 * True once a row has been ticked; the delete button ignores clicks while it is false.
	 */
	private boolean delete;
	private boolean ischeck;

	private int userId;
	private List<CollectEntity> entityList;//数据源
	private		SharedPreferences	preferences;
	private String message;
	/**
	 * 1-based index of the last page requested.
	 */
	private int page=1;

	/**
	 * Shared by every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	private CollectAdapter.ViewHolder viewHolder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		initView();
	}

	/**
	 * 获取数据
	 *
	 * */
	private void getVolleyDate(int userId,int pageIndex){
		// Requests one page and appends its rows, so callers clear both lists first when starting
		// over. Each response branch ends the refresh gesture, and all except the JSON-error
		// branch also hide the dialog, so the spinner does not stay on screen.
		StringRequest mStringRequest = new StringRequest(Address.getMyCollectUrl(userId,pageIndex),new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					message=jsonObject.getString("message");
					boolean isSuccess=jsonObject.getBoolean("success");
					if (isSuccess) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("entity");
						int totalPageSize= jsonObject2.getInt("totalPageSize");
						// A total of zero means there are no favourites, so nothing is appended
						// and an existing adapter is just refreshed. For example, after the last
						// favourite is deleted the lists were already cleared, so the list shows
						// empty.
						if (totalPageSize==0) {
							if (adapter != null) adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
						}else {
							JSONArray courseList = jsonObject2.getJSONArray("courseList");
							// An empty page adds nothing, e.g. pulling up to page 3 when there are
							// only 2; page keeps its incremented value.
							if (courseList.length() == 0) {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
							} else {
								for (int i = 0; i < courseList.length(); i++) {
									CollectEntity entity = new CollectEntity();
									entity.setPageSize(jsonObject2.getInt("totalPageSize"));
									JSONObject job = courseList.getJSONObject(i);
									entity.setCourseId(job.getInt("courseId"));
									entity.setName(job.getString("name"));
									entity.setTitle(job.getString("title"));
									entity.setLogo(job.getString("logo"));
									entity.setFavouriteId(job.getInt("favouriteId"));
									entityList.add(entity);
									BooleanList.add(false);
								}
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								// A new adapter is set after each non-empty page; it reads
								// entityList directly, so it shows every page loaded so far.
								adapter = new CollectAdapter(entityList);
								listView.setAdapter(adapter);
							}
						}
					}else {
						// On a failed response the server's own message is shown.
						listView.onRefreshComplete();
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}

				} catch (JSONException e) {
					listView.onRefreshComplete();
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.onRefreshComplete();
				Constant.exitProgressDialog(dialog);
			}
		});
		// Each call creates a new request queue.
		Volley.newRequestQueue(this).add(mStringRequest);
	}


	/**
	 * Returns 0 when no id is stored under "id" in the "userId" preferences file.
	 */
	private int readUserId(){
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		return id;
	}

	//初始化
	private void initView() {
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		entityList = new ArrayList<>();
		BooleanList = new ArrayList<Boolean>();
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		// BOTH enables pull-down for a refresh and pull-up for the next page; onRefresh tells them
		// apart with getCurrentMode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// Any mode other than pulling from the end counts as a refresh. Both parallel
					// lists are cleared before page 1 is requested, so their indices stay aligned.
					if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						boolean aviable = HttpManager.isNetworkAvailable(Activity_Collect.this);
						if (aviable)
						{
							Constant.showProgressDialog(dialog);
							entityList.clear();
							BooleanList.clear();
							page=1;
							getVolleyDate(userId,page);
						} else {
							ShowUtils.showMsg(Activity_Collect.this, "网络不可用");
							listView.onRefreshComplete();
						}
					}else {
						// Pull-up loads the next page with no network check; from page 2 it
						// requests page 3 and appends its rows.
						Constant.showProgressDialog(dialog);
						page++;
						getVolleyDate(userId, page);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
		});
		
		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		feiLeiList = new ArrayList<String>();

		deleteButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		bianji.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// userId must be read, and dialog created, before the first request and showProgressDialog
		// call.
		userId=readUserId();
		dialog = new ProgressDialog(this);
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId,page);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			onBackPressed();
			break;
		case R.id.Bianjiedittext:
			// The label text itself holds the mode: the edit label means browsing, and any other
			// text means edit mode.
			if (bianji.getText().toString().equals("编辑")) {
				recordlayout.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				flag = true;
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}else{
				// Leaving edit mode unticks every row and greys the delete button, so no selection
				// carries into the next edit session.
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				recordlayout.setVisibility(View.GONE);
				bianji.setText("编辑");
				flag = false;
				for (int i = 0; i < BooleanList.size(); i++) {
					BooleanList.set(i, false);
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.deleteBtn:
			if (delete) {
				// Joins the favourite ids of ticked rows with commas, keeping a trailing one; rows
				// with favouriteIds 5 and 9 give "5,9,".
				StringBuffer 	sb = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						sb.append(entityList.get(i).getFavouriteId()+",");
					}
				}
				boolean aviable = HttpManager.isNetworkAvailable(getApplicationContext());
				if (aviable) {
					Constant.showProgressDialog(dialog);
					removeCollect(sb.toString());
				}else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
			break;
		default:
			break;
		}
	}

	
	
	
	
	//删除操作
	private  void removeCollect(final String courseIds) {
        // The network call runs off the main thread. The reply is stored in data and announced
        // with message 0, or with message 1 when it is null or equals "ERROR".
        new Thread(new Runnable() {
   		    	@Override
   		    	public void run() {
            	// Prepares a looper for this worker thread; the messages below still go to handler
            	// on the main thread.
            	Looper.prepare();
                String url = Address.delete_collte_course(courseIds);
   		    	data = HttpManager.getStringContent(url);
	   		    	if (data != null) {
	   		    		if (data.equals("ERROR")) {
	   		    			handler.obtainMessage(1).sendToTarget();
	   		    		} else {
	   		    			handler.obtainMessage(0).sendToTarget();
	   		    		}
	   		    	} else {
	   		    		handler.obtainMessage(1).sendToTarget();
	   		    	}
   	         }
   		    }).start();
 }
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there. Message 0 parses data;
	 * message 1 only hides the progress dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDtaJosn(data);
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			default:
				break;
			}
		};
	};
	
	 @Override
     public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
	 	     // The list position is one ahead of the entityList index, because position 0 is
	 	     // treated as a header row; tapping position 3 uses entry 2.
	 	     int xiangqingposition = position-1;
		 	// Outside edit mode a tap opens the course's video screen, passing its courseId.
		 	if (bianji.getText().toString().equals("编辑")) {
				int courseId = entityList.get(xiangqingposition).getCourseId();
				feiLeiList.add(entityList.get(xiangqingposition).getName());
				Intent intent = new Intent(this, Activity_PlayVideo.class);
				intent.putExtra("courseId",courseId);
				startActivity(intent);
				feiLeiList.clear();	
		 	 }else {
					// In edit mode a tap flips that row's flag and check image directly, without a
					// full adapter refresh.
					ImageView imageView = (ImageView) view.findViewById(R.id.imagecheck);
					if (BooleanList.get(xiangqingposition)) {
						imageView.setBackgroundResource(R.drawable.checkno);
						BooleanList.set(xiangqingposition, false);
					} else {
						imageView.setBackgroundResource(R.drawable.check);
						BooleanList.set(xiangqingposition, true);
						deleteButton.setBackgroundResource(R.drawable.delete);
						delete = true;
					}
					// Returns as soon as any row is found ticked, leaving delete on. Only when the
					// scan finds none does the button go back to its disabled look.
					for (int i = 0; i < BooleanList.size(); i++) {
						ischeck = BooleanList.get(i);
						if (ischeck) {
							return;
						}
					}
					if (!ischeck) {
						deleteButton.setBackgroundResource(R.drawable.delete_no);
						delete = false;
					}
		 	 }
	}

	/**
	 * Handles the delete reply on the main thread and hides the dialog first, so the reload after
	 * a successful delete runs without a spinner. On success both lists are emptied and page 1 is
	 * reloaded. A false or unparsable reply shows the network-unavailable message.
	 */
	public void getDtaJosn(String strResult) {
		try {
			Constant.exitProgressDialog(dialog);
			JSONObject object = new JSONObject(strResult);
			boolean success = object.getBoolean("success");
			if (success) {
				BooleanList.clear();
				entityList.clear();
				page = 1;
				getVolleyDate(userId,page);
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			}else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}

	}


	/**
	 * Reads entityList, BooleanList and flag from the activity directly and does not keep the
	 * constructor argument, so it always shows the current lists.
	 */
	class CollectAdapter extends BaseAdapter {
		/**
		 * Row images load through Volley using the shared LRU image cache.
		 */
		private ImageLoader imageLoader = new ImageLoader(
				Volley.newRequestQueue(Activity_Collect.this), LruCacheImageCache.getInstance());

		public CollectAdapter(List<CollectEntity> mList) {
		}

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private NetworkImageView imageView;
			private TextView teacherName;
			private TextView title;
			private ImageView imagecheck;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("inff",  BooleanList.toString());
			// Row views are recycled: a new one is inflated only when no convertView is given, and
			// its holder is stored in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_shoucang, null);
				viewHolder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.image_item);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textitem1);
				viewHolder.teacherName = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}


			// The check state is set on every bind because a recycled row may still show another
			// row's image.
			if (flag) {
				viewHolder.imagecheck.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.check);
				} else {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				viewHolder.imagecheck.setVisibility(View.GONE);
			}

			// The teacherName view shows the entity's title and the title view shows its name. The
			// logo URL is formed by prefixing Address.IMAGE_NET.
			viewHolder.teacherName.setText(entityList.get(position).getTitle());
			viewHolder.title.setText(entityList.get(position).getName());

			//图片加载
			viewHolder.imageView.setImageUrl(Address.IMAGE_NET + entityList.get(position).getLogo(),
		imageLoader);

			return convertView;
		}

	}

}
