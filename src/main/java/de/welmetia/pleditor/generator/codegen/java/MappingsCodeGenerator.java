/*
 * Emits code that fills Hashtables of field mappings and registers them with the plausi: first the
 * mapping set directly on the plausi through setPlausiMappings, then the mapping of each used
 * material through setMappingsForMaterial. Each mapping element becomes a put from its TB field
 * list name to a target name. Once the number of puts reaches getMaxElementsInSegment(2), output
 * moves to a new segment class with a static defineMappings(plausi, table) method, and the
 * previous output prints a call to it. generate resets the state, prints the table declaration,
 * visits the plausi and closes the last open segment.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.Writer;
import java.util.Hashtable;

public class MappingsCodeGenerator extends JavaCodeGenerator {

	/**
	 * Used both as the local variable in the main output and as the parameter name of each
	 * defineMappings, so the same put statements work in either place.
	 */
	public static final String HT_VAR_NAME = "__mappings_ht";
	private static final String MAP_DEF_METHOD = "defineMappings";
	private static final String PLAUSI_VAR = "plausi";

	private CodegenContext context;
	/**
	 * Number of put statements in the current output unit, compared against the segment limit.
	 */
	private int numOfDeclarations;
	private String currentFilename;
	private Writer currentWriter;

	public synchronized void generate(CodegenContext aContext) {

		// Resetting all fields lets one instance be reused; generate is synchronized because these
		// fields are shared by the visit methods.
		context = aContext;
		numOfDeclarations = 0;
		currentFilename = null;
		currentWriter = null;

		preGenerate();
		context.getPlausi().accept(this);
		closeCurrentSegmentIfNecessary();
	}

	public void visitPlausibilisierung(MetaPlausibilisierung aPlausi) {
		// Requires the custom plausi subtype; any other instance fails this cast.
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;
		
		// zuerst die Mappings, die direkt in der Plausi angegeben sind
		declareMapping(null, plausi.usedMappings());
		
		// dann die Mappings der Materialien
		MetaPLMaterial[] usedMaterials = CodegenUtil.getUsedMaterials(plausi);
		// With no used materials only the plausi-level mapping is emitted.
		if (usedMaterials == null || usedMaterials.length <= 0) return;
		for (int i = 0; i < usedMaterials.length; i++) {
			usedMaterials[i].accept(this);
		}
	}

	public void visitPLMaterial(MetaPLMaterial material) {
		declareMapping(material.getName(), material.getMapping());
	}

	public void visitMappingElement(MetaMappingElement element) {
		// Has to run before anything is printed, because it may switch the output to a new segment
		// file.
		startNewSegmentIfNecessary();
		MetaCustomMappingElement mappingElement;
		mappingElement = (MetaCustomMappingElement) element;
		indentNewLine();
		out.print(HT_VAR_NAME);
		out.print(".put(");
		out.print(new StringBuffer("\"").append(mappingElement.getTBFeldListeAlsName()).append("\", ").toString());
		// Target name: the DSB field name if it is not empty; otherwise the Satzart name for
		// mapping type 1 when that name is not empty; otherwise "". For example:
		// __mappings_ht.put("A", "B");
		if (mappingElement.getDsbFeldAlsName() != null && mappingElement.getDsbFeldAlsName().length() > 0) {
			out.print(new StringBuffer("\"").append(mappingElement.getDsbFeldAlsName()).append("\"").toString());
		} else if ((mappingElement.getMappingTyp() == 1)
				&& mappingElement.getFeldSatzart() != null
				&& mappingElement.getFeldSatzart().getName() != null
				&& mappingElement.getFeldSatzart().getName().length() > 0) {
			out.print(new StringBuffer("\"").append(mappingElement.getFeldSatzart().getName()).append("\"").toString());
		} else {
			out.print("\"\"");
		}
		out.print(");");
	}

	private void preGenerate() {
		indentNewLine();
		// The fully qualified java.util.Hashtable name means the generated code needs no import.
		out.print(Hashtable.class.getName());
		out.print(" ");
		out.print(HT_VAR_NAME);
		out.print(";");
		indentNewLine();
	}

	private void startNewSegmentIfNecessary() {
		// With a limit of 3, elements one to three raise the counter to 3, and the fourth switches
		// segments and sets it to 1, counting itself, so every unit holds three puts.
		if (numOfDeclarations >= context.getMaxElementsInSegment(2)) {
			numOfDeclarations = 1;

			String className = context.getNextPlausiSegmentClassName();
			indentNewLine();
			indentNewLine();
			out.print(className);
			out.print(".");
			out.print(MAP_DEF_METHOD);
			out.print("(");
			// The call goes into the old output: from a segment it passes the plausi parameter,
			// from the main class it passes this, so segments call each other in a chain.
			if (withinSegment()) {
				out.print(PLAUSI_VAR);
			} else {
				out.print("this");
			}
			out.print(", ");
			out.print(HT_VAR_NAME);
			out.print(");");

			// The old segment is closed only after the call has been printed into it.
			closeCurrentSegmentIfNecessary();
			currentFilename = new StringBuffer(String.valueOf(className)).append(".java").toString();
			currentWriter = context.createWriter(currentFilename);
			setOutput(currentWriter);
			// The new file starts at top level, so the indent left over from the previous output
			// is dropped.
			setIndentLevel(0);

			out.print("package ");
			out.print(context.getPlausiPackage());
			out.print(";");
			indentNewLine();

			defineClass(className, "public", null);
			StringBuffer buffer = new StringBuffer(String.valueOf(context.getPlausiClassName())).append(" ").append(PLAUSI_VAR).append(", ");
			// Produces "public static void defineMappings(<PlausiClass> plausi,
			// java.util.Hashtable __mappings_ht)" with an open body.
			defineMethod("public static", "void", MAP_DEF_METHOD, buffer.append(Hashtable.class.getName()).append(" ").append(HT_VAR_NAME).toString());
		} else {
			numOfDeclarations++;
		}
	}

	private void closeCurrentSegmentIfNecessary() {
		// Only an open segment file is closed here; the main output is not touched.
		if (withinSegment()) {
			endMethodDefinition();
			endClassDefinition();
			context.destroyWriter(currentFilename, currentWriter);
		}
	}

	private boolean withinSegment() {
		if ((currentFilename == null) || (currentWriter == null)) {
			return false;
		}
		return true;
	}

	private void declareMapping(String material, MetaMapping aMapping) {
		// A null mapping produces no code at all.
		if (aMapping != null) {
			indentNewLine();
			out.print(HT_VAR_NAME);
			out.print(" = new ");
			out.print(Hashtable.class.getName());
			out.print("();");
			visitElements(aMapping.getMappingliste());
			indentNewLine();
			// Inside a segment the setter is called on the plausi parameter; in the main class it
			// is called without a qualifier.
			if (withinSegment()) {
				out.print(PLAUSI_VAR);
				out.print(".");
			}
			if (material != null) {
				out.print("setMappingsForMaterial(");
				out.print(new StringBuffer("\"").append(material).append("\", ").toString());
				out.print(HT_VAR_NAME);
				out.print(");");
			} else {
				out.print("setPlausiMappings(");
				out.print(HT_VAR_NAME);
				out.print(");");
			}
		}
	}
}
