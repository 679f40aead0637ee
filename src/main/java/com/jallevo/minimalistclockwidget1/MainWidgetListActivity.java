/*
 * Lists every placed instance of the clock widget as a row with a rendered preview, and opens the
 * configuration screen for an instance when its row is tapped. onCreate loads the shared
 * preferences file and resources, and onResume rebuilds the whole list each time the activity
 * comes to the front, so settings changed elsewhere show on return. For each widget id,
 * createWidgetView reads that id's keys, builds the stored clock view class by reflection, applies
 * the saved options and shows the resulting bitmap.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.AbstractClockView;

import MelleTor.DateFormat;
import MelleTor.EquilateralClockStyle;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;

public class MainWidgetListActivity extends ActionBarActivity
{
    /**
     * Per-widget keys are the widget id followed by a suffix, e.g. id 17 stores its style under
     * "17_style"; the provider and the configuration fragments use the same file.
     */
    private SharedPreferences prefs;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	resources = getResources();
	prefs = getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF252525));
	setContentView(2130903066);
	TextView tv = (TextView) findViewById(R.id.textView2);
	tv.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"));
    }

    /**
     * One params object is shared by all rows; onResume sets its margins before any row is built.
     */
    private final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    @Override
    public void onResume()
    {
	super.onResume();
	LinearLayout container = (LinearLayout) findViewById(R.id.widgetslist);
	// onResume runs on every return to this activity, so the old rows must go before new ones are
	// added.
	container.removeAllViews();

	ComponentName thisWidget = new ComponentName(this, MinimalistClockWidgetProvider.class);
	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	int[] appWidgetIds = null;
	// Without an AppWidgetManager nothing is listed and the message keeps the visibility the
	// layout gave it.
	if(appWidgetManager!=null)
	{
	    // Only instances of this app's provider are returned; an empty array shows the message
	    // instead of rows.
	    appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    itemLayoutParams.setMargins(6, 2, 8, 2);
	    if(appWidgetIds.length>0)
	    {
		findViewById(R.id.no_widget_message).setVisibility(View.GONE);
		for(int wid : appWidgetIds)
		{
		    container.addView(createWidgetView(wid));
		}
	    }
	    else
	    {
		findViewById(R.id.no_widget_message).setVisibility(View.VISIBLE);
	    }
	}
    }
    private View createWidgetView(final int appWidgetId)
    {
	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(2130903088, null);
	// A widget with no saved style falls back to the analog clock view class name.
	EquilateralClockStyle style = EquilateralClockStyle.fromClassName(prefs.getString(appWidgetId+"_style", "ClockView.AnalogClockView"));
	((TextView)view.findViewById(R.id.widget_style_label)).setText(style.label);
	try
	{
	    // The clock view class is configured per widget; instantiate it by name to render a preview
	    Class<?> clazz = Class.forName(style.className);
	    // Every configurable clock view class needs a public (Context, int, int) constructor, or
	    // this lookup throws and the row has no image.
	    Constructor<?> ctor = clazz.getConstructor(Context.class, int.class, int.class);
	    AbstractClockView clockView = (AbstractClockView) ctor.newInstance(this, 80, 80);
	    clockView.setPreviewMode(true);
	    // Missing colors default to 0, which as an ARGB int is fully transparent black.
	    clockView.setMainColor(prefs.getInt(appWidgetId+"_color1", 0));
	    clockView.setSecondaryColorOption(prefs.getInt(appWidgetId+"_color2", 0));
	    clockView.setAccentColor(prefs.getInt(appWidgetId+"_color3", 0));
	    clockView.setExtraColor(prefs.getInt(appWidgetId+"_color4", 0));
	    // valueOf needs the stored string to match an enum constant name exactly; a mismatch
	    // throws IllegalArgumentException, caught below.
	    clockView.setHourFormat(HourFormat.valueOf(prefs.getString(appWidgetId+"_hourformat", resources.getString(2131099716))));
	    clockView.setTimeSeparator(TimeSeparator.valueOf(prefs.getString(appWidgetId+"_timeseparator", resources.getString(2131099718))));
	    clockView.setShowDate(prefs.getBoolean(appWidgetId+"_showdate", resources.getBoolean(2131296262)));
	    if(clockView.isDateVisible())
	    {
		// The date format is read only when isDateVisible returns true after setShowDate, so a
		// stored format is skipped for widgets with the date hidden.
		clockView.setDateFormat(DateFormat.valueOf(prefs.getString(appWidgetId+"_dateformat", resources.getString(2131099714))));
	    }
	    clockView.setBackgroundEnabled(prefs.getBoolean(appWidgetId+"_showbackground", resources.getBoolean(2131296261)));
	    if(clockView.isBackgroundEnabled())
	    {
		// The background color is applied only when the background is enabled, defaulting to
		// opaque black.
		clockView.setBackgroundColor(prefs.getInt(appWidgetId+"_bgcolor", Color.BLACK));  
	    }
	    clockView.setTextEffect(TextEffect.valueOf(prefs.getString(appWidgetId+"_texteffect", resources.getString(2131099717))));
	    clockView.setWidgetEffect(WidgetEffect.valueOf(prefs.getString(appWidgetId+"_widgeteffect", resources.getString(2131099719))));
	    ((ImageView)view.findViewById(R.id.widget_image)).setImageBitmap(clockView.renderBitmap());
	}
	catch(Exception e)
	{
	    // Any failure here leaves the inflated row with its label but without a preview image, and
	    // the row is still clickable.
	    e.printStackTrace();
	}
	view.setLayoutParams(itemLayoutParams);
	final Intent i = new Intent(this, WidgetConfigureActivity.class);
	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	// The widget id travels as the standard EXTRA_APPWIDGET_ID extra, so each row opens the
	// configuration screen for its own id.
	i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	view.setOnClickListener(new ConfigureClickListener(this, i));
	return view;
    }

    /**
     * Holds the intent built for one row and starts it from the activity when that row is tapped.
     */
    static class ConfigureClickListener implements View.OnClickListener
    {
	final MainWidgetListActivity activity;
	final Intent intent;

	ConfigureClickListener(MainWidgetListActivity activity, Intent intent)
	{
	    this.activity = activity;
	    this.intent = intent;
	}

	@Override
	public void onClick(View v)
	{
	    activity.startActivity(intent);
	}
    }
}
