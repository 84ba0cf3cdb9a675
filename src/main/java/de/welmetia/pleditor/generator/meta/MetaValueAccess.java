/*
 * Base for value accesses; each one can serve as a factor through its own accept.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaValueAccess extends MetaElement 
            implements MetaCanBeFactor 
{


    public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }
}
