package de.welmetia.pleditor.generator.codegen.doku;

/**
 * Einstellungen der Dokumentationserzeugung.
 */
public class Settings {

	/**
	 * Namen der Merkmalstypen, Index ist der IL-Typ - 1.
	 */
	public static final String[] FELD_TYP = {"Kommazahl", "Zeichenkette", "Datum", "Zeit", "Ganzzahl",
			"Kategorie", "Wahrheitswert"};
}
