/*
 * Emits a C++ stream expression for an error text: the program's statements are printed in order,
 * joined by line breaks, and a self access prints the current field's value.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;

import java.util.Iterator;

public class CppErrorTextProgramCodeGenerator extends CppProgramCodeGenerator {
	public void visitProgram(MetaProgram aProgram) {
		aProgram.statements().accept(this);
	}
	
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		Iterator it = aSequence.statements();
		// The separator goes only between statements, e.g. three statements give A << std::endl <<
		// B << std::endl << C with no trailing break.
		while (it.hasNext()) {
			((MetaElement)it.next()).accept(this);
			if (it.hasNext())
				out.print(" << std::endl << ");
		}
	}
	
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		printPrintStatementText(aStatement);
	}
	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		// When no current field is set, the text LEER is streamed instead of dereferencing a null
		// pointer.
		out.print("(context->getCurrentField() != 0 ? context->getCurrentField()->get(context)->asString() : \"LEER\")");
	}
}
