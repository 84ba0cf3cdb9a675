/*
 * Describes one raw field by name, type text and dimension and reports itself through
 * visitRawField; MetaRawFieldGroup extends it and overrides accept.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A raw field. typ is the type name as text, not an ILTypes code.
 */
public class MetaRawField extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	/**
	 * Because typ is a String, any text, including null, is stored without validation.
	 */
	private String typ = null;	
	private String dimension = null;	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getTyp() {
		return typ;
	}	
	public void setTyp(String newTyp) {
		typ = newTyp;
	}
			
	public String getDimension() {
		return dimension;
	}	
	public void setDimension(String newDimension) {
		dimension = newDimension;
	}
			
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitRawField(this);
	}
	
}
