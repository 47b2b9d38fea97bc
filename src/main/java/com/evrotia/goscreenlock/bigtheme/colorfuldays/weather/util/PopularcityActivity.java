/*
 * Lets the user pick a city from a fixed list of popular cities read from the hot_location string
 * array. onCreate builds the list with PopularCityAdapter, fills popularCities, creates a
 * CityProvider and wires the ad view. Tapping a row saves that City through WeatherPrefs, returns
 * RESULT_OK and finishes. While the activity is paused, a LocaleReceiver listens for locale
 * changes, and it is unregistered again on resume or destroy.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

import java.util.ArrayList;

/**
 * <br>
 * 类描述: 热点城市选择界面
 */
public class PopularcityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView backButton;
	private ListView cityListView;
	private BroadcastReceiver receiver;
	private PopularCityAdapter popularAdapter;
	private CityProvider cityQueryHandler;
	/**
	 * Raw list of the parsed City objects; onItemClick reads rows from it by position.
	 */
	ArrayList popularCities;
	boolean loaded = false;
	LayoutInflater inflater;
	View adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		setContentView(R.layout.weather_popular_city_layout);
		backButton = (ImageView) findViewById(R.id.add_city_title_back);
		backButton.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.add_city_popular_list);
		popularAdapter = new PopularCityAdapter(this);
		cityListView.setAdapter(popularAdapter);
		cityListView.setOnItemClickListener(this);
		popularCities = new ArrayList<City>();
		loadPopularCities();
		cityQueryHandler = new CityProvider(this,
				getContentResolver());

		adView = findViewById(R.id.weather_guanggao_popular);
		adView.setOnClickListener(new AdClickListener(this));
	}

	private void loadPopularCities() {
		// Parsing runs only while the list is empty, so a repeated call adds no duplicates.
		if (popularCities.size() == 0) {
			String[] cityArray = getResources().getStringArray(
					R.array.hot_location);
			for (int i = 0; i < cityArray.length; i++) {
				City city = parseCity(cityArray[i]);
				// Entries that do not split into exactly six fields are skipped.
				if (city != null) {
					popularCities.add(city);
				}
			}
		}
	}

	// 格式: 城市名#州#国家#国家代码#城市ID#时区
	private City parseCity(String cityDesc) {
		// For example, Paris#Ile-de-France#France#FR#id#zone gives the display string "Paris,
		// Ile-de-France, (France)"; the country code is read but not passed to City.
		String[] values = cityDesc.split("#");
		City city = null;
		if (values.length != 6) {
			return null;
		} else {
			String name = values[0];
			String state = values[1];
			String country = values[2];
			String countrycode = values[3];
			String cityId = values[4];
			String timeZone = values[5];
			String displayStr = new StringBuilder(name).append(", ")
					.append(state).append(", (").append(country).append(")")
					.toString();
			city = new City(cityId, name, state, country, timeZone, displayStr);
		}
		return city;
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finish();
		}
	}

	private void selectCity(City city) {
		WeatherPrefs.saveCity(this, city);
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
                            final long id) {
		// Positions outside the list are ignored.
		if (popularCities != null && position >= 0
				&& position < popularCities.size()) {
			City city = (City) popularCities.get(position);
			selectCity(city);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver registered in onPause is removed here, so it is active only while the
		// activity is paused.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// The ad view is hidden when a specific weather widget package is installed, and nothing
		// in this class shows it again.
		if (adView != null
				&& AppUtil.isPackageInstalled(this,
						"com.sytadex.go.launcherex.gowidget.weatherwidget")) {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		receiver = new LocaleReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver when the activity is destroyed after a pause without resuming.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

}
