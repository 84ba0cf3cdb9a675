package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.ValueInterface;

/**
 * <p>
 *   Common base class of all values.
 * </p>
 *
 */
public abstract class Value implements ValueInterface
{
	/**
	 * Starts at 0 and changes only through setDecimalPlace. None of the comparisons in this class
	 * read it.
	 */
	private int decimalPlace=0;
	
    /**
     * <p>Returns whether this value is valid.</p>
     *
     * <p>Usually this method returns <code>true</code>. Only some special
     * values provide <code>false</code>.</p>
     *
     * @return <code>true</code> if this value is valid, <code>false</code> 
     *         else. 
     */
    public boolean isValid()
    {
        return true;
    }

    /**
     * <p>
     *   Converts this value into a double.
     * </p>
     * 
     * @return value converted to double.
     * 
     * @throws ValueConversionException if the value hasn't a double
     *   representation
     */
    public abstract double asDouble() throws ValueConversionException;

    
    /**
     * <p>
     *   Converts this value into a long integer.
     * </p>
     * 
     * @return                                 this value as a long integer
     *
     * @throws ValueConversionException if the value hasn't a long
     *   representation
     */
    public abstract long asLong() throws ValueConversionException;

    
    /**
     * <p>
     *   Converts this value into a boolean.
     * </p>
     * 
     * @return value converted to boolean.
     * 
     * @throws ValueConversionException if the value hasn't a boolean
     *   representation
     */
    public abstract boolean asBoolean() throws ValueConversionException;

    
    /**
     * <p>
     *   Converts this value into a Java String. 
     * </p>
     * 
     * @return value converted to String
     * 
     * @throws ValueConversionException if the value hasn't a String
     *   representation
     */
    public abstract String asString() throws ValueConversionException;

    
    /**
     * <p>
     *   Checks whether this value is equal to <code>aValue</code>.
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if the argument is equal; 
     *         <code>false</code> otherwise
     */
    public final boolean eq(Value aValue)
    {
      // The operand with the strictly higher operator level decides the comparison. When both
      // levels are equal, this value decides. A null aValue throws a NullPointerException.
      if(aValue.operatorLevel() > this.operatorLevel())
      {
          return aValue.eqImpl(this);
      }
      else
      {
          return eqImpl(aValue);
      }
    }

    
    /**
     * <p>
     *   Checks whether this value is less than <code>aValue</code>.
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is less than; 
     *         <code>false</code> otherwise
     */
    public final boolean lt(Value aValue)
    {
        if(aValue.operatorLevel() > this.operatorLevel())
        {
            // When the operands swap, the operator mirrors: a < b is evaluated as b > a. le and ge
            // mirror into each other in the same way.
            return aValue.gtImpl(this);
        }
        else
        {
            return ltImpl(aValue);
        }
    }

    
    /**
     * <p>
     *   Checks whether this value is less than or equal to <code>aValue</code>. 
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is less than or equal to; 
     *         <code>false</code> otherwise
     */
    public final boolean le(Value aValue)
    {
        if(aValue.operatorLevel() > this.operatorLevel())
        {
            return aValue.geImpl(this);
        }
        else
        {
            return leImpl(aValue);
        }
    }

    
    /**
     * <p>
     *   Checks whether this value is greater than <code>aValue</code>. 
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is greater than; 
     *         <code>false</code> otherwise
     */
    public final boolean gt(Value aValue)
    {
        if(aValue.operatorLevel() > this.operatorLevel())
        {
            return aValue.ltImpl(this);
        }
        else
        {
            return gtImpl(aValue);
        }
    }

    
    /**
     * <p>
     *   Checks whether this value is greater than or equal to 
     *   <code>aValue</code>. 
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is greater than or equal to; 
     *         <code>false</code> otherwise
     */
    public final boolean ge(Value aValue)
    {
      if(aValue.operatorLevel() > this.operatorLevel())
      {
          return aValue.leImpl(this);
      }
      else
      {
          return geImpl(aValue);
      }
    }
    
    /**
     * <p>
     *   Checks whether this value is not equal to <code>aValue</code>.
     * </p>
     * 
     * <p>
     *   Values with a higher operator level take precedence.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if the argument is not equal; 
     *         <code>false</code> otherwise
     */
    public final boolean ne(Value aValue)
    {
      if(aValue.operatorLevel() > this.operatorLevel())
      {
          // This calls ne rather than neImpl, but there is no loop. After the swap the receiver
          // has the higher level, so the call takes the neImpl branch.
          return aValue.ne(this);
      }
      else
      {
          return neImpl(aValue);
      }
    }
    
    /**
     * <p>Checks whether this value contains <code>aValue</code>.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if the argument is contained; 
     *         <code>false</code> otherwise
     */
    public final boolean contains(Value aValue)
    {
        // contains uses no level dispatch, so the receiver always decides.
        return containsImpl(aValue);
    }

    public String toString()
    {
        // asString may throw ValueConversionException, and because that exception is unchecked it
        // escapes from toString.
        return asString();
    }
    
    /**
     * <p>
     *   Determines the operator level of this value.
     * </p>
     * 
     * @return operator level of this value.
     */
    protected abstract int operatorLevel();


    /**
     * <p>
     *   Checks whether this value is equal to <code>aValue</code>.
     *   Called by {@link #eq(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if equal; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean eqImpl(Value aValue);


    /**
     * <p>
     *   Checks whether this value is less than <code>aValue</code>.
     *   Called by {@link #lt(Value)} and {@link #gt(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is less than; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean ltImpl(Value aValue);

    
    /**
     * <p>
     *   Checks whether this value is less than or equal to <code>aValue</code>. 
     *   Called by {@link #le(Value)} and {@link #ge(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is less than or equal to; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean leImpl(Value aValue);

    
    /**
     * <p>
     *   Checks whether this value is greater than <code>aValue</code>. 
     *   Called by {@link #gt(Value)} and {@link #lt(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is greater than; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean gtImpl(Value aValue);

    
    /**
     * <p>
     *   Checks whether this value is greater than or equal to 
     *   <code>aValue</code>. 
     *   Called by {@link #ge(Value)} and {@link #le(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is greater than or equal to; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean geImpl(Value aValue);
    
    /**
     * <p>
     *   Checks whether this value is not equal <code>aValue</code>. 
     *   Called by {@link #ne(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if this value is not equal; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean neImpl(Value aValue);

    /**
     * <p>
     *   Checks whether this value contains <code>aValue</code>. 
     *   Called by {@link #contains(Value)}.
     * </p>
     * 
     * @param aValue             compared value     
     * 
     * @return <code>true</code> if <code>aValue</code> is included; 
     *         <code>false</code> otherwise
     */
    protected abstract boolean containsImpl(Value aValue);
	
	public int getDecimalPlace() {
		return decimalPlace;
	}

	public void setDecimalPlace(int iDecimalPlace) {
		this.decimalPlace = iDecimalPlace;
	}
}
