/*
 * Lists the current user's wrong-answer questions for one subject, fetched page by page from a
 * server with Volley. In edit mode the user can tick entries to delete them, or clear them all.
 * initView reads the user and subject ids from shared preferences, and onCreate then requests page
 * 1. Each successful response appends to xiTiList and to the parallel tick list BooleanList, then
 * binds a fresh Myadapter. The footer button requests the next page. clearError and removeError,
 * on success, empty both lists, reset page to 1 and refetch, so the list is rebuilt from the
 * server. The label text of error_bianji_textView ("编辑" or "取消") together with flag records
 * whether edit mode is on.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.PageEntity;
import com.talneren.entivity.XiTiEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 错题记录
 */
public class Activity_Error_JiLu extends Activity implements OnClickListener {

	private TextView title_name, list_null_text, error_bianji_textView;
	private ImageView back_ImageView;
	private Button error_clear_button, error_delete_button, loadBtn;
	private LinearLayout null_layout,error_bottom_layout;
	private ListView error_lianXi_listView;
	private PageEntity pageEntity;
	/**
	 * Entries in the order the server returned them, across every loaded page; index i here
	 * matches index i of BooleanList.
	 */
	private List<XiTiEntity> xiTiList;
	private Myadapter adapter;
	/**
	 * True while edit mode is on; the adapter shows the tick images only in that case.
	 */
	private boolean flag = false;
	/**
	 * Number of the page last requested, starting at 1; the footer button raises it before
	 * requesting, and a clear or delete resets it to 1.
	 */
	private int page = 1;
	private ProgressDialog progressDialog;
	private String extra;
	private int userId, subId;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	Myadapter.ViewHolder holder = null;
	/**
	 * True when at least one entry has been ticked; the delete button sends a request only in that
	 * case.
	 */
	private boolean delete = false;
	/**
	 * Tick state per entry, kept parallel to xiTiList: each response adds one false per added
	 * entry, and clear/delete empty both lists together.
	 */
	private List<Boolean> BooleanList = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		extra = this.getIntent().getStringExtra("name");
		initView();
		addListener();
		// The title is set only when the passed name equals the error-record string resource.
		if (extra.equals(getResources().getString(R.string.name_error_jilu)))
			title_name.setText(getResources()
					.getString(R.string.name_error_jilu));
		// The first page is requested only when a network is available; otherwise a message is
		// shown and the list stays empty.
		boolean available = HttpManager.isNetworkAvailable(this);
		if (available) {
			progressDialog = new ProgressDialog(Activity_Error_JiLu.this);
			Constant.showProgressDialog(progressDialog);
			getVolleyData(userId, subId, page);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
		}
		// The click's meaning depends on the edit label. With "编辑" the tapped question opens in
		// the detail screen, passed its id and flag "a". Otherwise the tap toggles that row's
		// tick.
		error_lianXi_listView
				.setOnItemClickListener(new OnItemClickListener() {
					// Kept between clicks, but recomputed by the scan below on every toggle.
					private Boolean ischeck = false;

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						if (xiTiList != null && xiTiList.size() != 0
								&& error_bianji_textView.getText().toString()
										.equals("编辑")) {
							String qstId = xiTiList.get(position).getId();
							Intent intent = new Intent();
							intent.putExtra("qstId", qstId);
							intent.putExtra("flag", "a");
							intent.setClass(Activity_Error_JiLu.this,
									Activity_Error_Data_fenx.class);
							startActivity(intent);
						} else {
							ImageView image = (ImageView) view
									.findViewById(R.id.error_lianxi_checkBox);
							// The row's image is updated directly rather than through the adapter,
							// so the change shows without rebinding the list.
							if (BooleanList.get(position)) {
								image.setBackgroundResource(R.drawable.checkno);
								BooleanList.set(position, false);
							} else {
								image.setBackgroundResource(R.drawable.check);
								BooleanList.set(position, true);
								error_delete_button
										.setBackgroundResource(R.drawable.delete);
								delete = true;
							}
							// Stops at the first ticked entry, so ischeck ends true if any entry
							// is ticked; e.g. ticks [false, true, false] stop at i = 1 with true.
							for (int i = 0; i < BooleanList.size(); i++) {
								ischeck = BooleanList.get(i);
								if (ischeck) {
									break;
								}
							}
							// With nothing ticked, the delete button is greyed and disabled again;
							// ticking any row above re-enables it.
							if (!ischeck) {
								error_delete_button
										.setBackgroundResource(R.drawable.delete_no);
								delete = false;
							}

						}

					}
				});
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_bianji_textView.setVisibility(View.VISIBLE);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(
				R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView = (ListView) findViewById(R.id.error_lianXi_listView);
		// The footer holds the load-more button and is added below the last row of the list.
		View view = this.getLayoutInflater().inflate(R.layout.loadmore, null);
		loadBtn = (Button) view.findViewById(R.id.loadMoreButton);
		// Both ids fall back to 0 when the preference was never stored; they feed every request
		// URL.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		subId = getSharedPreferences("subjectId", MODE_PRIVATE).getInt(
				"subjectId", 0);
		error_lianXi_listView.addFooterView(view);
		// Each press moves page forward by one before requesting, so the reply is appended after
		// the entries already shown.
		loadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBtn.setText("正在加载...");
				page += 1;
				Constant.showProgressDialog(progressDialog);
				getVolleyData(userId, subId, page);
			}
		});
		xiTiList = new ArrayList<XiTiEntity>();
		pageEntity = new PageEntity();
	}

	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
	}

	/**
	 * Requests one page of wrong questions for the given user and subject, and merges the JSON
	 * reply into the shared lists and views.
	 */
	private void getVolleyData(int userId, int subId, int page) {
		Log.i("aaa", Address.getError_jiLu_Url(userId, subId, page));
		StringRequest request = new StringRequest(Address.getError_jiLu_Url(
				userId, subId, page), new Response.Listener<String>() {
			private XiTiEntity xiTiEntity;

			@Override
			public void onResponse(String response) {

				// The reply is expected to hold success, message, entity.page with the paging
				// fields, and optionally entity.queryQuestionList; a missing required key lands in
				// the catch below.
				try {
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject entityObject = jsonObject
								.getJSONObject("entity");
						JSONObject pageObject = entityObject
								.getJSONObject("page");
						pageEntity.setCurrentPage(pageObject
								.getInt("currentPage"));
						pageEntity.setFirst(pageObject.getBoolean("first"));
						pageEntity.setLast(pageObject.getBoolean("last"));
						pageEntity.setPageSize(pageObject.getInt("pageSize"));
						pageEntity.setStartRow(pageObject.getInt("startRow"));
						pageEntity.setTotalPageSize(pageObject
								.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(pageObject
								.getInt("totalResultSize"));
						// The list key is detected by searching the serialized entity text for its
						// name.
						if (!entityObject.toString().contains(
								"queryQuestionList")) {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), "没有错题记录");
							null_layout.setVisibility(View.VISIBLE);
							// The edit bar is hidden and the label reset only when nothing was
							// loaded and an adapter already exists, i.e. after a clear or delete
							// emptied the list.
							if (xiTiList.size() == 0
									&& xiTiList.isEmpty()
									&& adapter != null) {
								error_bottom_layout.setVisibility(View.GONE);
								error_bianji_textView.setText("编辑");
								adapter.notifyDataSetChanged();
							}
						} else {
							JSONArray jsonArray = entityObject
									.getJSONArray("queryQuestionList");
							// An empty array means the requested page lies past the last one, so
							// the footer button is hidden.
							if (jsonArray.length() == 0) {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										"无更多数据...");
								loadBtn.setVisibility(View.GONE);
							} else {
								// A page of 9 or more entries is taken to mean more may follow;
								// e.g. 12 entries keep the footer button, 5 hide it.
								if (jsonArray.length() >= 9) {
									loadBtn.setVisibility(View.VISIBLE);
								} else {
									loadBtn.setVisibility(View.GONE);
								}
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										xiTiEntity = new XiTiEntity();
										JSONObject object = jsonArray
												.getJSONObject(i);
										xiTiEntity.setId(object
												.getString("id"));
										xiTiEntity.setPaperName(object
												.getString("qstContent"));
										xiTiEntity.setAddTime(object
												.getString("addTime"));
										// The same "id" is read twice, once as text for the detail
										// screen and once as a number; errorQuestionId is what
										// deletion later sends.
										xiTiEntity.setQstId(object.getInt("id"));
										xiTiEntity.setErrorQuestionId(object
												.getInt("errorQuestionId"));
										// One false per added entry keeps BooleanList the same
										// length as xiTiList.
										BooleanList.add(false);
										xiTiList.add(xiTiEntity);
									}
									loadBtn.setText("加载更多");
									Constant.exitProgressDialog(progressDialog);
									// A new adapter is bound after each page, showing the whole
									// accumulated list.
									adapter = new Myadapter();
									error_lianXi_listView.setAdapter(adapter);
								}
							}
						}
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		// A new request queue is created for each call.
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		case R.id.error_bianji_textView:
			// Edit mode cannot be entered while the list is empty.
			if (xiTiList.size() == 0 && xiTiList.isEmpty()) {
				ShowUtils.showMsg(getApplicationContext(), "没有错题记录");
			} else {

				// The label text decides the direction of the toggle: "编辑" enters edit mode,
				// anything else leaves it.
				if (error_bianji_textView.getText().toString().equals("编辑")) {
					error_bottom_layout.setVisibility(View.VISIBLE);
					error_bianji_textView.setText("取消");
					flag = true;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Leaving edit mode clears every tick and greys the delete button, so the next
					// edit session starts with nothing selected.
					error_delete_button.setBackgroundResource(R.drawable.delete_no);
					error_bottom_layout.setVisibility(View.GONE);
					error_bianji_textView.setText("编辑");
					flag = false;
					for (int i = 0; i < BooleanList.size(); i++) {
						BooleanList.set(i, false);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.error_clear_button:
			if (HttpManager.isNetworkAvailable(getApplicationContext())) {
				Constant.showProgressDialog(progressDialog);
				clearError(userId, subId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
			break;
		case R.id.error_delete_button:
			// Builds a comma-separated id list from the ticked entries, with a trailing comma;
			// e.g. ticked errorQuestionIds 4 and 7 give "4,7,".
			if (delete) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						buffer.append(xiTiList.get(i).getErrorQuestionId()
								+ ",");
					}
				}
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(progressDialog);
					removeError(buffer.toString());
				} else {
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to clear every wrong question for this user and subject; on success the list
	 * is reloaded from page 1.
	 */
	private void clearError(int userId, int subId) {
		StringRequest request = new StringRequest(Address.getCalearError(
				userId, subId), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "数据已清空");
						// Both lists are emptied before the refetch so that page 1 is not appended
						// after the old entries.
						BooleanList.clear();
						xiTiList.clear();
						page = 1;
						getVolleyData(userId, subId, page);
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "清空数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Sends the comma-separated errorQuestionIds from the delete button; on success the list is
	 * rebuilt from page 1 and the delete button is disabled.
	 */
	private void removeError(String ids) {
		StringRequest request = new StringRequest(Address.getRemoveError(ids),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), "删除数据成功!");
								// Positions shift after deletion, so the ticks are dropped along
								// with the entries rather than kept.
								BooleanList.clear();
								xiTiList.clear();
								page=1;
								getVolleyData(userId, subId, page);
								error_delete_button
										.setBackgroundResource(R.drawable.delete_no);
								delete = false;
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "删除数据失败!");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Binds xiTiList to rows; getItem and getItemId both return the position itself.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xiTiList.size();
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
			// Rows are recycled through the tag, so every field below is rewritten on each bind to
			// avoid stale content.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) convertView
						.findViewById(R.id.title_textView);
				holder.lianxi_lishi_time = (TextView) convertView
						.findViewById(R.id.lianxi_lishi_time);
				holder.error_lianxi_checkBox = (ImageView) convertView
						.findViewById(R.id.error_lianxi_checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tick images appear only in edit mode, drawn from the matching BooleanList entry.
			if (flag) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
				if (BooleanList.get(position)) {
					holder.error_lianxi_checkBox
							.setBackgroundResource(R.drawable.check);
				} else {
					holder.error_lianxi_checkBox
							.setBackgroundResource(R.drawable.checkno);
				}

			} else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			holder.title_Name.setText(xiTiList.get(position).getPaperName());
			holder.lianxi_lishi_time.setText(xiTiList.get(position)
					.getAddTime());
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			private TextView title_Name, lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}
	}
}
