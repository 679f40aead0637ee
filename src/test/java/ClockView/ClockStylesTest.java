/*
 * Renders every clock style to bitmaps under Robolectric and checks the pixels, plus a few
 * conversions in AbstractClockView. Each style's view is built by reflection from its class name,
 * and the ConfigurationOption read from a fresh preview decides which settings a test applies or
 * compares, so a style is only tested on the rows its configuration offers. Comparisons render two
 * previews that differ in one setting and fail when sameAs finds them equal. The loops gather
 * failure texts and assert once at the end, so one run reports every style that fails. The default
 * zone and the clock are pinned before each test, because the drawn time, date and zone line
 * depend on both.
 */
package ClockView;

import static org.junit.Assert.*;

import MelleTor.DateFormat;
import MelleTor.EquilateralClockStyle;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

/** The 21 styles as the app drives them, and the shared rules of AbstractClockView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi") // 2 px per dp, so sizes in dp and px differ
public class ClockStylesTest {

    /**
     * Two opaque colours used as the two sides of each colour comparison, and as fixed colours
     * elsewhere.
     */
    private static final int RED = 0xFFE74C3C, BLUE = 0xFF3498DB;
    /**
     * TimeZone.setDefault changes the whole JVM, so the host's zone is kept here and restoreZone
     * puts it back for later tests.
     */
    private TimeZone savedZone;

    @Before
    public void fixClockAndZone() {
        savedZone = TimeZone.getDefault();
        // A zone id with a region part: the views show the part after "/".
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        // With the clock pinned, two renders of the same settings come out pixel for pixel the
        // same, so a sameAs mismatch can only come from the setting under test and not from a
        // minute passing between renders.
        SystemClock.setCurrentTimeMillis(1391198280000L); // Fri 31 Jan 2014, 20:58 in Paris
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Built from its class name with (context, width, height), as the app does. */
    private static AbstractClockView build(String className, int width, int height) throws Exception {
        // The class must have a public constructor taking exactly (Context, int, int); if not,
        // getConstructor throws, which the size test records as one failure line for that style.
        return (AbstractClockView) Class.forName(className)
                .getConstructor(Context.class, int.class, int.class)
                .newInstance(RuntimeEnvironment.getApplication(), width, height);
    }

    private static ConfigurationOption configuration(EquilateralClockStyle style) throws Exception {
        // A fresh view each call, so the configuration never carries settings from an earlier
        // render; 110 dp is the preview size the other helpers use.
        AbstractClockView view = build(style.className, 110, 110);
        view.setPreviewMode(true);
        return view.getConfiguration();
    }

    /** A 110 dp preview with the given settings applied, drawn. */
    private static Bitmap preview(EquilateralClockStyle style, Consumer<AbstractClockView> settings) throws Exception {
        // A new view per render, so the two sides of a comparison share no state; settings are
        // applied before renderBitmap draws.
        AbstractClockView view = build(style.className, 110, 110);
        view.setPreviewMode(true);
        settings.accept(view);
        return view.renderBitmap();
    }

    /** Every option the configuration offers switched on, in the order the clock service sets them. */
    private static Bitmap allOn(EquilateralClockStyle style, int width, int height, boolean previewMode,
                                ExtraContent extra) throws Exception {
        // The configuration comes from a separate preview view, and the settings are then applied
        // to a view at the size and mode under test.
        ConfigurationOption c = configuration(style);
        AbstractClockView view = build(style.className, width, height);
        view.setPreviewMode(previewMode);
        // All four colours are set whether or not the style offers them; only the rows below are
        // gated on the configuration.
        view.setMainColor(RED);
        view.setSecondaryColorOption(BLUE);
        view.setAccentColor(0xFFF1C40F);
        view.setExtraColor(0xFF9B59B6);
        // Each setting is applied only when the style's configuration enables it, as the clock
        // service would.
        if (c.hourFormatEnabled) view.setHourFormat(HourFormat.HR12);
        if (c.timeSeparatorEnabled) view.setTimeSeparator(TimeSeparator.DOT);
        if (c.showDateEnabled) view.setShowDate(true);
        if (c.dateFormatEnabled) view.setDateFormat(DateFormat.WITH_YEAR);
        if (c.backgroundEnabled) view.setBackgroundEnabled(true);
        if (c.backgroundColorEnabled) view.setBackgroundColor(0x80000000);
        if (c.textEffectEnabled) view.setTextEffect(TextEffect.OUTER_SHADOW);
        if (c.widgetEffectEnabled) view.setWidgetEffect(WidgetEffect.OUTER_GLOW);
        // Set for every style; the caller passes NONE for a style without extra content.
        view.setExtraContent(extra);
        // Data for the weather and battery modes; 50 is in Fahrenheit, as WeatherClient fetches
        // it, and the Celsius mode shows it as 10.
        view.setWeather("Rain", 50);
        view.setBatteryLevel(80);
        return view.renderBitmap();
    }

    private static boolean blank(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Shifting right by 24 without sign keeps the ARGB alpha byte, so 0x80000000 gives 128 and
        // counts as drawn; the bitmap is blank only if every pixel has alpha 0.
        for (int pixel : pixels) if (pixel >>> 24 != 0) return false;
        return true;
    }

    @Test
    public void everyStyleDrawsItsSizeWithAllItsOptionsOn() throws Exception {
        // dp width, dp height, px side: the base class clamps both sides to the smaller one.
        int[][] sizes = {{110, 110, 220}, {150, 110, 220}, {110, 150, 220}};
        // Failures are collected, not asserted one by one, so every failing style and size shows
        // in one message.
        List<String> failures = new ArrayList<>();
        for (EquilateralClockStyle style : EquilateralClockStyle.values()) {
            // Styles offering extra content are drawn once per mode (weather, battery, zone); the
            // others only with NONE.
            List<ExtraContent> extras = configuration(style).extraContentEnabled
                    ? Arrays.asList(ExtraContent.WEATHER_C, ExtraContent.BATTERY_1, ExtraContent.TIME_ZONE)
                    : Arrays.asList(ExtraContent.NONE);
            // Three sizes, two modes and one or three extras give 6 or 18 renders per style; with
            // xhdpi, 150 x 110 dp clamps to 110 dp, which is 220 px square.
            for (int[] size : sizes) for (boolean previewMode : new boolean[]{true, false}) for (ExtraContent extra : extras) {
                String what = style + " " + size[0] + "x" + size[1] + (previewMode ? " preview " : " live ") + extra;
                try {
                    Bitmap bitmap = allOn(style, size[0], size[1], previewMode, extra);
                    // A wrong size is reported instead of checking for blank pixels, so each
                    // combination adds at most one line.
                    if (bitmap.getWidth() != size[2] || bitmap.getHeight() != size[2])
                        failures.add(what + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    else if (blank(bitmap)) failures.add(what + ": blank");
                } catch (Exception | Error e) {
                    // Error is caught too, so a render that throws an Error in one style becomes a
                    // failure line and the other styles still run.
                    failures.add(what + ": " + e);
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private static void differs(List<String> failures, EquilateralClockStyle style, boolean offered, String option,
                                Consumer<AbstractClockView> a, Consumer<AbstractClockView> b) throws Exception {
        // Both previews are rendered only when the style offers the option; a pair that matches
        // means the setting had no visible effect.
        if (offered && preview(style, a).sameAs(preview(style, b))) failures.add(style + ": " + option + " changes nothing");
    }

    @Test
    public void everyOfferedOptionAndEffectChangesTheDrawing() throws Exception {
        List<String> failures = new ArrayList<>();
        for (EquilateralClockStyle style : EquilateralClockStyle.values()) {
            ConfigurationOption c = configuration(style);
            // Each colour row is checked by drawing it red and then blue.
            differs(failures, style, c.color1Enabled, "colour 1", v -> v.setMainColor(RED), v -> v.setMainColor(BLUE));
            differs(failures, style, c.color2Enabled, "colour 2", v -> v.setSecondaryColorOption(RED), v -> v.setSecondaryColorOption(BLUE));
            differs(failures, style, c.color3Enabled, "colour 3", v -> v.setAccentColor(RED), v -> v.setAccentColor(BLUE));
            differs(failures, style, c.color4Enabled, "colour 4", v -> v.setExtraColor(RED), v -> v.setExtraColor(BLUE));
            differs(failures, style, c.hourFormatEnabled, "hour format",
                    v -> v.setHourFormat(HourFormat.HR24), v -> v.setHourFormat(HourFormat.HR12));
            differs(failures, style, c.timeSeparatorEnabled, "separator",
                    v -> v.setTimeSeparator(TimeSeparator.COLON), v -> v.setTimeSeparator(TimeSeparator.DOT));
            differs(failures, style, c.showDateEnabled, "show date", v -> v.setShowDate(false), v -> v.setShowDate(true));
            // Both sides turn the date on, so the comparison is between two formats and not
            // against a hidden date.
            differs(failures, style, c.dateFormatEnabled, "date format",
                    v -> { v.setShowDate(true); v.setDateFormat(DateFormat.WITH_DAY); },
                    v -> { v.setShowDate(true); v.setDateFormat(DateFormat.NUMBER_ONLY_DD_MM_YYYY_DOT); });
            differs(failures, style, c.backgroundEnabled, "background",
                    v -> v.setBackgroundEnabled(false), v -> v.setBackgroundEnabled(true));
            // The background is on in both renders, so only its colour differs.
            differs(failures, style, c.backgroundColorEnabled, "background colour",
                    v -> { v.setBackgroundEnabled(true); v.setBackgroundColor(RED); },
                    v -> { v.setBackgroundEnabled(true); v.setBackgroundColor(BLUE); });
            // Every effect but NONE is compared with NONE; NONE itself is skipped since it would
            // always match itself.
            for (TextEffect effect : TextEffect.values())
                differs(failures, style, c.textEffectEnabled && effect != TextEffect.NONE, "text effect " + effect,
                        v -> v.setTextEffect(TextEffect.NONE), v -> v.setTextEffect(effect));
            for (WidgetEffect effect : WidgetEffect.values())
                differs(failures, style, c.widgetEffectEnabled && effect != WidgetEffect.NONE, "widget effect " + effect,
                        v -> v.setWidgetEffect(WidgetEffect.NONE), v -> v.setWidgetEffect(effect));
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void fahrenheitToCelsiusTruncatesTowardZero() throws Exception {
        // The conversion is called through AbstractClockView, so any concrete style serves;
        // AnalogClockView is used here.
        AbstractClockView view = build("ClockView.AnalogClockView", 110, 110);
        assertEquals(10, view.fahrenheitToCelsius(50));
        // 33 F is about 0.56 C and truncates to 0.
        assertEquals(0, view.fahrenheitToCelsius(33));
        assertEquals(100, view.fahrenheitToCelsius(212));
        assertEquals(-17, view.fahrenheitToCelsius(0)); // -17.8, rounding would give -18
        // -40 is the same in both scales, so a sign slip in the formula would show here.
        assertEquals(-40, view.fahrenheitToCelsius(-40));
    }

    @Test
    public void extraContentSetsAtMostOneMode() throws Exception {
        // One view is reused for all cases, so each case also checks that the flag set by the case
        // before it is cleared; null must clear all three like NONE.
        AbstractClockView view = build("ClockView.AnalogClockView", 110, 110);
        // weather, battery, time zone; each case follows one that set a different flag
        Object[][] cases = {
                {ExtraContent.WEATHER_C, "[true, false, false]"}, {ExtraContent.BATTERY_1, "[false, true, false]"},
                {ExtraContent.WEATHER_F, "[true, false, false]"}, {ExtraContent.TIME_ZONE, "[false, false, true]"},
                {ExtraContent.NONE, "[false, false, false]"}, {ExtraContent.BATTERY_1, "[false, true, false]"},
                {null, "[false, false, false]"}};
        for (Object[] c : cases) {
            view.setExtraContent((ExtraContent) c[0]);
            // The three flags are compared as Arrays.toString text, e.g. "[false, true, false]";
            // the message is the case's constant, or "null".
            assertEquals(String.valueOf(c[0]), c[1],
                    Arrays.toString(new boolean[]{view.weatherMode, view.batteryMode, view.timeZoneMode}));
        }
    }

    @Test
    public void extraLinesAreDrawnByEveryStyleOfferingThem() throws Exception {
        List<String> failures = new ArrayList<>();
        for (EquilateralClockStyle style : EquilateralClockStyle.values()) {
            // Styles without extra content have no extra lines to check.
            if (!configuration(style).extraContentEnabled) continue;
            Bitmap none = preview(style, v -> v.setExtraContent(ExtraContent.NONE));
            // WEATHER_C with no weather set must still draw a line, so it has to differ from NONE.
            Bitmap noInfo = preview(style, v -> v.setExtraContent(ExtraContent.WEATHER_C));
            Bitmap emptyName = preview(style, v -> { v.setExtraContent(ExtraContent.WEATHER_C); v.setWeather("", 50); });
            Bitmap rainC = preview(style, v -> { v.setExtraContent(ExtraContent.WEATHER_C); v.setWeather("Rain", 50); });
            Bitmap rainF = preview(style, v -> { v.setExtraContent(ExtraContent.WEATHER_F); v.setWeather("Rain", 50); });
            // Two battery levels, so a line drawn with a fixed value would render the same and
            // fail.
            Bitmap battery20 = preview(style, v -> { v.setExtraContent(ExtraContent.BATTERY_1); v.setBatteryLevel(20); });
            Bitmap battery80 = preview(style, v -> { v.setExtraContent(ExtraContent.BATTERY_1); v.setBatteryLevel(80); });
            Bitmap zone = preview(style, v -> v.setExtraContent(ExtraContent.TIME_ZONE));
            // The default zone is switched to UTC for one render and set back at once, because the
            // remaining styles in the loop compare against Paris renders and @After only runs when
            // the whole test ends.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Bitmap utc = preview(style, v -> v.setExtraContent(ExtraContent.TIME_ZONE));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            if (noInfo.sameAs(none)) failures.add(style + ": no \"No Weather Info\" line");
            if (!emptyName.sameAs(noInfo)) failures.add(style + ": an empty weather name is not \"No Weather Info\"");
            if (rainC.sameAs(noInfo)) failures.add(style + ": weather line not drawn");
            if (rainF.sameAs(rainC)) failures.add(style + ": Fahrenheit drawn as Celsius");
            if (battery20.sameAs(none) || battery20.sameAs(battery80)) failures.add(style + ": battery line missing or fixed");
            if (zone.sameAs(none)) failures.add(style + ": time-zone line missing");
            // UTC has no "/", so its id must be drawn and differ from the Paris line.
            if (utc.sameAs(none) || utc.sameAs(zone)) failures.add(style + ": a zone id without \"/\" not shown whole");
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void gmtOffsetLabelShowsWholeHours() throws Exception {
        AbstractClockView view = build("ClockView.AnalogClockView", 110, 110);
        // Tokyo is a whole nine hours ahead, so it gives GMT+9.
        assertEquals("GMT+9", view.getGmtOffsetLabel("Asia/Tokyo"));
        // The half hour is dropped, so +5:30 shows as GMT+5.
        assertEquals("GMT+5", view.getGmtOffsetLabel("Asia/Kolkata")); // +5:30
        assertEquals("GMT-10", view.getGmtOffsetLabel("Pacific/Honolulu"));
        assertEquals("GMT+0", view.getGmtOffsetLabel("GMT"));
        // TimeZone.getTimeZone returns GMT for an unknown id, so the label falls back to GMT+0; a
        // zero offset still carries the plus sign.
        assertEquals("GMT+0", view.getGmtOffsetLabel("Nowhere/Unknown"));
    }
}
