/*
 * Splash screen that shows a layout, waits, then opens one of two screens and closes itself. A
 * private preferences flag records whether the app has been launched before. On the first launch
 * it waits one second and opens Activity_Loads; otherwise it waits five seconds and opens
 * Activity_Tabs. The flag is read once into firstLaunch and then cleared in storage, so the
 * delayed MyAction still sees the value from before the write.
 */
package com.talneren.apliction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.talneren.dgjrexam.Activity_Loads;
import com.talneren.dgjrexam.Activity_Tabs;
import com.talneren.dgjrexam.R;

public class LoadingActivity extends Activity {
	
	private Handler handler;
	private SharedPreferences preferences;
	private boolean firstLaunch;
	private DemoApplication app;
	
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		preferences = getSharedPreferences("file", Context.MODE_PRIVATE);
		// The default of true applies when the key has never been written, which is how a fresh
		// install counts as the first launch.
		firstLaunch = preferences.getBoolean("boolean", true);
		
		app = (DemoApplication) getApplication();
		
		if(firstLaunch){
			handler = new Handler();
			handler.postDelayed(new MyAction(), 1000);
			// 保存
			Editor editor=preferences.edit();
			editor.putBoolean("boolean", false);
			// Only the stored flag changes; the field firstLaunch keeps true, so MyAction still
			// takes the first-launch branch on this run.
			editor.commit();
		}
		
		else{
			handler = new Handler();
			handler.postDelayed(new MyAction(), 5000);
		}
		
	}

	class MyAction implements Runnable{
		public void run() {
			if(firstLaunch){
				Intent intent2 = new Intent();
				intent2.setClass(LoadingActivity.this,Activity_Loads.class);
				startActivity(intent2);
				// finish removes the splash from the back stack, so leaving the next screen does
				// not return here.
				finish();
				
			}
			else{
				Intent intent = new Intent(LoadingActivity.this, Activity_Tabs.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
		}
		// Returns false for every key without calling super, so the back-key test above does not
		// change the result.
		return false;
	}
	
}
