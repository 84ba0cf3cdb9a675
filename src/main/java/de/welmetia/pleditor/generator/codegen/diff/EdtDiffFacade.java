/*
 * Compares two IL files element by element and collects every difference in a DiffResultTree. diff
 * reads both files through lese and flags differing plausibility names on the root. It then runs
 * vergleiche four times: once over the parsed structures, and once each over the topics, functions
 * and classifications built from each plausibility. vergleiche pairs elements by context key and
 * records additions, removals, class changes or, for equal classes, the results of the kind's diff
 * function; those results come from the diffElement overloads, built through id, objekt and
 * attribut. Everything is static and no state is kept between calls.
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
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Vergleicht zwei IL-Dateien (EDT) Element fuer Element. Dies ist die einzige Stelle, an der
 * <code>DiffResult</code>s erzeugt werden.
 */
public final class EdtDiffFacade {

	/**
	 * Not instantiable; callers use only the static methods.
	 */
	private EdtDiffFacade() {
	}

	/**
	 * Liest beide Dateien, baut ihre Strukturen auf und vergleicht die Elemente gleichen Kontexts.
	 *
	 * @param edt1 erste (alte) IL-Datei
	 * @param edt2 zweite (neue) IL-Datei
	 * @param config Konfiguration, bei <code>null</code> die Standardkonfiguration
	 * @return alle Ergebnisse des Vergleichs
	 */
	public static DiffResultContainer diff(File edt1, File edt2, DiffConfig config) {
		// The defaulted configuration is also the one stored in the container, so readers of the
		// result see the same levels used here.
		if (config == null) {
			config = new DiffConfig();
		}
		// A read failure surfaces as a RuntimeException from lese before any comparison starts.
		DiffStructure ds1 = lese(edt1, config);
		DiffStructure ds2 = lese(edt2, config);
		MetaCustomPlausibilisierung plausi1 = ds1.getMetaPlausibilisierung();
		MetaCustomPlausibilisierung plausi2 = ds2.getMetaPlausibilisierung();

		DiffResultTree tree = new DiffResultTree(plausi1, plausi2);
		// String.valueOf turns a null name into the text null, so two missing names count as equal
		// and no NullPointerException arises.
		if (!String.valueOf(plausi1.getPLName()).equals(String.valueOf(plausi2.getPLName()))) {
			tree.getRootNode().addDiffResult(new DiffResultPlausiDiffers(plausi1, plausi2));
		}

		// The structure pass runs first with CT_STRUCTURE; the three later passes use CT_GLOBAL,
		// which their added, removed and type-changed results carry.
		vergleiche(tree, tree.getPLStrukturContext(), ds1, ds2, DiffResult.CT_STRUCTURE, config);
		// The plausibility context node gets no element on either side and is added before the
		// global passes, which each add their own head node.
		tree.addNode(tree.getPlausiContext(), null, null);
		// Each side is rebuilt per kind from its plausibility, so the three global passes compare
		// separate structures with their own context keys.
		vergleiche(tree, tree.getPlausiTBsContext(),
				GlobalDiffStructureBuilder.build(plausi1, GlobalDiffStructureBuilder.TYP_TOPICS),
				GlobalDiffStructureBuilder.build(plausi2, GlobalDiffStructureBuilder.TYP_TOPICS),
				DiffResult.CT_GLOBAL, config);
		vergleiche(tree, tree.getPlausiFunctionsContext(),
				GlobalDiffStructureBuilder.build(plausi1, GlobalDiffStructureBuilder.TYP_FUNCTIONS),
				GlobalDiffStructureBuilder.build(plausi2, GlobalDiffStructureBuilder.TYP_FUNCTIONS),
				DiffResult.CT_GLOBAL, config);
		vergleiche(tree, tree.getPlausiClassificationsContext(),
				GlobalDiffStructureBuilder.build(plausi1, GlobalDiffStructureBuilder.TYP_CLASSIFICATIONS),
				GlobalDiffStructureBuilder.build(plausi2, GlobalDiffStructureBuilder.TYP_CLASSIFICATIONS),
				DiffResult.CT_GLOBAL, config);

		DiffResultContainer container = new DiffResultContainer(ds1, ds2);
		container.setDiffConfig(config);
		container.setDiffResultTree(tree);
		return container;
	}

	/**
	 * Liefert den Namen eines Elements fuer die Anzeige.
	 */
	public static String getMetaElementName(MetaElement me) {
		// The checks run in order and the first matching type wins; any other element, or null,
		// falls back to String.valueOf, so null yields the text null.
		if (me instanceof MetaWelmetiaObjekt) {
			return ((MetaWelmetiaObjekt) me).getName();
		} else if (me instanceof MetaPLInitwert) {
			return ((MetaPLInitwert) me).getName();
		} else if (me instanceof MetaPLVariable) {
			return ((MetaPLVariable) me).getName();
		} else if (me instanceof MetaTBMaterialReferenz) {
			return ((MetaTBMaterialReferenz) me).getName();
		} else if (me instanceof MetaAuspraegung) {
			return ((MetaAuspraegung) me).getName();
		} else if (me instanceof MetaPLParameter) {
			return ((MetaPLParameter) me).getName();
		}
		return String.valueOf(me);
	}

	private static DiffStructure lese(File edt, DiffConfig config) {
		try {
			// The file is decoded as ISO-8859-1 rather than the platform default.
			Reader reader = new InputStreamReader(new FileInputStream(edt), "ISO-8859-1");
			try {
				return DiffStructureBuilder.build(reader, config);
			} finally {
				// The finally closes the reader even when building fails; any exception from
				// opening, parsing or closing is rethrown as a RuntimeException that names the
				// file and keeps the cause.
				reader.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Die Datei " + edt + " konnte nicht gelesen werden: " + e.getMessage(), e);
		}
	}

	/**
	 * Traegt die Elemente beider Strukturen unter dem Kopfkontext in den Baum ein und haengt
	 * jedem Knoten seine Unterschiede an. Die Unterelemente eines hinzugefuegten oder entfernten
	 * Elements sind mit diesem erfasst und werden nicht eingetragen.
	 */
	private static void vergleiche(DiffResultTree tree, String kopf, DiffStructure ds1, DiffStructure ds2,
			int contextType, DiffConfig config) {
		// The head node is added before its children, whose keys are the head, the separator and
		// the element context.
		tree.addNode(kopf, null, null);
		Map map1 = ds1.getMetaElementMap();
		Map map2 = ds2.getMetaElementMap();
		// sortiert, damit jeder Elternkontext vor seinen Kindern eingetragen wird
		Set kontexte = new TreeSet(map1.keySet());
		kontexte.addAll(map2.keySet());
		// Holds contexts found in only one file, plus every descendant skipped below them.
		Set einseitig = new HashSet();

		for (Iterator it = kontexte.iterator(); it.hasNext();) {
			String kontext = (String) it.next();
			int ende = kontext.lastIndexOf(DiffStructureBuilder.CONTEXT_SEPARATOR);
			// Only the direct parent is checked, which suffices because skipped children are
			// recorded too. Example: with P removed, P+sep+Q is skipped and recorded, so
			// P+sep+Q+sep+R finds its parent in the set and is skipped as well. A key without a
			// separator is never skipped.
			if (ende >= 0 && einseitig.contains(kontext.substring(0, ende))) {
				einseitig.add(kontext);
				continue;
			}
			MetaElement me1 = (MetaElement) map1.get(kontext);
			MetaElement me2 = (MetaElement) map2.get(kontext);
			// A node is added for every compared context, even when no difference is found.
			DiffResultTreeNode node = tree.addNode(kopf + DiffStructureBuilder.CONTEXT_SEPARATOR + kontext, me1, me2);

			// Missing on the first side means added in the second; the change type comes from the
			// kind of the element that is present.
			if (me1 == null) {
				einseitig.add(kontext);
				node.addDiffResult(new DiffResultElementAdded(me2, getMetaElementName(me2),
						DiffElement.getDiffElement(me2).getDtAdded(), contextType));
			} else if (me2 == null) {
				einseitig.add(kontext);
				node.addDiffResult(new DiffResultElementRemoved(me1, getMetaElementName(me1),
						DiffElement.getDiffElement(me1).getDtRemoved(), contextType));
			} else if (me1.getClass() != me2.getClass()) {
				node.addDiffResult(new DiffResultElementTypeChanged(me1, me2, DiffElement.DT_ELEMENT_TYPE_CHANGED, contextType));
			} else {
				// Delegates to the kind's diff function and appends its results in their order.
				List results = DiffElement.getDiffElement(me1).getDiffFunction().diff(me1, me2, config);
				for (Iterator r = results.iterator(); r.hasNext();) {
					node.addDiffResult((DiffResult) r.next());
				}
			}
		}
	}

	// ---------------------------------------------------------------- Vergleiche je Elementart
	// Die Ergebnisse tragen den Kontexttyp CT_UNKNOWN, da eine Diff-Funktion ihren Kontext nicht kennt.

	public static List diffElement(MetaCustomAblauf a, MetaCustomAblauf b, DiffConfig config) {
		// Each overload starts from objekt for object kinds or from id for the others, then
		// appends one result per differing attribute, in the listed order, under the given label.
		List list = objekt(a, b, config);
		attribut(list, a, b, "Spezifikation", a.getSpezifikation(), b.getSpezifikation());
		return list;
	}

	public static List diffElement(MetaCustomFunktion a, MetaCustomFunktion b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Funktionstyp", a.getFunctionType(), b.getFunctionType());
		attribut(list, a, b, "Art", a.getArt(), b.getArt());
		attribut(list, a, b, "Rückgabetyp", a.getRueckgabeTyp(), b.getRueckgabeTyp());
		// The statements are reported under the label Spezifikation.
		attribut(list, a, b, "Spezifikation", a.getAnweisungen(), b.getAnweisungen());
		return list;
	}

	public static List diffElement(MetaCustomInitwert a, MetaCustomInitwert b, DiffConfig config) {
		// Starting from id instead of objekt, this kind compares Beschreibung here but never
		// Kommentar or Freigabestatus; the same holds for the other id-based kinds.
		List list = id(a, b, config);
		attribut(list, a, b, "Beschreibung", a.getBeschreibung(), b.getBeschreibung());
		attribut(list, a, b, "Typ", a.getTyp(), b.getTyp());
		attribut(list, a, b, "Länge", a.getLaenge(), b.getLaenge());
		attribut(list, a, b, "Dimension", a.getDimension(), b.getDimension());
		attribut(list, a, b, "Liste", a.getListe(), b.getListe());
		return list;
	}

	public static List diffElement(MetaCustomMerkmal a, MetaCustomMerkmal b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Bezeichnung", a.getBezeichnung(), b.getBezeichnung());
		attribut(list, a, b, "Frage", a.getFrage(), b.getFrage());
		attribut(list, a, b, "Typ", a.getTyp(), b.getTyp());
		attribut(list, a, b, "Länge", a.getLaenge(), b.getLaenge());
		attribut(list, a, b, "Vorkommastellen", a.getVorkommastellen(), b.getVorkommastellen());
		attribut(list, a, b, "Nachkommastellen", a.getNachkommastellen(), b.getNachkommastellen());
		attribut(list, a, b, "Maske", a.getMaske(), b.getMaske());
		attribut(list, a, b, "Wertebereich", a.getWertebereich(), b.getWertebereich());
		attribut(list, a, b, "Fehlertext kurz", a.getFehlertextKurz(), b.getFehlertextKurz());
		attribut(list, a, b, "Fehlertext lang", a.getFehlertextLang(), b.getFehlertextLang());
		attribut(list, a, b, "Korrekturhinweis", a.getKorrekturhinweis(), b.getKorrekturhinweis());
		attribut(list, a, b, "PL-Spezifikation", a.getPLSpezifikation(), b.getPLSpezifikation());
		return list;
	}

	public static List diffElement(MetaCustomPruefung a, MetaCustomPruefung b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Prüfschlüssel", a.getPruefschluessel(), b.getPruefschluessel());
		attribut(list, a, b, "Prüfungsart", a.getPruefungsart(), b.getPruefungsart());
		attribut(list, a, b, "Fehlergewicht", a.getFehlergewicht(), b.getFehlergewicht());
		attribut(list, a, b, "Fehlertext kurz", a.getFehlertextKurz(), b.getFehlertextKurz());
		attribut(list, a, b, "Fehlertext lang", a.getFehlertextLang(), b.getFehlertextLang());
		attribut(list, a, b, "Korrekturhinweis", a.getKorrekturhinweis(), b.getKorrekturhinweis());
		attribut(list, a, b, "PL-Spezifikation", a.getPLSpezifikation(), b.getPLSpezifikation());
		return list;
	}

	public static List diffElement(MetaCustomTBFeld a, MetaCustomTBFeld b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Bezeichnung", a.getBezeichnung(), b.getBezeichnung());
		attribut(list, a, b, "Art", a.getArt(), b.getArt());
		// The class reference is compared by display name, so two different elements with equal
		// names show no change, and a missing reference reads as null.
		attribut(list, a, b, "Klasse", getMetaElementName(a.getKlasse()), getMetaElementName(b.getKlasse()));
		attribut(list, a, b, "Liste", a.getListe(), b.getListe());
		attribut(list, a, b, "Dimension", a.getDimensionLaenge(), b.getDimensionLaenge());
		attribut(list, a, b, "Status", a.getStatus(), b.getStatus());
		attribut(list, a, b, "Belegung", a.getBelegung(), b.getBelegung());
		attribut(list, a, b, "Mehrfachantworten", a.getMehrfachantworten(), b.getMehrfachantworten());
		attribut(list, a, b, "Merkmalfeldtyp", a.getMerkmalFeldTyp(), b.getMerkmalFeldTyp());
		return list;
	}

	public static List diffElement(MetaCustomThemenbereich a, MetaCustomThemenbereich b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Name", a.getName(), b.getName());
		attribut(list, a, b, "Bezeichnung", a.getBezeichnung(), b.getBezeichnung());
		attribut(list, a, b, "Version", a.getVersion(), b.getVersion());
		return list;
	}

	public static List diffElement(MetaCustomPLMaterial a, MetaCustomPLMaterial b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "EVAS-Nr.", a.getEVASNr(), b.getEVASNr());
		attribut(list, a, b, "Externer Name", a.getExternerName(), b.getExternerName());
		attribut(list, a, b, "BZR", a.getBZR(), b.getBZR());
		attribut(list, a, b, "Themenbereich", getMetaElementName(a.getThemenbereich()), getMetaElementName(b.getThemenbereich()));
		return list;
	}

	public static List diffElement(MetaCustomVariable a, MetaCustomVariable b, DiffConfig config) {
		List list = id(a, b, config);
		attribut(list, a, b, "Beschreibung", a.getBeschreibung(), b.getBeschreibung());
		attribut(list, a, b, "Typ", a.getTyp(), b.getTyp());
		attribut(list, a, b, "Länge", a.getLaenge(), b.getLaenge());
		attribut(list, a, b, "Dimension", a.getDimension(), b.getDimension());
		attribut(list, a, b, "Liste", a.getListe(), b.getListe());
		attribut(list, a, b, "Persistent", a.getPersistent(), b.getPersistent());
		// Belegung is reported under the label Spezifikation.
		attribut(list, a, b, "Spezifikation", a.getBelegung(), b.getBelegung());
		return list;
	}

	public static List diffElement(MetaTBMaterialReferenz a, MetaTBMaterialReferenz b, DiffConfig config) {
		List list = id(a, b, config);
		attribut(list, a, b, "Kommentar", a.getKommentar(), b.getKommentar());
		// The material is compared by display name only, as with the class reference of a TB
		// field.
		attribut(list, a, b, "Material", getMetaElementName(a.getMaterialbeschreibung()), getMetaElementName(b.getMaterialbeschreibung()));
		return list;
	}

	public static List diffElement(MetaAuspraegungsgruppe a, MetaAuspraegungsgruppe b, DiffConfig config) {
		List list = objekt(a, b, config);
		attribut(list, a, b, "Text", a.getText(), b.getText());
		attribut(list, a, b, "Genesis", a.getGenesis(), b.getGenesis());
		attribut(list, a, b, "Typ", a.getTyp(), b.getTyp());
		attribut(list, a, b, "Status", a.getStatus(), b.getStatus());
		attribut(list, a, b, "Tiefe", a.getTiefe(), b.getTiefe());
		return list;
	}

	public static List diffElement(MetaPLAuspraegung a, MetaPLAuspraegung b, DiffConfig config) {
		List list = id(a, b, config);
		attribut(list, a, b, "Kode", a.getKode(), b.getKode());
		attribut(list, a, b, "Nr.", a.getNr(), b.getNr());
		attribut(list, a, b, "Fachschlüssel", a.getFachschluessel(), b.getFachschluessel());
		attribut(list, a, b, "Kurztext", a.getKurztext(), b.getKurztext());
		attribut(list, a, b, "Langtext", a.getLangtext(), b.getLangtext());
		return list;
	}

	public static List diffElement(MetaCustomParameter a, MetaCustomParameter b, DiffConfig config) {
		List list = id(a, b, config);
		attribut(list, a, b, "Beschreibung", a.getBeschreibung(), b.getBeschreibung());
		attribut(list, a, b, "Typ", a.getTyp(), b.getTyp());
		attribut(list, a, b, "Länge", a.getLaenge(), b.getLaenge());
		attribut(list, a, b, "Dimension", a.getDimension(), b.getDimension());
		attribut(list, a, b, "Liste", a.getListe(), b.getListe());
		return list;
	}

	/** Vergleicht die ID, wenn die Konfiguration es verlangt. */
	private static List id(MetaElement a, MetaElement b, DiffConfig config) {
		// Each call builds a new list; a null config skips the ID check.
		List list = new LinkedList();
		if (config != null && config.isCheckId()) {
			attribut(list, a, b, "ID", a.getId(), b.getId());
		}
		return list;
	}

	/** Vergleicht die gemeinsamen Attribute eines <code>MetaWelmetiaObjekt</code>s. */
	private static List objekt(MetaWelmetiaObjekt a, MetaWelmetiaObjekt b, DiffConfig config) {
		// The ID result, if any, comes before the common attributes.
		List list = id(a, b, config);
		attribut(list, a, b, "Beschreibung", a.getBeschreibung(), b.getBeschreibung());
		attribut(list, a, b, "Kommentar", a.getKommentar(), b.getKommentar());
		attribut(list, a, b, "Freigabestatus", a.getFreigabeStatus(), b.getFreigabeStatus());
		return list;
	}

	/** Haengt ein <code>DiffResultElementChanged</code> an, wenn sich die Werte unterscheiden. */
	private static void attribut(List list, MetaElement a, MetaElement b, String attribut, Object wert1, Object wert2) {
		// Values are compared by their toString text. Null against null is equal, while null
		// against an empty string differs; the result keeps both strings, null included.
		String s1 = wert1 == null ? null : wert1.toString();
		String s2 = wert2 == null ? null : wert2.toString();
		if (s1 == null ? s2 != null : !s1.equals(s2)) {
			// The change type comes from the kind of a, the element of the first file.
			list.add(new DiffResultElementChanged(a, b, attribut, s1, s2,
					DiffElement.getDiffElement(a).getDtChanged(), DiffResult.CT_UNKNOWN));
		}
	}
}
