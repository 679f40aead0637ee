/*
 * Draws a digital clock face into a new bitmap on each draw() call: hour and minute text on either
 * side of a separator, a horizontal line through the centre, an optional AM/PM marker above, and
 * below the line an optional date and at most one extra line for weather, battery or time zone.
 * setPreviewMode fills the text fields, either with fixed sample values or from the time it
 * captures at that moment. setHourFormat and setDateFormat later reformat that same captured time,
 * so setPreviewMode must run before them and before draw. The one textPaint serves every text
 * element, so draw sets its size and alignment again before each one, and saveBitmap writes
 * whatever bitmap the last draw produced.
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

public class TextClockView extends AbstractClockView{

    /**
     * Shared by every text element; its size and alignment carry over between drawText calls, so
     * draw sets both before each element and the order of those calls matters.
     */
    private final Paint textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Time time = new Time();
    /**
     * Divisor of size for the main digits, e.g. size 350 gives 100 px text; smaller elements
     * divide size by textScale times a further factor (2.6 for AM/PM and date, 3.5 for the extra
     * line).
     */
    private final float textScale = 3.5f;
    /**
     * Measured once in the constructor from glyph bounds at the main text size, ":" for the
     * separator and "8" for digits; smallDigitHeight is measured at size / (textScale * 2.5).
     */
    private final float separatorWidth;
    private final float digitHeight;
    private final float smallDigitHeight;
    /**
     * Set by setPreviewMode; setHourFormat and setDateFormat read it to choose sample text over
     * the captured time.
     */
    private boolean preview;
    private boolean showBackground;
    /**
     * Unset until setPreviewMode fills them, so draw and getTimeText rely on that call having
     * happened first.
     */
    private String hourText;
    private String minuteText;
    private String separatorText;
    /**
     * Empty means no marker is drawn; only setHourFormat gives it a non-empty value.
     */
    private String amPmText = "";
    private String dateText;
    /**
     * Stays empty until setWeather receives a non-empty description, and draw shows "No Weather
     * Info" meanwhile.
     */
    private String weatherText = "";
    private int batteryLevel;
    private boolean showDate = Boolean.TRUE;
    private static final String FONT_FILE = "Envy Code R.ttf";

    public TextClockView(Context context, int width, int height)
    {
        super(context, width, height);

        primaryColor = Color.WHITE;
        secondaryColor = 0xff16a085;

        textPaint.setColor(primaryColor);
        // The typeface comes from the app's assets, and the text size starts at the main digit
        // size so the bounds measured below match the drawn digits.
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), FONT_FILE));
        textPaint.setTextSize(size / textScale);
        linePaint.setColor(secondaryColor);
        // Stroke width scales with the view width, e.g. width 390 gives dpToPx(10), the int cast
        // dropping any fraction.
        linePaint.setStrokeWidth(dpToPx((int)(width / 39f)));
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);



        Rect rect = new Rect();
        textPaint.getTextBounds(":", 0, 1, rect);
        separatorWidth = rect.width();
        textPaint.getTextBounds("8", 0, 1, rect);
        digitHeight = rect.height();
        // The paint is left at this smaller size when the constructor ends; draw sets every size
        // it uses, so nothing depends on it.
        textPaint.setTextSize(size / (textScale * 2.5f));
        textPaint.getTextBounds("8", 0, 1, rect);
        smallDigitHeight = rect.height();


    }

    @Override
    void draw()
    {
        // A new bitmap of size by secondLength is allocated on every call, replacing the one
        // saveBitmap would write.
        bitmap = Bitmap.createBitmap(size, secondLength,  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Filled first so the line and text are painted over it; the default is black at alpha 128
        // of 255.
        if (showBackground)
            canvas.drawPaint(backgroundPaint);

 
        // The line spans the width minus padding on both sides at centerY, dividing the time above
        // from the date and extra line below.
        canvas.drawLine(padding, centerY, size - padding, centerY, linePaint);

 
        if (!amPmText.isEmpty())
        {
            textPaint.setTextSize(size / (textScale * 2.6f));

            textPaint.setTextAlign(Paint.Align.CENTER);

            // Baseline is a full digit height plus 5.5% of size above the line, clear of the
            // digits whose baselines are only 3.5% of size above it.
            canvas.drawText(amPmText, centerX, centerY - (size * .055f) - digitHeight, textPaint);
        }

 
        textPaint.setTextSize(size / textScale);

        textPaint.setTextAlign(Paint.Align.CENTER);

        // The separator's baseline sits 1.5% of size higher than the digits' baselines.
        canvas.drawText(separatorText, centerX, centerY - (size * .05f), textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
   
        // Hour ends separatorWidth left of centre and minutes start separatorWidth right of it,
        // leaving room for the centred separator whatever the digit widths; e.g. with a 20 px
        // colon the hour's right edge is at centerX - 20.
        canvas.drawText(hourText, centerX - separatorWidth, centerY - (size * .035f), textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(minuteText, centerX + separatorWidth, centerY - (size * .035f), textPaint);


        // The date baseline is one small-digit height plus 5% of size below the line.
        if (showDate)
        {
            textPaint.setTextSize(size / (textScale * 2.6f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(dateText, centerX, centerY + smallDigitHeight + (size * .05f), textPaint);
        }

        // Only one extra line is drawn, chosen in the order weather, battery, time zone; its
        // baseline is two small-digit heights plus 5% of size below the line, one small-digit
        // height under the date.
        if (weatherMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (textScale * 3.5f));
            if (weatherText.isEmpty())
                canvas.drawText("No Weather Info", centerX, centerY + (smallDigitHeight * 2) + (size * .05f), textPaint);
            else
                canvas.drawText(weatherText, centerX, centerY + (smallDigitHeight * 2) + (size * .05f), textPaint);
        } else if ( batteryMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (textScale * 3.5f));
            canvas.drawText("Battery " +batteryLevel+"%", centerX, centerY + (smallDigitHeight * 2) + (size * .05f), textPaint);
        } else if (timeZoneMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / (textScale * 3.5f));
            // Shows the part after the first slash of the zone id; an id with no slash, such as
            // "UTC", is shown whole.
            String[] zoneParts = time.timezone.split("/");
            canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY + (smallDigitHeight * 2) + (size * .05f), textPaint);
        }


 
    }

    @Override
    void updateAngles()
    {
        // empty
    }

    @Override
    public void setPreviewMode(boolean previewMode)
    {
        this.preview = previewMode;
        // Preview fills fixed sample text for 20:58 on a Friday and refreshes the configuration
        // options; it does not touch time.
        if (previewMode) {
            hourText = "20";
            separatorText = ":";
            minuteText = "58";
            dateText = "FRI, 31 JAN";
            amPmText = "";
            setupConfiguration();
        } else {
            // Live mode captures the current time once and always writes a 24-hour hour while
            // leaving amPmText as it was, so a later setHourFormat call is what switches to
            // 12-hour form and refreshes the marker.
            time.setToNow();
            hourText = time.format("%H");
            separatorText = ":";
            minuteText = time.format("%M");
            // The date is upper-cased to match the style of the preview sample.
            dateText = time.format("%a, %d %b").toUpperCase();
        }
    }

    @Override
    public void setMainColor(int color)
    {
        textPaint.setColor(color);
        // Alpha is taken from the colour's own top byte.
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color)
    {
        linePaint.setColor(color);
        linePaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color)
    {
        // Empty method
    }

    @Override
    public void setExtraColor(int color)
    {
        // Empty method
    }

    @Override
    public void setHourFormat(HourFormat hourFormat)
    {
        // Any format other than HR24 or HR12 leaves hourText and amPmText unchanged; in live mode
        // both read the time captured by the last setPreviewMode(false), e.g. 20:58 gives "20" for
        // HR24, and "08" with "PM" for HR12.
        if (hourFormat == HourFormat.HR24)
        {
            hourText = preview ? "20" : time.format("%H");
            amPmText = "";
        }
        else if (hourFormat == HourFormat.HR12)
        {
            hourText = preview ? "08" : time.format("%I");
            // The preview's sample "08" stands for 20:58, so its marker is PM.
            amPmText = preview ? "PM" : time.format("%p").toUpperCase();
        }
    }

    @Override
    public void setTimeSeparator(TimeSeparator timeSeparator) {
        // Only the symbol changes; separatorWidth stays as measured for ":" in the constructor, so
        // every symbol gets the same gap.
        separatorText = timeSeparator.symbol;
    }

    @Override
    public void setShowDate(boolean show)
    {
        showDate = show;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat)
    {
        // The preview shows the format's fixed sample date; live mode formats the time held since
        // the last setPreviewMode(false), which is not refreshed here.
        dateText = preview ? dateFormat.example : time.format(dateFormat.pattern).toUpperCase();
    }

    @Override
    public void setDateText(String text) {
        // Replaces the date until the next setPreviewMode or setDateFormat call.
        dateText = text;
    }

    @Override
    public void setBackgroundEnabled(boolean enabled)
    {
        showBackground = enabled;
    }

    @Override
    public void setBackgroundColor(int color)
    {
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public boolean isBackgroundEnabled()
    {
        return showBackground;
    }

    @Override
    public boolean isDateVisible()
    {
        return showDate;
    }

    @Override
    public void setTextEffect(TextEffect textEffect)
    {
        applyTextEffect(textPaint, textEffect);
    }

    @Override
    public String getTimeText()
    {
        // Hour and minute joined by a space, e.g. "20 58" in preview; separator and marker are
        // left out.
        return hourText + " " + minuteText;
    }

    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect)
    {
        // Only the line paint gets the widget effect; the three nulls fill the helper's other
        // paint slots.
        applyWidgetEffect(linePaint, null, null, null, widgetEffect);
    }

    @Override
    public void setupConfiguration() {
        // Names the two colour slots used here, text and line; the two null labels leave the
        // remaining slots unnamed.
        configuration.setColorLabels("Text Color", "Line Color", null, null);
        configuration.setTextOptionsVisible(true,true,true,true,true);
        configuration.setGeneralOptionsVisible(true,true,true,true);

    }

    @Override
    public void saveBitmap() {
        String root = Environment.getExternalStorageDirectory().toString();
        // Writes to the external storage root under the lower-cased full class name, e.g.
        // "clockview.textclockview.png"; draw must have run first so bitmap exists.
        File dest = new File(root, (this.getClass().getName()+".png").toLowerCase());
        try (OutputStream out = new FileOutputStream(dest)) {
            // PNG is a lossless format, the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (IOException e) {
            // Write failures are only printed, so callers get no signal that the file was not
            // saved.
            e.printStackTrace();
        }
    }

    @Override
    public void setWeather(String description, int temperature) {
        // An empty description keeps the previous weatherText, as does any extraContent other than
        // the two weather modes; the temperature arrives in Fahrenheit and is shown as-is for
        // WEATHER_F and converted for WEATHER_C.
        if(!description.isEmpty()) {
            if(extraContent == ExtraContent.WEATHER_C){
                weatherText = description+" "+fahrenheitToCelsius(temperature)+"° C";
            } else if(extraContent == ExtraContent.WEATHER_F) {
                weatherText = description+" "+ temperature +"° F";
            }
        }
    }

    @Override
    public void setBatteryLevel(int level) {
        // Stored only; draw shows it as "Battery N%" when battery mode is on and weather mode is
        // off.
        batteryLevel = level;
    }
}
