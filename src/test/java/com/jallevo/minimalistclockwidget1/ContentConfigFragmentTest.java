/*
 * Tests the content tab, which is page 2 of the configuration pager. Opening the tab must write
 * nothing to the shared preferences. Each spinner, and the show-date row, must store its choice
 * under the widget-prefixed key and change the preview. Which rows appear depends on the stored
 * style. The weather line's text depends on the stored extra content, on whether the network
 * location provider is enabled, and on stored weather values.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentConfigFragmentTest {

    @Test
    public void openingTheTabChangesNothingStored() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        // A snapshot copy taken before the tab opens, so the later comparison shows that building
        // the tab made no writes.
        Map<String, ?> before = new HashMap<>(Phone.prefs().getAll());
        // The separator default is already stored once the configuration screen is open, before
        // the content tab is shown.
        assertEquals("COLON", before.get(id + "_timeseparator"));
        ContentConfigFragment content = Phone.tab(activity, 2);
        assertEquals(before, Phone.prefs().getAll());
        Spinner separator = content.getView().findViewById(R.id.spinner_separator);
        // The spinner shows the stored COLON value by its display label.
        assertEquals("Colon (08:58)", separator.getSelectedItem());
    }

    @Test
    public void eachChoiceIsStoredAndReachesThePreview() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        View view = ((ContentConfigFragment) Phone.tab(activity, 2)).getView();
        Spinner hour = view.findViewById(R.id.spinner_hour);
        Spinner separator = view.findViewById(R.id.spinner_separator);
        Spinner date = view.findViewById(R.id.spinner_date);
        Spinner extra = view.findViewById(R.id.spinner_extra);
        CheckBox showDate = view.findViewById(R.id.checkbox_showdate);

        // Phone.choose runs the action, idles the looper, and asserts both the stored value and
        // that the preview bitmap changed; spinner positions map as hour 1 to HR24, separator 1 to
        // DOT, date 1 to WITH_YEAR and extra 3 to BATTERY_1.
        Phone.choose(activity, id + "_hourformat", "HR24", () -> hour.setSelection(1));
        Phone.choose(activity, id + "_timeseparator", "DOT", () -> separator.setSelection(1));
        Phone.choose(activity, id + "_dateformat", "WITH_YEAR", () -> date.setSelection(1));
        Phone.choose(activity, id + "_extracontent", "BATTERY_1", () -> extra.setSelection(3));
        // A tap on the whole row, not on the checkbox, stores false and unchecks the box.
        Phone.choose(activity, id + "_showdate", false, () -> view.findViewById(R.id.row_showdate).performClick());
        assertFalse(showDate.isChecked());
    }

    @Test
    public void rowsFollowTheStylesConfiguration() {
        // For the word clock style the hour row is hidden, the show-date and extra rows are shown,
        // and the empty message is hidden.
        View view = ((ContentConfigFragment) Phone.tab(Phone.configure(Phone.placeConfigured("ClockView.WordClockView")), 2)).getView();
        assertEquals(View.GONE, view.findViewById(R.id.row_hour).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.row_showdate).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.row_extra).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_empty).getVisibility());

        // A style that offers none of these options shows the empty text and hides the randomize
        // button.
        view = ((ContentConfigFragment) Phone.tab(Phone.configure(Phone.placeConfigured("ClockView.ClockWithCircleLines")), 2)).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_empty).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_randomize).getVisibility());
    }

    /**
     * Places a configured widget with the given extra content, sets the network location provider
     * on or off, opens the content tab and returns the weather text, or null when the line is
     * hidden.
     */
    private static String weatherLine(String extraContent, boolean networkProvider) {
        int id = Phone.placeWidget();
        Phone.prefs().edit().putBoolean(id + "_conf", true).putString(id + "_extracontent", extraContent).commit();
        LocationManager lm = (LocationManager) Phone.context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkProvider);
        WidgetConfigureActivity activity = Phone.configure(id);
        TextView weather = ((ContentConfigFragment) Phone.tab(activity, 2)).getView().findViewById(R.id.text_weather);
        return weather.getVisibility() == View.VISIBLE ? weather.getText().toString() : null;
    }

    @Test
    public void weatherLineFollowsStoredWeatherAndLocation() {
        // NONE hides the line even when a provider is available.
        assertNull(weatherLine("NONE", true));
        assertEquals("Not Available", weatherLine("WEATHER_F", true));
        // With the network provider off, the location message wins even for a weather choice.
        assertEquals("Sorry, can't acquire current location.", weatherLine("WEATHER_C", false));
        Phone.prefs().edit().putString("weather_name", "Rain").putInt("avg_temp", 50)
                .putLong("last_weather_update", 1000L).commit();
        // The stored avg_temp of 50 shows as 50 for Fahrenheit and as 10 for Celsius, which
        // matches (50 - 32) * 5 / 9 = 10.
        assertTrue(weatherLine("WEATHER_C", true).startsWith("Rain, 10\u00B0 C (Last Updated: "));
        assertTrue(weatherLine("WEATHER_F", true).startsWith("Rain, 50\u00B0 F (Last Updated: "));
    }
}
