/*
 * Statement node with no data of its own; its only behaviour is sending visitors to
 * visitMapStatement and printing as map.
 */
package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element beschreibt eine Map-Anweisung.
 ***************************************************************************/
public class MetaMapStatement extends MetaStatement {

    public MetaMapStatement() {
        super();
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitMapStatement(this);
    }

    public String toString() {
        return "map";
    }
}
