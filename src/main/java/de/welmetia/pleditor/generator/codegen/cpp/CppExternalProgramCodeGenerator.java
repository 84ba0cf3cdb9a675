/*
 * Emits the C++ body of an external program: it fetches the named custom function from the
 * context, calls it with the context and each parameter's current value, and returns the result.
 * Programs that are not external, or not bound to a MetaCustomFunktion, produce no output.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;

public class CppExternalProgramCodeGenerator extends CppProgramCodeGenerator {
	
	public void visitProgram(MetaProgram aProgram) {
		if (aProgram.isExternal() && aProgram.getExternalElement() instanceof MetaCustomFunktion) {
			MetaCustomFunktion externeFunktion = (MetaCustomFunktion)aProgram.getExternalElement();
			indentNewLine();
			out.print("try");
			openBlock();
			 indentNewLine();
			 out.print("Value* ___ext_erg = context->getExternalFunction(\"");
			 out.print(externeFunktion.getName());
			 out.print("\")(context");
			 // The context is always the first argument; parameters a and b give (context,
			 // a.get(context), b.get(context)), with the names escaped.
			 if (aProgram.numberOfParameters() > 0) {
			 	for (int i=0; i<aProgram.numberOfParameters(); i++) {
					out.print(", ");
					aProgram.parameterAt(i).accept(this);
			 	}
			 }
			 out.print(");");
			 leaveCurrentSection();
			 indentNewLine();
			 out.print("return ___ext_erg;");
		   closeBlock();
		   indentNewLine();
		   // A PlausiException and any other exception are both logged with the program name, and
		   // neither is rethrown.
		   out.print("catch (PlausiException& __exeption)");
		   openBlock();
		     indentNewLine();
		     out.print("context->getLogger()->error() << \"Fehler beim Ansprechen der externen Funktion: " + aProgram.name() + " (\" << __exeption.getMessage() << \")\";");
		   closeBlock();
		   indentNewLine();
		   out.print("catch (...)");
		   openBlock();
		     indentNewLine();
		     out.print("context->getLogger()->error() << \"Fehler beim Ansprechen der externen Funktion: " + aProgram.name() + "\";");
		   closeBlock();
		 leaveCurrentSection();
		 indentNewLine();
		 // Reached only when the try block threw, since its success path has already returned.
		 out.print("return context->createInvalidValue();");
		}
	}

	public void visitProgramParameter(MetaProgramParameter aParam) {
		out.print(StringHelper.getEscapedName(aParam.name().value()));
		out.print(".get(context)");
	}
}
