/*
 * Node for a unary plus or minus on a factor. The int kind indexes operatorsAsText, which toString
 * and typeOf share, so the constants and the table order must match.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSignOperator extends MetaUnaryOperator {

    public static final int OPERATOR_UNDEFINED = 0;
    public static final int OPERATOR_PLUS      = 1;
    public static final int OPERATOR_MINUS     = 2;

    private static final String operatorsAsText[] = { "<undefined>", "+", "-" };

    private int type = OPERATOR_UNDEFINED;

    public MetaSignOperator(int type, MetaFactor operand) {
        super(operand);
        this.type = type;

    }

    public int type() {
        return type;
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitSignOperator(this);
    }

    public String toString() {
        return new StringBuffer("sign").append(operatorsAsText[type()])
            .toString();
    }

    /**
     * Maps "+" to 1 and "-" to 2. The loop starts at 1 so "<undefined>" is never matched, and any
     * other text, or null, gives OPERATOR_UNDEFINED.
     */
    public static int typeOf(String operator) {
        for (int i = 1; i < operatorsAsText.length; i++) {
            if (operatorsAsText[i].equals(operator)) {
                return i;
            }
        }
        return OPERATOR_UNDEFINED;
    }
}
