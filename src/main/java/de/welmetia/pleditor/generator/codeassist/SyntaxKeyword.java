package de.welmetia.pleditor.generator.codeassist;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine Klasse für die im Codeassistant angebotenen Schlüsselwörter der Spezifikationssprache.
 * Der Ersetzungstext ist immer genau das Schlüsselwort, denn CodeAssistant vergleicht den Code vor
 * dem Cursor mit ihm.
 */
public class SyntaxKeyword extends SyntaxElement
{
	public static final SyntaxKeyword FELD = new SyntaxKeyword("FELD");
	public static final SyntaxKeyword ABLAUF = new SyntaxKeyword("ABLAUF");
	public static final SyntaxKeyword THEMENBEREICH = new SyntaxKeyword("THEMENBEREICH");
	public static final SyntaxKeyword FUNKTION = new SyntaxKeyword("FUNKTION");
	/** Das Präfix eines Funktionsaufrufs. */
	public static final SyntaxKeyword AMP = new SyntaxKeyword("&");
	public static final SyntaxKeyword PRUEFE = new SyntaxKeyword("PRUEFE");
	public static final SyntaxKeyword EIGENSCHAFT = new SyntaxKeyword("EIGENSCHAFT");
	public static final SyntaxKeyword IST = new SyntaxKeyword("IST");
	public static final SyntaxKeyword VAR = new SyntaxKeyword("VAR");
	public static final SyntaxKeyword MATERIAL = new SyntaxKeyword("MATERIAL");
	public static final SyntaxKeyword GLOBAL = new SyntaxKeyword("GLOBAL");
	public static final SyntaxKeyword MIT = new SyntaxKeyword("MIT");

	/**
	 * Schlüsselwörter in Ausdrücken: Operatorwörter, Literale, Typen, Aggregat- und Testoperatoren.
	 */
	private static final String[] AUSDRUCK = { "UND", "ODER", "NICHT", "IN", "WAHR", "FALSCH", "LEER",
			"IST", "HAT", "TYP", "EXISTIERT", "IDENTISCH", "ANZAHL", "INDEX", "VON", "MIN", "MAX", "SUMME",
			"MITTEL", "MEDIAN", "VARIANZ", "STABW", "MINDESTENS", "GENAU", "HOECHSTENS", "ALLE", "FUER",
			"JEDES", "GILT", "MIT", "BIS", "GLOBAL", "MATERIAL", "FUNKTION", "EIGENSCHAFT", "REIHE", "WERT",
			"DATUM", "ZEICHENKETTE", "GANZZAHL", "KOMMAZAHL", "DATUMSWERT", "WAHRHEITSWERT", "KATEGORIE" };

	/**
	 * Schlüsselwörter, die nur in Anweisungen vorkommen.
	 */
	private static final String[] ANWEISUNG = { "VAR", "WENN", "DANN", "SONST", "ENDE", "WIEDERHOLE",
			"SOLANGE", "SCHRITTWEITE", "GIB", "AUS", "NACH", "FEHLER", "ABBRUCH", "SATZ", "ANLEGEN", "LOESCHEN" };

	/**
	 * Wie bei den Vorlagen bietet nur der Ablauf die Aufrufe von Feldprüfungen, Prüfungen und
	 * Abläufen an, und nur die Funktionen geben einen Wert zurück.
	 */
	public static final SyntaxElement[] SCOPE_FUNKTION = keywords(AUSDRUCK, ANWEISUNG, new String[] { "RUECKGABE" });
	public static final SyntaxElement[] SCOPE_ABLAUF = keywords(AUSDRUCK, ANWEISUNG, new String[] { "FELD", "PRUEFE", "ABLAUF", "THEMENBEREICH" });
	public static final SyntaxElement[] SCOPE_PRUEFUNG = keywords(AUSDRUCK);
	public static final SyntaxElement[] SCOPE_MASCH_KORREKTUR = keywords(AUSDRUCK, ANWEISUNG);
	public static final SyntaxElement[] SCOPE_EIGENSCHAFT = keywords(AUSDRUCK);
	/** Ein Wertebereich besteht nur aus Werten, Intervallen und Funktionsaufrufen. */
	public static final SyntaxElement[] SCOPE_WERTEBEREICH = keywords(new String[] { "WAHR", "FALSCH", "LEER", "FUNKTION" });
	public static final SyntaxElement[] SCOPE_MAPPING_ANWEISUNG = keywords(AUSDRUCK, ANWEISUNG, new String[] { "MAPPEN" });
	public static final SyntaxElement[] SCOPE_MAPPING_BEDINGUNG = keywords(AUSDRUCK);
	public static final SyntaxElement[] SCOPE_STRUKTURMODELL_BEDINGUNG = keywords(AUSDRUCK);
	public static final SyntaxElement[] SCOPE_STRUKTURMODELL_FUNKTION = keywords(AUSDRUCK, ANWEISUNG, new String[] { "RUECKGABE" });

	/**
	 * Dieselben Scope-Nummern wie SyntaxElement.getRelatedTypes und
	 * SyntaxTemplate.getRelatedTemplates; unbekannte Nummern liefern null.
	 */
	public static SyntaxElement[] getRelatedKeywords(final int scopeType)
	{
		switch (scopeType)
		{
		case CodeAssistant.SCOPE_TYPE_FUNKTION: // Funktion
			return SCOPE_FUNKTION;

		case CodeAssistant.SCOPE_TYPE_EIGENSCHAFT: // Eigenschaft
			return SCOPE_EIGENSCHAFT;

		case CodeAssistant.SCOPE_TYPE_PRUEFUNG: // Pruefung
			return SCOPE_PRUEFUNG;

		case CodeAssistant.SCOPE_TYPE_ABLAUF: // Ablauf
			return SCOPE_ABLAUF;

		case CodeAssistant.SCOPE_TYPE_MASCH_KORREKTUR: // maschinelle Korrektur
			return SCOPE_MASCH_KORREKTUR;

		case CodeAssistant.SCOPE_TYPE_WERTEBEREICH: // Wertebereich
			return SCOPE_WERTEBEREICH;

		case CodeAssistant.SCOPE_TYPE_MAPPING_ANWEISUNG: // Mapping-Anweisung
			return SCOPE_MAPPING_ANWEISUNG;

		case CodeAssistant.SCOPE_TYPE_MAPPING_BEDINGUNG: // Mapping-Bedingung
			return SCOPE_MAPPING_BEDINGUNG;

		case CodeAssistant.SCOPE_TYPE_STRUKTURMODELL_BEDINGUNG: // Strukturmodell-Bedingung
			return SCOPE_STRUKTURMODELL_BEDINGUNG;

		case CodeAssistant.SCOPE_TYPE_STRUKTURMODELL_FUNKTION: // Strukturmodell-Funktion
			return SCOPE_STRUKTURMODELL_FUNKTION;

		default:
			return null;
		}
	}

	/**
	 * Legt für jedes Wort der Listen ein Schlüsselwort an; ein Wort, das in mehreren Listen steht,
	 * wird nur einmal aufgenommen.
	 */
	private static SyntaxElement[] keywords(final String[]... lists)
	{
		List words = new ArrayList();
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].length; j++) {
				if (!words.contains(lists[i][j])) {
					words.add(lists[i][j]);
				}
			}
		}
		SyntaxElement[] result = new SyntaxElement[words.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new SyntaxKeyword((String) words.get(i));
		}
		return result;
	}

	/**
	 * Konstruktor.
	 * @param keyword Das Schlüsselwort; es ist Anzeige- und Ersetzungstext zugleich.
	 */
	private SyntaxKeyword(final String keyword)
	{
		super(TYPE_KEYWORD, keyword, keyword);
	}
}
