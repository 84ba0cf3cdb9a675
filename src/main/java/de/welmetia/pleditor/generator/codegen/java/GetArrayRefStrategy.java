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
 * Holt bei einem Code-Generator ein internes Array, das die Werte enthaelt.
 * Fuer Hilfsvariablen und Parameter wird ueber den Kontext auf das Array zugegriffen.
 * Fuer die Merkmale wird ueber den Themenbereich auf das entsprechende Array zugegriffen.
 *
 */
class GetArrayRefStrategy extends HelperVisitor {
  private ProgramCodeGenerator generator;

  /**
   * Erstellt das GetArrayRefStrategy-Objekt
   */
  public GetArrayRefStrategy(ProgramCodeGenerator generator) {
    super(generator);
    this.generator = generator;
  }
  
  public void visitFieldAccess(MetaFieldAccess anAccess) {
    // sd is null when the name is undefined; the first branch below does not use it.
    SymbolDescriptor sd = this.checkIfExistsAndArray(anAccess.accessedField());
    String name = StringHelper.getEscapedName(anAccess.accessedField().value());

    // Inside a structure access or outside a segment, only the bare escaped name is emitted.
    if (generator.withinStructureAccess() || !generator.withinSegment()) { 
      // Feld einer Struktur bzw. ausserhalb eines Segments?
      this.out().print(name);
    }
    else if (sd == null) {
      // Name nicht definiert; der Fehler wurde bereits gemeldet
      this.out().print(name);
    }
    else if (sd.isLokaleVariable() || sd.isParameter()) {
      // lokale Hilfsvariable/Parameter?
      this.out().print("context.getArray(\"");
      // Local variables and parameters are looked up by name in the context at run time.
      this.out().print(name);
      this.out().print("\")");
    }
    else {
      // Merkmal des Themenbereichs
      generator.printTopicAccess();
      // Merkmale are reached through the topic access that the generator prints just before the
      // name.
      this.out().print(name);
    }
  }

  public void visitArrayAccess(MetaArrayAccess anAccess) {
    // Only the array name is checked; nothing is printed for an indexed access.
    this.checkIfExistsAndArray(anAccess.accessedArray());
    // TODO: index nur numerisch und int-konform!
  }

  public void visitStructureAccess(MetaStructureAccess anAccess) {
    // Structure access is always rejected here, with an exception instead of a reported error.
    throw new CodegenException("Fatal Fehler: Zugriff auf Strukturen wird hier nicht unterstuetzt!");
  }

  public void visitLiteralAccess(MetaLiteralAccess anAccess) {
    // A literal is always reported as an error, whatever its value.
    this.error(anAccess, "ein Literal kann nie eine Liste sein");
  }

  private SymbolDescriptor checkIfExistsAndArray(MetaIdentifier anId) {
    if (!this.scope().isDefined(anId, this.namespace())) {
      this.error(anId, anId.toString() + " ist nicht in diesem Gueltigkeitsbereich definiert " +
          "(Scope:" + this.namespace() + ")");
      // The error has been reported, and null tells the caller that no descriptor exists.
      return null;
    }
    SymbolDescriptor sd = this.scope().symbolDescriptor(anId, this.namespace());
    // A non-array is reported, but its descriptor is still returned.
    if (!sd.isArray())
      this.error(anId, anId.toString() + " ist keine Liste");
    return sd;
  }
}
