package de.welmetia.pleditor.generator.runtime;

/**
 * Einzelwert
 *
 */
public class SingleValueRange extends de.welmetia.pleditor.generator.runtime.Range {

	/** der Wert. */
	private Value myValue = NilValue.instance();

	/**
	 * erzeugt einen neuen Einzelwert
	 * 
	 * @param value -
	 *            der Wert
	 */
	public SingleValueRange(Value value) {
		// Always replaces the NilValue default, even with null.
		myValue = value;
	}

	/**
	 * @return den Wert
	 */
	public Value value() {
		return myValue;
	}

	/** @see Range#iterator(). */
	public PlausiRuntimeIterator iterator() {
		// Iterates exactly one element.
		return new SingleValueIterator(value());
	}

	/** @see Value#asDouble(). */
	public double asDouble() throws ValueConversionException {
		return value().asDouble();
	}

	/** @see Value#asLong(). */
	public long asLong() throws ValueConversionException {
		return value().asLong();
	}

	/** @see Range#asBoolean(). */
	public boolean asBoolean() throws ValueConversionException {
		return value().asBoolean();
	}

	/** @see Range#asString(). */
	public String asString() throws ValueConversionException {
		return value().asString();
	}

	/** @see Range#eqImpl(Value). */
	protected boolean eqImpl(Value aValue) {
		// These override Range's element-wise rules and delegate to the wrapped value, so a single
		// value 3 compares exactly like a plain 3.
		return value().eq(aValue);
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ltImpl(Value). */
	protected boolean ltImpl(Value aValue) {
		return value().lt(aValue);
	}

	/** @see Range#leImpl(Value). */
	protected boolean leImpl(Value aValue) {
		return value().le(aValue);
	}

	/** @see Range#gtImpl(Value). */
	protected boolean gtImpl(Value aValue) {
		return value().gt(aValue);
	}

	/** @see Range#geImpl(Value). */
	protected boolean geImpl(Value aValue) {
		return value().ge(aValue);
	}

	/** @see Range#neImpl(Value). */
	protected boolean neImpl(Value aValue) {
		return value().ne(aValue);
	}

	/** @see Range#containsImpl(Value). */
	protected boolean containsImpl(Value aValue) {
		// Containment is delegated to the wrapped value as well.
		return value().contains(aValue);
	}
}
