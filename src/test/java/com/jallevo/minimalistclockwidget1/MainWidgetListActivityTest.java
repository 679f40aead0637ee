/*
 * Tests the widget list screen. With nothing bound, it shows the empty message and no rows. With
 * two bound widgets, it shows one row per widget, each with its style label and a preview image.
 * Tapping a row starts the configuration activity for that row's widget id.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWidgetListActivityTest {

    @Test
    public void showsTheEmptyMessageWithNoWidget() {
        // No widget has been placed, so the app widget manager reports no ids for the provider.
        MainWidgetListActivity activity = Robolectric.setupActivity(MainWidgetListActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_widget_message).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.widgetslist)).getChildCount());
    }

    @Test
    public void listsEachPlacedWidgetWithItsStyleAndPreviewAndOpensItsConfiguration() {
        int first = Phone.placeWidget();
        int second = Phone.placeWidget();
        // Only the second widget gets a stored style; the first has none, and its row reads "Style
        // 1".
        Phone.prefs().edit().putString(second + "_style", "ClockView.WordClockView").commit();
        MainWidgetListActivity activity = Robolectric.setupActivity(MainWidgetListActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.no_widget_message).getVisibility());
        LinearLayout list = activity.findViewById(R.id.widgetslist);
        assertEquals(2, list.getChildCount());
        String[] labels = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            labels[i] = ((TextView) row.findViewById(R.id.widget_style_label)).getText().toString();
            // Each row must carry a rendered preview drawable.
            assertNotNull(((ImageView) row.findViewById(R.id.widget_image)).getDrawable());
        }
        // The rows follow AppWidgetManager's order of ids, which is not fixed.
        assertEquals(Set.of("Style 1", "Style 6"), Set.of(labels));

        // Chooses whichever row is labelled "Style 6", which is the second widget whatever the row
        // order.
        list.getChildAt(labels[0].equals("Style 6") ? 0 : 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default exposes a missing extra; the id must be the second widget's.
        assertEquals(second, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNotEquals(first, second);
    }
}
