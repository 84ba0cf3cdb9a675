package de.welmetia.pleditor.generator.runtime;

import java.util.NoSuchElementException;

/**
 * Iterator fuer die Durchmusterung von Sequenzen
 *
 */
public class SequenceIterator implements PlausiRuntimeIterator {

	/** Sequenz, die durchlaufen wird. */
	private SequenceRange sequence = null;

	/** Erster Wert der Sequenz. */
	private double first;

	/**
	 * Letzter Wert der Sequenz.
	 */
	private double last;

	/** "Aktuelle Schrittweite". */
	private double distance = 0;

	/** Wert, der als naechstes zurueckgeliefert wird. */
	private double nextValue;

	/** Anzahl der bisher ausgefuehrten Schritte ab dem ersten Wert. */
	private long steps = 0;

	/**
	 * SequenceIterator, muss &uuml;ber SequenceRange angefordert werden.
	 * @param aSequence SequenceRange, &uuml;ber welche der SequenceIterator angefordert werden soll.
	 */
	public SequenceIterator(SequenceRange aSequence) {
		// Step = second - first: 1,3..9 gives step 2 and the values 1,3,5,7,9. The zero check
		// repeats here because duplicate() calls this constructor again.
		sequence = aSequence;
		first = aSequence.first().asDouble();
		last = aSequence.last().asDouble();
		distance =
			sequence.second().asDouble()
				- first;
		if (distance == 0) // die Schrittweite ist 0!
			throw new RuntimeException("Schrittweite der Sequenz ist 0.");
		// The first value is always returned, whatever last is.
		hasNext = true;
		nextValue = first;
	}

	/**
	 * Sequence values are not bound to a variable.
	 */
	public Variable lastVariable() throws NoSuchElementException {
		return null;
	}

	/** @see PlausiRuntimeIterator#next(). */
	public Object next() {
		if (hasNext() == false)
			throw new NoSuchElementException();
		// Returns the current value before advancing. Iteration stops once the next value passes
		// last in the step's direction: 1,3..8 yields 1,3,5,7.
		double current = nextValue;
		getNext();
		return ValueFactory.instance().valueFor(current);
	}

	private boolean hasNext;
	/**
	 * @return true, wenn bei der Sequenz noch nicht alle Werte durchlaufen wurden,
	 * 		   false sonst.
	 * @see PlausiRuntimeIterator#hasNext()
	 */
	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * die Methode erzeugt einen Update der Sequenz und
	 * aktualisiert den Wert {@link #nextValue}.
	 * Wenn das Intervall durchlaufen wurde,
	 * wird {@link #hasNext()} auf false gesetzt.
	 */
	private void getNext() {
		steps++;
		nextValue = first + steps * distance;
		double tolerance = Math.abs(distance) * 1e-9;
		if (Math.abs(nextValue - last) <= tolerance)
			nextValue = last;
		if ((nextValue < last && distance < 0)
			|| (nextValue > last && distance > 0)) {
			hasNext = false;
		}
	}

	/** Wird nicht unterstuetzt!
	 * @see PlausiRuntimeIterator#remove(). */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/** @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#setRestrictions(java.lang.Object) */
	public void setRestrictions(Object object) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#duplicate()
	 */
	public PlausiRuntimeIterator duplicate() {
		// Restarts at first instead of the current position.
		return new SequenceIterator(sequence);
	}

}
