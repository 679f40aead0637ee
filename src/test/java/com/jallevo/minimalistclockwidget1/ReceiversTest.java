/*
 * Tests the broadcast receivers around the clock service, using only what each broadcast starts
 * and what it writes to the shared preferences. Battery and screen-on broadcasts lead to a redraw
 * start only while the screen is interactive. A connectivity change asks for a weather fetch only
 * when connected and when no weather is stored. A time change clears both weather timestamps.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /** The started service's intent, or null; the receivers only start AnalogClockService. */
    private static Intent send(Intent broadcast) {
        // Clearing first means only a start caused by this broadcast can be seen; if a start
        // occurs, it must be AnalogClockService.
        shadowOf(Phone.context()).clearStartedServices();
        Phone.context().sendBroadcast(broadcast);
        Phone.idle();
        Intent started = shadowOf(Phone.context()).getNextStartedService();
        if (started != null) assertEquals(AnalogClockService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void screen(boolean on) {
        // Sets whether the PowerManager reports the screen as interactive.
        shadowOf((PowerManager) Phone.context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    @Test
    public void theClockServicesReceiversRedrawOnBatteryChangesAndScreenOn() {
        // The service is created first, because the battery and screen-on handling under test is
        // reached through the clock service's receivers.
        Robolectric.buildService(AnalogClockService.class).create();

        Intent started = send(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // A battery-triggered start is marked with a true "battery" extra.
        assertTrue(started.getBooleanExtra("battery", false));
        screen(false);
        // With the screen off, a battery change starts nothing.
        assertNull(send(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        screen(true);
        started = send(new Intent(Intent.ACTION_SCREEN_ON));
        // A screen-on start has no true "battery" extra.
        assertFalse(started.getBooleanExtra("battery", false));
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active Wi-Fi network info, marked available, whose connected flag and detailed state
        // follow the argument.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void aConnectionWithNoStoredWeatherAsksForAFetch() {
        // 123 is a marker, showing whether a broadcast resets the last weather try.
        Phone.prefs().edit().putLong("last_weather_try", 123).commit();
        network(false);
        assertNull(send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // A disconnected network leaves the marker alone and starts nothing.
        assertEquals(123, Phone.prefs().getLong("last_weather_try", -1));

        network(true);
        Intent started = send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(started.getBooleanExtra("network", false));
        // A connection with no stored weather name starts the service with "network" true and
        // resets the try time to 0.
        assertEquals(0, Phone.prefs().getLong("last_weather_try", -1));

        Phone.prefs().edit().putString("weather_name", "Rain").putLong("last_weather_try", 123).commit();
        // Once a weather name is stored, a connection starts nothing and keeps the marker.
        assertNull(send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals(123, Phone.prefs().getLong("last_weather_try", -1));
    }

    @Test
    public void aTimeChangeResetsTheWeatherTimesAndRedraws() {
        Phone.prefs().edit().putLong("last_weather_update", 5).putLong("last_weather_try", 6).commit();
        // A time change both starts the service and zeroes the update and try times.
        assertNotNull(send(new Intent(Intent.ACTION_TIME_CHANGED)));
        assertEquals(0, Phone.prefs().getLong("last_weather_update", -1));
        assertEquals(0, Phone.prefs().getLong("last_weather_try", -1));
    }
}
