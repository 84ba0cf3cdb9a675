/*
 * Lets a node serve as a function id and dispatch a visitor to itself.
 */
package de.welmetia.pleditor.generator.meta;

public interface MetaIdentifiesFunction {
	void delegateAcceptOnFunctionId(MetaElementVisitor aVisitor);
}
