/*
 * Custom function object that adds a parsed specification, its topic area, a function-or-test type
 * and a compile check to the generated base class. istKompilierbar parses the statement text from
 * getAnweisungen anew; it neither uses nor fills the stored MetaProgram.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

public class MetaCustomFunktion extends MetaPLFunktion implements ISpezifikationsValidator {

    /** Typkonstante für Funktion */
    public static final int TYPE_FUNCTION = 0;
    
    /** Typkonstante für Test */
    public static final int TYPE_TEST = 1;
    
    /** Meta-Struktur der Spezifikation */
    private MetaProgram specification = null;
    private MetaThemenbereich myTb = null;
    
    /** Typ der Funktion */
    private int functionType = TYPE_FUNCTION;
    
    public MetaCustomFunktion() {
        super();
        specification = null;
    }

    public MetaProgram getMetaSpezifikation() {
        return specification;
    }
    
    public void setMetaSpezifikation(final MetaProgram specification) {
        this.specification = specification;
    }
    
    public MetaThemenbereich getThemenbereich() {
        return myTb;
    }

    public void setThemenbereich(MetaThemenbereich tb) {
        myTb = tb;
    }

    /**
     * Returns the type of the function. 
     */
    public int getFunctionType() {
        // Defaults to TYPE_FUNCTION; setFunctionType accepts any int without checking it against
        // the two constants.
        return functionType;
    }
    
    /**
     * Set the type of the function
     */
    public void setFunctionType(int type) {
        this.functionType = type;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("FUNKTION ").append(getName());
        return buff.toString();
    }
    
    public boolean istKompilierbar() {
        boolean result = false;
        try {
            // Only success matters: the parse result is dropped, and any Exception makes the
            // method return false.
            Helper.metaStructureFor(getAnweisungen());
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
