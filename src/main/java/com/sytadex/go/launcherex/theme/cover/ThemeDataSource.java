/*
 * Gives the cover layer its parsed theme and component states, with one instance per application
 * context. getCoverTheme parses the asset file once and keeps the result. getStates queries
 * ThemeDataStore again on every call.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.util.SparseArray;
import android.util.Xml;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 封面层的数据:assets/cover/theme.xml里的主题配置,和主题状态provider里各组件的状态。
 */
public class ThemeDataSource {
	static final String THEME_FILE = "cover/theme.xml";
	private static ThemeDataSource instance;
	private Context context;
	private CoverTheme coverTheme;

	private ThemeDataSource(Context context) {
		this.context = context;
	}

	public static synchronized ThemeDataSource getInstance(Context context) {
		// Passing a different application context replaces the instance and drops its parsed
		// theme.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeDataSource(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized CoverTheme getCoverTheme() {
		// After a failed parse the field stays null, so the next call parses again.
		if (coverTheme == null) {
			try {
				InputStream in = context.getAssets().open(THEME_FILE);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				coverTheme = ThemeConfigParser.parse(parser);
				in.close();
			} catch (Exception e) {
				ErrorLogger.log("ThemeDataSource", e);
			}
		}
		return coverTheme;
	}

	/** 以组件id为键的ComponentState(ThemeDataStore读出的状态行) */
	public SparseArray getStates() {
		return ThemeDataStore.getInstance(context).getStateList();
	}
}
