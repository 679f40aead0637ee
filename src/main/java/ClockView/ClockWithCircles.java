/*
 * Draws a digital time inside a ring, with the hour and minute also shown as two dots riding on
 * that ring. setPreviewMode loads either fixed sample strings for 20:58 or values from a Time
 * object set to now. The hour format, separator and date setters then rewrite those strings, so
 * they must be called after it. draw reads the strings, the base-class mode flags and the angles
 * from updateAngles, and paints everything into a new bitmap. It uses one shared text paint and
 * resets its size, alignment and bold flag before each piece of text. Glyph sizes measured once in
 * the constructor anchor the vertical layout.
 */
package ClockView;

import MelleTor.DateFormat;
import MelleTor.ExtraContent;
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
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockWithCircles extends AbstractClockView {

    private static final String fontFileName = "Lato-Lig.ttf";
    private static final float hourTextDivisor = 4.7f;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Holds the moment captured by the last setPreviewMode(false). setHourFormat, setDateFormat
     * and the time-zone line all format from it, so they show that moment rather than the current
     * one.
     */
    private final Time timeHolder = new Time();

    private int hour;
    private int minute;

    private boolean hasBackground;

    private float hourAngle;
    private float minuteAngle;

    private String hourText;
    private String minuteText;
    private String separatorText;
    /**
     * When empty, draw skips the AM/PM line and uses the smaller date offset.
     */
    private String amPmText = "";
    private String dateText;
    private String weatherText = "";

    private boolean previewMode;
    private boolean showDate;
    private int batteryLevel;

    /**
     * Layout units measured once: the width of ':' and the height of '8' at text size size / 4.7,
     * and the height of '8' at size / 11.75.
     */
    private final float separatorWidth;
    private final float digitHeight;
    private final float smallDigitHeight;

    public ClockWithCircles(Context context, int width, int height) {
        super(context, width, height);

        primaryColor = 0xFF2C3E50;
        secondaryColor = 0xFF16A085;
        textColor = 0xFF27AE60;
        extraColor = 0xFFFFFFFF;

        outlinePaint.setColor(primaryColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(size / 40);

        hourPaint.setColor(secondaryColor);
        minutePaint.setColor(textColor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        textPaint.setColor(extraColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), fontFileName));
        textPaint.setTextSize(size / hourTextDivisor);

        final Rect bounds = new Rect();
        // The same Rect is reused for each measurement. The paint is left at size / 11.75, which
        // draw overwrites before drawing any text.
        textPaint.getTextBounds(":", 0, 1, bounds);
        separatorWidth = bounds.width();

        textPaint.getTextBounds("8", 0, 1, bounds);
        digitHeight = bounds.height();
        textPaint.setTextSize(size / 11.75f);
        textPaint.getTextBounds("8", 0, 1, bounds);
        smallDigitHeight = bounds.height();
    }

    @Override
    public String getTimeText() {
        return hour + " " + minute;
    }

    @Override
    void draw() {
        updateAngles();

        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);

        if (hasBackground)
            canvasTemp.drawPaint(backgroundPaint);

        //Outside circle
        canvasTemp.drawCircle(centerX, centerY, size * 0.4f, outlinePaint);

        // AM/PM sits below the centre, one small digit height plus digitHeight / 2.5 down, above
        // where the date goes.
        if (!amPmText.isEmpty()) {
            textPaint.setTextSize(size / 14.569999f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvasTemp.drawText(amPmText, centerX, centerY + smallDigitHeight + digitHeight / 2.5f, textPaint);
        }

        // Hour:Minute
        textPaint.setTextSize(size / hourTextDivisor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The separator is centred on centerX, and its baseline sits 0.015 * size higher than the
        // digits. The hour is right-aligned to end separatorWidth left of the centre, and the
        // minute is left-aligned to start separatorWidth right of it, so the gap is symmetric.
        canvasTemp.drawText(separatorText, centerX, centerY - size * 0.05f + digitHeight / 2, textPaint);

        // Fake bold is a lasting paint setting, so it is switched off again before the minute and
        // every later piece of text.
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvasTemp.drawText(hourText, centerX - separatorWidth, centerY - size * 0.035f + digitHeight / 2, textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvasTemp.drawText(minuteText, centerX + separatorWidth, centerY - size * 0.035f + digitHeight / 2, textPaint);

        if (showDate) {
            // Draw date under the time
            textPaint.setTextSize(size / 12.69f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // When an AM/PM line is present, the date is pushed further down, 2.15 instead of 1.68
            // small digit heights, to clear it.
            final float offset = amPmText.isEmpty() ? 1.68f : 2.15f;
            canvasTemp.drawText(dateText, centerX, centerY + smallDigitHeight * offset + digitHeight / 2, textPaint);
        }

        // Draw weather, battery or time zone information over time
        // depending on which is enabled. Prefer weather
        if (weatherMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 16.449999f);

            // weatherText stays empty until setWeather receives a non-empty summary under a
            // weather content type, so the placeholder shows until then.
            if (weatherText.isEmpty()) {
                canvasTemp.drawText("No Weather Info", centerX, centerY - smallDigitHeight - digitHeight / (1.8f), textPaint);
            } else {
                canvasTemp.drawText(weatherText, centerX, centerY - smallDigitHeight - digitHeight / (1.8f), textPaint);
            }
        } else if (batteryMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 14.099999f);
            String batteryText = "Battery " + batteryLevel + "%";
            canvasTemp.drawText(batteryText, centerX, centerY - smallDigitHeight - digitHeight / (1.7f), textPaint);
        } else if (timeZoneMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 15.509999f);
            // Zone ids without a region part (e.g. "UTC") are shown whole
            String[] zoneParts = timeHolder.timezone.split("/");
            // Index 1 is the part after the first slash, so "Europe/Paris" shows "Paris".
            String timeZoneText = zoneParts.length > 1 ? zoneParts[1] : zoneParts[0];
            canvasTemp.drawText(timeZoneText, centerX, centerY - smallDigitHeight - digitHeight / (1.75f), textPaint);
        }

        // Hour circle section
        canvasTemp.rotate(hourAngle, centerX, centerY);
        // Both dots sit on the 0.4 * size ring. The canvas is turned by hourAngle and then by the
        // difference, so the minute dot ends at minuteAngle. Because it is drawn last, it covers
        // the hour dot wherever the two overlap.
        canvasTemp.drawCircle(centerX, centerY - size * 0.4f, size * 0.075f, hourPaint);

        // Minute Circle Section
        canvasTemp.rotate(minuteAngle - hourAngle, centerX, centerY);
        canvasTemp.drawCircle(centerX, centerY - size * 0.4f, size * 0.04f, minutePaint);
    }

    @Override
    public void setPreviewMode(boolean isPreviewMode) {
        // Decides whether later setHourFormat and setDateFormat calls use fixed sample text or
        // format timeHolder.
        previewMode = isPreviewMode;
        if (isPreviewMode) {
            minute = 58;
            hour = 8;

            // hour 8 drives the dot angles, while hourText "20" is the matching 24-hour text.
            // amPmText is cleared, so the preview starts in the 24-hour layout.
            hourText = "20";
            minuteText = "58";
            separatorText = ":";
            dateText = "FRI, 31 JAN";
            amPmText = "";

            setupConfiguration();
        } else {
            // Show real stuff
            timeHolder.setToNow();
            minute = timeHolder.minute;
            // The live branch resets hourText to 24-hour form and separatorText to ':', but leaves
            // amPmText as it was. The hour format and separator must therefore be reapplied after
            // each call.
            hour = timeHolder.hour % 12;
            hourText = timeHolder.format("%H");
            separatorText = ":";
            minuteText = timeHolder.format("%M");
            dateText = timeHolder.format("%a, %d %b").toUpperCase();
        }
    }

    @Override
    public void setMainColor(int color) {
        outlinePaint.setColor(color);
        outlinePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        hourPaint.setColor(color);
        hourPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) {
        minutePaint.setColor(color);
        minutePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {
        if (hourFormat == HourFormat.HR24) {
            // Preview keeps fixed text, 20:58 with PM, while live mode reads from the last
            // setToNow.
            hourText = previewMode ? "20" : timeHolder.format("%H");
            amPmText = "";
        } else if (hourFormat == HourFormat.HR12) {
            hourText = previewMode ? "08" : timeHolder.format("%I");
            amPmText = previewMode ? "PM" : timeHolder.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {

        separatorText = separator.symbol;
    }

    @Override
    public void setShowDate(boolean showDate) {

        // isDateVisible reports the same flag.
        this.showDate = showDate;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {

        // Preview shows the format's own example. Live text is formatted from timeHolder and
        // upper-cased, like the default date.
        dateText = previewMode ? dateFormat.example : timeHolder.format(dateFormat.pattern).toUpperCase();
    }

    @Override
    public void setDateText(String text) {

        // Replaces the date text directly, until the next setPreviewMode or setDateFormat
        // overwrites it.
        dateText = text;
    }


    @Override
    public void setBackgroundEnabled(boolean isEnable) {
        hasBackground = isEnable;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public boolean isBackgroundEnabled() {
        return hasBackground;
    }

    @Override
    public boolean isDateVisible() {
        return showDate;
    }

    @Override
    public void setTextEffect(TextEffect effect) {

        // Text effects reach only the text paint. The ring and dot paints go through
        // setWidgetEffect instead.
        applyTextEffect(textPaint, effect);
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Widget effects reach the ring and both dots, not the text.
        applyWidgetEffect(outlinePaint, minutePaint, hourPaint, null, effect);
    }

    @Override
    public void setWeather(String summary, int temperature) {

        // An empty summary leaves the previous weatherText in place, as does any extraContent
        // other than WEATHER_C or WEATHER_F. The temperature is taken as Fahrenheit and converted
        // only for Celsius, giving text such as "Sunny 72° F".
        if (!summary.isEmpty()) {
            if (extraContent == ExtraContent.WEATHER_C) {
                int tempC = fahrenheitToCelsius(temperature);
                weatherText = summary + " " + tempC + "\u00B0" + " C";
            } else if (extraContent == ExtraContent.WEATHER_F) {
                weatherText = summary + " " + temperature + "\u00B0" + " F";
            }
        }
    }

    @Override
    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    @Override
    public void setupConfiguration() {

        // Four labels are filled, one for each paint the colour setters change: the ring, the hour
        // dot, the minute dot and the text.
        String[] colorOptions = new String[]{
                "Main Outline Color",
                "Hour Bullet Color",
                "Minute Bullet Color",
                "Text Color"
        };

        // There are five text options and four general options, matching the counts that
        // setTextOptionsVisible and setGeneralOptionsVisible take.
        boolean[] textOptions = new boolean[]{
                true, true,
                true, true, true
        };

        // Every text option and every general option is made visible.
        boolean[] generalOptions = new boolean[]{true, true, true, true};

        configuration.setColorLabels(colorOptions[0],
                colorOptions[1],
                colorOptions[2],
                colorOptions[3]);

        configuration.setTextOptionsVisible(textOptions[0], textOptions[1], textOptions[2],
                textOptions[3], textOptions[4]);

        configuration.setGeneralOptionsVisible(generalOptions[0], generalOptions[1], generalOptions[2],
                generalOptions[3]);
    }

    @Override
    void updateAngles() {
        // At 8:58 the hour dot sits at (480 + 58) * 0.5 = 269 degrees and the minute dot at 58 * 6
        // = 348.
        hourAngle = ((hour * 60) + minute) * 0.5f; // 0.5f = 30 / 60
        minuteAngle = minute * 6.0f;
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // Saved as clockview.clockwithcircles.png in the external storage root. Write failures are
        // only printed.
        File file = new File(path, (getClass().getName() + ".png").toLowerCase());

        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
