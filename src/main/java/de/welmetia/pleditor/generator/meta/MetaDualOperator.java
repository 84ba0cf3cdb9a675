/*
 * Stores the two factor operands of a binary operator and, during construction, derives the
 * operator's source span from them. The span starts where the first operand starts and ends where
 * the second operand ends. If an operand has recorded braces, the most recently pushed brace
 * location widens that end of the span instead.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaDualOperator extends MetaOperator {
	private MetaFactor myFirstOperand = null;
	private MetaFactor mySecondOperand = null;
	
/**
 * MetaDualOperator constructor; die Quelltextposition umfasst beide
 * Operanden einschließlich ihrer Klammern.
 */
public MetaDualOperator(MetaFactor firstOperand, MetaFactor secondOperand) {
    super();
    myFirstOperand = firstOperand;
    mySecondOperand = secondOperand;
    
    int startLine = firstOperand.startLine();
    int startColumn = firstOperand.startColumn();
    int endLine = secondOperand.endLine();
    int endColumn = secondOperand.endColumn();
    
    // hasBraces is only true after a push, so the stack has an entry here. Using its start means a
    // braced first operand begins at that brace location rather than at the operand itself.
    if(this.firstOperand().hasBraces()){
    	MetaKeywordLocation peek = (MetaKeywordLocation)firstOperand.getBracesStack().peek();
    	if(peek != null){
    		startLine = peek.getStartLine();
    		startColumn = peek.getStartColumn();
    	}
    }
    
    if(this.secondOperand().hasBraces()){
    	MetaKeywordLocation peek = (MetaKeywordLocation)secondOperand.getBracesStack().peek();
    	if(peek != null){
    		endLine = peek.getEndLine();
    		endColumn = peek.getEndColumn();
    	}
    }
    
    // All four coordinates are set together, so the end position is never reset to -1 here.
    this.setSourceLocation(startLine, startColumn, endLine, endColumn);
}

/**
 * Liefert den ersten Operand.
 *
 */
public MetaFactor firstOperand(){
	return myFirstOperand;
}

/**
 * Liefert den zweiten Operand.
 *
 */
public MetaFactor secondOperand(){
	return mySecondOperand;
}

}
