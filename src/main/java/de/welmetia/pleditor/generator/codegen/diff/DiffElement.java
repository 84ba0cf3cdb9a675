/*
 * Describes, for each kind of meta element the diff compares, the data a difference view needs: a
 * long and a short display name, an icon, three integer change codes (added, removed, changed), a
 * sort rank and a function that diffs two elements of that kind. A fixed set of shared instances
 * is built once, when the class is initialized. getDiffElement looks at the runtime type of a
 * MetaElement and returns the matching instance. A caller can then use that instance's diff
 * function to compare two elements of the same class and tag the results with its change codes.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The class is final and its only constructor is private, so the public constants below are the
 * only instances and can be compared with ==.
 */
public final class DiffElement {
	
	/**
	 * Change codes are plain ints. They are unique across the class, and each element kind owns a
	 * triple numbered added, changed, removed, e.g. 2, 3, 4 for Ablauf.
	 */
	public static final int DT_ABLAUF_ADDED = 2;
	public static final int DT_ABLAUF_CHANGED = 3;
	public static final int DT_ABLAUF_REMOVED = 4;

	/**
	 * Not referenced by any DiffElement instance; it is kept separate from the per-kind triples.
	 */
	public static final int DT_ELEMENT_TYPE_CHANGED = 1;

	public static final int DT_FUNKTION_ADDED = 5;
	public static final int DT_FUNKTION_CHANGED = 6;
	public static final int DT_FUNKTION_REMOVED = 7;

	public static final int DT_INITWERT_ADDED = 8;
	public static final int DT_INITWERT_CHANGED = 9;
	public static final int DT_INITWERT_REMOVED = 10;

	public static final int DT_MERKMAL_ADDED = 11;
	public static final int DT_MERKMAL_CHANGED = 12;
	public static final int DT_MERKMAL_REMOVED = 13;
	/**
	 * Numbered outside the triples (30 and 31), and no instance here carries these codes.
	 */
	public static final int DT_MERKMAL_STRUCTURE_CHANGED = 30;
	
	/**
	 * The PLAUSIBILISIERUNG instance does not use this code; it carries -1 for all three of its
	 * change codes.
	 */
	public static final int DT_PLAUSI_DIFFERS = 23;

	public static final int DT_PRUEFUNG_ADDED = 14;
	public static final int DT_PRUEFUNG_CHANGED = 15;
	public static final int DT_PRUEFUNG_REMOVED = 16;

	public static final int DT_TBFELD_ADDED = 17;
	public static final int DT_TBFELD_CHANGED = 18;
	public static final int DT_TBFELD_REMOVED = 19;
	public static final int DT_TBFELD_STRUCTURE_CHANGED = 31;

	public static final int DT_THEMENBEREICH_ADDED = 20;
	public static final int DT_THEMENBEREICH_CHANGED = 21;
	public static final int DT_THEMENBEREICH_REMOVED = 22;

	/**
	 * Zero stays free for an unknown difference, so no element kind's triple starts at zero.
	 */
	public static final int DT_UNKNOWN = 0;

	public static final int DT_VARIABLE_ADDED = 24;
	public static final int DT_VARIABLE_CHANGED = 25;
	public static final int DT_VARIABLE_REMOVED = 26;

	public static final int DT_PLMATERIAL_ADDED = 27;
	public static final int DT_PLMATERIAL_CHANGED = 28;
	public static final int DT_PLMATERIAL_REMOVED = 29;
	
	public static final int DT_MATERIALREFERENZ_ADDED = 32;
	public static final int DT_MATERIALREFERENZ_CHANGED = 33;
	public static final int DT_MATERIALREFERENZ_REMOVED = 34;
	
	public static final int DT_AUSPRAEGUNGSGRUPPE_ADDED = 35;
	public static final int DT_AUSPRAEGUNGSGRUPPE_CHANGED = 36;
	public static final int DT_AUSPRAEGUNGSGRUPPE_REMOVED = 37;
	
	public static final int DT_AUSPRAEGUNG_ADDED = 38;
	public static final int DT_AUSPRAEGUNG_CHANGED = 39;
	public static final int DT_AUSPRAEGUNG_REMOVED = 40;
	
	public static final int DT_PARAMETER_ADDED = 41;
	public static final int DT_PARAMETER_CHANGED = 42;
	public static final int DT_PARAMETER_REMOVED = 43;
	
	public static final int DT_EIGENSCHAFT_ADDED = 44;
	public static final int DT_EIGENSCHAFT_CHANGED = 45;
	public static final int DT_EIGENSCHAFT_REMOVED = 46;

	// Icons und Rangnummer ------------------------------------------
	
	private static final Icon ICON_ABLAUF = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/ablauf.gif"));
	
	/**
	 * Icons are loaded from the classpath when the class is initialized; they are shared by every
	 * instance that refers to them.
	 */
	private static final Icon ICON_FUNCTION = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/funktion.gif"));
	
	/**
	 * EIGENSCHAFT gets its own icon even though it shares the function diff.
	 */
	private static final Icon ICON_EIGENSCHAFT = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/eigenschaft.gif"));

	private static final Icon ICON_INIT_WERT = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/initwert.gif"));

	private static final Icon ICON_MERKMAL = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/merkmal.gif"));

	/**
	 * Left null, so getIcon() returns null for PLAUSIBILISIERUNG and any renderer must handle a
	 * missing icon.
	 */
	private static final Icon ICON_PLAUSI = null;

	private static final Icon ICON_PRUEFUNG = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/pruefung.gif"));

	private static final Icon ICON_TB_FELD = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/tbfeld.gif"));

	/**
	 * Used only by TB_FELD_STR, which is how a field whose class is a Themenbereich gets a
	 * different look from a plain field.
	 */
	private static final Icon ICON_TB_FELD_STR = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/subthemenbereich.gif"));
	
	private static final Icon ICON_THEMENBEREICH = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));

	/**
	 * Shared by PL_MATERIAL and MATERIALREFERENZ, so the icon alone does not tell the two apart.
	 */
	private static final Icon ICON_PLMATERIAL = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/material.gif"));

	private static final Icon ICON_VARIABLE = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/plvar.gif"));

	private static final Icon ICON_AUSPRAEGUNGSGRUPPE = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/auspraegungsgruppe.gif"));
	
	private static final Icon ICON_AUSPRAEGUNG = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/auspraegung.gif"));

	private static final Icon ICON_PARAMETER = new ImageIcon(
			DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/param.gif"));

	/**
	 * These ranks are compile-time constants, so they are inlined into the instance declarations
	 * regardless of where they are declared. They run from 1 (Themenbereich) to 14 (Eigenschaft).
	 * TB_FELD and TB_FELD_STR share rank 2, and PLAUSIBILISIERUNG uses 0.
	 */
	private static final int RANK_ABLAUF = 6;
	private static final int RANK_FUNCTION = 5;
	private static final int RANK_INIT_WERT = 7;
	private static final int RANK_MERKMAL = 3;
	private static final int RANK_PRUEFUNG = 4;
	private static final int RANK_TBFELD = 2;
	private static final int RANK_THEMENBEREICH = 1;
	private static final int RANK_VARIABLE = 8;
	private static final int RANK_PLMATERIAL = 9;
	private static final int RANK_MATERIALREFERENZ = 10;
	private static final int RANK_AUSPRAEGUNGSGRUPPE = 11;
	private static final int RANK_AUSPRAEGUNG = 12;
	private static final int RANK_PARAMETER = 13;
	private static final int RANK_EIGENSCHAFT = 14;

	/**
	 * Each DFP_* object follows the same pattern: it rejects nulls, requires both elements to have
	 * exactly the same runtime class, casts both to one concrete meta type and hands them to the
	 * EdtDiffFacade.diffElement overload for that type. These must be declared before the
	 * instances below, because static fields are set in textual order and an instance created
	 * earlier would capture null.
	 */
	private static final DiffFunctionPointer DFP_ABLAUF = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			// A null on either side is reported as a NullPointerException before any cast happens.
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			// This compares exact classes, not assignability. A subclass instance paired with an
			// instance of its superclass is rejected even though both would pass the cast.
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			// The cast picks the overload at compile time. If both arguments share a class that is
			// not MetaCustomAblauf, the cast throws ClassCastException.
			return EdtDiffFacade.diffElement((MetaCustomAblauf) me1,
					(MetaCustomAblauf) me2,
					config);
		}
	};
	/**
	 * Used by both FUNCTION and EIGENSCHAFT, so functions and properties are compared by the same
	 * MetaCustomFunktion diff.
	 */
	private static final DiffFunctionPointer DFP_FUNCTION = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomFunktion) me1,
					(MetaCustomFunktion) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_INIT_WERT = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomInitwert) me1,
					(MetaCustomInitwert) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_MERKMAL = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomMerkmal) me1,
					(MetaCustomMerkmal) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_PRUEFUNG = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomPruefung) me1,
					(MetaCustomPruefung) me2,
					config);
		}
	};
	/**
	 * Shared by TB_FELD and TB_FELD_STR; the two differ only in their icon.
	 */
	private static final DiffFunctionPointer DFP_TBFELD = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomTBFeld) me1,
					(MetaCustomTBFeld) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_THEMENBEREICH = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomThemenbereich) me1,
					(MetaCustomThemenbereich) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_PLMATERIAL = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomPLMaterial) me1,
					(MetaCustomPLMaterial) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_VARIABLE = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomVariable) me1,
					(MetaCustomVariable) me2,
					config);
		}
	};
	/**
	 * Casts to the generated MetaTBMaterialReferenz type, the same type getDiffElement tests for
	 * MATERIALREFERENZ.
	 */
	private static final DiffFunctionPointer DFP_MATERIALREFERENZ = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaTBMaterialReferenz) me1,
					(MetaTBMaterialReferenz) me2,
					config);
		}
	};
	/**
	 * Works on the generated MetaAuspraegungsgruppe type directly, as getDiffElement also does for
	 * this kind.
	 */
	private static final DiffFunctionPointer DFP_AUSPRAEGUNGSGRUPPE = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaAuspraegungsgruppe) me1,
					(MetaAuspraegungsgruppe) me2,
					config);
		}
	};
	private static final DiffFunctionPointer DFP_AUSPRAEGUNG = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaPLAuspraegung) me1,
					(MetaPLAuspraegung) me2,
					config);
		}
	};
	/**
	 * Casts to MetaCustomParameter, while getDiffElement selects PARAMETER by testing for
	 * MetaPLParameter. The pair passed in must therefore be instances of MetaCustomParameter for
	 * the cast to succeed.
	 */
	private static final DiffFunctionPointer DFP_PARAMETER = new DiffFunctionPointer() {
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config) {
			if (me1 == null || me2 == null) {
				throw new NullPointerException();
			}
			if (me1.getClass() != me2.getClass()) {
				throw new IllegalArgumentException("Klassen müssen gleich sein!");
			}
			return EdtDiffFacade.diffElement((MetaCustomParameter) me1,
					(MetaCustomParameter) me2,
					config);
		}
	};
	
	/**
	 * The constructor takes the removed code before the changed code, so arguments are listed
	 * added, removed, changed, not in the numeric order of the constants.
	 */
	public static final DiffElement ABLAUF = new DiffElement(
			"Ablauf",
			"Ablf",
			ICON_ABLAUF,
			DT_ABLAUF_ADDED,
			DT_ABLAUF_REMOVED,
			DT_ABLAUF_CHANGED,
			DFP_ABLAUF,
			RANK_ABLAUF);

	public static final DiffElement FUNCTION = new DiffElement(
			"Funktion",
			"Funk",
			ICON_FUNCTION,
			DT_FUNKTION_ADDED,
			DT_FUNKTION_REMOVED,
			DT_FUNKTION_CHANGED,
			DFP_FUNCTION,
			RANK_FUNCTION);

	/**
	 * Reuses DFP_FUNCTION, so only the names, icon, codes and rank set it apart from FUNCTION.
	 */
	public static final DiffElement EIGENSCHAFT = new DiffElement(
			"Eigenschaft",
			"Eig",
			ICON_EIGENSCHAFT,
			DT_EIGENSCHAFT_ADDED,
			DT_EIGENSCHAFT_REMOVED,
			DT_EIGENSCHAFT_CHANGED,
			DFP_FUNCTION,
			RANK_EIGENSCHAFT);

	public static final DiffElement INIT_WERT = new DiffElement(
			"InitWert",
			"Init",
			ICON_INIT_WERT,
			DT_INITWERT_ADDED,
			DT_INITWERT_REMOVED,
			DT_INITWERT_CHANGED,
			DFP_INIT_WERT,
			RANK_INIT_WERT);

	public static final DiffElement MERKMAL = new DiffElement(
			"Merkmal",
			"Merk",
			ICON_MERKMAL,
			DT_MERKMAL_ADDED,
			DT_MERKMAL_REMOVED,
			DT_MERKMAL_CHANGED,
			DFP_MERKMAL,
			RANK_MERKMAL);
	
	/**
	 * A descriptor without diff support: all three change codes are -1 and the diff function is
	 * null. A caller must check getDiffFunction() for null before calling diff on an element that
	 * getDiffElement mapped here.
	 */
	public static final DiffElement PLAUSIBILISIERUNG = new DiffElement(
			"Plausibilisierung",
			"Plausi",
			ICON_PLAUSI,
			-1,
			-1,
			-1,
			null,
			0);

	public static final DiffElement PRUEFUNG = new DiffElement(
			"Pruefung",
			"Pruf",
			ICON_PRUEFUNG,
			DT_PRUEFUNG_ADDED,
			DT_PRUEFUNG_REMOVED,
			DT_PRUEFUNG_CHANGED,
			DFP_PRUEFUNG,
			RANK_PRUEFUNG);

	public static final DiffElement TB_FELD = new DiffElement(
			"TBFeld",
			"Feld",
			ICON_TB_FELD,
			DT_TBFELD_ADDED,
			DT_TBFELD_REMOVED,
			DT_TBFELD_CHANGED,
			DFP_TBFELD,
			RANK_TBFELD);

	/**
	 * Identical to TB_FELD except for the icon, so code that compares change codes, names or ranks
	 * cannot tell the two apart. Only identity or getIcon() can.
	 */
	public static final DiffElement TB_FELD_STR = new DiffElement(
			"TBFeld",
			"Feld",
			ICON_TB_FELD_STR,
			DT_TBFELD_ADDED,
			DT_TBFELD_REMOVED,
			DT_TBFELD_CHANGED,
			DFP_TBFELD,
			RANK_TBFELD);

	public static final DiffElement THEMENBEREICH = new DiffElement(
			"Themenbereich",
			"TB",
			ICON_THEMENBEREICH,
			DT_THEMENBEREICH_ADDED,
			DT_THEMENBEREICH_REMOVED,
			DT_THEMENBEREICH_CHANGED,
			DFP_THEMENBEREICH,
			RANK_THEMENBEREICH);

	public static final DiffElement VARIABLE = new DiffElement(
			"Variable",
			"Var",
			ICON_VARIABLE,
			DT_VARIABLE_ADDED,
			DT_VARIABLE_REMOVED,
			DT_VARIABLE_CHANGED,
			DFP_VARIABLE,
			RANK_VARIABLE);
	
	/**
	 * Its change codes 32 to 34 are distinct from PL_MATERIAL's 27 to 29, although both use the
	 * same icon.
	 */
	public static final DiffElement MATERIALREFERENZ = new DiffElement(
			"Materialreferenz",
			"MatRef",
			ICON_PLMATERIAL,
			DT_MATERIALREFERENZ_ADDED,
			DT_MATERIALREFERENZ_REMOVED,
			DT_MATERIALREFERENZ_CHANGED,
			DFP_MATERIALREFERENZ,
			RANK_MATERIALREFERENZ);
	
	public static final DiffElement PL_MATERIAL = new DiffElement(
			"PLMaterial",
			"Mat",
			ICON_PLMATERIAL,
			DT_PLMATERIAL_ADDED,
			DT_PLMATERIAL_REMOVED,
			DT_PLMATERIAL_CHANGED,
			DFP_PLMATERIAL,
			RANK_PLMATERIAL);

	/**
	 * The umlaut is written as a Unicode escape, so the display name does not depend on the
	 * encoding of the source file.
	 */
	public static final DiffElement AUSPRAEGUNGSGRUPPE = new DiffElement(
			"Auspr\u00E4gungsgruppe",
			"Apg",
			ICON_AUSPRAEGUNGSGRUPPE,
			DT_AUSPRAEGUNGSGRUPPE_ADDED,
			DT_AUSPRAEGUNGSGRUPPE_REMOVED,
			DT_AUSPRAEGUNGSGRUPPE_CHANGED,
			DFP_AUSPRAEGUNGSGRUPPE,
			RANK_AUSPRAEGUNGSGRUPPE);
	
	public static final DiffElement AUSPRAEGUNG = new DiffElement(
			"Auspr\u00E4gung",
			"Auspr",
			ICON_AUSPRAEGUNG,
			DT_AUSPRAEGUNG_ADDED,
			DT_AUSPRAEGUNG_REMOVED,
			DT_AUSPRAEGUNG_CHANGED,
			DFP_AUSPRAEGUNG,
			RANK_AUSPRAEGUNG);
	
	public static final DiffElement PARAMETER = new DiffElement(
			"Parameter",
			"Param",
			ICON_PARAMETER,
			DT_PARAMETER_ADDED,
			DT_PARAMETER_REMOVED,
			DT_PARAMETER_CHANGED,
			DFP_PARAMETER,
			RANK_PARAMETER);
	
	// ================================================================
	
	public static DiffElement getDiffElement(MetaElement me) {
		// Resolves a descriptor by testing instanceof in a fixed order, and the first match wins.
		// If one tested class extends another, moving the subtype below its supertype would send
		// it to the supertype's descriptor. A null argument is rejected up front.
		if (me == null) {
			throw new NullPointerException();
		}
		DiffElement de = null;
		if (me instanceof MetaCustomThemenbereich) {
			de = THEMENBEREICH;
		} else if (me instanceof MetaCustomTBFeld) {
			// The choice depends on the class the field belongs to, not on the field itself. For
			// example, a MetaCustomTBFeld whose getKlasse() is a MetaThemenbereich returns
			// TB_FELD_STR; any other owner, including null, returns TB_FELD.
			if (((MetaCustomTBFeld) me).getKlasse() instanceof MetaThemenbereich) {
				de = TB_FELD_STR;
			} else {
				de = TB_FELD;
			}
		} else if (me instanceof MetaCustomMerkmal) {
			de = MERKMAL;
		} else if (me instanceof MetaCustomPruefung) {
			de = PRUEFUNG;
		} else if (me instanceof MetaCustomAblauf) {
			de = ABLAUF;
		} else if (me instanceof MetaCustomFunktion) {
			// Funktionstyp 1 kennzeichnet eine Eigenschaft
			if (((MetaCustomFunktion) me).getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
				// Both branches return instances that share DFP_FUNCTION, so this choice affects
				// only the display data, codes and rank.
				de = EIGENSCHAFT;
			} else {
				de = FUNCTION;
			}
		} else if (me instanceof MetaCustomInitwert) {
			de = INIT_WERT;
		} else if (me instanceof MetaCustomPlausibilisierung) {
			// The returned instance has a null diff function, see PLAUSIBILISIERUNG.
			de = PLAUSIBILISIERUNG;			
		} else if (me instanceof MetaCustomVariable) {
			de = VARIABLE;
		} else if (me instanceof MetaPLMaterial) {
			// This and the branches below test generated meta types rather than the MetaCustom*
			// types tested above.
			de = PL_MATERIAL;
		} else if (me instanceof MetaTBMaterialReferenz) {
			de = MATERIALREFERENZ;
		} else if (me instanceof MetaAuspraegungsgruppe) {
			de = AUSPRAEGUNGSGRUPPE;
		} else if (me instanceof MetaPLAuspraegung) {
			de = AUSPRAEGUNG;
		} else if (me instanceof MetaPLParameter) {
			de = PARAMETER;
		} else {
			// The exception type is private, so callers outside this class can catch it only as a
			// RuntimeException. Any MetaElement type not listed above ends here.
			throw new ElementNotSupportedException();
		}
		return de;
	}
	
	// ================================================================

	private final DiffFunctionPointer diffFunction;

	/**
	 * The change codes are set once in the constructor; for PLAUSIBILISIERUNG all three are -1.
	 */
	private final int dtAdded;

	private final int dtChanged;

	private final int dtRemoved;

	private final Icon icon;

	private final String longName;

	private final String shortName;
	
	/**
	 * Exposed through getSortRank; the values come from the RANK_* constants, or 0 for
	 * PLAUSIBILISIERUNG.
	 */
	private final int sortRank; 

	// ================================================================

	private DiffElement(String longName, String shortName, Icon icon, int dtAdded,
			int dtRemoved, int dtChanged,
			DiffFunctionPointer diffFunction,
			int sortRank) {
		// The fields are assigned one to one; nothing is checked, so nulls and -1 codes pass
		// straight through.
		this.longName = longName;
		this.shortName = shortName;
		this.icon = icon;
		this.dtAdded = dtAdded;
		this.dtRemoved = dtRemoved;
		this.dtChanged = dtChanged;
		this.diffFunction = diffFunction;
		this.sortRank = sortRank;
	}

	/**
	 * Returns null only for PLAUSIBILISIERUNG; every other instance returns one of the DFP_*
	 * objects.
	 */
	public DiffFunctionPointer getDiffFunction() {
		return this.diffFunction;
	}

	public int getDtAdded() {
		return this.dtAdded;
	}

	public int getDtChanged() {
		return this.dtChanged;
	}

	public int getDtRemoved() {
		return this.dtRemoved;
	}

	public Icon getIcon() {
		return this.icon;
	}

	public String getLongName() {
		return this.longName;
	}
	
	/**
	 * Ties exist: TB_FELD and TB_FELD_STR both return 2.
	 */
	public int getSortRank() {
		return this.sortRank;
	}

	public String getShortName() {
		return this.shortName;
	}
	
	// ================================================================
	
	private static class ElementNotSupportedException extends RuntimeException {

		/**
		 * Fixed serial version for this serializable exception type.
		 */
		private static final long serialVersionUID = -7902244713744006071L;
		
	}

	/**
	 * The strategy type behind the DFP_* objects. An implementation receives the two elements to
	 * compare plus a DiffConfig and returns a raw List from the facade.
	 */
	public interface DiffFunctionPointer {

		/**
		 * In every implementation in this class, both elements must be non-null and of exactly the
		 * same class, or it throws before delegating.
		 */
		public List diff(MetaElement me1, MetaElement me2, DiffConfig config);

	}

}
