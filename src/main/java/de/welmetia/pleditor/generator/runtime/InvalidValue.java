package de.welmetia.pleditor.generator.runtime;

/**
 * InvalidValue steht fuer einen ungueltigen Wert. Bei einer Umwandlung
 * werden feste Ersatzwerte geliefert.
 */
public class InvalidValue extends Value
{
	/** Beim Zugriff auf einen numerischen Wert geliefert. */
	private static final double INVALID_NUMBER_VALUE = 0.0;

	/** Beim Zugriff auf einen booleschen Wert geliefert. */
	private static final boolean INVALID_BOOLEAN_VALUE = false;

	/** Beim Zugriff auf einen String-Wert geliefert. */
	private static final String INVALID_STRING_VALUE = "";

	/** "Singleton"-Instanz. */
	private static InvalidValue theInstance;

	/**  
	 * @see de.welmetia.pleditor.generator.runtime.Value#isValid() 
	 */
	public boolean isValid() {
		return false;
	}

	/** 
	 * Liefert immer <code>INVALID_NUMBER_VALUE</code>.
	 */
	public double asDouble() throws ValueConversionException {
		// The substitute is 0.0, and asLong gives 0.
		return INVALID_NUMBER_VALUE;
	}

	/** 
	 * Liefert immer <code>INVALID_NUMBER_VALUE</code>.
	 */
	public long asLong() throws ValueConversionException {
		return (long) INVALID_NUMBER_VALUE;
	}

	/** 
	 * Liefert immer <code>INVALID_BOOLEAN_VALUE</code>.
	 */
	public boolean asBoolean() throws ValueConversionException {
		return INVALID_BOOLEAN_VALUE;
	}

	/** 
	 * Liefert immer <code>INVALID_STRING_VALUE</code>.
	 */
	public String asString() throws ValueConversionException {
		return INVALID_STRING_VALUE;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#operatorLevel()  */
	protected int operatorLevel() {
		// Lower than the 102 returned by InconvertibleValue.
		return 100;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#eq(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>true</code>, wenn <code>aValue</code> ungueltig ist. */
	protected boolean eqImpl(Value aValue) {
		// Every invalid value counts as equal to this one, InconvertibleValue included.
		return ! aValue.isValid();
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#lt(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>false</code>. */
	protected boolean ltImpl(Value aValue) {
		// All four ordering comparisons are false. So for an invalid operand neither lt nor ge
		// holds, and ranges built on them never contain it.
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#le(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>false</code>. */
	protected boolean leImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#gt(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>false</code>. */
	protected boolean gtImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ge(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>false</code>. */
	protected boolean geImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ne(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>true</code>, wenn <code>aValue</code> gueltig ist. */
	protected boolean neImpl(Value aValue) {
		// Exactly the opposite of eqImpl.
		return aValue.isValid();
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#contains(de.welmetia.pleditor.generator.runtime.Value) 
	 *	@return Immer <code>true</code>, wenn <code>aValue</code> ungueltig ist. */
	protected boolean containsImpl(Value aValue) {
		// Containment holds only for invalid values, mirroring eqImpl.
		return ! aValue.isValid();
	}

	/** Liefert die einzige Instanz, die bei Bedarf erzeugt wird. */
	public static InvalidValue instance() {
		// Created on the first call. Later calls return the same object, so callers may compare
		// against instance() by identity.
		if (theInstance == null) {
			theInstance = new InvalidValue();
		} 

		return theInstance;
	}

	/** Nur statische 'instance()' erlaubt. */
	private InvalidValue() {
	}
}
