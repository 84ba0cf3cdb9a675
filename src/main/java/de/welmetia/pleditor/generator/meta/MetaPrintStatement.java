/*
 * Print statement node holding the elements to print and an optional target value access.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaPrintStatement extends MetaStatement {

	private Vector toPrint = null;
	private MetaValueAccess leftValue = null;

	public MetaPrintStatement(Vector toPrint) {
		// Leaves leftValue null, which is what leftValue() then returns.
		this(toPrint, null);
	}
	
	public MetaPrintStatement(Vector toPrint, MetaValueAccess leftValue) {
		// Keeps the caller's vector rather than a copy.
		this.toPrint = toPrint;
		this.leftValue = leftValue;
	}

	public Iterator toPrint() {
		return toPrint.iterator();
	}
	
	public int numberOfElements() {
		return toPrint.size();
	}
	
	public MetaElement elementAt(final int index) {
		// Elements must be MetaElement instances, or the cast throws.
		return (MetaElement)toPrint.elementAt(index);
	}

	public MetaValueAccess leftValue() {
		return leftValue;
	}
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitPrintStatement(this);
	}
	
	public String toString() {
		return "print";
	}
}
