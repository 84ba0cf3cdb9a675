/*
 * Holds the settings for comparing two plausibility files. It keeps one error level per element
 * kind and change kind, plus flags for ID comparison, referenced PL materials and the status icon,
 * and the two column headings. The levels live in public mutable fields. The private level method
 * maps each DiffElement change type to its field in a single switch that serves both getErrorLevel
 * and setErrorLevel, so a new change type needs a field and a case there.
 */
package de.welmetia.pleditor.generator.codegen.diff;

/**
 * Konfiguration eines Plausibilisierungsvergleichs.
 * <p>
 * Je Elementart und Aenderung (hinzugefuegt, geaendert, entfernt) haelt sie eine Fehlerstufe:
 * 0 = nicht relevant (wird beim Ausblenden ausgeblendet), 1 = Warnung, 2 = Fehler.
 * </p>
 */
public class DiffConfig {

	/** Marke, mit der das Panel die Spaltenueberschrift aus den Plausibilisierungen ableitet */
	private static final String DEFAULT_DIFF_COLUMN_NAME = "__default_diff_column_name__";

	/**
	 * Every added, changed and removed level starts at 1, a warning, in a fresh configuration.
	 */
	public int EL_ABLAUF_ADDED = 1;
	public int EL_ABLAUF_CHANGED = 1;
	public int EL_ABLAUF_REMOVED = 1;
	public int EL_FUNKTION_ADDED = 1;
	public int EL_FUNKTION_CHANGED = 1;
	public int EL_FUNKTION_REMOVED = 1;
	public int EL_EIGENSCHAFT_ADDED = 1;
	public int EL_EIGENSCHAFT_CHANGED = 1;
	public int EL_EIGENSCHAFT_REMOVED = 1;
	public int EL_INITWERT_ADDED = 1;
	public int EL_INITWERT_CHANGED = 1;
	public int EL_INITWERT_REMOVED = 1;
	public int EL_MERKMAL_ADDED = 1;
	public int EL_MERKMAL_CHANGED = 1;
	public int EL_MERKMAL_REMOVED = 1;
	public int EL_PRUEFUNG_ADDED = 1;
	public int EL_PRUEFUNG_CHANGED = 1;
	public int EL_PRUEFUNG_REMOVED = 1;
	public int EL_TBFELD_ADDED = 1;
	public int EL_TBFELD_CHANGED = 1;
	public int EL_TBFELD_REMOVED = 1;
	public int EL_THEMENBEREICH_ADDED = 1;
	public int EL_THEMENBEREICH_CHANGED = 1;
	public int EL_THEMENBEREICH_REMOVED = 1;
	public int EL_VARIABLE_ADDED = 1;
	public int EL_VARIABLE_CHANGED = 1;
	public int EL_VARIABLE_REMOVED = 1;
	public int EL_PLMATERIAL_ADDED = 1;
	public int EL_PLMATERIAL_CHANGED = 1;
	public int EL_PLMATERIAL_REMOVED = 1;
	public int EL_MATERIALREFERENZ_ADDED = 1;
	public int EL_MATERIALREFERENZ_CHANGED = 1;
	public int EL_MATERIALREFERENZ_REMOVED = 1;
	public int EL_AUSPRAEGUNGSGRUPPE_ADDED = 1;
	public int EL_AUSPRAEGUNGSGRUPPE_CHANGED = 1;
	public int EL_AUSPRAEGUNGSGRUPPE_REMOVED = 1;
	public int EL_AUSPRAEGUNG_ADDED = 1;
	public int EL_AUSPRAEGUNG_CHANGED = 1;
	public int EL_AUSPRAEGUNG_REMOVED = 1;
	public int EL_PARAMETER_ADDED = 1;
	public int EL_PARAMETER_CHANGED = 1;
	public int EL_PARAMETER_REMOVED = 1;
	/**
	 * Level used for an element whose class differs between the two files.
	 */
	public int EL_ELEMENT_TYPE_CHANGED = 1;
	/**
	 * The plausibility name difference is the only level that starts as an error, 2.
	 */
	public int EL_PLAUSI_DIFFERS = 2;

	/** IDs der Elemente mitvergleichen? */
	private boolean checkId = false;

	/** Referenzierte PL-Materialien in die Struktur aufnehmen? */
	private boolean checkReferencedPLMaterials = false;

	/** Fehler-/Warnungssymbol im Baum anzeigen? */
	private boolean showErrorStatusIcon = true;

	/**
	 * Both headings start as the marker, so a fresh configuration leaves both to be derived.
	 */
	private String diffColumnName1 = DEFAULT_DIFF_COLUMN_NAME;

	private String diffColumnName2 = DEFAULT_DIFF_COLUMN_NAME;

	/**
	 * Liefert die Fehlerstufe eines Vergleichsergebnisses.
	 * @param diffResult Ergebnis
	 * @return 0 = nicht relevant, 1 = Warnung, 2 = Fehler
	 */
	public int getErrorLevel(DiffResult diffResult) {
		// Reads the type from the result, so diffResult must not be null; an unknown type yields
		// 0, the same as not relevant.
		return getErrorLevel(diffResult.getDiffType());
	}

	/**
	 * @param diffType Aenderungstyp (DiffElement.DT_*)
	 * @return Fehlerstufe des Aenderungstyps, 0 fuer unbekannte Typen
	 */
	public int getErrorLevel(int diffType) {
		// Passes -1, which level treats as read only, so no field changes.
		return level(diffType, -1);
	}

	/**
	 * @param diffType Aenderungstyp (DiffElement.DT_*)
	 * @param errorLevel 0 = nicht relevant, 1 = Warnung, 2 = Fehler
	 */
	public void setErrorLevel(int diffType, int errorLevel) {
		// Any non-negative level is stored as given, including values above 2. A negative level or
		// an unknown diffType changes nothing, and the returned value is dropped. Example:
		// setErrorLevel(DT_MERKMAL_CHANGED, 2) followed by getErrorLevel(DT_MERKMAL_CHANGED) gives
		// 2.
		level(diffType, errorLevel);
	}

	/** Setzt die Stufe des Aenderungstyps, wenn neu nicht negativ ist, und liefert sie. */
	private int level(int diffType, int neu) {
		// Each case writes first when neu is at least 0 and then returns the field, so a write
		// also yields the new value; default returns 0 without touching any field.
		switch (diffType) {
		case DiffElement.DT_ABLAUF_ADDED: if (neu >= 0) EL_ABLAUF_ADDED = neu; return EL_ABLAUF_ADDED;
		case DiffElement.DT_ABLAUF_CHANGED: if (neu >= 0) EL_ABLAUF_CHANGED = neu; return EL_ABLAUF_CHANGED;
		case DiffElement.DT_ABLAUF_REMOVED: if (neu >= 0) EL_ABLAUF_REMOVED = neu; return EL_ABLAUF_REMOVED;
		case DiffElement.DT_FUNKTION_ADDED: if (neu >= 0) EL_FUNKTION_ADDED = neu; return EL_FUNKTION_ADDED;
		case DiffElement.DT_FUNKTION_CHANGED: if (neu >= 0) EL_FUNKTION_CHANGED = neu; return EL_FUNKTION_CHANGED;
		case DiffElement.DT_FUNKTION_REMOVED: if (neu >= 0) EL_FUNKTION_REMOVED = neu; return EL_FUNKTION_REMOVED;
		case DiffElement.DT_EIGENSCHAFT_ADDED: if (neu >= 0) EL_EIGENSCHAFT_ADDED = neu; return EL_EIGENSCHAFT_ADDED;
		case DiffElement.DT_EIGENSCHAFT_CHANGED: if (neu >= 0) EL_EIGENSCHAFT_CHANGED = neu; return EL_EIGENSCHAFT_CHANGED;
		case DiffElement.DT_EIGENSCHAFT_REMOVED: if (neu >= 0) EL_EIGENSCHAFT_REMOVED = neu; return EL_EIGENSCHAFT_REMOVED;
		case DiffElement.DT_INITWERT_ADDED: if (neu >= 0) EL_INITWERT_ADDED = neu; return EL_INITWERT_ADDED;
		case DiffElement.DT_INITWERT_CHANGED: if (neu >= 0) EL_INITWERT_CHANGED = neu; return EL_INITWERT_CHANGED;
		case DiffElement.DT_INITWERT_REMOVED: if (neu >= 0) EL_INITWERT_REMOVED = neu; return EL_INITWERT_REMOVED;
		case DiffElement.DT_MERKMAL_ADDED: if (neu >= 0) EL_MERKMAL_ADDED = neu; return EL_MERKMAL_ADDED;
		case DiffElement.DT_MERKMAL_CHANGED: if (neu >= 0) EL_MERKMAL_CHANGED = neu; return EL_MERKMAL_CHANGED;
		case DiffElement.DT_MERKMAL_REMOVED: if (neu >= 0) EL_MERKMAL_REMOVED = neu; return EL_MERKMAL_REMOVED;
		case DiffElement.DT_PRUEFUNG_ADDED: if (neu >= 0) EL_PRUEFUNG_ADDED = neu; return EL_PRUEFUNG_ADDED;
		case DiffElement.DT_PRUEFUNG_CHANGED: if (neu >= 0) EL_PRUEFUNG_CHANGED = neu; return EL_PRUEFUNG_CHANGED;
		case DiffElement.DT_PRUEFUNG_REMOVED: if (neu >= 0) EL_PRUEFUNG_REMOVED = neu; return EL_PRUEFUNG_REMOVED;
		case DiffElement.DT_TBFELD_ADDED: if (neu >= 0) EL_TBFELD_ADDED = neu; return EL_TBFELD_ADDED;
		case DiffElement.DT_TBFELD_CHANGED: if (neu >= 0) EL_TBFELD_CHANGED = neu; return EL_TBFELD_CHANGED;
		case DiffElement.DT_TBFELD_REMOVED: if (neu >= 0) EL_TBFELD_REMOVED = neu; return EL_TBFELD_REMOVED;
		case DiffElement.DT_THEMENBEREICH_ADDED: if (neu >= 0) EL_THEMENBEREICH_ADDED = neu; return EL_THEMENBEREICH_ADDED;
		case DiffElement.DT_THEMENBEREICH_CHANGED: if (neu >= 0) EL_THEMENBEREICH_CHANGED = neu; return EL_THEMENBEREICH_CHANGED;
		case DiffElement.DT_THEMENBEREICH_REMOVED: if (neu >= 0) EL_THEMENBEREICH_REMOVED = neu; return EL_THEMENBEREICH_REMOVED;
		case DiffElement.DT_VARIABLE_ADDED: if (neu >= 0) EL_VARIABLE_ADDED = neu; return EL_VARIABLE_ADDED;
		case DiffElement.DT_VARIABLE_CHANGED: if (neu >= 0) EL_VARIABLE_CHANGED = neu; return EL_VARIABLE_CHANGED;
		case DiffElement.DT_VARIABLE_REMOVED: if (neu >= 0) EL_VARIABLE_REMOVED = neu; return EL_VARIABLE_REMOVED;
		case DiffElement.DT_PLMATERIAL_ADDED: if (neu >= 0) EL_PLMATERIAL_ADDED = neu; return EL_PLMATERIAL_ADDED;
		case DiffElement.DT_PLMATERIAL_CHANGED: if (neu >= 0) EL_PLMATERIAL_CHANGED = neu; return EL_PLMATERIAL_CHANGED;
		case DiffElement.DT_PLMATERIAL_REMOVED: if (neu >= 0) EL_PLMATERIAL_REMOVED = neu; return EL_PLMATERIAL_REMOVED;
		case DiffElement.DT_MATERIALREFERENZ_ADDED: if (neu >= 0) EL_MATERIALREFERENZ_ADDED = neu; return EL_MATERIALREFERENZ_ADDED;
		case DiffElement.DT_MATERIALREFERENZ_CHANGED: if (neu >= 0) EL_MATERIALREFERENZ_CHANGED = neu; return EL_MATERIALREFERENZ_CHANGED;
		case DiffElement.DT_MATERIALREFERENZ_REMOVED: if (neu >= 0) EL_MATERIALREFERENZ_REMOVED = neu; return EL_MATERIALREFERENZ_REMOVED;
		case DiffElement.DT_AUSPRAEGUNGSGRUPPE_ADDED: if (neu >= 0) EL_AUSPRAEGUNGSGRUPPE_ADDED = neu; return EL_AUSPRAEGUNGSGRUPPE_ADDED;
		case DiffElement.DT_AUSPRAEGUNGSGRUPPE_CHANGED: if (neu >= 0) EL_AUSPRAEGUNGSGRUPPE_CHANGED = neu; return EL_AUSPRAEGUNGSGRUPPE_CHANGED;
		case DiffElement.DT_AUSPRAEGUNGSGRUPPE_REMOVED: if (neu >= 0) EL_AUSPRAEGUNGSGRUPPE_REMOVED = neu; return EL_AUSPRAEGUNGSGRUPPE_REMOVED;
		case DiffElement.DT_AUSPRAEGUNG_ADDED: if (neu >= 0) EL_AUSPRAEGUNG_ADDED = neu; return EL_AUSPRAEGUNG_ADDED;
		case DiffElement.DT_AUSPRAEGUNG_CHANGED: if (neu >= 0) EL_AUSPRAEGUNG_CHANGED = neu; return EL_AUSPRAEGUNG_CHANGED;
		case DiffElement.DT_AUSPRAEGUNG_REMOVED: if (neu >= 0) EL_AUSPRAEGUNG_REMOVED = neu; return EL_AUSPRAEGUNG_REMOVED;
		case DiffElement.DT_PARAMETER_ADDED: if (neu >= 0) EL_PARAMETER_ADDED = neu; return EL_PARAMETER_ADDED;
		case DiffElement.DT_PARAMETER_CHANGED: if (neu >= 0) EL_PARAMETER_CHANGED = neu; return EL_PARAMETER_CHANGED;
		case DiffElement.DT_PARAMETER_REMOVED: if (neu >= 0) EL_PARAMETER_REMOVED = neu; return EL_PARAMETER_REMOVED;
		case DiffElement.DT_ELEMENT_TYPE_CHANGED: if (neu >= 0) EL_ELEMENT_TYPE_CHANGED = neu; return EL_ELEMENT_TYPE_CHANGED;
		case DiffElement.DT_PLAUSI_DIFFERS: if (neu >= 0) EL_PLAUSI_DIFFERS = neu; return EL_PLAUSI_DIFFERS;
		default: return 0;
		}
	}

	/**
	 * Defaults to false, so IDs are compared only when enabled.
	 */
	public boolean isCheckId() {
		return checkId;
	}

	/**
	 * @param checkId <code>true</code>: die IDs der Elemente werden als Attribut "ID" mitverglichen
	 */
	public void setCheckId(boolean checkId) {
		// When true, every per-kind diff starts with an ID attribute check, because both id and
		// objekt run it before any other attribute.
		this.checkId = checkId;
	}

	public boolean isCheckReferencedPLMaterials() {
		// Defaults to false; this class only stores the flag.
		return checkReferencedPLMaterials;
	}

	public void setCheckReferencedPLMaterials(boolean checkReferencedPLMaterials) {
		this.checkReferencedPLMaterials = checkReferencedPLMaterials;
	}

	public boolean isShowErrorStatusIcon() {
		// Defaults to true, so the icon is shown unless switched off.
		return showErrorStatusIcon;
	}

	public void setShowErrorStatusIcon(boolean showErrorStatusIcon) {
		this.showErrorStatusIcon = showErrorStatusIcon;
	}

	/**
	 * @return Ueberschrift der Spalte der ersten Plausibilisierung; die Marke
	 * "__default_diff_column_name__" laesst sie aus Name bzw. Stand ableiten
	 */
	public String getDiffColumnName1() {
		// Returns the marker until a value is set; any other string, null included, is handed out
		// unchanged.
		return diffColumnName1;
	}

	public void setDiffColumnName1(String diffColumnName1) {
		// Storing the marker string again restores the derived heading.
		this.diffColumnName1 = diffColumnName1;
	}

	/**
	 * @return Ueberschrift der Spalte der zweiten Plausibilisierung (siehe getDiffColumnName1)
	 */
	public String getDiffColumnName2() {
		// Same contract as the first column, with its own field and its own marker default.
		return diffColumnName2;
	}

	public void setDiffColumnName2(String diffColumnName2) {
		this.diffColumnName2 = diffColumnName2;
	}
}
