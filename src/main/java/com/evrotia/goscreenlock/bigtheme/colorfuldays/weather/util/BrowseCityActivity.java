/*
 * Lets the user pick a city by walking a region tree, with guideLevel counting the depth. Each tap
 * on a row loads that row's children with a CityGuideTask behind a cancellable progress dialog. At
 * the city level a letter grid comes first, and a letter loads the cities under the saved stateId
 * that start with it. Tapping a city starts a content query through CityQueryHandler, which
 * reports a city already added or saves it. handleResponse runs on the task's thread and replaces
 * cityStore whole, which is why that field is volatile.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityTask;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述: 按地区浏览城市: 大洲 → 国家 → 地区 → 首字母 → 城市, 选中的城市保存
 */
public class BrowseCityActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Matches the letter grid by index: position 0 is A.
	 */
	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	LayoutInflater inflater;
	List cityNames = new ArrayList();
	/**
	 * In this class the store is only ever replaced, by handleResponse on the worker thread, and
	 * read on the main thread; volatile makes the new store visible there.
	 */
	volatile CityStore cityStore = new CityStore();
	/** 1 continent, 2 country, 3 state, 4 city */
	int guideLevel = 1;
	/**
	 * Set when the user cancels the progress dialog; load resets it for each new request.
	 */
	boolean cancelled;
	/**
	 * Set when a city query starts, so further taps on cities are ignored while it is pending.
	 */
	boolean adding;
	ProgressDialog progressDialog;
	BaseAdapter cityAdapter;
	ListView listView;
	GridView letterGrid;
	LetterGridAdapter letterAdapter;
	CityQueryHandler cityQueryHandler;
	/**
	 * Id of the row tapped when the depth reached the city level; it is reused for every letter
	 * chosen afterwards.
	 */
	int stateId;
	String letter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		setContentView(R.layout.weather_browse_city_layout);
		listView = (ListView) findViewById(R.id.browse_city_list);
		cityAdapter = new CityListAdapter(this);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(this);
		letterGrid = (GridView) findViewById(R.id.browse_city_letters);
		letterAdapter = new LetterGridAdapter(this);
		letterGrid.setAdapter(letterAdapter);
		letterGrid.setOnItemClickListener(this);
		cityQueryHandler = new CityQueryHandler(this, getContentResolver());
		// Parent id 0 with no letter loads the top level, where guideLevel starts at 1.
		load(0, null);
	}

	private void load(int parentId, String alphabet)
	{
		cancelled = false;
		// Cancelling the dialog only sets the flag; in this class the task is not stopped.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.addcity_serach_dialog_content), true, true,
				new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						cancelled = true;
					}
				});
		if (alphabet == null)
		{
			new CityGuideTask(this).execute(parentId);
		}
		else
		{
			new CityGuideTask(this).execute(parentId, alphabet);
		}
	}

	/** Runs on the task's thread: sends the request and keeps the reply's rows. */
	void handleResponse(HttpRequest request, QueryResult result)
	{
		String body = request.send(result);
		CityStore store = new CityStore();
		String[] lines = body == null ? new String[0] : body.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			// 首字母 | id|name | id|name|state|country|timezone
			String[] f = lines[i].trim().split("\\|");
			// A five-field line is a city shown by its name, an id|name line shows its name, and a
			// single-field letter line such as "B" shows itself and also stores "B" as its id.
			store.names.add(f.length == 5 ? f[1] : f[f.length - 1]);
			store.ids.add(f[0]);
			if (f.length == 5)
			{
				store.cities.add(CityTask.parseCity(f));
			}
		}
		// The store is assigned only after every line is parsed, so the main thread never sees it
		// half filled.
		cityStore = store;
	}

	/** Fills cityNames from the reply; at the city level with no letter chosen, shows the letters. */
	void showLetterGrid()
	{
		cityNames.addAll(cityStore.getCityNames());
		// At level 4 before any letter is picked the grid shows and the list hides; once a letter
		// is set, the city list shows instead.
		boolean letters = guideLevel == 4 && letter == null;
		letterGrid.setVisibility(letters ? View.VISIBLE : View.GONE);
		listView.setVisibility(letters ? View.GONE : View.VISIBLE);
		letterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == letterGrid)
		{
			// Cells the adapter reports as disabled are ignored.
			if (letterAdapter.isEnabled(position))
			{
				letter = LETTERS[position];
				load(stateId, letter);
			}
		}
		else if (guideLevel < 4)
		{
			// Below the city level the row's id becomes the parent of the next load: a tap on a
			// country at level 2 moves to level 3 and loads its states, and the id of a row tapped
			// at level 3 is kept as stateId.
			int parentId = Integer.parseInt(cityStore.ids.get(position));
			guideLevel++;
			if (guideLevel == 4)
			{
				stateId = parentId;
			}
			load(parentId, null);
		}
		else if (!adding)
		{
			// 已添加的城市由 CityQueryHandler 提示, 否则保存
			City city = (City) cityStore.cities.get(position);
			adding = true;
			// Looks up saved rows whose city_id equals the chosen city's id, passing the City
			// along so the handler knows which city the result is for.
			cityQueryHandler.startQuery(1, city, DatabaseContentProvider.queryUri, null, "city_id=?",
					new String[] { city.getId() }, null);
		}
	}
}
