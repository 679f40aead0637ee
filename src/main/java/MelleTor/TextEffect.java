/*
 * Text effect choices with display labels. getLabels lists the labels in order, and fromLabel
 * turns a chosen label back into its constant, or into null if it is unknown.
 */
package MelleTor;

public enum TextEffect {
    NONE ("None"), 
    OUTER_SHADOW ("Outer Shadow"), 
    OUTER_GLOW ("Outer Glow"), 
    EMBOSS ("Subtle Emboss");

	public final String label;
	
	private TextEffect(String label) {
		this.label = label;
	}
	
	public static String[] getLabels() {	
		TextEffect[] values = values();
		// The literal 4 must equal the number of constants.
		String[] label = new String[4];
		for (int i = 0; i < 4; i++) label[i] = values[i].label;
		return label;
	}
	
	public static TextEffect fromLabel(String name) {
	    for (TextEffect theEnum : values()) {
	        if (theEnum.label.equals(name)) return theEnum;
	    }
	    return null;
	}	
}
