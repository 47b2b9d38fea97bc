/*
 * Keeps one process-wide cache of bitmaps decoded from resources, keyed by the resource id as a
 * string and held through SoftReference so the collector may reclaim them under memory pressure.
 * getBitmap and getOrDecodeBitmap check the cache first; on a miss they decode with a sample size
 * from calculateInSampleSize, and decodeSampledBitmap stores each result. clear recycles every
 * cached bitmap still reachable and drops the singleton, so the next getInstance starts a fresh
 * cache. Bitmaps handed out earlier are recycled as well and must not be drawn afterward.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class BitmapCache {

	private static BitmapCache sInstance = null;
	/**
	 * Target size used by getBitmap; both stay 0 here, which makes calculateInSampleSize return 1,
	 * so resources decode at full size.
	 */
	protected int reqWidth = 0;
	protected int reqHeight = 0;

	/**
	 * Maps a resource id string to a SoftReference of its bitmap, while bitmapKeys maps each
	 * bitmap's toString back to that id; a repeated key replaces the earlier entry.
	 */
	private HashMap memoryCache = new HashMap(50);
	private HashMap bitmapKeys = new HashMap(50);

	private BitmapCache(Context context) {

	}

	public synchronized static BitmapCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BitmapCache(context);
		}
		return sInstance;
	}

	private synchronized static void resetInstance() {
		sInstance = null;
	}

	public Bitmap getBitmap(Resources resources, int resId) {

		if (resources == null) {
			return null;
		}
		return getOrDecodeBitmap(resources, resId, reqWidth, reqHeight);
	}

	public Bitmap getOrDecodeBitmap(Resources resources,
			int resId, int width, int height) {
		if (resources == null) {
			return null;
		}

		// A reference the collector has cleared counts as a miss, so the bitmap is decoded again
		// and cached again.
		Bitmap bitmap = getCachedBitmap(String.valueOf(resId));
		if (bitmap == null) {
			try {
				bitmap = decodeSampledBitmap(resources, resId, width,
						height);
			} catch (OutOfMemoryError e) {
				// Running out of memory is logged and null is returned, rather than the error
				// reaching the caller.
				Log.e("BitmapManager", "OutOfMemoryError, resId:" + resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public Bitmap getCachedBitmap(String key) {
		if (key == null) {
			return null;
		}

		SoftReference ref = (SoftReference) memoryCache.get(key);
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		return null;
	}

	public Bitmap decodeSampledBitmap(Resources resources,
			int resId, int width, int height) {
		if (resources == null) {
			return null;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(resources, resId, options);
		if (bitmap != null) {
			cacheBitmap(String.valueOf(resId), bitmap);
		}

		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Shrinks only when both targets are positive and the source exceeds one of them. For
		// example, 1920x1080 requested at 480x800 gives ratios 1 and 4, so the minimum is 1. Since
		// 2073600 pixels exceeds the cap of 768000, the loop raises the sample to 2, giving
		// 518400.
		if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			final float totalPixels = width * height;

			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public void cacheBitmap(String imageCacheKey, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(imageCacheKey, new SoftReference(bitmap));
		}
		if (bitmapKeys != null) {
			bitmapKeys.put(bitmap.toString(), imageCacheKey);
		}
	}

	public void clear() {
		resetInstance();
		if (memoryCache != null) {
			Iterator iterator = memoryCache.values().iterator();
			while (iterator.hasNext()) {
				SoftReference ref = (SoftReference) iterator.next();
				if (ref != null) {
					Bitmap bitmap = (Bitmap) ref.get();
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}

			memoryCache.clear();
		}

		if (bitmapKeys != null) {
			bitmapKeys.clear();
		}
	}


}
