/*
 * Emits field declarations for raw model objects: one FeatureVariable per raw field and one
 * TopicArray per raw set or raw field group. A raw data set yields its fields and then its sets; a
 * raw set or group yields its contained fields.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;

public class RAWAttributesGenererator extends AttributesGenerator {
	
	public RAWAttributesGenererator(PrintWriter out) {
		super(out);
	}
	
	/**
	 * Dispatch stops at the first matching type, so each object is handled once.
	 */
	public void generate(Object anObject) {
		if (anObject instanceof MetaRawDataSet)
			((MetaRawDataSet) anObject).accept(this);
		else if (anObject instanceof MetaRawSet)
			visitElements(((MetaRawSet) anObject).getListOfRawField());
		else if (anObject instanceof MetaRawFieldGroup)
			visitElements(((MetaRawFieldGroup) anObject).getListOfRawField());
		else if (anObject instanceof MetaRawField)
			((MetaRawField) anObject).accept(this);
		
	}

	/**
	 * The order must match RAWConstructorGenerator.visitRawDataSet, so that each declared field is
	 * also initialized.
	 */
	public void visitRawDataSet(MetaRawDataSet anObject) {
		visitElements(anObject.getListOfRawField());
		visitElements(anObject.getListOfRawSet());
	}

	public void visitRawSet(MetaRawSet anObject) {
		printAttribute("TopicArray", anObject.getName());
	}

	public void visitRawField(MetaRawField anObject) {
		printAttribute("FeatureVariable", anObject.getName());
	}

	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		printAttribute("TopicArray", anObject.getName());
	}	
}
