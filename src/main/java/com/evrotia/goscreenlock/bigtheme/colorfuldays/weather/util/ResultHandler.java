/*
 * Turns search and locate outcomes for AddChinaCityActivity into screen changes. The failure and
 * empty codes close the progress dialog and show an alert under the search title. A City from
 * locating is saved as the current city and the screen finishes. A CityResult replaces
 * mOnlineResults, records mTaskResult so HeaderAdapter can offer more, and switches on search
 * mode.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;

// 在线搜索/定位结果: 2 带城市则保存并关闭, 带搜索结果则列在表头下; 1 失败, 3 无结果则提示
class ResultHandler extends Handler
{
	final AddChinaCityActivity activity;

	ResultHandler(AddChinaCityActivity activity)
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
					// mOnlineResults 与 getCities() 一一对应
					CityResult result = (CityResult) msg.obj;
					activity.mTaskResult = result;
					activity.mOnlineResults.clear();
					activity.mOnlineResults.addAll(result.getCities());
					activity.searchMode = true;
					activity.mHeaderAdapter.notifyDataSetChanged();
					dismissDialog();
				}
				break;
			default:
				break;
		}
	}

	private void dismissDialog()
	{
		// Both checks stop dismiss from running when no dialog was created or it is already
		// closed.
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}
}
