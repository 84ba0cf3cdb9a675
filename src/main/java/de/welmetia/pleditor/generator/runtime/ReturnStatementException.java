package de.welmetia.pleditor.generator.runtime;

/**
 * wird geworfen, wenn eine RETURN-Anweisung das Ende einer
 * Funktion anzeigt. Die Exception traegt den Rueckgabewert
 * der Funktion.
 */
public class ReturnStatementException extends java.lang.RuntimeException {

	private Value returnValue;
	
	/**
	 * Unchecked, so it unwinds evaluation code without throws clauses; whoever catches it reads
	 * the value.
	 */
	public ReturnStatementException(Value returnValue) {
		super();
		this.returnValue = returnValue;
	}
	
	/**
	 * liefert den Rueckgabewert der Funktion
	 */
	public Value getReturnValue() {
		return returnValue;
	}
}
