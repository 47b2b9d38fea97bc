/*
 * Shared factory that builds cover-page items. The battery style gets a BatteryEffect and every
 * other style gets a FrameEffect. Middle-layer tap items are FrameEffects whose frames are loaded
 * by path from CoverItemData. updateItem reloads those paths into an existing item and passes no
 * background image with them.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.sytadex.go.launcherex.theme.cover.BitmapLoader;
import com.sytadex.go.launcherex.theme.middle.CoverItemData;

/**
 * 按样式造封面页的子项。
 */
public class CoverEffectFactory {
	/** 电池样式,帧依次为mask, fill, frame */
	public static final int STYLE_BATTERY = 3;
	private static CoverEffectFactory instance;

	/**
	 * Created on the first call; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized CoverEffectFactory getInstance() {
		if (instance == null) {
			instance = new CoverEffectFactory();
		}
		return instance;
	}

	public CoverItem createItem(int index, int style, CoverPageBase page, int interval, Bitmap[] frames,
			Bitmap image, int repeat, Bitmap[] extraFrames, Bitmap[] mailFrames, Bitmap[] musicFrames,
			Bitmap clock, Bitmap calendar, boolean loop, int delay, boolean reverse) {
		if (style == STYLE_BATTERY) {
			return new BatteryEffect(page, frames, index, style, reverse);
		}
		return new FrameEffect(page, index, style, frames, image, interval, repeat, loop);
	}

	/** 中间层图标的点击项:按interval播data.frames */
	public CoverItem createItem(Context context, int index, CoverItemData data, CoverPageBase page) {
		// Style 0, no background image, one repeat and no loop: the frames play once from creation
		// and again on each tap.
		return new FrameEffect(page, index, 0, loadFrames(context, data), null, data.interval, 1, false);
	}

	public void updateItem(Context context, CoverItem item, CoverItemData data) {
		item.updateImages(loadFrames(context, data), null, null, null, null, null, null);
	}

	private Bitmap[] loadFrames(Context context, CoverItemData data) {
		Bitmap[] frames = new Bitmap[data.frames.size()];
		BitmapLoader loader = BitmapLoader.getInstance(context);
		// One bitmap per path in list order, so frame i comes from data.frames.get(i); an empty
		// list gives an empty array.
		for (int i = 0; i < frames.length; i++) {
			frames[i] = loader.getBitmap((String) data.frames.get(i));
		}
		return frames;
	}
}
