/*
 * Classification reference used as an assignable value access: an ordered list of level elements
 * plus a flag saying whether they name codes or values. Levels are appended with addLevel or
 * addLevels and read back in insertion order.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaClassificationReference extends MetaValueAccess implements MetaAssignable { 
    
    /**
     * referenceByValue returns the negation of this flag, so the two modes exclude each other.
     */
    private boolean referenceByCode = true;
    
    // eigentliche Klassifikationsreferenz -----------------------------------
    private Vector referenceLevels = new Vector();
    // -----------------------------------------------------------------------
    
    public MetaClassificationReference(final boolean referenceByCode) {
        super();
        this.referenceByCode = referenceByCode;
    }
        
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitClassificationReference(this);
    }
    
    public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }
    
    public void addLevel(MetaElement anElement) {
        referenceLevels.add(anElement);
    }
    
    public void addLevels(Vector vector) {
        referenceLevels.addAll(vector);
    }
    
    public Iterator levels() {
        return referenceLevels.iterator();
    }
    
    /**
     * The cast requires every stored level, including those added through addLevels, to be a
     * MetaElement; positions run from 0 to numberOfLevels minus one.
     */
    public MetaElement levelAt(int position) {
        return (MetaElement)referenceLevels.elementAt(position);
    }
    
    public int numberOfLevels() {
        return referenceLevels.size();
    }
    
    public boolean referenceByCode() {
        return referenceByCode;
    }
    
    public boolean referenceByValue() {
        return !referenceByCode;
    }

    public String toString() {
        return "classification_ref";
    }
}
