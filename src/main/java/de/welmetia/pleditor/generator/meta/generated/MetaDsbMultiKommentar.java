/*
 * Inherits all comment state from MetaDsbKommentar and only redirects accept to
 * visitDsbMultiKommentar, so visitors can tell this kind apart.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbMultiKommentar extends de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar {
	
			
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbMultiKommentar(this);
	}
	
}
