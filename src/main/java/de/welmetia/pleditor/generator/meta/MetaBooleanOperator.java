/*
 * Binary boolean operator node: an int code for AND or OR, plus two factor operands held by the
 * parent class. The code indexes the text table used by toString and typeOf, so codes and texts
 * must stay in the same order.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaBooleanOperator extends MetaDualOperator {
    public final static int OPERATOR_UNDEFINED = 0;
    public final static int OPERATOR_AND = OPERATOR_UNDEFINED + 1;
    public final static int OPERATOR_OR = OPERATOR_AND + 1;
    
    private final static String[] operatorsAsText = {
        "<undefined>", "&&", "||"
    };
    
    private int type = OPERATOR_UNDEFINED;
    
    public MetaBooleanOperator(int type, final MetaFactor firstOperand,
                               final MetaFactor secondOperand) {
        super(firstOperand, secondOperand);
        this.type = type;
    }
    
    public int type() {
        return type;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitBooleanOperator(this);
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        
        result.append("op").append(operatorsAsText[type()]);
        return result.toString();
    }
    
    /**
     * The scan starts at OPERATOR_AND, so the placeholder text never matches; typeOf("||") returns
     * 2, and any unknown text returns OPERATOR_UNDEFINED.
     */
    public static int typeOf(final String operator) {
        for (int i = OPERATOR_AND; i < operatorsAsText.length; i++)
            if (operatorsAsText[i].equals(operator))
                return i;
        return OPERATOR_UNDEFINED;
    }
}
