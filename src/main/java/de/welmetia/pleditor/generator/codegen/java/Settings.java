package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.runtime.RuntimeSettings;

/**
 * Einstellungen der Java-Generierung: Segmentgroessen und die Umsetzung der
 * IL-Merkmalstypen (1 Kommazahl, 2 Zeichenkette, 3 Datum, 4 Zeit, 5 Ganzzahl,
 * 6 Kategorie, 7 Wahrheitswert) in Laufzeit-Typen.
 */
public class Settings {

	/**
	 * Maximale Anzahl von Elementen je Segment, in der Reihenfolge max_literal, max_apg,
	 * max_mapping, max_fehlererzeugung, max_fehlerids, max_felder, max_anweisungen, max_reihe.
	 * Der Kommentar einer Plausi kann jeden Wert ueberschreiben (z.B. "max_felder: 250").
	 */
	public static final int[] DEFAULT_MAX_ELEMENTS_IN_SEGMENT = { 1000, 250, 500, 100, 1000, 250, 100, 100 };

	/**
	 * Java-Typen fuer den Rueckgabewert externer Funktionen, Index ist der IL-Typ; jeder
	 * Typ hat eine passende ValueFactory.valueFor-Methode.
	 */
	public static final String[] NATIVE_TYPES = { "Value", "Double", "String", "String", "String", "Double", "String",
			"Boolean" };

	/**
	 * Laufzeit-Feldtyp (FeldDeskriptor) zu einem IL-Merkmalstyp; -1 bei unbekanntem Typ.
	 */
	public static int rtTypeForILType(int ilType) {
		switch (ilType) {
		case ILTypes.REAL:
			return RuntimeSettings.RT_TYPE_REAL;
		case ILTypes.STRING:
			return RuntimeSettings.RT_TYPE_STRING;
		case ILTypes.DATE:
		case ILTypes.TIME:
			return RuntimeSettings.RT_TYPE_DATE;
		case ILTypes.INTEGER:
			return RuntimeSettings.RT_TYPE_INTEGER;
		case ILTypes.CATEGORY:
			return RuntimeSettings.RT_TYPE_CATEGORY;
		case ILTypes.BOOL:
			return RuntimeSettings.RT_TYPE_BOOL;
		default:
			return -1;
		}
	}

	/**
	 * Java-Ausdruck der PlausiFehler-Typkonstante zu einem IL-Merkmalstyp; "null", wenn es
	 * keine gibt.
	 */
	public static String rtTypForILTypeConstant(int ilType) {
		switch (ilType) {
		case ILTypes.REAL:
			return "PlausiFehler.TYP_KOMMAZAHL";
		case ILTypes.STRING:
			return "PlausiFehler.TYP_ZEICHENKETTE";
		case ILTypes.DATE:
		case ILTypes.TIME:
			return "PlausiFehler.TYP_DATUM";
		case ILTypes.INTEGER:
			return "PlausiFehler.TYP_GANZZAHL";
		case ILTypes.CATEGORY:
			return "PlausiFehler.TYP_KATEGORIE";
		default:
			return "null";
		}
	}
}
