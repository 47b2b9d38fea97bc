package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.Xml;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;
import com.sytadex.go.launcherex.theme.db.ComponentState;
import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;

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
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeDataSource(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized CoverTheme getCoverTheme() {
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

	/** 以组件id为键的ComponentState */
	public SparseArray getStates() {
		SparseArray states = new SparseArray();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ThemeStateProviderOs7.CONTENT_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				ComponentState state = new ComponentState();
				state.id = cursor.getInt(cursor.getColumnIndex("id"));
				state.type = cursor.getInt(cursor.getColumnIndex("type"));
				state.state = cursor.getInt(cursor.getColumnIndex("state"));
				state.lockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
				state.onState = cursor.getInt(cursor.getColumnIndex("on_state"));
				state.category = cursor.getInt(cursor.getColumnIndex("category"));
				state.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
				states.put(state.id, state);
			}
		} catch (Exception e) {
			ErrorLogger.log("ThemeDataSource", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return states;
	}
}
