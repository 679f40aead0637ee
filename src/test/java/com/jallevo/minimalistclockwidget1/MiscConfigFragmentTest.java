/*
 * Tests the misc tab, which is page 3 of the pager. Each of its choices must be stored under the
 * widget-prefixed key and change the preview. A style with none of these options shows the empty
 * message instead. The action button opens the shortcut picker, and its label follows the chosen
 * entry.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ConfigurationDialog.ShortcutPickerDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiscConfigFragmentTest {

    @Test
    public void eachChoiceIsStoredAndReachesThePreview() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        View view = ((MiscConfigFragment) Phone.tab(activity, 3)).getView();

        // The background row is unset at first, and one tap stores true.
        Phone.choose(activity, id + "_showbackground", true, () -> view.findViewById(R.id.show_background_row).performClick());
        // The colour goes through the real picker: Phone.pickColour types "#FFE74C3C", applies it
        // and taps the new swatch, and the colour is stored as an int.
        Phone.choose(activity, id + "_bgcolor", 0xFFE74C3C,
                () -> Phone.pickColour(activity, view.findViewById(R.id.background_color_row), "#FFE74C3C"));
        // Spinner positions map as text effect 2 to OUTER_GLOW and widget effect 1 to
        // OUTER_SHADOW.
        Phone.choose(activity, id + "_texteffect", "OUTER_GLOW", () -> ((Spinner) view.findViewById(R.id.text_effect_spinner)).setSelection(2));
        Phone.choose(activity, id + "_widgeteffect", "OUTER_SHADOW", () -> ((Spinner) view.findViewById(R.id.widget_effect_spinner)).setSelection(1));
    }

    @Test
    public void aStyleWithNoneOfTheseShowsTheEmptyMessage() {
        View view = ((MiscConfigFragment) Phone.tab(Phone.configure(Phone.placeConfigured("ClockView.ClockWithCircleLines")), 3)).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyMessage).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_randomize).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.show_background_row).getVisibility());
    }

    @Test
    public void theActionButtonOpensTheShortcutPickerAndShowsTheChosenName() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        Button action = ((MiscConfigFragment) Phone.tab(activity, 3)).getView().findViewById(R.id.action_button);
        // With no action stored, the button already reads "Widget Configuration".
        assertEquals("Widget Configuration", action.getText().toString());

        action.performClick();
        Phone.idle();
        ShortcutPickerDialog picker = (ShortcutPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("shortcut_picker");
        ListView apps = picker.getView().findViewById(R.id.app_list);
        // Row 0 of the picker is "None"; performItemClick takes a null view, and position 0
        // doubles as the id.
        apps.performItemClick(null, 0, 0);
        Phone.idle();
        assertEquals("None", action.getText().toString());
        // The picker stores "_none_" as the action, and the button's label changes to the chosen
        // name.
        assertEquals("_none_", Phone.prefs().getString(id + "_action", null));
    }
}
