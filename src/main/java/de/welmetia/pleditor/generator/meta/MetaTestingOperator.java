/*
 * Dual operator node for comparisons and membership between two factors. The int kind indexes
 * operatorsAsText, which toString uses to build labels such as "op<=" for OPERATOR_LE.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaTestingOperator extends MetaDualOperator {

    public static final int OPERATOR_UNDEFINED = 0;
    public static final int OPERATOR_EQUAL     = 1;
    public static final int OPERATOR_LT        = 2;
    public static final int OPERATOR_GT        = 3;
    public static final int OPERATOR_NOT_EQUAL = 4;
    public static final int OPERATOR_LE        = 5;
    public static final int OPERATOR_GE        = 6;
    public static final int OPERATOR_IN        = 7;

    private static final String operatorsAsText[] = { "<undefined>", "=", "<",
            ">", "!=", "<=", ">=", "<in>" };

    private int type = OPERATOR_UNDEFINED;

    public MetaTestingOperator(int type, MetaFactor firstOperand,
        MetaFactor secondOperand) 
    {
        super(firstOperand, secondOperand);
        this.type = type;
    }

    public int type() {
        return type;
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitTestingOperator(this);
    }

    /**
     * type must lie between 0 and 7 for this lookup, so the constants and the table entries have
     * to stay in the same order.
     */
    public String toString() {
        return new StringBuffer("op").append(operatorsAsText[type()])
                .toString();
    }
}
