/*
 * Static, process-wide LRU bitmap cache keyed by string. Both the budget and each entry's size are
 * counted in KB.
 */
package com.valrevia.sim.business;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，占用不超过最大内存的1/8
 */
public class ImageCache {

	/**
	 * For example, a 256 MB heap gives a budget of 32768 KB, and a 100x100 ARGB_8888 bitmap weighs
	 * 40000/1024 = 39 KB.
	 */
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public static Bitmap getCacheBitmap(String key) {
		return mMemoryCache.get(key);
	}

	public static void putBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}
}
