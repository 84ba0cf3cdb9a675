/*
 * Abstract base for operators with a single factor operand, which is stored at construction and
 * read through operand().
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaUnaryOperator extends MetaOperator 
{

    private MetaFactor myOperand = null;

    public MetaUnaryOperator(MetaFactor anOperand) 
    {
        myOperand = anOperand;
    }

    public MetaFactor operand()
    {
        return myOperand;
    }
}
