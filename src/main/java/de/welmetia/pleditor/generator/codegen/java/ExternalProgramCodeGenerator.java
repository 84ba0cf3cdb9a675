/*
 * Emits a method body that forwards an external program's call to invokeExternalFunction and wraps
 * the native result as a Value via vf. If the call throws, the generated code logs the error and
 * returns InvalidValue.instance(). Programs that are not external, or whose external element is
 * not a MetaCustomFunktion, produce no output.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;

/**
 * Code-Generator fuer ein Programm, das extern aufgerufen wird (vgl. {@link ProgramCodeGenerator}).
 * <p>
 * Der Programmkopf ist nicht direkt in der Methode enthalten. In der Methode wird
 * die externe Funktion direkt gerufen (s.u.).
 * </p>
 *
 */
public class ExternalProgramCodeGenerator extends ProgramCodeGenerator {

  public void visitProgram(MetaProgram aProgram) {
    if (aProgram.isExternal() && aProgram.getExternalElement() instanceof MetaCustomFunktion ) {
      MetaCustomFunktion externeFunktion = (MetaCustomFunktion)aProgram.getExternalElement();
      out.print("try");
      indentNewLine();
      out.print("{");
      increaseIndentLevel();
      indentNewLine();
      
      out.print("Value ___ext_erg = vf.valueFor((");
      // The external function's return type indexes Settings.NATIVE_TYPES to choose the cast
      // applied to the invokeExternalFunction result.
      out.print(Settings.NATIVE_TYPES[externeFunktion.getRueckgabeTyp()]);
      out.print(")");
      out.print("invokeExternalFunction(context, ");
      out.print("\"");
      out.print(externeFunktion.getName());
      out.print("\"");
      out.print(",new ValueInterface[]{");
      
      // With no parameters the emitted array is just "new ValueInterface[]{}".
      if(aProgram.numberOfParameters() > 0)
      {
      	this.increaseIndentLevel();
		this.indentNewLine();
			
        // generiere die Parameter-Liste der Methode zum Setzen der Parameter
        for(int i = 0; i < aProgram.numberOfParameters(); i++) {
          // Parameters a and b are emitted as "a.get(context), b.get(context)".
          if(i > 0) {
            out.print(", ");
          }
          MetaProgramParameter param = aProgram.parameterAt(i);
          param.accept(this);
        }
        
        this.decreaseIndentLevel();
        this.indentNewLine();
      }
      out.print("}));");
      leaveCurrentSection();
      indentNewLine();
      out.print("return ___ext_erg;");

         decreaseIndentLevel();
         indentNewLine();
         out.print("}");
         indentNewLine();
         out.print("catch (Exception ex)");
         indentNewLine();
         out.print("{");
         indentNewLine();
      out.print("   context.getLogger().error(\"Fehler beim Ansprechen der externen Funktion: "
                    + aProgram.name() + "\",ex);");
         indentNewLine();
         out.print("}");
         leaveCurrentSection();
         indentNewLine();
         // Only reached when the try block throws, because the try block itself returns.
         out.print("return InvalidValue.instance();");
    }
  }

  public void visitProgramParameter(MetaProgramParameter aParam) {
    // The escaped name is used so it matches the variable name the generated code declares for the
    // parameter.
    out.print(StringHelper.getEscapedName(aParam.name().value()));
      out.print(".get(context)");
  }
}
