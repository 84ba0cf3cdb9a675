/*
 * Value for one field of one record that defers reading the field until it is first needed. The
 * first conversion or comparison resolves the field through FeldDeskriptorImpl.getValueFrom on the
 * record and caches the result. Every conversion and comparison then delegates to that cached
 * value.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public class MaterialValue extends Value {
	
	private FeldDeskriptorInterface feld;

	private SatzInterface satzIfc;
	
	private Value innerValue;

	public MaterialValue (FeldDeskriptorInterface feld, SatzInterface satzIfc){
		super();
		this.feld = feld;
		this.satzIfc = satzIfc;
		this.innerValue = null;
	}
	
	/**
	 * Resolution happens on first use, not in the constructor, so an unsuitable descriptor is
	 * reported only when the value is actually read. Only FeldDeskriptorImpl descriptors can read
	 * from a record; any other descriptor type raises a RuntimeException naming the field and the
	 * descriptor class.
	 */
	private Value getInnerValue(){
		if (this.innerValue == null) {
			if (!(this.feld instanceof FeldDeskriptorImpl)) {
				throw new RuntimeException(
					"Der Feld-Deskriptor ist zum Zugriff auf den Wert des Feldes nicht geeignet (Feld: "
						+ this.feld.getFeldNameTB() + ", Deskriptor-Typ: " + this.feld.getClass().getName() + ")");
			}
			this.innerValue = ((FeldDeskriptorImpl) feld).getValueFrom(satzIfc);
		}
		return this.innerValue;
	}
	public double asDouble() throws ValueConversionException {
		return this.getInnerValue().asDouble();
	}
	public long asLong() throws ValueConversionException {
		return this.getInnerValue().asLong();
	}
	public boolean asBoolean() throws ValueConversionException {
		return this.getInnerValue().asBoolean();
	}
	public String asString() throws ValueConversionException {
		return this.getInnerValue().asString();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.runtime.Value#operatorLevel()
	 */
	protected int operatorLevel() {
		return this.getInnerValue().operatorLevel();
	}
	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.runtime.Value#eqImpl(de.welmetia.pleditor.generator.runtime.Value)
	 */
	protected boolean eqImpl(Value aValue) {
		// The other operand is passed on unchanged, so the inner value alone decides the
		// comparison.
		return this.getInnerValue().eqImpl(aValue);
	}
	protected boolean ltImpl(Value aValue) {
		return this.getInnerValue().ltImpl(aValue);
	}
	protected boolean leImpl(Value aValue) {
		return this.getInnerValue().leImpl(aValue);
	}
	protected boolean gtImpl(Value aValue) {
		return this.getInnerValue().gtImpl(aValue);
	}
	protected boolean geImpl(Value aValue) {
		return this.getInnerValue().geImpl(aValue);
	}
	protected boolean neImpl(Value aValue) {
		return this.getInnerValue().neImpl(aValue);
	}
	protected boolean containsImpl(Value aValue) {
		return this.getInnerValue().containsImpl(aValue);
	}

}
