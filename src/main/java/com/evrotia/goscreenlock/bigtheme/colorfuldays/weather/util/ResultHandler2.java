/*
 * AddCityActivity's counterpart of ResultHandler, handling the same codes. Results differ: each
 * City's display string replaces the menu entries in menuItems, and showingResults makes
 * CityListAdapter2 hide the arrow icons and allow a more row when searchResult has a next page.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;

// 搜索/定位结果: 2 带城市则保存并关闭, 带搜索结果则列出; 1 失败, 3 无结果则提示
class ResultHandler2 extends Handler
{
	final AddCityActivity activity;

	ResultHandler2(AddCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String title = activity.getString(R.string.addcity_search_dialog_title);
		switch (msg.what)
		{
			case 1:
				dismissDialog();
				activity.showAlert(title, activity.getString(R.string.network_excepiton));
				break;
			case 3:
				dismissDialog();
				activity.showAlert(title, activity.getString(R.string.addcity_no_result));
				break;
			case 2:
				if (msg.obj instanceof City)
				{
					WeatherPrefs.saveCity(activity, (City) msg.obj);
					activity.finish();
				}
				else
				{
					// menuItems 与 getCities() 一一对应
					CityResult result = (CityResult) msg.obj;
					activity.searchResult = result;
					activity.menuItems.clear();
					for (Object city : result.getCities())
					{
						activity.menuItems.add(((City) city).getDisplay());
					}
					// This is set before notifyDataSetChanged so that the adapter's getCount and
					// getView already see results mode.
					activity.showingResults = true;
					activity.adapter.notifyDataSetChanged();
					dismissDialog();
				}
				break;
			default:
				break;
		}
	}

	private void dismissDialog()
	{
		// searchDialog may be null or already closed, so dismiss runs only while it is showing.
		if (activity.searchDialog != null && activity.searchDialog.isShowing())
		{
			activity.searchDialog.dismiss();
		}
	}
}
