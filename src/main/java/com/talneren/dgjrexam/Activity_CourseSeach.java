/*
 * Search screen: it focuses the text field, opens the soft keyboard after a short delay and
 * answers a search action or Enter key with a "no related videos" toast. The clear icon empties
 * the field and the cancel text closes the screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索
 * 
 */
public class Activity_CourseSeach extends Activity implements
		View.OnClickListener {

	private EditText courseseachtext;
	private ImageView claentext;
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseseach);
		initView();
		addListener();

		// 设置搜索软键盘
		courseseachtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 设置自动提示
		courseseachtext.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		courseseachtext.setFocusable(true);
		courseseachtext.setFocusableInTouchMode(true);
		courseseachtext.requestFocus();

		// The keyboard request waits 500 ms on a Timer thread, giving the field time to be shown
		// and focused before showSoftInput is called.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) courseseachtext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(courseseachtext, 0);
			}
		}, 500);

		// 搜索键监听
		courseseachtext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// event is null for IME actions, so it is checked before reading a key
						// code; either trigger shows the same toast, whatever text the field
						// holds.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							showMsg("无相关视频");
						}
						// Returning true consumes every editor action, including ones that are not
						// search or Enter.
						return true;
					}
				});
	}

	/**
	 * Must run after initView, which looks up the two views it attaches to.
	 */
	private void addListener() {
		claentext.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void initView() {
		courseseachtext = (EditText) findViewById(R.id.courseseachtext);
		claentext = (ImageView) findViewById(R.id.claentext);
		cancel = (TextView) findViewById(R.id.cancel);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.claentext:
			// Empties the field but leaves focus and the keyboard as they are.
			courseseachtext.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	public void showMsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
