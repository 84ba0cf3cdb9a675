package de.welmetia.pleditor.generator.runtime;

import java.util.NoSuchElementException;

/**
 * ITERATOR - Iterator fuer den Zugriff auf Einzel-Wertebereich;
 * die Klasse liefert genau ein Objekt zurueck
 *
 */
public class SingleValueIterator implements PlausiRuntimeIterator {
	private Value myValue;
	/**
	 * One-shot: after the first next(), hasNext is false and further calls throw.
	 */
	private boolean gotNextElement = false;

	/**
	 * SingleValueIterator.
	 * 
	 * @param aValue
	 */
	public SingleValueIterator(Value aValue) {
		myValue = aValue;
	}

	/**
	 * Wirft eine NoSuchElementException, falls der Wert bereits zurueckgegeben wurde.
	 * 
	 * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#next()
	 */
	public Object next() throws NoSuchElementException {
		if (gotNextElement)
			throw new NoSuchElementException();

		gotNextElement = true;
		return myValue;
	}

	/**
	 * The value is not bound to a variable.
	 */
	public Variable lastVariable() throws NoSuchElementException {
		return null;
	}
	
	/** @see java.util.Iterator#hasNext() */
	public boolean hasNext() {
		return !gotNextElement;
	}

	/** @see java.util.Iterator#remove() */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void setRestrictions(Object wrong) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#duplicate()
	 */
	public PlausiRuntimeIterator duplicate() {
		// The new iterator starts fresh and returns the value again, even if this one is used up.
		return new SingleValueIterator(myValue);
	}

}
