/*
 * Common base type for the entries of a MetaDsbComps compList. It adds no state, and its accept
 * calls visitDsbFeld, which each subclass replaces with its own visit call.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbFeld extends MetaBaseWelmetiaObjekt {
	
			
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbFeld(this);
	}
	
}
