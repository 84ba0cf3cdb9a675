/*
 * Assignment node with several targets that share one right side, held in the given vector.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaMultiAssignment extends MetaAssignment {

    private Vector leftValues = null;

    public MetaMultiAssignment(Vector leftValues, MetaRightValue rightSide) {
        super(rightSide);
        // Stores the caller's vector itself; a null vector makes every accessor throw.
        this.leftValues = leftValues;
    }

    public Iterator leftValues() {
        return leftValues.iterator();
    }

    public int numberOfLeftValues() {
        return leftValues.size();
    }

    public MetaValueAccess leftValueAt(final int index) {
        // Elements must be MetaValueAccess instances, or the cast throws ClassCastException.
        return (MetaValueAccess)leftValues.elementAt(index);
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitMultiAssignment(this);
    }

    public String toString() {
        return "assign_multi";
    }
}
