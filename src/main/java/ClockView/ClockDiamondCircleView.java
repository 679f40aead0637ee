/*
 * Renders a digital clock inside a ring. The time is drawn as hour, separator and minute text in
 * the middle, with an optional AM/PM line and date line below it and one extra line above it for
 * weather, battery or time zone. Around the text, a full ring in the hour colour carries a minute
 * arc that grows clockwise from twelve o'clock, a small diamond at the arc's end and a short tick
 * at the hour's position. setPreviewMode loads sample or current values, and setHourFormat and
 * setDateFormat then rebuild the hour and date strings from the same Time object, so they must be
 * called after it. draw() reads all this state and paints a new bitmap each time.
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

public class ClockDiamondCircleView extends AbstractClockView {
    /**
     * Font asset for all text; fontScale makes the main time size size / 4.7.
     */
    private static final String fontName = "Lato-Lig.ttf";
    private final static float fontScale = 4.7f;

    /*************** BOOLEAN ***************/
    private boolean preview;
    private boolean showDate;
    private boolean backgroundVisible;

    /*************** INTEGER ***************/
    private int hour;
    private int minute;
    /**
     * Shown as "Battery N%" on the extra line when batteryMode is on.
     */
    private int batteryLevel;

    /*************** STRING ***************/
    private String hourText;
    private String minuteText;
    private String separatorText;
    private String dateText;
    /**
     * An empty amPmText means 24-hour display: draw() then skips the AM/PM line and places the
     * date higher.
     */
    private String amPmText;
    /**
     * Stays empty until setWeather gets a non-empty status; while empty, draw() shows a
     * placeholder on the weather line.
     */
    private String weatherText;

    /*************** FLOAT ***************/
    private final float separatorWidth;
    private final float textHeight;
    /**
     * Height of the digit 8 at the small size size / 11.75, used to space the lines above and
     * below the time.
     */
    private final float smallTextHeight;
    private float minuteAngle;
    private float hourAngle;

    /*************** PAINT ***************/
    private final Paint hourPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint minutePaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint     = new Paint();

    /*************** RECT/PATH ***************/
    private final RectF arcBounds           = new RectF();
    private final Path diamondPath          = new Path();

    /*************** Text Paint ***************/
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);

    /**
     * One Time object is shared by setPreviewMode, setHourFormat, setDateFormat and the time-zone
     * line; only setPreviewMode(false) moves it to now.
     */
    private final Time time = new Time();

    public ClockDiamondCircleView(Context context, int width, int height){
        super(context, width, height);
        amPmText        = "";
        weatherText     = "";

        primaryColor    = 0xFF2C3E50;
        secondaryColor  = 0xFF16A085;
        textColor       = 0xFFFFFFFF;

        minutePaint.setColor(primaryColor);
        minutePaint.setStyle(Paint.Style.STROKE);
        minutePaint.setStrokeWidth(dpToPx(size / 68));

        hourPaint.setColor(secondaryColor);
        hourPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), fontName));
        textPaint.setTextSize(size / fontScale);

        diamondPath.reset();
        // The diamond is built at twelve o'clock. Its top is 0.45 × size above centre, its bottom
        // 0.41, and it is widest, 0.012 each side, at 0.43, the ring's radius. draw() rotates it
        // to the minute.
        diamondPath.moveTo(centerX, centerY - size * 0.45f);
        diamondPath.lineTo(centerX + size * 0.012f, centerY - size * 0.43f);
        diamondPath.lineTo(centerX, centerY - size * 0.41f);
        diamondPath.lineTo(centerX - size * 0.012f, centerY - size * 0.43f);
        diamondPath.close();

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        // Same 0.43 × size radius as the ring, so the minute arc lies on top of it.
        arcBounds.set(centerX - size * 0.43f, centerY - size * 0.43f,
                centerX + size * 0.43f, centerY + size * 0.43f);

        Rect textBounds = new Rect();
        // Both main measurements use size / fontScale. The size is then changed to measure the
        // small height, and draw() sets the size it needs before each piece of text.
        textPaint.getTextBounds(":", 0, 1, textBounds);
        separatorWidth = textBounds.width();

        textPaint.getTextBounds("8", 0, 1, textBounds);
        textHeight = textBounds.height();

        textPaint.setTextSize(size / 11.75f);
        textPaint.getTextBounds("8", 0, 1, textBounds);
        smallTextHeight = textBounds.height();
    }

    @Override
    void draw() {
        updateAngles();

        this.bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);

        if(backgroundVisible)
            canvas.drawPaint(backgroundPaint);

        // hourPaint is shared between the ring and the thinner hour tick, so its stroke width
        // has to be set again at the start of every draw.
        hourPaint.setStrokeWidth(dpToPx(size / 68));
        canvas.drawCircle(centerX, centerY, size * 0.43f, hourPaint);

        // Sweeps minuteAngle from twelve o'clock, which is 270 in Android's
        // clockwise-from-three-o'clock angles. At minute 20 the arc ends at four o'clock.
        canvas.drawArc(arcBounds, 270, minuteAngle, false, minutePaint);

        canvas.save();
        canvas.rotate(minuteAngle, centerX, centerY);
        // minutePaint has stroke style, so the diamond is drawn as an outline at the end of the
        // arc.
        canvas.drawPath(diamondPath, minutePaint);

        // Rotations add up, so this leaves the canvas at hourAngle for the tick; at 3:20 it turns
        // by 89 - 120 = -31.
        canvas.rotate(hourAngle - minuteAngle, centerX, centerY);
        hourPaint.setStrokeWidth(dpToPx(size / 100));
        // The tick runs from 0.48 to 0.38 × size above centre, crossing the ring at 0.43.
        canvas.drawLine(centerX, centerY - size * 0.48f, centerX, centerY - size * 0.38f, hourPaint);
        // Undoes both rotations before any text is drawn.
        canvas.restore();


        /*************** AM/PM ***************/
        if (!amPmText.isEmpty()) {
            textPaint.setTextSize(size / 14.569999f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The AM/PM line sits below the time, lowered by the small line height plus 0.4 of the
            // main digit height.
            canvas.drawText(amPmText, centerX, centerY + smallTextHeight + textHeight / 2.5f, textPaint);
        }

        /*************** TIME ***************/
        textPaint.setTextSize(size / fontScale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The separator is drawn 0.015 × size higher than the digits: 0.05 against 0.035.
        canvas.drawText(separatorText, centerX, centerY - size * 0.05f + textHeight / 2.0f, textPaint);

        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The hour is fake bold and right-aligned so it ends separatorWidth left of centre; the
        // bold flag is cleared again before the minute is drawn.
        canvas.drawText(hourText, centerX - separatorWidth, centerY - size * 0.035f + textHeight / 2.0f, textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(minuteText, centerX + separatorWidth, centerY - size * 0.035f + textHeight / 2.0f, textPaint);

        if(showDate) {
            /*************** DATE ***************/
            textPaint.setTextSize(size / 12.69f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // With an AM/PM line present, the date moves down from 1.58 to 2.15 small-line heights
            // to stay clear of it.
            float factor = amPmText.isEmpty() ? 1.58f : 2.15f;
            canvas.drawText(dateText, centerX, centerY + smallTextHeight * factor + textHeight / 1.7f, textPaint);

        }
        // Only one extra line is drawn above the time, chosen in the order weather, battery, time
        // zone.
        if(weatherMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 15.509999f);

            if(weatherText.isEmpty())
                canvas.drawText("No Weather Info", centerX, centerY - smallTextHeight - textHeight / 1.8f, textPaint);
            else
                canvas.drawText(weatherText, centerX, centerY - smallTextHeight - textHeight / 1.8f, textPaint);
        }
        else if(batteryMode){
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 12.69f);
            canvas.drawText("Battery " + batteryLevel + "%", centerX, centerY - smallTextHeight - textHeight / 1.7f, textPaint);
        }
        else if(timeZoneMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 14.099999f);
            /* Zones without a region part, like "UTC", are shown whole */
            String[] zoneParts = time.timezone.split("/");
            canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY - smallTextHeight - textHeight / 1.7f, textPaint);
        }
    }

    @Override
    public String getTimeText(){ return hour + " " + minute;}

    @Override
    public void setPreviewMode(boolean preview) {
        // Stored so the later format setters know whether to use sample strings or read time.
        this.preview = preview;

        if(preview){
            /* Just to see how it look like */
            minute = 58;
            hour = 8;
            hourText = "20";
            separatorText = ":";
            minuteText = "58";
            dateText = "FRI, 31 JAN";
            amPmText = "";
            setupConfiguration();
        }
        else{
            /* Get the current time */
            time.setToNow();

            minute = time.minute;
            // hour is 0..11 here, and updateAngles turns 0 into 12. The hour text is the 24-hour
            // %H until setHourFormat selects 12-hour.
            hour = time.hour % 12;
            hourText = time.format("%H");
            separatorText = ":";
            minuteText = time.format("%M");
            // A Friday 31 January gives FRI, 31 JAN.
            dateText = time.format("%a, %d %b").toUpperCase();
        }
    }

    @Override
    public void setHourFormat(HourFormat hourFormat) {
        // Any hourFormat other than these two leaves the texts unchanged.
        if(hourFormat == HourFormat.HR24){
            // The preview uses fixed text, 20:58, with PM in 12-hour mode.
            hourText = preview ? "20" : time.format("%H");
            amPmText = "";
        }
        else if(hourFormat == HourFormat.HR12){
            hourText = preview ? "08" : time.format("%I");
            amPmText = preview ? "PM" : time.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {
        // Only the drawn symbol changes; the spacing stays based on the width of ':'.
        separatorText = separator.symbol;
    }

    @Override
    public void setMainColor(int color) {
        hourPaint.setColor(color);
        // The main colour recolours both the ring and the hour tick, which share hourPaint.
        hourPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        minutePaint.setColor(color);
        // The secondary colour recolours the minute arc and the diamond.
        minutePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) {
        textPaint.setColor(color);
        // The accent colour is used for every line of text.
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) { }

    @Override
    public void setWeather(String weatherStatus, int currentTemp) {
        // weatherStatus must not be null, and an empty one keeps the previous weatherText.
        // currentTemp is taken as Fahrenheit: WEATHER_F shows it as is, for example Sunny 68° F,
        // and WEATHER_C converts it. Any other extraContent leaves the text unchanged.
        if(!weatherStatus.isEmpty()) {
            if (extraContent == ExtraContent.WEATHER_C)
                weatherText = weatherStatus + " " + fahrenheitToCelsius(currentTemp) + "° C";
            else if (extraContent == ExtraContent.WEATHER_F)
                weatherText = weatherStatus + " " + currentTemp + "° F";
        }
    }

    @Override
    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    @Override
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    @Override
    public void setDateFormat(DateFormat format) {
        // In preview the format's example string is shown; otherwise time is formatted with the
        // pattern and upper-cased.
        dateText = preview ? format.example : time.format(format.pattern).toUpperCase();
    }

    @Override
    public void setDateText(String text) {
        // The date line shows this text until the date is set again.
        dateText = text;
    }

    @Override
    public void setBackgroundEnabled(boolean isChecked) {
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
    public boolean isDateVisible(){ return showDate; }

    @Override
    public void setTextEffect(TextEffect effect) {
        applyTextEffect(textPaint, effect);
    }

    @Override
    public void setWidgetEffect(WidgetEffect effect) {
        // Only minutePaint gets the widget effect, so the arc and diamond change but the ring,
        // tick and text do not.
        applyWidgetEffect(minutePaint, null, null, null, effect);
    }

    @Override
    public void setupConfiguration() {
        /* Set Name */
        configuration.setColorLabels("Hour Line Color", "Minute Line Color", "Text Color", null);

        // Every text and general option is shown, since this face uses the separator, hour format
        // and date.
        configuration.setTextOptionsVisible(true, true, true, true, true);

        configuration.setGeneralOptionsVisible(true, true, true, true);
    }

    @Override
    public void saveBitmap() {
        String path = Environment.getExternalStorageDirectory().toString();
        // The file is named clockview.clockdiamondcircleview.png, in the external storage root.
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
        // Rewrites hour in place, so an hour of 0 stays 12 afterwards and getTimeText then reports
        // 12.
        hour = hour == 0 ? 12 : hour;
        // Thirty degrees per hour less one, with no share for the minutes: both 3:00 and 3:45 give
        // 89, and 12 gives 359.
        hourAngle = hour * 30 - 1;
        // Six degrees per minute: 20 gives 120.
        minuteAngle = minute * 6.0f;
    }
}
