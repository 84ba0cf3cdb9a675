package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Die Klasse <CODE>KlassifikationStat</CODE> haelt Statistiken ueber Klassifikationen aus dem PL-Editor vor.
 * 
 */
public class KlassifikationStat extends BaseStat {

	/**
	 * Einen Zugriff von einer Klassifikation auf irgend ein Element (z.B. merkmal oder Objekt).
	 * 
	 * Die Hashtable enthaelt folgende Attribute: Objekte: Die Ids der Elemente die auf eine id zugreifen. Keys: Die Id
	 * des jeweils zugegriffenen Elements
	 */
	private Hashtable idAccessedByTable = new Hashtable();

	/**
	 * Enthaelt fuer jede id eines Merkmals (wenn selber Klassifiziert ist) die id der Klassifikation.
	 * 
	 * Die Hashtable enthaelt folgende Attribute: Die id des Merkmals das selber eine Klassifikation hat, oder wird
	 * durch eine andere klassifiziert. Objekte: Die Ids der Klassifikationen, die das Merkmal klassifizieren
	 * 
	 */
	private Hashtable statVarClassificationTable = new Hashtable();

	/**
	 * Fuegt eine weitere Klassifikation zur Statistik hinzu
	 * 
	 * @param mag <CODE>MetaAuspraegungsgruppe</CODE>
	 */
	public void add(MetaAuspraegungsgruppe mag) {
		// Klassifikation besteht noch nicht in der Statistik
		if (!idElementTable.containsKey(mag.getId())) {
			// Classifications are named without a topic-area prefix.
			DokuElement de = new DokuElement(mag.getId(), mag.getName());
			de.setElement(mag);
			idElementTable.put(mag.getId(), de);

			// Fuer diese id kann noch nicht gezaehlt worden sein
			if (idAccessedByTable.get(mag.getId()) == null) {
				// Every recorded classification gets an access set, which addStatVarAccess relies
				// on.
				idAccessedByTable.put(mag.getId(), new HashSet());
			}

		}
	}

	/**
	 * Einen Klassifizierten Zugriff oder Merkmalsmapping zur Statistik hinzufuegen
	 * 
	 * @param statVarAccessContextId LDB id des Objekt<i>feldes</i> durch das auf die Klassifikationswerte das Merkmals
	 *        zugegriffen wird
	 * @param mag <CODE>MetaAuspraegungsgruppe</CODE>, welche eine Klassifikation darstellt
	 */
	public void addStatVarAccess(MetaAuspraegungsgruppe mag, String statVarAccessContextId) {
		// Wenn MAG noch nicht in der Statistik war hinzufuegen
		if (idElementTable.get(mag.getId()) == null) {
			// Adding first guarantees that the access set dereferenced below exists. Each context
			// ID maps to one classification, and a later call for the same ID replaces it, while a
			// classification's access set only grows.
			add(mag);
		}

		// Tabelleneintraege updaten
		statVarClassificationTable.put(statVarAccessContextId, mag.getId());
		((HashSet) idAccessedByTable.get(mag.getId())).add(statVarAccessContextId);
	}

	/**
	 * Nachschlagen, welche ids von auf diese Klassifikationen zugreifen, zurueckgeben
	 * 
	 * @param id id der Klassifikation
	 * @return Evtl. <CODE>null</CODE>
	 */
	public HashSet getFromIdAccessedByTable(String id) {
		// Null for an ID that was never added.
		return (HashSet) this.idAccessedByTable.get(id);
	}

	/**
	 * Liefert den Eintrag der <CODE>statVarClassificationTable</CODE> zur uebergebenen id: die id der Klassifikation
	 * 
	 * @param staVarId id des Merkmals
	 * @return evtl. <CODE>null</CODE>
	 */
	public String getFromStatVarClassificationTable(String staVarId) {
		return (String) this.statVarClassificationTable.get(staVarId);
	}

	/**
	 * Anhand der Ids der auf klassifizierte Merkmalswerte zugreifenden (PL_COMMON-) Merkmale die verwendeten
	 * Klassifikationen heraussuchen
	 * 
	 * @param ids Menge der Ids der Merkmale dessen Klassifikation heraus gesucht werden sollen
	 * @return Liste der Klassifikationen, jede nur einmal
	 */
	public ArrayList resolveStatVarIds(Collection ids) {
		// Klassifikationen zu den Merkmalen nachschlagen, Doppelte eliminieren
		HashSet tmpList = new HashSet();
		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			// IDs without a classification are skipped.
			String tmpMagId = (String) statVarClassificationTable.get(iter.next());

			if (tmpMagId != null) {
				// Collecting into a HashSet drops duplicate classifications, and the resulting
				// list has no defined order.
				tmpList.add(idElementTable.get(tmpMagId));
			}
		}

		return new ArrayList(tmpList);
	}

}
