/*
 * Wraps a literal value so it can be used both as a value access and as the right side of an
 * assignment.
 */
package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element stellt den Zugriff auf den Wert eines Literals dar.
 ***************************************************************************/

public class MetaLiteralAccess extends MetaValueAccess implements MetaAssignable {
	private MetaValue accessedLiteral = null;
	
	public MetaLiteralAccess(MetaValue value) {
		super();
		accessedLiteral = value;
	}
	public MetaValue accessedLiteral() {
		return accessedLiteral;
	}
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitLiteralAccess(this);
	}
	/**
	 * Called when this node is the value of a MetaRightValue, and dispatches to
	 * visitLiteralAccess.
	 */
	public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
	public String toString() {
		return "Konstante";
	}
}
