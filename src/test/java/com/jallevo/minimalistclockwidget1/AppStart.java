package com.jallevo.minimalistclockwidget1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
        System.setProperty("weather.url", weather.url());
        step("weather stand-in answers at " + weather.url());

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        step("phone clock set to the host's time");
        Context context = Phone.context();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(59.95);
        location.setLongitude(10.70);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        step("device location " + location.getLatitude() + ", " + location.getLongitude());

        Phone.renderInline();
        int widgetId = Phone.placeWidget();
        step("home screen placed widget " + widgetId + " and opens its configuration");
        ActivityController<WidgetConfigureActivity> configure =
                Robolectric.buildActivity(WidgetConfigureActivity.class, Phone.configureIntent(widgetId)).setup();
        Phone.idle();
        Phone.savePng(Phone.draw(configure.get().getWindow().getDecorView()), "target/configuration.png");
        step("wrote target/configuration.png");
        configure.get().onBackPressed();
        step("Back: result " + shadowOf(configure.get()).getResultCode() + " for widget "
                + shadowOf(configure.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        step("ran started services " + Phone.runStartedServices());
        Phone.savePng(Phone.draw(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)), "target/widget.png");
        step("wrote target/widget.png");

        ActivityController<MainWidgetListActivity> list = Robolectric.buildActivity(MainWidgetListActivity.class).setup();
        TextView label = list.get().findViewById(R.id.widget_style_label);
        step("launcher lists: " + (label == null ? "nothing" : label.getText()));
        Phone.savePng(Phone.draw(list.get().getWindow().getDecorView()), "target/widget_list.png");
        step("wrote target/widget_list.png");
        weather.stop();
    }
}
