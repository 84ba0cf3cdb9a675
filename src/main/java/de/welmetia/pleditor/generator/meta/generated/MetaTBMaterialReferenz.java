/*
 * Holds one material reference of a Themenbereich: its name and comment, plus the MetaPLMaterial
 * it points to, and reports itself through visitTBMaterialReferenz.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A reference from a Themenbereich to a material. materialbeschreibung stays null until the
 * resolver sets it.
 */
public class MetaTBMaterialReferenz extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private String kommentar = null;	
	/**
	 * setMaterialbeschreibung neither copies nor checks the name, so name and the linked
	 * material's name can differ.
	 */
	private MetaPLMaterial materialbeschreibung = null;	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getKommentar() {
		return kommentar;
	}	
	public void setKommentar(String newKommentar) {
		kommentar = newKommentar;
	}
			
	public MetaPLMaterial getMaterialbeschreibung() {
		return materialbeschreibung;
	}	
	public void setMaterialbeschreibung(MetaPLMaterial newMaterialbeschreibung) {
		materialbeschreibung = newMaterialbeschreibung;
	}
			
	/**
	 * Only this reference is visited; the linked material is not passed on to the visitor.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitTBMaterialReferenz(this);
	}
	
}
