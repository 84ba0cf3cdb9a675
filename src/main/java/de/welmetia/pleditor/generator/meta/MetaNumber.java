/*
 * Numeric literal parsed into a Double and kept with its source text. Construction rejects it if
 * it is not a usable number.
 */
package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element stellt eine Zahl dar.
 ***************************************************************************/

public class MetaNumber extends MetaValue implements MetaCanBeFactor {
	private Double myValue = null;
	
	public MetaNumber(String aValue) throws NumberFormatException {
		super();
		myValue = new Double(aValue);
		// "NaN" parses to NaN and is refused here; non-numeric text already fails inside the
		// Double constructor.
		if (myValue.isNaN()) {
			throw new NumberFormatException(new StringBuffer().append(aValue).append(" ist keine Zahl.").toString());
		} else if (myValue.isInfinite()) {
			throw new NumberFormatException(new StringBuffer().append("Die Zahl ist zu lang: ").append(aValue).toString());
		} else if (myValue > (double)Long.MAX_VALUE || myValue < (double)Long.MIN_VALUE) {
			throw new NumberFormatException(new StringBuffer().append("Die Zahl ist zu lang: ").append(aValue).toString());
		}
		// Field initializers run before this body, so the later declaration with null does not
		// overwrite this value.
		myStringValue = aValue;
	}
	public Double value() {
		return myValue;
	}
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitNumber(this);
	}
	
	public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
	
	
	public String toString() {
		return new StringBuffer().append("number '").append(value().toString()).append("'").toString();
	}
	
	public boolean equals(Object anObject) {
		if (!(anObject instanceof MetaNumber)) {
			return false;
		}
		return value().equals(((MetaNumber)anObject).value());
	}
	
	public int hashCode() {
		// Built from the Double hash, so equal numbers still hash equally.
		return value().hashCode() * 10;
	}

	/**
	 * This String value contains the number as a string representation
	 */
	private String myStringValue = null;


	public String getMyStringValue() {
		return myStringValue;
	}

}
