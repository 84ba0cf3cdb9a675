/*
 * Range holding the values of one record in field order, as built by Material.iterator().
 * Iteration walks them by index through MaterialValueSetIterator. Scalar conversions are allowed
 * only when the set holds exactly one value.
 */
package de.welmetia.pleditor.generator.runtime;

public class MaterialValueSet extends Range {
	
	private Value[] fieldValues = null;
	
	public MaterialValueSet (Value[] fieldValues) {
		this.fieldValues = fieldValues;
	}
	
	public PlausiRuntimeIterator iterator() {
		return new MaterialValueSetIterator( this);
	}
	
	
	/**
	 * @return single value in the set
	 */
	public Value valueAt(int index) {
		return fieldValues[index];
	}
	
	public int count() {
		return this.fieldValues.length;
	}
	
	public double asDouble() throws ValueConversionException {
		// A one-field set converts like its single value; a set of zero or two values throws
		// ValueConversionException.
		if(this.fieldValues.length != 1) {
			throw new ValueConversionException("Der numerische Wert einer Reihe von ((Material-)Werten kann nicht ermittelt werden.");
		} else{
			return this.fieldValues[0].asDouble();
		}
	}

	public long asLong() throws ValueConversionException {
		if(this.fieldValues.length != 1) {
			throw new ValueConversionException("Der numerische Wert einer Reihe von ((Material-)Werten kann nicht ermittelt werden.");
		} else{
			return this.fieldValues[0].asLong();
		}
	}
	
	public boolean asBoolean() throws ValueConversionException {
		if(this.fieldValues.length != 1) {
			throw new ValueConversionException("Der boolesche Wert einer Reihe von (Material-)Werten kann nicht ermittelt werden.");
		} else{
			return this.fieldValues[0].asBoolean();
		}
	}
	
	public String asString() throws ValueConversionException {
		if(this.fieldValues.length != 1) {
			throw new ValueConversionException("Der String-Wert einer Reihe von (Material-)Werten kann nicht ermittelt werden.");
		} else{
			return this.fieldValues[0].asString();
		}
	}


	/**
	 * No value is ever contained in this range.
	 */
	protected boolean containsImpl(Value aValue) {
		return false;
	}
}
