/*
 * Draws an analog clock as two stroked square outlines turned about the center, a larger one at
 * the minute angle and a smaller one at the hour angle. Each outline has a thin notch cut from its
 * top edge down to the center, and that notch points at the time once the canvas is rotated.
 * setPreviewMode stores either a fixed 8:58 or the current hour and minute, and draw turns them
 * into angles through updateAngles and paints a fresh bitmap, which saveBitmap writes out. The
 * text, date and extra-content setters do nothing in this style.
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
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class ClockWithRotatedSquare extends AbstractClockView {
	public ClockWithRotatedSquare(Context context, int width, int height) {
		super(context, width, height);
		primaryColor = 0xff2c3e50;
		secondaryColor = 0xff16a085;
		textColor = 0xff27ae60;
		// The notch width is 3% of size, e.g. 12 px for size 400.
		float cornerRadius = 0.03f * this.size;
		// Side equals diagonal/√2 with a diagonal of 0.9·size, so the square stays inside a
		// 0.9·size circle at any rotation; size 400 gives a 360 diagonal and a side of about
		// 254.6.
		float rectSize = (float) Math.sqrt((0.9f * this.size) * (0.9f * this.size) / 2);
		hourPath.reset();
		// Path order: top-left corner, down the left side, across the bottom, up the right side,
		// back along the top to the notch, down to the center, across the notch and up to the top
		// edge; close() then joins the rest of the top edge back to the start.
		hourPath.moveTo(centerX - rectSize / 2, centerY - rectSize / 2);
		hourPath.lineTo(centerX - rectSize / 2, centerY + rectSize / 2);
		hourPath.lineTo(centerX + rectSize / 2, centerY + rectSize / 2);
		hourPath.lineTo(centerX + rectSize / 2, centerY - rectSize / 2);
		hourPath.lineTo(centerX + cornerRadius / 2, centerY - rectSize / 2);
		hourPath.lineTo(centerX + cornerRadius / 2, centerY);
		hourPath.lineTo(centerX - cornerRadius / 2, centerY);
		hourPath.lineTo(centerX - cornerRadius / 2, centerY - rectSize / 2);
		hourPath.close();
		// The inner square has a diagonal of 0.6·size, a side of about 169.7 for size 400, and is
		// built the same way.
		rectSize = (float) Math.sqrt((0.6f * this.size) * (0.6f * this.size) / 2);
		minutePath.reset();
		minutePath.moveTo(centerX - rectSize / 2, centerY - rectSize / 2);
		minutePath.lineTo(centerX - rectSize / 2, centerY + rectSize / 2);
		minutePath.lineTo(centerX + rectSize / 2, centerY + rectSize / 2);
		minutePath.lineTo(centerX + rectSize / 2, centerY - rectSize / 2);
		minutePath.lineTo(centerX + cornerRadius / 2, centerY - rectSize / 2);
		minutePath.lineTo(centerX + cornerRadius / 2, centerY);
		minutePath.lineTo(centerX - cornerRadius / 2, centerY);
		minutePath.lineTo(centerX - cornerRadius / 2, centerY - rectSize / 2);
		minutePath.close();
		backgroundPaint.setColor(0xff000000);
		backgroundPaint.setAlpha(128);
		hourPaint.setColor(primaryColor);
		hourPaint.setStyle(Paint.Style.STROKE);
		// Integer division, so size 400 gives a 5 px stroke.
		hourPaint.setStrokeWidth(this.size / 78);
		minutePaint.setColor(secondaryColor);
		minutePaint.setStyle(Paint.Style.STROKE);
		minutePaint.setStrokeWidth(this.size / 78);
	}

	@Override
	public String getTimeText() {
		// Returns the dial values, not formatted text, e.g. "8 58" in preview.
		return "" + hourValue + " " + minuteValue;
	}

	@Override
	void draw() {
		// Angles are recomputed from the stored values before each paint.
		updateAngles();
		bitmap = Bitmap.createBitmap(size, secondLength, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (showBackground)
			canvas.drawPaint(backgroundPaint);
		// Rotations add up, so after the second call the total turn is hourAngle and no reset is
		// needed between the two paths.
		canvas.rotate(minuteAngle, centerX, centerY);
		// The outer outline, stroked with minutePaint, sits at the minute angle.
		canvas.drawPath(hourPath, minutePaint);

		canvas.rotate(hourAngle - minuteAngle, centerX, centerY);
		// The inner outline, stroked with hourPaint, sits at the hour angle.
		canvas.drawPath(minutePath, hourPaint);
	}

	@Override
	public void setPreviewMode(boolean isPreviewMode) {
		if (isPreviewMode) {
			minuteValue = 58;
			hourValue = 8;
			// Preview publishes this style's color labels and option visibility.
			setupConfiguration();
		} else {
			Calendar date = Calendar.getInstance();
			minuteValue = date.get(Calendar.MINUTE);
			// The hour is kept in 0..11 so updateAngles works on a 12-hour dial.
			hourValue = date.get(Calendar.HOUR_OF_DAY) % 12;
		}
	}

	@Override
	public void setHourFormat(HourFormat format) {
		// no-op
	}

	@Override
	public void setMainColor(int mainColor) {
		// The main color, alpha included, goes to the inner outline at the hour angle.
		hourPaint.setColor(mainColor);
		hourPaint.setAlpha(Color.alpha(mainColor));
	}

	/**
	 * The extra and accent colors are unused here; setupConfiguration gives null labels for them.
	 */
	@Override
	public void setExtraColor(int extraColor) {
		// no-op
	}

	@Override
	public void setAccentColor(int accentColor) {
		// no-op
	}

	@Override
	public void setSecondaryColorOption(int color) {
		// The secondary color goes to the outer outline at the minute angle.
		minutePaint.setColor(color);
		minutePaint.setAlpha(Color.alpha(color));
	}

	@Override
	public void setTimeSeparator(TimeSeparator separator) {
		// no-op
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
	public void setExtraContent(ExtraContent mode) {
		// no-op
	}

	@Override
	public void saveBitmap() {
		// Same export as the other clock styles: a PNG named clockview.clockwithrotatedsquare.png
		// at the root of external storage, with an IOException printed and ignored.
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
		// no-op
	}

	@Override
	public void setBatteryLevel(int batteryLevel) {
		// no-op
	}

	@Override
	public boolean isBackgroundEnabled() {
		return showBackground;
	}

	@Override
	public boolean isDateVisible() {
		// No date is drawn in this style.
		return false;
	}

	@Override
	public void setTextEffect(TextEffect effect) {
	}

	@Override
	public void setWidgetEffect(WidgetEffect effect) {
		// Widget effects are applied to both outline paints.
		applyWidgetEffect(hourPaint, minutePaint, null, null, effect);
	}

	@Override
	public void setupConfiguration() {
		// Label order follows the setters: main goes to the hour line and secondary to the minute
		// line, and the null labels match the ignored accent and extra colors.
		configuration.setColorLabels("Hour Line Color", "Minute Line Color", null, null);
		configuration.setTextOptionsVisible(false, false, false, false, false);
		configuration.setGeneralOptionsVisible(true, true, false, true);
	}

	@Override
	void updateAngles() {
		// The hour hand moves 0.5° per minute of the 12-hour dial and the minute hand 6° per
		// minute: 8:58 gives 0.5 × (480 + 58) = 269° and 6 × 58 = 348°, clockwise from 12 o'clock.
		hourAngle = 0.5f * (hourValue * 60 + minuteValue);
		minuteAngle = 6f * minuteValue;
	}

	private final Paint backgroundPaint = new Paint();
	private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both paths are built once in the constructor; between frames only the canvas rotation
	 * changes.
	 */
	private final Path hourPath = new Path();
	private final Path minutePath = new Path();
	private float hourAngle;
	private float minuteAngle;
	private int hourValue;
	private int minuteValue;
	private boolean showBackground;
}
