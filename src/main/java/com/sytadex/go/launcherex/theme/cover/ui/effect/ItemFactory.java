/*
 * Builds GL tap items for animated icons. Each ThemeItem gets the data's interval and its frames,
 * which are loaded by path, wrapped as GLDrawables and stored under keys 0 to n-1 in list order.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.Context;

import com.sytadex.go.launcherex.theme.cover.BitmapLoader;
import com.sytadex.go.launcherex.theme.middle.CoverItemData;
import com.sytadex.go.launcherex.theme.middle.ui.ThemeAnimatedIcon;
import com.sytadex.go.launcherex.theme.middle.util.BitmapUtil;

/**
 * 造GL图标的点击项(CoverEffectFactory的GL版)。
 */
public class ItemFactory {
	private static ItemFactory instance = new ItemFactory();

	public static ItemFactory getInstance() {
		return instance;
	}

	public ThemeItem createItem(Context context, int index, CoverItemData data, ThemeAnimatedIcon icon) {
		ThemeItem item = new ThemeItem(icon, data.interval);
		reloadItem(context, item, data);
		return item;
	}

	public void reloadItem(Context context, ThemeItem item, CoverItemData data) {
		BitmapLoader loader = BitmapLoader.getInstance(context);
		for (int i = 0; i < data.frames.size(); i++) {
			// put replaces any drawable already stored at the same key, so reloading refreshes
			// those frames in place.
			item.frames.put(i, BitmapUtil.createDrawable(loader.loadBitmap((String) data.frames.get(i))));
		}
	}
}
