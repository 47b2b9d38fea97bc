/*
 * Fetches one level of the city navigation tree off the UI thread for BrowseCityActivity, then
 * updates its list. The background step reads an optional parent id and letter from the
 * parameters, builds a request whose path and query parameter depend on the activity's guideLevel,
 * and hands request and result to the activity's handleResponse. On the UI thread the progress
 * dialog is closed, cityNames is cleared, a toast or the letter grid is shown according to the
 * result status, and the list is refreshed.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;

//异步获取城市导航任务
class CityGuideTask extends AsyncTask<Object, Void, QueryResult>
{
	final BrowseCityActivity activity;

	CityGuideTask(BrowseCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected QueryResult doInBackground(Object... params)
	{
		return fetchGuide(params);
	}

	@Override
	protected void onPostExecute(QueryResult result)
	{
		showResult(result);
	}
	
	protected QueryResult fetchGuide(Object... params)
	{
		// -10000 marks a missing parent id; then no request is built and the result keeps status
		// 8, which falls to the default server-error toast.
		int id = -10000;
		if (params.length > 0)
		{
			id = (Integer) params[0];
		}
		String alphabet = null;
		if (params.length > 1)
		{
			alphabet = (String) params[1];
		}
		QueryResult result = new QueryResult();
		result.setStatus(8);

		if (id != -10000)
		{
			HttpRequest req = buildRequest(id, alphabet);
			activity.handleResponse(req, result);
		}
		return result;
	}

	protected void showResult(QueryResult result)
	{
		super.onPostExecute(result);
		
		if (!activity.cancelled && activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
		// cityNames is emptied for every status before the list is refreshed at the end.
		activity.cityNames.clear();
		
		// Status 1 opens the letter grid; 0 means no results, 3 a network error, 6 a timeout, and
		// any other value, including the initial 8, a server error.
		switch (result.getStatus())
		{
			case 0:
				Toast.makeText(activity, R.string.no_result_list, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				activity.showLetterGrid();
				break;
			case 3:
				Toast networkException = Toast.makeText(activity, R.string.network_excepiton, Toast.LENGTH_SHORT);
				networkException.setGravity(Gravity.CENTER, 0, 0);
				networkException.show();
				break;
			case 6:
				Toast timeout = Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT);
				timeout.setGravity(Gravity.CENTER, 0, 0);
				timeout.show();
				break;

			default:
				Toast defResult = Toast.makeText(activity, R.string.server_error_result, Toast.LENGTH_SHORT);
				defResult.setGravity(Gravity.CENTER, 0, 0);
				defResult.show();
				break;
		}
		activity.cityAdapter.notifyDataSetChanged();
		activity.listView.setSelection(0);
	}

	// 按当前导航级别构建请求
	private HttpRequest buildRequest(int parentId, String alphabet)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append("weather-api.example");
		HttpRequest request = null;
		// guideLevel picks the path: 1 lists continents with no parameter, 2 countries by
		// continentid, 3 states by countryid, 4 cities by stateid plus an optional alphabet
		// letter; any other level requests the bare host. For example, level 3 with parentId 42
		// adds countryid=42.
		switch (activity.guideLevel)
		{
			case 1:
				// 大陆级别
				StringBuilder continentPath = sb.append("/weather/guide/continent");
				request = new HttpRequest(continentPath.toString());
				break;
			case 2:
				// 国家级别
			{
				StringBuilder countryPath = sb.append("/weather/guide/country");
				request = new HttpRequest(countryPath.toString());
				request.addParam("continentid", String.valueOf(parentId));
			}
				break;
			case 3:
				// 地区级别
			{
				StringBuilder statePath = sb.append("/weather/guide/state");
				request = new HttpRequest(statePath.toString());
				request.addParam("countryid", String.valueOf(parentId));
			}
				break;
			case 4:
				// 城市级别
			{
				StringBuilder cityPath = sb.append("/weather/guide/cities");
				request = new HttpRequest(cityPath.toString());
				request.addParam("stateid", String.valueOf(parentId));
				if (alphabet != null)
				{
					request.addParam("alphabet", alphabet);
				}
			}
				break;
			default:
				request = new HttpRequest(sb.toString());
				break;
		}
		if (request != null)
		{
			// Every branch assigns a request, so prepare runs each time, given the activity and
			// its current language.
			request.prepare(activity, LanguageUtil.getLanguage(activity));
		}
		return request;
	}
}
