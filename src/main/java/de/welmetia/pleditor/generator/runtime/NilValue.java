/*
 * Shared singleton marking an uninitialised value, used for example by Material when there are no
 * records. Only asString succeeds, giving "<nil>"; the other conversions throw
 * ValueConversionException. Every comparison, including neImpl, returns false, so a nil value is
 * neither equal nor unequal to anything.
 */
package de.welmetia.pleditor.generator.runtime;

public class NilValue extends Value {
	
	static private NilValue theInstance = null;

	
	static public NilValue instance() {
		// The single instance is created on the first call and returned on every later one.
		if (theInstance == null) {
			theInstance = new NilValue();
			} // end if
		return theInstance;
	}
	
	public double asDouble() throws ValueConversionException {
		throw new ValueConversionException("Der Wert ist nicht initialisiert.");
	}
	
	public long asLong() throws ValueConversionException {
		throw new ValueConversionException("Der Wert ist nicht initialisiert.");
	}
	
	public boolean asBoolean() throws ValueConversionException {
		throw new ValueConversionException("Der Wert ist nicht initialisiert.");
	}
	
	public String asString() throws ValueConversionException {
		return "<nil>";
	}

	protected int operatorLevel(){
		return 0;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.runtime.Value#eqImpl(de.welmetia.pleditor.generator.runtime.Value)
	 */
	protected boolean eqImpl(Value aValue) {
		return false;
	}

	protected boolean ltImpl(Value aValue) {
		return false;
	}

	protected boolean leImpl(Value aValue) {
		return false;
	}

	protected boolean gtImpl(Value aValue) {
		return false;
	}

	protected boolean geImpl(Value aValue) {
		return false;
	}

	protected boolean neImpl(Value aValue) {
		return false;
	}
	protected boolean containsImpl(Value aValue) {
		return false;
	}

	/**
	 * Private, so instance() is the only way to obtain a NilValue.
	 */
	private NilValue() {
		super();
	}
}
