package de.welmetia.pleditor.generator.meta;

/**
 * Operandenelement für den nummer operator in for-each-schleifen.
 */
public class MetaForEachIndexOperator extends MetaOperator {


/**
 * MetaForEachIndexOperator constructor.
 */
public MetaForEachIndexOperator() {
    super();
}

/**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 **/
public void accept(MetaElementVisitor aVisitor) {
	// The node holds no operands, so the visitor receives only the node itself.
	aVisitor.visitForEachIndexOperand(this);
}
}
