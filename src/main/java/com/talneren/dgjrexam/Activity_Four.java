/*
 * Shows the user's profile page: a header sized from the screen width, a cached avatar, the
 * sign-in state read from preferences, and menu rows that open other screens. The userId field
 * gates most rows: 0 means signed out, and those taps open a login prompt instead. The avatar can
 * be replaced from the camera or the picker through onActivityResult. Logout resets the stored
 * preferences. Each new rounded avatar, and the id after logout, is passed to
 * Activity_Exam.getOnResume.
 */
package com.talneren.dgjrexam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.database.AsyncImageLoader.Callback;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Activity_Four extends Activity implements OnClickListener {
	private TextView  logingtext,backcetener;
	private LinearLayout collectlayout,quit_layout,downloadlayout,settinglayout,play_layout,course_layout,nowLogin;
	private ImageView  photo_graph;
	/**
	 * CAMER (0) and PICHER (1) are the request codes that onActivityResult uses to tell the two
	 * image sources apart.
	 */
	private int userId, CAMER = 0, PICHER = 1;
	private AsyncImageLoader imageLoader;
	/**
	 * Holds the latest 150x150 rounded avatar, which is handed to Activity_Exam.
	 */
	private Bitmap corner;
	private Dialog  bottom_choice_dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myslef);
		initView();
		addListener();
	}

	/**
	 * The header takes the full screen width and half of it as height. For example, a 1080px-wide
	 * screen gives a 1080x540 header.
	 */
	public void initView() {
		nowLogin = (LinearLayout) findViewById(R.id.nowlogin);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = whit / 2;
		layoutParams.width = whit;
		nowLogin.setLayoutParams(layoutParams);
		logingtext = (TextView) findViewById(R.id.logingtext);

		collectlayout = (LinearLayout) findViewById(R.id.collectlayout);
		downloadlayout = (LinearLayout) findViewById(R.id.downloadlayout);
		settinglayout = (LinearLayout) findViewById(R.id.settinglayout);
		play_layout = (LinearLayout) findViewById(R.id.play_layout);
		course_layout = (LinearLayout) findViewById(R.id.course_layout);
		quit_layout = (LinearLayout) findViewById(R.id.quit_layout);
		photo_graph = (ImageView) findViewById(R.id.photo_graph);
		quit_layout.setOnClickListener(this);
		SharedPreferences shareUser = getSharedPreferences("UserPhoto", MODE_PRIVATE);
		// The URL is null when no avatar was ever stored or after logout. In that case nothing is
		// loaded and the image view keeps its layout default.
		String imageUrl = shareUser.getString("avatar", null);
		if (imageUrl != null) {
			// The callback takes the same route as the direct result below: scale to 150x150,
			// round with radius 100, or show the placeholder when no bitmap arrives.
			imageLoader = new AsyncImageLoader(this, new Callback() {
				@Override
				public void imageLoaded(String patr, Bitmap bm) {
					ImageView imageView = (ImageView) findViewById(R.id.photo_graph);
					if (imageView != null && bm != null) {
						Bitmap sBit = Bitmap.createScaledBitmap(bm, 150, 150, true);
						corner = ScreenUtil.toRoundCorner(sBit, 100);
						imageView.setImageBitmap(corner);
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
					}
				}
			});
			// A non-null return is shown at once. A null return shows the placeholder.
			Bitmap bitmap = imageLoader.loadImage(imageUrl);
			if (bitmap != null) {
				Bitmap scaledBit = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				corner = ScreenUtil.toRoundCorner(scaledBit, 100);
				photo_graph.setImageBitmap(corner);
			} else {
				photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
			}
		}
		// The id is read after the avatar block, so corner is already set when it is passed to
		// Activity_Exam. A signed-out user (0) keeps the quit row hidden.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		if (userId == 0) {
			quit_layout.setVisibility(View.GONE);
		} else {
			quit_layout.setVisibility(View.VISIBLE);
			// The saved name replaces the prompt text. If no name is stored, the prompt text
			// stays.
			String userName = getSharedPreferences("userName", MODE_PRIVATE).getString("userName", "立即登录");
			logingtext.setText(userName);
			if (corner != null) {
				Activity_Exam.getOnResume(this,userId, corner);
			}
		}
	}

	/**
	 * The header, userId and avatar are loaded only in onCreate. These lifecycle overrides only
	 * write log lines.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("inff", "Log.onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("inff", "Log.onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("inff", "Log.onResume");

		
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("inff", "Log.onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("inff", "Log.onStop");
	}
	/**
	 * The quit row's listener is set in initView. This method wires the remaining rows and the
	 * avatar.
	 */
	public void addListener() {
		logingtext.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		downloadlayout.setOnClickListener(this);
		settinglayout.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		course_layout.setOnClickListener(this);
		photo_graph.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Course, avatar, collection and play-record taps need a non-zero userId. Download and
		// settings open for everyone. Quit is reachable only when signed in, because the row is
		// hidden otherwise.
		switch (v.getId()) {
		case R.id.course_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				Intent intentCourse = new Intent(this, Activity_MyCourse.class);
				startActivity(intentCourse);
			}
			break;
		case R.id.logingtext:
			if (userId == 0) {
				startActivity(new Intent(this, Activity_Login.class));
			} else {
				ShowUtils.showMsg(this, "您已登录...");
			}
			break;
		case R.id.photo_graph:
			if (userId == 0) {
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				showBottomAlertDialog();
			}
			break;
		case R.id.collectlayout:
			if (userId == 0) {
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				Intent intent = new Intent(this, Activity_Collect.class);
				startActivity(intent);
			}
			break;
		case R.id.play_layout:
			if (userId == 0) {
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			} else {
				Intent intentPlay = new Intent(this, Activity_PlayRecord.class);
				startActivity(intentPlay);
			}
			break;
		case R.id.downloadlayout:
			Intent intentDownload = new Intent(this, DownloadListActivity.class);
			startActivity(intentDownload);
			break;
		case R.id.settinglayout:
			Intent intentSet = new Intent(this, Activity_Setting.class);
			startActivity(intentSet);
			break;
		case R.id.quit_layout:
			showQuitDiaLog();
			break;
		}

	}
	LayoutInflater inflater;
	Dialog dialog;
	public void showQuitDiaLog(){
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The division runs before the multiplication. For a 1080px screen, 1080/3*2 gives 720.
		// For 1000px, it gives 333*2 = 666.
		int scree = width / 3 * 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree;
		view.setLayoutParams(layoutParams);
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView messageTextView = (TextView) view.findViewById(R.id.textmessage);
		messageTextView.setText("您确定要退出吗？");
		TextView titleTextView = (TextView) view.findViewById(R.id.texttitles);
		titleTextView.setText("温馨提示");
		btnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout writes 0 to the same "userId" file and "id" key that initView reads. It
				// also updates the on-screen state at once instead of waiting for the activity to
				// be recreated.
				SharedPreferences shardPreferences = getSharedPreferences("userId", MODE_PRIVATE);
				SharedPreferences.Editor edit = shardPreferences.edit();
				edit.putInt("id", 0);
				edit.commit();
				userId = 0;
				logingtext.setText("立即登录");
				quit_layout.setVisibility(View.GONE);
				photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
				// Activity_Exam is told about the logout with id 0 and the last avatar.
				Activity_Exam.getOnResume(Activity_Four.this,userId, corner);
				getSharedPreferences("subjectId", MODE_PRIVATE).edit().putInt("subjectId", 0).commit();
				getSharedPreferences("subName", MODE_PRIVATE).edit().putString("subName", "").commit();
				getSharedPreferences("userName", MODE_PRIVATE).edit().putString("userName", "立即登录").commit();
				// A null value passed to putString removes the key. The next initView therefore
				// finds no avatar URL and skips loading.
				getSharedPreferences("UserPhoto", MODE_PRIVATE).edit().putString("avatar", null).commit();
				getSharedPreferences("account", MODE_PRIVATE).edit().putString("account_name", null).commit();
				dialog.cancel();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	private void showBottomAlertDialog() {
		// Any visible menu is closed before a new one is made, so only one bottom menu is showing
		// at a time.
		if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
		// The dialog is shown first, then its window is stretched to the full screen width and
		// pinned to the bottom edge.
		bottom_choice_dialog.show();
		LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
		lp.width = ScreenUtil.getInstance(this).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		/** 拍照 */
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMER);
				bottom_choice_dialog.dismiss();
			}
		});

		/** 选择本地文件 */
		Button btn_file_selected = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_file_select);
		btn_file_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Below API 19 the picker uses ACTION_GET_CONTENT. From KitKat onward it uses
				// ACTION_OPEN_DOCUMENT, which matches the class's @TargetApi.
				if (Build.VERSION.SDK_INT < 19) {
					intent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				}
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PICHER);
				bottom_choice_dialog.dismiss();
			}
		});
		/** 取消 */
		Button btn_cancle = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_choice_dialog.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Results with null data change nothing.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			
			if (data != null) {
				if (requestCode == PICHER) {// 相册选择
					if (data != null) {
						getPath(data);
						Uri uri = data.getData();
						try {
							// The picked image is decoded from the content Uri's stream, so it
							// loads even when no file path can be found.
							InputStream inputStream = this.getContentResolver().openInputStream(uri);
							bitmap = BitmapFactory.decodeStream(inputStream);
							Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
							corner = ScreenUtil.toRoundCorner(sBitmap, 100);
							photo_graph.setImageBitmap(corner);
							Activity_Exam.getOnResume(this,userId, corner);
							
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 相机拍好的照片
					DateFormat df = new DateFormat();
					// The file name is the current time in "yyyy-MM-dd hhmmss" form plus ".jpg".
					CharSequence format = df.format("yyyy-MM-dd hhmmss",
							Calendar.getInstance(Locale.CHINA));
					String name = format + ".jpg";
					Bundle bundle = data.getExtras();
					bitmap = (Bitmap) bundle.get("data");
					Bitmap bitmaps = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					Bitmap roundCorner = ScreenUtil.toRoundCorner(bitmaps, 100);
					photo_graph.setImageBitmap(roundCorner);
					// The header shows the scaled, rounded copy. The unscaled bitmap is written as
					// JPEG at quality 100 into the pintu directory, which mkdirs creates before
					// the stream opens.
					Activity_Exam.getOnResume(this,userId, roundCorner);
					FileOutputStream outStream = null;
					File file = new File("/sdcard/pintu");
					String fileName = file.getPath() + "/" + name;
					file.mkdirs();
					try {
						outStream = new FileOutputStream(fileName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// 文件未能打开时没有可关闭的流
						if (outStream != null) {
							try {
								outStream.flush();
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 获取所选图片的文件路径
	 * 
	 * @param data
	 *            选择图片后onActivityResult(int requestCode, int
	 *            resultCode, Intent data)收到的参数
	 * @return 图片的路径，查不到时为null
	 */
	public String getPath(Intent data) {
		// Looks up the MediaStore DATA column for the picked Uri. It returns null when the query
		// gives no cursor, when the column is missing (index -1), or when the cursor is empty. The
		// cursor is closed before a path is returned.
		Uri selectedImage = data.getData();
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(selectedImage, filePathColumns,
				null, null, null);
		if (c == null) {
			return null;
		}
		int columnIndex = c.getColumnIndex(filePathColumns[0]);
		String picturePath = c.moveToFirst() && columnIndex != -1 ? c.getString(columnIndex) : null;
		Log.i("info", picturePath + "相册");
		c.close();
		return picturePath;
	}
}
