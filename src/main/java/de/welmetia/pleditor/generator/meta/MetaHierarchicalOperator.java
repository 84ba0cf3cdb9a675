/*
 * Unary operator node whose int type code selects one of the operations named by the OPERATOR_
 * constants, applied to a single operand. It can also record the location of its keyword, which
 * stays null until setOperatorLocation is called. Visitors receive it through
 * visitHierarchicalOperator.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaHierarchicalOperator extends MetaUnaryOperator {
    public final static int OPERATOR_UNDEFINED = 0;
    public final static int OPERATOR_IDENTICAL = 1;
    public final static int OPERATOR_MIN = 2;
    public final static int OPERATOR_MAX = 3;
    public final static int OPERATOR_SUM = 4;
    public final static int OPERATOR_MEAN = 5;
    public final static int OPERATOR_MEDIAN = 6;
    public final static int OPERATOR_VARIANCE = 7;
    public final static int OPERATOR_DEVATION = 8;
    /**
     * Indexed by the type code, so each entry must stay at the same position as its constant.
     */
    private final static String[] operatorsAsText =
        {"<undefined>", "identical", "min", "max", "sum", "mean", "median",
         "variance", "devation"};
    private int type;
    private MetaKeywordLocation operatorLocation;
    
    public MetaHierarchicalOperator(final int type,
                                    final MetaFactor operand) {
        super(operand);
        this.type = type;
    }

    public int type() {
        return type;
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitHierarchicalOperator(this);
    }

    public void setOperatorLocation(final MetaKeywordLocation operatorLocation) {
        this.operatorLocation = operatorLocation;
    }

    public MetaKeywordLocation getOperatorLocation() {
        return operatorLocation;
    }

    public String toString() {
        // Works only for type codes 0 to 8; any other code throws ArrayIndexOutOfBoundsException.
        return operatorsAsText[type];
    }
}
