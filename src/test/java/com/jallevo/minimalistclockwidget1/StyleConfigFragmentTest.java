/*
 * Tests the style tab, which is page 0. Tapping the cell of the current style changes nothing.
 * Tapping another cell stores that style, replaces the activity's clock view, and changes the
 * preview. Content and misc tabs first opened after the change show the options of the new style.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

import ClockView.AbstractClockView;
import ClockView.ClockWithArrowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleConfigFragmentTest {

    @Test
    public void tappingAnotherStyleStoresItAndSwapsThePreviewsClock() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        StyleConfigFragment styles = Phone.tab(activity, 0);
        ListView list = styles.getView().findViewById(R.id.style_list_view);
        // Each list row holds several style cells; cell 1 of the first row is the style a new
        // widget starts with.
        View firstRow = list.getChildAt(0);
        AbstractClockView before = activity.clockView;
        Bitmap previewBefore = Phone.preview(activity);
        Map<String, ?> stored = Phone.prefs().getAll();

        // Tapping the current style keeps the same clock view instance and leaves all stored
        // values unchanged.
        firstRow.findViewById(R.id.imageViewCell1).performClick();
        assertSame(before, activity.clockView);
        assertEquals(stored, Phone.prefs().getAll());

        firstRow.findViewById(R.id.imageViewCell2).performClick();
        // The stored style, the new clock view and the preview are checked only after the main
        // looper has advanced 400 ms.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Cell 2 of the first row is the arrow clock style.
        assertEquals("ClockView.ClockWithArrowView", Phone.prefs().getString(id + "_style", null));
        assertTrue(activity.clockView instanceof ClockWithArrowView);
        assertFalse(Phone.preview(activity).sameAs(previewBefore));

        // Tabs first opened after the change offer what the new style offers.
        View content = ((ContentConfigFragment) Phone.tab(activity, 2)).getView();
        // The arrow style offers no content options, so that tab shows its empty text, and the
        // misc tab hides the text-effect row.
        assertEquals(View.VISIBLE, content.findViewById(R.id.text_empty).getVisibility());
        View misc = ((MiscConfigFragment) Phone.tab(activity, 3)).getView();
        assertEquals(View.GONE, misc.findViewById(R.id.text_effect_row).getVisibility());
    }
}
