package de.welmetia.pleditor.generator.runtime;

/**
 * <p>Composes all those functions which elsewhere have been methods
 * in an abstract base class but nicely wouldn't belong there. 
 */
public class SupportLib
{
    /**
     * Copies in iteration order and stops at the shorter of the two. Extra destination elements
     * keep their values and extra source elements are ignored. Source elements must be Values
     * because of the cast below.
     */
    public static void copyArray(
            Array source,
            Array destination, 
            PlausiRuntimeContext context)
    {
        PlausiRuntimeIterator sourceIterator = iteratorFor(source, context);
        PlausiRuntimeIterator destinationIterator = iteratorFor(destination, context);
        
        while (sourceIterator.hasNext() && destinationIterator.hasNext())
        {
            // next() has to be called first so that lastVariable() refers to the current
            // destination slot.
            destinationIterator.next();
            destinationIterator.lastVariable().set(context, (Value)sourceIterator.next());
        }
    }

    /**
     * <p>Returns an iterator for a runtime object. If a generic
     * runtime object is of type
     * <ul>
     *   <li> Array           an iterator on all values of the array is returned 
     *   <li> Range           an iterator on all values of the range is returned
     *   <li> Value           an iterator returning the value itself is returned.
     * </ul>
     * All other types cause a RuntimeException.</p>
     *
     * @param iRuntimeObject generic object
     * @param iContext current execution context
     *
     * @return an appropriate iterator for the runtime object.
     */
    public static PlausiRuntimeIterator iteratorFor(
            Object iRuntimeObject, 
            PlausiRuntimeContext iContext)
    {
        PlausiRuntimeIterator it = null;

        if (iRuntimeObject instanceof Array)
        {
            it = new ArrayIterator((Array)iRuntimeObject, iContext);
        }
        else if (iRuntimeObject instanceof Range)
        {
            it = ((Range)iRuntimeObject).iterator();
        }
        else if (iRuntimeObject instanceof Value)
        {
            it = new SingleValueIterator((Value)iRuntimeObject);
        }
        else
        {
            // A null argument reaches this branch and fails with a NullPointerException from
            // getClass() instead of this message.
            throw new RuntimeException("kein Iterator fuer Objekte vom Typ " 
                + iRuntimeObject.getClass().getName());
        }

        return it;
    }
    
    /**
     * <p>Gets an array iterator even if the runtime object is not an array. In that case the runtime
     * value is wrapped into an array containing it as only element.</p> 
     *
     * @param     iRuntimeObject element/array
     * @param     iContext       current execution context
     *
     * @return an array iterator for the runtime object.
     */
    public static ArrayIterator forceArrayIteratorFor(
            Object iRuntimeObject, 
            PlausiRuntimeContext iContext)
    {
        if (iRuntimeObject instanceof Array)
        {
            return new ArrayIterator((Array)iRuntimeObject, iContext);
        }
        else
        {
            return new ArrayIterator(new SingleElementArray(iRuntimeObject), iContext);
        }
    }

    
    /**
     * <p>Tests a value whether it  corresponds to a given field type and
     * optionally a given picture mask string.</p>
     * 
     * <p>A {@link InvalidValue} is allways regarded as valid. An
     * {@link InconvertibleValue} is regarded as invalid.
     * <code>null</code> is not allowed as iValue instance.</p>
     *
     * @param iValue
     * @param iTypeValue      type code
     * @param iPicture        picture mask (string) or <code>null</code>
     * @param iContext        current execution context
     * 
     * @return <code>true</code> if the value is valid corresponding to
     *     <code>iTypeValue</code> and <code>iPicture</code>.
     */
    public static boolean checkType(
            Value             iValue,
            int               iTypeValue,
            String            iPicture,
            PlausiRuntimeContext iContext)
    {
        //
        // Prüfen auf InconvertibleValue
        //
        if(iValue instanceof InconvertibleValue) return false;

        //
        // Prüfen auf InvalidValue
        //
        if(iValue instanceof InvalidValue) return true;

        boolean lIsValid = false;
        
        // Every branch that converts the value can throw ValueConversionException. The catch below
        // turns that into false instead of passing it on.
        try
        {
            switch(iTypeValue)
            {
                case 3:
                    if (iPicture != null)
                    {
                        StringValue lStringValue = null;
                        
                        // A value that is not a StringValue is turned into its string form, so the
                        // picture mask is checked against that string.
                        if (iValue instanceof StringValue)
                        {
                            lStringValue = (StringValue)iValue;
                        }
                        else
                        {
                            lStringValue = new StringValue(iValue.asString());
                        }
    
                        lIsValid = lStringValue.isStringValueValid(iPicture);
                    }
                    else
                    {
                        // This is set to true before the conversion on purpose. If asString
                        // throws, the catch sets it back to false, so the result only says whether
                        // the value is convertible.
                        lIsValid = true;
                        iValue.asString(); // wirft bei fehlender Konvertierbarkeit
                    }
                    break;
                    
                case 4:
                    lIsValid = true;
                    iValue.asBoolean(); // wirft bei fehlender Konvertierbarkeit
                    break;
                    
                case 0:
                    NumberValue lNumberValue = null;
                    
                    if (iValue instanceof NumberValue)
                    {
                        lNumberValue = (NumberValue)iValue;
                    }
                    else
                    {
                        // A value that is not a NumberValue is parsed from its string form. The
                        // picture may be null here and is passed on as it is.
                        lNumberValue = new NumberValue(iValue.asString());
                    }
    
                    lIsValid = lNumberValue.isIntegerValueValid(iPicture);
                    break;
                    
                case 2:
                    lNumberValue = null;
                    
                    if (iValue instanceof NumberValue)
                    {
                        lNumberValue = (NumberValue)iValue;
                    }
                    else
                    {
                        lNumberValue = new NumberValue(iValue.asString());
                    }
    
                    lIsValid = lNumberValue.isRealValueValid(iPicture);
                    break;
    
                case 5:
                case 6:
                    // hier kann auch ein DateValue direkt übergeben worden sein
                    if (iValue instanceof DateValue)
                    {
                        if (iPicture != null)
                        {
                            DateValue lDateValue = (DateValue) iValue;
                            lIsValid = lDateValue.isDateValueValid(iPicture);
                        }
                        else
                        {
                            lIsValid = true;
                        }
                    }
                    else if (iValue instanceof InvalidValue)
                    {
                        lIsValid = true;
                    }
                    else
                    {
                        // The string is parsed with the picture and then checked against the same
                        // picture.
                        DateValue lDateValue = new DateValue(iValue.asString(), iPicture);
                        lIsValid = lDateValue.isDateValueValid(iPicture);
                    }

                    break;
    
                case 7:
                    // Type 7 accepts any value without attempting a conversion.
                    lIsValid = true;

                    break;
                    
                case 8:
                    lIsValid = true;
                    iValue.asString(); // wirft bei fehlender Konvertierbarkeit
                    break;

                // Unknown type codes leave lIsValid at false.
                default:
                    // undefinierter Datentyp
                    break;
            }
        }
        catch(ValueConversionException exc)
        {
            lIsValid = false;
        }

        return lIsValid;
    }

    /**
     * <p>Tests a value whether it  corresponds to a given field type and
     * optionally a given picture mask string.</p>
     * 
     * <p>A {@link InvalidValue} is allways regarded as valid. An
     * {@link InconvertibleValue} is regarded as invalid.
     * <code>null</code> is not allowed as iValue instance.</p>
     *
     * @param iValue
     * @param iTypeValue      type code
     * @param iContext        current execution context
     * 
     * @return <code>true</code> if the value is valid corresponding to
     *     <code>iTypeValue</code>.
     */
    public static boolean checkType(
            Value             iValue,
            int               iTypeValue,
            PlausiRuntimeContext iContext)
    {
        // Without a picture, types 3, 5 and 6 only check convertibility or type, not a mask.
        return checkType(
                iValue,
                iTypeValue,
                 null,
                 iContext);
    }
}
