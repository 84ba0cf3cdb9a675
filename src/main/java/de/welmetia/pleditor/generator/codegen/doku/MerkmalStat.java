package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Die Klasse <CODE>MerkmalStat</CODE> haelt Statistiken ueber Merkmale (Statistikvariablen).
 * Referenziert ist ein Merkmal, wenn ein Feld eines Themenbereichs es als Klasse hat.
 */
public class MerkmalStat extends AbstractStat {

	/**
	 * Merkmal-ID -> IDs der Felder, die das Merkmal als Klasse haben.
	 */
	private Hashtable referencingFields = new Hashtable();

	/**
	 * Fuegt ein Merkmal zur Statistik hinzu; nur das erste add einer ID zaehlt.
	 * 
	 * @param element Merkmal
	 */
	public void add(MetaWelmetiaObjekt element) {
		MetaCustomMerkmal m = (MetaCustomMerkmal) element;
		if (!idElementTable.containsKey(m.getId())) {
			DokuElement de = new DokuElement(m.getId(), m.getName());
			de.setElement(m);
			idElementTable.put(m.getId(), de);
			referencingFields.put(m.getId(), new HashSet());

			// Ohne Wertebereich oder Klassifikation hat ein Merkmal keine Spezifikation
			if (m.getPLSpezifikation() != null && !m.istKompilierbar()) {
				fehlerHafteElemente.add(de);
				de.setZusatz("fehlerhaft");
			}
			if (m.getFreigabeStatus() == 0) {
				addToLocked(m.getId());
			}
			if (m.getKommentar() != null && m.getKommentar().trim().length() > 0) {
				addToWithAnnotation(m.getId());
			}
		}
	}

	/**
	 * Vermerkt, dass das Merkmal des Feldes referenziert wird. Ist das Merkmal noch nicht erfasst,
	 * wird es zuvor aufgenommen.
	 * 
	 * @param feld Feld, dessen Klasse ein Merkmal ist
	 */
	public void addReference(MetaCustomTBFeld feld) {
		MetaCustomMerkmal m = (MetaCustomMerkmal) feld.getKlasse();
		add(m);
		addToReferenced(m.getId());
		((HashSet) referencingFields.get(m.getId())).add(feld.getId());
	}

	/**
	 * @param merkmalId ID des Merkmals
	 * @return IDs der Felder, die das Merkmal als Klasse haben (evtl. <CODE>null</CODE>)
	 */
	public HashSet getReferencingFields(String merkmalId) {
		return (HashSet) referencingFields.get(merkmalId);
	}
}
