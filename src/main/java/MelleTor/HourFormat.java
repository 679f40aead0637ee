/*
 * Clock hour modes, each with a label that shows a sample time. getLabels and fromLabel convert
 * between the constants and these labels.
 */
package MelleTor;

public enum HourFormat {
	HR12 ("08:58 PM (12hr)"), HR24 ("20:58 (24hr)");

	public final String label;
	
	private HourFormat(String label) {
		this.label = label;
	}
	
	public static String[] getLabels() {	
		HourFormat[] values = values();
		// The size 2 must match the number of constants.
		String[] label = new String[2];
		for (int i = 0; i < 2; i++) label[i] = values[i].label;
		return label;
	}
	
	public static HourFormat fromLabel(String name) {
	    for (HourFormat theEnum : values()) {
	        if (theEnum.label.equals(name)) return theEnum;
	    }
	    return null;
	}
	
}
