package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

/**
 * Erzeugt für eine gegebene Strukur den Methodennamen der entsprechenden
 * Prüfung bzw. Funktion. Das Muster ist dabei <code>prg_&lt;name
 * aus PL&gt;</code>, sofern kein Methodenname erzwungen wird.
 */
class TranslateToMethodStrategy extends HelperVisitor
{
  /**
   * SymbolDescriptor für den zuletzt identifizierten Zugriff als Auskunft
   * für den aufrufenden Visitor
   */
  private SymbolDescriptor     lastFunctionDescriptor;
  /**
   * Falls gesetzt und nicht leer, wird dieser Name anstelle des generierten
   * Methodennamens ausgegeben
   */
  private String forcedMethodName;


  /**
   * Konstruktor für die Klasse.
   */
  public TranslateToMethodStrategy(ProgramCodeGenerator generator)
  {
    super(generator);
    lastFunctionDescriptor = null;
    forcedMethodName = null;
  }


  public void setForcedMethodName(String forcedMethodName)
  {
    this.forcedMethodName = forcedMethodName;
  }


  //-- VISITOR ---------------------------------------------------------------

  public void visitFieldAccess(MetaFieldAccess anAccess)
  {
    // Only the accessed field is visited, so the method name comes from it alone.
    anAccess.accessedField().accept(this);
  }


  public void visitArrayAccess(MetaArrayAccess anAccess)
  {
    error(anAccess, "Listen koennen keine Funktionen identifizieren");
  }


  public void visitIdentifier(MetaIdentifier id)
  {
    // lastFunctionDescriptor is only updated when the identifier is defined; otherwise the
    // previous value remains.
    checkIfDefinedAndFunction(id);
    // A forced name wins over the generated one, and an empty string counts as not set. Without a
    // forced name, identifier "summe" yields "prg_summe".
    if (forcedMethodName != null && forcedMethodName.length() > 0) {
      out().print(forcedMethodName);
    }
    else {
      out().print("prg_");
      out().print(StringHelper.getEscapedName(id.value()));
    }
  }


  public void visitLiteralAccess(MetaLiteralAccess anAccess)
  {
    error(anAccess, "Literale koennen keine Funktionen identifizieren");
  }


  public void visitStructureAcccess(MetaStructureAccess anAccess)
  {
    // Structure accesses abort generation with an exception instead of being reported through
    // error().
    throw new CodegenException("Fataler Fehler: Zugriffe auf Strukturen werden an dieser Stelle nicht unterstuetzt!");
  }


  //-- ZUGRIFF & MANIPULATION ------------------------------------------------

  public SymbolDescriptor lastFunctionDescriptor()
  {
    // This is null until a defined identifier has been visited, and it keeps the last value
    // afterwards.
    return lastFunctionDescriptor;
  }


  //-- INTERNE METHODEN ------------------------------------------------------

  private void checkIfDefinedAndFunction(MetaIdentifier id)
  {
    if (!scope().isDefined(id, namespace())) {
      error(id, id.value() + " ist nicht in diesem Gueltigkeitsbereich definiert "
          + "(Scope:" + namespace() + ")");
      return;
    }

    // Nun weiss man, dass die Bezeichnung definiert ist, jetzt das Objekt holen
    lastFunctionDescriptor = scope().symbolDescriptor(id, namespace());

    // The empty statement accepts these four kinds; every other kind is reported as not a
    // function.
    if (lastFunctionDescriptor.isFunction()     // Funktion?
        || lastFunctionDescriptor.isPruefung()  // Prüfung?
        || lastFunctionDescriptor.isAblauf()    // Ablauf?
        || lastFunctionDescriptor.isEigenschaft())   // Eigenschaft?
      ;
    else {
      error(id, id.value() + " ist keine Funktion");
    }
  }

}//class TranslateToMethodStrategy
