/*
 * Renders a two-hand analog clock into a fresh bitmap: minute and hour lines plus a circular
 * outline, over an optional translucent backdrop. setPreviewMode sets hour and minute, either
 * fixed at 8:58 or from the device calendar. draw() turns them into angles through updateAngles(),
 * so the time must be set before drawing. The colour setters recolour the stroke paints and the
 * backdrop, and saveBitmap writes whatever the last draw() produced.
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
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class AnalogClockLineView extends AbstractClockView {

    private int hour, minute;
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backdropPaint = new Paint();

    private float hourAngle, minuteAngle;
    private boolean showBackdrop;

    public AnalogClockLineView(Context context, int X, int Y) {
        super(context, X, Y);

        primaryColor = Color.WHITE;
        secondaryColor = 0xff16a085;
        textColor = 0xff27ae60;

        outlinePaint.setColor(primaryColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // size / 120 is integer division, so a size of 480 gives 4 dp and any size under 120 gives
        // 0; all three strokes share this width.
        outlinePaint.setStrokeWidth(dpToPx(size / 120));

        hourPaint.setColor(secondaryColor);
        hourPaint.setStyle(Paint.Style.STROKE);
        hourPaint.setStrokeWidth(dpToPx(size / 120));

        minutePaint.setColor(textColor);
        minutePaint.setStyle(Paint.Style.STROKE);
        minutePaint.setStrokeWidth(dpToPx(size / 120));

        backdropPaint.setColor(Color.BLACK);
        backdropPaint.setAlpha(128);
    }

    /**
     * Each call allocates a new bitmap and replaces the previous one. Canvas rotations in Android
     * turn clockwise for positive degrees.
     */
    @Override
    void draw() {
        updateAngles();
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (showBackdrop) {
            canvas.drawPaint(backdropPaint);
        }
        canvas.rotate(minuteAngle, centerX, centerY);
        canvas.drawLine(centerX, centerY + dpToPx(7), centerX, size * 0.15f, minutePaint); //Minute
        // This rotation is relative, so the total rotation ends at hourAngle; at 8:58 the canvas
        // turns 348 and then -79, leaving 269 degrees.
        canvas.rotate(hourAngle - minuteAngle, centerX, centerY);
        canvas.drawLine(centerX, centerY + dpToPx(7), centerX, size * 0.3f, hourPaint); //Hour
        canvas.drawCircle(centerX, centerY, size * 0.4f, outlinePaint);

    }

    @Override
    public String getTimeText() {
        return hour + " " + minute;
    }

    /**
     * Preview pins the hands at 8:58 and pushes this face's labels to the configuration. Live mode
     * folds the calendar hour into 0 to 11, so 20:15 gives 8 and noon gives 0.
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
     * Main colour goes to the outline, secondary to the hour hand and accent to the minute hand,
     * matching the label order in setupConfiguration.
     */
    @Override
    public void setMainColor(int temp) {
        outlinePaint.setColor(temp);
        outlinePaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setSecondaryColorOption(int temp) {
        hourPaint.setColor(temp);
        hourPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setAccentColor(int temp) {
        minutePaint.setColor(temp);
        minutePaint.setAlpha(Color.alpha(temp));
    }

    /**
     * This face draws no text, date or extra content, so these settings change nothing it renders.
     */
    @Override
    public void setExtraColor(int temp) {

    }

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

    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect) {
        applyWidgetEffect(outlinePaint, hourPaint, minutePaint, null, widgetEffect);
    }

    @Override
    public void setupConfiguration() {
        // All five text options are switched off, and the fourth colour label is null because only
        // three colours are used.
        configuration.setColorLabels("Main Outline Color", "Hour Hand Color", "Minute Hand Color", null);
        configuration.setTextOptionsVisible(false, false, false, false, false);
        configuration.setGeneralOptionsVisible(true, true, false, true);
    }

    /**
     * The hour hand moves half a degree per minute of the 12-hour cycle and the minute hand six
     * degrees per minute.
     */
    @Override
    void updateAngles() {
        hourAngle = (hour * 60 + minute) * 0.5f;
        minuteAngle = minute * 6;
    }

    /**
     * Writes the last drawn bitmap as a PNG named clockview.analogclocklineview.png in the
     * external storage root. An IOException is only printed, so callers get no failure signal.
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
