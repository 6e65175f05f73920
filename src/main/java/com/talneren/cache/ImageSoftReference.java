/*
 * Static, process-wide map from key to a soft reference, filled by ImageLruCache with bitmaps it
 * evicts. Entries are never removed, and a lookup can return a reference whose bitmap has already
 * been collected.
 */
package com.talneren.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageSoftReference {

	private static Map<Object, SoftReference<Bitmap>> mMap=new HashMap<Object, SoftReference<Bitmap>>();
	
	public static void putSoftReference(Object key,Bitmap bitmap){
		mMap.put(key, new SoftReference<Bitmap>(bitmap));
	}
	public static SoftReference<Bitmap> getSoftReference(Object key){
		SoftReference<Bitmap> soft=mMap.get(key);
		// An unknown key yields null; callers must still check get() for a cleared reference.
		if(soft==null){
			soft=null;
		}
		return soft;
		
	}
}
