package de.welmetia.pleditor.generator.meta;

/**
 * Delegierende Methode für MetaElement-Objekte, die einem Feld (und damit auch einem Material) zugewiesen werden
 * können
 * 
 */
public interface MetaAssignable {
	
	/**
	 * Implementers pass the visitor on to the value on their right-hand side rather than visiting
	 * themselves.
	 */
	public abstract void delegateAcceptOnRightValue(MetaElementVisitor visitor);

}
