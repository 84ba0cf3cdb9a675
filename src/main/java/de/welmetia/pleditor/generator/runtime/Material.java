/*
 * Represents the records of one material as a Range of per-record value sets. The records are
 * selected from the reference files of the runtime context through a SatzFilter built from the
 * selection conditions. iterator() queries the reference files anew on each call and builds one
 * MaterialValueSet per record, holding one MaterialValue per requested field. The scalar
 * conversions read the first value of that iteration, cached in firstValue. containsImpl asks the
 * reference files whether a value combination matches the same fields, filter and material.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.ReferenzDateiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

/**
 * Stellt ein Material einer Plausi zur Verf&uuml;gung.
 * <p>
 * Der Zugriff auf die S&auml;tze des Materials erfolgt &uuml;ber die Referenzdateien des Plausi-Kontexts,
 * gefiltert nach den Auswahlbedingungen.
 *
 * @see de.welmetia.pleditor.generator.runtime.MaterialVariable
 * @see de.welmetia.pleditor.generator.runtime.MaterialArray
 */
public class Material extends Range {
	
	private MaterialDeskriptorInterface material = null;
	
	/**
	 * Cache for firstValue(); null means not yet computed, and every call to iterator() resets it.
	 */
	private Value firstValue = null;
	
	private FeldDeskriptorInterface[] fields;
	
	private SatzFilter satzFilter = null;
	
	private PlausiRuntimeContext context = null;
	
	public Material (MaterialDeskriptorInterface material, FeldDeskriptorInterface[] fields,
		SatzFilter.FilterBedingung[] selectionConditions, PlausiRuntimeContext context) {
		this.material = material;
		this.fields = fields;
		this.context = context;
		
		// The filter is built once here and reused by every iterator() and containsImpl call.
		this.satzFilter = new SatzFilter();
		this.satzFilter.setFilterBedingungen(selectionConditions);
		
	}
	
	/**
	 * Gets the iterator over the material.
	 */
	public PlausiRuntimeIterator iterator() {
		try {
			ReferenzDateiInterface refDatIfc = this.context.getPlausiKontext().getReferenzDateien();
			// Records are fetched again on every call; no result is kept between iterations.
			SatzInterface[] saetze = refDatIfc.gibSaetzeGefiltert(this.fields, this.satzFilter, this.material);
			IteratorIterator it = new IteratorIterator();
			
			// Each record contributes one set whose values are read lazily from that record
			// through the field descriptors.
			for (int i = 0;i < saetze.length;i++) {
				Value[] satzWerte = new Value[fields.length];
				for (int j = 0;j < fields.length;j++) {
					satzWerte[j] = new MaterialValue(fields[j],saetze[i]);
				}
				it.addIterator(new MaterialValueSet(satzWerte).iterator());
			}
			// Clearing the cache makes the next firstValue() read from a fresh iteration.
			// firstValue() itself calls iterator() first and only then stores the new value.
			firstValue = null;
			return it;
			
		} catch (Exception exc) {
			exc.printStackTrace();
			// Any failure, checked or unchecked, is printed and rewrapped as a RuntimeException
			// naming the material.
			throw new RuntimeException("Auf das Material "+this.material.getMaterialName()+" kann nicht zugegriffen werden.", exc);
		}
	}
	
	public double asDouble() throws ValueConversionException {
		return this.firstValue().asDouble();
	}
	
	public long asLong() throws ValueConversionException {
		return this.firstValue().asLong();
	}
	
	public boolean asBoolean() throws ValueConversionException {
		return this.firstValue().asBoolean();
	}
	
	public String asString() throws ValueConversionException {
		return this.firstValue().asString();
	}
	
	public Value firstValue() {
		// With no records the cache becomes NilValue. The as* methods then throw
		// ValueConversionException, except asString, which gives "<nil>".
		if (this.firstValue == null) {
			PlausiRuntimeIterator iter = this.iterator();
			if (iter != null && iter.hasNext()) {
				// Material is not empty
				this.firstValue = (Value) iter.next();
			}
			if (this.firstValue == null) {
				this.firstValue = NilValue.instance();
			} // end if
		} // end if
		return this.firstValue;
	}
	
	/**
	 * Checks whether the value combination given by <code>aValue</code> is valid in the material.
	 */
	protected boolean containsImpl(Value aValue) {
		try {
			int valueCount = 0;
			Value[] values = new Value[fields.length];
			// A non-Range value fills only the first slot. It is therefore accepted only when the
			// material has exactly one field; with two fields the count is 1 against 2 expected.
			if (!(aValue instanceof Range)) {
				values[0] = aValue;
				valueCount = 1;
			} else {
				PlausiRuntimeIterator it = ((Range) aValue).iterator();
				// Reading stops at fields.length values, so a Range of three values checked
				// against two fields uses only the first two.
				while (it.hasNext() && valueCount < values.length) {
					values[valueCount] = (Value) it.next();
					valueCount++;
				}
			}
			if (valueCount != values.length) {
				// This exception is thrown inside the try, so the catch below rewraps it as the
				// material access error with the count message as its cause.
				throw new RuntimeException(
					Integer.toString(values.length) + " Wert erwartet aber nur " + Integer.toString(valueCount) + " erhalten.");
			} else {
				ReferenzDateiInterface refDatIfc = this.context.getPlausiKontext().getReferenzDateien();
				return refDatIfc.wertKombinationGueltig(values,
					this.fields,
					this.satzFilter,
					this.material);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			throw new RuntimeException(
				"Auf das Material " + this.material.getMaterialName() + " kann nicht zugegriffen werden.",
				exc);
		}
	}
}
