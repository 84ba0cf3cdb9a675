/*
 * Describes one code-assist suggestion: a numeric kind, the text shown in the list, the text
 * inserted into the source, where the caret and selection land after insertion, and an optional
 * symbol description. The static int tables map each scope constant from CodeAssistant to the
 * element kinds that may be offered there. TYPE_TEXTES turns a kind into the label that toString
 * appends, and compareTo sorts by that full string. Setting the replace text moves the caret to
 * its end and clears the selection, and setting the caret clears the selection again. Callers must
 * therefore set the replace text first, then the caret, then the selection.
 */
package de.welmetia.pleditor.generator.codeassist;

import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * Eine Klasse für im Codeassistant anzuzeigende Sprachkonstrukte.
 */
public class SyntaxElement implements Comparable
{
	/**
	 * Kind codes run from 1 to 23 and also serve as indexes into TYPE_TEXTES, so any new code
	 * needs a matching label at the same position in that array.
	 */
	public static final int TYPE_LOCAL_VAR = 1;
	public static final int TYPE_ABLAUF = 2;
	public static final int TYPE_AUSPRAEGUNG = 3;
	public static final int TYPE_AUSPR_GRUPPE = 4;
	public static final int TYPE_EIGENSCHAFT = 5;
	public static final int TYPE_FELD = 6;
	public static final int TYPE_FUNKTION = 7;
	public static final int TYPE_FUNKTION_INTERN = 8;
	public static final int TYPE_MATERIALREFERENZ = 9;
	public static final int TYPE_PL_INITWERT = 10;
	public static final int TYPE_PL_PARAMETER = 11;
	public static final int TYPE_PL_VARIABLE = 12;
	public static final int TYPE_PRUEFUNG = 13;
	public static final int TYPE_TB = 14;
	public static final int TYPE_KEYWORD = 15;
	public static final int TYPE_TEMPLATE = 16;
	public static final int TYPE_DSB_FELD = 17;
	public static final int TYPE_DSB_STRUKTUR = 18;
	public static final int TYPE_DSB_SATZART = 19;
	public static final int TYPE_SDF_FELD = 20;
	public static final int TYPE_SDF_STRUKTUR = 21;
	public static final int TYPE_SDF_KONTEXTDATEN_FELD = 22;
	public static final int TYPE_SDF_KONTEXTDATEN_STRUKTUR = 23;

	/**
	 * Das Array enthaelt die Namen der erlaubten Types fuer das Syntax-
	 * Element. Diese werden ausgegeben, wenn Code-Assist einen Satz dazu auf
	 * dem Bildschirm anzeigt. Da die einzelnen Typen als Konstanten abgelegt
	 * sind, erfolgt immer ein Zugriff auf dasjenige Element im Array, welches
	 * dem Wert dieser Konstante entspricht.
	 */
	private static final String[] TYPE_TEXTES =
	{ "unbekannter Typ", "lokale Variable", "Ablauf", "Ausprägung",
			"Ausprägungsgruppe", "Eigenschaft", "Feld", "Funktion",
			"Funktion (intern)", "Materialreferenz", "Initwert", "Parameter",
			"PL Variable", "Prüfung", "Strukturfeld", "Schlüsselwort",
			"Vorlage", "Feld (DSB)", "Strukturfeld (DSB)", "Strukturfeld (DSB-Satzart)",
			"Feld (SDF)", "Strukturfeld (SDF)", "Feld (SDF-Kontextdaten)", "Strukturfeld (SDF-Kontextdaten)"};

	/**
	 * Lists the kinds offered in a Funktion scope; the Pruefung, maschinelle Korrektur and
	 * Eigenschaft lists below hold the same fourteen kinds as separate arrays.
	 */
	private static final int[] SCOPE_FUNKTION =
	{ TYPE_LOCAL_VAR, TYPE_AUSPRAEGUNG, TYPE_AUSPR_GRUPPE,
	TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN,
	TYPE_MATERIALREFERENZ, TYPE_PL_INITWERT, TYPE_PL_PARAMETER,
	TYPE_PL_VARIABLE, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE};

	/**
	 * Only this Ablauf list adds TYPE_ABLAUF and TYPE_PRUEFUNG to that common set, which gives
	 * sixteen kinds.
	 */
	private static final int[] SCOPE_ABLAUF =
	{ TYPE_LOCAL_VAR, TYPE_ABLAUF, TYPE_AUSPRAEGUNG, TYPE_AUSPR_GRUPPE,
			TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN,
			TYPE_MATERIALREFERENZ, TYPE_PL_INITWERT, TYPE_PL_PARAMETER, TYPE_PL_VARIABLE,
			TYPE_PRUEFUNG, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE};

	private static final int[] SCOPE_PRUEFUNG =
	{ TYPE_LOCAL_VAR, TYPE_AUSPRAEGUNG, TYPE_AUSPR_GRUPPE,
			TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN,
			TYPE_MATERIALREFERENZ, TYPE_PL_INITWERT, TYPE_PL_PARAMETER,
			TYPE_PL_VARIABLE, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE };

	private static final int[] SCOPE_MASCH_KORREKTUR =
	{ TYPE_LOCAL_VAR, TYPE_AUSPRAEGUNG, TYPE_AUSPR_GRUPPE, TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION,
			TYPE_FUNKTION_INTERN, TYPE_MATERIALREFERENZ, TYPE_PL_INITWERT, TYPE_PL_PARAMETER,
			TYPE_PL_VARIABLE, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE};

	private static final int[] SCOPE_EIGENSCHAFT =
	{ TYPE_LOCAL_VAR, TYPE_AUSPRAEGUNG, TYPE_AUSPR_GRUPPE, TYPE_EIGENSCHAFT,
			TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN, TYPE_MATERIALREFERENZ,
			TYPE_PL_INITWERT, TYPE_PL_PARAMETER, TYPE_PL_VARIABLE, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE};

	/**
	 * This is the narrowest list, with only internal functions, keywords and templates; every
	 * scope list includes TYPE_KEYWORD and TYPE_TEMPLATE.
	 */
	private static final int[] SCOPE_WERTEBEREICH =
	{ TYPE_FUNKTION_INTERN, TYPE_KEYWORD, TYPE_TEMPLATE };

	/**
	 * Only the two mapping lists include the DSB and SDF kinds 17 to 23. Both hold the same
	 * fifteen entries and leave out the Auspraegung, Materialreferenz and PL kinds.
	 */
	private static final int[] SCOPE_MAPPING_ANWEISUNG =
	{ TYPE_LOCAL_VAR, TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN,
		TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE, TYPE_DSB_FELD, TYPE_DSB_STRUKTUR, TYPE_DSB_SATZART,
		TYPE_SDF_FELD, TYPE_SDF_STRUKTUR, TYPE_SDF_KONTEXTDATEN_FELD, TYPE_SDF_KONTEXTDATEN_STRUKTUR };

	private static final int[] SCOPE_MAPPING_BEDINGUNG =
	{ TYPE_LOCAL_VAR, TYPE_EIGENSCHAFT, TYPE_FELD, TYPE_FUNKTION, TYPE_FUNKTION_INTERN,
		TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE, TYPE_DSB_FELD, TYPE_DSB_STRUKTUR, TYPE_DSB_SATZART,
		TYPE_SDF_FELD, TYPE_SDF_STRUKTUR, TYPE_SDF_KONTEXTDATEN_FELD, TYPE_SDF_KONTEXTDATEN_STRUKTUR };

	private static final int[] SCOPE_STRUKTURMODELL_BEDINGUNG =
	{ TYPE_FELD, TYPE_FUNKTION_INTERN, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE };

	private static final int[] SCOPE_STRUKTURMODELL_FUNKTION =
	{ TYPE_LOCAL_VAR, TYPE_FELD, TYPE_FUNKTION_INTERN, TYPE_TB, TYPE_KEYWORD, TYPE_TEMPLATE };

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the list for
	 * every later lookup. Any value other than the ten listed scope constants yields null, which
	 * callers must check before iterating. The case labels must stay distinct compile-time
	 * constants or the switch does not compile.
	 */
	public static int[] getRelatedTypes(final int scopeType)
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
	 * toString uses this kind as an index into TYPE_TEXTES, so it must lie between 0 and 23; 0
	 * gives "unbekannter Typ".
	 */
	private int type;
	private String displayText;
	private String replaceText;
	/**
	 * This is the offset inside replaceText where the caret goes after insertion; setReplaceText
	 * resets it to the end of the text.
	 */
	private int caretPosition;

	/**
	 * The selection inside replaceText after insertion, given as start offset and length; a length
	 * of 0 means nothing is selected.
	 */
	private int selectionStart;
	private int selectionLength;

	// Beschreibung des Symbols
	private SymbolDescriptor symbolDescriptor;

	/**
	 * Konstruktor.
	 * @param type Typ des Templates (TYPE_FELD, TYPE_ABLAUF, TYPE_AUSPRAEGUNG etc.)
	 * @param displayText Der anzuzeigende Text dieses Elements.
	 * @param replaceText Der Text, der beim Auswählen dieses Elements in den Quelltext gesetzt
	 * wird.
	 */
	public SyntaxElement(final int type, final String displayText, final String replaceText)
	{
		// Order matters here: setReplaceText resets the caret and the selection, so any custom
		// caret or selection must be applied after this constructor returns, as SyntaxTemplate
		// does.
		setType(type);
		setDisplayText(displayText);
		setReplaceText(replaceText);
		symbolDescriptor = null;
	}

	public int getType()
	{
		return type;
	}

	public void setType(final int type)
	{
		this.type = type;
	}

	public String getDisplayText()
	{
		return displayText;
	}

	public void setDisplayText(final String displayText)
	{
		this.displayText = displayText;
	}

	public String getReplaceText()
	{
		return replaceText;
	}

	public void setReplaceText(final String replaceText)
	{
		this.replaceText = replaceText;
		// A null replaceText throws a NullPointerException here. The caret goes to the end:
		// replace text "VAR x" gives caret 5, selection start 5 and length 0.
		setCaretPosition(this.replaceText.length());
	}

	public int getCaretPosition()
	{
		return caretPosition;
	}

	public void setCaretPosition(final int caretPosition)
	{
		// Moving the caret collapses the selection onto it, so setSelectionStart and
		// setSelectionLength must be called after this setter to keep a selection.
		this.caretPosition = caretPosition;
		setSelectionStart(caretPosition);
		setSelectionLength(0);
	}

	public int getSelectionStart()
	{
		return selectionStart;
	}

	public void setSelectionStart(final int selectionStart)
	{
		this.selectionStart = selectionStart;
	}

	public int getSelectionLength()
	{
		return selectionLength;
	}

	public void setSelectionLength(final int selectionLength)
	{
		this.selectionLength = selectionLength;
	}

	public SymbolDescriptor getSymbolDescriptor()
	{
		return symbolDescriptor;
	}

	public void setSymbolDescriptor(final SymbolDescriptor symbolDescriptor)
	{
		this.symbolDescriptor = symbolDescriptor;
	}

	private String getTypeAsText()
	{
		// A kind outside 0 to 23 throws ArrayIndexOutOfBoundsException, which surfaces through
		// toString and compareTo.
		return TYPE_TEXTES[getType()];
	}

	/**
	 * Liefert den anzuzeigenden Text dieses Eintrages im Code-Assistent zurück.
	 * @return Anzuzeigender Text dieses Elements.
	 */
	public String toString()
	{
		// For kind 1 and display text "x", the result is "x - lokale Variable", which is also the
		// sort key used by compareTo.
		return getDisplayText() + " - " + getTypeAsText();
	}

	public int compareTo(final Object another)
	{
		// Orders by the full toString text, so equal display texts are ordered by their kind
		// label. A CustomSyntaxElement's toString omits the label, so "abc" from one sorts before
		// "abc - Feld". A null argument throws a NullPointerException.
		return this.toString().compareTo(another.toString());
	}
}
