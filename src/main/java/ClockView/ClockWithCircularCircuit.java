/*
 * Draws a digital time inside a ring studded with twelve hollow nodes, one every 30 degrees. A
 * filled bullet at the hour angle marks the hour, and there is no minute marker. setPreviewMode
 * loads sample or live strings from a Time object, and the format, separator and date setters
 * rewrite them afterwards. draw paints everything into a new bitmap with one shared text paint
 * that is reset before each piece of text. A CLEAR-mode paint cuts the ring away under each node,
 * so every node reads as a separate circle.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockWithCircularCircuit extends AbstractClockView {

    private static final String fontFileName = "Lato-Lig.ttf";
    private static final float hourTextDivisor = 4.7f;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
    /**
     * Erases pixels to fully transparent instead of painting. It cuts the ring, and any
     * background, out from under each node.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Time timeHolder = new Time();

    private int hour;
    private int minute;

    private boolean hasBackground;

    /**
     * Only the hour is drawn as an angle. minute feeds the angle formula and getTimeText.
     */
    private float hourAngle;

    private String hourText;
    private String minuteText;
    private String separatorText;
    private String amPmText = "";
    private String dateText;
    private boolean previewMode;
    private boolean showDate;
    private String weatherText = "";
    private int batteryLevel;

    /**
     * Layout units measured once: the width of ':' and the height of '8' at size / 4.7, and the
     * height of '8' at size / 11.75.
     */
    private final float separatorWidth;
    private final float digitHeight;
    private final float smallDigitHeight;

    public ClockWithCircularCircuit(Context context, int width, int height) {
        super(context, width, height);

        primaryColor = 0xFF2C3E50;
        secondaryColor = 0xFF16A085;
        // Here textColor is the text colour, not a hand colour, so setAccentColor recolours the
        // text.
        textColor = 0xFFFFFFFF;

        // Outline paint
        outlinePaint.setColor(primaryColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(size / 88);

        // Hour bullet paint
        hourPaint.setColor(secondaryColor);

        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), fontFileName));
        textPaint.setTextSize(size / hourTextDivisor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final Rect bounds = new Rect();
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

        // Main Circle and Sub Circles
        canvasTemp.drawCircle(centerX, centerY, size * 0.45f, outlinePaint);

        // Each pass clears a disc at twelve o'clock, strokes its outline and turns the canvas 30
        // degrees. Twelve turns total 360, so the canvas is back upright before the text is drawn.
        // The clear also removes the background there, leaving transparent node centres.
        for (int i = 0; i < 12; i++) {
            canvasTemp.drawCircle(centerX, centerY - size * 0.45f, size * 0.04f, clearPaint);
            canvasTemp.drawCircle(centerX, centerY - size * 0.45f, size * 0.04f, outlinePaint);
            canvasTemp.rotate(30.0f, centerX, centerY);
        }

        // When empty, the AM/PM line is skipped and the date uses the smaller offset.
        if (!amPmText.isEmpty()) {
            textPaint.setTextSize(size / 14.569999f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvasTemp.drawText(amPmText, centerX, centerY + smallDigitHeight + digitHeight / 2.5f, textPaint);
        }

        // Hour:Minute
        textPaint.setTextSize(size / hourTextDivisor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The separator is centred, with its baseline 0.015 * size above the digits. The hour is
        // right-aligned and the minute left-aligned, each separatorWidth away from the centre.
        canvasTemp.drawText(separatorText, centerX, centerY - size * 0.05f + digitHeight / 2, textPaint);

        // Fake bold stays on the paint until cleared, so it is reset before the minute and all
        // later text.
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
            // With AM/PM present, the date moves down to 2.15 small digit heights instead of 1.58
            // to clear that line.
            final float offset = amPmText.isEmpty() ? 1.58f : 2.15f;
            canvasTemp.drawText(dateText, centerX, centerY + smallDigitHeight * offset + digitHeight / 1.7f, textPaint);
        }

        // Draw weather, battery or time zone information over time
        if (weatherMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 15.509999f);

            // The placeholder shows until setWeather receives a non-empty summary under a weather
            // content type.
            if(weatherText.isEmpty()) {
                canvasTemp.drawText("No Weather Info", centerX, centerY - smallDigitHeight - digitHeight / (1.9f), textPaint);
            }else {
                canvasTemp.drawText(weatherText, centerX, centerY - smallDigitHeight - digitHeight / (1.9f), textPaint);
            }
        } else if (batteryMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 12.69f);
            String batteryText = "Battery " + batteryLevel + "%";
            canvasTemp.drawText(batteryText, centerX, centerY - smallDigitHeight - digitHeight / (1.75f), textPaint);
        } else if (timeZoneMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 14.099999f);
            // Zone ids without a region part (e.g. "UTC") are shown whole
            String[] zoneParts = timeHolder.timezone.split("/");
            // Index 1 is the part after the first slash, so "Europe/Paris" shows "Paris".
            String timeZoneText = zoneParts.length > 1 ? zoneParts[1] : zoneParts[0];
            canvasTemp.drawText(timeZoneText, centerX, centerY - smallDigitHeight - digitHeight / (1.8f), textPaint);
        }

        // Hour bullet section
        canvasTemp.rotate(hourAngle, centerX, centerY);
        // The bullet has the node radius, 0.04 * size, on the same 0.45 * size circle, so on the
        // hour it fills a node exactly. 9:00 gives 540 * 0.5 = 270 degrees, the nine o'clock node;
        // at 8:58 it sits at 269, just short of it.
        canvasTemp.drawCircle(centerX, centerY - size * 0.45f, size * 0.04f, hourPaint);
    }

    @Override
    public void setPreviewMode(boolean isPreviewMode) {
        // Decides whether setHourFormat and setDateFormat use fixed sample text or format
        // timeHolder.
        previewMode = isPreviewMode;
        if (isPreviewMode) {
            minute = 58;
            hour = 8;

            // hour 8 drives the bullet angle, while hourText "20" is the matching 24-hour text.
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
            hour = timeHolder.hour % 12;
            // The live branch resets hourText to 24-hour form and separatorText to ':' and keeps
            // the old amPmText, so the hour format and separator must be reapplied afterwards.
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
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {

    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {
        if (hourFormat == HourFormat.HR24) {
            hourText = previewMode ? "20" : timeHolder.format("%H");
            amPmText = "";
        } else if (hourFormat == HourFormat.HR12) {
            hourText = previewMode ? "08" : timeHolder.format("%I");
            // The preview's 8:58 stands for 20:58, so its marker is PM.
            amPmText = previewMode ? "PM" : timeHolder.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {

        separatorText = separator.symbol;
    }

    @Override
    public void setShowDate(boolean showDate) {

        this.showDate = showDate;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {

        // Preview shows the format's example. Live text is formatted from the moment captured by
        // the last setToNow and upper-cased.
        dateText = previewMode ? dateFormat.example : timeHolder.format(dateFormat.pattern).toUpperCase();
    }

    @Override
    public void setDateText(String text) {

        // Replaces the date directly, until setPreviewMode or setDateFormat overwrites it.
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

        // Text effects reach only the text paint.
        applyTextEffect(textPaint, effect);
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Widget effects reach only the hour bullet. The ring, the nodes and the text keep their
        // plain paints.
        applyWidgetEffect(hourPaint, null, null, null, effect);
    }

    @Override
    public void setWeather(String summary, int temperature) {
        // An empty summary, or an extraContent that is neither WEATHER_C nor WEATHER_F, keeps the
        // previous text. The temperature is taken as Fahrenheit and converted only for Celsius.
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

        // Three labels match the three paints the setters change: the ring with its nodes, the
        // bullet, and the text through setAccentColor. The fourth slot is null.
        String[] colorOptions = new String[]{
                "Main Outline Color",
                "Bullet Color",
                "Text Color"
        };

        boolean[] textOptions = new boolean[]{
                true, true,
                true, true, true
        };

        // Every text option and every general option is made visible.
        boolean[] generalOptions = new boolean[]{true, true, true, true};

        configuration.setColorLabels(colorOptions[0],
                colorOptions[1],
                colorOptions[2], null);
        configuration.setTextOptionsVisible(textOptions[0], textOptions[1], textOptions[2],
                textOptions[3], textOptions[4]);

        configuration.setGeneralOptionsVisible(generalOptions[0], generalOptions[1], generalOptions[2],
                generalOptions[3]);
    }

    @Override
    void updateAngles() {
        // Half a degree per minute of the twelve-hour cycle: 8:58 gives (480 + 58) * 0.5 = 269
        // degrees.
        hourAngle = ((hour * 60) + minute) * 0.5f; // 0.5f = 30 / 60
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // Saved as clockview.clockwithcircularcircuit.png in the external storage root. Write
        // failures are only printed.
        File file = new File(path, (getClass().getName() + ".png").toLowerCase());

        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
