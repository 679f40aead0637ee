/*
 * Draws a digital clock over a filled, outlined six-sided shape, with an optional date and am/pm
 * line below the time and one extra line above it for weather, battery or time zone.
 * setPreviewMode fills the hour, minute, separator and date text, either from fixed samples or
 * from a freshly read Time. The format setters then rewrite that text from the same Time, so they
 * must follow it. The other setters recolor paints or store flags and strings. draw paints
 * everything into a new bitmap and reads the inherited weatherMode, batteryMode and timeZoneMode
 * flags to pick the extra line.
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
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexagonClockView extends AbstractClockView {

	private static final String FONT_FILE = "Lato-Lig.ttf";

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
	private final Paint backgroundPaint = new Paint();

	private boolean previewMode, backgroundEnabled;
	/**
	 * Built once in the constructor and reused by every draw.
	 */
	private final Path hexPath = new Path();

	private String hourText, minuteText, separatorText, dateText;
	private Time time = new Time();
	private String ampmText = "";
	private boolean dateVisible = true;
	private String weatherText = "";

	/*reference text value*/
	private final int heightText;
	private final int halfWidthText;
	private final int halfHeightText;
	private int batteryLevel;

	private final static float TEXT_SCALE = 4.3f;
	public HexagonClockView(Context context, int width, int height) {
		super(context, width, height);

		primaryColor = 0xFF2C3E50;
		secondaryColor = 0xFF16A085;
		textColor = Color.WHITE;

		//viewRadius for hexagon, derived from the vertical center
		float viewRadius = centerY * 0.9f;

		// With viewRadius = 0.9 * centerY, the top and bottom edges lie 0.866 of it from the
		// center and the side points at the full radius. For centerY 200 this gives viewRadius
		// 180, a top edge at y 44.1 reaching 103.9 either side of centerX, and side points 180
		// away. The path runs clockwise from the top-left corner, and close() joins the last point
		// back to it.
		hexPath.reset();
		hexPath.moveTo(centerX - 0.57733333f * viewRadius, centerY - 0.866f
				* viewRadius);
		hexPath.lineTo(centerX + 0.57733333f * viewRadius, centerY - 0.866f
				* viewRadius);
		hexPath.lineTo(centerX + viewRadius, centerY);
		hexPath.lineTo(centerX + 0.57733333f * viewRadius, centerY + 0.866f
				* viewRadius);
		hexPath.lineTo(centerX - 0.57733333f * viewRadius, centerY + 0.866f
				* viewRadius);
		hexPath.lineTo(centerX - viewRadius, centerY);
		hexPath.close();

		fillPaint.setColor(primaryColor);

		strokePaint.setColor(secondaryColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(size * 0.035f);

		textPaint.setColor(textColor);
		textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), FONT_FILE));
		textPaint.setTextSize(size / TEXT_SCALE);

		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAlpha(128);

		Rect textBounds = new Rect();
		textPaint.getTextBounds("8", 0, "8".length(), textBounds);
		halfWidthText = textBounds.width() / 2;
		halfHeightText = textBounds.height() / 2;

		textPaint.setTextSize(size / (TEXT_SCALE * 2));
		textPaint.getTextBounds("8", 0, "8".length(), textBounds);
		heightText = textBounds.height();
	}

	@Override
	void draw() {
		bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		if (backgroundEnabled) {
			canvas.drawPaint(backgroundPaint);
		}

		canvas.drawPath(hexPath, strokePaint);
		// The stroke is drawn first, so an opaque fill covers its inner half and only the outer
		// half of the line shows.
		canvas.drawPath(hexPath, fillPaint);

		textPaint.setTextSize(size / TEXT_SCALE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(separatorText, centerX, centerY + halfHeightText - cornerRadius,
				textPaint);

		if (dateVisible) {
			textPaint.setTextSize(size / (TEXT_SCALE * 2.6f));

			// When an am/pm line sits under the time, the date moves further down, 2.268 rather
			// than 1.86 times heightText below center.
			float offset = ampmText.isEmpty() ? 1.86f : 2.268f;
			canvas.drawText(dateText, centerX, centerY + offset * heightText + halfHeightText,
					textPaint);
		}

		if (!ampmText.isEmpty()) {
			// The smallest size, size / 13.76, placed between the time and the date.
			textPaint.setTextSize(size / (TEXT_SCALE * 3.2f));
			canvas.drawText(ampmText, centerX, centerY + heightText + halfHeightText, textPaint);
		}

		//Draw hour text
		textPaint.setTextSize(size / TEXT_SCALE);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(hourText, centerX - halfWidthText, centerY + halfHeightText, textPaint);

		//Draw minute text
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(true);
		canvas.drawText(minuteText, centerX + halfWidthText, centerY + halfHeightText, textPaint);
		textPaint.setFakeBoldText(false);

		// Only one extra line is drawn, chosen in the order weather, battery, time zone, all at
		// the same height above the time.
		if (weatherMode) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(size / 15.050001f);

			// weatherText starts empty and setWeather replaces it only with a described text, so
			// the placeholder shows until then.
			if (weatherText.isEmpty()) {
				String defaultText = "No Weather Info";
				canvas.drawText(defaultText, centerX, centerY - heightText - halfHeightText, textPaint);
			} else {
				canvas.drawText(weatherText, centerX, centerY - heightText - halfHeightText, textPaint);
			}
		} else if (batteryMode) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(size / 12.900001f);
			canvas.drawText("Battery " + batteryLevel + "%", centerX, centerY - heightText - halfHeightText, textPaint);
		} else if (timeZoneMode) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(size / 14.190001f);
			// The time-zone label is the part after the first "/"; an identifier without a "/",
			// such as "UTC", is shown whole.
			String[] zoneParts = time.timezone.split("/");
			canvas.drawText(zoneParts.length > 1 ? zoneParts[1] : zoneParts[0], centerX, centerY - heightText - halfHeightText, textPaint);
		}
	}

	@Override
	void updateAngles() {

	}

	@Override
	public String getTimeText() {
		// For example "20 58" in preview.
		return hourText + " " + minuteText;
	}

	@Override
	public void setWeather(String description, int temperature) {
		// The temperature is in Fahrenheit. Celsius is converted, and an empty description keeps
		// the previous text.
		if (!description.isEmpty()) {
			// Any other extraContent value leaves weatherText unchanged.
			if (extraContent == ExtraContent.WEATHER_C) {
				weatherText = description + " " + fahrenheitToCelsius(temperature) + "\u00B0 C";
			} else if (extraContent == ExtraContent.WEATHER_F) {
				weatherText = description + " " + temperature + "\u00B0 F";
			}
		}
	}

	@Override
	public void setBatteryLevel(int level) {
		batteryLevel = level;
	}

	@Override
	public void setPreviewMode(boolean b) {
		previewMode = b;
		if (b) {
			hourText = "20";
			separatorText = ":";
			minuteText = "58";
			dateText = "FRI, 31 JAN";
			ampmText = "";
			setupConfiguration();
		} else {
			// The Time read here is what setHourFormat, setDateFormat and the time-zone line use
			// later, so they show this moment, not the moment they are called.
			time = new Time();
			time.setToNow();
			hourText = time.format("%H");
			separatorText = ":";
			minuteText = time.format("%M");
			// Gives uppercase text in the shape of the preview's "FRI, 31 JAN".
			dateText = time.format("%a, %d %b").toUpperCase();
		}
	}

	@Override
	public void setMainColor(int color) {
		fillPaint.setColor(color);
		fillPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setSecondaryColorOption(int color) {
		strokePaint.setColor(color);
		strokePaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setExtraColor(int i) {

	}

	@Override
	public void setAccentColor(int color) {
		textPaint.setColor(color);
		textPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setHourFormat(HourFormat hourFormat) {
		// Any other format leaves hourText and ampmText as they are; in preview, 12-hour mode
		// turns 20:58 into "08" with PM.
		if (hourFormat == HourFormat.HR24) {
			hourText = previewMode ? "20" : time.format("%H");
			ampmText = "";
		} else if (hourFormat == HourFormat.HR12) {
			hourText = previewMode ? "08" : time.format("%I");
			ampmText = previewMode ? "PM" : time.format("%p").toUpperCase();
		}
	}

	@Override
	public void setTimeSeparator(TimeSeparator timeSeparator) {
		separatorText = timeSeparator.symbol;
	}

	@Override
	public void setShowDate(boolean showDate) {
		// isDateVisible reports this flag.
		dateVisible = showDate;
	}

	@Override
	public void setDateFormat(DateFormat dateFormat) {
		// The preview shows the format's fixed sample date; live mode formats the stored time.
		dateText = previewMode ? dateFormat.example : time.format(dateFormat.pattern).toUpperCase();
	}

	@Override
	public void setDateText(String text) {
		// Holds until the next setPreviewMode or setDateFormat overwrites it.
		dateText = text;
	}

	@Override
	public void setBackgroundEnabled(boolean b) {
		backgroundEnabled = b;
	}

	@Override
	public void setBackgroundColor(int i) {
		backgroundPaint.setColor(i);
		backgroundPaint.setAlpha(Color.alpha(i));
	}

	@Override
	public boolean isBackgroundEnabled() {
		return backgroundEnabled;
	}

	@Override
	public boolean isDateVisible() {
		return dateVisible;
	}

	@Override
	public void setTextEffect(TextEffect textEffect) {
		applyTextEffect(textPaint, textEffect);
	}

	@Override
	public void setWidgetEffect(WidgetEffect widgetEffect) {
		// Only the outline paint takes the widget effect; the other three slots are passed as
		// null.
		applyWidgetEffect(strokePaint, null, null, null, widgetEffect);
	}

	@Override
	public void setupConfiguration() {
		configuration.setColorLabels("Main Hexagon Color", "Hexagon Line Color",
				"Text Color", null);

		configuration.setTextOptionsVisible(true, true, true, true, true);
		configuration.setGeneralOptionsVisible(true, true, true, true);
	}

	@Override
	public void saveBitmap() {
		String path = Environment.getExternalStorageDirectory().toString();
		// Saves as clockview.hexagonclockview.png in the external storage root, overwriting any
		// earlier save; write failures are only printed.
		File file = new File(path, (getClass().getName() + ".png").toLowerCase());
		try (OutputStream outputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
