/*
 * Drives AnalogClockService through Robolectric and checks what it leaves behind: widget views
 * held by the shadow AppWidgetManager, alarms in the shadow AlarmManager, started activities and
 * SharedPreferences. Settings are stored per widget under its id plus a suffix, e.g. id +
 * "_style", while keys such as battery_required, weather_required, last_battery and the weather
 * times are shared by all widgets. Each test places widgets, writes preferences, starts the
 * service and runs the services it started, then reads the results. Some helpers compare pixel for
 * pixel, others take a new alarm or a started BackgroundLocationService as the sign that a run
 * redrew or fetched.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import ClockView.AbstractClockView;
import ClockView.WordClockView;
import MelleTor.DateFormat;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalogClockServiceTest {
    private static final long HOUR = 3_600_000;
    /**
     * Taken before any run, so stored times can be set relative to it and times the service writes
     * can be checked as at or after it.
     */
    private long now;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        now = System.currentTimeMillis();
        context = Phone.context();
        prefs = Phone.prefs();
    }

    private List<String> start(Intent intent) throws Exception {
        context.startService(intent);
        // Returns the class names of the services that ran, which weatherRun searches for a
        // weather fetch.
        return Phone.runStartedServices();
    }

    private List<String> start() throws Exception {
        return start(new Intent(context, AnalogClockService.class));
    }

    private View widget(int id) {
        // Null for a widget that was never updated, which the battery and screen-off tests read as
        // not drawn.
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    private Bitmap bitmap(int id) {
        return ((BitmapDrawable) ((ImageView) widget(id).findViewById(R.id.widget_image)).getDrawable()).getBitmap();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void drawsEachPlacedWidgetFromItsStoredStyleAndSettings() throws Exception {
        // This widget keeps no stored style, so its bitmap shows the default and must differ from
        // the word clock's.
        int analog = Phone.placeWidget();
        int word = Phone.placeWidget();
        prefs.edit().putString(word + "_style", "ClockView.WordClockView").putInt(word + "_color1", 0xFFE74C3C)
                .putInt(word + "_color2", 0xFF2C3E50).putInt(word + "_color3", 0xFF16A085)
                .putString(word + "_hourformat", "HR24").putBoolean(word + "_showbackground", true)
                .putInt(word + "_bgcolor", 0xFF3498DB).putString(word + "_texteffect", "OUTER_SHADOW").commit();
        start();

        // The expected view is built at the clock_size dimension in pixels, in live mode.
        int size = context.getResources().getDimensionPixelSize(R.dimen.clock_size);
        AbstractClockView expected = new WordClockView(context, size, size);
        expected.setPreviewMode(false);
        expected.setMainColor(0xFFE74C3C);
        expected.setSecondaryColorOption(0xFF2C3E50);
        expected.setAccentColor(0xFF16A085);
        // Settings not stored get the values the service is expected to fall back to: colour 4 as
        // 0, colon separator, date shown with day, no widget effect, no extra content.
        expected.setExtraColor(0);
        expected.setHourFormat(HourFormat.HR24);
        expected.setTimeSeparator(TimeSeparator.COLON);
        expected.setShowDate(true);
        // The date format is only set when the style reports its date as visible after
        // setShowDate.
        if (expected.isDateVisible()) expected.setDateFormat(DateFormat.WITH_DAY);
        expected.setBackgroundEnabled(true);
        expected.setBackgroundColor(0xFF3498DB);
        expected.setTextEffect(TextEffect.OUTER_SHADOW);
        expected.setWidgetEffect(WidgetEffect.NONE);
        expected.setExtraContent(ExtraContent.NONE);
        assertTrue(bitmap(word).sameAs(expected.renderBitmap()));
        assertFalse(bitmap(analog).sameAs(bitmap(word)));
    }

    @Test
    public void theTapActionFollowsTheStoredAction() throws Exception {
        int none = Phone.placeWidget();
        int app = Phone.placeWidget();
        int config = Phone.placeWidget();
        prefs.edit().putString(none + "_action", "_none_").putString(app + "_action", context.getPackageName())
                .putString(config + "_action", "_config_").commit();
        start();

        // "_none_" leaves the image disabled, so a tap does nothing.
        assertFalse(widget(none).findViewById(R.id.widget_image).isEnabled());

        widget(app).findViewById(R.id.widget_image).performClick();
        Intent launched = shadowOf(Phone.context()).getNextStartedActivity();
        assertEquals(MainWidgetListActivity.class.getName(), launched.getComponent().getClassName());

        widget(config).findViewById(R.id.widget_image).performClick();
        Intent configure = shadowOf(Phone.context()).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(config, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Once the configuration is opened by a tap, the stored action becomes "" and its name
        // "Widget Configuration".
        assertEquals("", prefs.getString(config + "_action", null));
        assertEquals("Widget Configuration", prefs.getString(config + "_actionname", null));
    }

    @Test
    public void schedulesItselfJustAfterTheNextMinute() throws Exception {
        Phone.placeWidget();
        start();
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm is expected 20 ms after the next minute starts, so subtracting 60_020 leaves
        // the current minute's start; e.g. a run at 12:00:37.5 gives a trigger at 12:01:00.020,
        // and the 1000 ms allowance covers slack.
        long minuteStart = alarm.triggerAtTime - 60_020;
        assertTrue(minuteStart % 60_000 < 1000);
        // The minute start must fall in the minute before the test began or later, and not after
        // the run ended.
        assertTrue(minuteStart > now - 60_000 && minuteStart <= after);
        assertEquals(AnalogClockService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private void battery(int level) {
        // The scale is 200, so level 90 is 45 percent and level 100 is 50 percent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200));
    }

    private boolean redrawnByBatteryCall() throws Exception {
        while (alarms().getNextScheduledAlarm() != null) ;
        start(new Intent(context, AnalogClockService.class).putExtra("battery", true));
        return alarms().peekNextScheduledAlarm() != null;
    }

    @Test
    public void batteryCallsRedrawOnlyForAShownChangedLevel() throws Exception {
        int id = Phone.placeWidget();
        battery(90);
        // No widget shows the battery yet, so a battery call neither redraws nor draws any widget.
        assertFalse(redrawnByBatteryCall());
        assertNull(widget(id));

        prefs.edit().putString(id + "_extracontent", "BATTERY_1").commit();
        start();
        // A normal run with a battery widget sets the shared flag that battery calls depend on.
        assertTrue(prefs.getBoolean("battery_required", false));
        assertTrue(redrawnByBatteryCall());
        assertEquals(45, prefs.getInt("last_battery", 0));
        // The same 45 percent again is not a change, so no redraw.
        assertFalse(redrawnByBatteryCall());
        battery(100);
        assertTrue(redrawnByBatteryCall());
        assertEquals(50, prefs.getInt("last_battery", 0));
    }

    @Test
    public void aWidgetThatNoLongerShowsBatteryOrWeatherDropsTheirFlags() throws Exception {
        int id = Phone.placeWidget();
        battery(90);
        prefs.edit().putString(id + "_extracontent", "BATTERY_1").commit();
        start();
        prefs.edit().putString(id + "_extracontent", "WEATHER_C").commit();
        start();
        // After the only battery widget switches to weather, one run clears battery_required and
        // sets weather_required.
        assertFalse(prefs.getBoolean("battery_required", true));
        assertTrue(prefs.getBoolean("weather_required", false));
        prefs.edit().putString(id + "_extracontent", "NONE").commit();
        start();
        assertFalse(prefs.getBoolean("weather_required", true));
    }

    @Test
    public void doesNothingWithTheScreenOff() throws Exception {
        int id = Phone.placeWidget();
        // With the screen reported off, a run neither draws nor schedules the next minute.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        start();
        assertNull(widget(id));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** One run with a weather widget; true when it asked for a weather fetch. */
    private boolean weatherRun(String name, long updateAgo, long tryAgo) throws Exception {
        // All weather times are set relative to now; a null name removes weather_name so the
        // no-data case is tested.
        SharedPreferences.Editor editor = prefs.edit().putBoolean("weather_required", true).putInt("avg_temp", 50)
                .putLong("last_weather_update", now - updateAgo).putLong("last_weather_try", now - tryAgo);
        (name == null ? editor.remove("weather_name") : editor.putString("weather_name", name)).commit();
        boolean fetched = start().contains(BackgroundLocationService.class.getName());
        // A fetch must also stamp last_weather_try, and a run that does not fetch must leave it in
        // the past.
        assertEquals(fetched, prefs.getLong("last_weather_try", 0) >= now);
        return fetched;
    }

    @Test
    public void weatherIsFetchedWhenOldAndRemovedWhenExpired() throws Exception {
        int id = Phone.placeWidget();
        prefs.edit().putString(id + "_extracontent", "WEATHER_F").commit();
        long minutes = 60_000;

        // Data an hour old is fresh enough, so no fetch even though the last try was 16 minutes
        // ago.
        assertFalse(weatherRun("Rain", HOUR, 16 * minutes));
        assertTrue(weatherRun("Rain", 2 * HOUR + minutes, 16 * minutes));
        // Data 2 h 1 min old with a try 14 minutes ago is not fetched, so retries wait longer than
        // 14 minutes but no more than 16; the old data is kept.
        assertFalse(weatherRun("Rain", 2 * HOUR + minutes, 14 * minutes));
        assertEquals("Rain", prefs.getString("weather_name", null));
        // At 3 h 1 min old the weather name and temperature are removed even though no fetch is
        // made.
        assertFalse(weatherRun("Rain", 3 * HOUR + minutes, 14 * minutes));
        assertFalse(prefs.contains("weather_name"));
        assertFalse(prefs.contains("avg_temp"));
        // With no weather stored, a fetch follows after 16 minutes from the last try, whatever the
        // update time.
        assertTrue(weatherRun(null, HOUR, 16 * minutes));
        assertFalse(weatherRun(null, HOUR, 14 * minutes));
    }
}
