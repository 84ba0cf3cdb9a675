/*
 * Statement that declares several variables by wrapping a Vector of identifiers supplied by the
 * caller, which is stored as given rather than copied.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaVarDeclaration extends MetaStatement {

    private Vector identifiers = null;

    /**
     * The Vector must be non-null, since every accessor dereferences it, and it must hold
     * MetaIdentifier objects for the cast in identifierAt to succeed.
     */
    public MetaVarDeclaration(Vector identifiers) 
    {
        this.identifiers = identifiers;
    }

    public Iterator identifiers() 
    {
        return identifiers.iterator();
    }

    public int numberOfIdentifiers() 
    {
        return identifiers.size();
    }

    public MetaIdentifier identifierAt(int position) 
    {
        return (MetaIdentifier) identifiers.elementAt(position);
    }

    public void accept(MetaElementVisitor aVisitor) 
    {
        aVisitor.visitVarDeclaration(this);
    }

    public String toString() 
    {
        return "variable declaration";
    }

}
