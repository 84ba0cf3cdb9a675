/*
 * Lets a node dispatch itself to a visitor when it is used in factor position.
 */
package de.welmetia.pleditor.generator.meta;

public interface MetaCanBeFactor {
    public void delegateAcceptOnFactor(MetaElementVisitor aVisitor);
}
