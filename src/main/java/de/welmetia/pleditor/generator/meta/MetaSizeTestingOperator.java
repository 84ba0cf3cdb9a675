/*
 * Dual operator node that compares a size against a limit, with the kind (minimum, exact, maximum)
 * stored as an index into operatorsAsText for toString. A keyword location can be attached after
 * construction through setExistenceLocation.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSizeTestingOperator extends MetaDualOperator
{
    public static final int OPERATOR_UNDEFINED = 0;
    public static final int OPERATOR_MINIMUM   = 1;
    public static final int OPERATOR_EXACT     = 2;
    public static final int OPERATOR_MAXIMUM   = 3;

    private static final String operatorsAsText[] = { "<undefined>", "<=", "=", ">=" };

    private int type;
    private MetaKeywordLocation existenceLocation;
    
    /**
     * Builds an OPERATOR_MINIMUM test whose first operand is a literal factor holding the number
     * text "1", and hands off to the three-argument constructor.
     */
    public MetaSizeTestingOperator (MetaFactor secondOperand) 
    {
        this(OPERATOR_MINIMUM,
            	new MetaFactor(
            			new MetaLiteralAccess( 
                new MetaNumber("1"))),
             secondOperand);
    }

    public MetaSizeTestingOperator (int type, MetaFactor firstOperand, 
                                        MetaFactor secondOperand) 
    {
        super(firstOperand, secondOperand);
        this.type = type;
    }

    public int type() 
    {
        return type;
    }

    /**
     * type must lie between 0 and 3 because it indexes operatorsAsText directly; for example
     * OPERATOR_EXACT (2) gives "size=".
     */
    public String toString() 
    {
        return new StringBuffer("size").append(operatorsAsText[type()])
                .toString();
    }

    public void accept(MetaElementVisitor aVisitor) 
    {
        aVisitor.visitSizeTestingOperator(this);
    }
    
    public void setExistenceLocation(MetaKeywordLocation existenceLocation) 
    {
        this.existenceLocation = existenceLocation;
    }
    
    public MetaKeywordLocation getExistenceLocation() 
    {
        return existenceLocation;
    }
}
