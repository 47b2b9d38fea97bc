/*
 * Immutable city record whose fields are set once in the constructor and read through getters. The
 * display text is built by whoever creates the city: "name, hot city" in CitySearcher, "name,
 * state, (country)" in CityTask.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model;

/**
 * <br>类描述: 城市
 */
public class City
{
	private String id;
	private String name;
	private String state;
	private String country;
	private String timeZone;
	private String display;

	public City(String id, String name, String state, String country, String timeZone, String display)
	{
		this.id = id;
		this.name = name;
		this.state = state;
		this.country = country;
		this.timeZone = timeZone;
		this.display = display;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getState()
	{
		return state;
	}

	public String getCountry()
	{
		return country;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public String getDisplay()
	{
		return display;
	}
}
