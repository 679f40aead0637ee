/*
 * Draws thirteen concentric circles and marks the time by erasing short gaps in them. Some inner
 * circles get a gap turned to the hour angle and others a gap turned to the minute angle, so the
 * gaps line up like two hands. setPreviewMode sets the 12-hour time, either a fixed 8:58 or the
 * current time, and draw builds a new transparent bitmap each time. Only the line color can be
 * set; the other setters do nothing and no background is drawn.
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
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class ClockWithCircleLines extends AbstractClockView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Porter-Duff CLEAR makes every pixel it covers fully transparent, so drawing a rectangle with
     * it cuts a gap through the lines already drawn.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int minutes;
    private float minuteAngle;

    private int hours;
    private float hourAngle;

    public ClockWithCircleLines(Context ctx, int dpWidth, int dpHeight) {
        super(ctx, dpWidth, dpHeight);

        primaryColor = 0xFF2C3E50;

        linePaint.setColor(primaryColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // This is integer division: a 250 px size gives 2 px lines, and sizes under 100 px give a
        // stroke width of 0, which Android draws as a one-pixel hairline.
        linePaint.setStrokeWidth(size / 100);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    void updateAngles() {
        // Same mapping as the other views: 8:58 gives 269 degrees for the hour gaps and 348 for
        // the minute gaps.
        hourAngle = (hours * 60 + minutes) / 2f;
        minuteAngle = (float) minutes * 6;
    }

    @Override
    public String getTimeText() {
        return Integer.toString(hours) + " " + Integer.toString(minutes);
    }

    @Override
    void draw() {

        updateAngles();

        final float[] circleRadius = new float[13];

        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Radii step by 0.032 of size, from 0.032 for the first circle to 0.416 for the
        // thirteenth; with size 250 that is 8 px to 104 px.
        for (int i = 0; i < 13; ++i) {
            circleRadius[i] = 0.032f * (i + 1);

            canvas.drawCircle(centerX, centerY, size * circleRadius[i], linePaint);
        }

        // Every gap is 2.5% of size tall. Hour gaps are 4% of size wide and minute gaps 2.5%.
        float hourNotchHeight = (size * 0.025f) / 2f;
        float hourNotchHalfWidth = (size * 0.040f) / 2f;
        float minuteNotchHalfWidth = (size * 0.025f) / 2f;

        RectF rect = new RectF();

        // Skips the innermost and outermost circles. Indices 2, 4, 6 and 8 get hour gaps, and 1,
        // 3, 5, 7, 9 and 11 get minute gaps; index 10 gets none.
        for (int i = 1; i < circleRadius.length - 1; ++i) {
            if ((i % 2 == 0) && (i < 9)) { // Even lines are hour notches
                // save and restore keep each rotation local to one gap, since the rect is always
                // placed at the unrotated top of its circle.
                canvas.save();

                canvas.rotate(hourAngle, centerX, centerY);

                // The rect straddles the topmost point of circle i, so after rotating by the angle
                // it crosses the line where the hand points.
                rect.set(centerX - hourNotchHalfWidth, centerY - size * circleRadius[i] - hourNotchHeight,
                        centerX + hourNotchHalfWidth, centerY - size * circleRadius[i] + hourNotchHeight);

                canvas.drawRect(rect, clearPaint);

                canvas.restore();
            } else if (i % 2 == 1) { // Odd lines are minute notches
                canvas.save();

                canvas.rotate(minuteAngle, centerX, centerY);

                // Minute gaps use the narrower half-width but the same height as hour gaps.
                rect.set(centerX - minuteNotchHalfWidth, centerY - size * circleRadius[i] - hourNotchHeight,
                        centerX + minuteNotchHalfWidth, centerY - size * circleRadius[i] + hourNotchHeight);

                canvas.drawRect(rect, clearPaint);

                canvas.restore();
            }
        }
    }

    @Override
    public void saveBitmap() {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "");
        String fName = this.getClass().getName() + ".png";
        File file = new File(myDir, fName.toLowerCase());

        try (OutputStream outStream = new FileOutputStream(file)) {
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
        if (enabled) {
            this.minutes = 58;
            this.hours = 8;
            setupConfiguration();
        } else {
            Calendar calendar = Calendar.getInstance();
            this.minutes = calendar.get(Calendar.MINUTE);
            this.hours = calendar.get(Calendar.HOUR_OF_DAY) % 12;
        }
    }

    @Override
    public void setMainColor(int color) {
        linePaint.setColor(color);
        linePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {

    }

    @Override
    public void setAccentColor(int color) {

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
    public void setBackgroundEnabled(boolean enabled) {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public boolean isBackgroundEnabled() {
        // Always false, since setBackgroundEnabled here stores nothing.
        return false;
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

    }

    @Override
    public void setupConfiguration() {
        // Only the first color label is set, matching setMainColor, the one color setter that does
        // anything here.
        configuration.setColorLabels("Lines Color", null, null, null);
        configuration.setTextOptionsVisible(false, false, false, false, false);
        configuration.setGeneralOptionsVisible(false, false, false, false);
    }

    @Override
    public void setExtraContent(ExtraContent content) {
    }
}
