package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A material description. dSB, mapping and themenbereich stay null until the resolver sets them.
 */
public class MetaPLMaterial extends MetaWelmetiaObjekt {
	
	private MetaDsbObjekt dSB = null;	
	private MetaMapping mapping = null;	
	private MetaThemenbereich themenbereich = null;	
	private String eVASNr = null;	
	private String externerName = null;	
	private String bZR = null;	
		
	public MetaDsbObjekt getDSB() {
		return dSB;
	}	
	public void setDSB(MetaDsbObjekt newDSB) {
		dSB = newDSB;
	}
			
	public MetaMapping getMapping() {
		return mapping;
	}	
	public void setMapping(MetaMapping newMapping) {
		mapping = newMapping;
	}
			
	public MetaThemenbereich getThemenbereich() {
		return themenbereich;
	}	
	public void setThemenbereich(MetaThemenbereich newThemenbereich) {
		themenbereich = newThemenbereich;
	}
			
	public String getEVASNr() {
		return eVASNr;
	}	
	public void setEVASNr(String newEVASNr) {
		eVASNr = newEVASNr;
	}
			
	public String getExternerName() {
		return externerName;
	}	
	public void setExternerName(String newExternerName) {
		externerName = newExternerName;
	}
			
	public String getBZR() {
		return bZR;
	}	
	public void setBZR(String newBZR) {
		bZR = newBZR;
	}
			
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLMaterial(this);
	}
	
}
