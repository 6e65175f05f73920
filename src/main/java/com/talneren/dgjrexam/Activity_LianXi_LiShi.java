/*
 * Shows one of three server-backed lists for the stored user and subject: practice records,
 * collected questions or question notes. The mode is chosen by comparing the "name" intent extra
 * against string resources. onCreate reads the ids, binds views and listeners, then setData sets
 * the title and starts the matching Volley request. Each successful response parses JSON into
 * XiTiEntity rows appended to the shared xiTiList, copies paging fields into pageEntity and
 * installs a fresh Myadapter over that list. A footer button fetches further pages in two of the
 * modes, onRestart reloads the collect mode from page one, and a row click opens a detail screen
 * chosen by the title and the row's type.
 */
package com.talneren.dgjrexam;

import static com.talneren.util.Address.getLianXi_LiShi_Url;
import static com.talneren.util.Address.getXiTi_Biji_Url;
import static com.talneren.util.Address.getXiTi_Collect_Url;
import static com.talneren.util.Constant.exitProgressDialog;
import static com.talneren.util.Constant.showProgressDialog;
import static com.talneren.util.ShowUtils.showMsg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.PageEntity;
import com.talneren.entivity.XiTiEntity;
import com.talneren.util.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and item-click listener, so onClick dispatches on view id and onItemClick
 * serves the rows of the single list view.
 */
public class Activity_LianXi_LiShi extends Activity implements
		OnClickListener, OnItemClickListener {

	private TextView title_name, error_bianji_textView;
	private ImageView back_ImageView;
	private TextView list_null_text;
	private ListView error_lianXi_listView;
	private Button error_clear_button;
	private Button error_delete_button;
	private LinearLayout error_bottom_layout;
	private LinearLayout null_layout;
	/**
	 * Shared by all three loaders and the adapter. Responses append to it, so it grows page by
	 * page; only the collect mode clears it, in setData and onRestart.
	 */
	private List<XiTiEntity> xiTiList;
	/**
	 * The per-mode page counters start at 1. The footer increments the record and collect counters
	 * before each request, and only onRestart resets collect_page. xiti_page is never incremented
	 * in this class, so notes always request page 1.
	 */
	private int lishi_page = 1;
	private int collect_page = 1;
	private int xiti_page = 1;
	private String extra;
	/**
	 * Edit-mode switch that Myadapter.getView reads to show or hide each row's check image. Only
	 * the edit toggle in onClick changes it.
	 */
	private boolean flag = false;
	private Button LoadMore;
	private View view;
	private int userId, subId;
	/**
	 * Replaced by a new instance after each non-empty load. The null checks cover calls made
	 * before any data has arrived.
	 */
	private Myadapter adapter;
	/**
	 * Receives the paging fields of the latest response; this class writes it but never reads it
	 * back.
	 */
	private PageEntity pageEntity;
	/**
	 * Created in setData only when the network check passes. The footer and onRestart reuse that
	 * same instance.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		// The mode string decides the title, the request that is sent and the click behaviour
		// throughout the activity.
		extra = getIntent().getStringExtra("name");
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Falls back to 10001 when no user id is stored; the subject id below falls back to 203 in
		// the same way.
		userId = sharedPreferences.getInt("id", 10001);
		SharedPreferences preferences = getSharedPreferences("subjectId",
				Context.MODE_PRIVATE);
		subId = preferences.getInt("subjectId", 203);
		// Order matters: initView creates xiTiList and the views that addListener and setData then
		// use.
		initView();
		addListener();
		setData();
	}

	private void setData() {
		// The title is set from the same resource string that matched the extra, and onItemClick
		// later branches on this title text.
		if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			title_name.setText(getResources().getString(
					R.string.name_lianxi_lishi));
		} else if (extra.equals(getResources().getString(
				R.string.name_xiti_collect))) {
			title_name.setText(getResources().getString(
					R.string.name_xiti_collect));
		} else if (extra.equals(getResources().getString(
				R.string.name_xiti_biji))) {
			title_name.setText(getResources().getString(R.string.name_xiti_biji));
		}

		// Without a network connection no request is sent and no progress dialog is created; only
		// a message is shown.
		boolean available = HttpManager
				.isNetworkAvailable(Activity_LianXi_LiShi.this);
		if (available) {
			progressDialog = new ProgressDialog(Activity_LianXi_LiShi.this);
			showProgressDialog(progressDialog);
			if (extra.equals(getResources()
					.getString(R.string.name_lianxi_lishi))) {
				getLianXi_lishi_Data(userId, subId, lishi_page);
			} else if (extra.equals(getResources().getString(
					R.string.name_xiti_collect))) {
				// The collect mode starts from an empty list. The other two modes append to
				// whatever xiTiList holds, which is empty right after initView.
				xiTiList.clear();
				getxiTi_Collect_Data(userId, subId, collect_page); // 习题
			} else if (extra.equals(getResources().getString(
					R.string.name_xiti_biji))) {
				getxiTi_biJi_Data(userId, subId, xiti_page);
			}

		} else {
			showMsg(getApplicationContext(), "网络不可用请检查网络");
		}
	}

	/**
	 * Called when the activity comes back after being stopped, such as returning from a detail
	 * screen. Only the collect mode reloads. It clears the list and notifies the old adapter so
	 * the rows disappear at once, then fetches page 1 again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		boolean available = HttpManager
				.isNetworkAvailable(Activity_LianXi_LiShi.this);
		if (available) {
			if (extra.equals(getResources().getString(
					R.string.name_xiti_collect))) {
				showProgressDialog(progressDialog);
				xiTiList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				collect_page = 1;
				getxiTi_Collect_Data(userId, subId, collect_page); // 习题

			}
		}
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		xiTiList = new ArrayList<XiTiEntity>();
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(
				R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView = (ListView) findViewById(R.id.error_lianXi_listView);
		pageEntity = new PageEntity();
		// The load-more layout is added as a list footer, so its button scrolls with the rows and
		// stays attached across adapter replacements.
		view = getLayoutInflater().inflate(R.layout.loadmore, null);
		error_lianXi_listView.addFooterView(view);
		LoadMore = (Button) view.findViewById(R.id.loadMoreButton);
		// Loads the next page for the record and collect modes; in notes mode a click does
		// nothing. The counter advances before the request, so from page 1 a click asks for page
		// 2, and a failed request still leaves the counter at 2.
		LoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (extra.equals(getResources().getString(
						R.string.name_lianxi_lishi))) {
					showProgressDialog(progressDialog);
					LoadMore.setText("正在加载中......");
					lishi_page++;
					getLianXi_lishi_Data(userId, subId, lishi_page);

				} else if (extra.equals(getResources().getString(
						R.string.name_xiti_collect))) {
					showProgressDialog(progressDialog);
					LoadMore.setText("正在加载中......");
					collect_page++;
					getxiTi_Collect_Data(userId, subId, collect_page);
				}

			}
		});
	}

	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
		error_lianXi_listView.setOnItemClickListener(this);
	}

	// 获取练习记录
	private void getLianXi_lishi_Data(int userId, int subId, int page) {
		// The URL is built from user, subject and page, and Volley delivers the response on the
		// main thread, so views are updated directly in the listener.
		StringRequest request = new StringRequest(getLianXi_LiShi_Url(userId,
				subId, page), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						LoadMore.setText("加载更多");
						object = object.getJSONObject("entity");
						// Tests the serialized entity text for the key name. When it is absent,
						// the empty-state layout is shown and the list is left as it was.
						if (!object.toString().contains("queryPaperRecordList")) {
							exitProgressDialog(progressDialog);
							null_layout.setVisibility(View.VISIBLE);
						} else {
							JSONArray queryArray = object.getJSONArray("queryPaperRecordList");
							if (queryArray.length() != 0) {
								// A page with nine or more rows keeps the footer visible on the
								// chance that another page exists. For example, 10 rows show the
								// button and 5 rows hide it.
								if (queryArray.length() >= 9) {
									LoadMore.setVisibility(View.VISIBLE);
								} else {
									LoadMore.setVisibility(View.GONE);
								}
								// Each record keeps its id, subject id, name, type and add time;
								// type later decides which screen a click opens.
								for (int i = 0; i < queryArray.length(); i++){
									XiTiEntity xiTiEntity = new XiTiEntity();
								JSONObject lishi_object = queryArray.getJSONObject(i);
										xiTiEntity.setId(lishi_object.getString("id"));
										xiTiEntity.setSubjectId(lishi_object
												.getInt("subjectId"));
										xiTiEntity.setPaperName(lishi_object
												.getString("paperName"));
										xiTiEntity.setType(lishi_object
												.getInt("type"));
										xiTiEntity.setAddTime(lishi_object
												.getString("addTime"));
									
										xiTiList.add(xiTiEntity);

								}
								// Paging is read only after the rows have been added, so a
								// response without a page object still adds its rows before the
								// catch block runs.
								object = object.getJSONObject("page");
								pageEntity.setCurrentPage(object
										.getInt("currentPage"));
								pageEntity.setFirst(object.getBoolean("first"));
								pageEntity.setLast(object.getBoolean("last"));
								pageEntity
										.setPageSize(object.getInt("pageSize"));
								pageEntity.setStartRow(object
										.getInt("startRow"));
								pageEntity.setTotalPageSize(object
										.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(object
										.getInt("totalResultSize"));

								exitProgressDialog(progressDialog);
								// A new adapter over the whole accumulated list is set each time,
								// so after page 2 the view shows the rows of pages 1 and 2
								// together.
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							} else {
								// An empty page ends paging: a no-more-data message is shown and
								// the footer is hidden.
								exitProgressDialog(progressDialog);
								showMsg(getApplicationContext(), "无更多数据...");
								LoadMore.setVisibility(View.GONE);
							}	
						}

					} else {
						// When success is false, the server's own message field is shown to the
						// user.
						exitProgressDialog(progressDialog);
						showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					// Any missing key or wrong type anywhere in the response ends up here, after
					// the dialog is dismissed.
					exitProgressDialog(progressDialog);
					showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Network and HTTP failures dismiss the dialog and show a generic failure message.
			@Override
			public void onErrorResponse(VolleyError error) {
				exitProgressDialog(progressDialog);
				showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		// A new request queue is created for each call rather than shared between loads.
		Volley.newRequestQueue(this).add(request);
	}

	// 获取收藏的习题
	private void getxiTi_Collect_Data(int userId, int subId, int page) {
		// Unlike the record loader, the paging fields are read before the list key is checked, so
		// a response without a page object goes to the catch block even when it has no questions.
		StringRequest request = new StringRequest(getXiTi_Collect_Url(userId,
				subId, page), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						LoadMore.setText("加载更多");
						object = object.getJSONObject("entity");
						JSONObject jSon_object2 = object
								.getJSONObject("page");
						pageEntity
								.setCurrentPage(jSon_object2
										.getInt("currentPage"));
						pageEntity.setFirst(jSon_object2
								.getBoolean("first"));
						pageEntity.setLast(jSon_object2
								.getBoolean("last"));
						pageEntity.setPageSize(jSon_object2
								.getInt("pageSize"));
						pageEntity
								.setStartRow(jSon_object2
										.getInt("startRow"));
						pageEntity
								.setTotalPageSize(jSon_object2
										.getInt("totalPageSize"));
						pageEntity
								.setTotalResultSize(jSon_object2
										.getInt("totalResultSize"));
						// The empty collection case shows a message, hides the footer, shows the
						// empty layout and refreshes the existing adapter. That refresh redraws a
						// list that onRestart cleared as empty.
						if (!object.toString().contains("queryQuestionList")) {
							exitProgressDialog(progressDialog);
							showMsg(getApplicationContext(), "你还没有收藏习题呢");
							LoadMore.setVisibility(View.GONE);
							null_layout.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							JSONArray queryArray = object.getJSONArray("queryQuestionList");
							if (queryArray.length() != 0) {
								if (queryArray.length() >= 9) {
									LoadMore.setVisibility(View.VISIBLE);
								} else {
									LoadMore.setVisibility(View.GONE);
								}
								for (int i = 0; i < queryArray.length(); i++){
									XiTiEntity xiTiEntity = new XiTiEntity();
								JSONObject collect_object = queryArray.getJSONObject(i);
									// Entries that come back as null are skipped rather than added
									// as blank rows.
									if (collect_object != null) {
										xiTiEntity.setId(collect_object.getString("id"));
										xiTiEntity.setPaperName(collect_object.getString("qstContent"));
										xiTiEntity.setAddTime(collect_object.getString("addTime"));
										// The response's subjectId is stored through setQstId,
										// while the click handler passes the entry id onward.
										xiTiEntity.setQstId(collect_object.getInt("subjectId"));
										xiTiList.add(xiTiEntity);
									}

								}
								exitProgressDialog(progressDialog);
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							} else {
								exitProgressDialog(progressDialog);
								showMsg(getApplicationContext(), "无更多数据...");
								LoadMore.setVisibility(View.GONE);
							}
						}

					} else {
						exitProgressDialog(progressDialog);
						showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					exitProgressDialog(progressDialog);
					showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				exitProgressDialog(progressDialog);
				showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	// 获取习题笔记
	private void getxiTi_biJi_Data(int userId, int subId, int page) {
		// Notes use neither the footer text nor the nine-row threshold, so LoadMore keeps whatever
		// state the layout gives it.
		StringRequest request = new StringRequest(getXiTi_Biji_Url(userId,
				subId, page), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						object = object.getJSONObject("entity");
						JSONObject jSon_object2 = object
								.getJSONObject("page");
						pageEntity
								.setCurrentPage(jSon_object2
										.getInt("currentPage"));
						pageEntity.setFirst(jSon_object2
								.getBoolean("first"));
						pageEntity.setLast(jSon_object2
								.getBoolean("last"));
						pageEntity.setPageSize(jSon_object2
								.getInt("pageSize"));
						pageEntity
								.setStartRow(jSon_object2
										.getInt("startRow"));
						pageEntity
								.setTotalPageSize(jSon_object2
										.getInt("totalPageSize"));
						pageEntity
								.setTotalResultSize(jSon_object2
										.getInt("totalResultSize"));

						// As in the other loaders, a missing list key only shows the empty layout
						// and shows no message.
						if (!object.toString().contains("queryQuestionList")) {
							exitProgressDialog(progressDialog);
							null_layout.setVisibility(View.VISIBLE);
						} else {
							JSONArray queryArray = object.getJSONArray("queryQuestionList");
							// An empty array here still installs an adapter, just with no new
							// rows, and shows no message.
							for (int i = 0; i < queryArray.length(); i++) {
								XiTiEntity xiTiEntity = new XiTiEntity();
								JSONObject collect_object = queryArray.getJSONObject(i);
								xiTiEntity.setId(collect_object.getString("id"));
								xiTiEntity.setPaperName(collect_object.getString("qstContent"));
								xiTiEntity.setAddTime(collect_object
										.getString("addTime"));
								xiTiList.add(xiTiEntity);

							}
							exitProgressDialog(progressDialog);
							adapter = new Myadapter();
							error_lianXi_listView.setAdapter(adapter);
						}

					} else {
						exitProgressDialog(progressDialog);
						showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					exitProgressDialog(progressDialog);
					showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				exitProgressDialog(progressDialog);
				showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	@Override
	public void onClick(View v) {
		// The edit toggle, back and the two bottom buttons share this handler and are told apart
		// by view id.
		switch (v.getId()) {
		case R.id.error_bianji_textView:
			String txt = error_bianji_textView.getText().toString();
			// The label text itself holds the edit state. Edit shows the bottom bar and turns on
			// the check images, cancel reverses both. The adapter is notified so visible rows
			// redraw.
			if (txt.equals("编辑")) {
				error_bottom_layout.setVisibility(View.VISIBLE);
				error_bianji_textView.setText("取消");
				flag = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				error_bottom_layout.setVisibility(View.GONE);
				error_bianji_textView.setText("编辑");
				flag = false;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.back_ImageView:
			finish();
			break;
		// The clear and delete buttons show only a short message and change no data.
		case R.id.error_clear_button:
			showMsg(getApplicationContext(), "点击清空了");
			break;
		case R.id.error_delete_button:
			showMsg(getApplicationContext(), "点击删除了");
			break;
		default:
			break;
		}

	}

	/**
	 * Reads xiTiList directly, so calling notifyDataSetChanged after that list changes is enough
	 * to redraw.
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
			ViewHolder holder;
			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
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

			// Visibility is set on every bind, because a recycled row may carry the state of its
			// previous position.
			if (flag) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}

			// Records show the paper name, while collected questions and notes show the question
			// content stored in the same field.
			holder.title_Name.setText(xiTiList.get(position).getPaperName());
			holder.lianxi_lishi_time.setText(xiTiList.get(position).getAddTime());

			return convertView;
		}

		/**
		 * Caches the three child views of one row layout.
		 */
		class ViewHolder {
			private TextView title_Name;
			private TextView lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int type = xiTiList.get(position).getType();
		if (title_name.getText().toString()
				.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			if (type == 1) {
				Intent intent = new Intent(Activity_LianXi_LiShi.this,
						CopyOfActivity_ZhuanXiang.class);
				intent.putExtra("id", xiTiList.get(position).getId());
				intent.putExtra("subId", xiTiList.get(position).getSubjectId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(Activity_LianXi_LiShi.this,
						Activity_LookParser.class);
				intent.putExtra("id", xiTiList.get(position).getId());
				intent.putExtra("subId", xiTiList.get(position).getSubjectId());
				startActivity(intent);
			}
		} else if (title_name.getText().toString()
				.equals(getResources().getString(R.string.name_xiti_collect))) {
			Intent intent = new Intent(Activity_LianXi_LiShi.this,
					Activity_Error_Data_fenx.class);
			intent.putExtra("flag", "b");
			intent.putExtra("qstId",xiTiList.get(position).getId() );
			startActivity(intent);
		}
	}

}
