/*
 * Offline city search over a comma-separated raw resource: read loads every line that has exactly
 * four fields, and the two public methods filter those lines into the caller's list as City
 * objects. Each call reads the whole resource again.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search;

import android.content.Context;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述: 本地城市搜索. 数据文件每行: 城市ID,城市名,所属热点城市,拼音
 */
public class CitySearcher
{
	/** Fills out with the cities whose name holds the keyword or whose pinyin starts with it. */
	public static void searchByKeyword(Context context, String keyword, int resId, List out)
	{
		out.clear();
		// The keyword is trimmed and lowercased, so " Bei" becomes "bei" and matches a city whose
		// pinyin starts with bei; a blank keyword leaves the list empty.
		String kw = keyword.trim().toLowerCase();
		if (kw.length() == 0)
		{
			return;
		}
		for (String[] f : read(context, resId))
		{
			if (f[1].contains(kw) || f[3].startsWith(kw))
			{
				out.add(toCity(f));
			}
		}
	}

	/** Fills out with the cities that belong to the hot city. */
	public static void loadSubCities(Context context, String hotCityName, int resId, List out)
	{
		out.clear();
		for (String[] f : read(context, resId))
		{
			if (f[2].equals(hotCityName))
			{
				out.add(toCity(f));
			}
		}
	}

	private static City toCity(String[] f)
	{
		// Every local city gets the same country and the Asia/Shanghai zone, and its display is
		// "name, hot city".
		return new City(f[0], f[1], f[2], "中国", "Asia/Shanghai", f[1] + ", " + f[2]);
	}

	private static ArrayList<String[]> read(Context context, int resId)
	{
		ArrayList<String[]> lines = new ArrayList<String[]>();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(resId), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] f = line.split(",");
				// Other field counts are skipped, such as a blank line or "1,a,b," (split drops
				// the trailing empty field, leaving 3), so f[0] to f[3] always exist for the
				// callers.
				if (f.length == 4)
				{
					lines.add(f);
				}
			}
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return lines;
	}
}
