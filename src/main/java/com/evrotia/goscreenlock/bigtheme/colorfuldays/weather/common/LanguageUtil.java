/*
 * Static helpers for the weather code: the language code sent with requests, whether a network is
 * connected, and whether the phone reports a cell location.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * <br>类描述: 语言与网络工具
 */
public class LanguageUtil
{
	/** The device language, e.g. "en" or "zh_CN" (Chinese keeps its country). */
	public static String getLanguage(Context context)
	{
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// The country is appended only for Chinese and only when present, so a bare zh locale
		// stays zh.
		if ("zh".equals(language) && locale.getCountry().length() > 0)
		{
			language = language + "_" + locale.getCountry();
		}
		return language;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isCellLocationAvailable(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getCellLocation can throw SecurityException without location permission, and that is
		// reported as no cell location.
		try
		{
			return tm != null && tm.getCellLocation() != null;
		}
		catch (SecurityException e)
		{
			return false;
		}
	}
}
