/*
 * Shows short toasts from any thread, and a confirm dialog that opens a given Activity on OK. Also
 * builds image-loader display options that use one placeholder for loading, empty and failed
 * images, with memory and disk caching.
 */
package com.talneren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talneren.dgjrexam.R;

public class ShowUtils {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showMsg(final Context context, final String msg) {
		Runnable r = new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// The toast is shown at once on the main thread and is posted there from any other thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	// 确认对话框，确定后跳转到target
	public static void showDiaLog(final Context context, String title, String msg, final Class<?> target) {
		// Needs a context that can show a dialog window. Only the positive button starts the
		// target Activity; the negative button just closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, target));
					}
				}).setNegativeButton("取消", null).show();
	}

	// 图片加载的配置
	public static DisplayImageOptions getDisPlay() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.weijiazai)
				.showImageForEmptyUri(R.drawable.weijiazai).showImageOnFail(R.drawable.weijiazai)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
