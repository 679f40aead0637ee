/*
 * Draws a clock as a filled square with two short rectangular tabs near its rim marking hour and
 * minute, a transparent disc cut through the middle, and digital time text inside that disc.
 * Optional date and AM/PM lines go below the digits, and at most one extra line above them shows
 * weather, battery or time zone depending on mode flags. setPreviewMode loads a fixed 20:58 sample
 * or the current time, and the format, weather and color setters adjust the stored text and
 * paints. draw paints everything into a new bitmap in a fixed order, because text size, alignment
 * and boldness are shared state on one textPaint. The background toggles do nothing, because the
 * square itself is the background.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ClockWithRoundedSquare extends AbstractClockView {

	public ClockWithRoundedSquare(Context context, int width, int height) {
		super(context, width, height);
		primaryColor = 0xff2c3e50;
		secondaryColor = 0xff16a085;
		textColor = 0xff27ae60;
		extraColor = 0xffffffff;
		backgroundPaint.setColor(primaryColor);
		hourPaint.setColor(secondaryColor);
		minutePaint.setColor(textColor);
		// The CLEAR transfer mode makes anything drawn with this paint erase pixels to
		// transparent; draw uses it to cut the center disc.
		centerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Main digit size is size/4.75, and the smaller lines divide size by multiples of this
		// scale.
		this.textScale = 4.75f;
		textPaint.setColor(extraColor);
		textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), "Lato-Lig.ttf"));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(this.size / textScale);
		shadowPaint.setColor(0xff000000);
		shadowPaint.setAlpha(128);
		Rect bounds = new Rect();
		textPaint.getTextBounds("8", 0, 1, bounds);
		// Half the width and height of an '8' at the main size, in integer pixels, place the hour
		// and minute on either side of center and center the digits vertically.
		halfTextWidth = bounds.width() / 2;
		halfTextHeight = bounds.height() / 2;
		// lineHeight is the height of an '8' at a third of the main size, size/14.25; textPaint
		// stays at this size until draw sets its own.
		textPaint.setTextSize(this.size / (3 * textScale));
		textPaint.getTextBounds("8", 0, 1, bounds);
		lineHeight = bounds.height();
	}

	@Override
	public String getTimeText() {
		return "" + hourValue + " " + minuteValue;
	}

	@Override
	void draw() {
		updateAngles();
		bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float halfSize = size * 0.5f;
		// The whole square, size wide and centered, is the background.
		canvas.drawRect(new RectF(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize),
				backgroundPaint);
		// For size 400: handWidth 14, an hour tab 28 wide from radius 136 to 164, and a minute tab
		// 14 wide from radius 136 to 192.
		float handWidth = size * 0.035f;
		canvas.rotate(hourAngle, centerX, centerY);
		canvas.drawRect(new RectF(centerX - handWidth, centerY - size * 0.34f - handWidth * 2, centerX
						+ handWidth, centerY - size * 0.34f), hourPaint
		);
		// Rotating by the difference leaves the canvas at minuteAngle.
		canvas.rotate(minuteAngle - hourAngle, centerX, centerY);
		canvas.drawRect(
				new RectF(centerX - handWidth / 2, centerY - size * 0.34f - 4 * handWidth, centerX
						+ handWidth / 2, centerY - size * 0.34f), minutePaint
		);
		// clear the middle so the text sits on a transparent circle
		canvas.drawCircle(centerX, centerY, size * 0.35f, centerPaint);
		// Undoes the total rotation so all text is upright; the cleared disc of radius 0.35·size
		// (140 for size 400) has already erased the inner end of each tab, so the hour tab shows
		// from 140 to 164.
		canvas.rotate(-minuteAngle, centerX, centerY);
		// Every text baseline is raised by 0.8·handWidth.
		float offset = 0.8f * handWidth;
		textPaint.setTextSize(size / textScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The separator is raised by padding more than the digits.
		canvas.drawText(separatorText, centerX, centerY + halfTextHeight - padding - offset, textPaint);

		textPaint.setTextSize(size / (textScale * 2.7f));
		if (showDate) {
			// The date baseline drops further, 2.15 rather than 1.5 line heights, when an AM/PM
			// line sits between the digits and the date.
			float factor2 = amPmText.isEmpty() ? 1.5f : 2.15f;
			canvas.drawText(dateText, centerX, factor2 * lineHeight + centerY + dpToPx(rawWidth / 18) + halfTextHeight - offset, textPaint);
		}
		textPaint.setTextSize(size / (textScale * 3f));
		if (!amPmText.isEmpty()) {
			canvas.drawText(amPmText, centerX, centerY + lineHeight + dpToPx(rawWidth / 30) + halfTextHeight - offset, textPaint);
		}
		// Only one extra line is drawn: weather takes priority over battery, and battery over time
		// zone.
		if (weatherMode) {
			textPaint.setTextSize(size / (textScale * 3.3f));
			// An empty weatherText, its starting value, shows a placeholder instead.
			if (weatherText.isEmpty()) {
				canvas.drawText("No Weather Info", centerX, centerY - lineHeight - dpToPx(rawWidth / 15) - offset, textPaint);
			} else {
				canvas.drawText(weatherText, centerX, centerY - lineHeight - dpToPx(rawWidth / 15) - offset, textPaint);
			}
		} else if (batteryMode) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(size / (textScale * 2.8f));
			canvas.drawText("Battery " + batteryLevel + "%", centerX, centerY - lineHeight - dpToPx(rawWidth / 13) - offset, textPaint);
		} else if (timeZoneMode) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(size / (textScale * 3.1f));
			// Shows the part after the last '/', e.g. "Europe/Paris" gives "Paris"; a zone name
			// without '/' is shown whole.
			String tz = time.timezone;
			String[] zoneParts = tz.split("/");
			canvas.drawText(zoneParts[zoneParts.length - 1], centerX, centerY - lineHeight - dpToPx(rawWidth / 14) - offset, textPaint);
		}
		// The main size and right alignment are set again because the lines above changed both.
		textPaint.setTextSize(size / textScale);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(hourText, centerX - halfTextWidth, centerY + halfTextHeight - offset, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The minute digits are bold; resetting fake bold afterwards keeps the next draw's smaller
		// lines regular.
		textPaint.setFakeBoldText(true);
		canvas.drawText(minuteText, centerX + halfTextWidth, centerY + halfTextHeight - offset, textPaint);
		textPaint.setFakeBoldText(false);
	}

	@Override
	public void setPreviewMode(boolean isPreviewMode) {
		// preview makes setHourFormat and setDateFormat use fixed samples.
		preview = isPreviewMode;
		if (isPreviewMode) {
			minuteValue = 58;
			hourValue = 8;
			hourText = "20";
			separatorText = ":";
			minuteText = "58";
			dateText = "FRI, 31 JAN";
			amPmText = "";
			setupConfiguration();
		} else {
			time.setToNow();
			minuteValue = time.minute;
			// The hour is kept in 0..11 for the 12-hour dial angles.
			hourValue = time.hour % 12;
			// Live mode writes 24-hour text and leaves amPmText as it was, so a 12-hour choice
			// needs setHourFormat afterwards.
			hourText = time.format("%H");
			separatorText = ":";
			minuteText = time.format("%M");
			// Starting live mode sets dateText to this default format; a later setDateFormat or
			// setDateText call replaces it.
			dateText = time.format("%a, %d %b");
		}
	}

	@Override
	public void setMainColor(int mainColor) {
		// The main color fills the background square.
		backgroundPaint.setColor(mainColor);
		backgroundPaint.setAlpha(Color.alpha(mainColor));
	}

	@Override
	public void setSecondaryColorOption(int color) {
		hourPaint.setColor(color);
		hourPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setAccentColor(int accentColor) {
		minutePaint.setColor(accentColor);
		minutePaint.setAlpha(Color.alpha(accentColor));
	}

	@Override
	public void setExtraColor(int extraColor) {
		textPaint.setColor(extraColor);
		textPaint.setAlpha(Color.alpha(extraColor));
	}

	/**
	 * The square is drawn on every frame, so there is no separate background to toggle, and
	 * isBackgroundEnabled reports false.
	 */
	@Override
	public void setBackgroundEnabled(boolean enabled) {
		// no-op
	}

	@Override
	public void setBackgroundColor(int color) {
		// no-op
	}

	@Override
	public void setHourFormat(HourFormat format) {
		if (format == HourFormat.HR24) {
			hourText = preview ? "20" : time.format("%H");
			amPmText = "";
		} else if (format == HourFormat.HR12) {
			hourText = preview ? "08" : time.format("%I");
			// In live mode the marker comes from the loaded time and is uppercased.
			amPmText = preview ? "PM" : time.format("%p").toUpperCase();
		}
	}

	@Override
	public void setTimeSeparator(TimeSeparator separator) {
		separatorText = separator.symbol;
	}

	@Override
	public void setShowDate(boolean showDate) {
		// isDateVisible reports the same flag.
		this.showDate = showDate;
	}

	@Override
	public void setDateFormat(DateFormat format) {
		// Preview shows the format's fixed example; live text is formatted from the time loaded by
		// setPreviewMode(false) and uppercased.
		dateText = preview ? format.example : time.format(format.pattern).toUpperCase();
	}

	@Override
	public void setDateText(String text) {
		// The text is stored as given, without uppercasing.
		dateText = text;
	}

	@Override
	public void saveBitmap() {
		// PNG export to the root of external storage as clockview.clockwithroundedsquare.png, with
		// an IOException printed and ignored.
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root);
		String name = this.getClass().getName() + ".png";
		myDir = new File(myDir, name.toLowerCase());
		try (OutputStream fout = new FileOutputStream(myDir)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setWeather(String description, int temperature) {
		// An empty description keeps the previous weatherText, and so does any extra-content mode
		// other than the two weather units; the temperature is treated as Fahrenheit, converted
		// for the Celsius branch and shown as given for the Fahrenheit branch.
		if (!description.isEmpty()) {
			if (extraContent == ExtraContent.WEATHER_C) {
				weatherText = description + " " + fahrenheitToCelsius(temperature) + "\u00b0 C";
			} else if (extraContent == ExtraContent.WEATHER_F) {
				weatherText = description + " " + temperature + "\u00b0 F";
			}
		}
	}

	@Override
	public void setBatteryLevel(int batteryLevel) {
		// Shown as "Battery N%" when battery mode is on and weather mode is off.
		this.batteryLevel = batteryLevel;
	}

	@Override
	public boolean isBackgroundEnabled() {
		return false;
	}

	@Override
	public boolean isDateVisible() {
		return showDate;
	}

	@Override
	public void setTextEffect(TextEffect effect) {
		applyTextEffect(textPaint, effect);
	}

	@Override
	public void setWidgetEffect(WidgetEffect effect) {
		// Widget effects go to both hand paints, the minute paint first.
		applyWidgetEffect(minutePaint, hourPaint, null, null, effect);
	}

	@Override
	public void setupConfiguration() {
		// Label order matches the setters: main goes to the background square, secondary to the
		// hour tab, accent to the minute tab and extra to the text.
		configuration.setColorLabels("Main Background Color", "Hour Hand Color", "Minute Hand Color", "Text Color");
		configuration.setTextOptionsVisible(true, true, true, true, true);
		configuration.setGeneralOptionsVisible(false, false, true, true);
	}

	@Override
	void updateAngles() {
		// Same angle rule as the rotated-square clock: 8:58 puts the hour tab at 269° and the
		// minute tab at 348°.
		hourAngle = 0.5f * (hourValue * 60 + minuteValue);
		minuteAngle = 6f * minuteValue;
	}

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint shadowPaint = new Paint();
	private float hourAngle;
	private float minuteAngle;
	private int hourValue;
	private int minuteValue;
	private String hourText;
	private String separatorText;
	private String minuteText;
	private String dateText;
	private String amPmText = "";
	private int batteryLevel;
	private final float textScale;
	private final int halfTextWidth;
	private final int halfTextHeight;
	private final int lineHeight;
	private boolean preview;
	/**
	 * Starts empty, so draw shows the placeholder until setWeather supplies text.
	 */
	private String weatherText = "";
	private final Time time = new Time();
	/**
	 * The date line is on by default.
	 */
	private boolean showDate = true;
}
