/*
 * An AsyncQueryHandler over the given ContentResolver that keeps its Activity; it overrides no
 * completion callback, so finished queries are not acted on.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

// 城市数据库异步查询(三个选城市界面创建, 未发起查询)
class CityProvider extends AsyncQueryHandler
{
	final Activity activity;

	CityProvider(Activity activity, ContentResolver cr)
	{
		super(cr);
		this.activity = activity;
	}
}
