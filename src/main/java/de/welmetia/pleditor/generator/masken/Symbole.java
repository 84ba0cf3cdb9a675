/*
 * Table of the single-character symbols that mask definitions are built from. Each parser accepts
 * only its own subset of them, as the string parser's initSymbole list shows.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Liste aller Symbole, die in Maskendefinitionen verwendet werden können.
 *
 */
public class Symbole
{
	public static final char LEERZEICHEN = '@';
	public static final char KLEINZEICHEN = 'z';
	public static final char GROSSZEICHEN = 'Z';
	public static final char ZEICHEN = 'c';
	public static final char ZIFFER = '#';
	public static final char AUSRICHTUNG_RECHTS = 'R';
	/**
	 * AUSRICHTUNG_MITTE and MONAT are the same character 'M'. Both therefore cannot be case labels
	 * in one switch, and a parser that accepts both must tell them apart in some other way.
	 */
	public static final char AUSRICHTUNG_MITTE = 'M';
	public static final char AUSRICHTUNG_LINKS = 'L';
	public static final char PUNKT = '.';
	public static final char DOPPELPUNKT = ':';
	/**
	 * The backslash toggles escaping, which lets the next symbol stand for itself as a literal
	 * character.
	 */
	public static final char NEGATIONZEICHEN = '\\';
	public static final char MINUS = '-';
	public static final char PLUS = '+';
	public static final char SCHALTER_0 = '0';
	public static final char SCHALTER_1 = '1';
	public static final char JAHR = 'J';
	public static final char MONAT = 'M';
	public static final char TAG = 'T';
	public static final char STUNDE = 'S';
	public static final char MINUTE = 'm';
	public static final char SEKUNDE = 's';

}
