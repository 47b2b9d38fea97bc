/*
 * Builds and sends a GET request to the weather service. addParam appends URL-encoded query
 * parameters, prepare adds the language and swaps the placeholder host for the configured server,
 * and send reads the body and records the outcome as a status in a QueryResult. Without prepare, a
 * URL that starts with the placeholder is sent as it stands.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http;

import android.content.Context;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util.WeatherPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * <br>类描述: 天气服务的GET请求
 */
public class HttpRequest
{
	/** The placeholder host the code names; prepare() swaps in the weather_server setting. */
	static final String PLACEHOLDER = "http://weather-api.example";

	private String url;
	private StringBuilder query = new StringBuilder();

	public HttpRequest(String url)
	{
		this.url = url;
	}

	public void addParam(String name, String value)
	{
		try
		{
			// The first parameter opens the query with ?, and later ones are joined with &:
			// keyword=ab then page=2 gives ?keyword=ab&page=2.
			query.append(query.length() == 0 ? '?' : '&').append(name).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Adds the language and points the request at the configured server. */
	public void prepare(Context context, String language)
	{
		addParam("lang", language);
		// A weather_server value in the weather prefs overrides the packaged default string.
		String server = context.getSharedPreferences(WeatherPrefs.PREFS, Context.MODE_PRIVATE).getString("weather_server",
				context.getString(R.string.weather_server));
		if (url.startsWith(PLACEHOLDER))
		{
			// Only the host is swapped: the placeholder followed by /weather/city/search becomes
			// the server followed by the same path.
			url = server + url.substring(PLACEHOLDER.length());
		}
	}

	/**
	 * Sends the request; sets 1 (body), 0 (empty body), 8 (not HTTP 200), 6 (timeout) or 3
	 * (other network fault) and returns the body, null unless the status is 1.
	 */
	public String send(QueryResult result)
	{
		HttpURLConnection conn = null;
		try
		{
			// The query is appended here, so parameters added after prepare still go out.
			conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200)
			{
				result.setStatus(8);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read blocks until data arrives or returns -1 at the end, so the loop copies the
			// whole body in 4 KB pieces.
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			// Trimming means a reply of only whitespace counts as empty, giving status 0 and null.
			String body = out.toString("UTF-8").trim();
			result.setStatus(body.length() > 0 ? 1 : 0);
			return body.length() > 0 ? body : null;
		}
		catch (SocketTimeoutException e)
		{
			result.setStatus(6);
		}
		catch (IOException e)
		{
			result.setStatus(3);
		}
		finally
		{
			// Disconnect runs on every path, including the early return for a non-200 code.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return null;
	}
}
