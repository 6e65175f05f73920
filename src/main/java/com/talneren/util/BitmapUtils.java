/*
 * Decodes image bytes into a Bitmap that is shrunk by a power of two but never below the requested
 * size.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	// 按需要的宽高压缩加载图片
	public static Bitmap loadBitmap(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = 1;
		// The size doubles while both halved sides still meet the request. For example, 1000x800
		// with a 200x200 request stops at 4, which decodes to 250x200.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
