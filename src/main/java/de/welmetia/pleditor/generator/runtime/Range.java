package de.welmetia.pleditor.generator.runtime;

/**
 * Basisklasse fuer Wertebereiche
 *
 */
public abstract class Range extends de.welmetia.pleditor.generator.runtime.Value {
	/**
	 * ermittelt den Iterator, der den Wertebereich durchlaeuft. Es werden alle Elemente des
	 * Wertebereichs in der Reihenfolge zurueckgeliefert, in der sie in der Liste stehen
	 * 
	 * @return den Iterator
	 */
	abstract public PlausiRuntimeIterator iterator();
	
	/** @see Value#operatorLevel(). */
	protected int operatorLevel() {
		return RuntimeSettings.RANGE_OPERATOR_LEVEL;
	}

	/** @see Value#eqImpl(Value). */
	protected boolean eqImpl(Value aValue) {
		// Two ranges are compared element by element in order, and any difference in length makes
		// them unequal.
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it1 = iterator();
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			boolean equal = true;
			while (it1.hasNext() && it2.hasNext()) {
				if (((Value) it1.next()).ne((Value) it2.next())) {
					equal = false;
					break;
				}
			}
			// Wertebereiche unterschiedlicher Laenge sind ungleich
			if (it1.hasNext() || it2.hasNext())
				return false;
			return equal;
		}
		else { // aValue ist kein Wertebereich
			// Against a single value, the range is equal only if every element equals it: [3,3] eq
			// 3 is true, [3,4] eq 3 is false. An empty range is never equal.
			PlausiRuntimeIterator it = iterator();
			if (it.hasNext() == false)
				return false;
			boolean equal = true;
			while (it.hasNext()) {
				// Wenn x Element von R und x ungleich y, R ungleich y.
				// Ansonsten R gleich y
				if (((Value) it.next()).ne(aValue)) {
					equal = false;
					break;
				}
			}
			return equal;
		}
	}

	/** @see Value#ltImpl(Value). */
	protected boolean ltImpl(Value aValue) {
		boolean less_than = true;
		PlausiRuntimeIterator it = iterator();
		// An empty range makes lt false for any operand.
		if (it.hasNext() == false)
			return false;
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			while (it.hasNext() && it2.hasNext()) {
				if (((Value) it.next()).lt((Value) it2.next()) == false) {
					less_than = false;
					break;
				}
			}
			// Wertebereiche unterschiedlicher Laenge erfuellen die Bedingung nicht
			if (it.hasNext() || it2.hasNext())
				return false;
		}
		else { // aValue ist kein Wertebereich
			// Every element must be less than the value: [1,2] lt 3 is true, [1,4] lt 3 is false.
			while (it.hasNext()) {
				// x element von R UND R isoliert: x < y
				if (((Value) it.next()).lt(aValue) == false) {
					less_than = false;
					break;
				}
			}
		}
		return less_than;
	}

	/** @see Value#leImpl(Value). */
	protected boolean leImpl(Value aValue) {
		boolean less_or_equal = true;
		// Here two empty ranges give true, because only the branch for single values checks for
		// emptiness.
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it1 = iterator();
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			while (it1.hasNext() && it2.hasNext()) {
				if (((Value) it1.next()).le((Value) it2.next()) == false) {
					less_or_equal = false;
					break;
				}
			}
			// Wertebereiche unterschiedlicher Laenge erfuellen die Bedingung nicht
			if (it1.hasNext() || it2.hasNext())
				return false;
		}
		else { // aValue ist kein Wertebereich
			PlausiRuntimeIterator it = iterator();
			if (it.hasNext() == false)
				return false;
			boolean result = true;
			while (it.hasNext()) {
				if (((Value) it.next()).le(aValue) == false) {
					result = false;
					break;
				}
			}
			return result;
		}
		return less_or_equal;
	}

	/** @see Value#gtImpl(Value). */
	protected boolean gtImpl(Value aValue) {
		boolean greater_than = true;
		PlausiRuntimeIterator it = iterator();
		// This emptiness check covers both branches.
		if (it.hasNext() == false)
			return false;
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it1 = iterator();
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			while (it1.hasNext() && it2.hasNext()) {
				if (((Value) it1.next()).gt((Value) it2.next()) == false) {
					greater_than = false;
					break;
				}
			}
			// Wertebereiche unterschiedlicher Laenge erfuellen die Bedingung nicht
			if (it1.hasNext() || it2.hasNext())
				return false;
		}
		else { // aValue ist kein Wertebereich
			while (it.hasNext()) {
				// x element von R UND R isoliert: x > y
				if ((((Value) it.next()).gt(aValue)) == false) {
					greater_than = false;
					break;
				}
			}
		}
		return greater_than;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#geImpl(de.welmetia.pleditor.generator.runtime.Value). */
	protected boolean geImpl(Value aValue) {
		boolean greater_or_equal = true;
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it1 = iterator();
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			while (it1.hasNext() && it2.hasNext()) {
				if (((Value) it1.next()).ge((Value) it2.next()) == false) {
					greater_or_equal = false;
					break;
				}
			}
			if (it1.hasNext() || it2.hasNext())
				return false;
		}
		else { // aValue ist kein Wertebereich
			PlausiRuntimeIterator it = iterator();
			if (it.hasNext() == false)
				return false;
			boolean result = true;
			while (it.hasNext()) {
				if (((Value) it.next()).ge(aValue) == false) {
					result = false;
					break;
				}
			}
			return result;
		}
		return greater_or_equal;
	}

	/** @see Value#neImpl(Value). */
	protected boolean neImpl(Value aValue) {
		boolean not_equal = true;
		// ne is not the negation of eq. Every pair must differ, so [1,2] ne [1,3] is false
		// although eq is false as well.
		if (aValue instanceof Range) {
			PlausiRuntimeIterator it1 = iterator();
			PlausiRuntimeIterator it2 = ((Range) aValue).iterator();
			while (it1.hasNext() && it2.hasNext()) {
				if (((Value) it1.next()).ne((Value) it2.next()) == false) {
					not_equal = false;
					break;
				}
			}
			// Wertebereiche unterschiedlicher Laenge erfuellen die Bedingung nicht
			if (it1.hasNext() || it2.hasNext())
				return false;
		}
		else { // aValue ist kein Wertebereich
			// Against a single value, every element must differ from it, and an empty range gives
			// true.
			PlausiRuntimeIterator it = iterator();
			while (it.hasNext()) {
				if (((Value) it.next()).ne(aValue) == false) {
					not_equal = false;
					break;
				}
			}
		}
		return not_equal;
	}
}
