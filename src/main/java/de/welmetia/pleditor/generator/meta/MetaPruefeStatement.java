/*
 * Call node for a test that can also be used as a factor; visitors go to visitPruefeStatement
 * either way.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaPruefeStatement
	extends MetaCallStatement
	implements MetaCanBeFactor {
	/**
	 * False until setIsStandalone is called, because the constructor does not set it.
	 */
	private boolean isStandalone = false;
	
	/**
	 * @param aFunctionID the id of the called test
	 */
	public MetaPruefeStatement(MetaFunctionIdentifier aFunctionID) {
		super(aFunctionID);
	}

	public boolean isStandalone() {
		return isStandalone;
	}
	
	public void setIsStandalone(final boolean value) {
		isStandalone = value;
	}
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPruefeStatement(this);
	}
	
	public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
	
	public String toString() {
		return "pruefe";
	}
}
