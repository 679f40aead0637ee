/*
 * Lets the user configure one home-screen clock widget, chosen by the app widget id in the
 * launching intent, while a live preview image shows the result. onCreate either seeds default
 * settings or reads stored ones from a shared preferences file whose keys are prefixed with the
 * widget id. It builds the clock view by reflection from a stored class name and hands four
 * callback objects to a tab pager; each setter callback changes the shared clockView and redraws
 * the preview. applyPreferences copies the stored settings into clockView and is run after each
 * new clockView is built. Leaving through back or the configure menu item reports RESULT_OK and
 * starts AnalogClockService; otherwise the result stays canceled.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.AbstractClockView;

import MelleTor.DateFormat;
import MelleTor.EquilateralClockStyle;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.astuetz.PagerSlidingTabStrip;
import com.nineoldandroids.animation.Animator;

import java.lang.reflect.Constructor;

public class WigetConfigureActivity extends ActionBarActivity {

    /**
     * Result sent back to the widget host, carrying the widget id; it is built as canceled in
     * onCreate and replaced with a fresh intent in onBackPressed.
     */
    private Intent      resultIntent;
    /**
     * Its decimal form prefixes every preferences key, so widget 42 stores its style under
     * "42_style" and its first color under "42_color1".
     */
    private int         widgetId;
    /**
     * Extras of the launching intent; onBackPressed reports success only when these are non-null.
     */
    private Bundle      extras;
    private SharedPreferences   prefs;

    private ActionBar actionBar;
    private ViewPager           viewPager;
    /**
     * Image view that each callback redraws through clockView.loadIntoView.
     */
    ImageView   preview;
    /**
     * Assigned near the end of onCreate, after the callbacks are created; the style callback only
     * reads it when a page invokes it later.
     */
    TabPagerAdapter pagerAdapter;

    /**
     * Replaced whenever the user picks another style, so every callback reads this field at call
     * time instead of holding its own reference.
     */
    AbstractClockView   clockView;
    /**
     * Pixel size from a dimension resource, passed as both int constructor arguments, so the
     * preview clock is square.
     */
    int         clockSize;

    private Resources resources;

    /**
     * The order of steps matters: clockView must exist before applyPreferences, the callbacks and
     * the pager adapter use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        resources = getResources();
        setContentView(R.layout.activity_settings);

        preview = (ImageView) findViewById(R.id.image_preview);

        extras = getIntent().getExtras();
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a valid widget id the activity closes before any result is set.
        if( widgetId == AppWidgetManager.INVALID_APPWIDGET_ID )
        {
            finish();
            return;
        }

        // Every widget shares this one private file, and the id prefix keeps their keys apart.
        prefs = getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);

        clockSize = getResources().getDimensionPixelSize(R.dimen.clock_size);
        // The "_conf" flag marks a widget whose defaults have already been written, so defaults
        // are written once per widget id.
        if (!prefs.getBoolean(widgetId+"_conf", false))
        {
            // First configuration of this widget: create the default clock style and store default settings
            try{
                // Class.forName with getConstructor needs a public constructor that takes exactly
                // (Context, int, int).
                Class<?>[] mSignature = new Class<?>[]{
                        Context.class, int.class, int.class
                };

                clockView = (AbstractClockView)Class.forName("ClockView.AnalogClockView")
                        .getConstructor(mSignature)
                        .newInstance(this, clockSize, clockSize);
                clockView.setPreviewMode(true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // The four colors are taken from the new analog clock's own fields, so the stored
            // defaults match what that style draws.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(widgetId + "_conf", true);
            edit.putString(widgetId + "_style", "ClockView.AnalogClockView");
            edit.putInt(widgetId+"_color1", clockView.primaryColor);
            edit.putInt(widgetId+"_color2", clockView.secondaryColor);
            edit.putInt(widgetId+"_color3", clockView.textColor);
            edit.putInt(widgetId+"_color4", clockView.extraColor);
            edit.putString(widgetId+"_hourformat", resources.getString(R.string.default_hourformat));
            edit.putString(widgetId+"_timeseparator", resources.getString(R.string.default_timeseparator));
            edit.putBoolean(widgetId + "_showdate", resources.getBoolean(R.bool.default_showdate));
            edit.putString(widgetId+"_dateformat", resources.getString(R.string.default_dateformat));
            edit.putBoolean(widgetId+"_showbackground", resources.getBoolean(R.bool.default_showbackground));
            // applyPreferences falls back to this same value when the key is absent, so a missing
            // key and a fresh widget read the same.
            edit.putInt(widgetId + "_bgcolor", Integer.MIN_VALUE);
            edit.putString(widgetId + "_texteffect", resources.getString(R.string.default_texteffect));
            edit.putString(widgetId+"_widgeteffect", resources.getString(R.string.default_widgeteffect));
            edit.putString(widgetId + "_action", "_config_");
            edit.putString(widgetId+"_extracontent", resources.getString(R.string.default_extracontent));
            edit.putString(widgetId+"_actionname", "Widget Configuration");
            // commit returns after the write, before applyPreferences reads these keys back.
            edit.commit();
        }
        else
        {
            // Recreate the stored clock style by its class name
            try{
                Class<?>[] mSignature = new Class<?>[]{
                        Context.class, int.class, int.class
                };

                // The stored name must be a AbstractClockView subclass with a (Context, int, int)
                // constructor. If the key is absent, the analog style is used.
                clockView = (AbstractClockView)Class.forName(prefs.getString(widgetId+"_style", "ClockView.AnalogClockView"))
                        .getConstructor(mSignature)
                        .newInstance(this, clockSize, clockSize);
                clockView.setPreviewMode(true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // Loads every stored setting into the clock just built, whichever branch above created it.
        applyPreferences();

        // Color callbacks for the color page. The isPal flag decides whether a setter redraws at
        // once, and each getter returns -1 when the current style disables that color slot.
        UpdatePreviewColorInterface cInterface = new UpdatePreviewColorInterface() {
            @Override
            public void setColor1(int color1, boolean isPal) {
                clockView.setMainColor(color1);
                if (isPal)
                    refresh();
            }
            @Override
            public void setColor2(int color2, boolean isPal) {
                clockView.setSecondaryColorOption(color2);
                if (isPal)
                    refresh();
            }
            @Override
            public void setColor3(int color3, boolean isPal) {
                clockView.setAccentColor(color3);
                if (isPal)
                    refresh();
            }
            @Override
            public void setColor4(int color4, boolean isPal) {
                clockView.setExtraColor(color4);
                if (isPal)
                    refresh();
            }
            @Override
            public void refresh() {
                clockView.loadIntoView(preview);
            }
            @Override
            public int getColor1() {
                return (clockView.getConfiguration().color1Enabled)? clockView.primaryColor: -1;
            }
            @Override
            public int getColor2() {
                return (clockView.getConfiguration().color2Enabled) ? clockView.secondaryColor : -1;
            }
            @Override
            public int getColor3() {
                return (clockView.getConfiguration().color3Enabled) ? clockView.textColor : -1;
            }
            @Override
            public int getColor4() {
                return (clockView.getConfiguration().color4Enabled) ? clockView.extraColor : -1;
            }
        };
        // Stored colors default to 0 when a key is missing.
        int color1 = prefs.getInt(widgetId+"_color1", 0);
        int color2 = prefs.getInt(widgetId+"_color2", 0);
        int color3 = prefs.getInt(widgetId+"_color3", 0);
        int color4 = prefs.getInt(widgetId+"_color4", 0);

        // Passing false keeps the four setters from redrawing four times; the single refresh below
        // draws once after all of them.
        cInterface.setColor1(color1, false);
        cInterface.setColor2(color2, false);
        cInterface.setColor3(color3, false);
        cInterface.setColor4(color4, false);
        cInterface.refresh();

        // Content callbacks; each one changes one setting on the current clock and redraws the
        // preview at once. setCustomText goes to the clock's date text.
        UpdateContentInterface contentInterface = new UpdateContentInterface() {
            @Override
            public void setHourFormat(HourFormat hourFormat) {
                clockView.setHourFormat(hourFormat);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setTimeSeparator(TimeSeparator timeSeparator) {
                clockView.setTimeSeparator(timeSeparator);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setShowDate(boolean showDate) {
                clockView.setShowDate(showDate);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setCustomText(String customText) {
                clockView.setDateText(customText);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setExtraContent(ExtraContent extraContent) {
                clockView.setExtraContent(extraContent);
                clockView.loadIntoView(preview);
            }
        };
        // Background and effect callbacks, each redrawing the preview right after the change.
        UpdateMiscInterface miscInterface = new UpdateMiscInterface() {
            @Override
            public void setShowBackground(boolean showBackground) {
                clockView.setBackgroundEnabled(showBackground);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setBackgroundColor(int backgroundColor) {
                clockView.setBackgroundColor(backgroundColor);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setTextEffect(TextEffect textEffect) {
                clockView.setTextEffect(textEffect);
                clockView.loadIntoView(preview);
            }
            @Override
            public void setWidgetEffect(WidgetEffect widgetEffect) {
                clockView.setWidgetEffect(widgetEffect);
                clockView.loadIntoView(preview);
            }
        };


        // Style callback: a long click is ignored, while a normal click replaces clockView with a
        // new clock of the chosen class.
        UpdateStyleInterface styleInterface = new UpdateStyleInterface() {
            @Override
            public void setStyle(EquilateralClockStyle clockStyle, boolean longClick) {
                if(longClick)
                    return;

                try{
                    Class<?>[] mSignature = new Class<?>[]{
                            Context.class, int.class, int.class
                    };

                    Constructor<?> constructor = Class.forName(clockStyle.className)
                            .getConstructor(mSignature);
                    java.lang.Object[] arguments = new java.lang.Object[3];
                    arguments[0] = WigetConfigureActivity.this;
                    arguments[1] = clockSize;
                    arguments[2] = clockSize;
                    clockView = (AbstractClockView)constructor.newInstance(arguments);
                    clockView.setPreviewMode(true);

                    // The pager learns which options the new style supports, then the stored
                    // settings are applied to the new clock.
                    pagerAdapter.updateOptions(clockView.getConfiguration());
                    applyPreferences();
                    // Pulse the preview and show the new clock bitmap once the animation starts
                    YoYo.with(Techniques.Pulse)
                            .duration(350L)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                    // The bitmap is swapped when the pulse starts, so the new
                                    // clock appears while the preview animates.
                                    preview.setImageBitmap(clockView.renderBitmap());
                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .playOn(preview);
                    // Called last, after the new clock already holds the stored settings.
                    pagerAdapter.resetFragments();
                }
                catch(Exception e)
                {
                    // If the class lookup or construction throws, the field is not reassigned and
                    // the previous clock remains.
                    e.printStackTrace();
                }

            }
        };

        viewPager = (ViewPager)findViewById(R.id.pager);
        actionBar = getSupportActionBar();

        // The adapter receives the widget id, all four callbacks and the current clock's
        // configuration.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), widgetId,
                styleInterface, cInterface, contentInterface, miscInterface, clockView.getConfiguration());
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        strip.setViewPager(viewPager);
        // Style 0 is Typeface.NORMAL; the font comes from the app's assets.
        strip.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"), 0);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable( 0xFF252525 ));

        // Until onBackPressed runs, the result is canceled with the widget id, and a widget host
        // reads that as the widget not being added.
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultIntent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * The configure item goes through onBackPressed, so it saves and reports the result the same
     * way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch( item.getItemId() )
        {
            case R.id.action_configure:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        // Success is reported only when the launching intent had extras.
        if( extras != null)
        {
            // When the current style does not support extra content, the stored choice is
            // overwritten with NONE before the result is reported.
            if (!clockView.getConfiguration().extraContentEnabled )
                prefs.edit().putString(widgetId+"_extracontent", "NONE").commit();

            resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultIntent);

            // The service is started only after RESULT_OK has been set.
            startService(new Intent(this, AnalogClockService.class));
        }
        // The superclass call finishes the activity, which delivers whichever result was set last.
        super.onBackPressed();
    }

    @Override
    public void onResume(){
        super.onResume();

        WallpaperManager wpm = WallpaperManager.getInstance(this);
        // A static wallpaper is shown behind the preview. With a live wallpaper, or when no
        // drawable is available, the gradient resource is used instead.
        if(wpm.getWallpaperInfo() == null && wpm.peekFastDrawable() != null)
            ((ImageView) findViewById(R.id.image_preview_background)).setImageDrawable(wpm.getFastDrawable());
        else{
            ((ImageView) findViewById(R.id.image_preview_background)).setImageDrawable(null);
            // The drawable is cleared first so that the gradient background is not hidden behind
            // an old image.
            findViewById(R.id.image_preview_background).setBackgroundResource(R.drawable.gradient);
        }
    }


    /**
     * Copies every stored setting into clockView. Missing keys fall back to resource defaults, and
     * enum settings are parsed with valueOf, so a stored string must exactly match a constant name
     * such as a HourFormat value. A string that matches no constant throws
     * IllegalArgumentException. Colors default to 0.
     */
    final void applyPreferences(){
        clockView.setMainColor(prefs.getInt(widgetId+"_color1", 0));
        clockView.setSecondaryColorOption(prefs.getInt(widgetId+"_color2", 0));
        clockView.setAccentColor(prefs.getInt(widgetId+"_color3", 0));
        clockView.setExtraColor(prefs.getInt(widgetId+"_color4", 0));
        clockView.setHourFormat(HourFormat.valueOf(prefs.getString(widgetId+"_hourformat", resources.getString(R.string.default_hourformat))));
        clockView.setTimeSeparator(TimeSeparator.valueOf(prefs.getString(widgetId+"_timeseparator", resources.getString(R.string.default_timeseparator))));
        clockView.setShowDate(prefs.getBoolean(widgetId + "_showdate", resources.getBoolean(R.bool.default_showdate)));
        clockView.setDateFormat(DateFormat.valueOf(prefs.getString(widgetId+"_dateformat", resources.getString(R.string.default_dateformat))));
        clockView.setBackgroundEnabled(prefs.getBoolean(widgetId+"_showbackground", resources.getBoolean(R.bool.default_showbackground)));
        // The background color is applied only when the background is enabled; otherwise the clock
        // keeps its current color.
        if( clockView.isBackgroundEnabled() )
            clockView.setBackgroundColor(prefs.getInt(widgetId+"_bgcolor", Integer.MIN_VALUE));
        clockView.setTextEffect(TextEffect.valueOf(prefs.getString(widgetId + "_texteffect", resources.getString(R.string.default_texteffect))));
        clockView.setWidgetEffect(WidgetEffect.valueOf(prefs.getString(widgetId + "_widgeteffect", resources.getString(R.string.default_widgeteffect))));
        // Runs last. onBackPressed may already have stored NONE here for styles without extra
        // content.
        clockView.setExtraContent(ExtraContent.valueOf(prefs.getString(widgetId + "_extracontent", resources.getString(R.string.default_extracontent))));
    }
}
