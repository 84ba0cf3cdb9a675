package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Ein <code>IteratorIterator</code> durchlaeuft nacheinander die Elemente
 * mehrerer Iteratoren.
 */
public class IteratorIterator implements PlausiRuntimeIterator
{
	/** Stack, in dem die einzelnen Iteratoren gehalten werden. */	
	private Stack iteratorStack = new Stack();

	/** Aktuell verwendeter Iterator. */	
	private PlausiRuntimeIterator currentIterator;

	/** Naechster Wert, der dem Aufrufer zur Verfuegung steht. */	
	private Value nextValue;

	/** Indikator ob ein Wert geliefert werden kann. */
	private boolean hasNext = false;

	public IteratorIterator() {
		super();  
		this.nextValue = NilValue.instance();
		this.currentIterator = null;
	}

	/**
	 * Fuegt einen Iterator hinzu. Der erste wird sofort zum aktuellen Iterator,
	 * weitere werden in der Reihenfolge des Hinzufuegens danach durchlaufen.
	 */ 
	public void addIterator(PlausiRuntimeIterator anIterator) {
		// The first iterator becomes current and its first value is fetched ahead. If it is empty,
		// getNext moves on to the queued iterators or clears hasNext.
		if (currentIterator == null) {
			this.currentIterator = anIterator;
			this.hasNext = true;
			getNext();
		} else {
			// Inserting at the bottom while getNext pops from the top makes the stack act as a
			// queue. Iterators are therefore visited in the order they were added.
			this.iteratorStack.insertElementAt(anIterator, 0);
			if (!this.hasNext) {
				this.hasNext = true;
				getNext();
			}
		}
	}

	/** @see java.util.Iterator#next() */
	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// One value is always held in advance. next returns it and immediately reads the following
		// one.
		Value current = nextValue;
		getNext();
		return current;
	}

	/** 
	 * Es sollte immer ein Iterator vorhanden sein!
	 * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#lastVariable() 
	 */
	public Variable lastVariable() throws NoSuchElementException {
		assert currentIterator != null;

		return currentIterator.lastVariable();
	}

	/** @see java.util.Iterator#hasNext() */
	public boolean hasNext() {
		return this.hasNext;
	}

	/**  @throws UnsupportedOperationException Wird immer geworfen. */	
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**  @throws UnsupportedOperationException Wird immer geworfen. */	
	public void setRestrictions(Object object) {
		throw new UnsupportedOperationException();
	}

	public PlausiRuntimeIterator duplicate() {
		if (currentIterator == null) {
			throw new IllegalStateException("Iterator kann nicht dupliziert werden.");
		} else {
			IteratorIterator theClone = new IteratorIterator();
			theClone.addIterator(currentIterator.duplicate());

			for (int i = iteratorStack.size() - 1; i >= 0; i--) {
				theClone.addIterator(((PlausiRuntimeIterator) iteratorStack.get(i)).duplicate());
			}
			return theClone;
		}
	}

	/** Liest das naechste Element und stellt es zur Verfuegung. */
	public void getNext() {
		// The recursion skips any number of empty iterators in a row. hasNext becomes false only
		// when the current iterator is exhausted and none is queued.
		if (currentIterator.hasNext()) {
			nextValue = (Value) currentIterator.next();
		}
		else {
			if (!iteratorStack.empty()) {
				currentIterator = (PlausiRuntimeIterator) iteratorStack.pop();
				getNext();
			} else {
				hasNext = false;
			}
		}
	}
}
