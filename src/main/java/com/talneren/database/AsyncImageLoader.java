/*
 * Returns a cached bitmap at once, or returns null after starting a thread to download it. The
 * download's result, which may be null, is delivered to the callback on the main thread.
 */
package com.talneren.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.talneren.cache.ImageLruCache;
import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

// 异步加载图片：有缓存直接返回，没有则后台下载后回调
public class AsyncImageLoader {
	private Context context;
	private Callback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface Callback {
		void imageLoaded(String path, Bitmap bitmap);
	}

	public AsyncImageLoader(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	public Bitmap loadImage(final String path) {
		Bitmap bitmap = ImageLruCache.getInstance().getLruCache(path);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			public void run() {
				// A relative path gets the image host prefix, but the cache key stays the original
				// path, so a later call with the same path hits the cache.
				String url = path.startsWith("http") ? path : Address.IMAGE_NET + path;
				final Bitmap bm = HttpClientUtil.getBitmap(url);
				if (bm != null) {
					ImageLruCache.getInstance().putLruCache(path, bm);
				}
				// The callback also runs when the download fails, receiving a null bitmap.
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.imageLoaded(path, bm);
						}
					}
				});
			}
		}.start();
		return null;
	}
}
