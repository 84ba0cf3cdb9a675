package de.welmetia.pleditor.generator.meta;

/**
 * Liste von Konstanten für die Typen der von den Generatoren
 * erzeugten Intermediate-Language-Programme
 */
public class ILTypes {
	
	/** Typ- und Dimensionsangaben für Variablendeklarationen */
	public final static int REAL = 1;  // Kommazahl
	public final static int STRING = 2;  // Zeichenkette
	public final static int DATE = 3;  // Date
	public final static int TIME = 4;  // Zeit
	public final static int INTEGER = 5;  // Ganzzahl
	public final static int CATEGORY = 6;  // Kategorie
	public final static int BOOL = 7;  // Boolean
	
	/**
	 * Must equal the highest type code. Codes start at 1, so raising it goes together with adding
	 * a constant and a name.
	 */
	public final static int LAST = 7;

	/**
	 * Indexed from 0 while the codes start at 1: the name of code t is TYPE_NAMES[t - 1], e.g.
	 * INTEGER 5 gives "integer".
	 */
	public final static String[] TYPE_NAMES = {"real", "string", "date", "time",
		"integer", "category", "bool"};

}
