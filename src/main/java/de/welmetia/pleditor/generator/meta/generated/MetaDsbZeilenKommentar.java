/*
 * Adds no state to MetaDsbKommentar; its accept calls visitDsbZeilenKommentar so visitors can
 * handle this comment kind separately.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbZeilenKommentar extends de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar {
	
			
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbZeilenKommentar(this);
	}
	
}
