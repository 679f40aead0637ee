/*
 * Sends app widget broadcasts straight to the provider and checks their effects. Update and enable
 * each start the clock service. Disable starts nothing and stops the service. Delete removes the
 * deleted widget's prefixed keys and keeps another widget's keys.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinimalistClockWidgetProviderTest {

    /**
     * An explicit component sends the broadcast straight to the provider class.
     */
    private static Intent broadcast(String action) {
        return new Intent(action).setComponent(new ComponentName(Phone.context(), MinimalistClockWidgetProvider.class));
    }

    /**
     * Takes the next started service off the shadow's queue, so each call consumes one start;
     * gives null when none is left.
     */
    private static String nextStartedService() {
        Intent next = shadowOf(Phone.context()).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void updateAndEnableStartTheClockServiceAndDisableStopsIt() {
        // Update carries the id array of one placed widget.
        Phone.context().sendBroadcast(broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {Phone.placeWidget()}));
        Phone.idle();
        assertEquals(AnalogClockService.class.getName(), nextStartedService());

        Phone.context().sendBroadcast(broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        Phone.idle();
        assertEquals(AnalogClockService.class.getName(), nextStartedService());

        Phone.context().sendBroadcast(broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        Phone.idle();
        // Each earlier start was already consumed, so an empty queue shows that disable started
        // nothing.
        assertNull(nextStartedService());
        assertEquals(AnalogClockService.class.getName(),
                shadowOf(Phone.context()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesThatWidgetsKeysAndLeavesTheOthers() {
        int deleted = Phone.placeWidget();
        int kept = Phone.placeWidget();
        SharedPreferences.Editor editor = Phone.prefs().edit();
        // Both widgets get the same five keys, covering int, string and boolean values.
        for (int id : new int[] {deleted, kept}) {
            editor.putInt(id + "_color1", 1).putString(id + "_hourformat", "HR24").putBoolean(id + "_conf", true)
                    .putString(id + "_extracontent", "NONE").putInt(id + "_bgcolor", 2);
        }
        editor.commit();

        // Delete names only one widget, by its single id extra.
        Phone.context().sendBroadcast(broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, deleted));
        Phone.idle();

        SharedPreferences prefs = Phone.prefs();
        // Every key must be gone for the deleted id and still present for the kept id.
        for (String key : new String[] {"_color1", "_hourformat", "_conf", "_extracontent", "_bgcolor"}) {
            assertFalse(prefs.contains(deleted + key));
            assertTrue(prefs.contains(kept + key));
        }
    }
}
