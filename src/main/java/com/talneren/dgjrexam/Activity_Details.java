/*
 * Loads one article by id from the server with Volley and fills the page with its title, update
 * time, author, description and HTML body. onCreate reads the "id" extra, sets the layout and
 * binds the views through initView, then calls getVolley. getVolley's success callback stores the
 * response's "entity" in MyEntity. The two arrow buttons read a neighbouring article id from
 * MyEntity and call getVolley again, so each reload overwrites the same views. If the first
 * network check fails, only a toast appears and no layout is set.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Details extends Activity implements View.OnClickListener {
	private LinearLayout uponelinea;
	private LinearLayout backlineasub;
	private LinearLayout downonelinea;
	private TextView title;
	private TextView Time_textview;
	private TextView Laiyuan_textView;
	private TextView webView_zixun;
	private WebView zixun_Context;
	private RelativeLayout load;
	private TextView laiyuan;
	//声明进度条
	private ProgressDialog progressDialog;
	/**
	 * Id of the article to show; getIntExtra gives 0 when the launching intent carries no "id"
	 * extra.
	 */
	private int articleId;
	/**
	 * "entity" object from the most recent successful response; it stays null until one arrives,
	 * so the navigation clicks do nothing before then.
	 */
	private JSONObject MyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean flag = HttpManager.isNetworkAvailable(this);
		if(!flag){
	   		Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
	    	}else { 
		articleId = getIntent().getIntExtra("id", 0);		
		setContentView(R.layout.activity_showbusiness);	
		initView();		
		boolean network = HttpManager.isNetworkAvailable(getApplicationContext());
		if (network) {
			// The dialog is only created on this path, and the onClick navigation reuses this same
			// instance.
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			getVolley(articleId);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
		}
		
		}
	}

	/**
	 * Requests the article for the given id; each callback path below dismisses the progress
	 * dialog.
	 */
	private void getVolley(int articleId) {
		StringRequest stringRequest = new StringRequest(Address.getHangQingUrl(articleId), new Response.Listener<String>() {
			private JSONObject jsonObject;

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject2 = new JSONObject(response);
					// Both "message" and "success" must be present; a missing key throws
					// JSONException, and the catch only dismisses the dialog, leaving the views
					// unchanged.
					String message = jsonObject2.getString("message");
					boolean success = jsonObject2.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						load.setVisibility(View.VISIBLE);
						// Replaced on every success, so the navigation buttons always read the
						// neighbours of the article currently shown.
						MyEntity = jsonObject2.getJSONObject("entity");
						jsonObject = jsonObject2.getJSONObject("entity").getJSONObject("article");
						title.setText(jsonObject.getString("title"));
						Time_textview.setText(jsonObject.getString("updateTime"));
						laiyuan.setText(getResources().getString(R.string.name_Source));						
						Laiyuan_textView.setText(jsonObject.getString("author"));
						String description = jsonObject.getString("description");
						webView_zixun.setText(description);
						//设置内容
						zixun_Context.loadDataWithBaseURL(null, jsonObject.getString("content"), "text/html", "utf-8", null);
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
				}		
			}		
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network or HTTP failure only closes the dialog; no message is shown.
				Constant.exitProgressDialog(progressDialog);
			}
		});
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
	
	public void initView() {
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		webView_zixun = (TextView) findViewById(R.id.WebView_zixun);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
	    backlineasub.setOnClickListener(this);
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlineasub:// 返回键监听
			finish();
			break;
		case R.id.uponelinea:// 上一个
			if (MyEntity == null) break;
			try {
				// The "uponelinea" button reads the id under "downArticle"; if that object or its
				// id is missing, getJSONObject throws and the toast shows instead of a request.
				int downArticle = MyEntity.getJSONObject("downArticle").getInt("id");
				Constant.showProgressDialog(progressDialog);
				getVolley(downArticle);
			} catch (JSONException e) {
				ShowUtils.showMsg(this, "无更多资讯");
				e.printStackTrace();
			}
			break;
		case R.id.downonelinea:// 下一个
			if (MyEntity == null) break;
			try {
				// The "downonelinea" button reads "upArticle"; a missing key leads to the
				// "这已经是最后一篇了" toast.
				int upArticle = MyEntity.getJSONObject("upArticle").getInt("id");
				Constant.showProgressDialog(progressDialog);
				getVolley(upArticle);
			} catch (JSONException e) {
				ShowUtils.showMsg(this, "这已经是最后一篇了");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
