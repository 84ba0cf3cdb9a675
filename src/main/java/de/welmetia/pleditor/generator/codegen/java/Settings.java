package de.welmetia.pleditor.generator.codegen.java;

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
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
		case 4:
			return 5;
		case 5:
			return 0;
		case 6:
			return 8;
		case 7:
			return 4;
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
		case 1:
			return "PlausiFehler.TYP_KOMMAZAHL";
		case 2:
			return "PlausiFehler.TYP_ZEICHENKETTE";
		case 3:
		case 4:
			return "PlausiFehler.TYP_DATUM";
		case 5:
			return "PlausiFehler.TYP_GANZZAHL";
		case 6:
			return "PlausiFehler.TYP_KATEGORIE";
		default:
			return "null";
		}
	}
}
