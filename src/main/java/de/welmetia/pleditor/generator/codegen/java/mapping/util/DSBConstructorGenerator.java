/*
 * Writes the constructor of a generated DSB mapping class. generate opens the constructor,
 * dispatches on the model object to visitor callbacks that emit one initialization per level-1
 * field or record type, and closes the last open method. The field kinds "Str", "Wfgr" and "VKWG"
 * get structure initializations with different dimensions; plain fields get FeatureVariable.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.util.Iterator;


public class DSBConstructorGenerator extends ConstructorGenerator {

	

	public DSBConstructorGenerator(PrintWriter out) {
		setOutput(out);
		prefix = "DSB_";
	}

	public void generate(Object anObject, String name) {
		generate(anObject, name, "public");
	}
	
	/**
	 * The steps must run in this order: printConstructor opens the body, the visitors add
	 * statements, and closeBlock closes whichever method segmenting left open.
	 */
	public void generate(Object anObject, String name, String visible) {
		printConstructor(name, visible);
		if (anObject instanceof MetaDsbObjekt)
			((MetaDsbObjekt) anObject).accept(this);
		if (anObject instanceof MetaEinzelfeld)
			visitElements(((MetaCustomEinzelfeld) anObject).getCompList());
		if (anObject instanceof MetaSatzart) {
			visitElementsStufe1(((MetaSatzart) anObject).getFelder());
						
		}
		closeBlock();
	}

	public void visitDsbObjekt(MetaDsbObjekt anObject) {
		visitElementsStufe1(anObject.getComps().getCompList());
		visitElements(anObject.getComps().getSatzList());
	}

	/**
	 * Any other structure type besides "Str", "Wfgr" and "VKWG" produces no statement.
	 */
	public void visitEinzelfeld(MetaEinzelfeld anObject) {

		int typ = 3;
		if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {
			int[] einzelfeldDimension = new int[1];
			
			// Here the type name is not encoded, but printFieldInitialization encodes it again
			// before writing it.
			if(anObject.getTyp().equals("Str")){
				int[] dimension = new int[1];
				einzelfeldDimension = dimension;
				String type_name 	= "DSB_"+ getStructurePrefix() + anObject.getName();
				printFieldInitialization(type_name, anObject.getName(), typ);
			} 
			else {
				// The repetition count is the text before the first space of getTypIntern. For "12
				// rest" the count is 12. With no space, or a space at position 0, it stays 0. A
				// non-numeric prefix makes parseInt throw NumberFormatException.
				if(anObject.getTyp().equals("Wfgr")){
					int wiederholungen = 0;
					int index = anObject.getTypIntern().indexOf(' ');
					if(index > 0){
						String whStr = anObject.getTypIntern().substring(0,index);
						wiederholungen = Integer.parseInt(whStr);
					}
					int[] dimension = {wiederholungen};
					einzelfeldDimension = dimension;
					structurInitilization(anObject.getName(), 0, einzelfeldDimension);
				} else {
					// A dimension of -1 is emitted for these variable-length groups, whose size is
					// not given in the type.
					if(anObject.getTyp().equals("VKWG")){
						int[] dimension = {-1};
						einzelfeldDimension = dimension;
						structurInitilization(anObject.getName(), 0, einzelfeldDimension);	
					}
				}
			}
		} else {
			String type = "FeatureVariable";
			printFieldInitialization(type, anObject.getName(), typ);
		}
	}

	/**
	 * Record types become TopicArray structures with type code 7 and dimension -1.
	 */
	public void visitSatzart(MetaSatzart anObject) {
		int[] einzelfeldDimension = {-1};
		structurInitilization(anObject.getName(), 7, einzelfeldDimension);
	}
	
	
	protected void visitElementsStufe1(Iterator it){
		assert it!= null: "Iterator ist null";
		while (it.hasNext()) {			
			MetaElement e = (MetaElement) it.next();
			if (e!=null && e instanceof MetaCustomEinzelfeld && ((MetaCustomEinzelfeld)e).getStufenNr() == 1)
				e.accept(this);	
		}
	}
	
}
