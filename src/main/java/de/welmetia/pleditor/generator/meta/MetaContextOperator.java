package de.welmetia.pleditor.generator.meta;

public class MetaContextOperator extends MetaUnaryOperator {


    public final static int OPERATOR_UNDEFINED = 0;
    public final static int OPERATOR_GLOBAL    = OPERATOR_UNDEFINED + 1;
    
    private final static String[] operatorsAsText = {
        "<undefined>", "GLOBAL"
    };
    
    /**
     * Must be 0 or 1, since toString indexes operatorsAsText with it.
     */
    private int type;

    /** Location of the operator keyword */
    private MetaKeywordLocation operatorLocation;

    /**
     * Konstruktor.
     * @param type Typ des Operators.
     * @param operand Operand.
     */
    public MetaContextOperator(int type, final MetaFactor operand) {
        super(operand);
        this.type = type;
    }

    /**
     * @return Typ des Operators.
     */
    public int type() {
        return type;
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        result.append("context ").append(operatorsAsText[type()]);
        return result.toString();
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitContextOperator(this);
    }

    /**
     * @param operatorLocation Set the location of the operator keyword.
     */
    public void setOperatorLocation(MetaKeywordLocation operatorLocation) {
        this.operatorLocation = operatorLocation;
    }

    /**
     * @return the location of the keyword for this operator.
     */
    public MetaKeywordLocation getOperatorLocation() {
        return operatorLocation;
    }
}
