/*
 * Fragment for the user's profile page. On view creation it sizes the header from the screen
 * width, reads the login id, name and avatar URL from SharedPreferences, and routes every click to
 * one onClick switch. A stored user id of 0 means logged out, and several entries then show a
 * login prompt dialog instead of opening their screen. The quit dialog resets those same
 * preference files, so the next initalView finds the logged-out state. Tapping the avatar opens a
 * bottom dialog that starts the camera or an image picker for a result; onActivityResult then
 * shows the returned image scaled and rounded, and saves camera shots as JPEG files.
 */
package com.talneren.dgjrexam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class Activity_MySelf extends Fragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById here, including the one in the async
	 * loader callback, goes through it.
	 */
	private View Myself;
	private LinearLayout nowLogin;
	private TextView logingtext;
	private   LinearLayout collectlayout;
	private   LinearLayout downloadlayout;
	private   LinearLayout settinglayout;
	private   LinearLayout play_layout;
	private   LinearLayout course_layout;
	private ImageView photo_graph;
	private AsyncImageLoader imageLoader;
	/**
	 * Latest rounded avatar bitmap, overwritten by each load, pick or capture.
	 */
	private Bitmap corner;
	private Dialog bottom_choice_dialog;
	private LinearLayout keep_study;
	private LinearLayout quit_layout;
	/**
	 * Request codes for startActivityForResult; onActivityResult treats PICHER as a gallery pick
	 * and any other code as a camera capture.
	 */
	private int CAMER=0;
	private int PICHER=1;
	/**
	 * Copied from the "userId" preferences in initalView, with 0 meaning logged out; click
	 * handling reads this field, not the preferences.
	 */
	private int userId;
	/**
	 * Quit dialog, kept as a field so its button listeners can cancel it.
	 */
	Dialog dialog;
	LayoutInflater inflater;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myself = inflater.inflate(R.layout.activity_myslef, null);
		// initalView must run before addListener, because addListener registers on fields that
		// initalView assigns.
		initalView();
		addListener();
		return Myself;
	}
	
	/**
	 * Header is given the full screen width and half of it as height, so a 1080 px wide display
	 * gives a 1080 x 540 header.
	 */
	void initalView(){
		nowLogin = (LinearLayout)Myself.findViewById(R.id.nowlogin);
		DisplayMetrics dm = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int  whit  = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height =whit/2;
		layoutParams.width = whit;
		nowLogin.setLayoutParams(layoutParams);
		logingtext = (TextView)Myself.findViewById(R.id.logingtext);
		collectlayout = (LinearLayout)Myself.findViewById(R.id.collectlayout);
		downloadlayout = (LinearLayout)Myself.findViewById(R.id.downloadlayout);
		settinglayout = (LinearLayout)Myself.findViewById(R.id.settinglayout);
		play_layout = (LinearLayout)Myself.findViewById(R.id.play_layout);
		course_layout  = (LinearLayout)Myself.findViewById(R.id.course_layout);
		quit_layout = (LinearLayout)Myself.findViewById(R.id.quit_layout);
		keep_study = (LinearLayout)Myself.findViewById(R.id.keep_study);
		photo_graph = (ImageView)Myself.findViewById(R.id.photo_graph);
		quit_layout.setOnClickListener(this);
		// Null when no avatar was ever stored or after logout wrote null; the avatar image is then
		// left as the layout defines it.
		String imageUrl =getActivity().getSharedPreferences("UserPhoto", Activity.MODE_PRIVATE).getString("avatar", null);
		if(imageUrl!=null){

			// The avatar can be set on two paths, the bitmap loadImage returns directly and the
			// one the callback delivers later; both are scaled and rounded the same way.
			imageLoader = new AsyncImageLoader(getActivity(),
					new AsyncImageLoader.Callback() {

						@Override
						public void imageLoaded(String path, Bitmap bm) {
							ImageView imageView = (ImageView) Myself
									.findViewById(R.id.photo_graph);
							if (imageView != null && bm != null) {
								// Fixed 150 x 150 size, so the aspect ratio is not kept;
								// ScreenUtil then rounds it with radius 100.
								Bitmap		 sBit = Bitmap.createScaledBitmap(bm, 150, 150, true);
								corner = ScreenUtil.toRoundCorner(sBit, 100);
								imageView.setImageBitmap(corner);
							} else {
								imageView.setImageDrawable( getResources().getDrawable(R.drawable.myheand));
							}
						}
					});
			Bitmap bitmap = imageLoader.loadImage(imageUrl);
			if (bitmap != null) {
    		
				corner = ScreenUtil.toRoundCorner(Bitmap.createScaledBitmap(bitmap, 150, 150, true), 100);
				photo_graph.setImageBitmap(corner);
			}

			else {
				photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));

			}
		}

		// Defaults to 0 when no id has been saved, which is read as logged out.
		userId = getActivity().getSharedPreferences("userId", Activity.MODE_PRIVATE).getInt("id", 0);
		if(userId==0)
			quit_layout.setVisibility(View.GONE);
		else{
			quit_layout.setVisibility(View.VISIBLE);
			// The name falls back to the login prompt text when none is stored.
			logingtext.setText(getActivity().getSharedPreferences("userName", Activity.MODE_PRIVATE).getString("userName", "立即登录"));
		}
	}
	/**
	 * quit_layout is not registered here because initalView already did it.
	 */
	public void addListener(){
		logingtext.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		downloadlayout.setOnClickListener(this);
		settinglayout.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		course_layout.setOnClickListener(this);
		photo_graph.setOnClickListener(this);
		keep_study.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.logingtext:
			// When already logged in, tapping the name does nothing.
			if(userId==0){
				Intent intent2 = new Intent(getActivity(),Activity_Login.class);
				startActivity(intent2);	
			}break;
		case R.id.collectlayout:
			if(userId==0) ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			else {
				Intent intent = new Intent(getActivity(),Activity_Collect.class);
				startActivity(intent);
			} break;
			
		case R.id.play_layout:	   
			if(userId==0)  ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			else  startActivity(new Intent(getActivity(),Activity_PlayRecord.class));
			break;
			
		// Downloads and settings open without any login check.
		case R.id.downloadlayout:
			startActivity(new Intent(getActivity(),DownloadListActivity.class));
			break;
			
		case R.id.course_layout:
			if(userId==0) ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			else startActivity(new Intent(getActivity(),Activity_MyCourse.class));
			break;
			
		case R.id.settinglayout:
			startActivity(new Intent(getActivity(),Activity_Setting.class));
			break;
		case R.id.quit_layout:
			showQuitDiaLog();
			break;
		case R.id.keep_study:     //继续教育
			if(userId==0) ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			else  startActivity(new Intent(getActivity(),
					Activity_ContinuingEducation.class));			
			break;

		case R.id.photo_graph: //弹出底部的对话框  选择拍照，或者选择照片
			if(userId==0) ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			else 
				showBottomAlertDialog();
			break;
		}
	}
	/**
	 * Dialog width is two thirds of the display width, with the division done first: 1080 gives
	 * 720, and 1000 gives 333 * 2 = 666.
	 */
	public void showQuitDiaLog(){
		inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager manager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		int  scree =(width/3)*2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree;
		view.setLayoutParams(layoutParams);
		dialog = new Dialog(getActivity(), R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textmessage = (TextView)view.findViewById(R.id.textmessage);
		textmessage.setText("您确定要退出吗？");
		TextView texttitles = (TextView)view.findViewById(R.id.texttitles);
		texttitles.setText("温馨提示");
		btnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout writes id 0 synchronously with commit, then clears the subject, name,
				// avatar and account preferences, so the next initalView shows the logged-out
				// state.
				SharedPreferences shardPreferences = getActivity()
						.getSharedPreferences("userId", Activity.MODE_PRIVATE);
				Editor edit = shardPreferences.edit();
				edit.putInt("id",0); //退出值为0
				edit.commit();
				// The field must be reset too, since onClick checks userId rather than rereading
				// the preferences.
				userId=0;
				logingtext.setText("立即登录");
				quit_layout.setVisibility(View.GONE);
				photo_graph.setImageDrawable( getResources().getDrawable(R.drawable.myheand));
				getActivity().getSharedPreferences("subjectId", Activity.MODE_PRIVATE).edit().putInt("subjectId",0).commit();
				getActivity().getSharedPreferences("subName", Activity.MODE_PRIVATE).edit().putString("subName","").commit(); //退出登录要将科目类型置空
				getActivity().getSharedPreferences("userName", Activity.MODE_PRIVATE).edit().putString("userName","立即登录").commit(); 
				getActivity().getSharedPreferences("UserPhoto", Activity.MODE_PRIVATE).edit().putString("avatar",null).commit(); 
				getActivity().getSharedPreferences("account", Activity.MODE_PRIVATE).edit().putString("account_name", null).commit(); 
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
		// Any bottom dialog still showing is dismissed first, so only one is on screen at a time.
		if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(getActivity(),R.style.custom_dialog);
		bottom_choice_dialog.show();
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
				.getAttributes();
		// The dialog window is stretched to the full screen width and pinned to the bottom edge.
		lp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);				
				// Result comes back to onActivityResult under CAMER, which takes the camera
				// branch.
				startActivityForResult(cameraIntent, CAMER);
				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_file_selected = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_file_select);
		btn_file_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");  
	            if (Build.VERSION.SDK_INT < 19) {  
	                 intent.setAction(Intent.ACTION_GET_CONTENT);  
	            } else {
	                 intent.setAction(Intent.ACTION_OPEN_DOCUMENT);  
	            }				
				startActivityForResult(intent, PICHER);
				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_cancle = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_choice_dialog.dismiss();
			}
		});

	}
	@SuppressLint({ "NewApi", "SimpleDateFormat" }) @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an Intent are ignored, leaving the avatar
		// unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {	
			if (requestCode == PICHER) {
				if (data != null) {
					getPath(data);
					// The image is decoded from the content URI through the content resolver, so
					// it does not depend on a file path.
					Uri uri = data.getData();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
						Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
						corner = ScreenUtil.toRoundCorner(sBitmap, 100);
						photo_graph.setImageBitmap(corner);											
					} catch (FileNotFoundException e) {										
						// When the stream cannot be opened the error is only logged and the avatar
						// stays as it was.
						e.printStackTrace();
					}																	
				}
			}else{	
				String fileName;
				// The camera branch acts only when external storage is mounted; otherwise the
				// captured image is neither shown nor saved.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					DateFormat df = new DateFormat();
					// File name is the formatted current time plus ".jpg", so each capture gets
					// its own file unless two fall within the same second.
					fileName = df.format("yyyy-MM-dd hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					Bundle bundle = data.getExtras();
					// With no output URI given to ACTION_IMAGE_CAPTURE, the camera returns a small
					// bitmap in the "data" extra.
					Bitmap bitmap = (Bitmap) bundle.get("data");
					Bitmap sBit = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					Bitmap roundCorner = ScreenUtil.toRoundCorner(sBit, 100);
					photo_graph.setImageBitmap(roundCorner);
					FileOutputStream fileOutputStream = null;
					File file = new File("/sdcard/pintu");
					String pathname = file.getPath() + "/" + fileName;
					// Directories are created before the stream is opened; mkdirs changes nothing
					// when they already exist.
					file.mkdirs();
					try {
						fileOutputStream = new FileOutputStream(pathname);
						// The unscaled returned bitmap is saved at JPEG quality 100, not the
						// rounded copy shown on screen.
						bitmap.compress(CompressFormat.JPEG, 100,fileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// the stream stays null when the file could not be opened
						if (fileOutputStream != null) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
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
	 * Looks up the file path for the picked URI through the MediaStore DATA column.
	 */
	public String getPath(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor c = getActivity().getContentResolver().query(selectedImage,
				filePathColumns, null, null, null);
		// A null cursor gives null, and so do an empty result or a missing column below.
		if (c == null) {
			return null;
		}
		int columnIndex = c.getColumnIndex(filePathColumns[0]);
		String picturePath = c.moveToFirst() && columnIndex != -1 ? c.getString(columnIndex) : null;
		Log.i("info", picturePath + "相册");
		// The cursor is closed on every path that opened it before the path is returned.
		c.close();
		return picturePath;
	}

}
