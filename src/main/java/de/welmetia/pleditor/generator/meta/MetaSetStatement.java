/*
 * Statement node that applies an operation code to one factor; the constants APPEND and DELETE
 * name the codes.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSetStatement extends MetaStatement
{
    public static int APPEND = 20;
    public static int DELETE = 30;

    private final MetaFactor factor;
    private final int type;

    public MetaSetStatement(MetaFactor factor, int type)
    {
        this.factor = factor;
        // The code is stored unchecked, so values other than 20 or 30 are kept as given.
        this.type = type;
    }

    public void accept(MetaElementVisitor aVisitor)
    {
        aVisitor.visitSetStatement(this);
    }

    public String toString()
    {
        return "set-statement";
    }

    public MetaFactor getFactor()
    {
        return factor;
    }

    public int getType()
    {
        return type;
    }
}
