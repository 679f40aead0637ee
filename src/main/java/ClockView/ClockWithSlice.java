/*
 * Renders a clock face into a new bitmap on each draw. A thick stroked band marks the current hour
 * as a 30-degree arc, with the hour number rotated to sit on it, and an inner filled wedge marks
 * the minute, with its number rotated the same way. setPreviewMode fills hourValue and
 * minuteValue, either with a fixed 8:58 or from the system clock, and draw reads them.
 * updateAngles is empty because draw works out its angles inline. The setters recolor the three
 * paints or toggle the translucent backdrop, and saveBitmap writes the last drawn bitmap as a PNG.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class ClockWithSlice extends AbstractClockView {

    /**
     * Shared by both circles and both numbers; draw switches its style between STROKE and FILL and
     * changes its text size before each use, so the order of those calls matters.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minuteArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private int hourValue;
    private int minuteValue;
    private boolean backgroundEnabled;

    public ClockWithSlice(Context context, int width, int height) {
        super(context, width, height);

        primaryColor = 0xFF2C3E50;
        secondaryColor = 0xFF16A085;
        textColor = 0xFF27AE60;

        textPaint.setColor(primaryColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), "Lato-Lig.ttf"));
        textPaint.setTextSize(size / 7.5f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setUnderlineText(true);
        textPaint.setStrokeWidth(size / 80);

        hourArcPaint.setColor(secondaryColor);
        hourArcPaint.setStyle(Paint.Style.STROKE);
        // size is an int here, so size / 5 is integer division; for size 400 the band is 80 pixels
        // wide.
        hourArcPaint.setStrokeWidth(size / 5);

        minuteArcPaint.setColor(textColor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);
    }

    @Override
    void updateAngles() {

    }

    @Override
    void draw() {
        // A fresh bitmap each call, size wide and secondLength high, so nothing from an earlier
        // frame remains.
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        if (backgroundEnabled) {
            canvas.drawPaint(backgroundPaint);
        }

        final float arcRadius = size * 0.37f;
        RectF arcRect;

        //Draw outer circle and hour arc
        textPaint.setStyle(Paint.Style.STROKE);
        // The outer ring sits just outside the hour band. For size 400, arcRadius is 148, the band
        // covers radius 108 to 188, and this circle has radius 148 + 40 + 2 = 190.
        canvas.drawCircle(centerX, centerY, arcRadius + size / 10 + size / 160, textPaint);

        arcRect = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        // Android angles run clockwise from 3 o'clock, so 270 is 12 o'clock and 270 + hourValue *
        // 30 is the hour's position. Starting 15 degrees before it with a 30-degree sweep centers
        // the arc there, so hour 3 runs from 345 to 15 degrees.
        canvas.drawArc(arcRect, 270 + hourValue * 30 - 15, 30, false, hourArcPaint);

        //Draw hour text
        textPaint.setTextSize(size / 7.5f);
        textPaint.setStyle(Paint.Style.FILL);
        // Rotating the canvas about the center and drawing at the top puts the number on the hour
        // arc. The rotation is undone before the minute slice, which takes its angle from its own
        // start value.
        canvas.rotate(hourValue * 30, centerX, centerY);
        canvas.drawText(hourValue + "", centerX, centerY - size * 0.34f, textPaint);

        //Draw inner circle and minute slice
        textPaint.setStyle(Paint.Style.STROKE);
        // For size 400 this is radius 148 - 40 = 108, the inner edge of the hour band.
        canvas.drawCircle(centerX, centerY, arcRadius - size / 10, textPaint);

        canvas.rotate(-(hourValue * 30), centerX, centerY);

        // For size 400 the wedge radius is 106, two pixels inside the inner circle.
        arcRect = new RectF(centerX - (arcRadius - size / 10 - size / 160),
                centerY - (arcRadius - size / 10 - size / 160),
                centerX + (arcRadius - size / 10 - size / 160),
                centerY + (arcRadius - size / 10 - size / 160));
        // useCenter true draws a pie slice from the center. The start uses the same formula at 6
        // degrees per minute, so minute 15 spans 345 to 15 degrees.
        canvas.drawArc(arcRect, 270 + minuteValue * 6 - 15, 30, true, minuteArcPaint);
        // This rotation is not undone; the canvas is dropped when draw returns.
        canvas.rotate(minuteValue * 6, centerX, centerY);

        textPaint.setTextSize(size / 16f);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(minuteValue + "", centerX, centerY - size * 0.20f, textPaint);
    }

    @Override
    public String getTimeText() {
        // Joins the raw numbers with a space, for example "8 58" in preview.
        return hourValue + " " + minuteValue;
    }

    @Override
    public void setWeather(String description, int temperature) {

    }

    @Override
    public void setBatteryLevel(int level) {

    }

    @Override
    public void setPreviewMode(boolean b) {
        if (b) {
            minuteValue = 58;
            hourValue = 8;
            setupConfiguration();
        } else {
            Calendar calendar = Calendar.getInstance();
            minuteValue = calendar.get(Calendar.MINUTE);
            // HOUR_OF_DAY runs 0 to 23; 20 gives 8, and both 0 and 12 give 0, which the next line
            // turns into 12.
            hourValue = calendar.get(Calendar.HOUR_OF_DAY) % 12;
            hourValue = hourValue == 0 ? 12 : hourValue;
        }
    }

    @Override
    public void setMainColor(int i) {
        textPaint.setColor(i);
        textPaint.setAlpha(Color.alpha(i));
    }

    @Override
    public void setSecondaryColorOption(int i) {
        hourArcPaint.setColor(i);
        hourArcPaint.setAlpha(Color.alpha(i));
    }

    @Override
    public void setExtraColor(int i) {

    }

    @Override
    public void setAccentColor(int i) {
        minuteArcPaint.setColor(i);
        minuteArcPaint.setAlpha(Color.alpha(i));
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {

    }

    @Override
    public void setTimeSeparator(TimeSeparator timeSeparator) {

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
    public void setBackgroundEnabled(boolean b) {
        backgroundEnabled = b;
    }

    @Override
    public void setBackgroundColor(int i) {
        backgroundPaint.setColor(i);
        backgroundPaint.setAlpha(Color.alpha(i));
    }

    @Override
    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    @Override
    public boolean isDateVisible() {
        return false;
    }

    @Override
    public void setTextEffect(TextEffect textEffect) {

    }

    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect) {

    }

    @Override
    public void setupConfiguration() {
		configuration.setColorLabels("Text and Line Color", "Hour Background Color",
                "Minute Background Color", null);

		configuration.setTextOptionsVisible(false, false, false, false, false);
		configuration.setGeneralOptionsVisible(true, true, false, false);
	}

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // The file name is the lowercased fully qualified class name,
        // clockview.clockwithslice.png, in the external storage root, and each save overwrites it.
        File file = new File(path, (getClass().getName() + ".png").toLowerCase());
        try (OutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The stream is closed when the try ends, also when compress or flush throws.
            outputStream.flush();
        } catch (IOException e) {
            // Write failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
