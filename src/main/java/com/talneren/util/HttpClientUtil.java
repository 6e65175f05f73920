/*
 * Fetches images over HTTP in two ways: getBitmap reads a whole response body through HttpManager
 * and decodes it with BitmapUtils, while loadImage runs its own GET and hands back the live
 * content stream. Both print and swallow any exception and return null instead. loadImage keeps
 * the last client and response it used in static fields shared by all callers.
 */
package com.talneren.util;

import android.graphics.Bitmap;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	private static  HttpResponse response;
	private static DefaultHttpClient client;
	
	public static Bitmap getBitmap(String url){
		 Bitmap bitmap = null;
	        try {  
	    	    // Any failure here, in reading the bytes, or in decoding leaves bitmap null.
	    	    HttpEntity entity  = HttpManager.getEntity(url, null, HttpManager.METHOD_GET);
		        byte[] bytes = EntityUtils.toByteArray(entity);
		        bitmap = BitmapUtils.loadBitmap(bytes, 400, 200);
	        } catch (Exception e) {  
	                   e.printStackTrace();
	        }  
	        return bitmap;
	}
	
	public static InputStream  loadImage(String url){
		client = new DefaultHttpClient();
		HttpGet requestGet = new  HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are in milliseconds, so connecting and each socket read may wait up to 8
		// seconds.
		int timeoutConnection = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 8000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		requestGet.setParams(httpParameters);
		try {
			 response =  client.execute(requestGet);
			 // Any status other than exactly 200 falls through to return null; on success the
			 // caller owns the open stream and must close it.
			 if(response.getStatusLine().getStatusCode() == 200 ){
				 HttpEntity entity = response.getEntity();
				 InputStream is = entity.getContent();
				return is;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
}
