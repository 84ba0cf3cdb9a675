/*
 * Runs a second walk over an already parsed meta tree. The visitor goes from the Plausibilisierung
 * through its Themenbereiche to each field. On the way it passes a referenced-by-material flag on
 * to topics reached through fields, and it queues each field's hierarchy names with a Resolver.
 * Only after the whole walk does perform ask that Resolver to resolve the queued references, so
 * every registration comes before resolution. The Resolver is created per perform call and is
 * shared with the visit methods through a field.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Pass Two of Parsing
 */
public class PassTwo extends AbstractElementVisitor{
	
	private Resolver resolver;
	
	
	
	public MetaElement perform(MetaElement metaTree) throws Exception{
		// A new Resolver per call keeps registrations from an earlier tree out of this run.
		// visitTBFeld uses this field, so it fails with a NullPointerException if it is called
		// before perform.
		this.resolver = new Resolver();
		metaTree.accept(this);
		
		// Resolve Local References
		resolver.doResolve(metaTree);
		
		// The tree is changed in place and the same instance is returned.
		return metaTree;
	}
		
	
	
	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		visitElements(plausi.getThemenbereiche());
	}

	public void visitThemenbereich(MetaThemenbereich tb) {
		visitElements(tb.getFelder());

	}
	
	
	public void visitTBFeld(MetaTBFeld aFeld) {
		// The cast requires that the tree was built with MetaCustomTBFeld instances; any other
		// MetaTBFeld subtype raises a ClassCastException.
		MetaCustomTBFeld feld = (MetaCustomTBFeld) aFeld;

		// determine if Topic referenced by Topic or MetaMaterial
		if (feld.getKlasse() instanceof MetaThemenbereich) {
			MetaCustomThemenbereich feldTb = (MetaCustomThemenbereich) feld.getThemenbereich();
			// Only fields whose own topic describes material, or is referenced by it, pass the
			// flag on. Because setReferencedByMaterial recurses, the order in which topics are
			// visited does not change the final flags.
			if (feldTb.describesMaterial() || feldTb.referencedByMaterial()) {
				setReferencedByMaterial((MetaCustomThemenbereich) feld.getKlasse());
			}
		}
		
		// resolves Herkunftfelder from the current Feld
		String[] feldHierachies = feld.hierachiesAsString();								
		for(int i=0;i<feldHierachies.length;i++) {
			// Each hierarchy string serves as both the key and the reference name, to be resolved
			// against MetaMappingElement objects.
			resolver.registerForResolve(feld,feldHierachies[i], feldHierachies[i], MetaMappingElement.class, false);			
		}				
	}

	
	/**
	 * Sets whether a Topic is referenced by a Material
	 * @param tb
	 */
	private void setReferencedByMaterial(
		MetaCustomThemenbereich tb) 
	{
		// The flag is set before descending, and already flagged topics return at once. Together
		// these end the recursion on cyclic topic references and skip topics that are reached
		// twice.
		if (tb.referencedByMaterial())
			return;
		
		tb.setReferencedByMaterial(true);
		
		Iterator it = tb.getFelder();
		while (it.hasNext()) {
			MetaCustomTBFeld feld = (MetaCustomTBFeld) it.next();
			if (feld.getKlasse() instanceof MetaThemenbereich){
				// Depth first, this flags every topic reachable through the types of the fields.
				setReferencedByMaterial((MetaCustomThemenbereich) feld.getKlasse());
			}
		}
		
	}


}
