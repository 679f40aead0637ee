/*
 * Date formats offered to the user, each pairing a pattern string with a sample rendering used as
 * the visible choice. fromExample maps a chosen sample back to its constant and returns null when
 * nothing matches.
 */
package MelleTor;

public enum DateFormat {
	WITH_DAY ("%a, %d %b", "FRI, 31 JAN"),
	WITH_YEAR ("%d %b %Y", "31 JAN 2014"),
	WITH_YEAR_DASH ("%d-%b-%Y", "31-JAN-2014"),
	NUMBER_ONLY_DD_MM_YYYY_DOT ("%d.%m.%Y", "31.01.2014"),
	NUMBER_ONLY_DD_MM_YYYY_SLASH ("%d/%m/%Y", "31/01/2014"),
	NUMBER_ONLY_MM_YY_YYYY_DOT ("%m.%d.%Y", "01.31.2014"),
	NUMBER_ONLY_MM_YY_YYYY_SLASH ("%m/%d/%Y", "01/31/2014");

	public final String example;
	public final String pattern;
	
	private DateFormat(String pattern, String example) {
		this.example = example;
		this.pattern = pattern;
	}
	
	public static String[] getExamples() {	
		DateFormat[] values = values();

		// The literal 7 must equal the number of constants. A larger value throws, and a smaller
		// one leaves formats out.
		String[] example = new String[7];
		for (int i = 0; i < 7; i++) example[i] = values[i].example;
		return example;
	}
	
	public static DateFormat fromExample(String name) {
	    for (DateFormat theEnum : values()) {
	        if (theEnum.example.equals(name)) return theEnum;
	    }
	    return null;
	}
	
}
