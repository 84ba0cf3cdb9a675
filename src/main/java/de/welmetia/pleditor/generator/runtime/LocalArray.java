package de.welmetia.pleditor.generator.runtime;

/**
 * Ein LocalArray haelt Variable vom Typ 'Local'. Dazu legt es
 * bei Bedarf Variable an.
 */
public class LocalArray extends Array {

	public LocalArray(final int[] indizies) {
		super(indizies);
	}

	@Override
	protected Object getElementImpl(PlausiRuntimeContext context, final int[] indizies)
	{
		// The indices are not used. Each call returns a new LocalVariable that starts as Nil.
		return new LocalVariable();
	}
	
	/**
	 * Arrays of local variables have fixed dimensions only, so this always fails.
	 */
	@Override protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, final int[] indizies) {
		throw new IllegalArgumentException("Array von lokalen Variablen "
			+ "untert\u00fctzt keine unendlichen Dimensionen.");
	}
}
