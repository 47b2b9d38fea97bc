/*
 * Lets the user choose a weather city in three ways: staged device location, a text search run as
 * a background city task, or the popular and browse lists opened as separate activities. A search
 * from the submit button or the keyboard shows a progress dialog, hides the tips and starts a task
 * whose results come back through the search callback. The showingResults flag decides whether a
 * list tap is read as one of the two menu entries or as a search row, and the back key restores
 * the menu. Location runs as up to three chained steps, each finishing through a locate listener
 * that calls advanceStep. The destroyed flag and onDestroy keep dialogs, tasks and the locale
 * receiver from outliving the activity.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationFinder;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityListCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityTask;

import java.util.ArrayList;

/**
 * The activity for adding a city.
 */
public class AddCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {
	/** Progress dialog for showing search results. */
	ProgressDialog searchDialog;

	// Search input views
	private EditText searchInput;
	/**
	 * Clicking this starts the same search path as the keyboard action in onEditorAction.
	 */
	private ImageView searchSubmit;
	// Current City
	private View curCityTitle;
	/**
	 * The target icon and the progress bar swap visibility: target visible means idle, and onClick
	 * only starts locating in that state, so a second tap during a run does nothing.
	 */
	private ImageView curCityTarget;
	private ProgressBar curCityProgress;
	// Counts enter presses so that only every other one starts a search
	private int enterCount = 0;

	/**
	 * Set at the start of onDestroy and checked before any dialog is shown, so no dialog opens on
	 * a finished activity.
	 */
	boolean destroyed = false;
	boolean searchCanceled = false;

	/**
	 * Kept so onClick can inflate the search tip layout without fetching the inflater again.
	 */
	LayoutInflater layoutInflater;

	/** Adapter for the city list */
	CityListAdapter2 adapter;
	/** List View for cities */
	ListView cityList;
	/** Handles the message for a chosen city. */
	ResultHandler2 resultHandler = new ResultHandler2(this);
	/** Currently running search task. null if no task is running. */
	CityTask searchTask = null;
	/**
	 * Holds the two menu labels while no results are shown; onItemClick compares a position with
	 * its size to find the row after the last city.
	 */
	ArrayList menuItems;
	LocationFinder locationFinder;
	StepHandler stepHandler;
	/**
	 * Set true when a location run begins and false in onCreate.
	 */
	boolean locating;

	/**
	 * Chooses how onItemClick reads a position: false means menu entries, true means search rows.
	 */
	boolean showingResults;
	/**
	 * Last search result, used for the top item, the city rows and reloads; back clears it.
	 */
	CityResult searchResult;

	private ImageView dividerLine;

	private TextView emptyLabel;

	private TextView searchTipLabel;
	private TextView searchTip1;
	private TextView searchTip2;
	private TextView searchTip3;
	private TextView searchTips;

	/**
	 * A single callback instance receives results from both search modes.
	 */
	private CityListCallback searchCallback = new SearchListener(this);
	private PopupWindow popupWindow;

	private CityProvider cityProvider;
	View adView;

	/**
	 * Registered in onPause, unregistered in onResume and onDestroy.
	 */
	private BroadcastReceiver localeReceiver;

	/**
	 * Creates and runs a search task using a query.
	 *
	 * @param query
	 *            The string search for
	 */
	private void startSearch(String query) {
		// Cancelling the running task first keeps at most one search active, so only the newest
		// query reports back.
		if (searchTask != null) {
			searchTask.cancel();
		}

		// Mode 1 runs a fresh search from the query text in the current language.
		searchTask = new CityTask(this, 1, searchCallback, query,
				LanguageUtil.getLanguage(this));
		searchTask.execute();
	}

	/**
	 * Reload the search results instead of refresh it.
	 *
	 * @param query
	 *            the string search for
	 */
	private void reloadResults(String query) {
		if (searchTask != null) {
			searchTask.cancel();
		}

		// Mode 2 hands the task the previous result object rather than the query string, so
		// loading continues from the existing result.
		searchTask = new CityTask(this, 2, searchCallback, searchResult);
		searchTask.execute();
	}

	/** Start a location request, beginning with the first step. */
	public void startLocating() {
		locating = true;
		// The first step uses provider 0 with a 15 second timeout.
		locate(0, 1, 15);
	}

	/**
	 * Runs one locate step.
	 *
	 * @param provider
	 *            The provider to use
	 * @param step
	 *            The current step
	 * @param timeout
	 *            The timeout of this step
	 */
	private void locate(int provider, int step, int timeout) {
		// The listener carries the provider and step, so advanceStep later knows where the chain
		// stands.
		locationFinder.find(provider, step, timeout, new LocateListener(this, provider, step));
	}

	/**
	 * Step to the next provider.
	 *
	 * @param provider
	 *            The current (available) provider
	 * @param step
	 *            The current step
	 * @param errorCode
	 *            The error code if the current step failed, zero otherwise
	 */
	final void advanceStep(int provider, int step, int errorCode) {
		// Each step starts the next one: step 1 goes to step 2 with 15 seconds, step 2 to step 3
		// with 50 seconds, and step 3 ends the chain.
		switch (step) {
		case 1:
			// Error code 6 or 7 keeps the current provider; any other code passes the step number,
			// 1, as the provider for step 2.
			if (errorCode != 6 && errorCode != 7) {
				locate(step, 2, 15);
			} else {
				locate(provider, 2, 15);
			}
			break;
		case 2:
			// Same rule for step 2: error code 1 or 2 keeps the provider, otherwise the value 2 is
			// passed as the provider.
			if (errorCode != 2 && errorCode != 1) {
				locate(step, 3, 50);
			} else {
				locate(provider, 3, 50);
			}
			break;
		case 3:
			// Message 5 tells the step handler that the last step is over; control then falls into
			// the empty default.
			stepHandler.sendEmptyMessage(5);
		default:
		}
	}

	/**
	 * Reverses what onClick does when locating starts, returning the title to its idle, clickable
	 * state.
	 */
	final void resetLocateButton() {
		curCityProgress.setVisibility(View.GONE);
		curCityTarget.setVisibility(View.VISIBLE);
		curCityTitle.setClickable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
		setContentView(R.layout.weather_act_add_city_layout);

		// curcity
		curCityTitle = findViewById(R.id.add_city_title_curcity);
		curCityTitle.setOnClickListener(this);
		curCityTarget = (ImageView) curCityTitle.findViewById(R.id.add_city_target);
		curCityProgress = (ProgressBar) curCityTitle.findViewById(R.id.add_city_curcity_progress);

		// search input
		searchInput = (EditText) findViewById(R.id.add_city_search_input);
		searchInput.setOnEditorActionListener(this);
		// search submit
		searchSubmit = (ImageView) findViewById(R.id.add_city_search_submit);
		searchSubmit.setOnClickListener(this);

		// 点击搜索前先显示引导文字
		emptyLabel = (TextView) findViewById(R.id.add_city_empty_label);
		dividerLine = (ImageView) findViewById(R.id.add_city_line_devide);
		searchTipLabel = (TextView) findViewById(R.id.add_city_search_tip_label);
		searchTip1 = (TextView) findViewById(R.id.add_city_search_tip_1);
		searchTip2 = (TextView) findViewById(R.id.add_city_search_tip_2);
		searchTip3 = (TextView) findViewById(R.id.add_city_search_tip_3);
		searchTips = (TextView) findViewById(R.id.add_city_search_tips);
		searchTips.setOnClickListener(this);

		// menuItems
		searchResult = null;
		// Positions 0 and 1 of this menu map to the popular and browse screens in onItemClick.
		menuItems = new ArrayList();
		String[] items = new String[2];
		items[0] = getString(R.string.pop_location);
		items[1] = getString(R.string.browse_by_loction);
		for (int i = 0; i < items.length; i++) {
			menuItems.add(items[i]);
		}

		cityList = (ListView) findViewById(R.id.add_city_list);
		adapter = new CityListAdapter2(this);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(this);

		showingResults = false;
		// The finder is built with the current language so located cities use the same language as
		// searches.
		locationFinder = new LocationFinder(this, LanguageUtil.getLanguage(this));
		locating = false;
		stepHandler = new StepHandler(this);

		cityProvider = new CityProvider(this, getContentResolver());

		adView = findViewById(R.id.weather_guanggao);
		adView.setOnClickListener(new AdClickListener(this));
	}

	private void finishWithCity(City city) {
		// The chosen city is saved before finish, so it is stored when control returns to the
		// caller.
		WeatherPrefs.saveCity(this, city);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(curCityTitle)) {
			// Only the idle state starts locating; the title is made unclickable until
			// resetLocateButton runs.
			if (curCityTarget.getVisibility() == View.VISIBLE) {
				curCityTitle.setClickable(false);
				curCityTarget.setVisibility(View.GONE);
				curCityProgress.setVisibility(View.VISIBLE);
				startLocating();
			}
		} else if (view.equals(searchSubmit)) {
			String query = searchInput.getText().toString();
			// Show toast when search submit button click without inputting.
			if (query == null || query.length() == 0) {
				Toast.makeText(this, R.string.addcity_search_input_default, Toast.LENGTH_SHORT)
						.show();
			} else {
				startSearch(query);
				hideKeyboard();
				searchDialog = createProgressDialog(this, getResources().getString(
						R.string.addcity_search_dialog_title), getResources().getString(
						R.string.addcity_serach_dialog_content), null);
				// The dialog is created with a null dismiss listener and the real one is attached
				// here.
				searchDialog.setOnDismissListener(new DismissListener2(this));

				if (!destroyed) {
					searchDialog.show();
				}

				// Clear the previous results.
				if (showingResults) {
					// Emptying menuItems before notifying the adapter removes the old rows while
					// the new search runs.
					menuItems.clear();
					adapter.notifyDataSetChanged();
				}
				setSearchTipsVisible(false);
			}
		} else if (view.equals(searchTips)) {
			// Show search tip.
			View viewLayout = layoutInflater.inflate(R.layout.weather_add_city_tip_layout, null);
			AlertDialog tipDialog;
			tipDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(R.string.search_tip_title).setView(viewLayout)
					.setPositiveButton(R.string.button_ok, null).create();
			tipDialog.show();
		}

	}

	/** Addcitylist click process */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// In menu mode only positions 0 and 1 react.
		if (!showingResults) {
			if(position == 0)
			{
				openPopularCities();
			}else if(position == 1)
			{
				openBrowseCities();
			}
		} else if (searchResult != null) {
			// A top item takes row 0, so city rows shift down by one; with a top item and 5 menu
			// items, tapping row 6 becomes 5, which equals the size and triggers a reload.
			if (searchResult != null && searchResult.getTopItem() != null) {
				if (position == 0) {
					// The top item goes to the result handler as message 2 instead of being saved
					// here.
					Message msg = new Message();
					msg.what = 2;
					msg.obj = searchResult.getTopItem();
					resultHandler.sendMessage(msg);
					return;
				} else {
					position--;
				}
			}
			// The row just past the last city asks for more results; the existing dialog, if any,
			// is shown again with the search texts.
			if (position == menuItems.size()) {
				reloadResults(searchResult.getQuery());
				if (searchDialog != null) {
					searchDialog.setTitle(getResources().getString(
							R.string.addcity_search_dialog_title));
					searchDialog.setMessage(getResources().getString(
							R.string.addcity_serach_dialog_content));
					searchDialog.show();
				}
			}


			else {
				// After the shift above, the position indexes the result's city list directly.
				finishWithCity((City) searchResult.getCities().get(position));
			}
		}

	}

	/** Returns from the search results to the menu on back. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tips are hidden first and shown again only when results were on screen; otherwise
			// back falls through to the default behaviour.
			setSearchTipsVisible(false);
			if (showingResults) {
				searchResult = null;
				// Rebuilds the same two-entry menu that onCreate makes.
				menuItems = new ArrayList();
				String[] items = new String[2];
				items[0] = getString(R.string.pop_location);
				items[1] = getString(R.string.browse_by_loction);
				for (int i = 0; i < items.length; i++) {
					menuItems.add(items[i]);
				}

				showingResults = false;
				setSearchTipsVisible(true);
				adapter.notifyDataSetChanged();
				consumed = true;
			}
		}
		if (consumed)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hide keyboard when after click the city search button.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search field's window token identifies which window's keyboard to close.
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * Shows or hides the search tips.
	 *
	 * @param visible
	 *            true to show the tips
	 */
	private void setSearchTipsVisible(boolean visible) {
		if (visible) {
			emptyLabel.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			searchTipLabel.setVisibility(View.VISIBLE);
			searchTip1.setVisibility(View.VISIBLE);
			searchTip2.setVisibility(View.VISIBLE);
			searchTip3.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tip views' layout space, so the list does not move when tips
			// toggle.
			emptyLabel.setVisibility(View.INVISIBLE);
			dividerLine.setVisibility(View.INVISIBLE);
			searchTipLabel.setVisibility(View.INVISIBLE);
			searchTip1.setVisibility(View.INVISIBLE);
			searchTip2.setVisibility(View.INVISIBLE);
			searchTip3.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Set before cleanup so any late callback sees the activity as gone.
		destroyed = true;
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (locationFinder != null)
			locationFinder.stop();
		if (searchTask != null)
			searchTask.cancel();
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
			localeReceiver = null;
		}
		super.onDestroy();
	}

	public ProgressDialog createProgressDialog(Context context, String title, String message,
			DialogInterface.OnDismissListener dismissListener) {
		// The dismiss listener may be null; both search paths pass null and set it afterwards.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setOnDismissListener(dismissListener);
		return progressDialog;
	}

	private void openPopularCities() {
		Intent intent = new Intent();
		intent.setClass(this, PopularcityActivity.class);
		// Both list screens use request code 0, and onActivityResult treats them the same.
		this.startActivityForResult(intent, 0);
	}
	private void openBrowseCities() {
		Intent intent = new Intent();
		intent.setClass(this, BrowseCityActivity.class);
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data ends this activity, whatever the result code.
		if (data != null) {
			finish();

		}
	}

	/**
	 * @param title :alert title
	 * @param message :alert message
	 */
	final void showAlert(String title, String message) {
		if (!destroyed) {
			// Skipped after destroy, since showing a dialog on a finished activity would fail.
			new AlertDialogBuilder(this).setTitle(title).setMessage(message).setPositiveButton(
					R.string.button_ok, null).show();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		// Only DONE or UNSPECIFIED from the search field is handled, and it is consumed even when
		// no search starts.
		if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
				&& v.equals(searchInput)) {
			if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				// Only UNSPECIFIED actions count: the first raises the count to 1 (odd, search
				// runs), the second to 2 (even, skipped); DONE leaves the count and uses its
				// current parity.
				enterCount++;
				if (enterCount == Integer.MAX_VALUE) {
					// Resetting at the limit keeps the counter from overflowing.
					enterCount = 0;
				}
			}
			if (enterCount % 2 != 0) {
				String query = searchInput.getText().toString();
				// Show toast when search submit button click without inputting.
				if (query == null || query.length() == 0) {
					Toast.makeText(this, R.string.addcity_search_input_default, Toast.LENGTH_SHORT)
							.show();
				} else {
					searchDialog = createProgressDialog(this, getResources().getString(
							R.string.addcity_search_dialog_title), getResources().getString(
							R.string.addcity_serach_dialog_content), null);
					searchDialog.setOnDismissListener(new DismissListener2(this));
					if (!destroyed) {
						searchDialog.show();
					}
					// Unlike onClick, the dialog is shown before the task starts here.
					setSearchTipsVisible(false);
					hideKeyboard();
					startSearch(query);
				}
			}
			consumed = true;
		}

		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes the receiver registered while paused, once the activity is back in front.
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
		}
		// The ad view is hidden when a particular package is installed on the device.
		if (adView != null
				&& AppUtil.isPackageInstalled(this, "com.sytadex.go.launcherex.gowidget.weatherwidget"))
			adView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Locale changes are only watched while the activity is paused.
		IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		localeReceiver = new LocaleReceiver(this);
		registerReceiver(localeReceiver, localeFilter);
	}
}
