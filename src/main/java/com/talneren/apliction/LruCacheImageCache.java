/*
 * Adapts Volley's ImageCache to the shared ImageLruCache, keyed by request URL, through one
 * instance created on first use. Volley and AsyncImageLoader therefore see the same cached
 * bitmaps, and the size and eviction rules are ImageLruCache's.
 */
package com.talneren.apliction;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.talneren.cache.ImageLruCache;

// Volley的图片缓存
public class LruCacheImageCache implements ImageCache {
	private static LruCacheImageCache instance;

	public static LruCacheImageCache getInstance() {
		if (instance == null) {
			instance = new LruCacheImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return ImageLruCache.getInstance().getLruCache(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		ImageLruCache.getInstance().putLruCache(url, bitmap);
	}
}
