/*
 * Implements the Java-specific printing hooks of AbstractCodeGenerator: section start and end
 * calls, braces, method and class headers, array dimension literals and nested index loops.
 * openBlock prints "{" and then increases the indent, while closeBlock decreases it before
 * printing "}", so the two braces line up. defineMethod and defineClass each open a block that
 * endMethodDefinition and endClassDefinition close, so these calls must come in matching pairs.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

public class JavaCodeGenerator extends AbstractCodeGenerator {

	protected void startNewSection(MessageContextInterface context) {
		// "??" is printed as the section name when no context is given.
		String section = "??";
		if (context != null) {
			section = context.toString();
		}

		indentNewLine();
		// Pruef contexts emit startNewPruefSection instead of startNewSection; both take the
		// context's text as a string argument.
		if (isPruefContext(context)) {
			out.print(new StringBuffer("context.startNewPruefSection(\"").append(section).append("\");").toString());
		} else {
			out.print(new StringBuffer("context.startNewSection(\"").append(section).append("\");").toString());
		}
	}

	protected boolean isPruefContext(MessageContextInterface context) {
		boolean erg = false;
		// Only an ElementMessageContext can be a Pruef context; every other context type gives
		// false.
		if (context != null && context instanceof ElementMessageContext) {
			ElementMessageContext elementContext = (ElementMessageContext) context;
			// Elementtypen 1 und 5 kennzeichnen Pruefungen
			if (elementContext.getElementType() == 1
				|| elementContext.getElementType() == 5) {

				erg = true;

			}
		}
		return (erg);
	}

	protected void leaveCurrentSection() {
		indentNewLine();
		out.print("context.leaveCurrentSection();");
	}

	protected void openBlock() {
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
	}

	protected void closeBlock() {
		decreaseIndentLevel();
		indentNewLine();
		out.print("}");
	}

	protected void defineMethod(
			String scope,
			String rtype,
			String method,
			String params) {
		indentNewLine();
		out.print(scope);
		// A null or empty return type is left out, so the header is just scope, name and
		// parameters.
		if (rtype != null && rtype.length() > 0) {
			out.print(" ");
			out.print(rtype);
		}
		out.print(" ");
		// Only the method name is escaped; scope and params are printed unchanged.
		out.print(StringHelper.getEscapedName(method));
		out.print("(");
		out.print(params);
		out.print(")");
		openBlock();
	}

	protected void endMethodDefinition() {
		closeBlock();
	}

	protected void defineClass(
			String classname,
			String scope,
			String baseclass) {
		indentNewLine();
		out.print(scope);
		out.print(" class ");
		out.print(classname);
		// A null base class leaves out the extends clause.
		if (baseclass != null) {
			out.print(" extends ");
			out.print(baseclass);
		}
		openBlock();
	}

	protected void endClassDefinition() {
		closeBlock();
	}

	protected void createArrayDimensions(int[] dimensions) {
		// Example: {2, 3} prints "new int[]{2, 3}", and an empty array prints "new int[]{}".
		out.print("new int[]{");
		for (int i = 0; i < dimensions.length; i++) {
			out.print(Integer.toString(dimensions[i]));
			if (i < dimensions.length - 1) {
				out.print(", ");
			}
		}

		out.print("}");
	}

	protected void iterateArray(String template, int[] dimensions) {

		StringBuffer elementIndex = new StringBuffer("");
		// The backquote is the character just before 'a', so the pre-increment makes the loop
		// variables 'a', 'b', 'c' and so on.
		char loopIndex = '`';
		for (int i = 0; i < dimensions.length; i++) {
			indentNewLine();

			loopIndex++;
			out.print("for (int ");
			out.print(loopIndex);
			out.print(" = 0; ");
			out.print(loopIndex);
			out.print(" < ");
			out.print(Integer.toString(dimensions[i]));
			out.print("; ");
			out.print(loopIndex);
			out.print("++)");
			// Each loop opens its own block, so the template ends up nested one level per
			// dimension.
			openBlock();

			elementIndex.append("[");
			elementIndex.append(loopIndex);
			elementIndex.append("]");
		}

		String processedTemplate = template;
		// "@@indexarray" has to be replaced before "@@index", because "@@index" is a prefix of it
		// and would otherwise turn it into "[a][b]array".
		if (template.indexOf("@@indexarray") != -1) {
			indentNewLine();

			out.print("int indexArray[] = {");

			for (int i = 0; i < dimensions.length; i++) {
				if (i > 0) {
					out.print(",");
				}
				// 'a' + i gives the name of the i-th loop variable, matching the letters used by
				// the loops above.
				out.print((char) ('a' + i));
			}

			out.print("};");

			processedTemplate =
				processedTemplate.replaceAll("@@indexarray", "indexArray");
		}
		// Example: dimensions {2, 3} and template "x@@index = 0;" give loops over a < 2 and b < 3
		// with the body "x[a][b] = 0;".
		processedTemplate = processedTemplate.replaceAll("@@index", elementIndex.toString());
		indentNewLine();
		out.print(processedTemplate);

		// Closes exactly the blocks opened by the loops.
		for (int i = 0; i < dimensions.length; i++) {
			closeBlock();
		}
	}
}
