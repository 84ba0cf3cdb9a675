package de.welmetia.pleditor.generator.runtime;

/**
 * Stellt einen "Array" von MaterialVariablen dar.
 *
 * @see de.welmetia.pleditor.generator.runtime.MaterialVariable
 */
public class MaterialArray extends Array {
	
	private MaterialVariable varable;
	
	/**
	 * Konstruiert einen MaterialArray der Dimension dimension, dessen Elemente aus mv gebildet werden.
	 */
	public MaterialArray(int[] dimension, MaterialVariable mv) {
		super(dimension);
		this.varable = mv;
	}
	
	/**
	 * Gets the length of the dimension; a MaterialArray is unbounded.
	 *
	 * @return int
	 */
	protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes) {
		// The largest int is reported as the length, so every dimension of a material array counts
		// as unbounded.
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Gets the material variable at the given indices.
	 */
	protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes) {
		// Each access returns a new copy of the variable that carries the requested indices. The
		// template variable keeps its own indices.
		return this.varable.getVariableAt(indizes);
	}
	
}
