/*
 * Generates a complete mapping class per model object by combining an attributes generator and a
 * constructor generator from the subclass's factory methods. Both write to the same output, one
 * level deeper than the class header, and share this generator's structure prefix. The order is
 * class header, then field declarations, then constructor, then a getInstance method.
 * createImports must be written before any class.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;

import java.io.PrintWriter;

public abstract class MappingDataGenerator extends JavaCodeGenerator {
	
	
	protected String structurePrefix = "";
	
	/**
	 * For example, prefix "DSB_" and the name "abc" give DSB_abc, if encoding and escaping leave
	 * "abc" unchanged.
	 */
	protected void createClass(Object anObject, String name, String parentClass) {
		String className 
				=  getPrefix()
				+ StringHelper.getEscapedName
				(MappingUtil.encodeName(name));
		createClass(className, parentClass, anObject);
	}
	
	protected void createClass(String className, String parentClassName, Object anObject) {
		
		createClassNotOpen(className, parentClassName, anObject, true);
		closeBlock();
	}
	
	/**
	 * New child generators are created on each call, so settings such as setNoParent do not carry
	 * over between classes. The class block is left open so that callers can append members.
	 */
	protected void createClassNotOpen(String className, String parentClassName, Object anObject, boolean parent) {

		AttributesGenerator attributes = attributesGenerator(out);
		ConstructorGenerator constructor = constructorGenerator(out);
		
		if(!parent)constructor.setNoParent();
		
		attributes.setIndentLevel(indentLevel() + 1);
		constructor.setIndentLevel(indentLevel() + 1);
		
		attributes.setStructurePrefix(structurePrefix);
		constructor.setStructurePrefix(structurePrefix);
		
		defineClass(className, "public", parentClassName);
		
		newLine();

		attributes.generate(anObject);
		constructor.generate(anObject, className);
		
		generateUnimplementeMethod(className);
		
	}
	
	/**
	 * The generated getInstance builds a new object of the same class with the same predecessor
	 * and field descriptor but with the given indices.
	 */
	protected void generateUnimplementeMethod(String className){
		
		defineMethod("public", "TopicField", "getInstance", "int[] indices");
		
		indentNewLine();
		out.print("return new " + className +"(getVorgaenger(), getFeldDeskriptor(), indices);");
		
		indentNewLine();
		closeBlock();
	}
	

	protected abstract AttributesGenerator attributesGenerator(PrintWriter out);
	
	protected abstract ConstructorGenerator constructorGenerator(PrintWriter out);

	protected abstract String getPrefix();

	/**
	 * The runtime imports provide the Hashtable, FeldDeskriptor and TopicArray types used by the
	 * generated constructors.
	 */
	protected void createImports(String plausiPackage) {
		out.println("package " + plausiPackage + ";");
		out.println("import java.util.Hashtable;");
		out.println("import de.welmetia.pleditor.generator.runtime.*;");
		out.println("import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;");
		
	}
}
