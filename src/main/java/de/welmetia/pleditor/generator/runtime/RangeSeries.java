/*
 * Joins several ranges into one range, in insertion order. Iteration chains each subrange's
 * iterator through an IteratorIterator. Number conversions add up the subranges' values, asBoolean
 * is true as soon as one subrange is true, and contains holds if any subrange contains the value.
 * Comparisons are inherited from Range and run over iterator().
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.Vector;

/**
 * Reihe von Wertebereichen
 *
 */
public class RangeSeries extends de.welmetia.pleditor.generator.runtime.Range {
	/**
	 * The order here sets the iteration order and the asString order; it stays empty with the
	 * no-argument constructor.
	 */
	private java.util.Vector subranges = new Vector();
	
	/**
	 * erzeugt einen neuen Wertebereich
	 * 
	 * @param ranges -
	 *            die Wertebereiche, aus denen der neue Wertebereich besteht
	 */
	public RangeSeries(Range[] ranges) {
		for (int i = 0; i < ranges.length; i++) {
			subranges.add(ranges[i]);
		}
	}

	/**
	 * erzeugt einen neuen Wertebereich
	 */
	public RangeSeries() {
		
	}

	/** @see Range#iterator(). */
	public PlausiRuntimeIterator iterator() {
		IteratorIterator result = new IteratorIterator();
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			result.addIterator(((Range)it.next()).iterator());
		}
		return result;
	}

	/** @see Range#asDouble(). */
	public double asDouble() throws ValueConversionException {
		// For example, subranges [2] and [3] give 5.0; a series with no subranges gives 0.0.
		double value = 0.0;
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			value += ((Range) it.next()).asDouble();
		}
		return value;
	}

	/** @see Range#asLong(). */
	public long asLong() throws ValueConversionException {
		long value = 0;
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			value += ((Range) it.next()).asLong();
		}
		return value;
	}

	/** @see Range#asBoolean(). */
	public boolean asBoolean() throws ValueConversionException {
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			if (((Range) it.next()).asBoolean())
				return true;
		}
		return false;
	}

	/** @see Range#asString(). */
	public String asString() throws ValueConversionException {
		// Each subrange is written as "[...]", with a space between neighbours, for example "[1]
		// [3,5..9]".
		StringBuffer value = new StringBuffer("");
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			value.append('[');
			value.append(((Range) it.next()).asString());
			value.append(']');
			if (it.hasNext())
				value.append(' ');
		}
		// This happens only when there are no subranges, because each subrange adds at least its
		// brackets.
		if (value.length() == 0) 
			value.append("'lehre Wertebereichs-Reihe'");
		return value.toString();
	}

	/** @see de.welmetia.pleditor.generator.runtime.Range#containsImpl(Value). */
	protected boolean containsImpl(Value aValue) {
		for (Iterator it = subranges.iterator(); it.hasNext();) {
			if (((Range)it.next()).contains(aValue))
				return true;
		}
		return false;
	}
}
