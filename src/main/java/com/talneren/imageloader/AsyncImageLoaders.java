/*
 * Fetches the image whose URL is in an ImageView's tag and shows it when the fetch is done.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.util.HttpClientUtil;

// 下载ImageView的tag中的图片地址并显示
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {
	private Context context;
	private AsyncImageLoader.Callback callback;
	private ImageView imageView;
	private String url;

	public AsyncImageLoaders(Context context, AsyncImageLoader.Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		// The tag must hold a String URL; any other type throws ClassCastException here.
		url = (String) imageView.getTag();
		return HttpClientUtil.getBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The image is set only if the view's tag still equals the URL, so a view reused for
		// another URL in the meantime is left alone. The callback runs either way, even with a
		// null bitmap.
		if (result != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(result);
		}
		if (callback != null) {
			callback.imageLoaded(url, result);
		}
	}
}
