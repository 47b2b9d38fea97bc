/*
 * Loads named images and caches them by the requested name. getBitmap tries the assets path first
 * and, on any exception, falls back to a drawable resource with that name; load and loadBitmap
 * only forward to it. recycle frees every cached Bitmap, so anything still holding one must stop
 * drawing it.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 按名字取图:assets里的路径(无扩展名时补.png),找不到再查drawable。带缓存。
 */
public class BitmapLoader {
	private static BitmapLoader instance;
	private Context context;
	private HashMap cache = new HashMap();

	private BitmapLoader(Context context) {
		this.context = context;
	}

	/**
	 * Passing a different application context replaces the instance, which starts with an empty
	 * cache.
	 */
	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new BitmapLoader(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized Bitmap getBitmap(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		Bitmap bitmap = (Bitmap) cache.get(name);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		// A name without a dot gets .png added: "bg" opens "bg.png", while "a.jpg" is opened as
		// given.
		String path = name.indexOf('.') < 0 ? name + ".png" : name;
		try {
			InputStream in = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (id != 0) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			} else {
				ErrorLogger.log("BitmapLoader", e);
			}
		}
		// A null result is not cached, so a later call tries the load again.
		if (bitmap != null) {
			cache.put(name, bitmap);
		}
		return bitmap;
	}

	public Bitmap load(String name) {
		return getBitmap(name);
	}

	public Bitmap loadBitmap(String name) {
		return getBitmap(name);
	}

	/** 只清缓存,图仍可由持有者使用 */
	public synchronized void clear() {
		cache.clear();
	}

	/** 回收全部缓存的图 */
	public synchronized void recycle() {
		for (Iterator it = cache.values().iterator(); it.hasNext();) {
			((Bitmap) it.next()).recycle();
		}
		cache.clear();
	}
}
