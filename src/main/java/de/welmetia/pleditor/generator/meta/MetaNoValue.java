/*
 * Value node meaning no value. It can be used as a factor, where it sends visitors to
 * visitNoValue.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaNoValue
	extends MetaValue implements MetaCanBeFactor {

	public void MetaNoValue() {
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitNoValue(this);
	}

	public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}

	public String toString() {
		return "no_value";
	}
}
