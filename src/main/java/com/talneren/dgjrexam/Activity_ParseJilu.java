/*
 * Shows the analysis of one answered question from Intent extras: the question number, the correct
 * answer, the user's answer and an HTML explanation rendered in a WebView. Views are looked up in
 * inital before the extras are applied, and the back icon finishes the screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 做题记录的TAb的解析随
 */
public class Activity_ParseJilu extends Activity implements View.OnClickListener {
	private TextView parse_ti_number,parse_right_jieguo,parse_result;
	private ImageView parse_back_imageView;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__parse_jilu);
		inital();
		
		Intent intent=getIntent();
		
		
		   // The position extra is zero-based and defaults to 0, so position 0 is shown as
		   // question 1.
		   parse_ti_number .setText("第"+(intent.getIntExtra("position", 0)+1)+"题");
		   parse_right_jieguo.setText(intent.getStringExtra("正确答案"));
		   parse_result.setText(intent.getStringExtra("用户答案"));
		   // The HTML is passed inline with a null base URL and UTF-8 encoding.
		   webView.loadDataWithBaseURL(null, intent.getStringExtra("webView"), "text/html", "UTF-8", "");

	}
	private void inital() {
		parse_ti_number= (TextView) findViewById(R.id.parse_ti_number);
		parse_right_jieguo= (TextView) findViewById(R.id.parse_right_jieguo);
		parse_result= (TextView) findViewById(R.id.parseUser_result);
		webView= (WebView) findViewById(R.id.parse_look_parse);
		parse_back_imageView= (ImageView) findViewById(R.id.parse_back_imageView);
		parse_back_imageView.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parse_back_imageView:
			finish();
			break;

		}
		
	}
}
