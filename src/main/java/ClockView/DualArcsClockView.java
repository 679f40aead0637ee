/*
 * Draws a digital clock framed by two concentric ring gauges: the outer ring fills clockwise with
 * the minutes and the inner ring with the hours on a 12-hour dial, each over a faint full-circle
 * track. setPreviewMode loads either a fixed 20:58 or the current time into the numeric values and
 * the text fields. setHourFormat and setTimeSeparator then rewrite that text. draw calls
 * updateAngles to turn the numbers into sweep angles, paints the arcs, cuts transparent radial
 * gaps into the rings, and lays out the hour and minute text around a centered separator.
 */
package ClockView;

import MelleTor.DateFormat;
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

public class DualArcsClockView extends AbstractClockView {

	private static final String FONT_FILE = "Lato-Lig.ttf";
	/**
	 * White at alpha 38 of 255, drawn under each coloured arc so the unfilled part of the ring
	 * still shows.
	 */
	private final Paint arcTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hourArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint minuteArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The CLEAR transfer mode makes each line drawn with this paint erase pixels to transparent,
	 * cutting gaps through what is already drawn.
	 */
	private final Paint tickCutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// stroke width for inner (hour) and outer (minute) arc
	private final float arcStrokeWidth1;
	private final float arcStrokeWidth2;

	// radius of the inner arc circle
	private final float arcRadius1;

	private final RectF arcRect1;
	private final RectF arcRect2;
	private final float textSizeDivisor;
	/**
	 * Half the width and half the height of a digit "8" at the main text size; draw uses them to
	 * center the digits vertically and to leave a gap for the separator.
	 */
	private final int textHalfWidth;
	private final int textHalfHeight;

	private int hourValue, minuteValue;
	private String hourText, minuteText, separatorText, ampmText = "";
	private final Time time = new Time();
	private boolean previewMode;
	/**
	 * Height of an "8" at the smaller am/pm size, measured after the constructor lowers the text
	 * size.
	 */
	private final int textHeight;

	private float hourAngle, minuteAngle;

	public DualArcsClockView(Context context, int width, int height) {
		super(context, width, height);

		primaryColor = 0xFF2C3E50;
		secondaryColor = 0xFF16A085;
		textColor = Color.WHITE;

		// For size 400 the outer ring has stroke 56 and radius 196 - 28 = 168, covering radius 140
		// to 196. The inner ring has stroke 48 and radius 122 - 24 = 98, covering 74 to 122.
		arcStrokeWidth2 = size * 0.14f;
		float arcRadius2 = size * 0.98f / 2.0f - arcStrokeWidth2 / 2.0f;
		arcStrokeWidth1 = size * 0.12f;
		arcRadius1 = size * 0.61f / 2.0f - arcStrokeWidth1 / 2.0f;

		arcRect2 = new RectF(centerX - arcRadius2, centerY - arcRadius2,
				centerX + arcRadius2, centerY + arcRadius2);
		arcRect1 = new RectF(centerX - arcRadius1, centerY - arcRadius1,
				centerX + arcRadius1, centerY + arcRadius1);

		arcTrackPaint.setColor(Color.WHITE);
		arcTrackPaint.setAntiAlias(true);
		arcTrackPaint.setStyle(Paint.Style.STROKE);
		arcTrackPaint.setAlpha(38);

		textSizeDivisor = 9.5f;
		hourArcPaint.setColor(primaryColor);
		hourArcPaint.setStyle(Paint.Style.STROKE);
		hourArcPaint.setStrokeWidth(arcStrokeWidth1);
		hourArcPaint.setAntiAlias(true);

		minuteArcPaint.setColor(secondaryColor);
		minuteArcPaint.setStyle(Paint.Style.STROKE);
		minuteArcPaint.setAntiAlias(true);
		minuteArcPaint.setStrokeWidth(arcStrokeWidth2);

		textPaint.setColor(textColor);
		textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(),
				FONT_FILE));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(size / textSizeDivisor);

		tickCutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		tickCutPaint.setStyle(Paint.Style.FILL);
		tickCutPaint.setStrokeWidth(size * 0.01f);
		Rect rect = new Rect();
		textPaint.getTextBounds("8", 0,1, rect);
		textHalfWidth = rect.width()/2;
		textHalfHeight = rect.height()/2;

		textPaint.setTextSize(size / (textSizeDivisor * 1.5f));
		textPaint.getTextBounds("8", 0,1, rect);
		textHeight = rect.height();

	}

	@Override
	void draw() {
		// Must run before the arcs, since hourAngle and minuteAngle are refreshed only here.
		updateAngles();
		bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		arcTrackPaint.setStrokeWidth(arcStrokeWidth2);
		// Each ring is drawn as a full track first, then the coloured sweep from 12 o'clock (270
		// degrees) on top of it.
		canvas.drawArc(arcRect2, 270, 360, false, arcTrackPaint);
		canvas.drawArc(arcRect2, 270, minuteAngle, false, minuteArcPaint);

		arcTrackPaint.setStrokeWidth(arcStrokeWidth1);
		canvas.drawArc(arcRect1, 270, 360, false, arcTrackPaint);
		canvas.drawArc(arcRect1, 270, hourAngle, false, hourArcPaint);

		// The minute ticks below leave a thinner width, so the hour cuts set theirs each draw.
		tickCutPaint.setStrokeWidth(size * 0.01f);
		// Twelve 30-degree turns make a full circle, so the canvas ends unrotated. The sixty
		// 6-degree turns below do the same, which keeps the text upright.
		for (int i = 0; i < 12; i++) {
			// Each cut runs from the center to the top edge, so at 1 percent of size (4 pixels for
			// size 400) it crosses both rings.
			canvas.drawLine(centerX, centerY, centerX, 0, tickCutPaint);
			canvas.rotate(30, centerX, centerY);
		}
		// The stroke width is reset at this point because the next loop uses thinner lines.
		tickCutPaint.setStrokeWidth(size * (5f / 2000f));
		float outerArcStroke = arcRadius1 + arcStrokeWidth1 / 2;
		for (int i = 0; i < 60; i++) {
			// These cuts start at the outer edge of the inner ring, so they mark minutes on the
			// outer ring only.
			canvas.drawLine(centerX, centerY - outerArcStroke, centerX, 0,tickCutPaint);
			canvas.rotate(6, centerX, centerY);
		}

		// The constructor and the am/pm branch leave the smaller size set, so the main size is
		// restored here and again before the digits. The separator baseline sits half a digit
		// below center, raised by the inherited cornerRadius.
		textPaint.setTextSize(size / textSizeDivisor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(separatorText, centerX, centerY + textHalfHeight - cornerRadius, textPaint);

		if (!ampmText.isEmpty()) {
			textPaint.setTextSize(size / (textSizeDivisor * 1.5f));
			// The am/pm line sits one small-text height plus a spacing below the digit baseline.
			canvas.drawText(ampmText, centerX, centerY + textHeight + dpToPx(rawWidth/30) + textHalfHeight, textPaint);
		}

		textPaint.setTextSize(size / textSizeDivisor);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The hour is right-aligned half a digit left of center and the minute left-aligned half a
		// digit right of it, leaving a one-digit gap that the centered separator fills.
		canvas.drawText(hourText, centerX - textHalfWidth, centerY + textHalfHeight, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFakeBoldText(true);
		canvas.drawText(minuteText, centerX + textHalfWidth, centerY + textHalfHeight, textPaint);
		textPaint.setFakeBoldText(false);
	}

	@Override
	void updateAngles() {
		// An hour of 0 becomes 12, so the inner ring is full at 12 rather than empty.
		hourValue = hourValue == 0 ? 12 : hourValue;
		// Hour 8 gives 239 degrees and hour 12 gives 359. Minute 58 gives 348, and minute 0 gives
		// an empty sweep.
		hourAngle = (hourValue * 30) - 1;
		minuteAngle = minuteValue * 6;
	}

	@Override
	public String getTimeText() {
		return hourValue + " " + minuteValue;
	}

	@Override
	public void saveBitmap() {
		String path = android.os.Environment.getExternalStorageDirectory()
				.toString();
		File file = new File(path, (getClass().getName() + ".png").toLowerCase());
		try (OutputStream outputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setWeather(String description, int temperature) {

	}

	@Override
	public void setBatteryLevel(int level) {

	}

	@Override
	public void setPreviewMode(boolean b) {
		previewMode = b;
		if (b) {
			minuteValue = 58;
			hourValue = 8;
			hourText = "20";
			separatorText = ":";
			minuteText = "58";
			ampmText = "";
			setupConfiguration();
		} else {
			// time is refreshed only here, so setHourFormat must follow this call to format the
			// same moment.
			time.setToNow();
			minuteValue = time.minute;
			// hourValue stays on the 12-hour dial for the ring, while hourText stays 24-hour until
			// setHourFormat changes it; 20:05 gives 8 and "20".
			hourValue = time.hour % 12;
			hourText = time.format("%H");
			separatorText = ":";
			minuteText = time.format("%M");
		}
	}

	@Override
	public void setMainColor(int color) {
		// Main colour goes to the minute ring, secondary to the hour ring, and accent to the text.
		minuteArcPaint.setColor(color);
		minuteArcPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setSecondaryColorOption(int color) {
		hourArcPaint.setColor(color);
		hourArcPaint.setAlpha(Color.alpha(color));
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
		// Any other format value leaves hourText and ampmText as they are.
		if (hourFormat == HourFormat.HR24) {
			hourText = previewMode ? "20" : time.format("%H");
			ampmText = "";
		} else if (hourFormat == HourFormat.HR12) {
			hourText = previewMode ? "08" : time.format("%I");
			// The preview's 20:58 gives PM; live mode reads it from the stored time.
			ampmText = previewMode ? "PM" : time.format("%p").toUpperCase();
		}
	}

	@Override
	public void setTimeSeparator(TimeSeparator timeSeparator) {
		separatorText = timeSeparator.symbol;
	}

	@Override
	public void setShowDate(boolean showDate) {

	}

	@Override
	public void setDateFormat(DateFormat dateFormat) {

	}

	@Override
	public void setDateText(String text) {

	}

	@Override
	public void setBackgroundEnabled(boolean b) {

	}

	@Override
	public void setBackgroundColor(int i) {

	}

	@Override
	public boolean isBackgroundEnabled() {
		return false;
	}

	@Override
	public boolean isDateVisible() {
		return false;
	}

	@Override
	public void setTextEffect(TextEffect textEffect) {
		applyTextEffect(textPaint, textEffect);
	}

	@Override
	public void setWidgetEffect(WidgetEffect widgetEffect) {
	}

	@Override
	public void setupConfiguration() {
		configuration.setColorLabels("Minute Circle Color", "Hour Circle Color",
				"Text Color", null);

		configuration.setTextOptionsVisible(true, true, false, false, false);
		configuration.setGeneralOptionsVisible(false, false, true, false);
	}
}
