/*
 * Loop statement that pairs a condition factor with a statement sequence body; both are given at
 * construction, read through condition() and loopBody(), and handled by visitWhileLoop.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaWhileLoop extends MetaStatement {

    private MetaFactor condition = null;

    private MetaStatementSequence body = null;

    public MetaWhileLoop(MetaFactor condition,
        MetaStatementSequence body) 
    {
        this.condition = condition;
        this.body = body;
    }

    public MetaFactor condition() 
    {
        return condition;
    }

    public MetaStatementSequence loopBody() 
    {
        return body;
    }

    public void accept(MetaElementVisitor aVisitor) 
    {
        aVisitor.visitWhileLoop(this);
    }

    public String toString() 
    {
        return "while-loop";
    }
}
