/*
 * Plain holder for one weather reading. WeatherUpdater fills it from the six fields of a service
 * reply, and WeatherHandler passes it to storage and broadcasts. buildTime is the device clock in
 * milliseconds at parse time, not a server value.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

/**
 * <br>类描述: 一个城市的天气(温度为华氏)
 */
public class WeatherInfo
{
	private String cityId;
	private String cityName;
	/**
	 * Integer code copied from the third reply field; this class does not define its meaning.
	 */
	private int weatherType;
	private float currTemp;
	private float highTemp;
	private float lowTemp;
	private long buildTime;

	public String getCityId()
	{
		return cityId;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public int getWeatherType()
	{
		return weatherType;
	}

	public void setWeatherType(int weatherType)
	{
		this.weatherType = weatherType;
	}

	public float getCurrTemp()
	{
		return currTemp;
	}

	public void setCurrTemp(float currTemp)
	{
		this.currTemp = currTemp;
	}

	public float getHighTemp()
	{
		return highTemp;
	}

	public void setHighTemp(float highTemp)
	{
		this.highTemp = highTemp;
	}

	public float getLowTemp()
	{
		return lowTemp;
	}

	public void setLowTemp(float lowTemp)
	{
		this.lowTemp = lowTemp;
	}

	public long getBuildTime()
	{
		return buildTime;
	}

	public void setBuildTime(long buildTime)
	{
		this.buildTime = buildTime;
	}
}
