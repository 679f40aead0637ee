/*
 * Ties the widget's lifecycle to AnalogClockService and clears an instance's stored settings when
 * it is removed. Update broadcasts and the enable broadcast start the service, and the disable
 * broadcast stops it. onDeleted removes every deleted id's keys from the same preferences file the
 * list activity and configuration fragments read.
 */
package com.jallevo.minimalistclockwidget1;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MinimalistClockWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
	// The ids are not used; on a running service startService delivers another start command
	// rather than creating a second instance.
	Intent service = new Intent(context, AnalogClockService.class);
	context.startService(service);
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
	super.onDeleted(context, appWidgetIds);
	SharedPreferences.Editor prefsEdit;
	SharedPreferences prefs;
	// Each deleted id has its own keys removed and committed.
	for(int appWidgetId : appWidgetIds)
	{
	    // The suffix list must cover every key written for a widget; a suffix left off stays in
	    // the file after the instance is gone.
	    prefs = context.getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
	    prefsEdit = prefs.edit();
	    prefsEdit.remove(appWidgetId+"_color1");
	    prefsEdit.remove(appWidgetId+"_color2");
	    prefsEdit.remove(appWidgetId+"_color3");
	    prefsEdit.remove(appWidgetId+"_color4");
	    prefsEdit.remove(appWidgetId+"_hourformat");
	    prefsEdit.remove(appWidgetId+"_timeseparator");
	    prefsEdit.remove(appWidgetId+"_showdate");
	    prefsEdit.remove(appWidgetId+"_dateformat");
	    prefsEdit.remove(appWidgetId+"_showbackground");
	    prefsEdit.remove(appWidgetId+"_bgcolor");
	    prefsEdit.remove(appWidgetId+"_texteffect");
	    prefsEdit.remove(appWidgetId+"_showweather");
	    prefsEdit.remove(appWidgetId+"_extracontent");
	    prefsEdit.remove(appWidgetId+"_conf");
	    prefsEdit.remove(appWidgetId+"_style");
	    prefsEdit.remove(appWidgetId+"_widgeteffect");
	    prefsEdit.remove(appWidgetId+"_action");
	    prefsEdit.remove(appWidgetId+"_actionname");
	    // commit writes synchronously, once per deleted id.
	    prefsEdit.commit();
	}
    }
    @Override
    public void onEnabled(Context context)
    {
	super.onEnabled(context);
	Context appContext = context.getApplicationContext();
	// The intent is built from the application context.
	context.startService(new Intent(appContext, AnalogClockService.class));
    }
    @Override
    public void onDisabled(Context context)
    {
	Context appContext = context.getApplicationContext();
	// Stopping before the superclass call ends the service once no instance of the widget remains.
	context.stopService(new Intent(appContext, AnalogClockService.class));
	super.onDisabled(context);
    }
}
