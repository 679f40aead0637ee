/*
 * Renders a clock face into a fresh bitmap. The face has a faint full ring, a thick arc that grows
 * clockwise from twelve o'clock with the minutes, and the hour as a large centred number.
 * setPreviewMode fills hour and minute, either with fixed sample values or from the current time.
 * draw() turns them into the picture through updateAngles, and saveBitmap writes whatever the last
 * draw produced. Setters for options this face has no place for, such as date, weather, battery,
 * hour format or separator, do nothing.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockBigNumberCircleView extends AbstractClockView {
    /*************** PAINT ***************/
    private final Paint minuteArcPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Bounds of the minute arc: a square of side 0.9 × size around the centre, so the arc lies on
     * the same radius as the faint circle drawn in draw().
     */
    private final RectF largeCircle     = new RectF();

    /*************** INTEGER ***************/
    private int hour;
    /**
     * setPreviewMode keeps hour in 1..12; minute is 0..59 and alone drives the arc.
     */
    private int minute;

    /*************** FLOAT ***************/
    private final float textHeight;
    /**
     * Degrees of arc for the minutes, set only by updateAngles from minute.
     */
    private float sweepAngle;

    /*************** STRING ***************/
    private String text = "";

    private boolean backgroundVisible;
    private Time time;

    public ClockBigNumberCircleView(Context context, int width ,int height){
        super(context, width, height);

        primaryColor   = 0xFF2C3E50;
        secondaryColor = 0xFFFFFFFF;

        minuteArcPaint.setColor(primaryColor);
        minuteArcPaint.setStyle(Paint.Style.STROKE);
        // size is an int, since it is passed to Bitmap.createBitmap, so size / 40 is integer
        // division: a size of 400 gives 10, and any size below 40 gives 0. The faint ring uses the
        // same width, so the arc covers it exactly where it runs.
        minuteArcPaint.setStrokeWidth(dpToPx(size / 40));

        circlePaint.setColor(0xFFFFFFFF);
        // Alpha 75 of 255 makes the full ring a faint track, drawn before and under the coloured
        // minute arc.
        circlePaint.setAlpha(75);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(dpToPx(size / 40));

        textPaint.setColor(secondaryColor);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "VeraMono.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 2.1f);

        Rect textBounds = new Rect();
        // The height of the digit 8 stands for the height of any digit; draw() adds half of it to
        // the baseline so the number sits vertically centred on centerY.
        textPaint.getTextBounds("8", 0, 1, textBounds);
        textHeight = textBounds.height();

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        largeCircle.set(centerX - size * 0.45f, centerY - size * 0.45f,
                        centerX + size * 0.45f, centerY + size * 0.45f);
    }

    @Override
    void draw() {
        updateAngles();

        // A new bitmap is allocated on every draw and replaces the previous one, which saveBitmap
        // later reads.
        this.bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);

        if(backgroundVisible)
            canvas.drawPaint(backgroundPaint);

        canvas.drawCircle(centerX, centerY, size * 0.45f, circlePaint);

        // Android measures angles clockwise from three o'clock, so 270 is twelve o'clock. With
        // minute 15 the sweep is 90 and the arc ends at three o'clock; at minute 0 the sweep is
        // zero.
        canvas.drawArc(largeCircle, 270, sweepAngle, false, minuteArcPaint);

        // drawText treats y as the baseline; adding textHeight / 2 lowers it by half a digit so
        // the digits straddle centerY.
        canvas.drawText(text, centerX, centerY + textHeight / 2.0f, textPaint);
    }

    @Override
    public String getTimeText(){ return hour + " " + minute;}

    @Override
    public void setPreviewMode(boolean preview) {
        if(preview){
            /* Just to see how it look like */
            minute = 58;
            hour = 8;
            text = "20";
            // Sets the option labels for this face while in preview.
            setupConfiguration();
        }
        else{
            /* Get the current time */
            time = new Time();
            // Time.hour runs 0..23.
            time.setToNow();

            minute = time.minute;
            hour = time.hour % 12;
            // After % 12 the value is 0..11, and 0 becomes 12: 00:xx and 12:xx show 12, 15:xx
            // shows 3.
            hour = (hour == 12 || hour == 0) ? 12 : hour;
        }

        // Runs for both modes, so the number shown is always hour: 8 in preview.
        text = "" + hour;
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) { }

    @Override
    public void setTimeSeparator(TimeSeparator separator) { }

    @Override
    public void setMainColor(int color) {
        minuteArcPaint.setColor(color);
        // The arc paint takes the colour with its own alpha, so a translucent colour gives a
        // translucent arc.
        minuteArcPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        textPaint.setColor(color);
        // textPaint only draws the hour number, so this colours the number alone.
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) { }

    @Override
    public void setExtraColor(int color) { }

    @Override
    public void setExtraContent(ExtraContent extraContent) { }

    @Override
    public void setWeather(String weatherStatus, int currentTemp) { }

    @Override
    public void setBatteryLevel(int level) { }

    @Override
    public void setShowDate(boolean showDate) { }

    @Override
    public void setDateFormat(DateFormat dateFormat) { }

    @Override
    public void setDateText(String text) { }

    @Override
    public void setBackgroundEnabled(boolean isChecked) {
        // Read by the next draw(); the background is filled only while this is true.
        backgroundVisible = isChecked;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        // Replaces both the black and the alpha of 128 set in the constructor.
        backgroundPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public boolean isBackgroundEnabled(){ return backgroundVisible;}

    @Override
    public boolean isDateVisible(){ return false;}

    @Override
    public void setTextEffect(TextEffect effect) {
        applyTextEffect(textPaint, effect);
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Only the faint ring receives the widget effect; the minute arc and the number are left
        // as they are.
        applyWidgetEffect(circlePaint, null, null, null, effect);
    }

    @Override
    public void setupConfiguration() {
        /* Set Name */
        configuration.setColorLabels("Minute Arc Color", "Text Color", null, null);

        // Two colour labels are given, matching the two colour setters that act here: minute arc
        // and text.
        configuration.setTextOptionsVisible(false, false, false, false, false);

        configuration.setGeneralOptionsVisible(true, true, true, true);
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // The file name is the full class name in lower case,
        // clockview.clockbignumbercircleview.png, in the external storage root.
        File file = new File(path, (this.getClass().getName() + ".png").toLowerCase());

        // Writes the bitmap of the most recent draw(); an IOException is printed and otherwise
        // ignored.
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 makes no difference. The stream is
            // closed when the try ends, whether or not compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e) {e.printStackTrace();}
    }

    @Override
    void updateAngles() {
        // Six degrees per minute: minute 45 gives 270, three quarters of the ring.
        sweepAngle = minute * 6.0f;
    }
}
