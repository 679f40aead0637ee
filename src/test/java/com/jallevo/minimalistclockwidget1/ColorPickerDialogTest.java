/*
 * Robolectric tests of the colour picker dialog, opened on the configuration screen of a newly
 * placed widget with a callback that records every colour it reports. One test applies a typed hex
 * code and then taps the new and old swatches, checking which colours come back and in what order.
 * The other feeds it bad codes and checks the refusal toast, the restored text and that nothing
 * was reported.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ConfigurationDialog.ColorPickerDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerDialogTest {
    /**
     * Colours handed to the dialog's callback, in arrival order; JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<Integer> reported = new ArrayList<>();

    /** Opens the picker as the tabs do: one transaction, tag "color_picker", a callback. */
    private ColorPickerDialog open(int color) {
        WidgetConfigureActivity activity = Phone.configure(Phone.placeWidget());
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(color);
        dialog.setCallback(reported::add);
        // show(transaction, tag) commits the transaction itself; the idle that follows lets the
        // commit run, so getView() is non-null when the dialog is returned.
        dialog.show(activity.getSupportFragmentManager().beginTransaction().addToBackStack(null), "color_picker");
        Phone.idle();
        return dialog;
    }

    @Test
    public void theAppliedHexIsTheNewColourAndTheOldButtonGivesTheFirst() {
        ColorPickerDialog dialog = open(0xFF2C3E50);
        ((TextView) dialog.getView().findViewById(R.id.hex)).setText("e74c3c");
        dialog.getView().findViewById(R.id.hex_go).performClick();
        dialog.getView().findViewById(R.id.new_color).performClick();
        dialog.getView().findViewById(R.id.old_color).performClick();
        // Three taps give exactly two reports: the applied colour first, then 0xFF2C3E50, the
        // colour the picker was opened with.
        assertEquals(List.of(0xFFE74C3C, 0xFF2C3E50), reported);
    }

    @Test
    public void anInvalidOrEmptyCodeIsRefusedAndThePickersColourPutBack() {
        ColorPickerDialog dialog = open(0xFF16A085);
        TextView hex = dialog.getView().findViewById(R.id.hex);
        // An invalid digit and an empty field take the same refusal path.
        for (String bad : new String[] {"#GG0000", ""}) {
            hex.setText(bad);
            dialog.getView().findViewById(R.id.hex_go).performClick();
            assertEquals("Invalid Hex Color Code.", ShadowToast.getTextOfLatestToast());
            // After a refusal the field shows the picker's current colour as '#' plus eight
            // uppercase hex digits, so 0xFF16A085 reads "#FF16A085".
            assertEquals("#FF16A085", hex.getText().toString());
        }
        assertTrue(reported.isEmpty());
    }
}
