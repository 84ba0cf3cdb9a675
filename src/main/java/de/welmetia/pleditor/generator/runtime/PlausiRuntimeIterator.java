package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator ueber die Werte (Value) einer Reihe, eines Arrays oder eines Materials.
 */
public interface PlausiRuntimeIterator extends Iterator {

	/**
	 * Liefert die Variable hinter dem zuletzt gelieferten Wert oder null.
	 */
	public Variable lastVariable() throws NoSuchElementException;

	/**
	 * Schraenkt die Iteration ein (nur ArrayIterator, mit PlausiRuntimeIterator[]).
	 */
	public void setRestrictions(Object restrictions);

	/**
	 * Liefert eine unabhaengige Kopie, die wieder am Anfang steht.
	 */
	public PlausiRuntimeIterator duplicate();
}
