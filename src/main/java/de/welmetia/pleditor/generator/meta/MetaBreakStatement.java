/*
 * Statement node for a break; it carries no data and only dispatches to visitBreakStatement.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaBreakStatement extends MetaStatement {
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitBreakStatement(this);
    }
    
    public String toString() {
        return "break-statement";
    }
}
