/*
 * Abstract base for statements that call a function; it keeps the function identifier passed at
 * construction, and no setter exists.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaCallStatement extends MetaStatement {
    private MetaFunctionIdentifier theFunction = null;
    
    public MetaCallStatement(MetaFunctionIdentifier aFunction) {
        theFunction = aFunction;
    }
    
    public MetaFunctionIdentifier function() {
        return theFunction;
    }
}
