/*
 * Renders an analog face into a new ARGB bitmap on every draw: a stroked ring, a filled centre
 * dot, and two dots turned about the centre for the hour and the minute. setPreviewMode fills hour
 * and minute, either fixed at 8:58 or from the current Calendar. draw then turns those into angles
 * through updateAngles before painting. The colour setters recolour the ring and dot paints that
 * draw reads. The background is painted only while setBackgroundEnabled has switched it on.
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
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Analog face drawn as a circle outline plus two dots that orbit the centre, one for the hour and
 * one for the minute. Text, date and time zone settings are accepted but have no effect
 * here.
 */
public class ClockWithCircleMark extends AbstractClockView {

    /**
     * Serves as both the stroke for the ring and the fill for the centre dot. draw switches its
     * style between the two on each call, so the paint leaves every draw in FILL style.
     */
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    /**
     * Held in 0 to 11, because the live branch of setPreviewMode reduces the hour of day modulo
     * 12.
     */
    private int hour;
    private int minute;

    private boolean hasBackground;

    /**
     * Degrees clockwise from twelve o'clock, recomputed from hour and minute at the start of each
     * draw.
     */
    private float hourAngle;
    private float minuteAngle;

    public ClockWithCircleMark(Context context, int width, int height) {
        super(context, width, height);

        primaryColor = 0xFF2C3E50;
        secondaryColor = 0xFF16A085;
        textColor = 0xFF27AE60;

        outlinePaint.setColor(primaryColor);
        hourPaint.setColor(secondaryColor);
        minutePaint.setColor(textColor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);
    }

    @Override
    public String getTimeText() {
        return hour + " " + minute;
    }

    @Override
    void draw() {
        updateAngles();
        // A fresh bitmap is allocated on every call, so saveBitmap writes whatever the latest draw
        // produced.
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);

        if (hasBackground)
            canvasTemp.drawPaint(backgroundPaint);

        // Outside circle
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dpToPx(size / 50));
        canvasTemp.drawCircle(centerX, centerY, size * 0.44f, outlinePaint);
        outlinePaint.setStyle(Paint.Style.FILL);

        //Center circle
        canvasTemp.drawCircle(centerX, centerY, size * 0.032f, outlinePaint);

        // Hour section
        canvasTemp.rotate(hourAngle, centerX, centerY);
        // The canvas is already turned by hourAngle, so a dot drawn straight above the centre,
        // 0.15 of size out, lands at the hour position.
        canvasTemp.drawCircle(centerX, centerY - size * 0.15f, size * 0.04f, hourPaint);

        // Minute Section
        canvasTemp.rotate(minuteAngle - hourAngle, centerX, centerY);
        // Rotations add up, so turning by the difference brings the total to minuteAngle. At 8:58
        // that is 348 - 269 = 79 more degrees.
        canvasTemp.drawCircle(centerX, centerY - size * 0.32f, size * 0.022f, minutePaint);
    }

    @Override
    public void setPreviewMode(boolean isPreviewMode) {

        if (isPreviewMode) {
            minute = 58;
            hour = 8;

            setupConfiguration();
        } else {
            Calendar c = Calendar.getInstance();
            minute = c.get(Calendar.MINUTE);
            // An hour of day of 20 becomes 8, since the face spans twelve hours.
            // setupConfiguration runs only in the preview branch.
            hour = c.get(Calendar.HOUR_OF_DAY) % 12;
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

    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {

    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {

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
        return false;
    }

    @Override
    public void setTextEffect(TextEffect effect) {

    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        applyWidgetEffect(outlinePaint, minutePaint, hourPaint, null, effect);
    }

    @Override
    public void setWeather(String summary, int temperature) {

    }

    @Override
    public void setBatteryLevel(int level) {

    }

    @Override
    public void setupConfiguration() {

        // Only three colour labels are offered, and the fourth slot is null. All five text options
        // are hidden, as is the third general option.
        String[] colorOptions = new String[]{
                "Main Outline Color",
                "Hour Bullet Color",
                "Minute Bullet Color"
        };

        configuration.setColorLabels(colorOptions[0], colorOptions[1],
                colorOptions[2], null);
        configuration.setTextOptionsVisible(false, false, false, false, false);
        configuration.setGeneralOptionsVisible(true, true, false, true);
    }

    @Override
    void updateAngles() {
        // The hour dot moves half a degree per minute of the twelve-hour cycle and the minute dot
        // six degrees per minute. 8:58 gives (480 + 58) * 0.5 = 269 and 58 * 6 = 348.
        hourAngle = ((hour * 60) + minute) * 0.5f; // 0.5f = 30 / 60
        minuteAngle = minute * 6.0f;
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // The file is written to the external storage root, named after the fully qualified class
        // name in lower case: clockview.clockwithcirclemark.png. An IOException is only printed,
        // so the caller is not told that the write failed.
        File file = new File(path, (getClass().getName() + ".png").toLowerCase());

        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
