/*
 * Base for generators that write one public transient field declaration per model element into a
 * generated Java class, using the writer passed to the constructor. Subclasses implement generate
 * to walk a model object and call printAttribute for each element; the stored structure prefix is
 * available to them for naming structure types.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;

import java.io.PrintWriter;

public abstract class AttributesGenerator extends JavaCodeGenerator {
	
	private String structurePrefix = "";
	
	public AttributesGenerator(PrintWriter out) {
		setOutput(out);
	}


	public abstract void generate(Object anObject);

	
	protected void printAttribute(String type, String name) {
		// The name is encoded by MappingUtil before escaping, so the declared field matches the
		// encoded name used by the constructor generators.
		name = StringHelper.getEscapedName(MappingUtil.encodeName(name));
		indent();
		out.println("public"
			+ " transient "
			+ type 
			+ " "
			+ StringHelper.getEscapedName(name) 
			+ ";");
	}
	
	
	public void setStructurePrefix(String structurePrefix) {
		this.structurePrefix = structurePrefix;
	}

	public String getStructurePrefix() {
		return this.structurePrefix;
	}
	
}
