/*
 * Receiver of one locate result; LocationFinder's timeout calls onLocationFailed with 6, and
 * setLocateType does nothing unless a subclass overrides it.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location;

import android.location.Location;

/**
 * <br>类描述: 定位结果回调. 失败码: 5 无基站位置或无定位结果, 6 超时, 7 无网络
 */
public abstract class LocationCallback
{
	/** 定位方式: 5 对应请求方式3, 6 对应请求方式2; 回调不区分, 不保存 */
	public void setLocateType(int type)
	{
	}

	public abstract void onLocationFound(Location location);

	public abstract void onLocationFailed(int code);
}
