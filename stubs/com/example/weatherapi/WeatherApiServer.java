package com.example.weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the weather and city web service (the code's placeholder host weather-api.example),
 * which is not available. Plain Java on loopback; answers from weather-data.txt beside it.
 * Replies are text lines with |-separated fields; an empty reply means no result, 404 an unknown id.
 *
 * /weather/guide/continent, /country?continentid=, /state?countryid= : id|name
 * /weather/guide/cities?stateid=            : the initials of the state's cities, one a line
 * /weather/guide/cities?stateid=&alphabet=X : id|name|state|country|timezone
 * /weather/city/search?keyword=&page=       : city lines as above, PAGE_SIZE a page, then more|next page
 * /weather/city/locate?lat=&lng=            : the nearest city line
 * /weather/forecast?cityid= or ?lat=&lng=   : id|name|type|current|high|low (Fahrenheit)
 *
 * Start: java -cp target/classes com.example.weatherapi.WeatherApiServer [port] [data file]
 */
public class WeatherApiServer implements HttpHandler
{
	static final int PAGE_SIZE = 2;

	private final List<String[]> rows = new ArrayList<String[]>();
	private HttpServer server;

	public WeatherApiServer(File data) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), "UTF-8"));
		for (String line; (line = in.readLine()) != null;)
		{
			if (line.trim().length() > 0 && !line.startsWith("#"))
			{
				rows.add(line.trim().split("\\|"));
			}
		}
		in.close();
	}

	/** Listens on loopback; port 0 takes a free one. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		File data = new File(args.length > 1 ? args[1] : "stubs/com/example/weatherapi/weather-data.txt");
		int port = new WeatherApiServer(data).start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("weather stand-in on http://127.0.0.1:" + port);
	}

	public void handle(HttpExchange ex) throws IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		StringBuilder out = new StringBuilder();
		int code = answer(ex.getRequestURI().getPath(), q, out);
		byte[] body = out.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private int answer(String path, Map<String, String> q, StringBuilder out)
	{
		if (path.equals("/weather/guide/continent"))
		{
			children("continent", -1, null, out);
		}
		else if (path.equals("/weather/guide/country"))
		{
			children("country", 2, q.get("continentid"), out);
		}
		else if (path.equals("/weather/guide/state"))
		{
			children("state", 2, q.get("countryid"), out);
		}
		else if (path.equals("/weather/guide/cities"))
		{
			String letter = q.get("alphabet");
			TreeSet<String> initials = new TreeSet<String>();
			for (String[] r : rows)
			{
				if (r[0].equals("city") && r[2].equals(q.get("stateid")))
				{
					String initial = r[3].substring(0, 1).toUpperCase();
					if (letter == null)
					{
						initials.add(initial);
					}
					else if (initial.equalsIgnoreCase(letter))
					{
						cityLine(r, out);
					}
				}
			}
			for (String s : initials)
			{
				out.append(s).append('\n');
			}
		}
		else if (path.equals("/weather/city/search"))
		{
			String keyword = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase() : "";
			int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
			int found = 0;
			for (String[] r : rows)
			{
				if (keyword.length() > 0 && r[0].equals("city") && r[3].toLowerCase().contains(keyword))
				{
					if (found >= (page - 1) * PAGE_SIZE && found < page * PAGE_SIZE)
					{
						cityLine(r, out);
					}
					found++;
				}
			}
			if (found > page * PAGE_SIZE)
			{
				out.append("more|").append(page + 1).append('\n');
			}
		}
		else if (path.equals("/weather/city/locate") || path.equals("/weather/forecast"))
		{
			String[] city = q.containsKey("cityid") ? find("city", q.get("cityid")) : nearest(q);
			if (city == null)
			{
				return 404;
			}
			if (path.equals("/weather/city/locate"))
			{
				cityLine(city, out);
			}
			else
			{
				out.append(city[1]).append('|').append(city[3]);
				for (int i = 7; i <= 10; i++)
				{
					out.append('|').append(city[i]);
				}
				out.append('\n');
			}
		}
		else
		{
			return 404;
		}
		return 200;
	}

	/** id|name of the rows of a kind whose parent field (index parentField) is parent. */
	private void children(String kind, int parentField, String parent, StringBuilder out)
	{
		for (String[] r : rows)
		{
			if (r[0].equals(kind) && (parentField < 0 || r[parentField].equals(parent)))
			{
				out.append(r[1]).append('|').append(r[kind.equals("continent") ? 2 : 3]).append('\n');
			}
		}
	}

	private void cityLine(String[] city, StringBuilder out)
	{
		String[] state = find("state", city[2]);
		String[] country = find("country", state[2]);
		out.append(city[1]).append('|').append(city[3]).append('|').append(state[3]).append('|')
				.append(country[3]).append('|').append(city[6]).append('\n');
	}

	private String[] find(String kind, String id)
	{
		for (String[] r : rows)
		{
			if (r[0].equals(kind) && r[1].equals(id))
			{
				return r;
			}
		}
		return null;
	}

	private String[] nearest(Map<String, String> q)
	{
		if (!q.containsKey("lat") || !q.containsKey("lng"))
		{
			return null;
		}
		double lat = Double.parseDouble(q.get("lat"));
		double lng = Double.parseDouble(q.get("lng"));
		String[] best = null;
		double bestD = Double.MAX_VALUE;
		for (String[] r : rows)
		{
			if (r[0].equals("city"))
			{
				double d = Math.pow(Double.parseDouble(r[4]) - lat, 2) + Math.pow(Double.parseDouble(r[5]) - lng, 2);
				if (d < bestD)
				{
					bestD = d;
					best = r;
				}
			}
		}
		return best;
	}
}
