/*
 * Optional extra content choices, each with a display label. getLabels lists the labels in
 * declaration order, and fromLabel maps a label back to its constant, or to null.
 */
package MelleTor;

public enum ExtraContent {
	NONE ("None"),
	WEATHER_C ("Weather (Celsius)"),
	WEATHER_F ("Weather (Fahrenheit)"),
	BATTERY_1 ("Battery Level"),
	TIME_ZONE ("Timezone");

	public final String label;
	
	private ExtraContent(String label) {
		this.label = label;
	}
	
	public static String[] getLabels() {	
		ExtraContent[] values = values();
		// The literal 5 must equal the number of constants.
		String[] label = new String[5];
		for (int i = 0; i < 5; i++) label[i] = values[i].label;
		return label;
	}
	
	public static ExtraContent fromLabel(String name) {
	    for (ExtraContent theEnum : values()) {
	        if (theEnum.label.equals(name)) return theEnum;
	    }
	    return null;
	}
}
