package de.welmetia.pleditor.generator.runtime;

/**
 * Ein InconvertibleValue steht fuer einen Wert, der nicht verfuegbar ist.
 * Jeder Versuch, ihn in einen anderen Typ umzuwandeln, fuehrt zu einer
 * ValueConversionException.
 */
public class InconvertibleValue extends Value
{
	/** Grund fuer die Nicht-Verfuegbarkeit des Wertes. */
	private String reason;

	/**
	 * Erzeugt einen InconvertibleValue.
	 * @param reason Grund fuer die Nicht-Verfuegbarkeit des Wertes.
	 */
	public InconvertibleValue(final String reason) {
		// A null reason is replaced by a default text, so the exception messages below always
		// carry a readable reason.
		this.reason = (reason != null) ? reason : "keine weiteren Informationen";
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#isValid() 
	 */
	public boolean isValid() {
		return false;
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#asDouble() 
	 * @throws ValueConversionException Wird immer geworfen.
	 */
	public double asDouble() throws ValueConversionException {
		// Unlike InvalidValue, which returns substitute values, every conversion of this type
		// throws.
		throw new ValueConversionException("Dieser Wert ist nicht verfuegbar: " + this.reason);
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#asLong() 
	 * @throws ValueConversionException Wird immer geworfen.
	 */
	public long asLong() throws ValueConversionException {
		throw new ValueConversionException("Dieser Wert ist nicht verfuegbar: " + this.reason);
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#asBoolean() 
	 * @throws ValueConversionException Wird immer geworfen.
	 */
	public boolean asBoolean() throws ValueConversionException {
		throw new ValueConversionException("Dieser Wert ist nicht verfuegbar: " + this.reason);
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#asString()
	 * @throws ValueConversionException Wird immer geworfen.
	 */
	public String asString() throws ValueConversionException {
		throw new ValueConversionException("Dieser Wert ist nicht verfuegbar: " + this.reason);
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#eq(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Immer <code>false</code>, eine Konvertierung von <code>aValue</code> wird nicht durchgeführt.
	 */
	@Override
	protected boolean eqImpl(Value aValue) {
		// Equality is false even against another InconvertibleValue or an InvalidValue.
		// InvalidValue.eqImpl, by contrast, treats every invalid value as equal.
		return false;
	}

	/** 
	 * @see de.welmetia.pleditor.generator.runtime.Value#lt(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Siehe <code>InvalidValue.ltImpl(Value)</code>.
	 */
	@Override
	protected boolean ltImpl(Value aValue) {
		// The ordering comparisons delegate to the InvalidValue singleton, whose four ordering
		// methods all return false.
		return InvalidValue.instance().ltImpl(aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#le(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Siehe <code>InvalidValue.leImpl(Value)</code>.
	 */
	@Override
	protected boolean leImpl(Value aValue) {
		return InvalidValue.instance().leImpl(aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#gt(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Siehe <code>InvalidValue.gtImpl(Value)</code>.
	 */
	@Override
	protected boolean gtImpl(Value aValue) {
		return InvalidValue.instance().gtImpl(aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ge(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Siehe <code>InvalidValue.geImpl(Value)</code>.
	 */
	@Override
	protected boolean geImpl(Value aValue) {
		return InvalidValue.instance().geImpl(aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ne(de.welmetia.pleditor.generator.runtime.Value)  
	 * @return Immer <code>true</code>, eine Konvertierung von <code>aValue</code> wird nicht durchgeführt.
	 */
	@Override
	protected boolean neImpl(Value aValue) {
		// Always true, even when both sides are unavailable, so ne stays the opposite of eqImpl's
		// constant false.
		return true;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#contains(de.welmetia.pleditor.generator.runtime.Value)  */
	@Override
	protected boolean containsImpl(Value aValue) {
		// An unavailable value contains nothing, itself included.
		return false;
	}

	/**
	 * @return Operator-Stufe dieses Wertetyps.  
	 */
	protected int operatorLevel() {
		// Higher than the level 100 returned by InvalidValue.
		return 102;
	}

}
