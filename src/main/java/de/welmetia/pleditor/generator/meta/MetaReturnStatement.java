/*
 * Return statement node holding the factor to return; visitors go to visitReturnStatement.
 */
package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element beschreibt eine Rückgabeanweisung.
 ***************************************************************************/

public class MetaReturnStatement
	extends MetaStatement {
	private MetaFactor returnValue = null;
	
	public MetaReturnStatement(MetaFactor returnValue) {
		super();
		// Stored as given with no check, so the constructor accepts null and returnValue() then
		// yields null.
		this.returnValue = returnValue;
	}
	
	public MetaFactor returnValue() {
		return returnValue;
	}
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitReturnStatement(this);
	}
	
	public String toString() {
		return "return";
	}
}
