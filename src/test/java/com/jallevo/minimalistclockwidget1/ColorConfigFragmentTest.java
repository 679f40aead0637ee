/*
 * Checks the colour tab of the widget configuration, reached as tab 1 of WidgetConfigureActivity.
 * One test reads which of the four colour rows are visible and their labels, before and after
 * switching style through the style tab's listener. The others check that a colour picked in the
 * picker is stored under the widget's id + "_color2", and that the randomize and reset buttons
 * store palette colours and then the style's own four colours.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import MelleTor.EquilateralClockStyle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorConfigFragmentTest {
    /**
     * ROWS and NAMES are kept in the same order, so index i names row i's label.
     */
    private static final int[] ROWS = {R.id.row_color1, R.id.row_color2, R.id.row_color3, R.id.row_color4};
    private static final int[] NAMES = {R.id.text_color1, R.id.text_color2, R.id.text_color3, R.id.text_color4};

    /**
     * Hidden rows stay null, so one array comparison checks visibility and labels together.
     */
    private static String[] visibleNames(View view) {
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            if (view.findViewById(ROWS[i]).getVisibility() == View.VISIBLE)
                names[i] = ((TextView) view.findViewById(NAMES[i])).getText().toString();
        }
        return names;
    }

    @Test
    public void rowsAndNamesFollowTheStylesConfiguration() {
        WidgetConfigureActivity activity = Phone.configure(Phone.placeWidget());
        View view = ((ColorConfigFragment) Phone.tab(activity, 1)).getView();
        assertArrayEquals(new String[] {"Main Circle Color", "Minute Circle Color", "Hour Circle Color", "Text Color"},
                visibleNames(view));

        ((StyleConfigFragment) activity.tabAdapter.getItem(0)).updateListener
                .setStyle(EquilateralClockStyle.CLOCK_WITH_CIRCLES_LINES, false);
        assertArrayEquals(new String[] {"Lines Color", null, null, null}, visibleNames(view));
    }

    @Test
    public void aColourPickedInThePickerIsStoredAndReachesThePreview() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        View view = ((ColorConfigFragment) Phone.tab(activity, 1)).getView();
        // The picker is opened from row 2 and the colour given as "#FF3498DB"; the expected stored
        // value is 0xFF3498DB under id + "_color2".
        Phone.choose(activity, id + "_color2", 0xFF3498DB,
                () -> Phone.pickColour(activity, view.findViewById(R.id.row_color2), "#FF3498DB"));
    }

    @Test
    public void randomizeStoresPaletteColoursAndResetStoresTheStylesOwn() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        View view = ((ColorConfigFragment) Phone.tab(activity, 1)).getView();
        List<String> palette = Arrays.asList(activity.getResources().getStringArray(R.array.hex_colors));

        view.findViewById(R.id.button_randomize).performClick();
        for (int slot = 1; slot <= 4; slot++) {
            int color = Phone.prefs().getInt(id + "_color" + slot, 0);
            // Randomized colours must be mostly opaque, with alpha at least 200.
            assertTrue(Color.alpha(color) >= 200);
            // Only the RGB part is matched against the palette, e.g. 0xFF3498DB gives "3498DB".
            assertTrue(palette.contains(String.format("%06X", color & 0xFFFFFF)));
        }

        view.findViewById(R.id.button_reset).performClick();
        // Reset stores the colours of the style a newly placed widget starts with.
        assertEquals(0xff2c3e50, Phone.prefs().getInt(id + "_color1", 0));
        assertEquals(0xff16a085, Phone.prefs().getInt(id + "_color2", 0));
        assertEquals(-14176672, Phone.prefs().getInt(id + "_color3", 0));
        assertEquals(-1, Phone.prefs().getInt(id + "_color4", 0));
    }
}
