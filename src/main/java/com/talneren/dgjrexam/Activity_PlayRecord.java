/*
 * Shows the signed-in user's play records as a paged pull-to-refresh list fetched with Volley, and
 * lets the user select rows in an edit mode and delete them in one request. studyEntities and
 * BooleanList are kept parallel by index: each loaded record gets one unchecked flag, and both
 * lists are cleared together before a reload from page 1. Pulling up requests page + 1 and appends
 * to the lists. Pulling down, or a successful delete, clears them and reloads page 1. The delete
 * runs on a worker thread that stores the reply in data and hands control back to the main thread
 * through handler.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView must run before any fetch, because the response callbacks append to the lists and
 * dismiss the dialog that it creates.
 */
public class Activity_PlayRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout recordlayout, backImageView;
	private TextView bianji, Title;
	private Button deleteButton;
	private PullToRefreshListView listView;
	private ListView actualListView;
	private PlayRecordAdapter adapter;
	private List<StudyEntity> studyEntities;
	private int userId;
	private String data;
	/**
	 * flag makes getView show the check images. onItemClick instead tells edit mode from the text
	 * of bianji.
	 */
	private boolean flag;// 判断是否为编辑模式
	/**
	 * True while at least one row is checked. The delete button sends a request only when it is
	 * set.
	 */
	boolean delete;
	/**
	 * One flag per entry of studyEntities, at the same index. Every add or clear on one list is
	 * matched on the other.
	 */
	private List<Boolean> BooleanList;
	/**
	 * A single holder shared by every getView call. It points at the holder of the row being bound
	 * at that moment.
	 */
	private PlayRecordAdapter.ViewHolder holder = null;
	private ProgressDialog dialog;
	/**
	 * Holds the last flag seen by the scan in onItemClick, and its value carries over between
	 * clicks.
	 */
	boolean ischeck;
	private int page = 1;// 默认为第一页

	/**
	 * Created on the main thread with the activity, so it runs there. Message 0 only closes the
	 * dialog, and message 1 parses the delete reply held in data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Constant.exitProgressDialog(dialog);
				break;
			case 1:
				getDtaJosn(data);
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		initView();
	}

	/**
	 * 请求并解析播放记录
	 * 
	 * @param userId 用户id
	 * @param page 页码
	 */
	private void getVolleyDate(int userId, int page) {
		// The request and both callbacks only add to the lists; callers clear them first when a
		// fresh page 1 is wanted.
		StringRequest stringRequest = new StringRequest(Address.getPlayRecordUrl(userId, page), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					String message = jObject.getString("message");
					boolean success = jObject.getBoolean("success");
					if (success) {
						JSONObject json = jObject.getJSONObject("entity");
						// A totalPageSize of 0 means the user has no records, so the list is
						// refreshed empty and a notice is shown.
						int count = json.getInt("totalPageSize");
						if (count == 0) {
							if (adapter != null) adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(getApplicationContext(), "没有播放记录");

						} else {
							PlayRecordEntity playRecordEntity = new PlayRecordEntity();
							playRecordEntity.setTotalPageSize(json.getInt("totalPageSize"));
							JSONArray array = json.getJSONArray("studylist");
							// An empty studylist on a later page means the user pulled past the
							// last page, and nothing is added.
							if (array.length() == 0) {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(getApplicationContext(), "已经是最后一页");
							} else {
								for (int i = 0; i < array.length(); i++) {
									StudyEntity studyEntity = new StudyEntity();
									JSONObject jsonD = array.getJSONObject(i);
									// Each check looks for the key as a substring of the whole
									// object's JSON text, so a key counts as present if its name
									// appears anywhere in that text.
									if (jsonD.toString().contains("courseId")) {
										studyEntity.setCourseId(jsonD.getInt("courseId"));
									}
									if (jsonD.toString().contains("id")) {
										studyEntity.setId(jsonD.getInt("id"));
									}
									if (jsonD.toString().contains("kpointId")) {
										studyEntity.setKpointId(jsonD.getInt("kpointId"));
									}
									if (jsonD.toString().contains("userId")) {
										studyEntity.setUserId(jsonD.getInt("userId"));
									}

									if (jsonD.toString().contains("playercount")) {
										studyEntity.setPlayercount(jsonD.getInt("playercount"));
									}
									if (jsonD.toString().contains("courseName")) {
										studyEntity.setCourseName(jsonD.getString("courseName"));
									}
									if (jsonD.toString().contains("databak")) {
										studyEntity.setDatabak(jsonD.getString("databak"));
									}
									if (jsonD.toString().contains("kpointName")) {
										studyEntity.setKpointName(jsonD.getString("kpointName"));
									}
									if (jsonD.toString().contains("logo")) {
										studyEntity.setLogo(jsonD.getString("logo"));
									}
									if (jsonD.toString().contains("teacherName")) {
										studyEntity.setTeacherName(jsonD.getString("teacherName"));
									}
									if (jsonD.toString().contains("videourl")) {
										studyEntity.setVideourl(jsonD.getString("videourl"));
									}
									if (jsonD.toString().contains("videoType")) {
										studyEntity.setVideoType(jsonD.getString("videoType"));
									}
									// updateTime is read without a check, so a record lacking it
									// throws JSONException and the catch below reports a network
									// problem.
									studyEntity.setUpdateTime(jsonD.getString("updateTime"));
									studyEntities.add(studyEntity);
									// Adds the unchecked flag that matches the record just added.
									BooleanList.add(false);

								}
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								// A new adapter is set after each page. Because it reads the
								// shared lists, it shows every page loaded so far.
								adapter = new PlayRecordAdapter();
								listView.setAdapter(adapter);
							}
						}
					} else {
						// success was false, so the server's own message is shown.
						listView.onRefreshComplete();
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_PlayRecord.this, message);
					}
				} catch (JSONException e) {
					listView.onRefreshComplete();
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_PlayRecord.this, "网络有问题,请检查网络设置！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The refresh spinner and the dialog are both ended here, so a failed request does
				// not leave the list stuck.
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "网络有问题，获取数据失败！");
				listView.onRefreshComplete();
			}
		});
		RequestQueue requestQueue = VolleyUtils.getQueue(getApplicationContext());
		requestQueue.add(stringRequest);

	}

	/**
	 * 添加单击监听器
	 */
	private void addOnClick() {
		backImageView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		bianji.setOnClickListener(this);
	}

	/**
	 * 找到控件
	 */
	private void initView() {
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton = (Button) findViewById(R.id.deleteBtn);
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("播放记录");
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		// BOTH enables the two gestures: pulling down reloads and pulling up loads more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(this);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				try {
					// Pulling up asks for the next page without checking the network. Pulling down
					// checks first, and when offline it only ends the refresh.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						Constant.showProgressDialog(dialog);
						page += 1;
						getVolleyDate(userId, page);
					} else {
						boolean connected = HttpManager.isNetworkAvailable(Activity_PlayRecord.this);
						if (connected) {
							Constant.showProgressDialog(dialog);
							// Both lists are cleared and the adapter is notified before the
							// request, so the old rows vanish while page 1 loads.
							studyEntities.clear();
							BooleanList.clear();
							if (adapter != null) adapter.notifyDataSetChanged();
							page = 1;
							getVolleyDate(userId, page);
						} else {
							ShowUtils.showMsg(Activity_PlayRecord.this, "网络不可用");
							listView.onRefreshComplete();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}

			}
		});
		listView.setOnItemClickListener(this);
		// The dialog and the lists must exist before getVolleyDate, whose callbacks use them.
		dialog = new ProgressDialog(this);
		BooleanList = new ArrayList<Boolean>();
		studyEntities = new ArrayList<StudyEntity>();
		addOnClick();
		Constant.showProgressDialog(dialog);
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// Reads the id saved under key "id" in the "userId" preferences, and falls back to 0 when
		// none is stored.
		userId = preferences.getInt("id", 0);
		getVolleyDate(userId, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			finish();
			break;
		case R.id.deleteBtn:
			if (delete) {
				// Joins the ids of the checked rows, each followed by a comma. Checked ids 5 and 9
				// give "5,9,".
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						stringBuffer.append(studyEntities.get(i).getId() + ",");

					}
				}
				boolean connected = HttpManager.isNetworkAvailable(getApplicationContext());
				if (connected) {
					Constant.showProgressDialog(dialog);
					deletePlayed(stringBuffer.toString());// 删除记录
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}

			break;
		case R.id.Bianjiedittext:
			// The label switches between 编辑 and 取消. Leaving edit mode hides the delete bar,
			// unchecks every row and greys out the delete button.
			if (bianji.getText().toString().equals("编辑")) {
				recordlayout.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				flag = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				recordlayout.setVisibility(View.GONE);
				bianji.setText("编辑");
				flag = false;
				for (int i = 0; i < BooleanList.size(); i++) {
					BooleanList.set(i, false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int postion, long id) {
		// 列表带有下拉刷新头部，需减去一位
		int position = postion - 1;
		// Read before the mode check, though only normal mode uses it.
		String videoType = studyEntities.get(position).getVideoType();// 用于判断视频类型
		if (!bianji.getText().toString().equals("编辑")) {
			ImageView view2 = (ImageView) view.findViewById(R.id.imagecheck);
			if (BooleanList.get(position)) {
				view2.setBackgroundResource(R.drawable.checkno);
				BooleanList.set(position, false);
			} else {
				view2.setBackgroundResource(R.drawable.check);
				BooleanList.set(position, true);
				deleteButton.setBackgroundResource(R.drawable.delete);
				delete = true;
			}
			// Scans for any checked row. Example: [false, true] with index 1 unchecked becomes
			// [false, false], the scan ends false, and the delete button is disabled.
			for (int i = 0; i < BooleanList.size(); i++) {
				ischeck = BooleanList.get(i);
				if (ischeck) {
					break;
				}
			}
			if (!ischeck) {
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			}
		} else {
			// In normal mode, a non-"CC" type gets a notice; a "CC" type does nothing in this
			// method.
			if (!videoType.equals("CC")) {
				ShowUtils.showMsg(Activity_PlayRecord.this, "该视频无法播放！");
			}
		}

	}

	/**
	 * Binds rows straight from the activity's lists, so any change to them must be followed by
	 * notifyDataSetChanged.
	 */
	class PlayRecordAdapter extends BaseAdapter {
		/**
		 * Fetches images through the shared Volley queue and caches them in the LRU image cache
		 * instance.
		 */
		private ImageLoader imageLoader = new ImageLoader(VolleyUtils.getQueue(getApplicationContext()),
				LruCacheImageCache.getInstance());

		public PlayRecordAdapter() {
		}

		@Override
		public int getCount() {
			return studyEntities.size();
		}

		@Override
		public Object getItem(int index) {
			return studyEntities.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("inff", BooleanList.toString());
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_playrecord_item, null);
				holder.imageView = (NetworkImageView) convertView.findViewById(R.id.PlayRecordimage_item);
				holder.TitleName = (TextView) convertView.findViewById(R.id.PlayRecord_Title);
				holder.upTime = (TextView) convertView.findViewById(R.id.PlayRecord_time);
				holder.TeacherName = (TextView) convertView.findViewById(R.id.PlayTheacher_Name);
				holder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check image is shown only in edit mode, and its picture follows the row's flag
			// in BooleanList.
			if (flag) {
				holder.imagecheck.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					holder.imagecheck.setBackgroundResource(R.drawable.check);
				} else {
					holder.imagecheck.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				holder.imagecheck.setVisibility(View.GONE);
			}

			// The title is the course name and the lesson name joined by "-".
			holder.TitleName.setText(studyEntities.get(position).getCourseName() + "-" + studyEntities.get(position).getKpointName());

			holder.TeacherName.setText(studyEntities.get(position).getTeacherName());

			holder.upTime.setText(studyEntities.get(position).getUpdateTime());

			// The logo path is appended to IMAGE_NET. A null logo shows the placeholder image.
			if (null != studyEntities.get(position).getLogo()) {
				holder.imageView.setTag(studyEntities.get(position).getLogo());
				holder.imageView.setImageUrl(Address.IMAGE_NET + studyEntities.get(position).getLogo(), imageLoader);
			} else {
				holder.imageView.setImageResource(R.drawable.weijiazai);
			}
			return convertView;
		}

		/**
		 * Caches a row's views so a recycled row need not look them up again.
		 */
		class ViewHolder {
			private TextView TitleName;
			private ImageView imagecheck;
			private NetworkImageView imageView;
			private TextView upTime;
			private TextView TeacherName;
		}

	}

	/**
	 * 删除选中的数据
	 * 
	 * @param id
	 */
	public void deletePlayed(final String id) {
		// The blocking HTTP call runs on a worker thread. Its reply is stored in data and handled
		// on the main thread by the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				String url = Address.delete_played(id);
				Log.i("inff", url);
				data = HttpManager.getStringContent(url);
				if (data != null) {
					// A null reply or "ERROR" only closes the dialog, with no message to the user.
					if (data.equals("ERROR")) {
						handler.obtainMessage(0).sendToTarget();
					} else {
						handler.obtainMessage(1).sendToTarget();
					}
				} else {
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 判断删除是否成功
	 * 
	 * @param data
	 */
	public void getDtaJosn(String data) {
		try {
			// The dialog is closed first, so every outcome below ends it.
			Constant.exitProgressDialog(dialog);
			JSONObject json = new JSONObject(data);
			boolean ischeck = json.getBoolean("success");
			if (ischeck) {
				// After a successful delete both lists are cleared together and page 1 is fetched
				// again, which also resets paging.
				BooleanList.clear();// 清空集合
				studyEntities.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				page = 1;
				getVolleyDate(userId, page);// 重新加载数据
				/**
				 * 删除完成后将删除按钮恢复为不可用状态
				 */
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete = false;
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}

	}
}
