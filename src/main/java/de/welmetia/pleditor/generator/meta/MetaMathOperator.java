/*
 * Binary arithmetic node whose type code indexes the symbol table. typeOf maps a symbol back to
 * its code.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaMathOperator
	extends MetaDualOperator {

    public final static int OPERATOR_UNDEFINED = 0;
    public final static int OPERATOR_PLUS = 1;
    public final static int OPERATOR_MINUS = 2;
    public final static int OPERATOR_DIV = 3;
    public final static int OPERATOR_MULT = 4;
    /**
     * Positions must match the OPERATOR_ constants.
     */
    private final static String[] operatorsAsText = {"<undefined>", "+", "-",
            "/", "*"};
    private int type = OPERATOR_UNDEFINED;

    public MetaMathOperator(final int type,
                            final MetaFactor firstOperand,
                            final MetaFactor secondOperand) {
        super(firstOperand, secondOperand);
        this.type = type;
    }

    public int type() {
        return type;
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitMathOperator(this);
    }

    public String toString() {
        // Prefixes the symbol with op, so type 4 prints as op*.
        return new StringBuffer().append("op").append(operatorsAsText[type()]).toString();
    }

	public static int typeOf( final String operator ) {
		// Starts at 1 so the <undefined> entry is never matched: "/" returns 3, and an unknown "%"
		// falls through to 0.
		for ( int i=1; i < operatorsAsText.length; ++i ) {
			if ( operatorsAsText[i].equals(operator) ) {
				return i;
			}
		}
		return OPERATOR_UNDEFINED;
	}
}
