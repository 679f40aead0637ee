/*
 * Tests WidgetConfigureActivity as a widget host would open it: the defaults it writes for a new
 * widget, the result and service start when Done is chosen, how pressing back treats the extra
 * content of a style, whether it still works after a rotation, and what it does with an invalid
 * widget id. Every setting lives in the shared preferences under the widget id followed by "_" and
 * the setting name.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigureActivityTest {

    @Test
    public void firstOpenStoresTheDefaultsUnderTheWidgetsKeys() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        SharedPreferences prefs = Phone.prefs();
        // The "_conf" flag is set on first open, before the user has chosen anything.
        assertTrue(prefs.getBoolean(id + "_conf", false));
        assertEquals("ClockView.AnalogClockView", prefs.getString(id + "_style", null));
        assertEquals(0xff2c3e50, prefs.getInt(id + "_color1", 0));
        assertEquals(0xff16a085, prefs.getInt(id + "_color2", 0));
        assertEquals(-14176672, prefs.getInt(id + "_color3", 0));
        // Colours are stored as signed ARGB ints, so -1 is 0xffffffff, opaque white.
        assertEquals(-1, prefs.getInt(id + "_color4", 0));
        assertEquals("HR12", prefs.getString(id + "_hourformat", null));
        assertEquals("COLON", prefs.getString(id + "_timeseparator", null));
        assertTrue(prefs.getBoolean(id + "_showdate", false));
        assertEquals("WITH_DAY", prefs.getString(id + "_dateformat", null));
        assertFalse(prefs.getBoolean(id + "_showbackground", true));
        // 0x80000000 is black at half alpha.
        assertEquals(0x80000000, prefs.getInt(id + "_bgcolor", 0));
        assertEquals("NONE", prefs.getString(id + "_texteffect", null));
        assertEquals("NONE", prefs.getString(id + "_widgeteffect", null));
        assertEquals("NONE", prefs.getString(id + "_extracontent", null));
        assertEquals("_config_", prefs.getString(id + "_action", null));
        assertEquals("Widget Configuration", prefs.getString(id + "_actionname", null));
        assertNotNull(activity.preview.getDrawable());
        // The result stays RESULT_CANCELED until Done is chosen, and a host removes a widget whose
        // configuration was cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneReturnsOkWithTheWidgetIdAndStartsTheClockService() {
        int id = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(id);
        // The action_configure menu item acts as Done.
        shadowOf(activity).clickMenuItem(R.id.action_configure);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a result intent without the id fail the assertion.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(AnalogClockService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The widget starts out configured with the given style and BATTERY_1 as its extra content. It
     * is then left with back, and the helper returns what is stored afterwards.
     */
    private static String extraContentAfterBack(String style) {
        int id = Phone.placeConfigured(style);
        Phone.prefs().edit().putString(id + "_extracontent", "BATTERY_1").commit();
        Phone.configure(id).onBackPressed();
        return Phone.prefs().getString(id + "_extracontent", null);
    }

    @Test
    public void aStyleWithoutExtraContentStoresNone() {
        // Leaving ClockWithCircleLines resets the extra content to NONE, while AnalogClockView
        // keeps BATTERY_1.
        assertEquals("NONE", extraContentAfterBack("ClockView.ClockWithCircleLines"));
        assertEquals("BATTERY_1", extraContentAfterBack("ClockView.AnalogClockView"));
    }

    @Test
    public void turningThePhoneKeepsTheTabsWorking() {
        int id = Phone.placeWidget();
        Phone.renderInline();
        ActivityController<WidgetConfigureActivity> controller =
                Robolectric.buildActivity(WidgetConfigureActivity.class, Phone.configureIntent(id)).setup();
        // Copying the current configuration and changing only the orientation makes the rotation
        // the only difference.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so get returns the new instance, not the one
        // built by setup.
        WidgetConfigureActivity activity = controller.configurationChange(turned).get();
        Phone.idle();
        // Tab index 3 holds the MiscConfigFragment.
        MiscConfigFragment misc = Phone.tab(activity, 3);
        // The click goes to the fragment of the recreated activity and must still store true under
        // the widget's "_showbackground" key.
        Phone.choose(activity, id + "_showbackground", true,
                () -> misc.getView().findViewById(R.id.show_background_row).performClick());
    }

    @Test
    public void anIntentWithoutAWidgetIdFinishes() {
        Intent intent = new Intent(Phone.context(), WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Phone.renderInline();
        // Only create runs, so the activity must decide to finish before it is started.
        assertTrue(Robolectric.buildActivity(WidgetConfigureActivity.class, intent).create().get().isFinishing());
    }
}
