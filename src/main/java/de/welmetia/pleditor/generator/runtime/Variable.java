package de.welmetia.pleditor.generator.runtime;

/**
 * <p>
 *   A variable is an object which allows reference-style access to
 *   Variables/Values.
 * </p>
 *
 */
public interface Variable
{
	/**
     * <p>
     *   Gets the value from the variable.
     * </p>
     *
     * @param iContext current execution context
     * 
     * @return the value of the variables.
	 */
	public Value get(PlausiRuntimeContext iContext);
    
    /**
	 * <p>
	 *   Sets the value for the variable.
	 * </p>
	 * 
	 * @param iValue value set to the variable.
     * @param iContext current execution context
	 */
	public void set(PlausiRuntimeContext iContext, Value iValue);
    
    /**
	 * <p>
	 *   Gets the value of the variable as a String.  
	 * </p> 
	 * 
     * @param iContext current execution context
	 * @return the variable's String value.
	 */
	public String toString(PlausiRuntimeContext iContext);

	/**
     * <p>
     *   Returns a copy of the variable.
     * </p>
	 * 
     * @param iContext current execution context
     * 
     * @return variable's copy
	 */
	public Variable copy(PlausiRuntimeContext iContext);
}
