/*
 * Lists the files in the app's external downloads folder, the same folder UpdateEditionActivity
 * saves to, showing each file's name and its size as formatted by StringUtil. The folder is read
 * once in onCreate, so files added later appear only when the screen is opened again.
 */
package com.talneren.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.dgjrexam.R;
import com.talneren.util.StringUtil;

import java.io.File;

/**
 * 我的下载：列出应用下载目录里已下载的文件
 */
public class DownloadListActivity extends Activity {
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		findViewById(R.id.download_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when shared storage is unavailable, and listFiles
		// returns null on error. Both cases become an empty array, so the empty view shows.
		// listFiles gives no guaranteed order.
		files = dir == null ? null : dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		ListView list = (ListView) findViewById(R.id.downloadedlist);
		list.setEmptyView(findViewById(R.id.list_null_text));
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return files.length;
			}

			public Object getItem(int position) {
				return files[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The row is inflated against parent without attaching, so it gets its layout
					// params. Recycled rows skip inflation and only get new text.
					convertView = getLayoutInflater().inflate(R.layout.item_download_bendi, parent, false);
				}
				((TextView) convertView.findViewById(R.id.fileName)).setText(files[position].getName());
				((TextView) convertView.findViewById(R.id.downtext)).setText(StringUtil.FormetFileSize(files[position].length()));
				return convertView;
			}
		});
	}
}
