package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

public class MetaCustomInitwert extends MetaPLInitwert {
	
	/**
	 * Zugehöriger Themenbereich.
	 */
	private MetaThemenbereich myTb = null;
	
	/**
	 * Enthält die aktuellen Dimensionen.
	 */
	private int[] dimensions = null;
	
	/**
	 * Gibt den aktuellen Themenbereich zurück.
	 * 
	 * @return Themenbereich.
	 */
	public MetaThemenbereich getThemenbereich() {
		return myTb;
	}

	public void setThemenbereich(MetaThemenbereich tb) {
		myTb = tb;
	}
	
	/**
	 * Setze Dimensionen.
	 * 
	 * @param dimensions Dimensionen.
	 */
	public void setDimensions(int[] dimensions) {
		// The array is kept as passed, so later changes by the caller show through; it stays null
		// until set.
		this.dimensions = dimensions;
	}
	
	/**
	 * Zugriff auf einen Dimensionen-Vektor.
	 * 
	 * @return Dimensionen oder null.
	 */
	public int[] dimensions() {
		return dimensions;
	}
}
