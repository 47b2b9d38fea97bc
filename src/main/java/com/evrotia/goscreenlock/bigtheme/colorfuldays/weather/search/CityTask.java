/*
 * Online city search on a background thread. doInBackground sends a search for the keyword, plus
 * the page token when continuing, and parses the reply line by line into a CityResult.
 * onPostExecute then reports the result to the CityListCallback on the main thread. The second
 * constructor continues an earlier result, takes the device language, and copies the earlier
 * cities first so the new page is appended.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search;

import android.content.Context;
import android.os.AsyncTask;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;

/**
 * <br>类描述: 在线城市搜索任务. 方式1按关键字搜索, 方式2取上次结果的下一页并接在其后
 */
public class CityTask extends AsyncTask<Void, Void, CityResult>
{
	private Context context;
	private int method;
	private CityListCallback callback;
	private String query;
	private String language;
	private CityResult previous;
	private boolean failed;

	public CityTask(Context context, int method, CityListCallback callback, String query, String language)
	{
		this.context = context;
		this.method = method;
		this.callback = callback;
		this.query = query;
		this.language = language;
	}

	public CityTask(Context context, int method, CityListCallback callback, CityResult previous)
	{
		this(context, method, callback, previous.getQuery(), LanguageUtil.getLanguage(context));
		this.previous = previous;
	}

	/** Stops the search; the callback hears nothing more. */
	public void cancel()
	{
		// cancel(true) may interrupt the running request, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute.
		cancel(true);
	}

	@Override
	protected void onPreExecute()
	{
		callback.onFetchStarted();
	}

	@Override
	protected CityResult doInBackground(Void... params)
	{
		HttpRequest request = new HttpRequest("http://weather-api.example/weather/city/search");
		request.addParam("keyword", query);
		// A result with no page token starts again from the first page.
		if (previous != null && previous.getNextPage() != null)
		{
			request.addParam("page", previous.getNextPage());
		}
		request.prepare(context, language);
		QueryResult status = new QueryResult();
		String body = request.send(status);
		CityResult result = new CityResult(query);
		// The earlier cities are copied even on failure, so the result always keeps the pages
		// already fetched.
		if (previous != null)
		{
			result.getCities().addAll(previous.getCities());
		}
		// Status 0 (empty body) is not a failure: it adds no cities, and empty is reported only if
		// there were no earlier cities either.
		if (status.getStatus() != 1 && status.getStatus() != 0)
		{
			failed = true;
			return result;
		}
		// 每行一个城市: id|name|state|country|timezone; 末行 more|下一页
		String[] lines = body == null ? new String[0] : body.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			// Example: "more|3" sets the next page token to 3, a five-field line becomes a City,
			// and any other line is ignored.
			String[] f = lines[i].trim().split("\\|");
			if (f.length == 2 && f[0].equals("more"))
			{
				result.setNextPage(f[1]);
			}
			else if (f.length == 5)
			{
				result.getCities().add(parseCity(f));
			}
		}
		return result;
	}

	/** Turns one reply line into a City shown as "name, state, (country)". */
	public static City parseCity(String[] f)
	{
		// For 101|Paris|Ile-de-France|France|Europe/Paris the display is "Paris, Ile-de-France,
		// (France)".
		return new City(f[0], f[1], f[2], f[3], f[4], f[1] + ", " + f[2] + ", (" + f[3] + ")");
	}

	@Override
	protected void onPostExecute(CityResult result)
	{
		// A failure is reported even when earlier pages left cities in the result.
		if (failed)
		{
			callback.onFetchFailed();
		}
		else if (result.getCities().isEmpty())
		{
			callback.onFetchEmpty();
		}
		else
		{
			callback.onCitiesFetched(result, method);
		}
	}
}
