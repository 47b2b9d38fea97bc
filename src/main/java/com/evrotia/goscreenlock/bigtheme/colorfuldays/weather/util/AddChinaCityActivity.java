/*
 * Screen for choosing a city. A grid first shows hot cities from a string array; tapping one swaps
 * in its sub-cities from the go_city raw resource, and tapping a sub-city saves it. Typing runs a
 * local keyword search into the list, and tapping the list header starts an online CityTask whose
 * results, while searchMode is true, are read from mTaskResult and mOnlineResults. The
 * current-city button runs LocationFinder through up to three steps chained by advanceLocate. A
 * chosen city is saved through WeatherPrefs and the activity finishes.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CitySearcher;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityListCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityTask;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationFinder;

import java.util.ArrayList;
import java.util.List;

public class AddChinaCityActivity extends Activity
	implements TextWatcher, View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener
{

	/**
	 * Holds the latest search task; searchCity and fetchCityItems cancel the previous one before
	 * replacing it, and onDestroy cancels it.
	 */
	CityTask mCityTask;
	private EditText mSearchInput;
	/**
	 * Online rows behind mHeaderAdapter; its size decides which list row loads the next page in
	 * onItemClick.
	 */
	ArrayList mOnlineResults;
	private ImageButton mSearchDummy;
	private ImageView mSearchSubmit;
	/**
	 * The list the grid shows, mHotCities or mSubCities; grid taps and Back compare it with
	 * List.equals, which compares elements in order.
	 */
	List mCurrentCities;
	private LinearLayout mHeader;
	private ProgressBar mCurCityProgress;
	private ImageView mCurCityTarget;
	private GridView mPopularCityGrid;
	private TextView mPopularCityLabel;
	/**
	 * Local search results set by showSearchResults; list taps index into it with a one-row header
	 * offset.
	 */
	List mSearchResults;
	HeaderAdapter mHeaderAdapter;
	ResultHandler mHandler;
	LayoutInflater mInflater;
	boolean mLocating;
	LocationFinder mLocationFinder;
	private TextView mSearchTipLabel;
	private TextView mSearchTip1;
	private TextView mSearchTip2;
	private TextView mSearchTip3;
	private View mCurCityDefault;
	private List mHotCities;
	private List mCities;
	private List mSubCities;
	private ResultCityAdapter mResultAdapter;
	private PopularCityAdapter2 mPopularCityAdapter;
	private ListView mSearchResultList;
	private RelativeLayout mLabel;
	private TextView mKeywordLabel;
	private CityProvider mQueryTask;
	/**
	 * Current online result page; list taps read its top item and cities, and fetchCityItems
	 * passes it to the next-page task.
	 */
	CityResult mTaskResult;
	LocateHandler mLocateHandler;
	private BroadcastReceiver mLocaleChangeReceiver;
	/**
	 * Set in onDestroy so showAlert stops opening dialogs afterwards.
	 */
	private boolean mDestroyed;
	private RelativeLayout mSearchCityLabel;
	ProgressDialog progressDialog;
	View adView;
	CityListCallback taskListener;
	boolean unusedFlag;
	/**
	 * Only set to false in this class, in showSearchResults; when true, list taps and Back treat
	 * the list as online results.
	 */
	boolean searchMode;

	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		mCityTask = null;

		// Receives the results of every CityTask started by searchCity and fetchCityItems.
		taskListener = new ChinaCityListener(this);
		unusedFlag = false;
		searchMode = false;
		setContentView(R.layout.weather_act_add_china_city_layout);
		mInflater = getLayoutInflater();
		mCurCityDefault = findViewById(R.id.add_china_city_title_curcity);
		mCurCityDefault.setOnClickListener(this);
		mCurCityTarget = (ImageView) mCurCityDefault.findViewById(R.id.add_china_city_target);
		mCurCityProgress = (ProgressBar) mCurCityDefault
				.findViewById(R.id.add_china_city_curcity_progress);
		mSearchCityLabel = (RelativeLayout) findViewById(R.id.search_city_label);
		mLabel = (RelativeLayout) findViewById(R.id.popular_city_label);
		mSearchInput = (EditText) findViewById(R.id.add_china_city_search_input);
		mSearchInput.addTextChangedListener(this);
		mSearchInput.setOnKeyListener(this);
		mSearchSubmit = (ImageView) findViewById(R.id.add_china_city_search_submit);
		mSearchSubmit.setOnClickListener(this);
		mSearchDummy = (ImageButton) findViewById(R.id.add_china_city_search_dummy);
		mSearchResultList = (ListView) findViewById(R.id.add_china_city_list);
		mResultAdapter = new ResultCityAdapter(this);
		mSearchResultList.setOnItemClickListener(this);
		// Focus goes to the dummy button so the search field does not hold focus at start;
		// hideKeyboard does the same.
		mSearchDummy.requestFocus();
		mPopularCityGrid = (GridView) findViewById(R.id.add_china_city_grid);
		mPopularCityAdapter = new PopularCityAdapter2(this);
		mPopularCityGrid.setAdapter(mPopularCityAdapter);
		mPopularCityGrid.setOnItemClickListener(this);
		mPopularCityLabel = (TextView) findViewById(R.id.china_popular_city_label);
		mPopularCityLabel.setText(getResources().getString(R.string.addcity_popular_city_label));
		mHotCities = new ArrayList();
		mCities = new ArrayList();
		mSubCities = new ArrayList();
		// Runs after the grid adapter is set, so the hot cities are shown at once.
		loadHotCities();
		mHandler = new ResultHandler(this);
		mLocating = false;
		mLocationFinder = new LocationFinder(this, LanguageUtil.getLanguage(this));
		mLocateHandler = new LocateHandler(this);
		mQueryTask = new CityProvider(this, getContentResolver());
		mOnlineResults = new ArrayList();
		mHeaderAdapter = new HeaderAdapter(this);
		mHeader = (LinearLayout) mInflater.inflate(
				R.layout.weather_add_china_city_list_header, null);
		mHeader.setOnClickListener(this);
		mKeywordLabel = (TextView) mHeader.findViewById(R.id.add_china_city_keyword);
		// The header is added before the ListView gets its adapter, which older Android versions
		// require.
		mSearchResultList.addHeaderView(mHeader);
		mSearchResultList.setAdapter(mResultAdapter);
		mSearchTipLabel = (TextView) findViewById(R.id.add_china_city_search_tip_label);
		mSearchTip1 = (TextView) findViewById(R.id.add_china_city_search_tip_1);
		mSearchTip2 = (TextView) findViewById(R.id.add_china_city_search_tip_2);
		mSearchTip3 = (TextView) findViewById(R.id.add_china_city_search_tip_3);
		adView = findViewById(R.id.weather_guanggao_china);
		adView.setOnClickListener(new AdClickListener(this));
	}

	private void loadHotCities()
	{
		// Clearing first makes fillHotCities always rebuild the list from resources.
		mHotCities.clear();
		fillHotCities();
		showPopularCities(mHotCities);
	}

	private void showSearchResults(List list)
	{
		showSearchResults(list, null);
	}

	/**
	 * The second argument is not read; the label switches to the search-result text and searchMode
	 * is reset to false.
	 */
	private void showSearchResults(List list, String s)
	{
		mSearchResults = list;
		if (mPopularCityLabel != null)
		{
			mPopularCityLabel.setText(getResources().getString(
					R.string.addcity_search_result_label));
		}
		mSearchResultList.setAdapter(mResultAdapter);
		searchMode = false;
	}

	private void showPopularCities(List list)
	{
		showPopularCities(list, null);
	}

	/**
	 * Re-setting the same adapter makes the grid rebuild its views after mCurrentCities changes.
	 */
	private void showPopularCities(List list, String s)
	{
		mCurrentCities = list;
		if (mPopularCityLabel != null)
		{
			mPopularCityLabel.setText(getResources().getString(
					R.string.addcity_popular_city_label));
		}
		mPopularCityGrid.setAdapter(mPopularCityAdapter);
	}

	private void fillHotCities()
	{
		// Each hot_location entry keeps only the text before its first '#', so "Name#extra"
		// becomes a City named "Name" with every other field null.
		if (mHotCities.size() == 0)
		{
			String hotLocations[] = getResources().getStringArray(R.array.hot_location);
			int i = 0;
			while (i < hotLocations.length)
			{
				City city = new City(null, hotLocations[i].split("#")[0], null, null, null, null);
				mHotCities.add(city);
				i++;
			}
		}
	}

	private void hideKeyboard()
	{
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
		// Moves focus off the search field so it does not reopen the keyboard.
		mSearchDummy.requestFocus();
	}

	private void finishWithCity(CityChoice cityChoice)
	{
		// The choice's type is not read here; only its city is saved before finishing.
		WeatherPrefs.saveCity(this, cityChoice.city);
		finish();
	}

	public void onClick(View view)
	{
		if (view.equals(mCurCityDefault))
		{
			// The target icon is visible only while no locate is running, and disabling clicks
			// keeps a second tap from starting another one. hideLocatingProgress undoes all three
			// steps.
			if (mCurCityTarget.getVisibility() == View.VISIBLE)
			{
				mCurCityDefault.setClickable(false);
				mCurCityTarget.setVisibility(View.GONE);
				mCurCityProgress.setVisibility(View.VISIBLE);
				startLocate();
			}
		}
		else
		{
			// The submit icon works as a clear button: setText("") also fires onTextChanged with
			// empty text, and the rest restores the hot-city grid.
			if (view.equals(mSearchSubmit))
			{
				mSearchInput.setText("");
				hideKeyboard();
				mPopularCityGrid.setVisibility(View.VISIBLE);
				mSearchResultList.setVisibility(View.GONE);
				mSearchCityLabel.setVisibility(View.GONE);
				mLabel.setVisibility(View.VISIBLE);
				showPopularCities(mHotCities);
				return;
			}
			if (view.equals(mHeader))
			{
				// The task starts before the dialog appears; the dialog is built with no dismiss
				// listener and then given a DismissListener.
				searchCity(mSearchInput.getText().toString());
				hideKeyboard();
				progressDialog = createProgressDialog(
						this,
						getResources().getString(
								R.string.addcity_search_dialog_title),
						getResources().getString(
								R.string.addcity_serach_dialog_content), null);
				progressDialog
						.setOnDismissListener(new DismissListener(this));
				progressDialog.show();
				// On a repeated online search the online list is emptied and redrawn in place;
				// the first one swaps the list to the header adapter.
				if (searchMode)
				{
					mOnlineResults.clear();
					mHeaderAdapter.notifyDataSetChanged();
				}
				else
				{
					mSearchResultList.setAdapter(mHeaderAdapter);
				}
				setSearchTipsVisible(false);
				return;
			}
		}
	}

	public void afterTextChanged(Editable editable)
	{
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		// Empty text returns to the hot-city grid, with an empty local result list and the search tips.
		if (text.toString().length() == 0)
		{
			mCities.clear();
			mSearchResultList.setVisibility(View.GONE);
			mPopularCityGrid.setVisibility(View.VISIBLE);
			mSearchCityLabel.setVisibility(View.GONE);
			mLabel.setVisibility(View.VISIBLE);
			showSearchResults(mCities);
			setSearchTipsVisible(true);
			if (mPopularCityLabel != null)
			{
				mPopularCityLabel.setText(getResources().getString(
						R.string.addcity_popular_city_label));
			}
		}
		else
		{
			// Each keystroke reruns the local search, refilling mCities in place, and shows the
			// typed text in the header that starts the online search.
			mSearchCityLabel.setVisibility(View.VISIBLE);
			mLabel.setVisibility(View.GONE);
			if (mPopularCityGrid.getVisibility() == View.VISIBLE)
			{
				mPopularCityGrid.setVisibility(View.GONE);
			}
			if (mSearchResultList.getVisibility() == View.GONE)
			{
				mSearchResultList.setVisibility(View.VISIBLE);
			}
			CitySearcher.searchByKeyword(this, text.toString(),
					R.raw.go_city, mCities);
			showSearchResults(mCities);
			setSearchTipsVisible(false);
			mKeywordLabel.setText(text);
		}
	}

	/**
	 * Enter on key-down only hides the keyboard and is consumed without starting a search; other
	 * keys get default handling.
	 */
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		if (view == mSearchInput && keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							mSearchInput.getWindowToken(), 0);
			consumed = true;
		}
		return consumed;
	}

	/**
	 * Back steps out one level: local results go back to hot cities, online results go back to
	 * local results for the current text, and sub-cities go back to hot cities; anything else gets
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mSearchResultList.getVisibility() == View.VISIBLE)
			{
				setSearchTipsVisible(false);
				if (!searchMode)
				{
					mCities.clear();
					mSearchResultList.setVisibility(View.GONE);
					mPopularCityGrid.setVisibility(View.VISIBLE);
					mSearchCityLabel.setVisibility(View.GONE);
					mLabel.setVisibility(View.VISIBLE);
					showPopularCities(mHotCities);
					// Clearing the text also fires onTextChanged with empty input, which repeats
					// part of this reset.
					mSearchInput.setText("");
					return true;
				}
				CitySearcher.searchByKeyword(this, mSearchInput
						.getText().toString(), R.raw.go_city, mCities);
				showSearchResults(mCities);
				return true;
			}
			if (mPopularCityGrid.getVisibility() == View.VISIBLE)
			{
				if (mCurrentCities.equals(mSubCities))
				{
					showPopularCities(mHotCities);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (parent instanceof GridView)
		{
			if (mCurrentCities != null && position >= 0 && position < mCurrentCities.size())
			{
				City city = (City) mCurrentCities.get(position);
				// A hot-city tap loads that city's sub-cities into mSubCities and shows them; a
				// sub-city tap saves it with type 1.
				if (mCurrentCities.equals(mHotCities))
				{
					CitySearcher.loadSubCities(this, city.getName(), R.raw.go_city, mSubCities);
					showPopularCities(mSubCities);
					return;
				}
				if (mCurrentCities.equals(mSubCities))
				{
					CityChoice cityChoice = new CityChoice();
					cityChoice.city = city;
					cityChoice.type = 1;
					finishWithCity(cityChoice);
					return;
				}
			}
		}
		else if (parent instanceof ListView)
		{
			// position 0 of the list is the header view
			if (!searchMode)
			{
				// Positions shift by one for the header: position 3 picks mSearchResults.get(2),
				// and position 0 (the header) is ignored here.
				if (mSearchResults != null && position > 0
						&& position <= mSearchResults.size())
				{
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									mSearchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					City city = (City) mSearchResults.get(position - 1);
					CityChoice cityChoice = new CityChoice();
					cityChoice.city = city;
					cityChoice.type = 1;
					finishWithCity(cityChoice);
					return;
				}
			}
			else if (mTaskResult != null)
			{
				// With a top item and 5 online rows, position 1 is the top item, 2..6 pick cities
				// 0..4, and 7 loads the next page.
				int j = position - 1;
				if (position != 0)
				{
					if (mTaskResult.getTopItem() != null)
					{
						if (j == 0)
						{
							// The top item is passed to mHandler as a what=2 message instead of
							// being saved here.
							Message message = new Message();
							message.what = 2;
							message.obj = mTaskResult.getTopItem();
							mHandler.sendMessage(message);
							return;
						}
						j--;
					}
					// the item after the last result loads more
					if (j == mOnlineResults.size())
					{
						// The task is built from mTaskResult; the dialog is re-shown only if an
						// earlier online search created it.
						fetchCityItems(mTaskResult.getNextPage());
						if (progressDialog != null)
						{
							progressDialog.setTitle(getResources().getString(
									R.string.addcity_search_dialog_title));
							progressDialog.setMessage(getResources().getString(
									R.string.addcity_serach_dialog_content));
							progressDialog.show();
							return;
						}
					}
					else
					{
						// Online picks are saved with type 2; j has already been shifted past the
						// header and any top item.
						CityChoice cityChoice = new CityChoice();
						cityChoice.city = (City) mTaskResult
								.getCities().get(j);
						cityChoice.type = 2;
						finishWithCity(cityChoice);
					}
				}
			}
		}
	}

	void showAlert(String title, String message)
	{
		// Skipped once onDestroy has run.
		if (!this.mDestroyed)
		{
			new AlertDialogBuilder(this).setTitle(title).setMessage(message)
					.setPositiveButton(R.string.button_ok, null)
					.show();
		}
	}

	protected void onDestroy()
	{
		this.mDestroyed = true;
		// Stops locating, cancels any search task and removes the locale receiver that onPause
		// registered.
		if (this.mLocationFinder != null)
		{
			this.mLocationFinder.stop();
		}
		if (this.mCityTask != null)
		{
			this.mCityTask.cancel();
		}
		if (this.mLocaleChangeReceiver != null)
		{
			unregisterReceiver(this.mLocaleChangeReceiver);
		}
		super.onDestroy();
	}

	protected void onResume()
	{
		super.onResume();
		// The locale receiver only lives while paused: onPause registers a new one each time and
		// onResume unregisters it.
		if (mLocaleChangeReceiver != null)
		{
			unregisterReceiver(mLocaleChangeReceiver);
		}
		// The ad view is hidden while the named package is installed.
		if ((adView != null) && (AppUtil.isPackageInstalled(this, "com.sytadex.go.launcherex.gowidget.weatherwidget")))
		{
			adView.setVisibility(View.GONE);
		}
	}

	protected void onPause()
	{
		super.onPause();
		IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		this.mLocaleChangeReceiver = new LocaleReceiver(this);
		registerReceiver(this.mLocaleChangeReceiver, filter);
	}

	private void searchCity(String query)
	{
		// Only the newest task should report, so the previous one is cancelled; type 1 carries the
		// query and current language.
		if (this.mCityTask != null)
		{
			this.mCityTask.cancel();
		}
		this.mCityTask = new CityTask(this, 1, this.taskListener, query,
				LanguageUtil.getLanguage(this));
		this.mCityTask.execute();
	}

	private void fetchCityItems(String nextPage)
	{
		if (this.mCityTask != null)
		{
			this.mCityTask.cancel();
		}
		// Type 2 requests the next page of the current mTaskResult.
		this.mCityTask = new CityTask(this, 2, this.taskListener, this.mTaskResult);
		this.mCityTask.execute();
	}

	final void hideLocatingProgress()
	{
		// Undoes the three steps onClick takes before a locate, making the current-city button
		// usable again.
		this.mCurCityProgress.setVisibility(View.GONE);
		this.mCurCityTarget.setVisibility(View.VISIBLE);
		this.mCurCityDefault.setClickable(true);
	}

	public void startLocate()
	{
		this.mLocating = true;
		// The first attempt uses provider 0, step 1 and a 15 second timeout.
		requestLocation(0, 1, 15);
	}

	private void requestLocation(int provider, int step, int timeout)
	{
		// The callback is built with the same provider and step as the request.
		this.mLocationFinder.find(provider, step, timeout, new LocateCallback(this,
				provider, step));
	}

	// moves on to the next location mode after a failed attempt
	final void advanceLocate(int provider, int step, int errorCode)
	{
		// Step 1 moves to step 2 with timeout 15, step 2 to step 3 with timeout 50, and step 3
		// sends message 5 to mLocateHandler; other steps do nothing. The provider is kept for
		// error 6 or 7 at step 1 and 1 or 2 at step 2; otherwise the step number becomes the
		// provider, so step 1 failing with code 3 calls requestLocation(1, 2, 15).
		switch (step)
		{
			default:
				return;
			case 1:
				if ((errorCode == 6) || (errorCode == 7))
				{
					requestLocation(provider, 2, 15);
				}
				else
				{
					requestLocation(step, 2, 15);
				}
				break;
			case 2:
				if ((errorCode == 2) || (errorCode == 1))
				{
					requestLocation(provider, 3, 50);
				}
				else
				{
					requestLocation(step, 3, 50);
				}
				break;
			case 3:
				this.mLocateHandler.sendEmptyMessage(5);
				break;
		}
	}

	public ProgressDialog createProgressDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener dismissListener)
	{
		// Built but not shown; the caller calls show().
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOnDismissListener(dismissListener);
		return dialog;
	}

	private void setSearchTipsVisible(boolean visible)
	{
		// The label and all three tips always change together.
		if (visible)
		{
			this.mSearchTipLabel.setVisibility(View.VISIBLE);
			this.mSearchTip1.setVisibility(View.VISIBLE);
			this.mSearchTip2.setVisibility(View.VISIBLE);
			this.mSearchTip3.setVisibility(View.VISIBLE);
		}
		else
		{
			// Invisible, so the tips are hidden but keep their layout space.
			this.mSearchTipLabel.setVisibility(View.INVISIBLE);
			this.mSearchTip1.setVisibility(View.INVISIBLE);
			this.mSearchTip2.setVisibility(View.INVISIBLE);
			this.mSearchTip3.setVisibility(View.INVISIBLE);
		}
	}
}
