/*
 * Writes the constructor of a generated raw mapping class with the "RAW_" class prefix. It uses
 * the same dispatch as RAWAttributesGenererator, so each declared attribute gets an
 * initialization: raw fields become FeatureVariable with type code 3, and raw sets and groups
 * become TopicArray structures with type code 7.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;

public class RAWConstructorGenerator extends ConstructorGenerator {
	
	public RAWConstructorGenerator(PrintWriter out) {
		setOutput(out);
		prefix = "RAW_";
	}
	
	public void generate(Object anObject, String name) {
		generate(anObject, name, "public");
	}
	
	/**
	 * The constructor is opened before dispatch and closed after it; closeBlock closes the last
	 * initSegment method if segmenting started one.
	 */
	public void generate(Object anObject, String name, String visible) {
		printConstructor(name, visible);
		if (anObject instanceof MetaRawDataSet)
			((MetaRawDataSet) anObject).accept(this);
		else if (anObject instanceof MetaRawSet)
			visitElements(((MetaRawSet) anObject).getListOfRawField());
		else if (anObject instanceof MetaRawFieldGroup)
			visitElements(((MetaRawFieldGroup) anObject).getListOfRawField());
		else if (anObject instanceof MetaRawField)
			((MetaRawField) anObject).accept(this);
		closeBlock();
	}

	public void visitRawDataSet(MetaRawDataSet anObject) {
		visitElements(anObject.getListOfRawField());
		visitElements(anObject.getListOfRawSet());
	}

	/**
	 * A dimension of -1 is emitted because the raw set's element count is not taken from the
	 * model.
	 */
	public void visitRawSet(MetaRawSet anObject) {
		int[] einzelfeldDimension = {-1};
		structurInitilization(anObject.getName(), 7, einzelfeldDimension);
	}

	public void visitRawField(MetaRawField anObject) {
		String type = "FeatureVariable";
		int typ = 3;
		printFieldInitialization(type, anObject.getName(), typ);
	}

	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		int[] einzelfeldDimension = {-1};
		structurInitilization(anObject.getName(), 7, einzelfeldDimension);
	}
}
