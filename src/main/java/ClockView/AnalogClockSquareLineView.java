/*
 * Renders an analog clock on a square face, over an optional translucent backdrop. It draws a
 * filled square with a stroked outline, then minute and hour lines. setPreviewMode fixes the time
 * at 8:58 or reads it from the device calendar, and draw() derives the hand angles through
 * updateAngles() on each call. Four colour setters feed the outline, face, hour and minute paints,
 * and saveBitmap writes the bitmap left by the last draw().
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
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class AnalogClockSquareLineView extends AbstractClockView {

    private int hour, minute;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backdropPaint = new Paint();
    private final RectF faceRect = new RectF();

    private float hourAngle, minuteAngle;
    private boolean showBackdrop;

    public AnalogClockSquareLineView(Context context, int width, int height) {
        super(context, width, height);

        primaryColor = Color.WHITE;
        secondaryColor = 0xff2c3e50;
        textColor = 0xff16a085;
        extraColor = 0xff27ae60;

        outlinePaint.setColor(primaryColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // size / 110 is integer division, so a size of 440 gives 4 dp and sizes under 110 give 0;
        // the outline and both hands share this width.
        outlinePaint.setStrokeWidth(dpToPx(size / 110));

        facePaint.setColor(secondaryColor);

        hourPaint.setColor(textColor);
        hourPaint.setStyle(Paint.Style.STROKE);
        hourPaint.setStrokeWidth(dpToPx(size / 110));

        minutePaint.setColor(extraColor);
        minutePaint.setStyle(Paint.Style.STROKE);
        minutePaint.setStrokeWidth(dpToPx(size / 110));

        backdropPaint.setColor(Color.BLACK);
        backdropPaint.setAlpha(128);

        // The face is a square from 10% to 90% of size on both axes, so with size 500 it spans 50
        // to 450 and its sides are 400 long.
        faceRect.set(size * 0.1f, size * 0.1f, size * 0.9f, size * 0.9f);
    }

    /**
     * Each call replaces the bitmap with a new one. The face is filled before it is stroked so the
     * outline stays visible, and the hands come last so they lie on top of both.
     */
    @Override
    void draw() {
        updateAngles();
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (showBackdrop) {
            canvas.drawPaint(backdropPaint);
        }
        canvas.drawRect(faceRect, facePaint); //Face
        canvas.drawRect(faceRect, outlinePaint); //Outline

        canvas.rotate(minuteAngle, centerX, centerY);
        canvas.drawLine(centerX, centerY + dpToPx(7), centerX, size * 0.15f, minutePaint); //Minute
        // The second rotation is relative, so the canvas ends at hourAngle in total: at 8:58 it
        // turns 348, then -79, leaving 269 degrees.
        canvas.rotate(hourAngle - minuteAngle, centerX, centerY);
        canvas.drawLine(centerX, centerY + dpToPx(7), centerX, size * 0.3f, hourPaint); //Hour
    }

    @Override
    public String getTimeText() {
        return hour + " " + minute;
    }

    /**
     * Preview fixes 8:58 and pushes this face's option labels to the configuration. Live mode maps
     * the calendar hour into 0 to 11, so 23:05 gives 11.
     */
    @Override
    public void setPreviewMode(boolean pMode) {
        if (pMode) {
            minute = 58;
            hour = 8;
            setupConfiguration();
        } else {
            Calendar calendar = Calendar.getInstance();
            minute = calendar.get(Calendar.MINUTE);
            hour = calendar.get(Calendar.HOUR_OF_DAY) % 12;
        }
    }

    /**
     * Main colour sets the outline, secondary the face, accent the hour hand and extra the minute
     * hand, in the same order as the labels in setupConfiguration.
     */
    @Override
    public void setMainColor(int temp) {
        outlinePaint.setColor(temp);
        outlinePaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setSecondaryColorOption(int temp) {
        facePaint.setColor(temp);
        facePaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setAccentColor(int temp) {
        hourPaint.setColor(temp);
        hourPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setExtraColor(int temp) {
        minutePaint.setColor(temp);
        minutePaint.setAlpha(Color.alpha(temp));
    }

    /**
     * Text, date and extra-content settings touch no paint or field that this face draws.
     */
    @Override
    public void setHourFormat(HourFormat temp) {

    }

    @Override
    public void setTimeSeparator(TimeSeparator temp) {

    }

    @Override
    public void setShowDate(boolean showDate) {

    }

    @Override
    public void setDateFormat(DateFormat temp) {

    }

    @Override
    public void setDateText(String text) {

    }

    @Override
    public void setBatteryLevel(int level) {

    }

    @Override
    public void setWeather(String description, int temperature) {

    }

    @Override
    public void setExtraContent(ExtraContent temp) {

    }

    @Override
    public void setBackgroundEnabled(boolean temp) {
        showBackdrop = temp;
    }

    @Override
    public void setBackgroundColor(int temp) {
        backdropPaint.setColor(temp);
        backdropPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public boolean isBackgroundEnabled() {
        return showBackdrop;
    }

    @Override
    public boolean isDateVisible() {
        return false;
    }

    @Override
    public void setTextEffect(TextEffect temp) {

    }

    /**
     * The face and backdrop paints are not passed, so this call applies the widget effect only to
     * the outline and the two hands.
     */
    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect) {
        applyWidgetEffect(outlinePaint, hourPaint, minutePaint, null, widgetEffect);
    }

    @Override
    public void setupConfiguration() {
        configuration.setColorLabels("Main Outline Color", "Clock Background Color", "Hour Hand", "Minute Hand Color");
        configuration.setTextOptionsVisible(false, false, false, false, false);
        configuration.setGeneralOptionsVisible(true, true, false, true);
    }

    /**
     * These are 12-hour angles: half a degree per minute for the hour hand and six degrees per
     * minute for the minute hand.
     */
    @Override
    void updateAngles() {
        hourAngle = (hour * 60 + minute) * 0.5f;
        minuteAngle = minute * 6;
    }

    /**
     * Saves the last drawn bitmap as clockview.analogclocksquarelineview.png in the external
     * storage root; an IOException is printed and swallowed.
     */
    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path, (this.getClass().getName() + ".png").toLowerCase());

        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
