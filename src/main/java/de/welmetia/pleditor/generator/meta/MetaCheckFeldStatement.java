/*
 * Field-check node usable both as a statement and as a factor; it keeps the field access and a
 * standalone flag, and both dispatch paths reach visitCheckFeldStatement.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaCheckFeldStatement extends MetaStatement implements MetaCanBeFactor {
    private MetaValueAccess field = null;
    /**
     * Stays false unless setIsStandalone is called, because the constructor does not set it.
     */
    private boolean isStandalone = false;
    
    public MetaCheckFeldStatement(MetaValueAccess aField) {
        field = aField;
    }
    
    public MetaValueAccess field() {
        return field;
    }
    
    public boolean isStandalone() {
        return isStandalone;
    }
    
    public void setIsStandalone(boolean value) {
        isStandalone = value;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitCheckFeldStatement(this);
    }
    
    public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }
    
    public String toString() {
        return "feld_pruefung";
    }
}
