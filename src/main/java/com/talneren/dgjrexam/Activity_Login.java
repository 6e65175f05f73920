/*
 * Login screen that checks the typed user name and password locally, posts them to the login URL
 * on a worker thread and, on success, stores the returned user data in several preference files
 * before opening Activity_Tabs. onClick runs the checks and starts getLoginDta, whose thread
 * leaves the response text in the shared field data and signals the handler with what 0 when a
 * body arrived or 1 when the request failed. The handler runs on the thread that built the
 * activity, parses data, shows a message and hides the progress dialog on each of its paths.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 登陆页面
 * */
public class Activity_Login extends Activity implements View.OnClickListener {
	private EditText etuser, etpassword;
	private Button btn_login, btn_reg;
	private ImageView backImageView;

	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private String nameString, paswString;
	/**
	 * Response body passed from the worker thread to the handler; it is set to null when the
	 * request or its conversion throws.
	 */
	String data;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isNetwork();
		initview();
		addListener();
		
	}

	private void initview() {
		etuser = (EditText) findViewById(R.id.etuser);
		etpassword = (EditText) findViewById(R.id.etpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		backImageView = (ImageView) findViewById(R.id.back);
		dialog = new ProgressDialog(this);
	}

	private void addListener() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_login:
			isNetwork();
			nameString = etuser.getText().toString();
			paswString = etpassword.getText().toString();
			// Checks stop at the first failure, in this order: empty name, empty password,
			// password length outside 2 to 20 inclusive (1 or 21 characters is rejected, 2 and 20
			// pass), then a name that ValidateUtil accepts as neither an email nor a mobile
			// number.
			if (TextUtils.isEmpty(nameString)) {
				ShowUtils.showMsg(Activity_Login.this, "用户名不能为空..");
			} else if (TextUtils.isEmpty(paswString)) {
				ShowUtils.showMsg(Activity_Login.this, "密码不能为空..");
			} else if (2 > paswString.length() || paswString.length() > 20) {
				ShowUtils.showMsg(Activity_Login.this, "密码只能长度只能为：2--20之间..");
			} else if (ValidateUtil.isEmail(nameString) == true
					|| ValidateUtil.isMobile(nameString) == true) {
				boolean available = HttpManager.isNetworkAvailable(this);
				if (available) {
					// The dialog is shown before the thread starts and is dismissed only by the
					// handler, so each handler branch must call exitProgressDialog.
					Constant.showProgressDialog(dialog);
					try {
						getLoginDta(nameString, paswString);
					} catch (Exception e) {
					}
				} else {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
				}
			} else {
				ShowUtils.showMsg(Activity_Login.this,
						"输入的用户名只能是手机号或者邮箱,请重新输入..");
			}
			break;
		case R.id.btn_reg:
			// Registration replaces this screen, because finish removes the login screen from the
			// back stack.
			Intent intent_reg = new Intent(Activity_Login.this,
					Activity_Regist.class);
			startActivity(intent_reg);
			finish();
			break;
		}
	}

	public void getLoginDta(final String name, final String pas) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare gives the new thread its own message queue; each thread may call
				// it only once, and this thread is new for every login.
				Looper.myLooper();
				Looper.prepare();

				String url = Address.getLoginUrl();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("pwd", pas));
				try {
					// Any exception from the POST or from reading the entity as UTF-8 leaves data
					// null, which the check below reports as message 1.
					data = EntityUtils.toString(HttpManager.getEntity(url, params, HttpManager.METHOD_POST), "UTF-8");
				} catch (Exception e) {
					data = null;
				}
				if (data != null) {
					// The handler was created with the activity, so handleMessage runs on that
					// thread, not on this worker, and may touch views.
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}) {
		};
		thread.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A body that is not JSON, or lacks "success", "message" or a needed entity
					// field, throws into the catch below, which reports the network as
					// unavailable.
					JSONObject jsonObject = new JSONObject(data);
					boolean b = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (b) {
						Constant.exitProgressDialog(dialog);
						userId = jsonObject.getJSONObject("entity").getInt("id");
							String name = jsonObject.getJSONObject("entity")
									.getString("nickname");
							SharedPreferences sharedImage = getSharedPreferences(
									"UserPhoto", Context.MODE_PRIVATE);
						// The avatar key is found by a substring test on the entity's JSON text;
						// when it is absent, null is stored so an earlier avatar value does not
						// remain.
						if(jsonObject.getJSONObject("entity").toString().contains("avatar")){
							String avatar=jsonObject.getJSONObject("entity").getString("avatar");
							if(avatar!=null){
								sharedImage.edit().putString("avatar", avatar).commit();
							}else {
								sharedImage.edit().putString("avatar", null).commit();
							}
						}else {
							sharedImage.edit().putString("avatar", null).commit();
						}
						
						ShowUtils.showMsg(Activity_Login.this, message);
						// Four separate preference files are written: "userId" with the id,
						// "userName" with the nickname, "account" with the typed login name, and
						// "UserPhoto" above.
						preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putInt("id", userId);
						edit.commit();
						SharedPreferences sharedPreferences = getSharedPreferences("userName",Context.MODE_PRIVATE);
						// An empty nickname falls back to the typed login name, which the earlier
						// checks guarantee is not empty.
						if (name != null && !name.equals("")) {
							sharedPreferences.edit().putString("userName", name).commit();
						} else {
							sharedPreferences.edit().putString("userName", etuser.getText().toString()).commit();
						}

						SharedPreferences account = getSharedPreferences("account", Context.MODE_PRIVATE);
						account.edit().putString("account_name", etuser.getText().toString()).commit();
						Intent intent = new Intent(Activity_Login.this,
								Activity_Tabs.class);
						startActivity(intent);
						finish();
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Login.this, message);
					}
				} catch (Exception e) {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Login.this, "网络不可用");
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Login.this, "获取数据失败...");
				break;
			}
		}
	};

	public void isNetwork() {
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			ShowUtils.showMsg(Activity_Login.this, "网络不可用，请检查网络设置..");
		}
	}

	/*
	 * 获取屏幕尺寸
	 */
	public String getPhoneSize() {
		// Returns the default display size in pixels as width*height; for example a 1080 by 1920
		// screen gives "1080*1920".
		WindowManager wm = getWindowManager();
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		return width + "*" + height;
	}
}
