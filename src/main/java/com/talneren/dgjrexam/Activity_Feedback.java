/*
 * Collects free-text feedback from the signed-in user and sends it to the server in one Volley
 * request. onCreate reads the stored user id from the "userId" preferences, builds a single
 * progress dialog and wires the two buttons. A tap on send goes through onClick: it checks the
 * text, then checks the network, then shows the dialog and calls submitData. Both the response
 * listener and the error listener close the dialog that onClick opened.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Feedback extends Activity implements OnClickListener{
	private TextView lookrecord;
	private LinearLayout back_feedback,feedback_send;
	private EditText component;
	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	String dataString ;
	private int userId ,flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// A user who has not signed in has no stored "id", so the id defaults to 0.
		userId = preferences.getInt("id", 0);
		// One dialog is created per activity and reused. onClick shows it and the submitData
		// callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		initview();
	}

	private void initview() {
		lookrecord = (TextView) findViewById(R.id.lookrecord_feedback);
		back_feedback = (LinearLayout) findViewById(R.id.back_feedback);
		feedback_send = (LinearLayout) findViewById(R.id.send_feedback);
		component = (EditText) findViewById(R.id.test_components);
		lookrecord.setText("意见反馈");
		addListener();
	}
	private String input;
	public void addListener(){
		back_feedback.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_feedback:
			finish();
			break;
		case R.id.send_feedback:
			input = component.getText().toString();
			// Sending happens only while flag is 0. Empty text is rejected with a toast before any
			// network check.
			if (flag == 0) {
				if (input.equals("")) {
					Toast.makeText(this, "输入不能为空...", Toast.LENGTH_SHORT).show();
				}else {
					// The network is checked before the dialog is shown, so an offline tap leaves
					// no spinner open.
					boolean available = HttpManager.isNetworkAvailable(getApplicationContext());
					if(available){
						Constant.showProgressDialog(progressDialog);
						submitData(userId,input);
					}else{
						ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
					}
				}
			}
			break;
		}
	}
	public void submitData(int suerId,String content) {
		// The URL is built from the userId field and the text. The body is parsed as JSON that
		// must hold both "message" and "success".
		StringRequest stringRequest = new StringRequest(Address.getBackUrl(userId, content), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject json = new JSONObject(s);
					String message = json.getString("message");
					boolean success = json.getBoolean("success");
					// On success the screen closes. On failure the server's message is shown and
					// the screen stays open, so the text can be resent.
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "提交成功,感谢您的反馈!");
						finish();
					} else {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "提交数据失败!");
			}
		});

		// Each submission creates its own request queue.
		Volley.newRequestQueue(this).add(stringRequest);
	}
}
