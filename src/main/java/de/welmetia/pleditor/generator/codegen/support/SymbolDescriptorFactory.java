/*
 * Interface for creating a SymbolDescriptor from a meta element; each implementation decides which
 * descriptor fits an element.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Factory für Symbol-Descriptoren.
 * 
 */
public interface SymbolDescriptorFactory {

    public abstract SymbolDescriptor createSymbolDescriptor(MetaElement symbolElement);

}
