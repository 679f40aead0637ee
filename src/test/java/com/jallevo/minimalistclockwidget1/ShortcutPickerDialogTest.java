/*
 * Tests the shortcut picker dialog, opened straight on a configuration screen of a new widget.
 * Fake packages are installed, some with a launcher activity and some without. The list must start
 * with the two fixed entries and then show only launchable apps. Each pick must store an action
 * and a plain-text name for the widget, and hand the name to the callback.
 */
package com.jallevo.minimalistclockwidget1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import ConfigurationDialog.ShortcutPickerDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutPickerDialogTest {
    /**
     * Names handed to the picker's callback, in pick order.
     */
    private final List<String> chosen = new ArrayList<>();
    /**
     * Written by open() for each new widget, and read by pick() to build the preference keys.
     */
    private int widgetId;

    /**
     * Installs a package with the given label; only a launchable one also gets a resolvable
     * MAIN/LAUNCHER activity, which is what separates the two kinds in the picker's list.
     */
    private static void install(String packageName, CharSequence label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(Phone.context().getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = packageName + ".Main";
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            // The intent must match the package's launcher query, with MAIN, LAUNCHER and the
            // package name.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            shadowOf(Phone.context().getPackageManager()).addResolveInfoForIntent(launch, resolve);
        }
    }

    /** Opens the picker as the Misc tab does. */
    private ListView open() {
        // Every call places a new widget and opens a new configuration screen, so each pick in a
        // test writes under a different id.
        widgetId = Phone.placeWidget();
        WidgetConfigureActivity activity = Phone.configure(widgetId);
        ShortcutPickerDialog dialog = ShortcutPickerDialog.newInstance(widgetId);
        dialog.setCallback(chosen::add);
        dialog.show(activity.getSupportFragmentManager().beginTransaction().addToBackStack(null), "shortcut_picker");
        Phone.idle();
        return dialog.getView().findViewById(R.id.app_list);
    }

    @Test
    public void listsNoneWidgetConfigurationThenTheLaunchableApps() {
        install("org.example.notes", "Notes", true);
        install("org.example.service", "Background", false);
        ListAdapter adapter = open().getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        // The first two items are the fixed strings; app entries are their package names, not
        // their labels.
        assertEquals("None", items.get(0));
        assertEquals("Widget Configuration", items.get(1));
        assertTrue(items.contains("org.example.notes"));
        // An installed package with no launcher activity is left out.
        assertFalse(items.contains("org.example.service"));
    }

    /**
     * Opens a new picker, walks the adapter until the item equals the one asked for, taps it, and
     * returns the stored action and action name.
     */
    private String[] pick(Object item) {
        ListView list = open();
        int position = 0;
        while (!list.getAdapter().getItem(position).equals(item)) position++;
        list.performItemClick(null, position, position);
        return new String[] {Phone.prefs().getString(widgetId + "_action", null),
                Phone.prefs().getString(widgetId + "_actionname", null)};
    }

    @Test
    public void aPickStoresTheActionAndItsName() {
        // A spanned label, as a styled string resource yields, rather than a plain String.
        SpannableString styled = new SpannableString("Notes"); // a label from a styled text resource
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        install("org.example.notes", styled, true);
        // The fixed entries store the markers "_none_" and "_config_"; an app stores its package
        // name, and its name is the label as plain "Notes".
        assertArrayEquals(new String[] {"_none_", "None"}, pick("None"));
        assertArrayEquals(new String[] {"_config_", "Widget Configuration"}, pick("Widget Configuration"));
        assertArrayEquals(new String[] {"org.example.notes", "Notes"}, pick("org.example.notes"));
        // The callback gets display names, not stored actions, one per pick in order.
        assertEquals(List.of("None", "Widget Configuration", "Notes"), chosen);
    }
}
