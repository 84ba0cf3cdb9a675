/*
 * Holds a numeric runtime value either as a double or as the text it was given, and parses text in
 * German notation the first time a numeric view is needed. The numeric constructors fill the
 * double directly. The String constructor only stores the text, and asDouble, asLong and asBoolean
 * then trigger initializeValueIfNessesary, which checks thousands dots and the decimal comma
 * before converting. The comparison methods turn the other operand into a double through
 * getDoubleFromValue, which maps missing operands to 0, and then use the tolerance-based compare.
 * The tolerance and the decimal places that asString uses are derived once at class load from the
 * platform's double arithmetic.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.masken.ZahlMaske;

import java.math.BigDecimal;

/**
 * Repraesentation eines numerischen Werts. Die Werte werden intern als double abgespeichert.
 */
public class NumberValue extends Value
{
    /**
     * Set only by the String constructor. When present, asString returns it verbatim, so a value
     * built from "1.000" prints as "1.000", not "1000".
     */
    private String myValueAsString = null;
    /**
     * Null until the text is parsed. A failed parse leaves it null, so every later numeric access
     * parses again and throws again.
     */
    private Double myValue = null;
    
    
    public NumberValue( double aValue )
    {
        myValue = new Double(aValue);
    }
    
    public NumberValue( float aValue )
    {
        myValue = new Double(aValue);
    }
    
    public NumberValue( int aValue )
    {
        myValue = new Double(aValue);
    }
    
    public NumberValue( long aValue )
    {
        myValue = new Double(aValue);
    }
    
    public NumberValue( String aValue )
    {
        myValueAsString = aValue;
    }
    
    
    public double asDouble() throws ValueConversionException
    {
        initializeValueIfNessesary();
        return myValue.doubleValue();
    }
    
    public long asLong() throws ValueConversionException
    {
        initializeValueIfNessesary();
        return myValue.longValue();
    }
    
    public boolean asBoolean() throws ValueConversionException
    {
        initializeValueIfNessesary();
        // Uses plain != with no tolerance, so even 1e-12 counts as true.
        return asDouble() != 0;
    }
    
    public String asString() throws ValueConversionException
    {
    	String erg = null;
    	if (myValueAsString != null)
    	{
    		erg = myValueAsString;
    	}
    	else
    	{
    		// BigDecimal(double) takes the exact binary value and rounds it half up to
    		// getDecimalPlaceToUse() places, which is 7 on Java doubles. So 0.1 becomes
    		// "0.1000000" and 2/3 becomes "0.6666667".
    		BigDecimal bigDecimal = new BigDecimal(this.asDouble()).setScale(NumberValue.getDecimalPlaceToUse(), BigDecimal.ROUND_HALF_UP);
    		// A value that rounds to zero, such as -0.00000001, would otherwise print as
    		// "0.0000000", so it is forced to "0".
    		if (bigDecimal.signum() == 0)
    		{
    			erg = "0";
    		}
    		else
    		{
    			erg = bigDecimal.toPlainString();
    		}
    		if (erg != null)
    		{
				erg = erg.trim();
				// Nachkommanullen und ggf. den Dezimalpunkt abschneiden
	    		if ( erg.length() > 3 && erg.indexOf('.') >= 0 && erg.endsWith("0") ) 
				{
	    			// Scans from the end past the zeros and stops at the first other character; if
	    			// that character is the point, it is dropped too. "2.5000000" is cut to "2.5"
	    			// and "3.0000000" to "3".
	    			boolean nullOnly = true;
	    			int i = erg.length()-1;
					while( nullOnly && i > 0 )
					{
						if( erg.charAt(i) != '0')
						{
							nullOnly = false;
							if( erg.charAt(i) == '.' ) i--;
						}
						else
						{
							i--;
						}
					}
					erg = erg.substring(0,i+1);
				}
	    		// The point becomes a comma to match the notation initializeValueIfNessesary
	    		// accepts, so "2.5" comes out as "2,5".
	    		erg = erg.replaceAll("\\.",",");
    		}
    			
    	}
    	return erg;
    }
    
    /**
     * Ueberprueft, ob der Zahlenwert dieses {@link NumberValue}-Objekts in ein Integer-Format gewandelt werden kann
     * bzw. der uebergebenen Maske entspricht.
     * 
     * @param maske
     * 
     * @return true, wenn der Wert gueltig ist; false, falls er ungueltig ist oder bei der Pruefung ein Fehler
     *         auftritt.
     */
    public boolean isIntegerValueValid(String maske)
    {
        boolean valid;
        try
        {
            if (maske != null)
            {
                // The mask is parsed by the factory's parser for type 1 and checked against
                // asString. A string value is therefore checked as typed, and a numeric one in its
                // comma form.
                MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(1);
                ZahlMaske maskenDeskriptor = (ZahlMaske) parser.parse(maske);
                valid = maskenDeskriptor.isLaufzeitWertGueltig(this.asString());
            }
            else
            {
                // asLong only forces the parse; a parse failure lands in the catch and yields
                // false. A value counts as integral when its text has no comma: 2.0 formats as "2"
                // and passes, 2.5 formats as "2,5" and fails, and the string "1.000" passes
                // because its dot is a thousands separator.
                this.asLong();
                if( this.asString().indexOf(',') >= 0 )
                {
                	valid = false;
                }
                else
                {
                	valid = true;
                }
            }
        }
        catch (Exception e)
        {
            valid = false;
        }
        
        return valid;
    }
    
    /**
     * Works like isIntegerValueValid but uses parser type 4. Without a mask it only requires that
     * the value parses; any exception gives false.
     */
    public boolean isRealValueValid(String maske) 
    {
        boolean valid;
        try 
        {
            if (maske != null) 
            {
                MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(4);
                ZahlMaske maskenDeskriptor = (ZahlMaske) parser.parse(maske);
                valid = maskenDeskriptor.isLaufzeitWertGueltig(this.asString());
            }
            else 
            {
                this.asDouble();
                valid = true;
            }
        }
        catch (Exception e) 
        {
            valid = false;
        }
        
        return valid;
    }

    protected int operatorLevel()
    {
        return 3;
    }

    protected boolean eqImpl( Value aValue )
    {
        boolean erg = false;

        // A conversion failure of this value is not caught and reaches the caller;
        // ValueConversionException must be unchecked, since eqImpl declares nothing. Only a
        // failing other operand is caught, giving false here and true in neImpl.
        double thisAsDouble = this.asDouble();
        try 
        {
            double aValueAsDouble = getDoubleFromValue(aValue);
            erg = (compare( thisAsDouble, aValueAsDouble ) == 0);
        }
        catch (Exception ex) 
        {
        	erg = false;
        }
 
        return erg;
    }

    protected boolean ltImpl( Value aValue )
    {
        boolean erg = false;

        double thisAsDouble = this.asDouble();
        // Unlike eqImpl and neImpl, the ordering comparisons let a conversion failure of either
        // operand propagate.
        double aValueAsDouble = getDoubleFromValue(aValue);
        erg = (compare( thisAsDouble, aValueAsDouble ) < 0);
        
        return erg;
    }

    protected boolean leImpl( Value aValue )
    {
        boolean erg = false;

        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        
        erg = (compare( thisAsDouble, aValueAsDouble ) <= 0);

        return erg;
    }

    protected boolean gtImpl( Value aValue )
    {
        boolean erg = false;

        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        
        erg = (compare( thisAsDouble, aValueAsDouble ) > 0);

        return erg;
    }

    protected boolean geImpl( Value aValue )
    {
        boolean erg = false;

        double thisAsDouble = this.asDouble();
        double aValueAsDouble = getDoubleFromValue(aValue);
        
        erg = (compare( thisAsDouble, aValueAsDouble ) >= 0);

        return erg;
    }

    protected boolean neImpl( Value aValue )
    {
        boolean erg = true;

        double thisAsDouble = this.asDouble();
        try 
        {
            double aValueAsDouble = getDoubleFromValue(aValue);
            erg = (compare( thisAsDouble, aValueAsDouble ) != 0);
        }
        catch (Exception ex) 
        {
        	erg = true;
        }
        return erg;
    }

    protected boolean containsImpl( Value aValue )
    {
        return eq( aValue );
    }
    
    /**
     * Accepts an optional leading "+", dots as thousands separators and a comma as the decimal
     * mark. When a dot occurs, the first group after any minus must have 1 to 3 characters and
     * every further group exactly 3, and a comma may only follow the third character of the last
     * group. "-1.234.567,89" becomes "-1234567.89", while "12.34", "1.2345" and "1." are rejected.
     */
    private void initializeValueIfNessesary()
    {
        if (myValue == null) 
        {
            try 
            {
            	String escapedValue = myValueAsString;
            	
            	// Null or empty text skips all checks and fails in the Double constructor. Like
            	// every other exception here, that failure is rewrapped as
            	// ValueConversionException with the original text and message.
            	if (escapedValue != null && escapedValue.length() > 0)
            	{
            		if (escapedValue.startsWith("+"))
            		{
            			escapedValue = escapedValue.substring(1);
            		}
            		if( escapedValue.endsWith(".") )
                	{
                		throw new NumberFormatException("Punkt darf nicht am Ende stehen.");
                	}
                	else
                	{
                		String[] splitedValue = escapedValue.split("\\.");
                		if( splitedValue.length > 1 )
                		{
                			if( splitedValue[0].startsWith("-") )
                			{
                				splitedValue[0] = splitedValue[0].substring(1);
                			}
                			for(int i = 0; i < splitedValue.length; i++)
                			{
                				if( i < splitedValue.length-1 )
                				{
                					if( splitedValue[i].length() == 0 || splitedValue[i].length() > 3 || splitedValue[i].indexOf(",") >= 0 )
                					{
                						throw new NumberFormatException("Punkt darf nur in 1000-er Schritten vorkommen.");
                					}
                					if( i > 0 && splitedValue[i].length() < 3 )
                					{
                						throw new NumberFormatException("Punkt darf nur in 1000-er Schritten vorkommen.");
                					}
                				}
                				else
                				{
                					int indexOfComma = splitedValue[i].indexOf(",");
                					if( indexOfComma >= 0 )
                					{
                						if( indexOfComma != 3 )
                						{
                							throw new NumberFormatException("Punkt darf nur in 1000-er Schritten vorkommen.");
                						}
                					}
                					else
                					{
                						if( splitedValue[i].length() != 3 )
                						{
                							throw new NumberFormatException("Punkt darf nur in 1000-er Schritten vorkommen.");
                						}
                					}
                				}
                			}
                		}
                	}
            		// Dots are removed only after the grouping check, so text without dots such as
            		// "1234,5" never goes through grouping.
            		escapedValue = escapedValue.replaceAll("\\.","");
            		escapedValue = escapedValue.replaceAll(",",".");
            		escapedValue = escapedValue.trim();
            		// A leading decimal mark such as ",5" is refused, even though Double itself
            		// would accept ".5".
            		if( escapedValue != null && escapedValue.indexOf('.') == 0 ) 
            		{
            			throw new NumberFormatException("Zahlenwert darf nicht mit Komma beginnen.");
            		}
            		else
            		{
            			if( escapedValue != null )
                		{
                			for(int k=0; k<escapedValue.length(); k++)
                			{
                				char c = escapedValue.charAt(k);
                				// Letters, spaces and exponent markers are refused here, so "1e3"
                				// fails although Double would parse it.
                				if( !Character.isDigit(c) && !(c == '.')  && !(c == '-') && !(c == '+')  )
                				{
                					throw new NumberFormatException("Der Wert \"" + escapedValue +
                							"\" enthält unerlaubte Zeichen und konnte nicht in eine Zahl gewandelt werden.");
                				}
                			}
                		}
            		}
            	}
                myValue = new Double(escapedValue);
            } 
            catch (Exception e) 
            {
                throw new ValueConversionException("Der String \"" + myValueAsString
                        + "\" konnte nicht als Zahl interpretiert werden (" + e.getMessage() + ").");
            }
        }
    }

    /**
     * Missing operands (null, nil or invalid) and the empty string count as 0, so this value 0
     * compares equal to an empty field.
     */
    private double getDoubleFromValue(Value value) 
    {
        double d;
        if ((value == null) || (value == NilValue.instance()) || (!value.isValid())) 
        {
            // Fehlende Felder werden wie 0 interpretiert
            d = 0;
        } 
        else if (value instanceof StringValue) 
        {
            // bei Strings wird geprueft, ob der Leerstring vorliegt, falls ja wird dieser
            // als 0 interpretiert
            if ((value.asString() != null) && (value.asString().length() != 0)) 
            {
                d = value.asDouble();
            } 
            else 
            {
                d = 0;
            }
        } 
        else 
        {
            d = value.asDouble();
        }
        return d;
    }

  /**
   * Static fields initialize in textual order, and each later one reads an earlier one through its
   * getter. Moving radix below machinePrecision, or precisionToUse below decimalPlaceToUse, would
   * make the computation read 0.
   */
  private static final int radix = computeRadix();
  private static final double machinePrecision = computeMachinePrecision();  	
  private static final double defaultNumericalPrecision = Math.sqrt(machinePrecision);
  private static final double precisionToUse = defaultNumericalPrecision;
  private static final int decimalPlaceToUse = computeDecimalPlace();  	
  
  /**
   * When precision times magnitude reaches 0.5, the tolerance is capped just below it. Two numbers
   * differing by 0.5 or more are therefore never equal: 1e8 and 1e8+0.5 have a raw tolerance of
   * about 1.05 but count as different.
   */
  private static final double PREC_NORM_UEBERLAUF_GRENZE = 0.5;
  private static final double PREC_NORM_UEBERLAUF_DEFAULT = 0.4999999999;

  /**
   * Doubles a until adding 1 no longer changes the sum by exactly 1, meaning a has outgrown the
   * mantissa. It then doubles b until a+b differs from a; that difference is the radix, which is 2
   * for Java doubles.
   */
  private static int computeRadix() 
  {
    int radix = 0;
    double a = 1.0;
    double tmp1, tmp2;
    do 
    {
      a = a + a;
      tmp1 = a + 1.0;
      tmp2 = tmp1 - a;
    } 
    while (tmp2 - 1.0 != 0.0);
    double b = 1.0;
    while (radix == 0) 
    {
      b = b + b;
      tmp1 = a + b;
      radix = (int) (tmp1 - a);
    }
    return radix;
  }
  
  /**
   * Divides by the radix until 1+eps equals 1. For Java doubles this stops at 2^-53, about
   * 1.1e-16, whose square root of about 1.05e-8 becomes the default precision.
   */
  private static double computeMachinePrecision() 
  {
    double machinePrecision = 1.0;
    double floatingRadix = getRadix();
    double inverseRadix = 1.0 / floatingRadix;
    double tmp = 1.0 + machinePrecision;
    while (tmp - 1.0 != 0.0) 
    {
      machinePrecision = machinePrecision * inverseRadix;
      tmp = 1.0 + machinePrecision;
    }
    return machinePrecision;
  }
  
  /**
   * Counts how often precision*10 must be multiplied by 10 to reach 1. Starting from about 1.05e-7
   * this takes 7 steps, so formatting uses 7 decimal places.
   */
  private static int computeDecimalPlace() 
  {
    int decimalPlace = 0;
    double tmp = getPrecisionToUse() * 10.0;
    while (tmp - 1.0 < 0.0) 
    {
      decimalPlace = decimalPlace + 1;
      tmp = tmp * 10.0;
    }
    return decimalPlace;
  }
  
  public static int getRadix() 
  {
    return NumberValue.radix;
  }
  
  public static double getMachinePrecision() 
  {
    return NumberValue.machinePrecision;
  }
  
  public static double defaultNumericalPrecision() 
  {
    return NumberValue.defaultNumericalPrecision;
  }
  
  public static double getPrecisionToUse() 
  {
    return NumberValue.precisionToUse;
  }
  
  public static int getDecimalPlaceToUse() 
  {
    return NumberValue.decimalPlaceToUse;
  }
  
  public static boolean equals(double a, double b) 
  {
    return equals(a, b, NumberValue.getPrecisionToUse());
  }
  
  /**
   * Two values are equal when both magnitudes are below precision (1e-9 matches -1e-9) or their
   * difference is below the capped relative tolerance (1 matches 1+1e-9).
   */
  public static boolean equals(double a, double b, double precision) 
  {
    double norm = Math.max(Math.abs(a), Math.abs(b));
    double precision_mult_norm = precision * norm;
    if (precision_mult_norm >= PREC_NORM_UEBERLAUF_GRENZE)
    {
    	precision_mult_norm = PREC_NORM_UEBERLAUF_DEFAULT;
    }
    return (norm < precision)
      || (Math.abs(a - b) < precision_mult_norm);
  }
  
  public static int compare(double a, double b) 
  {
    return compare(a, b, getPrecisionToUse());
  }
  
  /**
   * Uses the same tolerance as equals. It returns 0 for near-equal or near-zero pairs and
   * otherwise the sign of a-b, so compare(1, 1.5) is -1.
   */
  public static int compare(double a, double b, double precision) 
  {
    int erg = 0;
    double norm = Math.max(Math.abs(a), Math.abs(b));
    if (norm >= precision) 
    {
    	double a_minus_b = a - b;
        double precision_mult_norm = precision * norm;
        if (precision_mult_norm >= PREC_NORM_UEBERLAUF_GRENZE)
        {
        	precision_mult_norm = PREC_NORM_UEBERLAUF_DEFAULT;
        }
        if( Math.abs(a_minus_b) < precision_mult_norm )
        {
          erg = 0;
        }
        else
        {
        	if( a_minus_b > 0.0 )
        	{
        		erg = 1;
        	}
        	else
        	{
        		erg = -1;
        	}
        }
    }
    return erg;
  }
}
