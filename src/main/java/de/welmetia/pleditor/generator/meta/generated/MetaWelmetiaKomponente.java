package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * A Statspezkomponente. It carries no attributes of its own.
 */
public class MetaWelmetiaKomponente extends MetaBaseWelmetiaObjekt {
	
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitWelmetiaKomponente(this);
	}
	
}
