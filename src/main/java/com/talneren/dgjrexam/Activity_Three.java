/*
 * Shows a paged list of articles fetched from the server in a pull-to-refresh list, and opens
 * Activity_Details for the article the user taps. Pulling down clears the list and reloads page 1;
 * pulling up asks for the next page. getVolleyDate appends each page's articles to EntityList, the
 * same list the ZiXunAdapter renders. Every request path ends by closing the refresh header and
 * the progress dialog.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.adapter.ZiXunAdapter;
import com.talneren.entivity.ContextEntity;
import com.talneren.entivity.ZhiXunEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_Three extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	/**
	 * Page number of the most recent request, starting at 1; pull-up adds one before requesting,
	 * and pull-down resets it to 1.
	 */
	private int count = 1;
	private ListView actualListView;
	/**
	 * Holds the rows of every loaded page; it is the same instance passed to ZiXunAdapter, so
	 * appending here and calling notifyDataSetChanged is enough to show new rows.
	 */
	private List<ContextEntity> EntityList;
	private View view_There;
	private ZiXunAdapter adapter;
	public int chatType = 0;
	private ProgressDialog progressDialog;
	private ZhiXunEntivity entivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		progressDialog = new ProgressDialog(getActivity());
		view_There = inflater.inflate(R.layout.activity_industry, null);
		initView();

		return view_There;

	}

	/**
	 * 初始化
	 */
	private void initView() {
		EntityList = new ArrayList<ContextEntity>();
		listView = (PullToRefreshListView) view_There
				.findViewById(R.id.pulltorefreshListview);
		// BOTH enables pulling from the start (reload) and from the end (next page); onRefresh
		// tells them apart with getCurrentMode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						Constant.showProgressDialog(progressDialog);
						count += 1;
						getVolleyDate(count);
					} else {
						boolean network = HttpManager
								.isNetworkAvailable(getActivity());
						if (network) {
							Constant.showProgressDialog(progressDialog);
							// Clearing and notifying before the request removes the old rows at
							// once, and resetting count to 1 makes the response build a fresh
							// adapter.
							EntityList.clear();
							if (adapter != null) adapter.notifyDataSetChanged();
							count = 1;
							getVolleyDate(count);
						} else {
							ShowUtils.showMsg(getActivity(), "网络不可用");
							// Without onRefreshComplete the refresh header would keep spinning,
							// because no request was sent to finish it.
							listView.onRefreshComplete();
						}

					}
				} catch (Exception e) {

					// 去除异常，防止崩溃
					e.printStackTrace();
					listView.onRefreshComplete();
				}

			}
		});
		// First load of page 1 when the view is created; count is still 1 here.
		Constant.showProgressDialog(progressDialog);
		getVolleyDate(count);
	}

	/**
	 * Volley 请求
	 * 
	 * @param page 页码
	 */
	private void getVolleyDate(final int page) {

		StringRequest mRequest = new StringRequest(Request.Method.POST,
				Address.gethangUrl(page),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// fastjson maps the response body straight onto ZhiXunEntivity; success
						// and the article list are read from that object.
						entivity = JSONObject.parseObject(response,ZhiXunEntivity.class);
						boolean success = entivity.isSuccess();
						if (success) {
							

							List<ContextEntity> list = entivity.getEntity()
							.getArticleList();
							// An empty page is treated as the end of the data: nothing is appended
							// and the "已经是最后一页" message is shown.
							if (list.size()!=0) {
								for(int i=0;i<list.size();i++){
									EntityList.add(list.get(i));
								}
							
								
							// Page 1, or a first response with no adapter yet, binds a new adapter
							// to EntityList; later pages only notify, since their rows are already
							// appended.
							if (page == 1 || adapter == null) {
								adapter = new ZiXunAdapter(getActivity(), EntityList,
										actualListView);
								actualListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

							listView.onRefreshComplete();
							Constant.exitProgressDialog(progressDialog);
							
							} else {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getActivity(), "已经是最后一页");
								
							}
						} else {

							Constant.exitProgressDialog(progressDialog);
							listView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// On a network or server error the indicators are closed and the list
						// keeps the rows it already had.
						Constant.exitProgressDialog(progressDialog);
						listView.onRefreshComplete();
					}
				});
		RequestQueue queue = VolleyUtils.getQueue(getActivity().getApplicationContext());
		queue.add(mRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		try {
			Intent intent = new Intent(getActivity(), Activity_Details.class);
			// The position passed in counts the pull-to-refresh header row, so one is subtracted
			// to index EntityList; tapping the first article gives position 1 and index 0.
			// Out-of-range taps end in the catch below.
			int id = EntityList.get(position-1).getId();
			intent.putExtra("id", id);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
