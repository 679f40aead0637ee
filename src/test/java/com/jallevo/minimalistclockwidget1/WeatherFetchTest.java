/*
 * Tests that BackgroundLocationService turns the device location into stored weather, using a
 * loopback weather server named by the "weather.url" system property. On success it writes the
 * weather name, the temperature and a fresh update time to the shared preferences, starts
 * AnalogClockService to ask for a redraw and stops itself. On no location, an error status or an
 * unusable body it stops without starting anything and leaves the seeded values alone.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import weatherservice.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {
    private WeatherServer weather;
    private HttpServer other;
    private ServiceController<BackgroundLocationService> service;

    @Before
    public void setUp() throws Exception {
        weather = WeatherServer.start();
        System.setProperty("weather.url", weather.url());
        // These seed values are the ones assertStoredWeatherKept compares against, so a failing
        // fetch can be told apart from one that wrote anything.
        Phone.prefs().edit().putString("weather_name", "Snow").putInt("avg_temp", 20).putLong("last_weather_update", 7).commit();
    }

    @After
    public void tearDown() {
        weather.stop();
        // Only tests that called answer have a second server to stop.
        if (other != null) other.stop(0);
        System.clearProperty("weather.url");
    }

    /** Points the weather setting at a server that gives this answer to every request. */
    private void answer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, so tests never collide on a fixed one.
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A context on "/" matches every path, so the "/weather" path set below needs no context
        // of its own.
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        // This replaces the value set in setUp, so the fetch reaches this server rather than the
        // station server.
        System.setProperty("weather.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/weather");
    }

    /** Starts the fetch this many times, then runs it until it asks for a redraw or stops; true when it asked for a redraw. */
    private boolean fetch(int starts) throws Exception {
        service = Robolectric.buildService(BackgroundLocationService.class).create();
        // Each start gets its own start id, 1 up to starts, as the system would give them.
        for (int start = 1; start <= starts; start++) service.startCommand(0, start);
        // The wait is bounded at 500 rounds of 20 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            Phone.idle();
            // Starting any service counts as the redraw request, and the assertion makes sure it
            // is the clock service.
            Intent started = shadowOf(Phone.context()).getNextStartedService();
            if (started != null) {
                assertEquals(AnalogClockService.class.getName(), started.getComponent().getClassName());
                return true;
            }
            // Stopping without having started a service is the failure path.
            if (shadowOf(service.get()).isStoppedBySelf()) return false;
            Thread.sleep(20);
        }
        throw new AssertionError("the fetch neither finished nor stopped");
    }

    private boolean fetch() throws Exception {
        return fetch(1);
    }

    @Test
    public void aDeviceLocationGivesTheNearestWeatherInFahrenheitAndARedraw() throws Exception {
        Phone.locate(51.4, -0.3);
        long before = System.currentTimeMillis();
        assertTrue(fetch());
        SharedPreferences prefs = Phone.prefs();
        assertEquals("Rain", prefs.getString("weather_name", null));
        assertEquals(52, prefs.getInt("avg_temp", 0));
        // The stored time must be no earlier than just before the fetch, which the seeded 7 never
        // satisfies.
        assertTrue(prefs.getLong("last_weather_update", 0) >= before);
        assertTrue("the service stops once the weather is stored", shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aSecondStartWhileTheFirstIsPendingStillFetches() throws Exception {
        Phone.locate(51.4, -0.3);
        // Both starts arrive before the looper runs, so the second lands while the first is still
        // pending.
        assertTrue(fetch(2));
        assertEquals("Rain", Phone.prefs().getString("weather_name", null));
    }

    private static void assertStoredWeatherKept() {
        assertEquals("Snow", Phone.prefs().getString("weather_name", null));
        assertEquals(20, Phone.prefs().getInt("avg_temp", 0));
        assertEquals(7, Phone.prefs().getLong("last_weather_update", 0));
    }

    @Test
    public void noLocationStopsAndKeepsTheStoredWeather() throws Exception {
        // No Phone.locate call here, so the device has no last known location.
        assertFalse(fetch());
        assertStoredWeatherKept();
    }

    @Test
    public void anErrorAnswerStopsAndKeepsTheStoredWeather() throws Exception {
        Phone.locate(51.4, -0.3);
        answer(500, "{\"cod\":\"500\",\"message\":\"unavailable\"}");
        assertFalse(fetch());
        assertStoredWeatherKept();
    }

    @Test
    public void aBodyWithoutTheExpectedKeysStopsAndKeepsTheStoredWeather() throws Exception {
        Phone.locate(51.4, -0.3);
        // The status is 200, but the body lacks the "weather" and "main" keys that the station
        // server sends.
        answer(200, "{\"cod\":200,\"name\":\"London\"}");
        assertFalse(fetch());
        assertStoredWeatherKept();
    }
}
