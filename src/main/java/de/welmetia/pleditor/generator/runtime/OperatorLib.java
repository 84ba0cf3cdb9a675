/*
 * Static arithmetic, comparison and logical operators for the runtime; each takes Value operands
 * and wraps its result through ValueFactory. Every operator rejects a null operand by logging
 * through the context's logger and throwing IllegalArgumentException. The arithmetic operators
 * treat nil and invalid operands as absent: plus and minus fall back to the remaining operand,
 * mult yields InvalidValue, and div refuses an absent or zero divisor. The comparison operators
 * delegate to the Value methods, so tolerance and missing-operand handling come from the operand
 * classes.
 */
package de.welmetia.pleditor.generator.runtime;

public class OperatorLib
{
    /**
     * If both operands are present, adds their doubles. If only one is present, returns that
     * operand object itself rather than a new value, so it is not converted: 3 + nil gives back
     * the 3 operand unchanged. If both are absent, the result is InvalidValue.
     */
    public static Value plus(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
            if ((a.isValid()) && (a != NilValue.instance ())) 
            {
            	if ((b.isValid()) && (b != NilValue.instance ())) 
            	{
                		double aD = a.asDouble();
                		double bD = b.asDouble();
            		
                		erg = ValueFactory.instance().valueFor(aD + bD); 
            	} 
            	else 
            	{
                    // b ist ungueltig oder nil, das Ergebnis ist a
                    erg = a;
            	}
            } 
            else
            {
                // a ist ungueltig oder nil, das Ergebnis ist b, sofern gueltig
            	if ((b.isValid()) && (b != NilValue.instance ())) 
            	{
            			erg = b;
            	} 
                else 
                {
                    // spaetestens jetzt sind a und b ungueltig
                	erg = InvalidValue.instance();  
                }
            }
        }
        else 
        {
            // The message includes both operands' string forms so the log shows which one was
            // null.
            String fehler = 
                "Plusoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    /**
     * An absent b returns a unchanged, while an absent a returns the negation of b, so nil - 5
     * gives -5. If both are absent, the result is InvalidValue.
     */
    public static Value minus(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
            if ((a.isValid()) && (a != NilValue.instance ())) 
            {
            	if ((b.isValid()) && (b != NilValue.instance ())) 
            	{
                		double aD = a.asDouble();
                		double bD = b.asDouble();
            		
            			erg = ValueFactory.instance().valueFor(aD - bD);
            	} 
                else 
                {
                    // b ist ungueltig oder nil, das Ergebnis ist a
                    erg = a;
                }
            } 
            else
            {
                // a ist ungueltig oder nil, das Ergebnis ist -b, sofern b gueltig
                if (b.isValid() && (b != NilValue.instance ())) 
                {
                		// Unlike plus, this path always builds a new value through asDouble, so b
                		// must convert to a number here.
                		erg = ValueFactory.instance().valueFor(b.asDouble() * (-1.0));
                } 
                else 
                {
                    // spaetestens jetzt sind a und b ungueltig
                    erg = InvalidValue.instance();
                }
            }
        }
        else
        {
            String fehler =
                "Minusoperator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return erg;
    }

    /**
     * Any absent operand makes the product InvalidValue instead of falling back to the other
     * operand, unlike plus and minus.
     */
    public static Value mult(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
        	if( a.isValid() && (a != NilValue.instance ()) && b.isValid() && (b != NilValue.instance ()) ) 
            {
                erg = ValueFactory.instance().valueFor(a.asDouble() * b.asDouble());
            } 
            else
            {
                erg = InvalidValue.instance();
            }
        }
        else 
        {
            String fehler = 
                "Multiplikationsoperator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return erg;
    }

    /**
     * The divisor is checked before the dividend. A zero or absent divisor raises an error even
     * when a is nil, whereas a valid nonzero divisor with an absent a gives InvalidValue.
     */
    public static Value div(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {  
            // Einschränkung: ein Divisor darf nicht 0 sein, ansonsten exception
            if ((b.isValid()) && (b != NilValue.instance ())) 
            {
                // Potentielle Division durch Null abfangen!
            	if ( b.eq(ValueFactory.instance().valueFor(0.0)) )
            	{
                    String fehler = "Divisionsoperator: Division durch Null (" + b + ").";
                    kontext.getLogger().error(fehler);
                    throw new IllegalArgumentException(fehler);
            	}
            	else
            	{
                	if ((a.isValid()) && (a != NilValue.instance ())) 
                	{
                        erg = ValueFactory.instance ().valueFor (a.asDouble() / b.asDouble ());
                	} 
                	else
                	{
                        erg = InvalidValue.instance ();
                    }
            	}
            } 
            else
            {
                String fehler = "Divisionsoperator: Division durch Null-Wert.";
                kontext.getLogger().error(fehler);
                throw new IllegalArgumentException(fehler);
            }
        }
        else 
        {
            String fehler = 
                "Divisionsoperator: Ungültige Parameter a = " + a + ", "
                    + "b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }
        
        return erg;
    }

    /**
     * Wraps the boolean from a.contains(b). Unlike the arithmetic operators, nil and invalid
     * operands are passed straight to the Value method.
     */
    public static Value contains(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
            erg = ValueFactory.instance().valueFor(a.contains( b ));
        }
        else 
        {
            String fehler = 
                "IN-Operator: Ungültige Parameter a = " + a + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return erg;
    }

    /**
     * This and the following comparison operators differ only in the Value method they call and in
     * the message text.
     */
    public static Value eq(PlausiRuntimeContext kontext, Value a, Value b)
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.eq( b )); 
        }
        else
        {
            String fehler =
                "Gleich-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    public static Value ne( PlausiRuntimeContext kontext, Value a, Value b )
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.ne( b )); 
        }
        else
        {
            String fehler =
                "Ungleich-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    public static Value gt( PlausiRuntimeContext kontext, Value a, Value b )
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.gt( b )); 
        }
        else
        {
            String fehler =
                "Größer-Als-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    public static Value ge( PlausiRuntimeContext kontext, Value a, Value b )
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.ge( b )); 
        }
        else
        {
            String fehler =
                "Größer-Oder-Gleich-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    public static Value lt( PlausiRuntimeContext kontext, Value a, Value b )
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.lt( b )); 
        }
        else
        {
            String fehler =
                "Kleiner-Als-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);

        }

        return erg;
    }

    public static Value le( PlausiRuntimeContext kontext, Value a, Value b )
    {
        Value erg = null;

        if( (a != null) && (b != null) )
        {
           erg = ValueFactory.instance().valueFor(a.le( b )); 
        }
        else
        {
            String fehler =
                "Kleiner-Oder-Gleich-Operator: Ungültige Parameter a = " + a
                                                            + ", b = " + b + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return erg;
    }

    public static Value not( PlausiRuntimeContext kontext, Value a )
    {
        Value erg = null;

        if( (a != null) )
        {
           // Negates the operand's boolean view. For a NumberValue that view is false only for
           // exactly 0, so not gives true only then.
           erg = ValueFactory.instance().valueFor(! a.asBoolean() ); 
        }
        else
        {
            String fehler =
                "ODER-Operator: Ungültige Parameter a = " + a + ".";
            kontext.getLogger().error(fehler);
            throw new IllegalArgumentException(fehler);
        }

        return erg;
    }
}
