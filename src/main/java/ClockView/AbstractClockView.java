/*
 * Base for clock renderers that draw into an offscreen Bitmap. The constructor turns the dp width
 * and height into pixel dimensions and effect radii. Subclasses implement draw, and renderBitmap
 * or loadIntoView produce the image. Shared helpers apply text and shape effects to Paint objects
 * by setting either a shadow layer or an emboss mask filter, and each branch clears the other, so
 * effects never stack. setExtraContent keeps at most one of the weather, battery and time-zone
 * flags on for subclasses to read, and getGmtOffsetLabel formats a whole-hour zone offset.
 */
package ClockView;

import MelleTor.DateFormat;
import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.ImageView;

import java.util.TimeZone;

public abstract class AbstractClockView {

    int size;
    int secondLength;       // length of the second side
    public int primaryColor;
    public int secondaryColor;
    public int textColor;
    public int extraColor;
    final ConfigurationOption configuration = new ConfigurationOption();
    ExtraContent extraContent;
    final int centerX, centerY;

    private final float shadowOffset;
    final float cornerRadius;
    final float padding;
    private final float widgetGlowRadius; // used for widget effects
    private final float textGlowRadius;
    Bitmap bitmap;
    final Resources resources;

    public AbstractClockView(Context ctx, int width, int height) {
        resources = ctx.getResources();

        this.rawWidth = width;

        // size and secondLength are in pixels, while rawWidth keeps the dp width for later
        // dp-based spacing.
        size = (int) dpToPx(rawWidth);
        secondLength = (int) dpToPx(height);

        // Centers come from the converted width and height before the clamp below, so each is half
        // of its own side's pixel length.
        centerX = size / 2;
        centerY = secondLength / 2;

        // Both sides become the smaller one; for example, 400 px and 200 px both become 200.
        if (size < secondLength) {
            secondLength = size;
        } else {
            size = secondLength;
        }

        shadowOffset = dpToPx(1);
        cornerRadius = dpToPx(3);
        padding = dpToPx(5);

        // Glow radii scale with the dp width, and the quotient is truncated to whole dp before
        // conversion. A width of 140 dp gives 4 dp for widgets and 2 dp for text, and widths under
        // 35 dp give no widget glow at all.
        widgetGlowRadius = dpToPx((int) (rawWidth / 35f));
        textGlowRadius = dpToPx((int) (rawWidth / 55f));
    }

    final int rawWidth; // we will need this to set the proper margin top between AM/PM label and the bottom clock circle

    /**
     * Resets both the shadow layer and the mask filter and skips null, so applyWidgetEffect can be
     * handed unused null slots.
     */
    private static void clearEffect(Paint paint) {
        if (paint != null) {
            paint.setShadowLayer(0, 0, 0, 0);
            paint.setMaskFilter(null);
        }
    }

    /**
     * One shared emboss filter with light from direction (1,1,1), 0.4 ambient, specular 9 and an
     * 8.2 blur radius, reused by every paint given EMBOSS.
     */
    private final MaskFilter embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, .4f, 9, 8.2f);

    abstract void updateAngles();

    abstract void draw();

    public abstract void setupConfiguration();

    public abstract void setMainColor(int color);

    public abstract void setSecondaryColorOption(int color);

    public abstract void setAccentColor(int color);

    public abstract void setExtraColor(int color);

    public abstract void setBackgroundColor(int color);

    public abstract void setWeather(String description, int temperature);

    public abstract void setBatteryLevel(int level);

    public abstract void setBackgroundEnabled(boolean enabled);

    public abstract void setHourFormat(HourFormat format);

    public abstract void setTimeSeparator(TimeSeparator separator);

    public abstract void setShowDate(boolean showDate);

    public abstract void setDateFormat(DateFormat format);

    public abstract void setTextEffect(TextEffect effect);

    public abstract void setWidgetEffect(WidgetEffect effect);

    public abstract void setDateText(String text);

    public abstract void setPreviewMode(boolean enabled);

    public abstract void saveBitmap();

    public abstract String getTimeText();

    public abstract boolean isBackgroundEnabled();

    public abstract boolean isDateVisible();

    /**
     * Each call runs the subclass draw, which builds a new bitmap, and returns that bitmap; what
     * it shows depends on the state set before the call.
     */
    public Bitmap renderBitmap() {
        draw();
        return bitmap;
    }

    public void loadIntoView(ImageView imageView) {
        // Rendering happens on the task's background thread. The serial executor runs queued tasks
        // one after another, so loads started here don't draw into this object's shared paints and
        // bitmap field at the same time.
        new ImageLoadTask(this, imageView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public ConfigurationOption getConfiguration() {
        return configuration;
    }

    /**
     * Converts dp to pixels using the screen density; at density 2.0, 5 dp gives 10 px. The
     * parameter is an int, so callers truncate fractional dp first.
     */
    final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public void setExtraContent(ExtraContent extraContent) {
        this.extraContent = extraContent;

        // Sets exactly one mode flag per recognized content, and both weather units share
        // weatherMode. Any other value, including null, clears all three.
        if (this.extraContent == ExtraContent.WEATHER_C || this.extraContent == ExtraContent.WEATHER_F) {
            weatherMode = true;
            batteryMode = false;
            timeZoneMode = false;
        } else if (this.extraContent == ExtraContent.BATTERY_1) {
            weatherMode = false;
            batteryMode = true;
            timeZoneMode = false;
        } else if (this.extraContent == ExtraContent.TIME_ZONE) {
            weatherMode = false;
            batteryMode = false;
            timeZoneMode = true;
        } else {
            weatherMode = false;
            batteryMode = false;
            timeZoneMode = false;
        }
    }

    /**
     * Written together by setExtraContent, so no more than one of the three is true after that
     * call.
     */
    boolean weatherMode;
    boolean batteryMode;
    boolean timeZoneMode;

    /**
     * Multiplies by 5/9 and truncates toward zero. For example, 100 F gives 68 * 5/9 = 37.7, so
     * 37, and 0 F gives -17.7, so -17.
     */
    int fahrenheitToCelsius(int degrees) {
        return (int) ((degrees - 32) * (0.5555555555555556));
    }

    // this function applies the effects: outer glow, outer shadow and emboss to a TEXT since the text is Paint
    void applyTextEffect(Paint paint, TextEffect effect) {
        // Each branch sets both the shadow layer and the mask filter, so switching effects removes
        // the previous one. A null effect matches no branch and leaves the paint as it was.
        if (effect == TextEffect.NONE) {
            paint.setShadowLayer(0, 0, 0, 0);
            paint.setMaskFilter(null);
        } else if (effect == TextEffect.OUTER_GLOW) {
            paint.setShadowLayer(textGlowRadius, 0, 0, Color.WHITE);
            paint.setMaskFilter(null);
        } else if (effect == TextEffect.OUTER_SHADOW) {
            // The shadow is shifted right and down by shadowOffset (1 dp) and blurred by the text
            // glow radius.
            paint.setShadowLayer(textGlowRadius, shadowOffset, shadowOffset, Color.BLACK);
            paint.setMaskFilter(null);
        } else if (effect == TextEffect.EMBOSS) {
            paint.setShadowLayer(0, 0, 0, 0);
            paint.setMaskFilter(embossFilter);
        }
    }

    // this function applies the effects: outer glow and outer shadow to the WIDGET since it Paint a shape
    void applyWidgetEffect(Paint paint, Paint paint2, Paint paint3, Paint paint4, WidgetEffect effect) {
        // The four paint slots let a subclass pass up to four shapes. Every helper skips null
        // slots, and a null effect changes nothing.
        if (effect == WidgetEffect.NONE) {
            clearEffect(paint);
            clearEffect(paint2);
            clearEffect(paint3);
            clearEffect(paint4);
        } else if (effect == WidgetEffect.OUTER_GLOW) {
            applyGlow(paint);
            applyGlow(paint2);
            applyGlow(paint3);
            applyGlow(paint4);
        } else if (effect == WidgetEffect.OUTER_GLOW_2) {
            applyColoredGlow(paint);
            applyColoredGlow(paint2);
            applyColoredGlow(paint3);
            applyColoredGlow(paint4);
        } else if (effect == WidgetEffect.OUTER_SHADOW) {
            applyShadow(paint);
            applyShadow(paint2);
            applyShadow(paint3);
            applyShadow(paint4);
        } else if (effect == WidgetEffect.EMBOSS) {
            applyEmboss(paint);
            applyEmboss(paint2);
            applyEmboss(paint3);
            applyEmboss(paint4);
        }
    }

    // this method applies a WHITE outer glow effect to a Paint
    private void applyGlow(Paint paint) {
        if (paint == null) {
            return;
        }

        paint.setShadowLayer(widgetGlowRadius, 0, 0, Color.WHITE);
        paint.setMaskFilter(null);
    }

    // this method applies a colored(same color as the shape) glow effect to a Paint
    private void applyColoredGlow(Paint paint) {
        if (paint == null) {
            return;
        }

        // Uses the paint's color at the time of the call, so a color set afterwards leaves the
        // glow in the earlier color.
        paint.setShadowLayer(widgetGlowRadius, 0, 0, paint.getColor());
        paint.setMaskFilter(null);
    }

    // this method applies a BLACK outer shadow effect to a Paint
    private void applyShadow(Paint paint) {
        if (paint == null) {
            return;
        }

        paint.setShadowLayer(widgetGlowRadius, shadowOffset, shadowOffset, Color.BLACK);
        paint.setMaskFilter(null);
    }

    // this method applies a emboss effect to a Paint
    private void applyEmboss(Paint paint) {
        if (paint == null) {
            return;
        }

        paint.setShadowLayer(0, 0, 0, 0);
        paint.setMaskFilter(embossFilter);
    }

    /**
     * Takes the zone's current offset, daylight saving included, minus GMT's, and divides it to
     * whole hours with truncation toward zero. A +5:30 zone gives 19,800,000 ms, so "GMT+5", and
     * -3:30 gives "GMT-3". An unknown ID makes TimeZone fall back to GMT, giving "GMT+0".
     */
    String getGmtOffsetLabel(String timeZoneId) {
        long currentMillis = System.currentTimeMillis();
        TimeZone currentTimeZone = TimeZone.getTimeZone(timeZoneId);
        TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
        int offset = (currentTimeZone.getOffset(currentMillis) - gmtTimeZone.getOffset(currentMillis)) / (60 * 60 * 1000);
        String result;
        if (offset >= 0) {
            result = "GMT+" + Math.abs(offset);
        } else {
            result = "GMT-" + Math.abs(offset);
        }
        return result;
    }


}
