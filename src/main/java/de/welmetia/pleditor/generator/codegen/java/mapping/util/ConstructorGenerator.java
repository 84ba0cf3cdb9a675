/*
 * Writes the constructor of a generated mapping class: printConstructor opens the body, and
 * subclasses then call printFieldInitialization or structurInitilization once per model element. A
 * shared statement counter splits long constructors by moving further statements into chained
 * private initSegmentN methods. The generated code reads the local variables parent,
 * feldDeskriptor, indices and mappings, so every segment method receives all four. The caller
 * closes whichever method is open last.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;

public abstract class ConstructorGenerator extends JavaCodeGenerator {
	
	
	/**
	 * Number of initialization statements counted before the output moves into a new initSegment
	 * method.
	 */
	public static final int MAX_STATEMENTS = 500;
	protected String prefix;
	protected boolean parent = true;
	private String structurePrefix = "";
	/**
	 * Counts statements in the method currently being written; it is reset whenever a new segment
	 * method starts.
	 */
	private int statementsGenerated = 0;
	private int segmentNum = 0;
	
	/**
	 * Leaves the constructor body open. mappings starts as an empty Hashtable and takes the
	 * descriptor's mappings only when the generated parent argument is non-null.
	 */
	protected void printConstructor(String s, String visible) {

		defineMethod(visible, "", s, "FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indices");
		
		indentNewLine();
		out.print("super(parent,feldDeskriptor,indices);");
		indentNewLine();
		out.print("Hashtable mappings=new Hashtable();");
		indentNewLine();
		out.print("if(parent!=null)");
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
		indentNewLine();
		out.print("mappings=feldDeskriptor.getMappings();");
		decreaseIndentLevel();
		indentNewLine();
		out.println("}");
	}
	
	public abstract void generate(Object anObject, String name);

	/**
	 * With parent set, and a field "abc" that encoding leaves unchanged, typ 3 and type
	 * FeatureVariable, this emits: this.abc = new FeatureVariable(this, new
	 * FeldDeskriptorExt(mappings, "abc", feldDeskriptor, 3, null, "abc"), null); the string
	 * literals keep the raw field name.
	 */
	protected void printFieldInitialization(String fieldType, String fieldname, int typ) {
		
		startSegmentIfNecessary();
		
		String parentString = "this";
		// After setNoParent the generated children get null as parent instead of the enclosing
		// object.
		if(!parent)parentString = "null";
		
		String variablename = StringHelper.getEscapedName(MappingUtil.encodeName(fieldname));
		String fieldTypeEscaped = StringHelper.getEscapedName(MappingUtil.encodeName(fieldType));
		
		indent();
		
		out.println(
			"this."
			+ variablename
			+ " = new "
			+ fieldTypeEscaped
			+ "("
			+ parentString
			+ ", new FeldDeskriptorExt(mappings, "
			+ "\"" + fieldname + "\", "
			+ "feldDeskriptor, "
			+ typ + ", "
			+ "null, " + "\"" + fieldname + "\")" 
			+ ", null);");
	}

	/**
	 * Emits a TopicArray whose element is a new instance of the class prefix + structure prefix +
	 * encoded name. Only dimension[0] is read, so the array must hold at least one entry.
	 */
	protected void structurInitilization(String name, int type, int[] dimension){
	
		startSegmentIfNecessary();
		
		indent();
		
		String encodedAndEscapedName = StringHelper.getEscapedName(MappingUtil.encodeName(name));

		String parentString = "this";
		if(!parent)parentString = "null";

		out.print("this." +encodedAndEscapedName+ "=new TopicArray(new int[]{");
		out.print(dimension[0] + "},");
		out.print("new " + prefix +getStructurePrefix()+encodedAndEscapedName);
		out.print("("+parentString+", new FeldDeskriptorExt(mappings, \"");
		out.print(name);
		out.print("\",feldDeskriptor,");
		out.print(type);
		out.print(", null, \"");
		out.print(name);
		out.println("\"), null));");
	}
	

	/**
	 * The change is permanent for this instance; there is no call that turns the parent back on.
	 */
	public void setNoParent(){
		parent = false;
	}
	public void setStructurePrefix(String structurePrefix) {
		this.structurePrefix = structurePrefix;
	}

	public String getStructurePrefix() {
		return this.structurePrefix;
	}
	
	/**
	 * Calls 1 to 500 increment the counter. On the next call the counter is reset to 0, the open
	 * method ends with a call to initSegment1, and the statement being generated is written into
	 * initSegment1. Later segments are numbered 2, 3 and so on.
	 */
	private void startSegmentIfNecessary(){
		if (statementsGenerated == MAX_STATEMENTS) {
			statementsGenerated = 0;
			segmentNum++;
			indent();
			out.println("initSegment"+segmentNum+"(parent, feldDeskriptor, indices, mappings);");

			closeBlock();			
			
			defineMethod("private", "void", "initSegment"+segmentNum, 
					"FeldDeskriptorInterface parent, "+ "FeldDeskriptor feldDeskriptor, int[] indices, Hashtable mappings");
			
			newLine();
		} else {
			statementsGenerated++;
		}
	}
	
}
