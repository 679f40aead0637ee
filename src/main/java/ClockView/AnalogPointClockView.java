/*
 * Draws a digital clock ringed by twelve dots, one per hour, with the dot for the current hour in
 * an accent colour. setPreviewMode loads fixed sample values or the current time into the hour
 * field that picks the accented dot, and into the strings for hour, separator, minute, date and
 * meridiem. setHourFormat, setDateFormat and setTimeSeparator then rewrite those strings. draw()
 * rebuilds the bitmap from that state on each call, placing the dots by rotating the canvas and
 * then laying out text with one shared paint. No angles are kept, so updateAngles does nothing and
 * draw() does not call it.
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
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnalogPointClockView extends AbstractClockView
{

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final Paint backdropPaint = new Paint();
    private final Time time = new Time();
    private int hour, minute, battPct;
    private final float sizeFactor;
    private final int horizontalHalfWidth, verticalHalfHeight, lineHeight;
    private String meridiemText = "", separatorText, hourText, dateText, minuteText;
    private boolean showBackdrop, dateVisible = true, previewMode;
    private String weatherTextValue = "";

    public AnalogPointClockView(Context context, int X, int Y)
    {
        super(context, X, Y);

        primaryColor = 0xff2c3e50;
        secondaryColor = 0xff16a085;
        textColor = Color.WHITE;

        dotPaint.setColor(primaryColor);
        sizeFactor = 4.7f;

        accentPaint.setColor(secondaryColor);
        accentPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), "Lato-Lig.ttf"));
        textPaint.setTextSize(size / sizeFactor);

        backdropPaint.setColor(Color.BLACK);
        backdropPaint.setAlpha(128);

        // Half the width and height of a large "8" fix the gap around the separator and the
        // vertical centring of the digits. A small "8" gives lineHeight, the step used for the
        // meridiem, date and info lines.
        Rect textBounds = new Rect();

        textPaint.getTextBounds("8", 0, 1, textBounds);

        horizontalHalfWidth = textBounds.width() / 2;
        verticalHalfHeight = textBounds.height() / 2;

        textPaint.setTextSize(size / (sizeFactor * 3));
        textPaint.getTextBounds("8", 0, 1, textBounds);
        lineHeight = textBounds.height();
    }

    @Override
    void updateAngles()
    {
    }

    @Override
    public String getTimeText()
    {
        return hour + " " + minute;
    }

    @Override
    void draw()
    {
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (showBackdrop) canvas.drawPaint(backdropPaint); //Background

        // Each dot is drawn at the top, at 0.1 of secondLength, then the canvas turns 30 degrees
        // about the centre, so dot i lands at hour i. Twelve turns make a full 360, which returns
        // the canvas upright before the text is drawn. Hour 8 accents the dot 240 degrees
        // clockwise from the top, and hour 0 accents the top dot.
        for (int i = 0; i < 12; i++) //Dots placing
        {
            if (hour == 12 && i == 0)
            {
                canvas.drawCircle(centerX, secondLength * 0.1f, (size * 0.035f), accentPaint);
            }
            else if (i == hour)
                canvas.drawCircle(centerX, secondLength * 0.1f, (size * 0.035f), accentPaint);
            else
                canvas.drawCircle(centerX, secondLength * 0.1f, (size * 0.035f), dotPaint);

            canvas.rotate(30, centerX, centerY);
        }

        //Separator
        textPaint.setTextSize(size / sizeFactor);
        // Date, meridiem and info lines are drawn with the centre alignment set here for the
        // separator, so this call must stay before them.
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(separatorText, centerX, centerY + verticalHalfHeight - cornerRadius, textPaint);

        //Date Text
        textPaint.setTextSize(size / (sizeFactor * 2.7f));
        if (dateVisible)
        {
            // The date sits 1.5 line heights below the digits, or 2 when a meridiem line takes the
            // space between.
            float shift = meridiemText.isEmpty() ? 1.5f : 2;
            canvas.drawText(dateText, centerX, centerY + lineHeight * shift + dpToPx(rawWidth / 18) + verticalHalfHeight, textPaint);
        }

        //Meridiem Text
        textPaint.setTextSize(size / (sizeFactor * 3));
        if (!meridiemText.isEmpty())
            canvas.drawText(meridiemText, centerX, centerY + lineHeight + dpToPx(rawWidth / 30) + verticalHalfHeight, textPaint);

        //Information
        if (weatherMode)
        {
            // Weather takes precedence over battery and battery over time zone, so at most one
            // info line appears above the digits.
            textPaint.setTextSize(size / (sizeFactor * 3.3f));
            if(weatherTextValue.isEmpty())
                canvas.drawText("No Weather Info", centerX, centerY - lineHeight - dpToPx(rawWidth / 15), textPaint);
            else
                canvas.drawText(weatherTextValue, centerX, centerY - lineHeight - dpToPx(rawWidth / 15), textPaint);
        }
        else if (batteryMode)
        {
            textPaint.setTextSize(size / (sizeFactor * 2.8f));
            canvas.drawText("Battery " + battPct + "%", centerX, centerY - lineHeight - dpToPx(rawWidth / 13), textPaint);
        }
        else if (timeZoneMode)
        {
            textPaint.setTextSize(size / (sizeFactor * 3.1f));
            // Zones without a region part, such as "UTC", are shown whole
            String[] zoneParts = time.timezone.split("/");
            // A zone like "Asia/Tokyo" is shown as "Tokyo".
            canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY - lineHeight - dpToPx(rawWidth / 14), textPaint);
        }

        //Hour Text
        textPaint.setTextSize(size / sizeFactor);
        // Hour text ends and minute text starts half a digit width either side of centre, leaving
        // a gap for the separator. Fake bold is limited to the minute and cleared for the next
        // draw.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(hourText, centerX - horizontalHalfWidth, centerY + verticalHalfHeight, textPaint);

        //Minute Text
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        canvas.drawText(minuteText, centerX + horizontalHalfWidth, centerY + verticalHalfHeight, textPaint);
        textPaint.setFakeBoldText(false);
    }

    /**
     * Saves the last drawn bitmap as clockview.analogpointclockview.png in the external storage
     * root; an IOException is only printed.
     */
    @Override
    public void saveBitmap()
    {
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path, (this.getClass().getName() + ".png").toLowerCase());

        try (OutputStream fOutputStream = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setWeather(String description, int temperature)
    {
        // An empty description leaves the previous weather text in place.
        if (description.isEmpty()) return;
        // WEATHER_C converts the temperature with fahrenheitToCelsius, WEATHER_F shows it as
        // given, and other extra content leaves the text unchanged.
        if(extraContent == ExtraContent.WEATHER_C) weatherTextValue = description + " " + fahrenheitToCelsius(temperature) + "° C";
        else if(extraContent == ExtraContent.WEATHER_F) weatherTextValue = description + " " + temperature + "° F";
    }

    @Override
    public void setBatteryLevel(int level)
    {
        battPct = level;
    }

    /**
     * Preview shows 20:58 as text while hour 8 lights the 8 o'clock dot. Live mode sets hour to 0
     * to 11 and resets hourText to 24-hour form and dateText to the default pattern, so the chosen
     * hour and date formats must be applied after it.
     */
    @Override
    public void setPreviewMode(boolean pMode)
    {
        previewMode = pMode;
        if (pMode)
        {
            minute = 58;
            hour = 8;

            hourText = "20";
            separatorText = ":";
            minuteText = "58";
            dateText = "FRI, 31 JAN";
            meridiemText = "";
            setupConfiguration();
        }
        else
        {
            time.setToNow();
            minute = time.minute;
            hour = time.hour % 12;

            hourText = time.format("%H");
            separatorText = ":";
            minuteText = time.format("%M");
            dateText = time.format("%a, %d %b");
        }
    }

    /**
     * Main colour goes to the ordinary dots, secondary to the accented dot and accent to the text,
     * as labelled in setupConfiguration; the extra colour has no paint here.
     */
    @Override
    public void setMainColor(int temp)
    {
        dotPaint.setColor(temp);
        dotPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setSecondaryColorOption(int temp)
    {
        accentPaint.setColor(temp);
        accentPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setAccentColor(int temp)
    {
        textPaint.setColor(temp);
        textPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setExtraColor(int temp)
    {

    }

    /**
     * Formats other than HR24 and HR12 leave the hour and meridiem text unchanged.
     */
    @Override
    public void setHourFormat(HourFormat temp)
    {
        if (temp == HourFormat.HR24)
        {
            hourText = previewMode ? "20" : time.format("%H");
            meridiemText = "";
        }
        else if (temp == HourFormat.HR12)
        {
            hourText = previewMode ? "08" : time.format("%I");
            // The preview shows 20:58, so its meridiem is PM.
            meridiemText = previewMode ? "PM" : time.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator temp)
    {
        separatorText = temp.symbol;
    }

    @Override
    public void setShowDate(boolean showDate)
    {
        dateVisible = showDate;
    }

    @Override
    public void setDateFormat(DateFormat temp)
    {
        // The preview shows the format's fixed sample date; live mode uses the date pattern of the
        // chosen format and uppercases the result.
        dateText = previewMode ? temp.example : time.format(temp.pattern).toUpperCase();
    }

    @Override
    public void setDateText(String text)
    {
        dateText = text;
    }

    @Override
    public void setBackgroundEnabled(boolean temp)
    {
        showBackdrop = temp;
    }

    @Override
    public void setBackgroundColor(int temp)
    {
        backdropPaint.setColor(temp);
        backdropPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public boolean isBackgroundEnabled()
    {
        return showBackdrop;
    }

    @Override
    public boolean isDateVisible()
    {
        return dateVisible;
    }

    @Override
    public void setTextEffect(TextEffect temp)
    {
        applyTextEffect(textPaint, temp);
    }

    /**
     * Only the accented dot's paint receives the widget effect; the other three slots are null.
     */
    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect)
    {
        applyWidgetEffect(accentPaint, null, null, null, widgetEffect);
    }

    @Override
    public void setupConfiguration()
    {
        configuration.setColorLabels("Normal Point Color", "Accented Point Color", "Text Color", null);
        configuration.setTextOptionsVisible(true, true, true, true, true);
        configuration.setGeneralOptionsVisible(true, true, true, true);
    }
}
