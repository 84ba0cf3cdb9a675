package de.welmetia.pleditor.generator.runtime;

/**
 * Ein GlobalArray haelt Variable vom Typ 'Global'. Dazu legt
 * es bei Bedarf Variable an.
 */
public class GlobalArray extends Array
{

	public GlobalArray(final int[] indizies) {
		super(indizies);	
	}

	/**
	 * Arrays of global variables have fixed dimensions only, so this always fails.
	 */
	@Override protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, final int[] indizies) {
		throw new IllegalArgumentException("Array von globalen Variablen "
			+ "untert\u00fctzt keine unendlichen Dimensionen.");
	}

	/**
	 * The indices are not used; each call returns a new GlobalVariable.
	 */
	@Override protected Object getElementImpl(PlausiRuntimeContext context, final int[] indizies) {
		return new GlobalVariable();
	}
}
