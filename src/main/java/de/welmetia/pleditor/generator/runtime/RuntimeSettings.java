package de.welmetia.pleditor.generator.runtime;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Einstellungen, die zur Laufzeit des Plausibilitaetsbeschreibung
 * benoetigt werden.
 *
 */
public class RuntimeSettings {

	/** Default-Datumsformat. */
	public static final String DEFAULT_DATE_FORMAT = "TT.MM.JJJJ";

	/** Default-Zeitformat. */
	public static final String DEFAULT_TIME_FORMAT = "SS:mm";

	/**
	 * Created on first use and then shared by every caller.
	 */
	private static java.text.DecimalFormat NUMBER_TO_STRING_FORMAT =
		null;

	/**
	 * das Zahlenformat, das fuer die Konvertierung von Zahlen
	 * in Strings verwendet wird. Es ist so eingestellt, dass
	 * alle signifikanten Stellen nach dem Komma dargestellt werden,
	 * der Dezimaltrenner ist der Punkt.
	 */
	public static DecimalFormat numberToStringFormat() {
		if (NUMBER_TO_STRING_FORMAT == null) {
			// German symbols with the decimal separator forced to '.'. The pattern has no grouping
			// and up to 16 fraction digits, so 1234.5 gives "1234.5", 2.50 gives "2.5" and 3.0
			// gives "3".
			java.text.DecimalFormatSymbols syms = new DecimalFormatSymbols(Locale.GERMAN);
			syms.setDecimalSeparator('.');
			NUMBER_TO_STRING_FORMAT = new DecimalFormat("#.################", syms);
		}
		return NUMBER_TO_STRING_FORMAT;
	}

	// Komparations-Level fuer die unterstuetzten Wertebereiche

	public static final int NIL_OPERATOR_LEVEL = 0;
	/**
	 * Ordinary value kinds use 0 to 5. The special kinds start at 100, and Range reports
	 * RANGE_OPERATOR_LEVEL.
	 */
	public static final int STRING_OPERATOR_LEVEL = 1;
	public static final int BOOLEAN_OPEARTOR_LEVEL = 2;
	public static final int NUMBER_OPERATOR_LEVEL = 3;
	public static final int CLASSIFICATON_OPERATOR_LEVEL = 4;
	public static final int DATE_OPERATOR_LEVEL = 5;

	public static final int INVALID_VALUE_OPERATOR_LEVEL = 100;
	public static final int RANGE_OPERATOR_LEVEL = 101;

	public static final int INCONVERTIBLE_VALUE_OPERATOR_LEVEL = 102;

	// Typ-Flags

	/**
	 * RT-Typ INTEGER.
	 */
	public final static int RT_TYPE_INTEGER = 0;

	/**
	 * RT-Typ REAL.
	 */
	public final static int RT_TYPE_REAL = 2;

	/**
	 * RT-Typ STRING.
	 */
	public final static int RT_TYPE_STRING = 3;

	/**
	 * RT-Typ BOOL.
	 */
	public final static int RT_TYPE_BOOL = 4;

	/**
	 * RT-Typ DATE.
	 */
	public final static int RT_TYPE_DATE = 5;

	/**
	 * RT-Typ TIME.
	 */
	public final static int RT_TYPE_TIME = 6;

	/**
	 * RT-Typ CUSTOM.
	 */
	public final static int RT_TYPE_CUSTOM = 7;

	/**
	 * RT-Typ CATEGORY.
	 */
	public final static int RT_TYPE_CATEGORY = 8;
}
