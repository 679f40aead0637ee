/*
 * Draws an analog clock face: a filled circle, a stroked ring around it, hour and minute hands as
 * rounded rectangles rotated about the center, and a small center dot. setPreviewMode sets the
 * 12-hour time to show, either a fixed 8:58 or the current time, and draw turns it into angles and
 * paints a fresh bitmap. The hand rectangles are built once in the constructor and turned by
 * rotating the canvas. ringPaint is shared by the ring and the center dot, so draw switches its
 * style and alpha and takes the ring alpha from ringAlpha.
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

public class ClockWithArrowView extends AbstractClockView {

    private int minutes;
    private float minuteAngle; // 360/60

    private int hours;
    private float hourAngle; // 360/12

    /**
     * The ring alpha chosen through setMainColor. It is kept separately because draw sets
     * ringPaint to full opacity for the center dot and must restore this value for the next ring.
     */
    private int ringAlpha = 255;

    public ClockWithArrowView(Context ctx, int width, int height) {
        super(ctx, width, height);

        primaryColor = 0xFF2C3E50;
        secondaryColor = 0xFF16A085;
        textColor = 0xFFFFFFFF;

        // Hands are sized from both sides. With a 240 px square, the hour hand is 10 px wide and
        // 57.6 px long, and the minute hand 7.5 px wide and 84 px long.
        float hourHandWidth = size / 24f;
        float hourHandHeight = secondLength * 0.24f;

        // Each hand points straight up from the center and extends cornerRadius below it; the
        // rotation in draw turns it to the time.
        hourHandRect.set(centerX - (hourHandWidth / 2), centerY - hourHandHeight, centerX + (hourHandWidth / 2), centerY + cornerRadius);

        float minuteHandWidth = size / 32f;
        float minuteHandHeight = secondLength * 0.35f;

        minuteHandRect.set(centerX - (minuteHandWidth / 2), centerY - minuteHandHeight, centerX + (minuteHandWidth / 2), centerY + cornerRadius);

        ringPaint.setColor(primaryColor);
        circlePaint.setColor(secondaryColor);
        handPaint.setColor(textColor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);
    }

    /**
     * These initializers run before the constructor body despite standing below it, so the paints
     * and rects already exist when the constructor sets them.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(); // BACKGROUND

    private boolean backgroundEnabled;

    private final RectF hourHandRect = new RectF();
    private final RectF minuteHandRect = new RectF();

    @Override
    void updateAngles() {
        // Half a degree per minute of the 12-hour dial: 8:58 gives 538 / 2 = 269 degrees, and 58
        // minutes give 348.
        hourAngle = (hours * 60 + minutes) / 2f;
        minuteAngle = (float) minutes * 6;
    }

    @Override
    public String getTimeText() {
        return Integer.toString(hours) + " " + Integer.toString(minutes);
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
    void draw() {

        updateAngles();

        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (backgroundEnabled) {
            canvas.drawPaint(backgroundPaint);
        }

        // The circle's radius of 0.395 of size sits just inside the ring, whose size/12 stroke
        // centered on 0.435 spans about 0.393 to 0.477 of size.
        canvas.drawCircle(centerX, centerY, size * 0.395f, circlePaint);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAlpha(ringAlpha);
        ringPaint.setStrokeWidth(size / 12f);
        canvas.drawCircle(centerX, centerY, size * 0.435f, ringPaint);

        // Rotations accumulate, so the second turn is the difference. At 8:58 the canvas turns 269
        // degrees for the hour hand, then 79 more for the minute hand at 348.
        canvas.rotate(hourAngle, centerX, centerY);
        canvas.drawRoundRect(hourHandRect, cornerRadius, cornerRadius, handPaint); // HOUR

        canvas.rotate(minuteAngle - hourAngle, centerX, centerY);
        canvas.drawRoundRect(minuteHandRect, cornerRadius, cornerRadius, handPaint); // MINUTE

        // The center dot reuses ringPaint, filled and fully opaque, and is drawn last so it lies
        // over the hands.
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAlpha(255);
        canvas.drawCircle(centerX, centerY, size * 0.04f, ringPaint);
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
            // HOUR_OF_DAY modulo 12 gives 0 to 11, so noon and midnight both put the hour hand at
            // the top.
            this.hours = calendar.get(Calendar.HOUR_OF_DAY) % 12;
        }
    }

    @Override
    public void setMainColor(int color) {
        ringPaint.setColor(color);
        // Stored so draw can restore this alpha after using ringPaint for the opaque center dot.
        ringAlpha = Color.alpha(color);
        ringPaint.setAlpha(ringAlpha);
    }

    @Override
    public void setSecondaryColorOption(int color) {
        circlePaint.setColor(color);
        circlePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) {
        handPaint.setColor(color);
        handPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {
        // do nothing...
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {
        // do nothing...
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {
        // do nothing...
    }

    @Override
    public void setShowDate(boolean showDate) {
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {
        // do nothing...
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
        return false;
    }

    @Override
    public void setTextEffect(TextEffect effect) {
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Only the hands receive the widget effect.
        applyWidgetEffect(handPaint, null, null, null, effect);
    }

    @Override
    public void setupConfiguration() {
        configuration.setColorLabels("Clock Outline Color", "Main Circle Color", "Hour and Minute Hands Color", null);
        configuration.setTextOptionsVisible(false, false, false, false, false);
        configuration.setGeneralOptionsVisible(true, true, false, true);
    }

    @Override
    public void setExtraContent(ExtraContent content) {
    }
}
