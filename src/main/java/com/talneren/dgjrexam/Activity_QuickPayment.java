/*
 * Confirms a purchase and pays for it through Alipay. onCreate fills the screen from the launching
 * Intent; the pay button builds an order string and calls PayTask on a worker thread. The raw
 * result reaches handler on the UI thread, where success broadcasts purchase_ok and closes the
 * screen.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talneren.util.ShowUtils;

/**
 * 确认订单，支付宝支付，成功后发广播purchase_ok
 */
public class Activity_QuickPayment extends Activity implements View.OnClickListener {
	private int userId, commonId;
	private String sellName, detail;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_of_payment);
		Intent intent = getIntent();
		// A missing id extra defaults to 0, and that 0 goes into the order number.
		userId = intent.getIntExtra("user_Id", 0);
		commonId = intent.getIntExtra("common_Id", 0);
		sellName = intent.getStringExtra("sellName");
		detail = intent.getStringExtra("detail");
		((TextView) findViewById(R.id.AlipayTitle)).setText("确认订单");
		((TextView) findViewById(R.id.sellName_text)).setText(sellName);
		if (detail != null) {
			((TextView) findViewById(R.id.comp_le_content)).setText(Html.fromHtml(detail));
		}
		result = (TextView) findViewById(R.id.result);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.alipay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.alipay:
			pay();
			break;
		}
	}

	private void pay() {
		// The order number is userId_commonId_millis, for example 12_34_<current millis>, so
		// repeated taps give distinct numbers. sellName is inserted as is, and a missing extra
		// appears as the text null.
		final String orderInfo = "out_trade_no=\"" + userId + "_" + commonId + "_" + System.currentTimeMillis()
				+ "\"&subject=\"" + sellName + "\"&body=\"" + sellName + "\"";
		new Thread() {
			public void run() {
				// pay blocks until the Alipay flow returns its result string, so it runs off the
				// UI thread.
				String res = new PayTask(Activity_QuickPayment.this).pay(orderInfo);
				handler.obtainMessage(0, res).sendToTarget();
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			// Takes the text between resultStatus={ and the next }, so resultStatus={9000};memo={}
			// gives 9000. Only 9000 counts as paid.
			int start = res.indexOf("resultStatus={") + 14;
			String status = res.substring(start, res.indexOf("}", start));
			if ("9000".equals(status)) {
				sendBroadcast(new Intent("purchase_ok"));
				ShowUtils.showMsg(Activity_QuickPayment.this, "支付成功");
				finish();
			} else {
				result.setText("未支付，课程仍未解锁");
				ShowUtils.showMsg(Activity_QuickPayment.this, "支付失败");
			}
		}
	};
}
