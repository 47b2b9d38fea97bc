/*
 * Parses the middle-layer configuration once, on the first getThemeData call, and caches the
 * result. Each item tag starts a MiddleItemInfo, and the frame and tap tags that follow attach to
 * that item until the next item tag. Frame and tap tags before any item are ignored. Any exception
 * stops parsing and is logged, and the items built up to that point are cached and returned from
 * then on.
 */
package com.sytadex.go.launcherex.theme.middle;

import android.content.Context;
import android.util.Xml;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取assets/middle/config.xml中的中间层配置
 */
public class ThemeManager {
	private static ThemeManager instance;
	private Context context;
	private ThemeData themeData;

	private ThemeManager(Context context) {
		this.context = context;
	}

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized ThemeData getThemeData() {
		if (themeData == null) {
			themeData = load();
		}
		return themeData;
	}

	private ThemeData load() {
		ThemeData data = new ThemeData();
		MiddleItemInfo info = null;
		try {
			InputStream in = context.getAssets().open("middle/config.xml");
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = p.getName();
				if ("item".equals(tag)) {
					info = new MiddleItemInfo();
					info.type = num(p, "type", 1);
					info.style = num(p, "style", 0);
					info.imageKey = p.getAttributeValue(null, "shadow");
					info.portraitX = dec(p, "portraitX");
					info.portraitY = dec(p, "portraitY");
					info.landscapeX = dec(p, "landscapeX");
					info.landscapeY = dec(p, "landscapeY");
					info.alignX = num(p, "alignX", 0);
					info.alignY = num(p, "alignY", 0);
					info.overlayX = num(p, "overlayX", 0);
					info.overlayY = num(p, "overlayY", 0);
					info.wrapAround = "true".equals(p.getAttributeValue(null, "wrapAround"));
					data.items.add(info);
				} else if ("frame".equals(tag) && info != null) {
					// The key is the current count, so the paths keep document order under keys 0,
					// 1, 2.
					info.bitmapPaths.put(info.bitmapPaths.size(), p.getAttributeValue(null, "path"));
				} else if ("tap".equals(tag) && info != null) {
					CoverItemData item = new CoverItemData();
					item.interval = num(p, "interval", 100);
					// Example: frames="a.png, b.png" gives a.png and b.png. A tap tag without a
					// frames attribute throws here and ends the parse.
					for (String path : p.getAttributeValue(null, "frames").split(",")) {
						item.frames.add(path.trim());
					}
					info.items.add(item);
				}
			}
			in.close();
		} catch (Exception e) {
			ErrorLogger.log("ThemeManager", e);
		}
		return data;
	}

	private static int num(XmlPullParser p, String name, int def) {
		String v = p.getAttributeValue(null, name);
		// A missing attribute gives the default (0 for dec). A value that does not parse throws
		// and ends the whole parse.
		return v == null ? def : Integer.parseInt(v);
	}

	private static float dec(XmlPullParser p, String name) {
		String v = p.getAttributeValue(null, name);
		return v == null ? 0 : Float.parseFloat(v);
	}
}
