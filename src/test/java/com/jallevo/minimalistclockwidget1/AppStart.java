/*
 * Runs the app from start to finish under Robolectric, printing each step with a "[start]" prefix.
 * A local WeatherServer is started and its address set as weather.url, the clock and device
 * location are set, then a widget is placed, configured, drawn by the started services and listed
 * by the launcher activity. PNG pictures of the configuration screen, the widget and the list are
 * written to target/. The order matters: the widget view exists only after the services run, and
 * the server has to answer before them.
 */
package com.jallevo.minimalistclockwidget1;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weatherservice.WeatherServer;

/**
 * The start: plays the phone's part around the app under Robolectric, its host here, and writes
 * pictures of what a person would see to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-hdpi")
public class AppStart {

    private static void step(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() throws Exception {
        WeatherServer weather = WeatherServer.start();
        // WeatherClient reads weather.url on each request, so setting it before any service runs
        // sends every fetch to the local server.
        System.setProperty("weather.url", weather.url());
        step("weather stand-in answers at " + weather.url());

        // Aligns SystemClock with the host's current time, so the drawn clock shows the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        step("phone clock set to the host's time");
        Context context = Phone.context();
        Phone.locate(59.95, 10.70);
        step("device location 59.95, 10.70");

        int widgetId = Phone.placeWidget();
        step("home screen placed widget " + widgetId + " and opens its configuration");
        WidgetConfigureActivity configure = Phone.configure(widgetId);
        Phone.savePng(Phone.draw(configure.getWindow().getDecorView()), "target/configuration.png");
        step("wrote target/configuration.png");
        // Back leaves the configuration; the printed result code and widget id show what the home
        // screen would get back.
        configure.onBackPressed();
        step("Back: result " + shadowOf(configure).getResultCode() + " for widget "
                + shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Runs the services started so far, which draw the widget; before this the view saved next
        // does not exist.
        step("ran started services " + Phone.runStartedServices());
        Phone.savePng(Phone.draw(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)), "target/widget.png");
        step("wrote target/widget.png");

        ActivityController<MainWidgetListActivity> list = Robolectric.buildActivity(MainWidgetListActivity.class).setup();
        TextView label = list.get().findViewById(R.id.widget_style_label);
        // A missing label means the list showed no widget row.
        step("launcher lists: " + (label == null ? "nothing" : label.getText()));
        Phone.savePng(Phone.draw(list.get().getWindow().getDecorView()), "target/widget_list.png");
        step("wrote target/widget_list.png");
        weather.stop();
    }
}
