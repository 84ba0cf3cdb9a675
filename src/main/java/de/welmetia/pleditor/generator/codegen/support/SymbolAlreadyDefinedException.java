/*
 * Signals that ScopeImpl.define found an identifier already defined in the scope chain for the
 * same namespace. It keeps the identifier, the namespace, the descriptor being defined and the
 * descriptor already found, and builds a readable message from them. Because it extends
 * IllegalArgumentException, handlers for that type catch it too.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

/**
 * Exception, die ausgelöst wird, wenn ein Symbol bereits in einem Geltungsbereich definiert ist.
 * 
 */
@SuppressWarnings("serial")
public class SymbolAlreadyDefinedException extends IllegalArgumentException {

    private MetaIdentifier id;

    private String namespace;

    private SymbolDescriptor descriptor;

    /**
     * Descriptor of the existing definition, which may sit in an outer scope because isDefined
     * searches upward.
     */
    private SymbolDescriptor definedDescriptor;

    /** Erzeugt eine neue Exception */
    public SymbolAlreadyDefinedException(MetaIdentifier id, String namespace, SymbolDescriptor descriptor,
            SymbolDescriptor definedDescriptor) {
        // A descriptor's context is added only if the descriptor is non-null and its trimmed
        // context is non-empty. For example, id x with new context A, namespace ns and no old
        // context gives "x (Kontext: A) ist in diesem Geltungsbereich (ns) bereits definiert." The
        // id must not be null, since value() is called first.
        super(id.value()
                + (descriptor != null && descriptor.getContext() != null
                        && descriptor.getContext().trim().length() > 0 ? " (Kontext: " + descriptor.getContext() + ")"
                        : "") + " ist in diesem Geltungsbereich (" + namespace + ") bereits"
                + (definedDescriptor != null && (definedDescriptor.getContext() != null)
                        && (definedDescriptor.getContext().trim().length() > 0) ? " für Kontext "
                        + definedDescriptor.getContext() : "") + " definiert.");

        this.id = id;
        this.namespace = namespace;
        this.descriptor = descriptor;
        this.definedDescriptor = definedDescriptor;
    }

    /** Liefert den Bezeichner */
    public MetaIdentifier getIdentifier() {
        return id;
    }

    /** Liefert den Namensraum */
    public String getNamespace() {
        return namespace;
    }

    /** Liefert den versuchten SymbolDescriptor */
    public SymbolDescriptor getDescriptor() {
        return descriptor;
    }

    /** Liefert den definierten SymbolDescriptor */
    public SymbolDescriptor getDefinedDescriptor() {
        return definedDescriptor;
    }

}
