package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

/**
 * Die Klasse <CODE>PruefungStat</CODE> haelt Statistiken ueber Pruefungen. Referenziert sind die
 * Pruefungen, die von Ablaeufen aufgerufen werden.
 */
public class PruefungStat extends AbstractStat {

	/**
	 * Fuegt eine Pruefung zur Statistik hinzu; nur das erste add einer ID zaehlt.
	 * 
	 * @param element Pruefung
	 */
	public void add(MetaWelmetiaObjekt element) {
		MetaCustomPruefung p = (MetaCustomPruefung) element;
		if (!idElementTable.containsKey(p.getId())) {
			DokuElement de = new DokuElement(p.getId(), p.getThemenbereich().getName() + "." + p.getName());
			de.setTbId(p.getThemenbereich().getId());
			de.setElement(p);
			idElementTable.put(p.getId(), de);

			if (!p.istKompilierbar()) {
				fehlerHafteElemente.add(de);
				de.setZusatz("fehlerhaft");
			}
			// Elemente mit Freigabestatus 0 sperren
			if (p.getFreigabeStatus() == 0) {
				addToLocked(p.getId());
			}
			if (p.getKommentar() != null && p.getKommentar().trim().length() > 0) {
				addToWithAnnotation(p.getId());
			}
		}
	}
}
