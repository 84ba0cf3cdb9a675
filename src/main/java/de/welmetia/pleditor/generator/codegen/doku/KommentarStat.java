package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Die Klasse <CODE>KommentarStat</CODE> hält Statistiken über Kommentarzeilen im LDB.
 * 
 */
public class KommentarStat {

	/**
	 * Zähler der Anzahl von mit Annotationen versehenen Elementen
	 * 
	 */
	private int annotationCount = 0;

	/**
	 * Zähler für die Anzahl aller Elemente (mit und ohne Annotationen)
	 * 
	 */
	private int elementCount = 0;

	/**
	 * Hashtable enthält die Kommentare mit Verweisen aus den Prüfungen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable checkAnnotations = new Hashtable();
	
	/**
	 * Hashtable enthält die Kommentare aus den Klassifikationen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable classificationAnnotations = new Hashtable();
	
	/**
	 * Hashtable enthält die Kommentare aus den DSB-Objekten, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable dsbAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare zu den DatB Modellen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable datBAnnotations = new Hashtable();
	
	/**
	 * Hashtable enthält die Kommentare aus den Feldern, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable fieldAnnotations = new Hashtable();
	
	/**
	 * Hashtable enthält die Kommentare aus den Abläufen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable flowAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Funktionen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable functionAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Mappings, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable mappingAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Materialien, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable materialAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Merkmalen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable statVarAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Funktionen, welche als Tests gekennzeichnet sind, spezifiziert über ihre
	 * LDB-IDs
	 * 
	 * @see FunktionStat
	 */
	private Hashtable testAnnotations = new Hashtable();

	/**
	 * Hashtable enthält die Kommentare aus den Themenbereichen, spezifiziert über ihre LDB-IDs
	 * 
	 */
	private Hashtable topicAnnotations = new Hashtable();

	/**
	 * Von Prüfungen auf DatB Abläufe. Objekte sind <CODE>DokuElement</CODE>
	 * 
	 * @see DokuElement
	 */
	private ArrayList datBList = new ArrayList();

	/**
	 * Liste der kommentierten Mappings, Objekte sind <CODE>DokuElement</CODE>
	 * 
	 */
	private ArrayList mappingList = new ArrayList();

	/**
	 * Kommentar der Prüfung
	 * 
	 */
	private String plausiAnnotation = null;

	/**
	 * Name der Prüfung
	 * 
	 */
	private String plausiName = null;

	/**
	 * Fügt einen Kommentar zu einer Prüfung hinzu
	 * 
	 * @param pruefung Prüfung
	 */
	public void addToCheckAnnotations(MetaCustomPruefung pruefung) {
		if (!checkAnnotations.containsKey(pruefung.getId())) {
			String comment = pruefung.getKommentar();
			// Here a comment of only whitespace does not count, as for materials and topic areas.
			// The other kinds count any non-empty comment.
			if (comment != null && comment.trim().length() > 0) {
				// annotationCount is shared by all kinds and totals the commented elements.
				annotationCount++;

				checkAnnotations.put(pruefung.getId(), comment);
			}
			// elementCount grows for elements without a comment as well.
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zur einer klassifikation hinzu
	 * 
	 * @param mag <CODE>MetaAuspraegungsgruppe</CODE> Repräsentation einer Klassifikation
	 */
	public void addToClassificationAnnotations(MetaAuspraegungsgruppe mag) {
		if (!classificationAnnotations.containsKey(mag.getId())) {
			String comment = mag.getKommentar();
			// A comment of only spaces counts here, unlike in addToCheckAnnotations.
			if (comment != null && comment.length() > 0) {
				annotationCount++;

				classificationAnnotations.put(mag.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem DSB-Objekt hinzu
	 * 
	 * @param dsb DSB-Objekt
	 */
	public void addToDsbAnnotations(MetaDsbObjekt dsb) {
		if (!dsbAnnotations.containsKey(dsb.getId())) {
			String comment = dsb.getKommentar();
			if (comment != null && comment.length() > 0) {
				annotationCount++;

				dsbAnnotations.put(dsb.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Feld hinzu
	 * 
	 * @param feld Feld
	 */
	public void addToFieldAnnotations(MetaCustomTBFeld feld) {
		if (!fieldAnnotations.containsKey(feld.getId())) {
			String comment = feld.getKommentar();
			if (comment != null && comment.length() > 0) {
				annotationCount++;

				fieldAnnotations.put(feld.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Ablauf hinzu
	 * 
	 * @param ablauf Ablauf
	 */
	public void addToFlowAnnotations(MetaCustomAblauf ablauf) {
		if (!flowAnnotations.containsKey(ablauf.getId())) {
			String comment = ablauf.getKommentar();
			if (comment != null && comment.length() > 0) {
				annotationCount++;

				flowAnnotations.put(ablauf.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einer Funktion oder einer Testfunktion hinzu
	 * 
	 * @param funktion Funktion
	 */
	public void addToFunctionAnnotations(MetaCustomFunktion funktion) {
		String kommentar = funktion.getKommentar();
		String id = funktion.getId();

		// An ID already stored as a function or as a test is skipped, so each function lands in at
		// most one of the two tables.
		if (!testAnnotations.containsKey(id) && !functionAnnotations.containsKey(id)) {
			if (kommentar != null && kommentar.length() > 0) {
				annotationCount++;
				if (funktion.getFunctionType() == MetaCustomFunktion.TYPE_FUNCTION) {
					functionAnnotations.put(id, kommentar);
				}
				else if (funktion.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
					testAnnotations.put(id, kommentar);
				}
				else {
					// Types other than 0 and 1 are only reported on stderr, and the comment is
					// stored in neither table.
					System.err.println("Unbekannter Funktionstyp: " + funktion.getThemenbereich().getName()
							+ "." + funktion.getName() + " (ID: " + id + ", Typ: " + funktion.getFunctionType() + ")");
				}
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Mapping hinzu
	 * 
	 * @param mapping Mapping
	 */
	public void addToMappingAnnotations(MetaMapping mapping) {
		String id = mapping.getId();
		if (!mappingAnnotations.containsKey(id)) {
			String kommentar = mapping.getKommentar();
			if (kommentar != null && kommentar.length() > 0) {
				annotationCount++;

				mappingAnnotations.put(id, kommentar);
				// Only commented mappings enter mappingList, and the DokuElement carries the
				// mapping name alone.
				mappingList.add(new DokuElement(id, mapping.getName()));
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Material hinzu
	 * 
	 * @param material Material
	 */
	public void addToMaterialAnnotations(MetaPLMaterial material) {
		if (!materialAnnotations.containsKey(material.getId())) {
			String comment = material.getKommentar();
			// Comments of only whitespace do not count.
			if (comment != null && comment.trim().length() > 0) {
				annotationCount++;

				materialAnnotations.put(material.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Merkmal hinzu
	 * 
	 * @param aMerkmal Merkmal
	 */
	public void addToStatVarAnnotations(MetaMerkmal aMerkmal) {
		if (!statVarAnnotations.containsKey(aMerkmal.getId())) {
			String comment = aMerkmal.getKommentar();
			if (comment != null && comment.length() > 0) {
				annotationCount++;

				statVarAnnotations.put(aMerkmal.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Fügt einen Kommentar zu einem Themenbereich hinzu
	 * 
	 * @param tb Themenbreich
	 */
	public void addToTopicAnnotations(MetaThemenbereich tb) {
		if (!topicAnnotations.containsKey(tb.getId())) {
			String comment = tb.getKommentar();
			// Comments of only whitespace do not count.
			if (comment != null && comment.trim().length() > 0) {
				annotationCount++;

				topicAnnotations.put(tb.getId(), comment);
			}
			elementCount++;
		}
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Elementen
	 * 
	 * @return Anzahl.
	 */
	public int getAnnotationsCount() {
		return annotationCount;
	}

	/**
	 * Gibt alle Kommentare von Prüfungen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getCheckAnnotations() {
		// The getters return the live tables, so changes by the caller also affect the matching
		// *Count methods.
		return checkAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Prüfungen
	 * 
	 * @return Anzahl.
	 */
	public int getCheckAnnotationsCount() {
		// Counts only commented checks; getElementCount also includes those without a comment.
		return checkAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Klassifikationen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getClassificationsAnnotations() {
		return classificationAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Klassifizierungen
	 * 
	 * @return Anzahl.
	 */
	public int getClassificationsAnnotationsCount() {
		return classificationAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von DatB Abläufen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getDatBAnnotations() {
		return datBAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten DatB-Abläufen
	 * 
	 * @return Anzahl.
	 */
	public int getDatBAnnotationsCount() {
		return datBAnnotations.size();
	}

	/**
	 * Gibt die DatB-Liste zurück
	 * 
	 * @return <CODE>ArrayList</CODE> von <CODE>DokuElement</CODE>
	 */
	public ArrayList getDatBList() {
		return datBList;
	}

	/**
	 * Gibt alle Kommentare von DSB-Objekten zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getDsbAnnotations() {
		return dsbAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten DSB-Objekten
	 * 
	 * @return Anzahl.
	 */
	public int getDsbAnnotationCount() {
		return dsbAnnotations.size();
	}

	/**
	 * Ermittelt die Anzahl aller Elemente (mit und ohne Kommentare)
	 * 
	 * @return Anzahl.
	 */
	public int getElementCount() {
		// Total over all kinds, including elements without a comment and the plausi, counted once.
		return elementCount;
	}

	/**
	 * Gibt alle Kommentare von Feldern zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getFieldAnnotations() {
		return fieldAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Feldern
	 * 
	 * @return Anzahl.
	 */
	public int getFieldAnnotationsCount() {
		return fieldAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Abläufen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getFlowAnnotations() {
		return flowAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Abläufen
	 * 
	 * @return Anzahl.
	 */
	public int getFlowAnnotationsCount() {
		return flowAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Funktionen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getFunctionAnnotations() {
		return functionAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Funktionen
	 * 
	 * @return Anzahl.
	 */
	public int getFunctionAnnotationsCount() {
		return functionAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Mappings zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getMappingAnnotations() {
		return mappingAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Mappings
	 * 
	 * @return Anzahl.
	 */
	public int getMappingAnnotationsCount() {
		return mappingAnnotations.size();
	}

	/**
	 * Gibt die kommentierten Mappings zurück
	 * 
	 * @return <CODE>ArrayList</CODE> von <CODE>DokuElement</CODE>
	 */
	public ArrayList getMappingList() {
		return mappingList;
	}

	/**
	 * Gibt alle Kommentare von Materialien zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getMaterialAnnotations() {
		return materialAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Materialien
	 * 
	 * @return Anzahl.
	 */
	public int getMaterialAnnotationsCount() {
		return materialAnnotations.size();
	}

	/**
	 * Gibt den Kommentar der Plausibilisierung zurück
	 * 
	 * @return Kommentar
	 */
	public String getPlausiAnnotation() {
		// Null until setPlausiAnnotation is called, and never null afterwards.
		return plausiAnnotation;
	}

	/**
	 * Gibt den Namen der Plausibilisierung zurück
	 * 
	 * @return Name
	 */
	public String getPlausiName() {
		return plausiName;
	}

	/**
	 * Gibt alle Kommentare von Merkmalen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getStatVarAnnotations() {
		return statVarAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Merkmalen
	 * 
	 * @return Anzahl.
	 */
	public int getStatVarAnnotationsCount() {
		return statVarAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Funktionen, welche Tests sind, zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 * @see FunktionStat
	 */
	public Hashtable getTestAnnotations() {
		return testAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Testfunktionen
	 * 
	 * @return Anzahl.
	 */
	public int getTestAnnotationsCount() {
		return testAnnotations.size();
	}

	/**
	 * Gibt alle Kommentare von Themenbereichen zurück
	 * 
	 * @return <CODE>Hashtable</CODE> mit Kommentaren
	 */
	public Hashtable getTopicAnnotations() {
		return topicAnnotations;
	}

	/**
	 * Ermittelt die Anzahl von kommentierten Themenbereichen
	 * 
	 * @return Anzahl.
	 */
	public int getTopicAnnotationsCount() {
		return topicAnnotations.size();
	}

	/**
	 * Setzt den Kommentar von Plausibilisierungen
	 * 
	 * @param name Name der Prüfung
	 * @param annotation Kommentar zur Prüfung
	 */
	public void setPlausiAnnotation(String name, String annotation) {
		// The plausi counts as one element only on the first call. Later calls just replace name
		// and comment.
		if (plausiName == null) {
			elementCount++;
		}

		plausiName = name;
		if (annotation != null) {
			plausiAnnotation = annotation.trim();
		}
		else {
			// A null comment becomes the empty string; any other comment is stored trimmed.
			plausiAnnotation = "";
		}
	}

	/**
	 * Sortiert alle Listen aufsteigend alphabetisch.
	 */
	public void sortLists() {
		// Sorts in place. The DokuElement entries must be mutually comparable, or the sort throws
		// ClassCastException.
		Collections.sort(datBList);
		Collections.sort(mappingList);
	}
}
