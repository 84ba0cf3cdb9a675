package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * An Eigenschaft of a Themenbereich. It carries no attributes of its own.
 */
public class MetaPLEigenschaft extends MetaBaseWelmetiaObjekt {
	
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitPLEigenschaft(this);
	}
	
}
