/*
 * Unary operator node that prints as "index of" and sends visitors to visitIndexOfOperator. It
 * also records the location of its keyword, which stays null until setLocationKeywordVon is
 * called.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaIndexOfOperator extends MetaUnaryOperator {
	
	private MetaKeywordLocation locationKeywordVon;
	
	public MetaIndexOfOperator(MetaFactor aMetaFactor) {
		super(aMetaFactor);
	}
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitIndexOfOperator(this);
	}
	public String toString() {
		return "index of";
	}
	public void setLocationKeywordVon(MetaKeywordLocation locationKeywordVon) {
		this.locationKeywordVon = locationKeywordVon;
	}
	public MetaKeywordLocation getLocationKeywordVon() {
		return locationKeywordVon;
	}
}
