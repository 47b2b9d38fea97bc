/*
 * Holds the status that HttpRequest.send records; it stays 0 until a status is set.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http;

/**
 * <br>类描述: 请求结果状态. 0 无结果, 1 成功, 3 网络异常, 6 超时, 8 服务器错误
 */
public class QueryResult
{
	private int status;

	public QueryResult()
	{
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
