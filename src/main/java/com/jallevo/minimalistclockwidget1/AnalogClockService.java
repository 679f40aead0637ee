package com.jallevo.minimalistclockwidget1;

import ClockView.AbstractClockView;

import MelleTor.DateFormat;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Redraws every widget on each start, keeps screen-on and battery receivers registered while
 * alive, and reschedules itself shortly after each minute change.
 */
public class AnalogClockService extends Service
{
	private ScreenBroadcastReceiver screenReceiver;
	private BatteryReceiver batteryReceiver;
	// Update-time constants.
	private static final long TWO_HOURS_MS = 2 * 60 * 60 * 1000;
	/**
	 * Weather older than two hours triggers a fetch at most every fifteen minutes, and is removed
	 * once older than three hours.
	 */
	private static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000;
	private static final long THREE_HOURS_MS = 3 * 60 * 60 * 1000;
	
	@Override
	public void onCreate()
	{
		// Receiver for screen on events, for updating the clock throughout the day.
		super.onCreate();
		this.screenReceiver = new ScreenBroadcastReceiver();
		IntentFilter screenIF = new IntentFilter();
		screenIF.addAction(Intent.ACTION_SCREEN_ON);
		// Both receivers registered here are unregistered in onDestroy; adding one means adding
		// its unregister there.
		registerReceiver(this.screenReceiver, screenIF);
		// Receiver for the battery status, for updating the clock according to the battery percentage.
		this.batteryReceiver = new BatteryReceiver();
		IntentFilter battIF = new IntentFilter();
		battIF.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(this.batteryReceiver, battIF);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent arrives when the system restarts the sticky service; both flags then stay
		// false, which means a full update.
		boolean updateBatt = false, updateWeat = false;
		// Starting the service again for an update?
		if(intent != null)
		{
			// Check caller.
			updateBatt = intent.getBooleanExtra("battery", false);
			updateWeat = intent.getBooleanExtra("network", false);
		}
		// Update the widgets!
		updateWidgets(updateBatt, updateWeat);
		return START_STICKY;
	}
	
	/**
	 * Updates the time values on the widgets according to all the widget configuration variables and the
	 * current time values, and also updates the weather description on the screen.
     * It does nothing when called from a receiver whose data none of the widgets needs.
     *
	 * @param batteryRec True if the method was called from the battery broadcast receiver.
	 * @param weatherUpd True if the method was called from the weather updater.
	 */
	private void updateWidgets(boolean batteryRec, boolean weatherUpd)
	{
		// isInteractive exists from API 20; older devices use the deprecated isScreenOn.
		PowerManager powMan = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Only update the widgets while the screen is on.
		if (Build.VERSION.SDK_INT >= 20 ? powMan.isInteractive(): powMan.isScreenOn())
		{
			// Check preferences to determine the extra content we need.
			SharedPreferences prefs = this.getSharedPreferences("com.jallevo.minimalistclockwidget", MODE_PRIVATE);
			boolean weatherNeeded = prefs.getBoolean("weather_required", false);
			// Example: a battery broadcast while battery_required is false skips everything below,
			// including the redraw and the alarm.
			boolean batteryNeeded = prefs.getBoolean("battery_required", false);
			/*
			 *  Do nothing if we have been called from a broadcast receiver
			 *  but no information cared about that.
			*/
			if ((batteryNeeded || !batteryRec) && (weatherNeeded || !weatherUpd))
			{
				// Stays -1 when no widget shows the battery, and is then stored as last_battery.
				int rawBattery = -1;
				Resources rs = this.getResources();
				if(weatherNeeded)
				{
					// Properties.
					long lastUpdateTime = prefs.getLong("last_weather_update", 0L);
					long lastCheckTime = prefs.getLong("last_weather_try", 0L);
					// An empty weather_name counts as no data, so the removal below sends later
					// calls to case 2.
					boolean hasWeatherData = !prefs.getString("weather_name", "").isEmpty();
					long now = System.currentTimeMillis();
					// Case 1: We have weather data.
					if(hasWeatherData)
					{
						// Weather data updates once every two hours.
						if(lastUpdateTime + TWO_HOURS_MS < now)
						{
							// Weather data is old, was it BG updated?
							if(lastCheckTime + FIFTEEN_MINUTES_MS < now)
							{
								// No update in 15 minutes, we should try to update in the background.
	            				prefs.edit().putLong("last_weather_try", now).commit();
	            				// last_weather_try is written before the fetch starts, so a failed
	            				// or slow fetch is not retried within fifteen minutes.
	            				this.startService(new Intent(this, BackgroundLocationService.class));
							}
							/*
							 * The data is old but an update was already tried recently.
							 * 
							 * The weather expires 3 hours after the last successful update.
							 */
							else if(lastUpdateTime + THREE_HOURS_MS < now)
							{
								// WE DELETE EVERYTHING!
								prefs.edit().remove("weather_name").remove("avg_temp").commit();
							}
						}
					}
					// Case 2: We don't have weather data and haven't tried to update it in the last 15 minutes.
					else if(lastCheckTime + FIFTEEN_MINUTES_MS < now)
					{
						// Remember the time of this update attempt.
						prefs.edit().putLong("last_weather_try", now).commit();
						this.startService(new Intent(this, BackgroundLocationService.class));
					}
				}
				if(batteryNeeded)
				{
	                // A null receiver returns the current sticky battery status without
	                // registering anything.
	                Intent batStatus = this.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	                int level = batStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	                int scale = batStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	                // Example: level 90 with scale 200 gives 45; integer division truncates. A
	                // battery-only call redraws only when this differs from last_battery.
	                rawBattery = (level * 100) / scale;
				}
				// Maybe we already did this?
				if(!batteryRec || prefs.getInt("last_battery", 0) != rawBattery)
				{
					// Backup the battery.
					prefs.edit().putInt("last_battery", rawBattery).commit();
					// Get the widget view.
					ComponentName theWidget = new ComponentName(this, MinimalistClockWidgetProvider.class);
					AppWidgetManager manager = AppWidgetManager.getInstance(this);
					// With no widget ids nothing is drawn, but the flags are still saved and the
					// alarm rescheduled.
					int[] widgetsIDs = manager.getAppWidgetIds(theWidget);
					// The widgets drawn below decide anew which data is needed.
					weatherNeeded = batteryNeeded = false;
					// Update the view of each widget.
					for(int id : widgetsIDs)
					{
						// Get a copy of the clock.
						AbstractClockView clock = null;
						try
						{
							// The stored style is a class name; the class must extend ClockView
							// and have a public (Context, int, int) constructor.
							Class<?> clockClass = Class.forName(prefs.getString(id + "_style", "ClockView.AnalogClockView"));
							int clockSize = rs.getDimensionPixelSize(R.dimen.clock_size);
							Constructor<?> constructor = clockClass.getConstructor(Context.class, int.class, int.class);
							clock = (AbstractClockView)constructor.newInstance(this, clockSize, clockSize);
						}
						catch (Exception e) { }
						// Configure the clock.
						clock.setPreviewMode(false);
						clock.setMainColor(prefs.getInt(id + "_color1", 0));
						clock.setSecondaryColorOption(prefs.getInt(id + "_color2", 0));
						clock.setAccentColor(prefs.getInt(id + "_color3", 0));
						clock.setExtraColor(prefs.getInt(id + "_color4", 0));
						// Stored strings must be exact constant names; otherwise valueOf throws
						// IllegalArgumentException.
						clock.setHourFormat(HourFormat.valueOf(prefs.getString(id + "_hourformat", rs.getString(R.string.default_hourformat))));
						clock.setTimeSeparator(TimeSeparator.valueOf(prefs.getString(id + "_timeseparator", rs.getString(R.string.default_timeseparator))));
						clock.setShowDate(prefs.getBoolean(id + "_showdate", rs.getBoolean(R.bool.default_showdate)));
						if(clock.isDateVisible())
						clock.setDateFormat(DateFormat.valueOf(prefs.getString(id + "_dateformat", rs.getString(R.string.default_dateformat))));
						clock.setBackgroundEnabled(prefs.getBoolean(id + "_showbackground", rs.getBoolean(R.bool.default_showbackground)));
						if(clock.isBackgroundEnabled())
						clock.setBackgroundColor(prefs.getInt(id + "_bgcolor", Color.BLACK));
						clock.setTextEffect(TextEffect.valueOf(prefs.getString(id + "_texteffect", rs.getString(R.string.default_texteffect))));
						clock.setWidgetEffect(WidgetEffect.valueOf(prefs.getString(id + "_widgeteffect", rs.getString(R.string.default_widgeteffect))));
						ExtraContent extraContent = ExtraContent.valueOf(prefs.getString(id + "_extracontent", rs.getString(R.string.default_extracontent)));
						clock.setExtraContent(extraContent);
						if(extraContent == ExtraContent.WEATHER_C || extraContent == ExtraContent.WEATHER_F)
						{
							clock.setWeather(prefs.getString("weather_name", ""), prefs.getInt("avg_temp", 0));
							// These flags are saved after the loop and decide whether later
							// receiver calls may skip the update.
							weatherNeeded = true;
						}
						else if(extraContent == ExtraContent.BATTERY_1)
						{
							clock.setBatteryLevel(rawBattery);
							batteryNeeded = true;
						}
						// Draw the clock!
						RemoteViews view = new RemoteViews(this.getPackageName(), R.layout.minimalist_clock_widget);
						view.setImageViewBitmap(R.id.widget_image, clock.renderBitmap());
						Intent startIntent = null;
						// "_none_" disables taps; an empty value leads to the configuration screen
						// below.
						String startApp = prefs.getString(id + "_action", "");
						PackageManager pkgM = this.getPackageManager();
						// Make a new intent.
						try
						{
							// We have to force a launch intent if the application is set.
							startIntent = pkgM.getLaunchIntentForPackage(startApp);
							// A missing launch intent is handled like an unknown package, so both
							// use the same fallback.
							if (startIntent == null)
								throw new PackageManager.NameNotFoundException();
							startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						}
						catch (PackageManager.NameNotFoundException e)
						{
							// _none_ is a special value indicating that nothing should launch.
							if(!startApp.equals("_none_"))
							{
								startIntent = new Intent(this, WidgetConfigureActivity.class);
								startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
								// Clears the stored action so later updates also fall back to the
								// configuration screen.
								prefs.edit().putString(id + "_action", "").putString(id + "_actionname", "Widget Configuration").commit();
							}
						}
						// Attach the final intent.
						if(!startApp.equals("_none_"))
						{
							view.setBoolean(R.id.widget_image, "setEnabled", true);
							// Request code id keeps one PendingIntent per widget;
							// FLAG_CANCEL_CURRENT replaces an older one so its extras are current.
							view.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getActivity(this, id, startIntent, PendingIntent.FLAG_CANCEL_CURRENT));
						}
						else view.setBoolean(R.id.widget_image, "setEnabled", false);
						manager.updateAppWidget(id, view);
					}
					// Remember which data we requested.
					prefs.edit().putBoolean("weather_required", weatherNeeded).putBoolean("battery_required", batteryNeeded).commit();
					// Schedule alarm to update the widget next time the minute changes.
					this.scheduleAlarm();
				}
			}
		}
	}
	
	/**
	 * Request code 0 with the same intent every time makes each call replace the previous alarm
	 * instead of adding one.
	 */
	private void scheduleAlarm()
	{
    	// Restart this service.
        Intent updateIntent = new Intent(this, this.getClass());
        // This PendingIntent is used by the AlarmManager.
		PendingIntent pendingUpdate = PendingIntent.getService(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// to get the current time.
		GregorianCalendar cal = new GregorianCalendar();
		// Set the alarm to execute a bit after the minute changes in the phone.
		cal.set(Calendar.SECOND, 0);
		// Only seconds are cleared, milliseconds stay: at 10:15:42.300 this gives 10:16:00.320.
		// RTC does not wake the device; an alarm due while asleep fires on wake-up.
		long nextMinute = cal.getTimeInMillis() + 60 * 1000 + 20;
		((AlarmManager) this.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, nextMinute, pendingUpdate);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Get rid of the screen receiver.
		this.unregisterReceiver(this.screenReceiver);
		this.unregisterReceiver(this.batteryReceiver);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
