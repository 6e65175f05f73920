/*
 * Gives screen width and height in pixels through a lazily created singleton bound to the
 * application context. A static helper copies a bitmap with rounded corners.
 */
package com.talneren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ScreenUtil {
	private static ScreenUtil instance;
	private Context context;

	private ScreenUtil(Context context) {
		this.context = context;
	}

	public static ScreenUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, so an Activity is not held by the
			// static instance. Later calls ignore their context.
			instance = new ScreenUtil(context.getApplicationContext());
		}
		return instance;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// 圆角图片
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Draws an opaque rounded rectangle as a mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels inside it, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
