/*
 * Reads and writes integer settings through the theme state content provider's config table, one
 * row per id. Id 5 is stored as an encrypted "true"/"false" string, keyed by the package name plus
 * a key suffix. Every other id is stored as its decimal string. Read failures of any kind yield 0.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.CryptoUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.KeyHelper;

/**
 * 配置信息的Dao
 */
public class ConfigDao {

	private String packageKey;
	private Context context;

	static final ConfigCodec codec = new DefaultConfigCodec();

	public ConfigDao(Context context) {
		this.context = context;
		// Key for the id 5 encryption; reads and writes both use it, so they agree only when it is
		// built the same way.
		packageKey = "com.evrotia.goscreenlock.bigtheme.colorfuldays" + KeyHelper.getKeySuffix(context);
	}

	/**
	 * 读取设置
	 * @param configId 配置的id，id为5的值以加密形式保存
	 * @return 返回配置的值
	 */
	public int getConfigState(int configId) {
		// Stays 0 when the query throws.
		int startState = 0;
		try {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Uri.parse("content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/config");
			startState = readConfigState(
					resolver.query(uri, new String[] { "config_state" }, 
							"id=?", new String[] { String.valueOf(configId) },
							null), configId);
		} catch (Exception e) {
			ErrorLogger.log("ConfigDao", e);
		}
		return startState;
	}

	private int readConfigState(Cursor cursor, int id) {
		int result = 0;
		// No cursor or no matching row reads as 0, and the cursor is still closed.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
		try {
			if (cursor.moveToFirst()) {
				String state = cursor.getString(cursor.getColumnIndex("config_state"));
				if (id == 5) {
					String deCodeMsg = CryptoUtil.decrypt(state, packageKey);
					// Any decrypted text other than exactly "true" reads as 0.
					result = deCodeMsg.equals("true") ? 1 : 0;
				} else {
					// A non-numeric value throws NumberFormatException, which is caught below and
					// leaves 0.
					result = Integer.parseInt(state);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log("ConfigDao", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * <br>功能简述:保存设置信息
	 * @param id 配置的id
	 * @param state 配置的值
	 */
	public synchronized void saveConfigState(int id, int state) {
		// Replaces the row by a delete followed by an insert rather than an update; synchronized
		// keeps two saves through the same instance from interleaving those steps.
		try {
			Uri uri = Uri.parse("content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/config");
			
			//先删除原始数据
			context.getContentResolver().delete(
					uri,
					"id=?",
					new String[] { String.valueOf(id) });
			ContentValues values = new ContentValues();
			values.put("id", id);
			if (id == 5) {
				// Only state 1 is saved as "true"; any other value becomes "false".
				String enCodeMsg = CryptoUtil.encrypt(state == 1 ? "true" : "false", packageKey);
				values.put("config_state", enCodeMsg);
			} else {
				values.put("config_state", String.valueOf(state));
			}

			//保存新数据
			context.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			ErrorLogger.log("ConfigDao", e);
		}
	}

}
