/*
 * Hosts five fragments in a ViewPager behind a bottom bar of five radio buttons and five labels,
 * keeping the checked button, the highlighted label and the pager page in step whether the user
 * taps or swipes. The exam page (index 3) hides Navigation_menu; a broadcast receiver, registered
 * in onResume, moves the pager on "guangbo", "shouye" and "back" actions and forwards a category
 * index as "aPageGetData". onCreate initialises DataSet, builds the views and then fetches a
 * "version,url" string, opening UpdateEditionActivity when that version differs from the installed
 * one. The back key opens a confirm dialog whose OK button reports the exit, stops a service,
 * blanks stored user info, goes to the home screen and ends the process.
 */
package com.talneren.dgjrexam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.database.DataSet;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 底部导航。main页面
 */
public class Activity_Tabs extends FragmentActivity implements View.OnClickListener {

	private RadioButton rb_tab1;// 首页
	private RadioButton rb_tab2;// 课程
	private RadioButton rb_tab3;// 资讯
	private RadioButton rb_tab4;// 考试
	private RadioButton rb_tab5;// 我的
	public LinearLayout Navigation_menu;
	private ViewPager pager;
	/**
	 * Order sets the page indices 0 to 4 that onPageSelected, onClick and the receiver rely on;
	 * Myadapter reads pages straight from this list.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Shared by the exit dialog and the login dialog; each show replaces the reference, so the
	 * cancel handlers always close the most recently created one.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;
	private TextView shouye_textView, kecheng_textView, zixun_textView,
			wo_TextView, kaoshi_textView;
	/**
	 * Stays null until the first onResume; the null check there keeps a single registration across
	 * repeated resumes.
	 */
	private myReceiver myReceiver;
	private PackageManager manager;
	/**
	 * Filled by getUpgradeInfo; only versionName is read, when comparing against the server reply.
	 * It stays null if the package lookup fails.
	 */
	private PackageInfo info;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataSet.init(this);
		setContentView(R.layout.activity_tabsmenu);
		initview();
		getUpgradeInfo();
	}

	// 注册广播
	@Override
	protected void onResume() {

		super.onResume();
		if (myReceiver == null) {
			myReceiver = new myReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("guangbo");
			filter.addAction("shouye");
			filter.addAction("back");
			registerReceiver(myReceiver, filter);
		}
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	private void initview() {
		pager = (ViewPager) findViewById(R.id.viewpage);
		// With five pages a limit of 5 keeps every fragment attached, so switching tabs never
		// tears down and recreates a page.
		pager.setOffscreenPageLimit(5);
		fragmentList.add(new Activity_One());
		fragmentList.add(new Activity_Allcourse());
		fragmentList.add(new Activity_Three());
		fragmentList.add(new Activity_Exam());
		fragmentList.add(new Activity_MySelf());
		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
		rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
		rb_tab3 = (RadioButton) findViewById(R.id.rb_tab3);
		rb_tab4 = (RadioButton) findViewById(R.id.rb_tab4);
		rb_tab5 = (RadioButton) findViewById(R.id.rb_tab5);
		addListener();
		pager.setAdapter(new Myadapter(getSupportFragmentManager()));
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		kecheng_textView = (TextView) findViewById(R.id.kecheng_textView);
		zixun_textView = (TextView) findViewById(R.id.zixun_textView);
		wo_TextView = (TextView) findViewById(R.id.wo_textView);
		kaoshi_textView = (TextView) findViewById(R.id.kaoshi_textView);
		Navigation_menu = (LinearLayout) findViewById(R.id.Navigation_menu);
		// Mirrors onClick so a swipe updates the radio buttons, label colours and bar visibility
		// the same way a tap does.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					pager.setCurrentItem(0);
					rb_tab1.setChecked(true);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab5.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(
							R.color.tabs_color));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 1:
					pager.setCurrentItem(1);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(true);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab5.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.tabs_color));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 2:
					pager.setCurrentItem(2);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(true);
					rb_tab4.setChecked(false);
					rb_tab5.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.tabs_color));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 3:
					// An id of 0, the default when nothing is stored, counts as not logged in; the
					// pager stays on page 3 behind the non-cancelable login dialog until one of
					// its buttons moves it back to page 0.
					int id = getSharedPreferences("userId", MODE_PRIVATE)
							.getInt("id", 0);

					if (id == 0) {
						showDialog();
					} else {
						pager.setCurrentItem(3);
						rb_tab1.setChecked(false);
						rb_tab2.setChecked(false);
						rb_tab3.setChecked(false);
						rb_tab4.setChecked(true);
						rb_tab5.setChecked(false);
						Intent open = new Intent();
						// The "open" broadcast is sent only on this path, that is when page 3 is
						// actually selected by a logged-in user.
						open.setAction("open");
						sendBroadcast(open);
						shouye_textView.setTextColor(getResources().getColor(
								R.color.color_textcolor));
						kecheng_textView.setTextColor(getResources().getColor(
								R.color.color_textcolor));
						zixun_textView.setTextColor(getResources().getColor(
								R.color.color_textcolor));
						wo_TextView.setTextColor(getResources().getColor(
								R.color.color_textcolor));
						kaoshi_textView.setTextColor(getResources().getColor(
								R.color.tabs_color));
						// GONE hides the bottom bar while the exam page is shown; it returns when
						// another tab is selected or a "shouye"/"back" broadcast arrives.
						Navigation_menu.setVisibility(View.GONE);
					}
					break;
				case 4:
					pager.setCurrentItem(4);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab5.setChecked(true);
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.tabs_color));
					kaoshi_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 给五个RadionButton按钮添加监听事件
	 */
	private void addListener() {
		rb_tab1.setOnClickListener(this);
		rb_tab2.setOnClickListener(this);
		rb_tab3.setOnClickListener(this);
		rb_tab4.setOnClickListener(this);
		rb_tab5.setOnClickListener(this);
	}

	/**
	 * RadionButton点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each case selects one page, checks one button and gives one label tabs_color while the
		// rest get color_textcolor. When the page actually changes, ViewPager also calls
		// onPageSelected, so the login check in its case 3 still applies to a tap on rb_tab4.
		switch (v.getId()) {
		case R.id.rb_tab1:
			pager.setCurrentItem(0);
			rb_tab1.setChecked(true);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(
					R.color.tabs_color));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_tab2:
			pager.setCurrentItem(1);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(true);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.tabs_color));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);

			break;
		case R.id.rb_tab3:
			pager.setCurrentItem(2);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(true);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.tabs_color));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);

			break;
		case R.id.rb_tab4:

			pager.setCurrentItem(3);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(true);
			rb_tab5.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(
					R.color.tabs_color));
			Navigation_menu.setVisibility(View.GONE);

			break;
		case R.id.rb_tab5:
			pager.setCurrentItem(4);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab5.setChecked(true);
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.tabs_color));
			kaoshi_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Only receives the three actions in the filter built in onResume, so the action string is
	 * never null here.
	 */
	class myReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("guangbo")) {
				// Switches to the course page (index 1) before telling it which data to load.
				pager.setCurrentItem(1);
				Intent intent2 = new Intent();
				intent2.setAction("aPageGetData");
				// Missing extras give -1. Values 0, 1 and 2 pass through unchanged; anything else,
				// for example -1 or 5, is sent as 3.
				int name = intent.getIntExtra("name", -1);
				if (name == 0) {
					intent2.putExtra("data", 0);
					sendBroadcast(intent2);

				} else if (name == 1) {
					intent2.putExtra("data", 1);
					sendBroadcast(intent2);
				} else if (name == 2) {
					intent2.putExtra("data", 2);
					sendBroadcast(intent2);
				} else {
					intent2.putExtra("data", 3);
					sendBroadcast(intent2);
				}
			} else if (action.equals("shouye")) {
				// "shouye" and "back" are handled identically: show page 0 and bring back the bar
				// that the exam page hid.
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			} else if (action.equals("back")) {
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			}
		}
	};

	// 返回键退出事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean flag;
		// Only the key-down of BACK is intercepted and reported as consumed, so the default back
		// handling does not run for it; every other event goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A new dialog is inflated on each press, so repeated presses stack dialogs and the
			// dialog field keeps only the newest.
			inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_show, null);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Integer division happens first: a width of 1080 gives 360 * 2 = 720, and 1000 gives
			// 333 * 2 = 666.
			int scree = (width / 3) * 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = scree;
			view.setLayoutParams(params);
			dialog = new Dialog(this, R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
			TextView txtmage = (TextView) view.findViewById(R.id.textmessage);
			txtmage.setText("确定要退出吗?");
			TextView txtitle = (TextView) view.findViewById(R.id.texttitles);
			txtitle.setText("温馨提示");

			btnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The exit report is sent only when a nonzero user id is stored and a network
					// is available; getPhoneSize supplies a string such as "1080*1920".
					int userId = Constant.getSharedPreferencesUserId(
							Activity_Tabs.this, "userId", 0, "id", 0);
					boolean networkAvailable = HttpManager
							.isNetworkAvailable(Activity_Tabs.this);
					if (userId != 0 && networkAvailable) {
						Constant.upData(Activity_Tabs.this, userId,
								Constant.getPhoneType(),
								Constant.getPhoneBrand(), 2, getPhoneSize());
					}
					Intent sevrive = new Intent();
					// Setting the package on the action-only intent makes stopService target this
					// app's own service.
					sevrive.setAction("com.education268.action.MY_SERVICE");
					sevrive.setPackage(getPackageName());
					stopService(sevrive);
					// Blanks userId and userName in "UserInfo"; the int "id" in the "userId"
					// preferences, which the exam-tab check reads, is left untouched.
					SharedPreferences setting = getSharedPreferences("UserInfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = setting.edit();
					editor.putString("userId", "");
					editor.putString("userName", "");
					editor.commit();
					// Launches the launcher home screen before System.exit kills the process, so
					// the user lands on home rather than on a previous activity.
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(home);
					System.exit(0);
					dialog.cancel();
				}
			});
			Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
			btncancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			flag = true;

		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}

	/**
	 * Serves the prebuilt fragments by index; FragmentPagerAdapter asks getItem only for a
	 * position whose fragment is not already in the FragmentManager.
	 */
	class Myadapter extends FragmentPagerAdapter {

		public Myadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	/**
	 * Returns the default display size in pixels as "width*height", for example "720*1280", for
	 * the exit report.
	 */
	public String getPhoneSize() {
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		int height = wm.getDefaultDisplay().getHeight();

		return width + "*" + height;
	}

	/**
	 * 获取升级信息
	 */
	private void getUpgradeInfo() {
		// Created here, shown in onStart and dismissed in both onSuccess and onFailure, so it
		// never stays up after the request ends.
		progressDialog = new ProgressDialog(this);
		manager = getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.UPDATA_URL, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				Log.i("infd", responseString);
				Constant.exitProgressDialog(progressDialog);
				// Splits at the first comma: "2.1,abc" gives index 3, versionname "2.1" and url
				// "abc". Without a comma index is -1, versionname is null and nothing is launched.
				int index = responseString.indexOf(",");
				String versionname = index < 0 ? null : responseString.substring(0, index);
				String url = responseString.substring(index + 1, responseString.length());
				Log.i("infd", versionname + "---" + url);
				if (versionname != null && url != null) {
					// Any difference from the installed version name, newer or older, opens the
					// update screen, which receives the name, the url and flag 2.
					if (!versionname.equals(info.versionName)) {
						Intent intent = new Intent();
						intent.setClass(Activity_Tabs.this,
								UpdateEditionActivity.class);
						intent.putExtra("name", versionname);
						intent.putExtra("url", url);
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);
				// On failure only the progress dialog is closed and a message shown; no update
				// screen opens.
				ShowUtils.showMsg(Activity_Tabs.this, "联网失败，请检查网络设置！");
			}
		});
	}

	/**
	 * 未登录弹出框
	 */
	public void showDialog() {
		// Uses the same layout and two-thirds-width sizing as the exit dialog, but
		// setCancelable(false) means it can't be dismissed with back, so the user must press one
		// of its two buttons.
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int scree = (width / 3) * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = scree;
		view.setLayoutParams(params);
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView txtmage = (TextView) view.findViewById(R.id.textmessage);
		txtmage.setText("你还没有登陆，请前去登录!");
		TextView txtitle = (TextView) view.findViewById(R.id.texttitles);
		txtitle.setText("溫馨提示");
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager goes back to page 0 before the login screen opens, so the home tab is
				// showing on return instead of the guarded exam page.
				pager.setCurrentItem(0);
				startActivity(new Intent(Activity_Tabs.this,
						Activity_Login.class));
				dialog.cancel();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also returns to page 0, undoing the move to the exam page that
				// triggered this dialog.
				dialog.cancel();
				pager.setCurrentItem(0);
			}
		});
	}

}
