/*
 * Draws a digital time inside an analog ring. Two coloured arcs sweep clockwise from 12 to show
 * hour and minute, with a filled circle inside them. Around the centre it lays out the hour,
 * separator, minute, an optional meridiem, the date and one line of weather, battery or time-zone
 * text. setPreviewMode loads fixed sample values or the current time into int fields for the arcs
 * and string fields for the text, and setHourFormat, setDateFormat and setTimeSeparator then
 * rewrite those strings. draw() rebuilds the bitmap from that state, sharing one text paint whose
 * size and alignment it resets section by section.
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

public class AnalogClockView extends AbstractClockView
{

    private int hour, minute, battPct;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint minuteArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint backdropPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);

    private final float sizeFactor;
    private String hourText, separatorText, minuteText, dateText, meridiemText = "";
    private final int horizontalHalfWidth, verticalHalfHeight, lineHeight;
    private final RectF hourArcRect, minuteArcRect;
    private float hourAngle, minuteAngle;
    private boolean showBackdrop, previewMode;
    private final Time time = new Time();
    private boolean dateVisible = true;
    private String weatherText = "";
    private static final String fontFile = "Lato-Lig.ttf";

    public AnalogClockView(Context context, int width, int height)
    {
        super(context, width, height);

        primaryColor = 0xff2c3e50;
        secondaryColor = 0xff16a085;
        textColor = 0xff27ae60;
        extraColor = Color.WHITE;

        // Radii are fractions of size. With size 400 the minute arc sits at radius 160 with a 20
        // stroke (150 to 170), and the hour arc at 180 with a 22.8 stroke (168.6 to 191.4). The
        // face circle of radius 150, drawn later, meets the inner edge of the minute arc.
        float minuteArcRadius = size * 0.8f / 2;
        float hourArcRadius = size * 0.9f / 2;

        minuteArcRect = new RectF(centerX - minuteArcRadius, centerY - minuteArcRadius, centerX + minuteArcRadius, centerY + minuteArcRadius);
        hourArcRect = new RectF(centerX - hourArcRadius, centerY - hourArcRadius, centerX + hourArcRadius, centerY + hourArcRadius);

        facePaint.setColor(primaryColor);
        facePaint.setAntiAlias(true);
        sizeFactor = 4.7f;

        hourArcPaint.setColor(secondaryColor);
        hourArcPaint.setStyle(Paint.Style.STROKE);
        hourArcPaint.setStrokeWidth(size * 0.057f);
        hourArcPaint.setAntiAlias(true);

        minuteArcPaint.setColor(textColor);
        minuteArcPaint.setStyle(Paint.Style.STROKE);
        minuteArcPaint.setAntiAlias(true);
        minuteArcPaint.setStrokeWidth(size * 0.05f);

        textPaint.setColor(extraColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), fontFile));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size / sizeFactor);

        backdropPaint.setColor(Color.BLACK);
        backdropPaint.setAlpha(128);

        // Half the width and height of a large "8" set the gap around the separator and centre the
        // digits vertically. The height of a small "8" becomes the line step for meridiem, date
        // and info text. The paint is left at the small size, so draw() must set sizes itself.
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
        // hourAngle holds half a degree per minute of the 12-hour day (8:58 gives 269) and is
        // drawn on the outer arc. minuteAngle holds six degrees per minute (58 gives 348) and is
        // drawn on the inner arc.
        hourAngle = (hour * 60 + minute) * 0.5f;
        minuteAngle = minute * 6;
    }

    @Override
    public String getTimeText()
    {
        return hour + " " + minute;
    }

    @Override
    void draw()
    {
        updateAngles();
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (showBackdrop) canvas.drawPaint(backdropPaint); //Background

        // Android measures arcs from 3 o'clock clockwise, so a start of 270 is 12 o'clock and the
        // sweep is the angle itself. At 8:58 the hour arc sweeps 269 degrees and the minute arc
        // 348, and at minute 0 the minute arc is empty. The minute arc is drawn second, over the
        // thin band where the two strokes overlap.
        canvas.drawArc(hourArcRect, 270, hourAngle, false, hourArcPaint); //Hour position
        canvas.drawArc(minuteArcRect, 270, minuteAngle, false, minuteArcPaint); //Minute position

        canvas.drawCircle(centerX, centerY, size * 0.75f / 2, facePaint); //Circle inside the badge

        //Separator
        textPaint.setTextSize(size / sizeFactor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(separatorText, centerX, centerY + verticalHalfHeight - cornerRadius, textPaint);

        //Date Text
        textPaint.setTextSize(size / (sizeFactor * 2.7f));
        // Date and meridiem rely on the centre alignment set for the separator just above, so
        // moving that call changes where they land.
        if (dateVisible)
        {
            // With a meridiem line present the date moves down one more line height so the two do
            // not overlap.
            int shift = meridiemText.isEmpty() ? 1 : 2;
            canvas.drawText(dateText, centerX, centerY + lineHeight * shift + dpToPx(rawWidth / 14) + verticalHalfHeight, textPaint);
        }

        //Meridiem Text
        textPaint.setTextSize(size / (sizeFactor * 3));
        if (!meridiemText.isEmpty())
            canvas.drawText(meridiemText, centerX, centerY + lineHeight + dpToPx(rawWidth / 30) + verticalHalfHeight, textPaint);

        //Information
        if (weatherMode)
        {
            // Only one info line is drawn: weather takes precedence over battery and battery over
            // time zone. Each sits above the digits with its own size and gap.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (sizeFactor * 3.3f));
            if(weatherText.isEmpty())
                canvas.drawText("No Weather Info", centerX, centerY - lineHeight - dpToPx(rawWidth / 15), textPaint);
            else
                canvas.drawText(weatherText, centerX, centerY - lineHeight - dpToPx(rawWidth / 15), textPaint);
        }
        else if (batteryMode)
        {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (sizeFactor * 2.8f));
            canvas.drawText("Battery " + battPct + "%", centerX, centerY - lineHeight - dpToPx(rawWidth / 14), textPaint);
        }
        else if (timeZoneMode)
        {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (sizeFactor * 3.1f));
            // Zones without a region part, such as "UTC", are shown whole
            String[] zoneParts = time.timezone.split("/");
            // For a zone such as "Europe/Paris" only "Paris" is shown.
            canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY - lineHeight - dpToPx(rawWidth / 14), textPaint);
        }

        //Hour Text
        textPaint.setTextSize(size / sizeFactor);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The hour ends and the minute starts half a digit width from the centre, leaving a
        // one-digit gap for the centred separator.
        canvas.drawText(hourText, centerX - horizontalHalfWidth, centerY + verticalHalfHeight, textPaint);

        //Minute Text
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Fake bold applies to the minute only and is reset afterwards, since textPaint carries
        // its state into the next draw.
        textPaint.setFakeBoldText(true);
        canvas.drawText(minuteText, centerX + horizontalHalfWidth, centerY + verticalHalfHeight, textPaint);
        textPaint.setFakeBoldText(false);
    }

    /**
     * Saves the last drawn bitmap as clockview.analogclockview.png in the external storage root;
     * an IOException is only printed.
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
        // WEATHER_C passes the temperature through fahrenheitToCelsius, WEATHER_F shows it
        // unchanged, and any other extra content leaves weatherText as it was.
        if(extraContent == ExtraContent.WEATHER_C) weatherText = description + " " + fahrenheitToCelsius(temperature) + "° C";
        else if(extraContent == ExtraContent.WEATHER_F) weatherText = description + " " + temperature + "° F";
    }

    @Override
    public void setBatteryLevel(int level)
    {
        battPct = level;
    }

    /**
     * Preview shows 20:58 as text while the arcs use hour 8, the same time on a 12-hour dial. Live
     * mode resets hourText to 24-hour form and dateText to the default pattern, so setHourFormat
     * and setDateFormat must run after it for the chosen formats to show.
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
     * Main colour fills the face, secondary the minute arc, accent the hour arc and extra the
     * text, matching the label order in setupConfiguration.
     */
    @Override
    public void setMainColor(int temp)
    {
        facePaint.setColor(temp);
        facePaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setSecondaryColorOption(int temp)
    {
        minuteArcPaint.setColor(temp);
        minuteArcPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setAccentColor(int temp)
    {
        hourArcPaint.setColor(temp);
        hourArcPaint.setAlpha(Color.alpha(temp));
    }

    @Override
    public void setExtraColor(int temp)
    {
        textPaint.setColor(temp);
        textPaint.setAlpha(Color.alpha(temp));
    }

    /**
     * Any format other than HR24 and HR12 leaves both strings unchanged.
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
        // chosen format and uppercases the result, as in the preview text.
        dateText = previewMode ? temp.example : time.format(temp.pattern).toUpperCase();
    }

    /**
     * Replaces the date string directly; a later setPreviewMode or setDateFormat overwrites it.
     */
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
     * The face and both arcs receive the widget effect; text styling goes through setTextEffect
     * instead.
     */
    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect)
    {
        applyWidgetEffect(facePaint, hourArcPaint, minuteArcPaint, null, widgetEffect);
    }

    @Override
    public void setupConfiguration()
    {
        configuration.setColorLabels("Main Circle Color", "Minute Circle Color", "Hour Circle Color", "Text Color");
        configuration.setTextOptionsVisible(true, true, true, true, true);
        configuration.setGeneralOptionsVisible(true, true, true, true);
    }
}
