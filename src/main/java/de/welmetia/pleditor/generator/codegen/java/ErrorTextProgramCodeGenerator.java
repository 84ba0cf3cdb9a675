package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;

import java.util.Iterator;

/**
 * Spezielle Behandlung des PlausiErrorText-Programms
 *
 */
public class ErrorTextProgramCodeGenerator extends ProgramCodeGenerator {
  /**
   * Unveraendert wie in der Basisklasse.
   *
   * @see de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator#preGenerate()
   */
  public void preGenerate() {
    super.preGenerate();
  }

  /**
   * Ohne die Block-Syntax zu uebernehmen werden die einzelnen Anweisungen
   * auf einer Programmebene ausgefuehrt.
   *
   * @see de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator#visitProgram(MetaProgram)
   */
  public void visitProgram(MetaProgram aProgram) {
    // Only the statements are visited, so no block braces are emitted and the whole program
    // becomes one string expression.
    aProgram.statements().accept(this);
  }

  /**
   * In einer Sequence wird die Ausgabe durch "\n" getrennt.
   *
   * @see de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator#visitStatementSequence(MetaStatementSequence)
   */
  public void visitStatementSequence(MetaStatementSequence aSequence) {
    for (Iterator it = aSequence.statements(); it.hasNext();) {
      ((MetaElement)it.next()).accept(this);
      if (it.hasNext()) {
        // This joins the statements as a concatenation: two statements give a + "\n" + b, with no
        // separator after the last one.
        out.print(" + \"\\n\" + ");
      }
    }
  }

  /**
    * Printstatements werden nur als Text ausgegeben.
    *
    * @see de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator#visitPrintStatement(MetaPrintStatement)
    */
  public void visitPrintStatement(MetaPrintStatement aStatement) {
    // Only the text is emitted, with no print call, so it can take part in the concatenation.
    this.printPrintStatementText(aStatement);
  }

  /**
   * Eigenzugriff liefert den Wert des aktuellen Feldes im Kontext, ohne aktuelles Feld "LEER".
   *
   * @see de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator#visitSelfAccess(MetaSelfAccess)
   */
  public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
    // In the generated expression, the value for "LEER" is used when the context has no current
    // field.
    out.print("(context.getCurrentField() != null ? ((Variable)context.getCurrentField()).get(context) : ");
    out.print("vf.valueFor(");
    out.print("\"LEER\"))");
  }
}
