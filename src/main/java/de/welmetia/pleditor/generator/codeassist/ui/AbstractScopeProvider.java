package de.welmetia.pleditor.generator.codeassist.ui;

import de.welmetia.pleditor.generator.codeassist.CustomSyntaxElement;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;

/**
 * Default-Implementierungen einiger Methoden des {@link ScopeProvider}-Interfaces.
 */
public abstract class AbstractScopeProvider implements ScopeProvider {

    /**
     * Default-Implementierung, keine individuellen Vorschläge.
     */
    public CustomSyntaxElement[] getCustomChoices() {
        // Null, not an empty array, is the interface's signal for "no custom choices".
        return null;
    }

    /**
     * Default-Implementierung, behandelt keine Auswahl.
     */
    public boolean handleCustomChoice(CustomSyntaxElement choice) {
        // Returning false reports the click as unhandled.
        return false;
    }

    /**
     * Default-Implementierung, kann nichts öffnen.
     */
    public boolean canOpenElement(SymbolDescriptor element) {
        return false;
    }

    /**
     * No-op.
     */
    public void openElement(SymbolDescriptor element) {
        // Nothing to do
    }

}
