/*
 * Writes Java declarations of literal constants from a LiteralManager. First every value from
 * values() is declared as a public static final NumberValue or StringValue in this generator's own
 * output. Then each segment gets its own class file, named after the segment prefix without its
 * last character, holding the declarations from valuesForSegment. Field names come from the
 * manager, and literalFor cuts off any prefix before the first dot.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

import java.io.Writer;

public class LiteralCodeGenerator extends AbstractCodeGenerator {
	/**
	 * Set by generate and read by literalFor during visits; segment generators have it assigned
	 * directly.
	 */
	private LiteralManager myLiteralManager = null;

	public synchronized void generate(
			CodegenContext context,
			LiteralManager lManager) {

		myLiteralManager = lManager;

		MetaValue[] values = lManager.values();
		for (int i = 0; i < values.length; i++) {
			values[i].accept(this);
		}
		indentNewLine();

		for (int i = 0; i < lManager.numOfSegments(); i++) {
			values = lManager.valuesForSegment(i);
			String className = lManager.prefixForSegment(i);
			// Drops the trailing separator, e.g. prefix "Lit1." gives class and file name "Lit1".
			className = className.substring(0, className.length() - 1);
			Writer writer = context.createWriter(new StringBuffer(String.valueOf(className)).append(".java").toString());
			// A fresh generator per segment keeps the file's output and indentation apart from the
			// main output, while it shares the same literal manager.
			LiteralCodeGenerator segmentCodeGenerator = new LiteralCodeGenerator();
			segmentCodeGenerator.setOutput(writer);
			segmentCodeGenerator.setErrorContext(context.getMessageContext());
			segmentCodeGenerator.myLiteralManager = lManager;

			segmentCodeGenerator.print("package "); 
			segmentCodeGenerator.print(context.getPlausiPackage());
			segmentCodeGenerator.print(";");
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.print("import ");
			segmentCodeGenerator.print("de.welmetia.pleditor.generator.runtime.");
			segmentCodeGenerator.print("*;");
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.print("public class ");
			segmentCodeGenerator.print(className);
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.print("{");
			segmentCodeGenerator.increaseIndentLevel();
			for (int j = 0; j < values.length; j++) {
				values[j].accept(segmentCodeGenerator);
			}
			segmentCodeGenerator.decreaseIndentLevel();
			segmentCodeGenerator.indentNewLine();
			segmentCodeGenerator.print("}");
			// Flushes before the context gets the writer back.
			segmentCodeGenerator.out.flush();
			context.destroyWriter(new StringBuffer(String.valueOf(className)).append(".java").toString(), writer);
		}
		// Errors recorded during the visits are checked only after all files are written.
		checkForErrors();
	}

	private String literalFor(MetaValue value) {
		if (!myLiteralManager.literalDefinedFor(value)) {
			// A missing literal is reported, but the lookup below still runs.
			error(value, "kein Literal fuer diesen Wert definiert");
		}
		String literal = myLiteralManager.literalFor(value);
		// falls im Segmentbetrieb eine literal manager verwendet wird,
		// wird aus prefix.Literal nur Literal heraus geschnitten
		int indexOfDot = literal.indexOf('.');
		// Example: "Lit1.L3" becomes "L3", while "L3" stays unchanged; only the first dot counts.
		if (indexOfDot >= 0) {
			literal = literal.substring(indexOfDot + 1);
		}
		return literal;
	}

	public void visitNumber(MetaNumber aNumber) {
		indentNewLine();
		out.print("public static final NumberValue ");
		out.print(literalFor(aNumber));
		out.print(" = new NumberValue(");
		// The number's toString output becomes the constructor argument.
		out.print(aNumber.value().toString());
		out.print(");");
	}

	public void visitString(MetaString aString) {
		indentNewLine();
		out.print("public static final StringValue ");
		out.print(literalFor(aString));
		out.print(" = new StringValue(\"");
		// The value is escaped so it can stand inside a Java string literal.
		out.print(StringHelper.getEscapedStringValue(aString.value()));
		out.print("\");");
	}
}
