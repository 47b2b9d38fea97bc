/*
 * Gathers the cities found for one search keyword across pages: CityTask copies the earlier
 * result's cities into a new one, adds the next page, and stores the following page token here.
 * getCities hands out the live list, and callers add to it directly.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述: 城市搜索结果(一个关键字的已取得的各页城市)
 */
public class CityResult
{
	private String query;
	/** The page to ask for next; null when the server has no more. */
	private String nextPage;
	private List cities = new ArrayList();

	public CityResult(String query)
	{
		this.query = query;
	}

	public String getQuery()
	{
		return query;
	}

	public String getNextPage()
	{
		return nextPage;
	}

	public void setNextPage(String nextPage)
	{
		this.nextPage = nextPage;
	}

	public List getCities()
	{
		return cities;
	}

	/** 服务的回复不给出首项城市 */
	public City getTopItem()
	{
		return null;
	}
}
