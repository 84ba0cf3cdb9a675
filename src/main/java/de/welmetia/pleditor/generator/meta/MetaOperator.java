/*
 * Operator subclasses act as factors by dispatching to their own accept.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaOperator
	extends MetaElement implements MetaCanBeFactor {
	public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
}
