/*
 * Visitor built around a ProgramCodeGenerator for expressions that are the target of an
 * assignment: it prints the start of a generated set call and reports targets that cannot be
 * changed. For a field it prints the access expression followed by ".set(context,
 * ValueFactory.instance().valueFor(", which leaves two parentheses open for the caller to supply
 * the value and close. For a list element it prints only the set call part. Classification
 * references, literals, dates and no-value targets produce an error and no text.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;

/**
 *  SetValueStrategy unterstuetzt bei der Generierung von Code zur Zuweisung von
 *  Werten an Symbole im Programm. Nicht veraenderbare Ziele werden als Fehler
 *  gemeldet.
 */
class SetValueStrategy extends HelperVisitor {
  /**
   * Needed for withinStructureAccess, withinSegment and printTopicAccess, which decide how the
   * target name is printed.
   */
  private ProgramCodeGenerator generator;

  public SetValueStrategy(ProgramCodeGenerator generator) {
    super(generator);
    this.generator = generator;
  }

  public void visitFieldAccess(MetaFieldAccess anAccess) {
    // Feststellen, ob das Zielsymbol definiert ist
    if (!scope().isDefined(anAccess.accessedField(), namespace())) {
      error(anAccess,
            new StringBuffer().append(anAccess.accessedField().toString()).append(" ist nicht in diesem Gueltigkeitsbereich definiert ").append(
                  "(Scope:").append(namespace()).append(")").toString());
      return;
    }

    SymbolDescriptor sd = scope().symbolDescriptor(anAccess.accessedField(), namespace());

    // Using a list as a plain field is reported, but the access is still printed.
    if (sd.isArray()) {
      error(anAccess,
            new StringBuffer().append("die Liste ").append(anAccess.accessedField().toString()).append(
                  " kann nicht als Feld verwendet werden").toString());
    }

    String name = StringHelper.getEscapedName(anAccess.accessedField().value());

    // Inside a structure access, or outside segments, the bare escaped name is enough; segmented
    // code has to reach the symbol through the context or through the topic access prefix.
    if (generator.withinStructureAccess() || !generator.withinSegment()) {
      out().print(name);
    } else {
      // Lokale Variablen und Parameter werden ueber den Kontext angesprochen
      if (sd.isLokaleVariable() || sd.isParameter()) {
        out().print("context.getVariable(\"");
        out().print(name);
        out().print("\")");
      } else {
        // Wenn ausserhalb von Strukturen und in Segmenten, dann vollen Strukturzeiger
        // zusammensetzen
        generator.printTopicAccess();
        out().print(name);
      }
    }

    out().print(".set(context, ");
    out().print("ValueFactory.instance().valueFor(");
  }

  public void visitArrayAccess(MetaArrayAccess anAccess) {
    if (!scope().isDefined(anAccess.accessedArray(), namespace())) {
      error(anAccess,
            new StringBuffer().append(anAccess.accessedArray().toString()).
            append(" ist in diesem Gueltigkeitsbereich nicht definiert ").append("(Scope:").
            append(namespace()).append(")").toString());
      return;
    }

    // Pruefen, ob das Symbol eine Liste ist; anschliessend wird die Methode set aufgerufen
    if (!scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {
      error(anAccess,
            new StringBuffer().append(anAccess.accessedArray().toString()).append(
                  " ist keine Liste").toString());
    }

    // No symbol name is printed here, only the set call with the value wrapper left open.
    out().print(".set(context,");
    out().print("ValueFactory.instance().valueFor(");
  }

  /**
   * Classification references, and the literal, date and no-value targets below, only raise an
   * error and print nothing.
   */
  public void visitClassificationReference(MetaClassificationReference anAccess) {
    error(anAccess, "eine Auspraegung kann nicht veraendert werden");
  }

  public void visitLiteralAccess(MetaLiteralAccess anAccess) {
    error(anAccess, "ein Literal kann nicht veraendert werden");
  }

  public void visitDate(MetaDate aDate) {
    error(aDate, "ein Datum kann nicht veraendert werden");
  }

  public void visitNoValue(MetaNoValue noValue) {
    error(noValue, "ein Leer-Wert kann nicht veraendert werden");
  }


}
