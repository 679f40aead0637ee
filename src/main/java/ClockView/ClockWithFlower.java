/*
 * Renders a digital clock into a bitmap: twelve oval petals around the center with one in an
 * accent color for the current hour, a filled disc over their inner ends, and hour and minute
 * digits on the disc with an optional AM/PM line below. The constructor fixes the petal geometry
 * and measures glyphs once. setPreviewMode stores either a fixed 20:58 sample or the current time,
 * setHourFormat then rewrites the hour and marker text, and draw paints whatever is stored. Color,
 * effect and format setters change paints and text fields, so they show on the next draw, and
 * saveBitmap writes the bitmap that draw last produced.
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

public class ClockWithFlower extends AbstractClockView {
	private static final String FONT_FILE_NAME = "Lato-Lig.ttf";
	/**
	 * Main digit size is size/6.8, e.g. 100 px for size 680; draw restores this size after drawing
	 * the smaller marker text.
	 */
	private static final float TEXT_SIZE_DIVISOR = 6.8f;

	public ClockWithFlower(Context context, int width, int height) {
		super(context, width, height);
		// Defaults for the four configurable colors, applied just below: primary to the plain
		// petals, secondary to the hour petal, text color to the disc and extra color to the
		// digits.
		primaryColor = 0xff2c3e50;
		secondaryColor = 0xff16a085;
		textColor = 0xff27ae60;
		extraColor = 0xffffffff;
		tickPaint.setColor(primaryColor);
		accentPaint.setColor(secondaryColor);
		circlePaint.setColor(textColor);
		textPaint.setColor(extraColor);
		textPaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), FONT_FILE_NAME));
		textPaint.setTextSize(this.size / TEXT_SIZE_DIVISOR);
		backgroundPaint.setColor(0xff000000);
		backgroundPaint.setAlpha(128);
		// One petal is an oval size/10 wide that rises from the center to 0.45 of secondLength
		// above it, so it starts at 12 o'clock and draw rotates copies around the center; size is
		// an int, so size 400 gives a half width of 400/20 = 20.
		tickRect.set(centerX - this.size / 20, centerY - secondLength * 0.45f, centerX + this.size / 20, centerY);
		Rect bounds = new Rect();
		// Measures ':' and '8' at the main size so draw can space hour and minute around the
		// separator; the height of '8' is used as the digit height for vertical centering.
		textPaint.getTextBounds(":", 0, 1, bounds);
		separatorWidth = bounds.width();
		textPaint.getTextBounds("8", 0, 1, bounds);
		textHeight = bounds.height();
		// The marker text height is measured at size/17, and textPaint is left at that size, which
		// draw resets before drawing the digits.
		textPaint.setTextSize(this.size / 17f);
		textPaint.getTextBounds("8", 0, 1, bounds);
		smallTextHeight = bounds.height();
	}

	@Override
	void updateAngles() {
	}

	@Override
	void draw() {
		// A new bitmap is made on each call, size wide and secondLength high, so an earlier frame
		// is never drawn over.
		bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (showBackground)
			canvas.drawPaint(backgroundPaint);
		// Twelve 30° steps add up to 360°, which returns the canvas to its starting orientation
		// before the disc and text are drawn.
		for (int i = 0; i < 12; i++) {
			// The hour petal is the i-th step clockwise from 12: for hourValue 8 it is drawn after
			// 240° of rotation, at the 8 o'clock spot, and hourValue 12 maps to the top petal like
			// 0.
			if (((hourValue == 0 || hourValue == 12) && i == 0) || i == hourValue) {
				canvas.drawOval(tickRect, accentPaint);
			} else {
				canvas.drawOval(tickRect, tickPaint);
			}
			canvas.rotate(30, centerX, centerY);
		}

		// The disc radius is size/4 in integer math, 100 for size 400, and drawing it after the
		// petals hides their inner ends.
		canvas.drawCircle(centerX, centerY, size / 4, circlePaint);
		// The marker line goes below the digits: its baseline is one small-text height plus
		// textHeight/1.4 under the center.
		if (!amPmText.isEmpty()) {
			textPaint.setTextSize(size / 17f);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(amPmText, centerX, centerY + smallTextHeight + textHeight / 1.4f, textPaint);
		}
		// Restores the main size, since the marker line or the constructor may have left the
		// smaller size on textPaint.
		textPaint.setTextSize(size / TEXT_SIZE_DIVISOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Adding half the digit height puts the digits' vertical middle on centerY; the separator
		// is lifted a further 0.015 of size.
		canvas.drawText(separatorText, centerX, centerY - size * 0.015f + textHeight / 2, textPaint);
		// Fake bold is shared paint state: it is on for the hour and switched off again for the
		// minute, so the next draw's separator starts regular.
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The hour ends separatorWidth left of center and the minute starts separatorWidth right
		// of it, which leaves a gap two colons wide for the centered separator.
		canvas.drawText(hourText, centerX - separatorWidth, centerY + textHeight / 2, textPaint);

		textPaint.setFakeBoldText(false);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(minuteText, centerX + separatorWidth, centerY + textHeight / 2, textPaint);
	}

	@Override
	public void setPreviewMode(boolean isPreviewMode) {
		// preview makes setHourFormat pick fixed sample strings instead of reading the time.
		preview = isPreviewMode;
		if (isPreviewMode) {
			minuteValue = 58;
			// 8 is 20 % 12, matching the sample hour text.
			hourValue = 8;
			hourText = "20";
			separatorText = ":";
			minuteText = "58";
			amPmText = "";
			// Preview also publishes this style's color labels and option visibility.
			setupConfiguration();
		} else {
			// Live mode writes 24-hour hour text and leaves amPmText as it was, so a 12-hour
			// choice needs setHourFormat afterwards; hourValue is kept in 0..11 for the petal
			// index.
			time.setToNow();
			minuteValue = time.minute;
			hourValue = time.hour % 12;
			hourText = time.format("%H");
			separatorText = ":";
			minuteText = time.format("%M");
		}
	}

	@Override
	public String getTimeText() {
		// Returns the dial values, not the displayed text, e.g. "8 58" in preview.
		return "" + hourValue + " " + minuteValue;
	}

	@Override
	public void setMainColor(int mainColor) {
		// The alpha byte of the color is applied too, so a translucent color keeps its
		// transparency.
		tickPaint.setColor(mainColor);
		tickPaint.setAlpha(Color.alpha(mainColor));
	}

	@Override
	public void setSecondaryColorOption(int color) {
		accentPaint.setColor(color);
		accentPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setAccentColor(int accentColor) {
		circlePaint.setColor(accentColor);
		circlePaint.setAlpha(Color.alpha(accentColor));
	}

	@Override
	public void setExtraColor(int extraColor) {
		textPaint.setColor(extraColor);
		textPaint.setAlpha(Color.alpha(extraColor));
	}

	@Override
	public void setHourFormat(HourFormat format) {
		if (format == HourFormat.HR24) {
			// Live text comes from the time last loaded by setPreviewMode(false), so that call
			// should come first.
			hourText = preview ? "20" : time.format("%H");
			amPmText = "";
		} else if (format == HourFormat.HR12) {
			hourText = preview ? "08" : time.format("%I");
			// The preview's fixed 20:58 gives PM; live mode reads the marker from the time.
			amPmText = preview ? "PM" : time.format("%p").toUpperCase();
		}
	}

	@Override
	public void setTimeSeparator(TimeSeparator separator) {
		separatorText = separator.symbol;
	}

	@Override
	public void setShowDate(boolean showDate) {
		// no-op
	}

	@Override
	public void setDateFormat(DateFormat format) {
		// no-op
	}

	@Override
	public void setDateText(String text) {
		// no-op
	}

	@Override
	public void setBackgroundEnabled(boolean enabled) {
		this.showBackground = enabled;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		backgroundPaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setBatteryLevel(int batteryLevel) {
		// no-op
	}

	@Override
	public void setExtraContent(ExtraContent mode) {
		// no-op
	}

	@Override
	public void saveBitmap() {
		// Writes the last drawn bitmap as a PNG at the root of external storage, named after the
		// lowercased fully qualified class name, here clockview.clockwithflower.png; the stream is
		// closed by the try block and an IOException is printed and ignored.
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root);
		String name = this.getClass().getName() + ".png";
		myDir = new File(myDir, name.toLowerCase());
		try (OutputStream fout = new FileOutputStream(myDir)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setWeather(String description, int temperature) {
		// no-op
	}

	@Override
	public boolean isBackgroundEnabled() {
		return showBackground;
	}

	@Override
	public boolean isDateVisible() {
		// The date setters do nothing here, so no date is reported as shown.
		return false;
	}

	@Override
	public void setTextEffect(TextEffect effect) {
		// Only the digit paint receives text effects.
		applyTextEffect(textPaint, effect);
	}

	@Override
	public void setWidgetEffect(WidgetEffect effect) {
		// Widget effects reach the hour petal and the disc; the plain petals and the text are not
		// passed.
		applyWidgetEffect(accentPaint, circlePaint, null, null, effect);
	}

	@Override
	public void setupConfiguration() {
		// Label order matches the setters: main goes to the plain petals, secondary to the hour
		// petal, accent to the disc and extra to the text.
		configuration.setColorLabels("Hour Hands Color", "Accented Hour Hand Color", "Main Circle Color", "Text Color");
		configuration.setTextOptionsVisible(true, true, false, false, false);
		configuration.setGeneralOptionsVisible(true, true, true, true);
	}

	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint();
	private final Time time = new Time();
	private boolean showBackground;
	private int hourValue;
	private int minuteValue;
	private String hourText;
	private String separatorText;
	private String minuteText;
	private String amPmText = "";
	private boolean preview;

	/**
	 * A single petal shape, reused for all twelve petals through canvas rotation.
	 */
	private final RectF tickRect = new RectF();
	/**
	 * Glyph metrics are taken once in the constructor at the two fixed text sizes.
	 */
	private final float separatorWidth;
	private final float textHeight;
	private final float smallTextHeight;
}
