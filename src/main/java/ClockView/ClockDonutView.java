/*
 * Draws a digital time inside two progress rings: the outer ring fills clockwise from the top as
 * the 12-hour hour advances, and the inner ring as the minute advances, each over a faint
 * full-circle track. setPreviewMode fills the hour, minute and separator strings and the numeric
 * time, using either a fixed 8:58 sample or the current time. setHourFormat and setTimeSeparator
 * then replace parts of that text, and draw paints rings and text into a fresh bitmap. The strings
 * start null, so setPreviewMode has to run before draw, and setHourFormat reads the Time object
 * that only setPreviewMode(false) fills. Color and effect setters only change the shared Paint
 * objects, so they show on the next draw.
 */
package ClockView;

import MelleTor.DateFormat;
import MelleTor.HourFormat;
import MelleTor.TextEffect;
import MelleTor.TimeSeparator;
import MelleTor.WidgetEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockDonutView extends AbstractClockView {

    private final RectF outerRect;
    private final RectF innerRect;

    private final Paint minuteTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint minuteArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG); // TEXT

    private final Paint backgroundPaint = new Paint(); // BACKGROUND

    private int minutes;
    private float minuteAngle;
    private int hours;
    private float hourAngle;

    private String hourText;
    private String minuteText;
    private String separatorText;

    private final float textSizeDivisor;
    /**
     * Measured once from the glyph "8", so the hour and minute text sit a fixed half-digit gap
     * either side of center.
     */
    private final int textHalfWidth;
    private final int textHalfHeight;
    /**
     * Height of "8" at the small AM/PM size, used to place that label below the time.
     */
    private final int textHeight;

    private boolean previewMode;
    private boolean backgroundEnabled;


    private final Time currentTime = new Time();
    private String amPmText = "";

    private static final String fontFileName = "Roboto-Regular.ttf";

    public ClockDonutView(Context ctx, int width, int height) {
        super(ctx, width, height);

        primaryColor = 0xFF16A085;
        secondaryColor = 0xFF27AE60;
        textColor = 0xFFFFFFFF;

        // Ring diameters are fractions of size. With size 300 px, the minute ring radius is 103.5
        // px and the hour ring radius 126 px, and each stroke is 20.7 px wide.
        float minuteRingRadiusScaled = size * 0.69f / 2.0f;
        float hourRingRadiusScaled = size * 0.84f / 2.0f;

        innerRect = new RectF(centerX - minuteRingRadiusScaled, centerY - minuteRingRadiusScaled,
                centerX + minuteRingRadiusScaled, centerY + minuteRingRadiusScaled);
        outerRect = new RectF(centerX - hourRingRadiusScaled, centerY - hourRingRadiusScaled,
                centerX + hourRingRadiusScaled, centerY + hourRingRadiusScaled);

        // Digits use size divided by this, and the AM/PM label a third of that; with size 300 that
        // is about 58.8 px and 19.6 px.
        this.textSizeDivisor = 5.1f;

        hourArcPaint.setColor(primaryColor);
        hourArcPaint.setStyle(Paint.Style.STROKE);
        hourArcPaint.setStrokeWidth((size * 0.069f));
        hourArcPaint.setAntiAlias(true);

        hourTrackPaint.setColor(primaryColor);
        // Alpha 85 of 255 makes the full-circle track a faint version of the arc color.
        hourTrackPaint.setAlpha(85);
        hourTrackPaint.setStyle(Paint.Style.STROKE);
        hourTrackPaint.setStrokeWidth((size * 0.069f));
        hourTrackPaint.setAntiAlias(true);

        minuteArcPaint.setColor(secondaryColor);
        minuteArcPaint.setStyle(Paint.Style.STROKE);
        minuteArcPaint.setAntiAlias(true);
        minuteArcPaint.setStrokeWidth(size * 0.069f);

        minuteTrackPaint.setColor(secondaryColor);
        minuteTrackPaint.setAlpha(85);
        minuteTrackPaint.setStyle(Paint.Style.STROKE);
        minuteTrackPaint.setStrokeWidth(size * 0.069f);
        minuteTrackPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        Typeface tf = Typeface.createFromAsset(resources.getAssets(), fontFileName);
        textPaint.setTypeface(tf);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size / textSizeDivisor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        Rect bounds = new Rect();
        textPaint.getTextBounds("8", 0, 1, bounds);

        textHalfWidth = bounds.width() / 2;
        textHalfHeight = bounds.height() / 2;

        // Leaves textPaint at the small size after measuring; draw sets the size it needs before
        // each piece of text.
        textPaint.setTextSize(size / (textSizeDivisor * 3.0f));
        textPaint.getTextBounds("8", 0, 1, bounds);

        textHeight = bounds.height();
    }

    @Override
    void updateAngles() {
        // Half a degree per minute of a 12-hour dial: 8:58 gives (480 + 58) * 0.5 = 269 degrees on
        // the hour ring. The minute ring gets 6 degrees per minute, so 348 for 58.
        hourAngle = ((hours * 60 + minutes) * 0.5f);
        minuteAngle = ((float) minutes * 6);
    }

    @Override
    public String getTimeText() {
        return Integer.toString(hours) + " " + Integer.toString(minutes);
    }

    @Override
    void draw() {

        updateAngles();

        // A new bitmap of size by secondLength pixels is made per draw, so earlier renders are
        // never painted over.
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (backgroundEnabled) {
            canvas.drawPaint(backgroundPaint);
        }

        // Start angle 270 is the top of the circle. The full tracks go first so the arcs paint
        // over them.
        canvas.drawArc(outerRect, 270, 360, false, hourTrackPaint);
        canvas.drawArc(innerRect, 270, 360, false, minuteTrackPaint);

        canvas.drawArc(outerRect, 270, hourAngle, false, hourArcPaint);
        canvas.drawArc(innerRect, 270, minuteAngle, false, minuteArcPaint);

        textPaint.setTextSize(size / textSizeDivisor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Raised by cornerRadius (3 dp) relative to the digits' baseline.
        canvas.drawText(separatorText, centerX, (centerY + textHalfHeight) - cornerRadius, textPaint); // Hour/Minute separator

        textPaint.setTextSize(size / (textSizeDivisor * 3.0f));
        if (!amPmText.isEmpty()) { // avoid the following in 24hr mode!
            // Placed below center by the small text height, a dp gap of rawWidth/30 in integer
            // division (6 dp for a width of 180), and half a digit height.
            canvas.drawText(amPmText, centerX, centerY + this.textHeight + dpToPx(rawWidth / 30) + this.textHalfHeight, textPaint); // AM/PM Text
        }

        textPaint.setTextSize(size / textSizeDivisor);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(hourText, centerX - textHalfWidth, centerY + textHalfHeight, textPaint); // Hour Text

        textPaint.setTextAlign(Paint.Align.LEFT);
        // Only the minutes are bold; the flag is reset so the next draw starts without it.
        textPaint.setFakeBoldText(true);
        canvas.drawText(minuteText, centerX + textHalfWidth, centerY + textHalfHeight, textPaint); // Minute Text
        textPaint.setFakeBoldText(false);
    }

    @Override
    public void saveBitmap() {
        // Writes a PNG named after the lowercased full class name to the external storage root.
        // The image is the bitmap from the last draw, so draw must have run first. Write errors
        // are printed and not passed on.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "");
        String fName = this.getClass().getName() + ".png";
        File file = new File(myDir, fName.toLowerCase());

        try (OutputStream outStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBatteryLevel(int level) {
    }

    @Override
    public void setWeather(String description, int temperature) {
    }

    @Override
    public void setPreviewMode(boolean enabled) {
        this.previewMode = enabled;
        if (previewMode) {
            // The rings use hours 8 while the text shows "20", which matches 20:58 on a 12-hour
            // ring.
            minutes = 58;
            hours = 8;

            this.hourText = "20";
            this.separatorText = ":";
            this.minuteText = "58";
            this.amPmText = "";

            // Refreshes the option labels each time preview is turned on.
            setupConfiguration();
        } else {
            currentTime.setToNow();
            this.minutes = currentTime.minute;
            // Ring angles use the hour modulo 12, while the text keeps the 24-hour "%H" form until
            // setHourFormat changes it. amPmText keeps whatever the last setHourFormat set.
            this.hours = currentTime.hour % 12;
            this.hourText = currentTime.format("%H");
            this.separatorText = ":";
            this.minuteText = currentTime.format("%M");
        }
    }

    @Override
    public void setMainColor(int color) {
        // The main color drives the minute (inner) ring, matching the first configuration label;
        // the secondary color below drives the hour ring.
        minuteArcPaint.setColor(color);
        minuteArcPaint.setAlpha(Color.alpha(color));

        minuteTrackPaint.setColor(color);
        // The track alpha is a third of the color's alpha, truncated: 255 gives 85, the same as
        // the constructor default.
        minuteTrackPaint.setAlpha((int) ((double) (Color.alpha(color) / 3f)));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        hourArcPaint.setColor(color);
        hourArcPaint.setAlpha(Color.alpha(color));

        hourTrackPaint.setColor(color);
        hourTrackPaint.setAlpha((int) ((double) (Color.alpha(color) / 3f)));
    }

    @Override
    public void setAccentColor(int color) {
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {
        // do nothing...
    }

    @Override
    public void setHourFormat(HourFormat format) {
        if (format == HourFormat.HR24) {
            hourText = previewMode ? "20" : currentTime.format("%H");
            amPmText = "";
        } else if (format == HourFormat.HR12) {
            hourText = previewMode ? "08" : currentTime.format("%I");
            // The preview's 8:58 sample stands for 20:58, so its AM/PM is PM.
            amPmText = previewMode ? "PM" : currentTime.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {
        // Replaces the ":" set by setPreviewMode with the enum's symbol.
        this.separatorText = separator.symbol;
    }

    @Override
    public void setShowDate(boolean showDate) {
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {
    }

    @Override
    public void setDateText(String text) {
    }

    @Override
    public void setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public boolean isBackgroundEnabled() {
        return this.backgroundEnabled;
    }

    @Override
    public boolean isDateVisible() {
        // This view draws no date, so the date setters above do nothing.
        return false;
    }

    @Override
    public void setTextEffect(TextEffect effect) {
        applyTextEffect(textPaint, effect);
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Only the two arc paints get the widget effect; the tracks are unaffected, and the text
        // takes setTextEffect instead.
        applyWidgetEffect(hourArcPaint, minuteArcPaint, null, null, effect);
    }

    @Override
    public void setupConfiguration() {
        // The labels line up with setMainColor (minute ring), setSecondaryColorOption (hour ring)
        // and setAccentColor (text); no fourth color is used here.
        configuration.setColorLabels("Minute Circle Color", "Hour Circle Color", "Text Color", null);
        configuration.setTextOptionsVisible(true, true, false, false, false);
        configuration.setGeneralOptionsVisible(true, true, true, true);
    }
}
