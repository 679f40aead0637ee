/*
 * Clock styles, each with a display label, a class-name string and an icon resource id.
 * fromClassName finds the style whose className equals the given string exactly and returns null
 * if none does.
 */
package MelleTor;

public enum EquilateralClockStyle {
	/**
	 * Labels run "Style 1" to "Style 21" in declaration order, so a constant's ordinal plus one
	 * matches its style number.
	 */
	CLOCK_WITH_ARC ("Style 1", "ClockView.AnalogClockView", 2130837582),
	CLOCK_WITH_HANDS ("Style 2", "ClockView.ClockWithArrowView", 2130837592),
	CLOCK_HEXAGON_TEXT ("Style 3", "ClockView.HexagonClockView", 2130837629),
	CLOCK_TEXT ("Style 4", "ClockView.TextClockView", 2130837638),
	
	CLOCK_WITH_CIRCLES ("Style 5", "ClockView.ClockWithCircles", 2130837595),
	CLOCK_WITH_ENGLISH_WORD ("Style 6", "ClockView.WordClockView", 2130837640),
	CLOCK_WITH_POINTS ("Style 7", "ClockView.AnalogPointClockView", 2130837583),
	CLOCK_WITH_LINE ("Style 8", "ClockView.AnalogClockLineView", 2130837580),
	CLOCK_WITH_CIRCULAR_POINTER ("Style 9", "ClockView.ClockCircularPointerView", 2130837589),
	CLOCK_WITH_CIRCLE_MARK ("Style 10", "ClockView.ClockWithCircleMark", 2130837594),
	
	CLOCK_WITH_CIRCULAR_CIRCUIT ("Style 11", "ClockView.ClockWithCircularCircuit", 2130837596),
	CLOCK_WITH_ROTATED_SQUARE ("Style 12", "ClockView.ClockWithRotatedSquare", 2130837598),
	CLOCK_WITH_CIRCLES_LINES ("Style 13", "ClockView.ClockWithCircleLines", 2130837593),
	CLOCK_WITH_SLICE ("Style 14", "ClockView.ClockWithSlice", 2130837600),
	CLOCK_WITH_ROUND_RECT ("Style 15", "ClockView.ClockWithRoundedSquare", 2130837599),
	CLOCK_WITH_DUAL_ARCS ("Style 16", "ClockView.DualArcsClockView", 2130837628),
	
	CLOCK_WITH_BIG_NUMBER ("Style 17", "ClockView.ClockBigNumberCircleView", 2130837588),
	CLOCK_WITH_SQUARE_LINE ("Style 18", "ClockView.AnalogClockSquareLineView", 2130837581),
	CLOCK_WITH_FLOWER ("Style 19", "ClockView.ClockWithFlower", 2130837597),
	CLOCK_WITH_DIAMOND ("Style 20", "ClockView.ClockDiamondCircleView", 2130837590),
	CLOCK_WITH_DONUT ("Style 21", "ClockView.ClockDonutView", 2130837591);
	
	/**
	 * Compared by exact string equality in fromClassName, so a stored name must match the text
	 * here character for character.
	 */
	public final String className;
	public final String label;
	/**
	 * Raw resource id used as the style's preview image.
	 */
	public final int iconResId;
	
	private EquilateralClockStyle(String label, String className, int iconResId) {
		this.label = label;
		this.className = className;
		this.iconResId = iconResId;
	}
	
	/**
	 * A linear search over all 21 constants.
	 */
	public static EquilateralClockStyle fromClassName(final String name) {
	    for (final EquilateralClockStyle style : values()) {
	        if (style.className.equals(name)) {
	            return style;
	        }
	    }
	    return null;
	}
}
