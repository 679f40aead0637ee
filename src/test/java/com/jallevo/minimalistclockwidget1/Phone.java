package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ConfigurationDialog.ColorPickerDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part for the start and the tests: the home screen that places widgets, the system
 * that runs started services, and a camera for screens.
 */
final class Phone {
    /**
     * Services already created, by class name, so a later start reuses the instance as Android
     * does. These are only valid for the application held in servicesContext.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Context servicesContext;
    /**
     * Counts up for the life of this class and never hands out the same id twice.
     */
    private static int nextWidgetId = 1;
    /**
     * Start ids for onStartCommand; each start gets a new one.
     */
    private static int nextStartId = 1;

    private Phone() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Renders the previews' AsyncTasks on the main thread, so idling the looper shows them. */
    static void renderInline() {
        // A direct executor runs each task inside execute, so no preview work is left on another
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs the main-looper tasks that are due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a new widget id to the app's provider, as a home screen does. */
    static int placeWidget() {
        int id = nextWidgetId++;
        shadowOf(AppWidgetManager.getInstance(context()))
                .bindAppWidgetId(id, new ComponentName(context(), MinimalistClockWidgetProvider.class));
        return id;
    }

    static Intent configureIntent(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context(), WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    static SharedPreferences prefs() {
        // The app's preferences file. Each widget's keys are prefixed by its id, as in "3_style";
        // the weather keys are shared.
        return context().getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
    }

    /** Places a widget whose configuration is stored with this style. */
    static int placeConfigured(String style) {
        int id = placeWidget();
        // Stored the way a finished configuration is, with _conf set.
        prefs().edit().putBoolean(id + "_conf", true).putString(id + "_style", style).commit();
        return id;
    }

    /** Gives the device a last known location, with the permission to read it. */
    static void locate(double latitude, double longitude) {
        // Both location permissions are granted, whichever one the app checks.
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens a widget's configuration screen, previews rendered inline. */
    static WidgetConfigureActivity configure(int widgetId) {
        // Must run before the activity is built so that its first preview also renders inline.
        renderInline();
        WidgetConfigureActivity activity =
                Robolectric.buildActivity(WidgetConfigureActivity.class, configureIntent(widgetId)).setup().get();
        // Lets the work posted during setup, such as the first preview, finish before the activity
        // is handed back.
        idle();
        return activity;
    }

    /** Shows a configuration tab and gives back its fragment. */
    static <T> T tab(WidgetConfigureActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Advances one second of looper time so the delayed steps of the tab switch, such as the
        // pager's scroll, finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The cast is unchecked: asking for the wrong fragment type fails with ClassCastException
        // at the caller's assignment.
        @SuppressWarnings("unchecked") T fragment = (T) activity.tabAdapter.getItem(position);
        return fragment;
    }

    static Bitmap preview(WidgetConfigureActivity activity) {
        return ((BitmapDrawable) activity.preview.getDrawable()).getBitmap();
    }

    /** Runs a choice on a tab; it is stored under the key and changes the preview. */
    static void choose(WidgetConfigureActivity activity, String key, Object expected, Runnable action) {
        // If a render draws into this same bitmap, before and after are one object and the check
        // below fails. Each render must therefore set a new bitmap.
        Bitmap before = preview(activity);
        action.run();
        idle();
        // Compared with getAll's raw value, so the stored type matters: Integer 1 does not equal
        // Long 1.
        assertEquals(expected, prefs().getAll().get(key));
        assertFalse(key + " reaches the preview", preview(activity).sameAs(before));
    }

    /** Opens the colour picker from a tab's row, types a hex code, applies it and takes the new colour. */
    static void pickColour(WidgetConfigureActivity activity, View row, String hex) {
        // The row opens the picker; idling commits the dialog so it can be found by tag.
        row.performClick();
        idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("color_picker");
        ((TextView) picker.getView().findViewById(R.id.hex)).setText(hex);
        picker.getView().findViewById(R.id.hex_go).performClick();
        // Tapping the new swatch reports the colour back to the tab's row.
        picker.getView().findViewById(R.id.new_color).performClick();
    }

    /**
     * Runs each service that was started, as Android would: created once, again after it stopped
     * itself, and one start each; gives back the class names that ran.
     */
    static List<String> runStartedServices() throws ClassNotFoundException {
        // Controllers belong to one application and are dropped when the test's application
        // changes.
        if (servicesContext != context()) services.clear();
        servicesContext = context();
        List<String> ran = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(context()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // A service that called stopSelf is destroyed here and built anew on its next start.
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, nextStartId++);
            ran.add(name);
            // Idles after each start so any service it starts is queued before the loop asks
            // again.
            idle();
        }
        return ran;
    }

    static Bitmap draw(View view) {
        // A view that was never laid out is measured 320 px wide at its natural height. If that
        // height is 0, createBitmap throws.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void savePng(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
