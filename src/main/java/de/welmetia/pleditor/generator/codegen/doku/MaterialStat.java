package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;

/**
 * Die Klasse <CODE>MaterialStat</CODE> hält Statistiken über Materialien aus dem LDB.
 * 
 */
public class MaterialStat extends BaseStat {

	/**
	 * Fügt ein Material zur Statistik hinzu.
	 * 
	 * @param material Material
	 */
	public void add(MetaPLMaterial material) {
		DokuElement de = new DokuElement(material.getId(), material.getName());
		// There is no duplicate check, so adding the same ID again replaces the earlier element.
		idElementTable.put(material.getId(), de);
	}
}
