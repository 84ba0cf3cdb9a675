/*
 * Boolean member of the runtime value model: equality compares truth values, ordering compares the
 * numeric forms 0.0 and 1.0, so FALSE sorts before TRUE, and the text form is WAHR or FALSCH.
 */
package de.welmetia.pleditor.generator.runtime;

public class BooleanValue extends Value {

    /**
     * Shared instances, though the public constructor still creates new objects, so compare with
     * eq rather than ==.
     */
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    public static final String TRUE_STRING = "WAHR";
    public static final String FALSE_STRING = "FALSCH";

    private Boolean myValue = null;

    public BooleanValue(boolean value) {
        myValue = new Boolean(value);
    }

    /**
     * True maps to 1.0 and false to 0.0; asLong truncates this to 1 or 0.
     */
    @Override
	public double asDouble() throws ValueConversionException {
        if (!this.asBoolean())
            return 0.0;

        return 1.0;
    }

    @Override
	public long asLong() throws ValueConversionException {
        return (long) this.asDouble();
    }

    @Override
	public boolean asBoolean() throws ValueConversionException {
        return myValue.booleanValue();
    }

    @Override
	public String asString() throws ValueConversionException {
       if (myValue.booleanValue())
           return TRUE_STRING;

       return FALSE_STRING;
    }

    protected int operatorLevel() {
        return 2;
    }

    /**
     * Uses the other value's asBoolean, so a conversion error from that value propagates.
     */
    protected boolean eqImpl(Value aValue) {
        if (this.asBoolean() == aValue.asBoolean())
            return true;

        return false;
    }

    /**
     * Ordering goes through asDouble on both sides: FALSE lt TRUE is 0.0 < 1.0, which is true.
     */
    protected boolean ltImpl(Value aValue) {
        if (this.asDouble() < aValue.asDouble())
            return true;

        return false;
    }

    protected boolean leImpl(Value aValue) {
        if (this.asDouble() <= aValue.asDouble())
            return true;

        return false;
    }

    protected boolean gtImpl(Value aValue) {
        if (this.asDouble() > aValue.asDouble())
            return true;

        return false;
    }

    protected boolean geImpl(Value aValue) {
        if (this.asDouble() >= aValue.asDouble())
            return true;

        return false;
    }

    /**
     * True exactly when the two truth values differ.
     */
    protected boolean neImpl(Value aValue) {
        return this.asBoolean() ^ aValue.asBoolean();
    }

    /**
     * For a single boolean, containment means equality.
     */
    @Override
	protected boolean containsImpl(Value aValue) {
        return eq(aValue);
    }

}
