package de.welmetia.pleditor.generator.runtime;

/**
 * <p>
 *   Simple factory for creation of values. Implemented as a singleton.
 * </p>
 */
public class ValueFactory
{
	/**
	 * Returns the singleton instance, creating it on first use.
	 * 
	 * @return the one and only instance of ValueFactory.
	 */
	public static ValueFactory instance()
	{
		// The lazy creation is not synchronized, so concurrent first calls may each create an
		// instance. The factory holds no instance state, so every instance behaves the same.
		if(theInstance == null)
		{
			theInstance = new ValueFactory();
		}
		return theInstance;
	}
    
    /**
     * <p>
     *   Creates a value from a double. Returns {@link NumberValue}.
     * </p>
     * 
     * @param jValue double as built-in type
     * 
     * @return value containing the double value. 
     */
    public Value valueFor(double jValue)
    {
        return new NumberValue(jValue);
    }
    
    /**
     * <p>
     *   Creates a value from a {@link Double}. Returns {@link NumberValue}.
     * </p>
     * 
     * @param jValue {@link Double} as Java object
     * 
     * @return value containing the {@link Double} value. 
     */
    public Value valueFor(Double jValue)
    {
        // A null Double throws a NullPointerException when unboxed. The same happens for a null
        // Boolean below.
        return valueFor(jValue.doubleValue());
    }
    
    /**
     * <p>
     *   Creates a value from a boolean. Returns {@link BooleanValue}.
     * </p>
     * 
     * @param jBoolean boolean as built-in type
     * 
     * @return value containing the  boolean value. 
     */
    public Value valueFor(boolean jBoolean)
    {
        return new BooleanValue(jBoolean);
    }
    
    /**
     * <p>
     *   Creates a Value from a {@link Boolean}. Returns {@link BooleanValue}.
     * </p>
     * 
     * @param iBoolean {@link Boolean} as Java object
     * 
     * @return value containing the {@link Boolean} value. 
     */
    public Value valueFor(Boolean iBoolean)
    {
        return valueFor(iBoolean.booleanValue());
    }
    
    /**
     * <p>
     *   Creates a value from a {@link String}. Returns {@link StringValue}.
     * </p>
     * 
     * @param iValue {@link String} as Java object
     * 
     * @return value containing the {@link String} value. 
     */
    public Value valueFor(String iValue)
    {
        return new StringValue(iValue);
    }
    
    /**
     * <p>
     *   Convenience method for usage in interpreter. Returns <code>aValue</code>.
     * </p>
     * 
     * @param aValue (any) value
     * 
     * @return <code>aValue</code>. 
     */
    public Value valueFor(Value aValue)
    {
        // Returns the same object; no copy is made.
        return aValue;
    }
	
	/**
	 * <p>
	 *   Singleton instance.
	 * </p>
	 */
	private static ValueFactory theInstance = null;
	
	//
	// Private constructor called by instance() only.
	//
	private ValueFactory()
	{
	}
}
