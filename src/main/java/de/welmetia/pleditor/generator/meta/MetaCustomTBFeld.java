package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Vector;

/**
 * Diese Klasse ist eine funktionale Ableitung von "MetaTBFeld". Sie
 * ergänzt die Klasse um Funktionalitäten, welche nicht generiert werden
 * (wie z.B. das Halten von Dimensionen).
 */
public class MetaCustomTBFeld  
    extends MetaTBFeld  {

    public MetaCustomTBFeld() {
        super();
    }

    /**
     * Setzt den Themenbereich des Feldes.
     * @param aTb
     */
    public void setThemenbereich( MetaThemenbereich aTb ) {
        this.myTb = aTb;
    }
    
    /**
     * Liefert den Themenbereich des Feldes.
     */
    public MetaThemenbereich getThemenbereich() {
        return myTb;
    }

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public int[] dimensions() {
        return dimensions;
    }
    
    public void setMapping( MetaMappingElement aMapping ) {
        this.myMapping = aMapping;
    }
    
    public MetaMappingElement mapping() {
        return myMapping;        
    }
    
    /**
     * True exactly when a mapping element has been set.
     */
    public boolean hasMapping() {
        if (myMapping != null) {
            return true;
        }
        else {
            return false;
        }
    }
     
    /**
     * Liefert die hierarchischen Namen dieses Feldes. Wird der Themenbereich
     * von anderen Feldern referenziert, entsteht für jeden Pfad dieser Felder
     * ein eigener Name.
     * 
     * @return die Liste der Feldnamen
     */
    public String[] hierachiesAsString() {
        // Recurses through the fields that reference this field's Themenbereich and appends this
        // name to each of their paths; without references the bare name is returned. Example: if
        // top-level fields X and Y reference it, field F yields "X.F" and "Y.F".
        Vector result = new Vector();

        // Requires a non-null Themenbereich of type MetaCustomThemenbereich, or a
        // ClassCastException or NullPointerException follows. References must not form a cycle, or
        // the recursion never ends.
        MetaCustomThemenbereich tb = (MetaCustomThemenbereich)this.getThemenbereich();

        if (tb.countReferenzierendeFelder() > 0) {
            for (int i=0; i<tb.countReferenzierendeFelder(); i++) {
                // Every referencing field must be a MetaCustomTBFeld for this cast to succeed.
                MetaCustomTBFeld aRefFeld = (MetaCustomTBFeld)tb.getReferenziertVon(i);
                String[] feldHierachies = aRefFeld.hierachiesAsString();
                for (int j=0; j<feldHierachies.length; j++) {
                    result.add( new StringBuffer(String.valueOf(feldHierachies[j])).append(".").append(this.getName()).toString());
                }
            }
        } 
        else {
            result.add( this.getName() );
        }

        return (String[])result.toArray(new String[0]);
    }
    
    public String toString() {
        return new StringBuffer("FELD ").append(getName()).toString();
    }
    
    public boolean getMehrfachantworten() {
        return this.mehrfachantworten;
    }
    
    public void setMehrfachantworten(boolean mehrfachantworten) {
        this.mehrfachantworten = mehrfachantworten;
    }

    public Double getDatastructureFrequency() {
        return datastructureFrequency;
    }
    
    public void setDatastructureFrequency(Double datastructureFrequency) {
        this.datastructureFrequency = datastructureFrequency;
    }
    
    public Double getDatastructureComplexity() {
        return datastructureComplexity;
    }
    
    public void setDatastructureComplexity(Double datastructureComplexity) {
        this.datastructureComplexity = datastructureComplexity;
    }
    /**
     * Der Themenbereich, zu dem das Feld gehört.
     */
    private MetaThemenbereich myTb = null;
    /**
     * Das MappingElement dieses Themenbereichsfeldes.
     */
    private MetaMappingElement myMapping = null;
    
    /**
     * Null until set; the getter returns the stored array itself.
     */
    private int[] dimensions = null;
    private boolean mehrfachantworten = false;
    /**
     * Both statistics stay null until set; null means no value.
     */
    private Double datastructureFrequency = null;
    private Double datastructureComplexity = null;
}
