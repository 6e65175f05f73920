/*
 * Offers an app update and downloads it. The launching Intent supplies the version name and URL.
 * The confirm button disables itself and starts download on a worker thread, which streams the
 * file into the app's external downloads folder and reports through handler: what 0 carries the
 * percent in arg1, 1 carries the saved path, and 2 reports a failure that re-enables the button.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示新版本，下载安装包到应用的下载目录
 */
public class UpdateEditionActivity extends Activity implements View.OnClickListener {
	private String name, url;
	private TextView message;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.dialog_title)).setText("发现新版本");
		message = (TextView) findViewById(R.id.dialog_message);
		message.setText("最新版本：" + name + "\n是否下载更新？");
		findViewById(R.id.dialog_left_button).setOnClickListener(this);
		sure = (Button) findViewById(R.id.dialog_right_button);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_left_button) {
			finish();
		} else {
			sure.setEnabled(false);
			download();
		}
	}

	private void download() {
		// The file name is the URL's last path segment, so .../files/v2.apk gives v2.apk; a URL
		// with no segment falls back to name plus .apk.
		String fileName = Uri.parse(url).getLastPathSegment();
		final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				fileName != null ? fileName : name + ".apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int len, count = 0;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							count += len;
							if (total > 0) {
								// Progress uses long math so count*100 cannot overflow an int; for
								// example, 3,000,000 of 6,000,000 bytes sends 50. With an unknown
								// length, getContentLength gives -1 and no progress is sent.
								handler.obtainMessage(0, (int) (count * 100L / total), 0).sendToTarget();
							}
						}
					}
					handler.obtainMessage(1, file.getAbsolutePath()).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Deleting the partial file keeps DownloadListActivity, which lists this same
					// folder, from showing an incomplete download.
					file.delete();
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				message.setText("正在下载：" + msg.arg1 + "%");
				break;
			case 1:
				message.setText("下载完成：" + msg.obj);
				break;
			case 2:
				message.setText("下载失败，请检查网络设置！");
				sure.setEnabled(true);
				break;
			}
		}
	};
}
