/*
 * Resolves a field name plus optional indices, relative to an enclosing structure field, to a
 * field descriptor, and throws NoSuchFieldException for unknown names.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

public interface FieldDescriptorFactory {
    public static final String PL_VARIABLE_FIELD_DESCRIPTION = "###PL-VARIABLE###";

    public FeldDeskriptorImpl getFieldDecriptor(String fieldQualifier, int[] fieldIndices, FeldDeskriptorImpl structureField) 
        throws NoSuchFieldException;
}
