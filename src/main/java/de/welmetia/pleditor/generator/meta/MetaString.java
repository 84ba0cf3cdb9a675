/*
 * Value node holding a string literal, with equality and hashing based on its text so that equal
 * literals match in hash-based collections.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaString extends MetaValue 
{

    private String myValue = null;

    public MetaString(String aValue) 
    {
        myValue = aValue;
    }

    public String value() 
    {
        return myValue;
    }

    public void accept(MetaElementVisitor aVisitor) 
    {
        aVisitor.visitString(this);
    }

    public String toString() 
    {
        return new StringBuffer("string '").append(value()).append("'")
                .toString();
    }

    public boolean equals(Object anObject) {
        if (!(anObject instanceof MetaString)) {
            return false;
        }
        return value().equals(((MetaString) anObject).value());
    }

    /**
     * Scaling by 10 still gives equal strings equal hashes; a null text throws here and in equals,
     * so the value must be set.
     */
    public int hashCode() {
        return value().hashCode() * 10;
    }
}
