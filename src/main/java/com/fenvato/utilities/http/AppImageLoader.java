/*
 * Lazily builds one Volley ImageLoader on the queue shared with JavaObjRequest, backed by an
 * in-memory LRU map that holds at most 40 bitmaps under the keys ImageLoader passes.
 */
package com.fenvato.utilities.http;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.fenvato.utilities.download.LruCacheMap;

/**
 * 全局图片加载, 与请求共用一个队列
 */
public class AppImageLoader {

	private static ImageLoader loader;

	/**
	 * synchronized so that two first calls at the same time build only one loader and cache.
	 */
	public static synchronized ImageLoader getLoader() {
		if (loader == null) {
			final LruCacheMap<String, Bitmap> cache = new LruCacheMap<String, Bitmap>(40);
			loader = new ImageLoader(JavaObjRequest.getQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return loader;
	}
}
