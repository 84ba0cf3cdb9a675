package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;

/**
 * Holt bei einem Code-Generator den Wert einer "for"-Iterationsvariablen
 * <p>
 * Dies passiert auf die gleiche Art wie ueber {@link GetValueStrategy}. Lediglich
 * Listen werden hier direkt als potentielles Ziel der Iteration generiert.
 * Dies gilt somit u.a. fuer lokale Variablen (z.B. Hilfsvariablen).
 * </p>
 *
 */
public class GetIteratorValueStrategy extends GetValueStrategy {
  public GetIteratorValueStrategy(ProgramCodeGenerator generator) {
    // GetValueStrategy is given an empty prefix.
    super( "", generator);
  }

  public void visitFieldAccess(MetaFieldAccess anAccess) {
    // An undefined name is reported and nothing is printed.
    if (!this.scope().isDefined(anAccess.accessedField(), this.namespace())) {
      this.error(anAccess, anAccess.accessedField().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert " +
      				   "(Scope:" + this.namespace() + ")");
      return;
    }
    // Lists are printed by their plain name, without the escaping that GetArrayRefStrategy
    // applies.
    if (this.scope().symbolDescriptor(anAccess.accessedField(), this.namespace()).isArray()) {
      // Listen werden direkt ueber ihren Namen angesprochen
      this.out().print(anAccess.accessedField().value());
    }
    else {
      // Scalars are handled exactly as in GetValueStrategy.
      super.visitFieldAccess(anAccess);
    }
  }

  public void visitArrayAccess(MetaArrayAccess anAccess) {
    if (!this.scope().isDefined(anAccess.accessedArray(), this.namespace())) {
      this.error(anAccess, anAccess.accessedArray().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert " +
      				   "(Scope:" + this.namespace() + ")");
      return;
    }
    // This only checks the access; nothing is printed, even for a valid list.
    if (!this.scope().symbolDescriptor(anAccess.accessedArray(), this.namespace()).isArray()) {
      this.error(anAccess, anAccess.accessedArray().toString() + " ist keine Liste");
    }
  }
}
