/*
 * Provides fixed insertion templates for the code assistant; each one is a SyntaxElement of kind
 * TYPE_TEMPLATE whose replace text contains angle-bracket placeholders. Every constant puts the
 * caret right after its leading keyword text and selects the first placeholder, so the user can
 * type over it at once. The SCOPE_ arrays group these shared constants per editor scope.
 * getRelatedTemplates returns the array for a CodeAssistant scope constant, or null for any other
 * value.
 */
package de.welmetia.pleditor.generator.codeassist;

/**
 * Eine Klasse für im Codeassistant häufig vorkommende Templates.
 */
public class SyntaxTemplate extends SyntaxElement
{
	/**
	 * In every constant the caret argument equals the selection start, namely the length of the
	 * keyword plus its trailing space, and the selection length is that of the first placeholder.
	 * For FELD both are 5 and the length is 12, so "<Bezeichner>" is highlighted right after
	 * insertion.
	 */
	public static final SyntaxTemplate FELD = new SyntaxTemplate(
			"Feldprüfung",
			"FELD <Bezeichner>",
			"FELD ".length(), "FELD ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate PRUEFE = new SyntaxTemplate(
			"Prüfung",
			"PRUEFE <Bezeichner>",
			"PRUEFE ".length(), "PRUEFE ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate ABLAUF = new SyntaxTemplate(
			"Ablauf",
			"ABLAUF <Bezeichner>",
			"ABLAUF ".length(), "ABLAUF ".length(), "<Bezeichner>".length());
	/**
	 * Only the first of the two placeholders is selected, starting at offset 14; the second one
	 * gets no selection and must be reached by the user.
	 */
	public static final SyntaxTemplate THEMENBEREICH_MIT_ABLAUF = new SyntaxTemplate(
			"Subablauf",
			"THEMENBEREICH <Bezeichner> MIT ABLAUF <Bezeichner>",
			"THEMENBEREICH ".length(), "THEMENBEREICH ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate VAR = new SyntaxTemplate(
			"Variablendeklaration",
			"VAR <Bezeichner>",
			"VAR ".length(), "VAR ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate FUNKTION = new SyntaxTemplate(
			"Funktionsaufruf",
			"FUNKTION <Bezeichner>()",
			"FUNKTION ".length(), "FUNKTION ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate EIGENSCHAFT = new SyntaxTemplate(
			"Eigenschaft",
			"EIGENSCHAFT <Bezeichner>",
			"EIGENSCHAFT ".length(), "EIGENSCHAFT ".length(), "<Bezeichner>".length());
	/**
	 * Multi-line templates embed newline characters and a three-space indent; only "<Bedingung>"
	 * is selected, from offset 5 with length 11.
	 */
	public static final SyntaxTemplate WENN_DANN = new SyntaxTemplate(
			"Wenn-Dann-Anweisung",
			"WENN <Bedingung> DANN\n   <Anweisung>\nENDE",
			"WENN ".length(), "WENN ".length(), "<Bedingung>".length());
	public static final SyntaxTemplate WENN_DANN_SONST = new SyntaxTemplate(
			"Wenn-Dann-Sonst-Anweisung",
			"WENN <Bedingung> DANN\n   <Anweisung>\nSONST\n   <Anweisung>\nENDE",
			"WENN ".length(), "WENN ".length(), "<Bedingung>".length());
	public static final SyntaxTemplate GIB_AUS = new SyntaxTemplate(
			"Standardausgabe",
			"GIB <Ausdruck> AUS",
			"GIB ".length(), "GIB ".length(), "<Ausdruck>".length());
	public static final SyntaxTemplate GIB_AUS_NACH = new SyntaxTemplate(
			"Ausgabe",
			"GIB <Ausdruck> AUS NACH <Bezeichner>",
			"GIB ".length(), "GIB ".length(), "<Ausdruck>".length());
	/**
	 * The prefix here is two words, so the caret lands at 16 and the 17-character
	 * "<Initialisierung>" is selected; the later placeholders are not.
	 */
	public static final SyntaxTemplate WIEDERHOLE_FUER = new SyntaxTemplate(
			"Wiederhole-Für-Schleife",
			"WIEDERHOLE FUER <Initialisierung> BIS <Bedingung>\n   <Anweisung>\nENDE",
			"WIEDERHOLE FUER ".length(), "WIEDERHOLE FUER ".length(), "<Initialisierung>".length());
	public static final SyntaxTemplate WIEDERHOLE_FUER_SCHRITTWEITE = new SyntaxTemplate(
			"Wiederhole-Für-Schleife mit Schrittweite",
			"WIEDERHOLE FUER <Initialisierung> BIS <Bedingung> SCHRITTWEITE <Ausdruck>\n   <Anweisung>\nENDE",
			"WIEDERHOLE FUER ".length(), "WIEDERHOLE FUER ".length(), "<Initialisierung>".length());
	public static final SyntaxTemplate WIEDERHOLE_SOLANGE = new SyntaxTemplate(
			"Wiederhole-Solange-Schleife",
			"WIEDERHOLE SOLANGE <Bedingung>\n   <Anweisung>\nENDE",
			"WIEDERHOLE SOLANGE ".length(), "WIEDERHOLE SOLANGE ".length(), "<Bedingung>".length());
	public static final SyntaxTemplate FUER_JEDES = new SyntaxTemplate(
			"Für-Jedes-Schleife",
			"FUER JEDES <Bezeichner> IN <Ausdruck>\n   <Anweisung>\nENDE",
			"FUER JEDES ".length(), "FUER JEDES ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate FUER_JEDES_GILT = new SyntaxTemplate(
			"Für-Jedes-Gilt-Anweisung",
			"FUER JEDES <Bezeichner> IN <Ausdruck> GILT (<Bedingung>)",
			"FUER JEDES ".length(), "FUER JEDES ".length(), "<Bezeichner>".length());
	/**
	 * RUECKGABE is listed only in SCOPE_FUNKTION, so no other scope offers it.
	 */
	public static final SyntaxTemplate RUECKGABE = new SyntaxTemplate(
			"Rückgabe-Anweisung",
			"RUECKGABE <Ausdruck>",
			"RUECKGABE ".length(), "RUECKGABE ".length(), "<Ausdruck>".length());
	/**
	 * Caret and selection start are both 8, just after "HAT TYP ", and the 15-character
	 * "<Typbezeichner>" is selected.
	 */
	public static final SyntaxTemplate HAT_TYP = new SyntaxTemplate(
			"Typprüfung",
			"HAT TYP <Typbezeichner>",
			"HAT TYP ".length(), "HAT TYP ".length(), "<Typbezeichner>".length());
	public static final SyntaxTemplate ANZAHL_VON = new SyntaxTemplate(
			"Anzahl",
			"ANZAHL VON <Bezeichner>",
			"ANZAHL VON ".length(), "ANZAHL VON ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate EXISTIERT = new SyntaxTemplate(
			"Existenzprüfung",
			"EXISTIERT <Bezeichner>",
			"EXISTIERT ".length(), "EXISTIERT ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate IDENTISCH = new SyntaxTemplate(
			"Identisch",
			"IDENTISCH <Bezeichner>",
			"IDENTISCH ".length(), "IDENTISCH ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate MIN = new SyntaxTemplate(
			"Minimaler Wert",
			"MIN <Bezeichner>",
			"MIN ".length(), "MIN ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate MAX = new SyntaxTemplate(
			"Maximaler Wert",
			"MAX <Bezeichner>",
			"MAX ".length(), "MAX ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate SUMME = new SyntaxTemplate(
			"Summe",
			"SUMME <Bezeichner>",
			"SUMME ".length(), "SUMME ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate MITTEL = new SyntaxTemplate(
			"Mittelwert",
			"MITTEL <Bezeichner>",
			"MITTEL ".length(), "MITTEL ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate VARIANZ = new SyntaxTemplate(
			"Varianz",
			"VARIANZ <Bezeichner>",
			"VARIANZ ".length(), "VARIANZ ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate STABW = new SyntaxTemplate(
			"Standardabeichung",
			"STABW <Bezeichner>",
			"STABW ".length(), "STABW ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate FUER = new SyntaxTemplate(
			"Für-Schleife",
			"FUER <Bezeichner>\n   <Anweisung>\nENDE",
			"FUER ".length(), "FUER ".length(), "<Bezeichner>".length());
	/**
	 * INDEX_VON is listed only in SCOPE_MAPPING_ANWEISUNG.
	 */
	public static final SyntaxTemplate INDEX_VON = new SyntaxTemplate(
			"Index",
			"INDEX VON <Bezeichner>",
			"INDEX VON ".length(), "INDEX VON ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate SATZ_ANLEGEN = new SyntaxTemplate(
			"Satz-Anlegen",
			"SATZ ANLEGEN <Bezeichner>",
			"SATZ ANLEGEN ".length(), "SATZ ANLEGEN ".length(), "<Bezeichner>".length());
	public static final SyntaxTemplate SATZ_LOESCHEN = new SyntaxTemplate(
			"Satz-Löschen",
			"SATZ LOESCHEN <Bezeichner>",
			"SATZ LOESCHEN ".length(), "SATZ LOESCHEN ".length(), "<Bezeichner>".length());

	/**
	 * These arrays must stay below the constants they list, because Java rejects a forward
	 * reference to a static field by simple name inside an initializer. Each constant is one
	 * shared instance that appears in several arrays, so calling a setter on it changes that
	 * template in every scope.
	 */
	public static SyntaxElement[] SCOPE_FUNKTION =
	{ VAR, FUNKTION, EIGENSCHAFT, WENN_DANN, WENN_DANN_SONST, GIB_AUS, GIB_AUS_NACH, WIEDERHOLE_FUER, WIEDERHOLE_FUER_SCHRITTWEITE, WIEDERHOLE_SOLANGE, FUER_JEDES,
	FUER_JEDES_GILT, RUECKGABE, HAT_TYP, ANZAHL_VON, EXISTIERT, IDENTISCH, MIN, MAX, SUMME, MITTEL, VARIANZ, STABW, FUER, SATZ_ANLEGEN, SATZ_LOESCHEN };
	/**
	 * Only the Ablauf list offers FELD, PRUEFE, ABLAUF and THEMENBEREICH_MIT_ABLAUF; it is the
	 * Funktion list plus these four, minus RUECKGABE.
	 */
	public static SyntaxElement[] SCOPE_ABLAUF =
	{ FELD, PRUEFE, ABLAUF, THEMENBEREICH_MIT_ABLAUF, VAR, FUNKTION, EIGENSCHAFT, WENN_DANN, WENN_DANN_SONST, GIB_AUS, GIB_AUS_NACH, WIEDERHOLE_FUER, WIEDERHOLE_FUER_SCHRITTWEITE, WIEDERHOLE_SOLANGE, FUER_JEDES,
	FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON, EXISTIERT, IDENTISCH, MIN, MAX, SUMME, MITTEL, VARIANZ, STABW, FUER, SATZ_ANLEGEN, SATZ_LOESCHEN };
	/**
	 * The Pruefung and Eigenschaft lists hold the same thirteen templates and leave out VAR,
	 * WENN_DANN and all loops except FUER_JEDES_GILT.
	 */
	public static SyntaxElement[] SCOPE_PRUEFUNG =
	{ FUNKTION, EIGENSCHAFT, FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON, EXISTIERT, IDENTISCH, MIN, MAX, SUMME, MITTEL, VARIANZ, STABW };
	/**
	 * This list equals SCOPE_FUNKTION without RUECKGABE.
	 */
	public static SyntaxElement[] SCOPE_MASCH_KORREKTUR =
	{ VAR, FUNKTION, EIGENSCHAFT, WENN_DANN, WENN_DANN_SONST, GIB_AUS, GIB_AUS_NACH, WIEDERHOLE_FUER, WIEDERHOLE_FUER_SCHRITTWEITE, WIEDERHOLE_SOLANGE, FUER_JEDES, FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON,
	EXISTIERT, IDENTISCH, MIN, MAX, SUMME, MITTEL, VARIANZ, STABW, FUER, SATZ_ANLEGEN, SATZ_LOESCHEN };
	public static SyntaxElement[] SCOPE_EIGENSCHAFT =
	{ FUNKTION, EIGENSCHAFT, FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON, EXISTIERT, IDENTISCH, MIN, MAX, SUMME, MITTEL, VARIANZ, STABW };
	/**
	 * The Wertebereich scope and both Strukturmodell scopes offer only the FUNKTION template.
	 */
	public static SyntaxElement[] SCOPE_WERTEBEREICH =
	{ FUNKTION };

	/**
	 * Compared with SCOPE_FUNKTION, the mapping statement list drops RUECKGABE and EXISTIERT
	 * through STABW and adds INDEX_VON.
	 */
	public static SyntaxElement[] SCOPE_MAPPING_ANWEISUNG =
	{ VAR, FUNKTION, EIGENSCHAFT, WENN_DANN, WENN_DANN_SONST, GIB_AUS, GIB_AUS_NACH, WIEDERHOLE_FUER, WIEDERHOLE_FUER_SCHRITTWEITE, WIEDERHOLE_SOLANGE, FUER_JEDES, FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON, FUER, INDEX_VON, SATZ_ANLEGEN, SATZ_LOESCHEN };
	/**
	 * The mapping condition list holds exactly the first five entries of the Pruefung list.
	 */
	public static SyntaxElement[] SCOPE_MAPPING_BEDINGUNG =
	{ FUNKTION, EIGENSCHAFT, FUER_JEDES_GILT, HAT_TYP, ANZAHL_VON };

	public static SyntaxElement[] SCOPE_STRUKTURMODELL_BEDINGUNG =
	{ FUNKTION };
	public static SyntaxElement[] SCOPE_STRUKTURMODELL_FUNKTION =
	{ FUNKTION };


	/**
	 * Covers the same ten scope constants as SyntaxElement.getRelatedTypes, so a new scope needs a
	 * case in both methods; unknown values give null. The result is the public, non-final field
	 * itself, so a caller writing into it, or reassigning the field, changes what later calls
	 * return.
	 */
	public static SyntaxElement[] getRelatedTemplates(final int scopeType)
	{
		// NOTE: NUR IMMER DIE SCOPE-KONSTANTEN ERFANGEN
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
	 * Konstruktor.
	 * @param displayText Der anzuzeigende Text dieses Elements.
	 * @param replaceText Der Text, der beim Auswählen dieses Elements in den Quelltext gesetzt
	 * wird.
	 */
	private SyntaxTemplate(final String displayText, final String replaceText,
			final int caretPosition, final int selectionStart, final int selectionLength)
	{
		// The super constructor puts the caret at the end of replaceText; the three setters then
		// override it. The caret must be set first, because setCaretPosition would otherwise wipe
		// the selection set in the next two lines.
		super(TYPE_TEMPLATE, displayText, replaceText);
		setCaretPosition(caretPosition);
		setSelectionStart(selectionStart);
		setSelectionLength(selectionLength);
	}

}
