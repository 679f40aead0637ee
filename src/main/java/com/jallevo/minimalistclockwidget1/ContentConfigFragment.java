/*
 * Lets the user choose, for one widget, the hour format, the time separator, whether a date shows,
 * the date format and an extra content item. Each choice is stored as an enum name under a
 * widget-prefixed key in the shared preferences file and pushed to the UpdateContentInterface
 * listener. The ConfigurationOption decides which rows are shown. onCreateView reads the stored
 * values and wires controls whose listeners write only real changes, updateVisibility runs on each
 * resume, and randomizeSettings moves the controls so the same listeners persist the result. When
 * a weather option is selected, a status line shows the last weather reading kept in preferences.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.ConfigurationOption;

import MelleTor.DateFormat;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TimeSeparator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ContentConfigFragment extends Fragment {

	/**
	 * Must be set with setListener before the view shows, since every handler that sees a changed
	 * value calls it without a null check.
	 */
	UpdateContentInterface listener;
	private ConfigurationOption config;

	SharedPreferences prefs;

	/**
	 * Current choices, held as enum constant names. The handlers compare against these so that
	 * selecting the same item again neither rewrites prefs nor notifies the listener.
	 */
	String hourFormat;
	String timeSeparator;
	boolean showDate;
	String dateFormat;
	String extraContent;

	int widgetId;

	private ViewGroup hourRow;
	private Spinner hourSpinner;

	private ViewGroup separatorRow;
	private Spinner separatorSpinner;

	private ViewGroup showDateRow;
	CheckBox showDateCheckBox;

	private ViewGroup dateRow;
	private Spinner dateSpinner;

	private ViewGroup extraRow;
	private Spinner extraSpinner;

	private Button randomizeButton;
	private TextView weatherText;
	private TextView emptyText;

	/**
	 * The arguments carry the config so onCreate can restore it, and setConfig keeps them up to
	 * date.
	 */
	public static ContentConfigFragment newInstance(int widgetId,
			ConfigurationOption config) {
		ContentConfigFragment frag = new ContentConfigFragment();
		Bundle args = new Bundle();
		args.putSerializable("configOpt", config);
		args.putInt("widgetId", widgetId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		widgetId = getArguments().getInt("widgetId");
		config = (ConfigurationOption) getArguments().getSerializable("configOpt");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.config_content_text,
				container, false);

		Resources res = getResources();

		prefs = getActivity()
				.getSharedPreferences("com.jallevo.minimalistclockwidget",
						Context.MODE_PRIVATE);

		// Each stored string must be a constant name that the matching enum's valueOf accepts,
		// since the setSelection calls below convert it back; the resource default covers a
		// missing key.
		hourFormat = prefs
				.getString(widgetId + "_hourformat", res
						.getString(R.string.default_hourformat));
		timeSeparator = prefs.getString(widgetId + "_timeseparator", res
				.getString(R.string.default_timeseparator));
		showDate = prefs.getBoolean(widgetId + "_showdate", res
				.getBoolean(R.bool.default_showdate));
		dateFormat = prefs.getString(widgetId + "_dateformat", res
				.getString(R.string.default_dateformat));	
		extraContent = prefs.getString(widgetId + "_extracontent", res
				.getString(R.string.default_extracontent));

		weatherText = (TextView) rootView.findViewById(R.id.text_weather);

		// Row for displaying the hour/time format spinner
		hourRow = (ViewGroup) rootView.findViewById(R.id.row_hour);
		hourSpinner = (Spinner) rootView.findViewById(R.id.spinner_hour);
		// Items are the enum labels; the listener maps a chosen label back with fromLabel and
		// stores that constant's toString.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item_content_spinner, HourFormat.getLabels());
		adapter.setDropDownViewResource(R.layout.list_item_content_spinner_dropdown);
		hourSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// When the spinner reports the item that is already stored, as after the
				// setSelection below, nothing is written or sent.
				if (!HourFormat.fromLabel(adapter.getItem(pos))
						.toString().equals(hourFormat)) {
					hourFormat = HourFormat.fromLabel(
							adapter.getItem(pos)).toString();
					prefs.edit()
							.putString(widgetId + "_hourformat", hourFormat)
							.commit();

					listener.setHourFormat(HourFormat.valueOf(hourFormat));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// The adapter is attached before setSelection so the spinner has items to select.
		hourSpinner.setAdapter(adapter);
		hourSpinner.setSelection(adapter.getPosition((HourFormat
				.valueOf(hourFormat)).label));

		//Row for displaying the separator span;
		separatorRow = (ViewGroup) rootView.findViewById(R.id.row_separator);
		separatorSpinner = (Spinner) rootView
				.findViewById(R.id.spinner_separator);
		final ArrayAdapter<String> separatorAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item_content_spinner, TimeSeparator.getLabels());
		separatorAdapter.setDropDownViewResource(R.layout.list_item_content_spinner_dropdown);
		separatorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				if (!TimeSeparator.fromLabel(separatorAdapter.getItem(pos))
						.toString().equals(timeSeparator)) {
					timeSeparator = TimeSeparator.fromLabel(
							separatorAdapter.getItem(pos)).toString();
					prefs.edit()
							.putString(widgetId + "_timeseparator",
									timeSeparator).commit();
					listener.setTimeSeparator(TimeSeparator
							.valueOf(timeSeparator));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		separatorSpinner.setAdapter(separatorAdapter);
		separatorSpinner.setSelection(separatorAdapter.getPosition((TimeSeparator
				.valueOf(timeSeparator)).label));

		//Row for showing the showDate checkbox 
		showDateRow = (ViewGroup) rootView.findViewById(R.id.row_showdate);
		showDateCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_showdate);
		showDateCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only a real change is persisted and sent to the listener.
						if (showDate != isChecked) {
							ContentConfigFragment.this.showDate = isChecked;
							prefs.edit()
									.putBoolean(widgetId + "_showdate",
											showDate).commit();
							listener.setShowDate(showDate);
						}
					}
				});
		showDateCheckBox.setChecked(showDate);
		// Tapping anywhere on the row toggles the box, which in turn runs the change listener
		// above.
		showDateRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showDateCheckBox.setChecked(!showDateCheckBox.isChecked());
			}
		});

		//Row for displaying the custom date selection
		dateRow = (ViewGroup) rootView.findViewById(R.id.row_date);
		dateSpinner = (Spinner) rootView.findViewById(R.id.spinner_date);
		// This spinner lists DateFormat examples rather than labels, and fromExample maps the
		// chosen one back.
		final ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item_content_spinner, DateFormat.getExamples());
		dateAdapter.setDropDownViewResource(R.layout.list_item_content_spinner_dropdown);
		dateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {

				if (!DateFormat
						.fromExample(dateAdapter.getItem(pos)).toString()
						.equals(dateFormat)) {
					dateFormat = DateFormat.fromExample(
							dateAdapter.getItem(pos)).toString();
					prefs.edit()
							.putString(widgetId + "_dateformat", dateFormat)
							.commit();
					// The listener gets the example string of the new format, not the constant.
					listener.setCustomText((DateFormat
							.valueOf(dateFormat)).example);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		dateSpinner.setAdapter(dateAdapter);
		dateSpinner.setSelection(dateAdapter.getPosition((DateFormat
				.valueOf(dateFormat)).example));

		//Row for displaying the extra content selection
		extraRow = (ViewGroup) rootView.findViewById(R.id.row_extra);
		extraSpinner = (Spinner) rootView.findViewById(R.id.spinner_extra);
		final ArrayAdapter<String> extraAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item_content_spinner, ExtraContent.getLabels());
		extraAdapter.setDropDownViewResource(R.layout.list_item_content_spinner_dropdown);
		extraSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				if (!ExtraContent
						.fromLabel(extraAdapter.getItem(pos)).toString()
						.equals(extraContent)) {
					extraContent = ExtraContent.fromLabel(
							extraAdapter.getItem(pos)).toString();
					prefs.edit()
							.putString(widgetId + "_extracontent",
									extraContent).commit();
					listener.setExtraContent((ExtraContent
							.valueOf(extraContent)));
				}
				// Runs on every selection, changed or not, so the first selection after setup also
				// shows or hides the weather line.
				updateWeatherText((ExtraContent.valueOf(extraContent) == ExtraContent.WEATHER_C)
						|| (ExtraContent.valueOf(extraContent) == ExtraContent.WEATHER_F));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		extraSpinner.setAdapter(extraAdapter);
		extraSpinner.setSelection(extraAdapter.getPosition((ExtraContent
				.valueOf(extraContent)).label));

		randomizeButton = (Button) rootView.findViewById(R.id.button_randomize);
		randomizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				randomizeSettings();
			}
		});
		
		emptyText = (TextView) rootView.findViewById(R.id.text_empty);
		
		return rootView;
	}

	@Override
	public void onResume() {

		// updateVisibility also refreshes the weather line, so a reading stored while paused
		// appears on return.
		updateVisibility();

		super.onResume();
	}

	/**
	 * Converts integer Fahrenheit to Celsius, truncated toward zero by the int cast: 50 gives 10,
	 * and 0 gives -17 because -17.8 truncates to -17.
	 */
	private static int fahrenheitToCelsius(int temp) {
		return (int) ((temp - 32) * 5d / 9);
	}

	/**
	 * Formats a millisecond offset as "GMT +HH:MM". The sign is split off first so hours and
	 * minutes are computed on the magnitude; e.g. -19800000 ms gives "GMT -05:30".
	 */
	public static String formatGmtOffset(long offset) {
		String sign = "+";
		if (offset < 0) {
			sign = "-";
			offset = Math.abs(offset);
		}
		long hours = TimeUnit.MILLISECONDS.toHours(offset);
		// Subtracting the whole hours leaves only the remainder, so minutes stay below 60.
		offset = offset - TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(offset);
		return "GMT " + sign + String.format("%02d:%02d", hours, minutes);
	}

	private void updateWeatherText(boolean makeVisible) {
		if (makeVisible) {
			// These keys carry no widget prefix, so every widget shares one weather reading. The
			// temperature is stored in Fahrenheit and converted for the Celsius option.
			String weatherName = prefs.getString("weather_name", "");
			int avgTempF = prefs.getInt("avg_temp", 0);
			long lastUpdateMillis = prefs.getLong("last_weather_update", 0);
			Time lastUpdateTime = new Time();
			lastUpdateTime.set(lastUpdateMillis);
			String timestamp = lastUpdateTime.format("%H:%M, %Y-%m-%d");

			String text;
			// A reading is shown only if an update time was stored and a place name exists;
			// otherwise the text depends on whether the network location provider is on.
			if (lastUpdateMillis > 0 && !weatherName.isEmpty()) {
				// contains matches the stored constant name, so WEATHER_C selects Celsius and
				// WEATHER_F selects Fahrenheit.
				if (extraContent.contains("WEATHER_C"))
					text = weatherName
							+ ", "
							+ fahrenheitToCelsius(avgTempF)
							+ "\u00B0 C (Last Updated: "
							+ timestamp
							+ ")";
				else if (extraContent.contains("WEATHER_F"))
					text = weatherName + ", " + avgTempF
							+ "\u00B0 F (Last Updated: " + timestamp + ")";
				else
					text = "Not Available";
			} else {
				// getSystemService may need getActivity() attached to an activity; this runs from
				// onItemSelected and from onResume().
				LocationManager lm = (LocationManager) getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				boolean network_enabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (!network_enabled)
					text = "Sorry, can't acquire current location.";
				else
					text = "Not Available";
			}
			weatherText.setText(text);
			weatherText.setVisibility(View.VISIBLE);
		} else {
			weatherText.setVisibility(View.GONE);
		}
	}

	/**
	 * Update the visibility of the UI elements
	 */
	void updateVisibility() {
		//Hour row
		if (config.hourFormatEnabled)
			hourRow.setVisibility(View.VISIBLE);
		else
			hourRow.setVisibility(View.GONE);
		//Separator row
		if (config.timeSeparatorEnabled)
			separatorRow.setVisibility(View.VISIBLE);
		else
			separatorRow.setVisibility(View.GONE);
		if (config.showDateEnabled)
			showDateRow.setVisibility(View.VISIBLE);
		else
			showDateRow.setVisibility(View.GONE);
		if (config.dateFormatEnabled)
			dateRow.setVisibility(View.VISIBLE);
		else
			dateRow.setVisibility(View.GONE);
		// The weather line is tied to the extra row: it shows only for a weather option while the
		// row is enabled, and is hidden whenever the row is off.
		if (config.extraContentEnabled) {
			extraRow.setVisibility(View.VISIBLE);
			updateWeatherText((ExtraContent.valueOf(extraContent) == ExtraContent.WEATHER_C)
					|| (ExtraContent.valueOf(extraContent) == ExtraContent.WEATHER_F));
		} else {
			extraRow.setVisibility(View.GONE);
			weatherText.setVisibility(View.GONE);
		}
		
		// When all five rows are off, the randomize button gives way to the empty-state text.
		if(!config.hourFormatEnabled && !config.timeSeparatorEnabled && !config.showDateEnabled && !config.dateFormatEnabled && !config.extraContentEnabled){
			randomizeButton.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		else{
			randomizeButton.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	public void setListener(UpdateContentInterface listener) {
		this.listener = listener;
	}

	/**
	 * Random choices are applied through setSelection and setChecked, so persistence and listener
	 * calls happen in the same handlers as manual edits; disabled rows keep their values.
	 */
	final void randomizeSettings() {
		Random rand = new Random();
		if (config.hourFormatEnabled)
			hourSpinner.setSelection(rand.nextInt(hourSpinner.getCount()));
		if (config.timeSeparatorEnabled)
			separatorSpinner.setSelection(rand.nextInt(separatorSpinner.getCount()));
		if (config.dateFormatEnabled)
			dateSpinner.setSelection(rand.nextInt(dateSpinner.getCount()));
		// The checkbox takes a fair coin flip; its listener acts only if the state actually
		// changes.
		if (config.showDateEnabled)
			showDateCheckBox.setChecked(Math.random() > 0.5);
		if (config.extraContentEnabled)
			extraSpinner.setSelection(rand.nextInt(extraSpinner.getCount()));
	}
	
	/**
	 * A null config is ignored and the previous one is kept. The arguments keep it too, since
	 * onCreate reads them when the tab is first shown after a style change.
	 */
	public void setConfig(ConfigurationOption config){
		// Visibility is not recomputed here; the new config shows once updateVisibility runs, as
		// it does in onResume.
		if(config != null){
			this.config = config;
			getArguments().putSerializable("configOpt", config);
		}
	}
}
