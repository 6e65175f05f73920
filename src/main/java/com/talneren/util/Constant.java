/*
 * Static helpers for UI and device info. They show and close a ProgressDialog on the main thread,
 * read an int preference, and give the device model and brand. They also format the current time
 * or the day before a given date, and send device info to a server from a background thread.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Constant {

	/**
	 * Bound to the main looper, so anything posted from any thread runs on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static void runOnMain(Runnable r) {
		// On the main thread the dialog change happens before the call returns; from other threads
		// it is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	// 显示加载框
	public static void showProgressDialog(final ProgressDialog dialog) {
		if (dialog == null) {
			return;
		}
		runOnMain(new Runnable() {
			public void run() {
				// The isShowing check makes repeated show calls harmless; the dismiss path checks
				// the same way.
				if (!dialog.isShowing()) {
					dialog.setMessage("正在加载...");
					dialog.show();
				}
			}
		});
	}

	// 关闭加载框
	public static void exitProgressDialog(final ProgressDialog dialog) {
		if (dialog == null) {
			return;
		}
		runOnMain(new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public static int getSharedPreferencesUserId(Context context, String file, int mode, String key, int def) {
		return context.getSharedPreferences(file, mode).getInt(key, def);
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 前一天 yyyy-MM-dd
	public static String getQianDayTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// Only the first ten characters are parsed, so a time part is ignored. If parsing
			// fails, the calendar keeps the current time and the result is yesterday.
			calendar.setTime(format.parse(time.substring(0, 10)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar rolls the month and year back as needed, so the first of a month gives the last
		// day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return format.format(calendar.getTime());
	}

	// 上传用户手机信息（state 2 = 退出）
	public static void upData(Context context, final int userId, final String phoneType, final String phoneBrand,
			final int state, final String screenSize) {
		// The request runs on its own thread, so the caller never waits for the network, and the
		// reply is discarded.
		new Thread() {
			public void run() {
				HttpManager.getStringContent(Address.getUpDataUrl(userId, phoneType, phoneBrand, state, screenSize));
			}
		}.start();
	}
}
