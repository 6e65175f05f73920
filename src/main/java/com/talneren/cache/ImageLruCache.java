/*
 * Two-level bitmap cache: one shared LruCache bounded at 6 MB of pixel data, backed by the static
 * ImageSoftReference map. Bitmaps that the LRU evicts under size pressure move into soft
 * references. getLruCache falls back to that map on an LRU miss, so an evicted bitmap stays
 * reachable until the garbage collector clears it.
 */
package com.talneren.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

public class ImageLruCache {

	
	private LruCache<Object, Bitmap> mLru;
	//设置Lrucache最大值为6M
	private int MAXSIZE=6*1024*1024;
	private static ImageLruCache mCache;
	
	private ImageLruCache() {
		
		mLru=new LruCache<Object, Bitmap>(MAXSIZE){

			@Override
			protected int sizeOf(Object key, Bitmap value) {
				// Size is bytes per row times rows; a 100x100 ARGB_8888 bitmap weighs 400*100 =
				// 40000 bytes against the 6 MB limit.
				return value.getRowBytes()*value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, Object key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Only evictions move to soft storage; an entry replaced by put or removed
				// explicitly is dropped.
				if(evicted){
					ImageSoftReference.putSoftReference(key, oldValue);
				}
			}
			
		};
		
	}
	public static ImageLruCache getInstance(){
		if(mCache==null){
			mCache=new ImageLruCache();
			
		}
		return mCache;
	}
	public void putLruCache(Object key, Bitmap value){
		mLru.put(key, value);
	}
	public Bitmap getLruCache(Object key){
		Bitmap bitmap=mLru.get(key);
		if(bitmap==null){
			SoftReference<Bitmap> softer=ImageSoftReference.getSoftReference(key);
			if(softer!=null){
				bitmap=softer.get();
			}
		}
		return bitmap;
	}
	public void clearLru(){
		// evictAll reports each entry as evicted, so all of them move to the soft map rather than
		// being discarded.
		mLru.evictAll();
	}
	
	
}
