/*
 * Runs the configuration screen for one home-screen widget, whose id arrives in the launch intent.
 * Settings live in a shared preferences file under keys of the form "<id>_<name>"; on first launch
 * defaults are written. The clock view is built by reflection from a stored class name and loaded
 * with those settings by applyPreferences. Four listener objects forward each change from the tabs
 * to that view and redraw the preview; they read the clockView field at call time, so they follow
 * the view when a new style replaces it. The result stays RESULT_CANCELED until back is pressed.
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

public class WidgetConfigureActivity extends ActionBarActivity {
    /**
     * Replaced each time a non-special style is picked; every listener and applyPreferences use
     * whichever instance is current.
     */
    AbstractClockView clockView;
    TabPagerAdapter tabAdapter;
    ImageView preview;

    private int widgetId;
    /**
     * Kept so onBackPressed can check that the launch intent carried extras.
     */
    private Bundle extras;
    private SharedPreferences prefs;
    private Intent resultIntent;
    private Resources resources;
    /**
     * Pixel width and height passed to every clock view constructor, so each style renders at the
     * same size.
     */
    int clockSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        setContentView(R.layout.activity_settings);
        preview = (ImageView)findViewById(R.id.image_preview);
        extras = getIntent().getExtras();
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // finish() does not end onCreate, so it returns here rather than set up the invalid id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) { finish(); return; }
        // Same file name that TimeSetReceiver writes to, so both read and write one store.
        prefs = getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);

        clockSize = getResources().getDimensionPixelSize(R.dimen.clock_size);

        // The "_conf" flag is false until defaults for this widget have been written, so this
        // branch runs once per widget id.
        if (!prefs.getBoolean(widgetId + "_conf", false)) {
            //initialize settings
            try {
                Class<?>[] paramTypes = { Context.class, int.class, int.class };
                // Reflection needs a public constructor taking (Context, int, int); the first-run
                // style is always the analog view.
                Constructor<?> ctor = Class.forName("ClockView.AnalogClockView").getConstructor(paramTypes);
                Object[] args = { this, clockSize, clockSize};
                clockView = (AbstractClockView)ctor.newInstance(args);
                clockView.setPreviewMode(true);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefs.edit();
            // The flag and every default go into one commit, so they are stored together.
            editor.putBoolean(widgetId + "_conf", true);

            editor.putString(widgetId + "_style", "ClockView.AnalogClockView");

            // Default colours come from the freshly built view's own colour fields rather than
            // from resources.
            editor.putInt(widgetId + "_color1", clockView.primaryColor);
            editor.putInt(widgetId + "_color2", clockView.secondaryColor);
            editor.putInt(widgetId + "_color3", clockView.textColor);
            editor.putInt(widgetId + "_color4", clockView.extraColor);

            editor.putString(widgetId + "_hourformat", resources.getString(R.string.default_hourformat));
            editor.putString(widgetId + "_timeseparator", resources.getString(R.string.default_timeseparator));
            editor.putBoolean(widgetId + "_showdate", resources.getBoolean(R.bool.default_showdate));
            editor.putString(widgetId + "_dateformat", resources.getString(R.string.default_dateformat));

            editor.putBoolean(widgetId + "_showbackground", resources.getBoolean(R.bool.default_showbackground));
            // Same literal that applyPreferences uses as its fallback for this key.
            editor.putInt(widgetId + "_bgcolor", 0x80000000);

            editor.putString(widgetId + "_texteffect", resources.getString(R.string.default_texteffect));
            editor.putString(widgetId + "_widgeteffect", resources.getString(R.string.default_widgeteffect));
            editor.putString(widgetId + "_action", "_config_");
            editor.putString(widgetId + "_extracontent", resources.getString(R.string.default_extracontent));

            editor.putString(widgetId + "_actionname", "Widget Configuration");

            // Committed before applyPreferences reads these keys back a few lines later.
            editor.commit();
        }
        else {
            try {
                Class<?>[] paramTypes = { Context.class, int.class, int.class };
                // Rebuilds whatever style class was stored for this widget, falling back to the
                // analog view when the key is absent.
                Constructor<?> ctor = Class.forName(prefs.getString(widgetId + "_style", "ClockView.AnalogClockView")).getConstructor(paramTypes);
                Object[] args = { this, clockSize, clockSize};
                clockView = (AbstractClockView)ctor.newInstance(args);
                clockView.setPreviewMode(true);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Pushes every stored setting into the new view before the tabs are created from its
        // configuration.
        applyPreferences();

        // Each setter renders only when refresh is true, so a batch of colour changes can end in a
        // single render through refresh().
        final UpdatePreviewColorInterface updatePreviewColorInterface = new UpdatePreviewColorInterface() {
            @Override
            public void setColor1(int color, boolean refresh) {
                clockView.setMainColor(color);
                if (refresh) refresh();
            }

            @Override
            public void setColor2(int color, boolean refresh) {
                clockView.setSecondaryColorOption(color);
                if (refresh) refresh();
            }

            @Override
            public void setColor3(int color, boolean refresh) {
                clockView.setAccentColor(color);
                if (refresh) refresh();
            }

            @Override
            public void setColor4(int color, boolean refresh) {
                clockView.setExtraColor(color);
                if (refresh) refresh();
            }

            @Override
            public void refresh() {
                clockView.loadIntoView(preview);
            }

            @Override
            public int getColor1() {
                // -1 is returned when the current style's configuration has this colour slot
                // disabled; the other three getters follow the same rule.
                return clockView.getConfiguration().color1Enabled ? clockView.primaryColor : -1;
            }

            @Override
            public int getColor2() {
                return clockView.getConfiguration().color2Enabled ? clockView.secondaryColor : -1;
            }

            @Override
            public int getColor3() {
                return clockView.getConfiguration().color3Enabled ? clockView.textColor : -1;
            }

            @Override
            public int getColor4() {
                return clockView.getConfiguration().color4Enabled ? clockView.extraColor : -1;
            }
        };

        // These colours were already applied by applyPreferences; setting them again with refresh
        // false and then calling refresh once gives a single render. A missing key gives 0.
        int color1 = prefs.getInt(widgetId + "_color1", 0);
        int color2 = prefs.getInt(widgetId + "_color2", 0);
        int color3 = prefs.getInt(widgetId + "_color3", 0);
        int color4 = prefs.getInt(widgetId + "_color4", 0);

        updatePreviewColorInterface.setColor1(color1, false);
        updatePreviewColorInterface.setColor2(color2, false);
        updatePreviewColorInterface.setColor3(color3, false);
        updatePreviewColorInterface.setColor4(color4, false);

        updatePreviewColorInterface.refresh();

        // Unlike the colour setters, every content and misc setter re-renders the preview
        // immediately.
        final UpdateContentInterface updateContentInterface = new UpdateContentInterface() {
            @Override
            public void setHourFormat(HourFormat hourFormat) {
                clockView.setHourFormat(hourFormat);
                clockView.loadIntoView(preview);
            }

            @Override
            public void setTimeSeparator(TimeSeparator separator) {
                clockView.setTimeSeparator(separator);
                clockView.loadIntoView(preview);
            }

            @Override
            public void setShowDate(boolean showDate) {
                clockView.setShowDate(showDate);
                clockView.loadIntoView(preview);
            }

            @Override
            public void setCustomText(String text) {
                clockView.setDateText(text);
                clockView.loadIntoView(preview);
            }

            @Override
            public void setExtraContent(ExtraContent extraContent) {
                clockView.setExtraContent(extraContent);
                clockView.loadIntoView(preview);
            }
        };

        final UpdateMiscInterface updateMiscInterface = new UpdateMiscInterface() {
            @Override
            public void setShowBackground(boolean showBackground) {
                clockView.setBackgroundEnabled(showBackground);
                clockView.loadIntoView(preview);
            }

            @Override
            public void setBackgroundColor(int color) {
                clockView.setBackgroundColor(color);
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

        final UpdateStyleInterface updateStyleInterface = new UpdateStyleInterface() {

            @Override
            public void setStyle(EquilateralClockStyle newStyle, boolean isSpecialSelection) {
                // Special selections leave the current view and preview untouched.
                if (!isSpecialSelection) {
                    try {
                        Class<?>[] paramTypes = {Context.class, int.class, int.class};
                        // newStyle.className must name an AbstractClockView subclass with the same
                        // (Context, int, int) constructor.
                        Constructor<?> ctor = Class.forName(newStyle.className).getConstructor(paramTypes);
                        Object[] args = {WidgetConfigureActivity.this, clockSize, clockSize};
                        clockView = (AbstractClockView) ctor.newInstance(args);
                        clockView.setPreviewMode(true);
                        // The tabs get the new style's configuration first; applyPreferences then
                        // loads this widget's stored settings into the new view, so the picked
                        // style starts with the current choices.
                        tabAdapter.updateOptions(clockView.getConfiguration());

                        applyPreferences();

                        //execute transition
                        YoYo.with(Techniques.Pulse).duration(350L).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                preview.setImageBitmap(clockView.renderBitmap());
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).playOn(preview);

                        // Runs after updateOptions above, so the fragments redraw for the new
                        // style's options.
                        tabAdapter.resetFragments();
                    } catch (Exception e) {
                        // Any exception from the class lookup, construction or rendering is
                        // printed and not rethrown.
                        e.printStackTrace();
                    }
                }
            }
        };

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        ActionBar actionBar = getSupportActionBar();

        // Built after clockView exists because its configuration seeds the fragments; the
        // tabAdapter field is assigned here, before any tab can call the style listener that uses
        // it.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), widgetId, updateStyleInterface, updatePreviewColorInterface, updateContentInterface,
                updateMiscInterface, clockView.getConfiguration());
        pager.setAdapter(tabAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        // The second argument is the typeface style, 0 being normal.
        tabs.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"), 0);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(0xFF252525));

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The default result is a cancel; only onBackPressed replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_configure:
                // This menu item acts like back, so it reports RESULT_OK the same way.
                onBackPressed();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    @Override
    public void onBackPressed() {
        try {
            if (extras != null) {
                // When the current style has no extra content, "NONE" is stored; applyPreferences
                // parses this key with ExtraContent.valueOf.
                if (!clockView.getConfiguration().extraContentEnabled)
                    prefs.edit().putString(widgetId + "_extracontent", "NONE").apply();

                resultIntent = new Intent();
                resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultIntent);

                // Starts the same service that TimeSetReceiver starts.
                startService(new Intent(this, AnalogClockService.class));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // A live wallpaper (non-null info) or no cached static wallpaper gives the gradient
            // backdrop; otherwise the static wallpaper sits behind the preview. Any
            // RuntimeException leaves the backdrop as it was.
            if ((wallpaperManager.getWallpaperInfo() != null) || (wallpaperManager.peekFastDrawable() == null)) {
                ((ImageView)findViewById(R.id.image_preview_background)).setImageDrawable(null);
                findViewById(R.id.image_preview_background).setBackgroundResource(R.drawable.gradient);
            } else {
                ((ImageView) findViewById(R.id.image_preview_background)).setImageDrawable(wallpaperManager.getFastDrawable());
            }
        } catch (RuntimeException x) {
        }
    }

    /**
     * Each key is read with a default from resources, and enum settings are parsed with valueOf,
     * which throws IllegalArgumentException for a name that is not a constant. Missing colour keys
     * give 0.
     */
    final void applyPreferences() {
        clockView.setMainColor(prefs.getInt(widgetId + "_color1", 0));
        clockView.setSecondaryColorOption(prefs.getInt(widgetId + "_color2", 0));
        clockView.setAccentColor(prefs.getInt(widgetId + "_color3", 0));
        clockView.setExtraColor(prefs.getInt(widgetId + "_color4", 0));

        clockView.setHourFormat(HourFormat.valueOf(prefs.getString(widgetId + "_hourformat", resources.getString(R.string.default_hourformat))));
        clockView.setTimeSeparator(TimeSeparator.valueOf(prefs.getString(widgetId + "_timeseparator", resources.getString(R.string.default_timeseparator))));
        clockView.setShowDate(prefs.getBoolean(widgetId + "_showdate", resources.getBoolean(R.bool.default_showdate)));
        clockView.setDateFormat(DateFormat.valueOf(prefs.getString(widgetId + "_dateformat", resources.getString(R.string.default_dateformat))));

        clockView.setBackgroundEnabled(prefs.getBoolean(widgetId + "_showbackground", resources.getBoolean(R.bool.default_showbackground)));
        // The stored background colour is applied only when the background is enabled; otherwise
        // the view keeps its own colour.
        if (clockView.isBackgroundEnabled())
            clockView.setBackgroundColor(prefs.getInt(widgetId + "_bgcolor", 0x80000000));

        clockView.setTextEffect(TextEffect.valueOf(prefs.getString(widgetId + "_texteffect", resources.getString(R.string.default_texteffect))));
        clockView.setWidgetEffect(WidgetEffect.valueOf(prefs.getString(widgetId + "_widgeteffect", resources.getString(R.string.default_widgeteffect))));

        clockView.setExtraContent(ExtraContent.valueOf(prefs.getString(widgetId + "_extracontent", resources.getString(R.string.default_extracontent))));
    }

}
