/*
 * Renders an analog face made of two filled discs inside a thin outline circle, with the hour
 * number in the middle. The larger minute disc lies under the smaller hour disc, and each carries
 * a triangular point that is rotated to show its hand's direction. setPreviewMode sets hour and
 * minute from fixed sample values or the current time. draw() converts them to angles through
 * updateAngles, rebuilds both paths and paints everything into a new bitmap, which saveBitmap
 * writes out. The four colour setters each recolour one paint; setters for date, weather, battery,
 * hour format and separator do nothing.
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
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockCircularPointerView extends AbstractClockView {
    private final Paint hourPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Each path is rebuilt pointing at twelve o'clock on every draw and turned into position by
     * rotating the canvas, not by moving its points.
     */
    private final Path hourPath         = new Path();
    private final Path minutePath       = new Path();

    private final float hourRadius;
    /**
     * The hour disc at 0.23 × size lies inside the 0.33 × size minute disc and is drawn over it,
     * so the minute disc shows as a band around the hour disc.
     */
    private final float minuteRadius;
    /**
     * Height of the digit 8 at the text size, used to centre the number vertically.
     */
    private final float textHeight;

    private int hour;
    private int minute;

    private float minuteAngle;
    /**
     * Both angles are degrees clockwise from twelve o'clock, set by updateAngles before each draw.
     */
    private float hourAngle;
    private String text = "";

    private boolean backgroundVisible;
    private Time time;

    public ClockCircularPointerView(Context context, int width, int height){
        super(context, width , height);

        primaryColor   = 0xFF27AE60;
        secondaryColor = 0xFF16A085;
        textColor      = 0xFF2C3E50;
        // textColor colours the outline and extraColor the number, matching setAccentColor and
        // setExtraColor below.
        extraColor     = 0xFFFFFFFF;

        hourRadius   = size * 0.23f;
        minuteRadius = size * 0.33f;

        hourPaint.setColor(primaryColor);
        // These two paints keep the default fill style, so the paths are painted as solid shapes.
        minutePaint.setColor(secondaryColor);

        outlinePaint.setColor(textColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // size is an int, so size / 130 is integer division: 3 for a size of 400, and 0 for any
        // size under 130.
        outlinePaint.setStrokeWidth(dpToPx(size / 130));

        textPaint.setColor(extraColor);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),"VeraMono.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 4.5f);

        Rect textBounds = new Rect();
        textPaint.getTextBounds("8", 0, 1, textBounds);
        textHeight = textBounds.height();

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);
    }

    @Override
    void draw() {
        updateAngles();

        this.bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);

        if(backgroundVisible)
            canvas.drawPaint(backgroundPaint);

        canvas.drawCircle(centerX, centerY, size * 0.46f, outlinePaint);

        minutePath.reset();
        // The marker triangle's tip is 0.06 × size above the disc edge and its base 0.012 × size
        // inside it, so it reads as a point growing out of the disc.
        minutePath.moveTo(centerX - size * 0.06f, centerY - minuteRadius + size * 0.012f);
        minutePath.lineTo(centerX, centerY - size * 0.06f - minuteRadius);
        minutePath.lineTo(centerX + size * 0.06f, centerY - minuteRadius + size * 0.012f);
        // The arc starts 5 degrees past twelve o'clock (270) and sweeps 350 degrees, leaving a 10
        // degree gap under the marker. With forceMoveTo set to true, the arc begins a new contour
        // instead of joining the triangle. The canvas rotation below turns both into place.
        minutePath.arcTo(new RectF(centerX - minuteRadius, centerY - minuteRadius,
                                  centerX + minuteRadius, centerY + minuteRadius),
                                  275, 350, true);
        // close() ends the arc contour with a chord across the 10 degree gap. At radius 0.33 ×
        // size that gap is about 0.06 × size wide, narrower than the 0.12 × size triangle base, so
        // the triangle covers it. The triangle contour is left open but is still filled.
        minutePath.close();

        canvas.save();
        // save() keeps the unrotated state for the centred text. After this rotation, a path built
        // at twelve o'clock points at minuteAngle.
        canvas.rotate(minuteAngle, centerX, centerY);
        canvas.drawPath(minutePath, minutePaint);

        hourPath.reset();
        hourPath.moveTo(centerX - size * 0.06f, centerY - hourRadius + size * 0.012f);
        hourPath.lineTo(centerX, centerY - size * 0.06f - hourRadius);
        hourPath.lineTo(centerX + size * 0.06f, centerY - hourRadius + size * 0.012f);
        hourPath.arcTo(new RectF(centerX - hourRadius, centerY - hourRadius,
                                 centerX + hourRadius, centerY + hourRadius),
                                 275, 350, true);
        hourPath.close();

        // Rotations add up, so turning by the difference leaves the canvas at hourAngle. At the
        // preview time 8:58, minuteAngle is 348 and hourAngle 269, so this turns by -79.
        canvas.rotate(hourAngle - minuteAngle, centerX, centerY);
        canvas.drawPath(hourPath, hourPaint);
        // restore() undoes both rotations so the number is drawn upright.
        canvas.restore();

        // The number is drawn last, over both discs.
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
            setupConfiguration();
        }
        else{
            /* Get the current time */
            time = new Time();
            time.setToNow();

            minute = time.minute;
            hour = time.hour % 12;
            // time.hour % 12 gives 0..11 and 0 is shown as 12, so midnight and noon both give 12
            // and 14:05 gives 2.
            hour = (hour == 12 || hour == 0) ? 12 : hour;
        }

        // Both branches end here, so the number shown is hour, 8 in preview, never a 24-hour
        // value.
        text = "" + hour;
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) { }

    @Override
    public void setTimeSeparator(TimeSeparator separator) { }

    @Override
    public void setShowDate(boolean showDate) { }

    @Override
    public void setDateFormat(DateFormat format) { }

    @Override
    public void setDateText(String text) { }

    @Override
    public void setMainColor(int color) {
        // The main colour recolours the hour disc and its point; the secondary colour below does
        // the same for the minute disc.
        hourPaint.setColor(color);
        hourPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        minutePaint.setColor(color);
        minutePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) {
        // The accent colour recolours the outline ring, which starts out in textColor.
        outlinePaint.setColor(color);
        outlinePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {
        // The extra colour is used only for the centre number.
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraContent(ExtraContent extraContent) { }

    @Override
    public void setWeather(String weatherStatus, int currentTemp) { }

    @Override
    public void setBatteryLevel(int level) { }

    @Override
    public void setBackgroundEnabled(boolean isChecked) {
        // Read by the next draw(); the background is filled only while this is true.
        backgroundVisible = isChecked;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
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
        // Both discs receive the widget effect; the outline and the number do not.
        applyWidgetEffect(hourPaint, minutePaint, null, null, effect);
    }

    @Override
    public void setupConfiguration() {
        /* Set Name */
        configuration.setColorLabels("Hour Circle Color", "Minute Circle Color", "Clock Outline Color", "Text and Marker Color");

        configuration.setTextOptionsVisible(false, false, false, false, false);

        configuration.setGeneralOptionsVisible(true, true, true, true);
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // The file is named clockview.clockcircularpointerview.png, in the external storage root.
        File file = new File(path, (this.getClass().getName() + ".png").toLowerCase());

        try (OutputStream os = new FileOutputStream(file)) {
            // Compresses the bitmap from the most recent draw(); an IOException is printed and
            // otherwise ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e) {e.printStackTrace();}
    }

    @Override
    void updateAngles() {
        // The hour hand turns half a degree per minute of the twelve-hour cycle: 3:30 gives (180 +
        // 30) × 0.5 = 105. Hour 12 gives 360 plus half the minutes, the same direction as 0 plus
        // half the minutes.
        hourAngle    = (hour * 60 + minute) * 0.5f;
        // Six degrees per minute: 30 gives 180, six o'clock.
        minuteAngle = minute * 6.0f;
    }
}
