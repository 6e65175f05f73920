/*
 * Collects email, phone and password for account registration, validates them when the register
 * button is tapped, and posts them to Address.ZHUCE_URL with Volley. onClick runs the checks and,
 * only when all of them pass, shows the progress dialog and calls setVolley; the request reads the
 * values that onClick stored in the activity fields. Every response and error path dismisses that
 * dialog, and a successful reply opens Activity_Login and closes this screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class Activity_Regist extends Activity implements View.OnClickListener {

	/**
	 * Agreement checkbox; registration is refused while it is unchecked.
	 */
	private CheckBox imagecheck;

	private Button Button_register;// 注册按钮

	/**
	 * Filled from the edit fields on each register click and read later by getParams, so they hold
	 * the values of the latest attempt.
	 */
	private String phone_number;
	private String affirm_passWork;
	private String passWork;
	private String email;

	private EditText Edit_email;// email
	private EditText Edit_Phone_number;// 手机号
	private EditText Edit_passWork;// 密码
	private EditText Edit_affirm_passWork;// 确认密码
	private ImageView Image_back;

	private StringRequest stringRequest;
	private ProgressDialog dialog;// 加载动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		Edit_email = (EditText) findViewById(R.id.Edit_email);
		Edit_Phone_number = (EditText) findViewById(R.id.Edit_Phone_number);
		Edit_passWork = (EditText) findViewById(R.id.Edit_passWork);
		Edit_affirm_passWork = (EditText) findViewById(R.id.Edit_affirm_passWork);
		Button_register = (Button) findViewById(R.id.Button_register);
		Button_register.setOnClickListener(this);
		imagecheck = (CheckBox) findViewById(R.id.imagecheck);
		Image_back = (ImageView) findViewById(R.id.back);
		Image_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 注册点击返回按钮//
			finish();
			break;
		case R.id.Button_register:// 注册按钮点击//
			// The network is checked before any field is read, so with no connection the user sees
			// only the network message.
			boolean is = HttpManager.isNetworkAvailable(getApplicationContext());
			if (!is) {
				ShowUtils.showMsg(this, "网络不可用,请检查网络");
			} else {
				email = Edit_email.getText().toString();
				phone_number = Edit_Phone_number.getText().toString();
				passWork = Edit_passWork.getText().toString();
				affirm_passWork = Edit_affirm_passWork.getText().toString();

				boolean isemail = ValidateUtil.isEmail(email);// 判断是不是email格式
				boolean isphone = ValidateUtil.isMobile(phone_number);// 判断是不是手机号

				// The empty checks run first and report only the first empty field, in the order
				// email, phone, password, confirmation.
				if (TextUtils.isEmpty(email) || TextUtils.isEmpty(phone_number)
						|| TextUtils.isEmpty(passWork)
						|| TextUtils.isEmpty(affirm_passWork)) {

					if (TextUtils.isEmpty(email)) {
						ShowUtils.showMsg(this, "输入的email不能为空");
						return;
					}
					if (TextUtils.isEmpty(phone_number)) {
						ShowUtils.showMsg(this, "输入的手机号不能为空");
						return;
					}
					if (TextUtils.isEmpty(passWork)) {
						ShowUtils.showMsg(this, "输入的密码不能为空");
						return;
					}
					if (TextUtils.isEmpty(affirm_passWork)) {
						ShowUtils.showMsg(this, "确认密码不能为空");
						return;
					}

				} else if (!isemail || !isphone
						|| phone_number.length() != 11) {

					// A bad email is reported before the phone. A phone that fails isMobile or is
					// not exactly 11 characters long, such as a 10-digit number, gets the phone
					// message.
					if (!isemail) {
						ShowUtils.showMsg(this, "输入的email格式不正确");
						return;
					} else {
						ShowUtils.showMsg(this, "不是正确的手机号");
						return;
					}

				} else if (passWork.length() < 6 || passWork.length() > 20) {
					// The password must be 6 to 20 characters, so a 5-character entry stops here
					// before the confirmation is compared.
					ShowUtils.showMsg(this, "输入密码格式不正确");
					return;
				}
				else if(!passWork.equals(affirm_passWork)){
					ShowUtils.showMsg(this, "输入的密码不对应,请重新输入");
					return;
				}
				else {
					if (!imagecheck.isChecked()) {

						ShowUtils.showMsg(this, "不接受服务协议不能注册");

						return;
					}

					// The dialog is shown before the request starts, and each listener branch in
					// setVolley dismisses it.
					Constant.showProgressDialog(dialog);
					setVolley();

				}
			}
			break;
		}
	}

	/**
	 * 
	 * @msg 网络请求
	 */
	public void setVolley() {

		stringRequest = new StringRequest(Request.Method.POST, Address.ZHUCE_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							// The reply must contain a boolean success and a string message; if
							// either is missing, a JSONException is thrown and caught below.
							boolean jsonboolean = new JSONObject(response)
									.getBoolean("success");
							String jsonmsg = new JSONObject(response)
									.getString("message");

							if (jsonboolean == true) {// 注册成功

								// On success the server's own message is shown, then the login
								// screen opens and finish removes this screen.
								ShowUtils.showMsg(Activity_Regist.this, jsonmsg);// 提示服务器返回的信息

								Constant.exitProgressDialog(dialog);

								Intent intren = new Intent(Activity_Regist.this,
										Activity_Login.class);
								startActivity(intren);
								finish();

							} else {// 注册失败

								Constant.exitProgressDialog(dialog);

								// A false success shows a fixed message and ignores the server's
								// message.
								ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！");

							}

						} catch (JSONException e) {

							// A malformed reply only dismisses the dialog and tells the user
							// nothing.
							Constant.exitProgressDialog(dialog);

							e.printStackTrace();

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Regist.this, "注册失败");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone_number);
				map.put("email", email);
				map.put("userPassword", passWork);
				map.put("confirmPwd", affirm_passWork);
				return map;
			}
		};
		// A new request queue is created for each registration attempt.
		Volley.newRequestQueue(this).add(stringRequest);
	}

}
