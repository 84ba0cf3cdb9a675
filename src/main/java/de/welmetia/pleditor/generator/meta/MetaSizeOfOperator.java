/*
 * Unary operator node that asks for the size of its operand factor, adding no state beyond the
 * operand kept by MetaUnaryOperator.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSizeOfOperator extends MetaUnaryOperator
{
    public MetaSizeOfOperator(MetaFactor operand) 
    {
        super(operand);
    }

    public void accept(MetaElementVisitor aVisitor)
    {
        aVisitor.visitSizeOfOperator(this);
    }

    public String toString() 
    {
        return "size of";
    }
}
