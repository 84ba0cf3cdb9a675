/*
 * Boolean literal node that can be used as a factor; accept and the factor path both dispatch to
 * the visitor's visitBoolean.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaBoolean extends MetaValue implements MetaCanBeFactor {
    private Boolean value = null;
    
    public MetaBoolean(Boolean value) {
        this.value = value;
    }
    
    public Boolean value() {
        return value;
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitBoolean(this);
    }

    public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        
        // For the value TRUE this yields bool 'true'.
        result.append("bool '").append(value.toString()).append("'");
        return result.toString();
    }
}
