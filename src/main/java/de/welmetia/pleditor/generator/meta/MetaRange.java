package de.welmetia.pleditor.generator.meta;

/**
 * Base for range nodes usable as right values; right-value dispatch goes to each subclass's own
 * accept.
 */
public abstract class MetaRange extends MetaValueAccess implements MetaCanBeFactor, MetaAssignable {

	public MetaRange() {
		super();
	}

	public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
	
}
