/*
 * Draws the time spelled out in English words into a new bitmap on each draw() call. A top band
 * fills the area above the centre line and a bottom band lies below it, with the hour word and
 * minute words just above the line and an AM/PM marker over them. The date and at most one extra
 * line for weather, battery or time zone go below the line. setPreviewMode fills the word fields
 * with fixed samples, or turns the current hour and minute into words through toWords and the
 * zero-to-nine table, so it must run before draw. The hour format, separator and date format
 * setters do nothing, because the words are always 12-hour with a marker.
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

public class WordClockView extends AbstractClockView {

    /**
     * Shared by every text element; the constructor sets CENTER alignment and no other line in
     * this class changes it, so each x coordinate is the text's centre, while draw resets the size
     * before each element.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These fill the top and bottom bands; setSecondaryColorOption and setAccentColor recolour
     * them.
     */
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Time time = new Time();
    private final float textScale = 4.5f;
    /**
     * Measured from "8" at size / textScale and at size / (textScale * 2.5); draw uses them to
     * stack the rows and to size the bottom band.
     */
    private final float digitHeight;
    private final float smallDigitHeight;
    private boolean showBackground;
    private String hourWords;
    private String minuteWords;
    private String dateText;
    private String amPmText = "";
    private String weatherText = "";
    private int batteryLevel;
    private boolean showDate = Boolean.TRUE;
    /**
     * Minutes 0 to 9, indexed by the minute, e.g. minute 5 gives "O'five" and minute 0 gives
     * "O'clock".
     */
    private static final String[] ZERO_TO_NINE_WORDS = { "O'clock", "O'one", "O'two", "O'three", "O'four", "O'five", "O'six", "O'seven", "O'eight", "O'nine" };

    private static final String[] TENS_WORDS = { "", "ten", "twenty", "thirty", "forty", "fifty", "sixty" };

    /**
     * Indices 1 to 9 carry a leading space so a tens word can be prefixed directly, e.g. "fifty" +
     * " eight"; 10 to 19 have none because they stand alone.
     */
    private static final String[] UNITS_WORDS = { "", " one", " two", " three", " four", " five", " six", " seven", " eight", " nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen" };

    /**
     * Callers pass 1 to 12 for hours and 10 to 59 for minutes. Under 20, e.g. 12, it returns
     * UNITS_WORDS[12] = "twelve" once i drops to 0. Otherwise, e.g. 58, the units give " eight", i
     * becomes 5, TENS_WORDS[5] prefixes "fifty" to give "fifty eight", and i reaches 0, so the
     * hundred branch is skipped.
     */
    private static String toWords(int number)
    {
        int i = number;
        String words = "";

        if (i % 100 < 20) {
            words = UNITS_WORDS[i % 100];
            i /= 100;
        } else {
            words = UNITS_WORDS[(i % 10)];
            i /= 10;

            words = TENS_WORDS[(i % 10)] + words;
            i /= 10;
        }

        if (i == 0)
            return words;
        return UNITS_WORDS[i] + " hundred" + words;
    }

    private final static String FONT_FILE = "Canter Light.otf";

    public WordClockView(Context context, int width, int height) {
        super(context, width, height);
        primaryColor = Color.WHITE;
        secondaryColor = 0xFF2C3E50;
        // primaryColor colours the text, secondaryColor the top band and textColor the bottom
        // band.
        textColor = 0xFF16A085;

        textPaint.setColor(primaryColor);
        textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), FONT_FILE));
        textPaint.setTextSize(size / textScale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        topPaint.setColor(secondaryColor);
        bottomPaint.setColor(textColor);

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(128);

        Rect rect = new Rect();

        textPaint.getTextBounds("8", 0, 1, rect);
        digitHeight = rect.height();
        // The paint stays at this smaller size after construction; draw sets every size it uses.
        textPaint.setTextSize(size / (textScale * 2.5f));
        textPaint.getTextBounds("8", 0, 1, rect);
        smallDigitHeight = rect.height();
    }

    @Override
    void draw() {

        // A new bitmap is allocated on every call, replacing the one saveBitmap would write.
        bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (this.showBackground) {
            canvas.drawPaint(backgroundPaint);
        }

        // The top band fills everything above centerY; the bottom band runs down four small-digit
        // heights, truncated to int, e.g. centerY 200 and smallDigitHeight 15.5 give a bottom edge
        // of 262.
        canvas.drawRect(new Rect(0, 0, size, centerY), topPaint);

        canvas.drawRect(new Rect(0, centerY, size, (int)(centerY + 4.0F * smallDigitHeight)), bottomPaint);

        if (!amPmText.isEmpty()) {
            textPaint.setTextSize(size / (textScale * 2.3f));
            // The marker's baseline is two digit heights plus padding above the line, one digit
            // height above the hour row.
            canvas.drawText(amPmText, centerX, centerY - (digitHeight * 2) - padding, textPaint);
        }

        textPaint.setTextSize(size / textScale);
        // Hour words lose all spaces (" eight" becomes "eight") and minute words turn spaces into
        // hyphens ("fifty eight" becomes "fifty-eight"); the minute row's baseline is padding
        // above the line and the hour row sits one digit height higher.
        canvas.drawText(hourWords.replace(" ", ""), size / 2, centerY - digitHeight - padding, textPaint);
        canvas.drawText(minuteWords.replace(" ", "-"), centerX, centerY - padding, textPaint);


        if(showDate) {
            textPaint.setTextSize(size / (textScale * 1.8f));
            // The date baseline is one small-digit height plus 3.5% of size plus padding below the
            // line.
            canvas.drawText(dateText, centerX, centerY + smallDigitHeight + (size * .035f) + padding, textPaint);
        }

        // Only one extra line is drawn, checked in the order weather, battery, time zone; its
        // baseline is two small-digit heights plus 7% of size plus padding below the line.
        if (weatherMode) {
            textPaint.setTextSize(size / (textScale * 2.1f));
            if (weatherText.isEmpty()){
                canvas.drawText("No Weather Info", centerX, centerY + (smallDigitHeight * 2) + (size * .07f) + padding, textPaint);
            }else {
                canvas.drawText(weatherText, centerX, centerY + (smallDigitHeight * 2) + (size * .07f) + padding, textPaint);
            }
        } else if ( batteryMode) {
            textPaint.setTextSize(size / (textScale * 2.0f));
            canvas.drawText("Battery "+batteryLevel+"%", centerX, centerY + (smallDigitHeight * 2) + (size * .07f) + padding, textPaint);
        } else if (timeZoneMode) {
            textPaint.setTextSize(size / (textScale * 2.1f));
            // Shows the part after the first slash of the zone id; an id with no slash, such as
            // "UTC", is shown whole.
            String[] zoneParts = time.timezone.split("/");
            canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY + (smallDigitHeight * 2) + (size * .07f) + padding, textPaint);
        }



    }

    @Override
    void updateAngles() {
        //empty
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        if (previewMode) {
            // Preview shows a fixed 8:58 PM sample on a Friday and refreshes the configuration
            // options.
            hourWords = "EIGHT";
            minuteWords = "FIFTY EIGHT";
            dateText = "FRIDAY, 31 JANUARY";
            amPmText = "-PM-";
            setupConfiguration();
        } else {
            time.setToNow();
            // time.hour runs 0 to 23, so % 12 turns noon and midnight into 0 and they are spelled
            // as twelve; e.g. hour 20 gives toWords(8) = " eight".
            hourWords = (time.hour % 12 == 0) ? toWords(12) : toWords(time.hour % 12);
            // Minutes under 10 come from the O' table and the others from toWords, e.g. 7 gives
            // "O'seven" and 21 gives "twenty one".
            minuteWords = (time.minute >= 10) ? toWords(time.minute) : ZERO_TO_NINE_WORDS[time.minute];
            // The marker is wrapped in dashes, e.g. "-PM-", matching the preview sample.
            amPmText = "-" + time.format("%p").toUpperCase() + "-";
            // Full weekday and month names, upper-cased; setDateFormat is empty, so this pattern
            // is fixed.
            dateText = time.format("%A, %d %B").toUpperCase();
        }
    }

    @Override
    public void setMainColor(int color) {
        textPaint.setColor(color);
        // Alpha is taken from the colour's own top byte.
        textPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setSecondaryColorOption(int color) {
        topPaint.setColor(color);
        topPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setAccentColor(int color) {
        bottomPaint.setColor(color);
        bottomPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public void setExtraColor(int color) {
        // Empty method
    }

    /**
     * setPreviewMode always spells the hour in 12-hour form, so this setting has no effect here.
     */
    @Override
    public void setHourFormat(HourFormat hourFormat) {
        // Empty method
    }

    @Override
    public void setTimeSeparator(TimeSeparator separator) {
        // Empty method
    }

    @Override
    public void setShowDate(boolean show) {
        showDate = show;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {
        // Empty method
    }

    @Override
    public void setDateText(String text) {
        // Replaces the date until the next setPreviewMode call, since setDateFormat does nothing
        // here.
        dateText = text;
    }

    @Override
    public void setBackgroundEnabled(boolean enabled) {
        showBackground = enabled;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(Color.alpha(color));
    }

    @Override
    public boolean isBackgroundEnabled() {
        return showBackground;
    }

    @Override
    public boolean isDateVisible() {
        return showDate;
    }

    @Override
    public void setTextEffect(TextEffect textEffect) {
        applyTextEffect(textPaint, textEffect);
    }

    @Override
    public String getTimeText() {
        // Returns the words as stored, before draw removes spaces and adds hyphens, e.g. "EIGHT
        // FIFTY EIGHT" in preview.
        return hourWords + " " + minuteWords;
    }

    @Override
    public void setWidgetEffect(WidgetEffect widgetEffect) {
        //Empty
    }

    @Override
    public void setupConfiguration() {
        // Names three colour slots, the text and the two bands; the fourth label is null.
        configuration.setColorLabels("Text Color", "Top Background Color", "Bottom Background Color", null);
        configuration.setTextOptionsVisible(false,false,true,false,true);
        configuration.setGeneralOptionsVisible(true,true,true,false);

    }

    @Override
    public void saveBitmap() {
        String root = Environment.getExternalStorageDirectory().toString();
        // Writes to the external storage root as "clockview.wordclockview.png"; draw must have run
        // first so bitmap exists, and write failures are only printed.
        File dest = new File(root, (this.getClass().getName()+".png").toLowerCase());
        try (OutputStream out = new FileOutputStream(dest)) {
            // PNG is a lossless format, the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWeather(String description, int temperature) {
        // An empty description or an extraContent other than the two weather modes keeps the
        // previous weatherText; the temperature is taken as Fahrenheit and converted only for
        // WEATHER_C.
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
