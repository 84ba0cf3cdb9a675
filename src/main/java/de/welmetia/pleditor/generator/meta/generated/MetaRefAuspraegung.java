package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A reference to an Auspraegung. It carries no attributes of its own.
 */
public class MetaRefAuspraegung extends MetaBaseWelmetiaObjekt {
	
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitRefAuspraegung(this);
	}
	
}
