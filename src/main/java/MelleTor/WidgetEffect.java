/*
 * Whole-widget effect choices with display labels, converted between constant and label by
 * getLabels and fromLabel. fromLabel returns null when no label matches.
 */
package MelleTor;

public enum WidgetEffect {
    NONE ("None"), 
    OUTER_SHADOW ("Outer Shadow"), 
    /**
     * Labels differ from the constant names, and lookups go by label, so OUTER_GLOW is found via
     * "White Glow".
     */
    OUTER_GLOW ("White Glow"), 
    OUTER_GLOW_2 ("Colored Glow"), 
    EMBOSS ("Subtle Emboss");

	public final String label;
	
	private WidgetEffect(String label) {
		this.label = label;
	}
	
	public static String[] getLabels() {	
		WidgetEffect[] values = values();
		// The literal 5 must equal the number of constants.
		String[] label = new String[5];
		for (int i = 0; i < 5; i++) label[i] = values[i].label;
		return label;
	}
	
	public static WidgetEffect fromLabel(String name) {
	    for (WidgetEffect theEnum : values()) {
	        if (theEnum.label.equals(name)) return theEnum;
	    }
	    return null;
	}

}
