/*
 * Memory cache that Volley's ImageLoader uses for decoded images, keyed by the request URL. Its
 * limit is a byte budget, because sizeOf weighs each entry by the Bitmap's byte count.
 */
package com.evdevel.petsay;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Volley的图片内存缓存，按Bitmap的字节数计算大小。cacheDir留给磁盘缓存，目前只用内存。
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxBytes, File cacheDir) {
		super(maxBytes);
	}

	/**
	 * Makes maxBytes a byte budget. With 4 MB (4,194,304 bytes), one 1000×1000 ARGB_8888 bitmap
	 * (4,000,000 bytes) fits, and adding a second evicts the least recently used entry.
	 */
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
