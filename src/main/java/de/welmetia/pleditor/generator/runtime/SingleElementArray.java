/*
 * Wraps one object so that it can be used where an Array is expected. getElementImpl returns that
 * object whatever the context or indices, and asking for a dimension length throws.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * kapselt ein Einzelelement
 *
 */
public class SingleElementArray extends de.welmetia.pleditor.generator.runtime.Array {

	private Object object;

	public SingleElementArray(Object object) {
		super(null);
		this.object = object;
	}

	/** DAS darf nicht gebraucht werden! */
	protected int getLengthOfDimensionImpl(
		PlausiRuntimeContext context,
		int[] indizes) {
		throw new RuntimeException("Der Zugriff auf die Dimensionen einer Einzehlelementliste ist nicht erlaubt.");
	}

	protected Object getElementImpl(
		PlausiRuntimeContext context,
		int[] indizes) {
		return object;
	}

}
