/*
 * Builds, once, a fixed registry of the rule language's built-in functions. Each one is modelled
 * as a MetaCustomFunktion of function type, whose specification is a MetaProgram carrying the
 * function name and its ordered parameters, plus a German description for end users. The private
 * constructor fills the table through makeFunction and makeParameter. instance() creates that
 * single object lazily on its first call. After that, callers query the registry by plain name
 * (isInternalFunction), by function identifier (identifiesInternalFunction) or as a whole
 * (allFunctions). No method here adds or removes entries after construction.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A singleton: the only constructor is private and is reached only from instance().
 */
public class InternalFunctions {
	
	/**
	 * Stays null until the first instance() call; being static, it gives all callers the same
	 * registry.
	 */
	private static InternalFunctions instance = null;
	/**
	 * Maps each function name, exactly as spelled in the makeFunction calls, to its
	 * MetaCustomFunktion. A second registration under the same name would replace the first,
	 * because put overwrites the existing entry.
	 */
	private Hashtable functions = new Hashtable();


	/**
	 * synchronized makes the null check and the creation one step, so two threads arriving first
	 * at the same time still share one object, and the constructor's assertion holds.
	 */
	public static synchronized InternalFunctions instance() {
		if (instance == null) {
			// The static field is assigned only after the constructor has returned, which is why
			// the constructor's assertion still sees null during this first construction.
			instance = new InternalFunctions();
		}
		return instance;
	}
	
	
	public MetaCustomFunktion[] allFunctions() {
		// Passing a zero-length array lets toArray allocate a MetaCustomFunktion array of the
		// right size. The order follows the Hashtable's internal layout, not the order of
		// registration. The elements are the registry's own objects, so changing one changes what
		// every later caller sees.
		return (MetaCustomFunktion[]) this.functions.values().toArray(new MetaCustomFunktion[0]);
	}
	
	
	public boolean isInternalFunction(String name) {
		// The key match is exact and case-sensitive: "TEIL" is found but "teil" is not. A null
		// name makes Hashtable throw a NullPointerException.
		return functions.containsKey(name);
	}
	
	
	public boolean identifiesInternalFunction(final MetaFunctionIdentifier fid) {
		// Only a function identifier that adapts a MetaIdentifier can name a built-in; any other
		// adapted object yields false without a lookup. A null fid throws a NullPointerException
		// here.
		if (!(fid.adaptedObject() instanceof MetaIdentifier)) {
			return false;
		} else {
			// Delegates to the name lookup with the identifier's text, so the same exact,
			// case-sensitive rule applies.
			return isInternalFunction(((MetaIdentifier)fid.adaptedObject()).value());
		}
	}

	
	private MetaProgramParameter makeParameter(String name, int typ, int[] dimensions) {
		// Wraps the name in a MetaIdentifier and hands it to MetaProgramParameter together with
		// the dimensions. The calls below pass null for scalar parameters and {-1} for the two
		// list parameters.
		return new MetaProgramParameter(new MetaIdentifier(name), dimensions);
	}
	
	
	private void makeFunction(String name, MetaProgramParameter[] params, String description) {
		// Copies the array into a Vector in array order, because MetaProgram takes a Vector; a
		// parameter's index here is its argument position in a call. An empty array gives an empty
		// Vector, as for HEUTE and ZUFALLSZAHL.
		Vector paramsV = new Vector();
		for (int i = 0; i < params.length; i++) {
			paramsV.add(params[i]);
		}
		
		MetaCustomFunktion function = new MetaCustomFunktion();
		function.setName(name);
		// Every built-in receives the same return type, -1, whatever its description says it
		// returns: a number for WERTLAENGE and a date for HEUTE alike.
		function.setRueckgabeTyp((short)-1);
		function.setFunctionType(MetaCustomFunktion.TYPE_FUNCTION);
		// The specification program reuses the function's name and receives the ordered parameter
		// Vector built above.
		function.setMetaSpezifikation(new MetaProgram(name,null,paramsV));
		function.setBeschreibung(description);
		
		// Stored under the plain name, which is the key that isInternalFunction and
		// identifiesInternalFunction look up.
		functions.put(name, function);
	}
	
	
	/**
	 * Registers the built-ins in a fixed sequence of makeFunction calls. The descriptions are only
	 * stored; the empty-value, conversion and rounding rules they describe are not carried out
	 * anywhere in this class.
	 */
	private InternalFunctions() {
		// Guards against a second construction when assertions are enabled; instance() is the only
		// way in, and it constructs at most once.
		assert instance == null : "es existiert bereits eine Instanz von InternalFunctions";
		
		makeFunction("WERTLAENGE",
				     new MetaProgramParameter[] { 
						makeParameter("zeichenkette", ILTypes.STRING, null) },
					"Die Funktion WERTLAENGE liefert die Länge der übergebenen Zeichenkette.");

		
		// The parameter list fixes the argument order: zeichenkette1 is argument 0 and
		// zeichenkette2 is argument 1, since makeFunction keeps the array order.
		makeFunction("KONKATENIEREN",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette1", ILTypes.STRING, null),
		                makeParameter("zeichenkette2", ILTypes.STRING, null) }, 
	                 "Die Funktion KONKATENIEREN fügt die übergebenen Zeichenketten zu einer Zeichenkette zusammen " +
	                 "und liefert diese zurück.");

		
		// The order is string, start, laenge, so a call with the arguments ('Beispiel', 2, 3)
		// binds start to 2 and laenge to 3 by position.
		makeFunction("TEIL",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichkette", ILTypes.STRING, null),
		                makeParameter("start", ILTypes.INTEGER, null),
		                makeParameter("laenge", ILTypes.INTEGER, null) }, 
	                 "Die Funktion TEIL kann eine bestimmte Anzahl von Zeichen aus einer Zeichenkette lesen und zurückliefern. " +
	                 "Start gibt die Position des ersten Zeichens vom Rückgabewert an, Länge die Anzahl der Zeichen, " +
				     "die ausgelesen werden sollen.");

		
		makeFunction("ERSETZEN",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette1", ILTypes.STRING, null),
		                makeParameter("zeichenkette2", ILTypes.STRING, null),
		                makeParameter("zeichenkette3", ILTypes.STRING, null) }, 
	                 "Die Funktion ERSETZEN ersetzt in der übergebenen Zeichenkette1 alle Vorkommen der Zeichenkette2 durch " +
	                 "die Zeichenkette3 und liefert das Ergebnis zurück. " + 
	                 "Der Vergleich wird unter der Berücksichtigung der Groß- und Kleinschreibung ausgeführt.");
		
		makeFunction("ENDET_AUF",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette", ILTypes.STRING, null),
		                makeParameter("suffixZeichenkette", ILTypes.STRING, null) }, 
	                 "Der Funktion ENDET_AUF werden eine Zeichenkette und ein Suffix " + 
	                 "(ebenfalls als Zeichenkette) übergeben. " + 
	                 "Die Funktion liefert Wahr, wenn die Zeichenkette mit dem Suffix endet, sonst liefert sie Falsch.");

		makeFunction("BEGINNT_MIT",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette", ILTypes.STRING, null),
		                makeParameter("prefixZeichenkette", ILTypes.STRING, null) }, 
	                 "Der Funktion BEGINNT_MIT werden eine Zeichenkette und ein Prefix " + 
	                 "(ebenfalls als Zeichenkette) übergeben. " + 
	                 "Die Funktion liefert Wahr, wenn die Zeichenkette mit dem Prefix beginnt, sonst liefert sie Falsch.");

		makeFunction("GROSSBUCHSTABEN",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette", ILTypes.STRING, null)}, 
	                 "Die Funktion GROSSBUCHSTABEN liefert die übergebene Zeichenkette " +
	                 "in Großbuchstaben zurück. Ist der Wert leer, wird der Leerwert geliefert.");

		makeFunction("KLEINBUCHSTABEN",
	                 new MetaProgramParameter[] { 
		                makeParameter("zeichenkette", ILTypes.STRING, null)}, 
	                 "Die Funktion KLEINBUCHSTABEN liefert die übergebenen Zeichenketten " +
	                 "in Kleinbuchstaben zurück. Ist der Wert leer, wird der Leerwert geliefert.");

		makeFunction("NUMERISCH",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.BOOL, null)}, 
	                 "Die Funktion NUMERISCH liefert Wahr, wenn in dem vorgegebenen Wert " +
	                 "keine Zeichen vorkommen, die nicht Ziffern sind, sonst liefert sie Falsch.");

		makeFunction("HAT_FORMAT",
	                 new MetaProgramParameter[] { 
		                makeParameter("format", ILTypes.STRING, null),
		                makeParameter("zeichenkette", ILTypes.STRING, null)},
	                 "Die Funktion HAT_FORMAT liefert Wahr, wenn die vorgegebene Zeichenkette " +
	                 "dem vorgegebenen Format entspricht, sonst liefert sie Falsch. " + 
	                 "Das Format wird als regulärer Ausdruck interpretiert.");
		
		// Numeric functions start here. MODULO, RUNDEN and ABSOLUTWERT spell out their handling of
		// empty and non-numeric values only in their description text.
		makeFunction("EXPONENT",
	                 new MetaProgramParameter[] { 
		                makeParameter("x", ILTypes.REAL, null),
		                makeParameter("y", ILTypes.REAL, null) }, 
	                 "Ermöglicht die Berechnung von Potenzen x^y der angegebenen Zahlen x und y.");
		
		makeFunction("MODULO",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.REAL, null),
		                makeParameter("devisor", ILTypes.REAL, null) }, 
	                 "Die Funktion MODULO liefert den Rest der Division des übergebenen Wertes " +
	                 "durch den übergebenen Divisor. Ist der Wert leer, wird der Leerwert geliefert. " +
	                 "Ist der Divisor Null oder leer wird eine Exception geworfen. " +
	                 "Falls Wert oder Divisor keine Zahlenwerte sind, wird versucht " + 
	                 "den Wert bzw. den Divisor in eine Zahl zu konvertieren. " +	
	                 "Ist dies nicht möglich, wird eine Exception geworfen. " +
	                 "Geschieht das Werfen einer Exception innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");
		
		makeFunction("RUNDEN",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.REAL, null),
		                makeParameter("nachkommastellen", ILTypes.INTEGER, null) }, 
	                 "Die Funktion RUNDEN liefert den auf die vorgegebene Anzahl " + 
	                 "an Nachkommastellen kaufmännisch gerundeten vorgegebenen Wert. " +
			         "Ist der Wert leer, wird der Leerwert geliefert. "+
	                 "Falls der Wert kein Zahlenwert ist, wird versucht " + 
	                 "den Wert in eine Zahl zu konvertieren. " +	
	                 "Ist dies nicht möglich, wird eine Exception geworfen. " +
	                 "Geschieht dies innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");
		
		// This and the next three conversion functions pass -1 as the type, a value outside the
		// ILTypes constants 1 to LAST (7). ZUFALLSZAHL_AUS_REIHE and MAXIMUM_AUS_REIHE do the
		// same.
		makeFunction("ALS_GANZZAHL",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", -1, null) }, 
	                 "Die Funktion ALS_GANZZAHL liefert einen vorgegebenen Wert " +
	                 "als Ganzzahl zurück. Kommazahlen werden kaufmännisch gerundet. " +
	                 "D.h. ist der Nachkommastellenwert größer oder gleich 0,5 wird aufgerundet, sonst wird abgerundet. " +
	                 "Falls der Wert nicht in eine Ganzzahl konvertiert werden kann, wird eine Exception geworfen. " +
	                 "Geschieht dies innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");
		
		makeFunction("ALS_GANZZAHL_OHNE_RUNDUNG",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", -1, null) }, 
	                 "Die Funktion ALS_GANZZAHL_OHNE_RUNDUNG liefert einen vorgegebenen Wert " +
	                 "als Ganzzahl zurück. Kommazahlen werden nicht gerundet sondern abgeschnitten. " + 
	                 "Falls der Wert nicht in eine Ganzzahl konvertiert werden kann, wird eine Exception geworfen. " +
	                 "Geschieht dies innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");
		
		makeFunction("ALS_KOMMAZAHL",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", -1, null) }, 
	                 "Die Funktion ALS_KOMMAZAHL liefert einen vorgegebenen Wert " +
	                 "als Kommazahl zurück. Falls der Wert eine Zeichenkette ist, muss er in eine Kommazahl konvertierbar sein, " +
	                 "d.h. als Dezimaltrenner muss das Komma (,) verwendet werden und als 1000-er-Trenner kann der Punkt (.) verwendet werden. " +
	                 "Falls der Wert nicht in eine Kommazahl konvertiert werden kann, wird eine Exception geworfen. " +
	                 "Geschieht dies innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");
		
		makeFunction("ALS_ZEICHENKETTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", -1, null) }, 
	                 "Die Funktion ALS_ZEICHENKETTE liefert einen vorgegebenen Wert " +
	                 "als Zeichenkette zurück. Falls der Wert eine Kommazahl ist, wird als Dezimaltrenner das Komma (,) verwendet. " +
	                 "Falls der Wert eine Zahl ist, enthält der gelieferte Zeichenkette keine 1000-er-Trenner.");
		
		// HEUTE registers with no parameters, so its specification gets an empty parameter Vector;
		// ZUFALLSZAHL below is the only other such function.
		makeFunction("HEUTE",
	                 new MetaProgramParameter[] { }, 
	                 "Erzeugt ein Datum, basierend auf dem heutigen Tag, Monat, Jahr.");
		
		// The date-part functions come in pairs, a number variant and an _ALS_ZEICHENKETTE
		// variant, each taking one date parameter named datumsfeld.
		makeFunction("JAHR",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt das Jahr des Datumsfeldes als maximal vierstellige Zahl zurück.");
		
		makeFunction("JAHR_ALS_ZEICHENKETTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt das Jahr des Datumsfeldes als vierstellige, gegebenenfalls mit 0 aufgefüllte Zeichenkette" +
	                 " zurück.");
		
		makeFunction("MONAT",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt den Monat des Datumsfeldes als maximal zweistellige Zahl zurück.");
		
		makeFunction("MONAT_ALS_ZEICHENKETTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt den Monat des Datumsfeldes als zweistellige, gegebenenfalls mit 0 aufgefüllte Zeichenkette" +
	                 " zurück.");

		makeFunction("TAG",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt den Tag des Datumsfeldes als maximal zweistellige Zahl zurück.");
		
		makeFunction("TAG_ALS_ZEICHENKETTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null) }, 
	                 "Gibt den Tag des Datumsfeldes als zweistellige, gegebenenfalls mit 0 aufgefüllte Zeichenkette" +
	                 " zurück.");
		
		// The unit is an ordinary string parameter. The permitted letters appear only in the
		// description text, and nothing in this class checks the unit a caller supplies.
		makeFunction("DATUM_VERSCHIEBEN",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld", ILTypes.DATE, null),
		                makeParameter("delta", ILTypes.INTEGER, null),
		                makeParameter("einheit", ILTypes.STRING, null)}, 
	                 "Verschiebt das Datum um den angegeben Wert in der angegebenen Einheit " +
	                 "und gibt das berechnete Datum zurück. " +
	                 "Die gültigen Einheiten sind: " +
	                 "'J' - Jahr, " +
	                 "'M' - Monat, " +
	                 "'W' - Woche, " +
	                 "'T' - Tag, " +
	                 "'A' - Arbeitstag.\n" +
	                 "Beispiel: &DATUM_VERSCHIEBEN(DATUMSWERT('02.01.2013'), +2, 'M') ==> 02.03.2013");
		
		// Same three-parameter shape as DATUM_VERSCHIEBEN, but with two date parameters. The sign
		// convention for the result exists only in the description text.
		makeFunction("DATUM_DIFFERENZ",
	                 new MetaProgramParameter[] { 
		                makeParameter("datumsfeld1", ILTypes.DATE, null),
		                makeParameter("datumsfeld2", ILTypes.DATE, null),
		                makeParameter("einheit", ILTypes.STRING, null)}, 
	                 "Berechnet die Differenz zwischen zwei Datumswerten in der angegeben Einheit" +
	                 " und gibt das Ergebnis als Ganzzahl zurück. " +
	                 "Wenn das erste Datum nach dem zweiten Datum liegt, wird ein negativer Wert zurückgeliefert. " +
	                 "Die gültigen Einheiten sind: " +
	                 "'J' - Jahr, " +
	                 "'W' - Woche, " +
	                 "'T' - Tag.\n" +
	                 "Beispiele: &DATUM_DIFFERENZ(DATUMSWERT('02.01.2013'), DATUMSWERT('05.01.2013'), 'T') ==> 3\n" +
	                 "&DATUM_DIFFERENZ(DATUMSWERT('17.01.2013'), DATUMSWERT('2.01.2013'), 'W') ==> -2");		

		// This and MAXIMUM_AUS_LISTE are the only registrations that pass a dimensions array,
		// {-1}; every other parameter passes null.
		makeFunction("ZUFALLSZAHL_AUS_LISTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("liste", ILTypes.REAL, new int[]{-1}) }, 
	                 "Erzeugt eine Zufallszahl. Die erzeugte Zahl ist ein Wert aus der angegebenen Liste.");
		
		// The _AUS_REIHE variants take one parameter with type -1 and null dimensions, unlike the
		// _AUS_LISTE variants, which are typed REAL with {-1}.
		makeFunction("ZUFALLSZAHL_AUS_REIHE",
	                 new MetaProgramParameter[] { 
		                makeParameter("reihe", -1, null) }, 
	                 "Erzeugt eine Zufallszahl. Die erzeugte Zahl ist ein Wert aus der angegebenen Reihe." +
	                 " An dieser Stelle darf keine Intervallschreibweise verwendet werden.");
		
		makeFunction("ABSOLUTWERT",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.REAL, null) }, 
	                 "Die Funktion ABSOLUTWERT liefert den absoluten Wert einer Zahl. " +
	                 "Dieser entspricht dem Wert der Zahl ohne ihr Vorzeichen. " +
                     "Ist der Wert leer, wird der Leerwert geliefert. " + 
	                 "Falls der Wert kein Zahlenwert ist, wird versucht " + 
	                 "den Wert in eine Zahl zu konvertieren. " +	
	                 "Ist dies nicht möglich, wird eine Exception geworfen. " +
	                 "Geschieht dies innerhalb einer PL-Prüfung, so wird der " + 
	                 "entsprechende Fehlerschlüssel angeschrieben.");

		makeFunction("LOGARITHMUS",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.REAL, null),
		                makeParameter("basis", ILTypes.REAL, null) }, 
	                 "Liefert den Logarithmus einer Zahl zu einer vorgegebenen Basis.");
		
		makeFunction("NATUERLICHER_LOGARITHMUS",
	                 new MetaProgramParameter[] { 
		                makeParameter("wert", ILTypes.REAL, null) }, 
	                 "Liefert den natürlichen Logarithmus einer Zahl (zur Basis e).");

		makeFunction("MAXIMUM_AUS_REIHE",
	                 new MetaProgramParameter[] { 
		                makeParameter("reihe", -1, null) }, 
	                 "Liefert das Maximum aus der vorgegebenen Reihe. " +
	                 "An dieser Stelle darf keine Intervall-" +
	                 "schreibweise verwendet werden.");

		makeFunction("MAXIMUM_AUS_LISTE",
	                 new MetaProgramParameter[] { 
		                makeParameter("liste", ILTypes.REAL, new int[] {-1}) }, 
	                 "Liefert das Maximum aus der vorgegebenen Liste.");

		makeFunction("ZUFALLSZAHL",
	                 new MetaProgramParameter[] {  }, 
	                 "Liefert eine gleichverteilte Zufallszahl zwischen 0,0 (inklusive) und 1,0 (exklusive).");

		// This is the last registration; afterwards the table holds one entry for each distinct
		// name used in these calls.
		makeFunction("NORMALVERTEILTE_ZUFALLSZAHL",
	                 new MetaProgramParameter[] { 
		                makeParameter("mittelwert", ILTypes.REAL, null),
		                makeParameter("varianz", ILTypes.REAL, null) }, 
	                 "Liefert eine normalverteilte Zufallszahl mit dem vorgegebenen Mittelwert und der vorgegebe-"
	                 + "nen Varianz.");
	}
	
}
