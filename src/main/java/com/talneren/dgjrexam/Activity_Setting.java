/*
 * Settings screen for cache size and clearing, the stored download count, a switch, an online
 * version check, feedback and an about page. onCreate looks up the installed package info, binds
 * views through initView and then wires clicks through addListener. onStart reloads the "numb"
 * preferences so values saved by other screens show on return. onClick sends each row to its
 * action: a confirm dialog for clearing the cache, an upgrade request that compares the server's
 * version name with the installed one, or launching another activity. The cache path, size text
 * and package info are fields, so later callbacks reuse what setup computed.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;

import org.apache.http.Header;

/**
 * 设置界面
 */
public class Activity_Setting extends Activity implements View.OnClickListener{

	private LinearLayout backSeting;
	private android.content.pm.PackageInfo info;
	private android.content.pm.PackageManager manager;
	private LinearLayout cleanload;
	private File files;
	private LayoutInflater inflater;
	private Dialog dialog;
	/**
	 * Byte size of the cache folder, read once in initView. It is not recomputed after clearing.
	 */
	long cacheSize;
	private TextView loadnum;
	/**
	 * Human-readable cache size. The clear-cache dialog message also uses it, so it keeps the
	 * value from screen creation.
	 */
	private String formetFileSize;
	private LinearLayout loadnumb;
	private LinearLayout newsofware;
	private LinearLayout feedbacklayout;
	private LinearLayout aboutlayout;
	private int userId;
	private TextView yunxu;
	private SharedPreferences preferences;
	/**
	 * Download count from "select_number" in the "numb" preferences, with 2 as the default when
	 * the key is absent.
	 */
	private int number;
	private CheckBox shezhi_cbtn;//设置开关
	private boolean isboolean;
	private boolean isok;
	private ProgressDialog progressDialog;
	/**
	 * The package info is looked up before super.onCreate and kept in info for getUpgradeInfo's
	 * versionName comparison. If the lookup throws NameNotFoundException, info stays null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("info", "onCreate");
		manager = getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		progressDialog = new ProgressDialog(this);
		// initView must run before addListener, because addListener registers clicks on the
		// layouts that initView finds.
		initView();
		addListener();
		//获取SharedPreferences引用
		preferences = getSharedPreferences("numb",MODE_PRIVATE);
		//获取下载的次数
		number = preferences.getInt("select_number", 2);
	}
	
	/**
	 * Runs each time the screen becomes visible, so a count or switch state saved elsewhere shows
	 * up on return.
	 */
	@Override
	protected void onStart() {
		//获取SharedPreferences引用
		preferences = getSharedPreferences("numb",MODE_PRIVATE);
		number = preferences.getInt("select_number", 2);
		//用来判断开关的打开状态
		isok = preferences.getBoolean("isboolean", false);
		// setChecked only fires the change listener when the state actually changes. In that case
		// the listener writes this same value back under "isboolean".
		if(isok==false){
			shezhi_cbtn.setChecked(false);
		}else{
			shezhi_cbtn.setChecked(true);
		}
		// A stored count of 0 is shown as "2". Any other value is shown as stored, and the
		// loadnumb click later parses this text.
		if(number==0){
			yunxu.setText("2");
		}else{
			yunxu.setText(number+"");
		}
		super.onStart();
	}
	/**
	 * 初始化类
	 */
	public void initView(){
		backSeting = (LinearLayout)findViewById(R.id.backSeting);
		yunxu = (TextView)findViewById(R.id.yunxu);
		loadnum = (TextView)findViewById(R.id.loadnum);
		shezhi_cbtn = (CheckBox)findViewById(R.id.shezhi_cbtn);
		//动态获取开关的状态
		shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Saves the switch state under "isboolean" in the "numb" preferences. preferences is
			// assigned in onCreate right after initView, so it is set before the user can toggle.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(shezhi_cbtn.isChecked()){
					isboolean = true;
				}else{
					isboolean = false;
				}
				SharedPreferences.Editor  edit= preferences.edit();
				edit.putBoolean("isboolean", isboolean);
				edit.commit();
			}
		});
		cleanload = (LinearLayout)findViewById(R.id.cleanload);
		loadnumb = (LinearLayout)findViewById(R.id.loadnumb);
		newsofware = (LinearLayout)findViewById(R.id.newsofware);
		feedbacklayout = (LinearLayout)findViewById(R.id.feedbacklayout);
		aboutlayout = (LinearLayout)findViewById(R.id.aboutlayout);
		
		// If the size lookup or formatting throws, the exception is printed and loadnum keeps its
		// layout text.
		try{
			//获取应用程序的缓存路径
			files = getCacheDir();
			//获取缓存大小
			cacheSize = StringUtil.getFolderSize(files);
			//转换为字符串
			formetFileSize = StringUtil.FormetFileSize(cacheSize);
			loadnum.setText(formetFileSize);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 监听事件
	 */
	public void addListener(){
		backSeting.setOnClickListener(this);
		cleanload.setOnClickListener(this);
		loadnumb.setOnClickListener(this);
		newsofware.setOnClickListener(this);
		feedbacklayout.setOnClickListener(this);
		aboutlayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backSeting://返回键
			finish();
			break;
		case R.id.cleanload://清除缓存
			// The text is empty only after the confirm button in showDialog has cleared it. From
			// then on a tap shows the "no cache" toast instead of the dialog.
			if(loadnum.getText().equals("")){
				Toast.makeText(Activity_Setting.this, "无缓存数据", Toast.LENGTH_SHORT).show();
			}else{
				showDialog();
			}
			break;
		case R.id.loadnumb://下载次数
			Intent intent_send = new Intent();
			// parseInt relies on onStart having put a number into yunxu. The value is passed on as
			// the "number" extra.
			intent_send.putExtra("number", Integer.parseInt(yunxu.getText().toString()));
			intent_send.setClass(this, Activity_Loadnumber.class);
			startActivity(intent_send);
			break;
		case R.id.newsofware:
			getUpgradeInfo();
			break;
		case R.id.feedbacklayout://意见反馈
			// A stored id of 0, or no stored id, counts as not logged in. The return skips opening
			// the feedback screen, and the dialog points to the login activity.
			userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
			if(userId == 0){
				ShowUtils.showDiaLog(this, "温馨提示", "您还没有登陆，请前去登录!", Activity_Login.class);
				return;
			}
			startActivity(new Intent(this, Activity_Feedback.class));
			break;
		case R.id.aboutlayout://关于
			startActivity(new Intent(this, Activity_About.class));
			break;
		default:
			break;
		}
	}
	
	 /**
	  *  弹出框提示是否清除缓存
	  */
	public void showDialog(){
		inflater=LayoutInflater.from(Activity_Setting.this);
		View view=inflater.inflate(R.layout.dialog_show, null);
		//获取屏幕尺寸
		WindowManager manager=(WindowManager)Activity_Setting.this.getSystemService(Context.WINDOW_SERVICE);
		int width= manager.getDefaultDisplay().getWidth();
		// The dialog is two thirds of the screen width, and the division happens first. For
		// example, width 1000 gives 333 * 2 = 666 pixels.
		int scree=(width/3)*2;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width=scree;
		view.setLayoutParams(params);
		dialog=new Dialog(Activity_Setting.this,R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure=(Button)view.findViewById(R.id.dialogbtnsure);
		TextView textView=(TextView)view.findViewById(R.id.textmessage);
		textView.setText("缓存数据:"+formetFileSize);
		TextView texttitles=(TextView)view.findViewById(R.id.texttitles);
		texttitles.setText("确定清空?");
		// Confirming deletes the cache folder contents through StringUtil and empties loadnum, so
		// the next cleanload tap takes the toast path.
		btnsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除缓存数据
				StringUtil.deleteFolderFile(files.getAbsolutePath(), true);
				loadnum.setText("");
				dialog.cancel();
			}
		});
		Button btncancle=(Button)view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	//-----------------------------在线更新版本-----------------------------
		private void getUpgradeInfo(){
			AsyncHttpClient client=new AsyncHttpClient();
			client.get(Address.UPDATA_URL, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					Constant.showProgressDialog(progressDialog);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String data) {
					Constant.exitProgressDialog(progressDialog);
					//得到版本名称和下载路径
					int i = data.indexOf(",");
					String versionname = i < 0 ? null : data.substring(0, i);
					String updataUrl = data.substring(i+1, data.length());
					//判断获取到相关信息
					if(versionname!=null&&updataUrl!=null){
						// Any version name different from the installed one, not only a newer one,
						// opens UpdateEditionActivity with flag 2. A matching name shows an
						// "already latest" toast.
						if(!versionname.equals(info.versionName)){
							//开启更新页面
							Intent intent = new Intent();
							intent.setClass(Activity_Setting.this, UpdateEditionActivity.class);
							intent.putExtra("name", versionname);
							intent.putExtra("url", updataUrl);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}else{
							Toast.makeText(Activity_Setting.this, "您的已经是最新版本！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Both callbacks close the progress dialog opened in onStart before reporting
					// anything.
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(Activity_Setting.this,"网络连接好像有点问题哦！");
				}
			});
		}
}
