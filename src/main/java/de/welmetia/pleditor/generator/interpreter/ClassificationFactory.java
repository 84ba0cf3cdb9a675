/*
 * Contract for registering classification groups under a reference name and finding their members
 * again, either by code path or by value path.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.Value;

public interface ClassificationFactory {
    void registerClassificationGroup( String reference, ClassificationGroup group );

    boolean isClassificationRegistered( String reference );

    Value getClassificationByCode( String reference );
    Classification getClassificationByValue( String reference );
}
