package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Die Klasse <CODE>FeldStat</CODE> hält Statistiken über Felder ("Custom-Felder") aus dem LDB.
 * 
 */
public class FeldStat extends AbstractStat {

	/**
	 * IDs der leeren Felder (Felder ohne Klasse), Objekte sind <CODE>String</CODE>
	 * 
	 */
	private HashSet emptyFields = new HashSet();

	/**
	 * IDs der Felder, die in DSBI enthalten sind, Objekte sind <CODE>String</CODE>
	 * 
	 */
	private HashSet inDSB = new HashSet();

	/**
	 * IDs der Felder, die von Ablaeufen referenziert werden
	 * 
	 */
	private HashSet referencedByFlows = new HashSet();

	/**
	 * Hashtable mit Kontexten für Felder
	 * 
	 */
	private Hashtable contextIdTable = new Hashtable();

	/**
	 * Enthält zu einem "Basiskontext", der nur aus einem ThemenBereich und einem Feld besteht, einen weiteren
	 * "Basiskontext", wenn das Feld einer Klasse zugeordnet ist und sich aus dem Basiskontext einer
	 * Eigenschaft ergab.
	 * 
	 */
	private Hashtable feldTbTable = new Hashtable();

	/**
	 * Hashtable, die den Feld-IDs die Kontexte (mit Eigenschaften) zuordnet
	 * 
	 */
	private Hashtable idKontexteTable = new Hashtable();

	private ArrayList emptyFieldsList = null;
	private ArrayList notInDSBList = null;
	private ArrayList notReferencedByFlowsList = null;


	/**
	 * Fügt ein Feld zur Statistik hinzu.
	 * 
	 * @param feld Feld
	 */
	public void add(MetaWelmetiaObjekt feld) {
		// Anything other than a MetaCustomTBFeld causes a ClassCastException here.
		MetaCustomTBFeld f = (MetaCustomTBFeld) feld;
		String id = f.getId();

		// A field whose ID is already recorded is ignored, so the first add wins.
		if (!idElementTable.containsKey(id)) {

			// WelmetiaObjekt in DokuElement umwandeln und in Liste aufnehmen
			String name = f.getThemenbereich().getName() + "." + f.getName();
			// The display name uses the topic area's name, while the context key below uses its
			// ID. Contexts passed to getFieldIdFromContext must therefore start with the ID.
			DokuElement de = new DokuElement(id, name, f.dimensions());
			de.setTbId(f.getThemenbereich().getId());
			de.setElement(f);
			idElementTable.put(id, de);

			// Kontextschlüssel erstellen und der ID zuordnen
			contextIdTable.put(f.getThemenbereich().getId() + "." + f.getName(), id);

			// freie Kontext-Tabellen initialisieren
			idKontexteTable.put(id, new HashSet());

			// Elemente mit Freigabestatus 0 sperren
			if (f.getFreigabeStatus() == 0) {
				addToLocked(id);
			}

			// Leere Felder ermitteln.
			if (f.getKlasse() == null) {
				emptyFields.add(id);
			}

			// Kommentare ermitteln
			if (f.getKommentar() != null && f.getKommentar().trim().length() > 0) {
				// Comments of only whitespace do not count.
				addToWithAnnotation(id);
			}
		}
	}

	/**
	 * Fügt ein Element zur Statistik (über ihre ID), das in DSBI enthalten ist, hinzu.
	 * 
	 * @param id ID des Elements
	 * @return Ob das Element zuvor nicht in der Liste war
	 * @pre Das Feld wurde schon erfasst und liegt in der <CODE>idElementTable</CODE> vor.
	 */
	public boolean addToInDSB(String id) {
		assert (idElementTable.containsKey(id)) : "Das Feld mit der ID" + id + " ist nicht noch nicht erfasst worden.";

		return inDSB.add(id);
	}

	/**
	 * Fügt ein Feld zu einem Kontext hinzu
	 * 
	 * @param feldID ID des Feldes
	 * @param kontext Reiner Kontext, Themenbereiche und Eigenschaften durch Punkt getrennt
	 * @return Ob der Kontext dem Feld vorher noch nicht zugeordnet war
	 */
	public boolean addKontext(String feldID, String kontext) {
		// feldID must have been passed to add() first, since only then does a set exist for it. A
		// context already present returns false.
		HashSet set = (HashSet) idKontexteTable.get(feldID);

		return set.add(kontext);
	}

	/**
	 * Ermittelt des Kontexts zu einem Feld. Eigenschaften sind nicht mehr enthalten.
	 * 
	 * @param kontext Kontext
	 * @return Ein einheitlicher Basiskontext
	 */
	public String getBaseContext(String kontext) {

		// Verluste verhindern
		String eigKontext = kontext;

		// Richtiger Kontext formuliert?
		int idx = kontext.lastIndexOf('.');
		// A context with no dot, or one ending in a dot, names no field; it is reported on stderr
		// and yields null.
		if (idx == kontext.length() - 1 || idx < 0) {
			System.err.println("FeldStat: Der Kontext (\"" + kontext + "\") enthaelt kein Feld.");

			return null;
		}

		int idx2 = kontext.indexOf('.');

		// Nur ein Punkt und keine Referenz: Kontext ist bereits ein Basiskontext
		if (idx2 == idx && feldTbTable.get(kontext) == null) {
			return kontext;
		}

		// Der Anfang des Kontexts bis zum ersten Punkt ist der Themenbereich
		String aktuellesFeld;
		// Example: with feldTbTable mapping "TB1.F1" to "TB2", the context "TB1.F1.F2" starts with
		// reference "TB1" and rest "F1.F2". The loop follows F1 to TB2 and returns "TB2.F2".
		String verwendeteReferenz = kontext.substring(0, idx2);
		kontext = kontext.substring(idx2 + 1);

		// Solange springen, bis nur Reststueck uebrig bleibt
		do {
			// Aktuelles Feld bis zum naechsten Punkt in den Kontext ermitteln
			idx = kontext.indexOf('.');
			if (idx < 0) {
				idx = kontext.length();
			}
			aktuellesFeld = kontext.substring(0, idx);

			// Referenz zum Rest
			String referenz = (String) feldTbTable.get(verwendeteReferenz + "." + aktuellesFeld);

			// Neue Referenz gefunden
			if (referenz != null) {

				// Handelt es sich bei der Referenz um einen Themenbereich oder ein Feld?
				if (kontext.indexOf('.') > 0) {
					verwendeteReferenz = referenz;

					// Kontext kann jetzt hinter der Referenz fortgesetzt werden
					kontext = kontext.substring(idx + 1);
				}
				else {
					// A reference is followed only while a dot remains after the current field. A
					// context that ends on a referencing field, such as "TB1.F1" above, points to
					// a topic area and yields null.
					System.err.println("FeldStat: Der Kontext " + eigKontext + " verweist auf einen Themenbereich.");
					return null;
				}
			}
			else {
				// A field without a reference ends the walk. The rest, properties included, is
				// appended unchanged to the last reference.
				break;
			}

		}
		while (kontext.indexOf('.') > 0);

		// Rest anfuegen und Basiskontext ausgeben
		kontext = verwendeteReferenz + '.' + kontext;

		return kontext;
	}

	/**
	 * IDs der leeren Felder
	 * 
	 * @return HashSet
	 */
	public HashSet getEmptyFields() {
		// Returns the live set, not a copy.
		return emptyFields;
	}

	public int getEmptyFieldsCount() {
		return emptyFields.size();
	}

	/**
	 * Before initializeLists, the list is rebuilt from emptyFields on every call and not kept.
	 * Afterwards the stored snapshot is returned until initializeLists(true).
	 */
	public List getEmptyFieldsList() {
		if (emptyFieldsList == null) {
			return resolveIds(emptyFields);
		}
		else {
			return emptyFieldsList;
		}
	}

	/**
	 * Das zu einem Kontext zugeordnete Feld.
	 * 
	 * @param kontext Kontext
	 * @return ID des Feldes
	 */
	public String getFieldIdFromContext(String kontext) {

		// Basiskontext holen, falls 2 Punkte
		if (kontext.lastIndexOf('.') != kontext.indexOf('.')) {
			// Only contexts with two or more dots are resolved. A plain "Tb.Feld" context is
			// looked up directly, even if feldTbTable holds an entry for it.
			kontext = getBaseContext(kontext);
			if (kontext == null) {
				return null;
			}
		}

		// Zurückverweis ausgeben
		return (String) contextIdTable.get(kontext);
	}

	public String getFromFeldTbHash(String key) {
		return (String) feldTbTable.get(key);
	}

	/**
	 * Die einem Feld zugeordneten Kontexte werden ausgegeben.
	 * 
	 * @param feldID ID des Feldes
	 * @return Liste von Kontexten
	 */
	public List getKontexts(String feldID) {
		List liste = new ArrayList();
		HashSet set = (HashSet) idKontexteTable.get(feldID);
		if (set != null) {
			liste.addAll(set);
		}
		Collections.sort(liste);

		return liste;
	}

	/**
	 * IDs von Feldern, die nicht in DSBI enthalten sind und keinen Eintrag in der <CODE>feldTbTable</CODE> haben.
	 * 
	 * @return HashSet
	 */
	public HashSet getNotInDSB() {
		HashSet result = new HashSet();

		Iterator it = idElementTable.keySet().iterator();
		while (it.hasNext()) {
			String id = (String) it.next();
			DokuElement de = (DokuElement) idElementTable.get(id);
			// A field with an entry in feldTbTable under "Tb-ID.base name" is left out even when
			// it is not in DSB.
			String key = de.getTbId() + "." + de.getBaseName();
			if (!inDSB.contains(id) && !feldTbTable.containsKey(key)) {
				result.add(id);
			}
		}

		return result;
	}

	public int getNotInDSBCount() {
		// Recomputed over all fields on every call.
		return getNotInDSB().size();
	}

	public List getNotInDSBList() {
		if (notInDSBList == null) {
			return resolveIds(getNotInDSB());
		}
		else {
			return notInDSBList;
		}
	}

	/**
	 * IDs von Feldern, die von keinem Ablauf referenziert werden und keinen Eintrag in der <CODE>feldTbTable</CODE>
	 * haben.
	 * 
	 * @return HashSet
	 */
	public HashSet getNotReferencedByFlows() {
		HashSet result = new HashSet();

		Iterator it = idElementTable.keySet().iterator();
		while (it.hasNext()) {
			String id = (String) it.next();
			DokuElement de = (DokuElement) idElementTable.get(id);
			String key = de.getTbId() + "." + de.getBaseName();
			if (!referencedByFlows.contains(id) && !feldTbTable.containsKey(key)) {
				result.add(id);
			}
		}

		return result;
	}

	public int getNotReferencedByFlowsCount() {
		return getNotReferencedByFlows().size();
	}

	public List getNotReferencedByFlowsList() {
		if (notInDSBList == null) {
			return resolveIds(getNotReferencedByFlows());
		}
		else {
			return notReferencedByFlowsList;
		}
	}

	/**
	 * IDs von Feldern, die Ablaeufen zugewiesen wurden
	 * 
	 * @return Liste der ids
	 */
	public HashSet getReferencedByFlows() {
		return referencedByFlows;
	}

	/**
	 * Initialisiert alle Listen, sofern noch nicht geschehen.
	 */
	public void initializeLists() {
		initializeLists(false);
	}

	/**
	 * Initialisiert alle Listen.
	 * 
	 * @param force Ob eine (nicht-)leer Liste überschrieben werden darf?
	 */
	public void initializeLists(boolean force) {
		// Without force, an existing snapshot is kept even if the sets changed since. Force
		// rebuilds all three lists from the current sets.
		if (emptyFieldsList == null || force) {
			emptyFieldsList = new ArrayList();
			emptyFieldsList.addAll(resolveIds(emptyFields));
		}

		if (notInDSBList == null || force) {
			notInDSBList = new ArrayList();
			notInDSBList.addAll(resolveIds(getNotInDSB()));
		}

		if (notReferencedByFlowsList == null || force) {
			notReferencedByFlowsList = new ArrayList();
			notReferencedByFlowsList.addAll(resolveIds(getNotReferencedByFlows()));
		}

		super.initializeLists(force);
	}

	/**
	 * Fuegt eine Referenz zwischen Feld (evtl. mit Eigenschaften auf dem Weg) zum ersten Tb/Objekt auf dem Weg in eine
	 * Liste ein.
	 * 
	 * @param feldKontext Kontext (Tb.Feld[.Eig[.Eig]]) einer Variable zum ersten Tb/Objekt auf dem Weg (muss also kein
	 *        Feld enthalten).
	 * @param feld Ziel des Kontexts (KontextReferenz)
	 */
	public void putToFeldTbHash(String feldKontext, String feld) {
		feldTbTable.put(feldKontext, feld);
	}

	public void setReferencedByFlows(HashSet flows) {
		// Stores the given set itself, so later changes by the caller show up in the statistics.
		referencedByFlows = flows;
	}

	/**
	 * Initialisiert die Listen, falls noch nicht geschehen, und sortiert sie.
	 */
	public void sortLists() {
		// Makes sure the three lists exist before sorting. They are sorted in place, so later
		// get*List calls return them sorted.
		initializeLists();

		Collections.sort(emptyFieldsList);
		Collections.sort(notInDSBList);
		Collections.sort(notReferencedByFlowsList);

		super.sortListsOnly();
	}

}
