/*
 * Emits field declarations for DSB model objects through the visitor callbacks. A DSB object
 * yields its level-1 fields first and then one TopicArray per record type; a record type yields
 * only its level-1 fields. The type of each field is chosen from the field's model type, as in
 * visitEinzelfeld.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.util.Iterator;

public class DSBAttributesGenererator extends AttributesGenerator {
	
	
	
	public DSBAttributesGenererator(PrintWriter out) {
		super(out);
	}
	
	public void generate(Object anObject) {
		if (anObject instanceof MetaDsbObjekt)
			((MetaDsbObjekt) anObject).accept(this);
		if (anObject instanceof MetaEinzelfeld)
			visitElements(((MetaCustomEinzelfeld) anObject).getCompList());
		if (anObject instanceof MetaSatzart)
			visitElementsStufe1(((MetaSatzart) anObject).getFelder());	
	}

	/**
	 * The order must match DSBConstructorGenerator.visitDsbObjekt, so that declarations and
	 * initializations cover the same elements.
	 */
	public void visitDsbObjekt(MetaDsbObjekt anObject) {
		visitElementsStufe1(anObject.getComps().getCompList());
		visitElements(anObject.getComps().getSatzList());
	}
	
	/**
	 * A plain field becomes FeatureVariable. A non-array structure field named "abc" with
	 * structure prefix "X_" becomes DSB_X_abc, assuming encoding leaves "abc" unchanged. An array
	 * structure field becomes TopicArray.
	 */
	public void visitEinzelfeld(MetaEinzelfeld anObject) {
		String type = "FeatureVariable";
		if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {
			type = "DSB_"+getStructurePrefix()+MappingUtil.encodeName(anObject.getName());
			if(DSBStructureBuilder.istArrayTyp(anObject.getTyp())) {
				type = "TopicArray";
			}
		}
		printAttribute(type, anObject.getName());
	}

	public void visitSatzart(MetaSatzart anObject) {
		printAttribute("TopicArray", anObject.getName());
	}
	
	/**
	 * Only elements with level number 1 are visited; null entries and elements that are not
	 * MetaCustomEinzelfeld are skipped. The assertion is checked only when assertions are enabled.
	 */
	protected void visitElementsStufe1(Iterator it){
		assert it!= null: "Iterator ist null";
		while (it.hasNext()) {			
			MetaElement e = (MetaElement) it.next();
			if (e!=null && e instanceof MetaCustomEinzelfeld && ((MetaCustomEinzelfeld)e).getStufenNr() == 1)
				e.accept(this);	
		}
	}
	
	
}
