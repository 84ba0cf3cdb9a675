/*
 * Marks every Themenbereich and Merkmal reachable from a Plausibilisierung's root Themenbereich as
 * referenced by an Erhebung. The walk starts only at the root Themenbereich; each Themenbereich
 * sets its flag and visits its fields, each field visits its Klasse when one is set, and each
 * Merkmal reached sets its flag. Nothing else in the Plausibilisierung is visited.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Dient dazu, Merkmale und Themenbereiche als von den Erhebungen her
 * referenziert kenntlich zu machen.
 */
public class ErhebungsTBReferenceBuilder extends Traverser {
	public void buildErhebungsTBReferences(MetaPlausibilisierung pl) {
		assert pl != null;
		
		pl.accept(this);
	}

	/**
	 * Besucht den Wurzel-Themenbereich, falls vorhanden.
	 */
	public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
		// The cast assumes a MetaCustomPlausibilisierung; with no root Themenbereich no element is
		// marked.
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)anObject;
		
		if(plausi.rootThemenbereich() != null) {
			plausi.rootThemenbereich().accept(this);
		}
	}
	
	/**
	 * Setzt <code>isReferencedByErhebung</code> des Themenbereichs auf
	 * <code>true</code> und besucht anschliessend alle Felder.
	 */
	public void visitThemenbereich(MetaThemenbereich themenbereich) {
		MetaCustomThemenbereich tb = (MetaCustomThemenbereich)themenbereich;
		
		tb.setReferencedByErhebung(true);
		// Only the fields are visited here, not the default children of the Themenbereich.
		visitElements(tb.getFelder());
	}
	
	public void visitTBFeld(MetaTBFeld aFeld) {
		MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
		
		if(feld.getKlasse() != null) {
			feld.getKlasse().accept(this);
		}
	}
	
	public void visitMerkmal(MetaMerkmal merkmal) {
		MetaCustomMerkmal m = (MetaCustomMerkmal)merkmal;
		m.setReferencedByErhebung(true);
	}
}
