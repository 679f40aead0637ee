/*
 * Separators placed between hours and minutes, each pairing the symbol with a descriptive label.
 * The label list and the reverse lookup work on labels only, never on symbols.
 */
package MelleTor;

public enum TimeSeparator {

	/**
	 * SPACE inserts a blank symbol but is labeled "None". Constructor arguments come as symbol
	 * first, then label.
	 */
	SPACE(" ", "None"), DOT(".", "Dot (08.58)"), COLON(":", "Colon (08:58)"), VERTICAL_BAR("|", "Vertical Bar (08|58)");

	public final String label;
	public final String symbol;
	
	private TimeSeparator(String symbol, String label) {
		this.label = label;
		this.symbol = symbol;
	}
	
	public static String[] getLabels() {	
		TimeSeparator[] values = values();
		// The literal 4 must equal the number of constants.
		String[] label = new String[4];
		for (int i = 0; i < 4; i++) label[i] = values[i].label;
		return label;
	}
	
	public static TimeSeparator fromLabel(String name) {
	    for (TimeSeparator theEnum : values()) {
	        if (theEnum.label.equals(name)) return theEnum;
	    }
	    return null;
	}	

}
