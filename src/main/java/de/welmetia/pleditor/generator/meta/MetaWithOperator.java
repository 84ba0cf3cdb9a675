/*
 * Unary operator node labelled "with" on one factor operand, dispatched to visitWithOperator.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaWithOperator extends MetaUnaryOperator
{
	public MetaWithOperator(MetaFactor operand)
	{
		super(operand);
	}

	public String toString()
	{
		return "with";
	}

	public void accept(MetaElementVisitor aVisitor)
	{
		aVisitor.visitWithOperator(this);
	}

}
