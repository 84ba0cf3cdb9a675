/*
 * Boolean negation node on a factor; the kind indexes operatorsAsText, which toString and typeOf
 * share.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaUnaryBoolOperator extends MetaUnaryOperator {

    public static final int OPERATOR_UNDEFINED = 0;
    public static final int OPERATOR_NOT       = 1;

    private static final String operatorsAsText[] = { "<undefined>", "!" };

    private int type = 0;

    public MetaUnaryBoolOperator(int type, MetaFactor operand) {
        super(operand);
        this.type = type;
    }

    public int type() {
        return type;
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitUnaryBoolOperator(this);
    }

    /**
     * A type other than 0 or 1 would index past the two-entry table.
     */
    public String toString() {
        return new StringBuffer("op").append(operatorsAsText[type()])
                    .toString();
    }

    /**
     * Only "!" maps to OPERATOR_NOT. Starting at 1 keeps "<undefined>" from matching, so any other
     * text, or null, returns OPERATOR_UNDEFINED.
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
