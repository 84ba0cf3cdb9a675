/*
 * Holds generator-side data for a MetaPLMaterial: the Erhebung flag, periodicity, identification,
 * raw data set and raw mapping, separate CORE and IDEV mappings and Themenbereiche, a core Ablauf
 * with its Fehlergewicht, a DSB object, and two ordered lists of MetaPLAblauf objects (PL and
 * IDEV). Most members are plain getters and setters. The two lists are reached only through add,
 * indexed get, indexed remove, size and iterator methods, which let callers append Ablaeufe and
 * walk them in insertion order.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Vector;

public class MetaCustomPLMaterial extends MetaPLMaterial {
        
    public boolean istErhebung() {
        return isErhebung;
    }
    public void setErhebung(boolean isErhebung) {
        this.isErhebung = isErhebung;
    }

    public String getIdentifikation() {
        return identifikation;
    }
    public String getPeriodizitaet() {
        return periodizitaet;
    }
    public void setIdentifikation(String identifikation) {
        this.identifikation = identifikation;
    }
    public void setPeriodizitaet(String periodizitaet) {
        this.periodizitaet = periodizitaet;
    }
    
    public MetaRawDataSet getRawDataSet() {
        return rawDataSet;
    }
    public void setRawDataSet(MetaRawDataSet rawDataSet) {
        this.rawDataSet = rawDataSet;
    }
    
    public MetaMapping getUsedRawMapping() {
        return usedRawMapping;
    }
    public void setUsedRawMapping(MetaMapping usedMapping) {
        this.usedRawMapping = usedMapping;
    }
    
    public MetaPLAblauf getCoreAblauf() {
        return coreAblauf;
    }

    public void setCoreAblauf(MetaPLAblauf coreAblauf) {
        this.coreAblauf = coreAblauf;
    }

    public int getCoreFehlergewicht() {
        return coreFehlergewicht;
    }

    public void setCoreFehlergewicht(int coreFehlergewicht) {
        this.coreFehlergewicht = coreFehlergewicht;
    }

    public MetaThemenbereich getThemenbereichCORE() {
        return themenbereichCORE;
    }

    public void setThemenbereichCORE(MetaThemenbereich themenbereichCoreIn) {
        this.themenbereichCORE = themenbereichCoreIn;
    }

    public MetaThemenbereich getThemenbereichIDEV() {
        return themenbereichIDEV;
    }

    public void setThemenbereichIDEV(MetaThemenbereich themenbereichIdevIn) {
        this.themenbereichIDEV = themenbereichIdevIn;
    }
    
    public MetaMapping getUsedRawMappingCORE() {
        return usedRawMappingCORE;
    }
    public void setUsedRawMappingCORE(MetaMapping usedMappingCore) {
        this.usedRawMappingCORE = usedMappingCore;
    }

    public MetaMapping getUsedRawMappingIDEV() {
        return usedRawMappingIDEV;
    }
    public void setUsedRawMappingIDEV(MetaMapping usedMappingIdev) {
        this.usedRawMappingIDEV = usedMappingIdev;
    }
    
    public void addToAblaeufeIDEV(MetaPLAblauf anElement){
        this.ablaeufeIDEV.add(anElement);
    }
    public void addToAblaeufePL(MetaPLAblauf anElement){
        this.ablaeufePL.add(anElement);
    }
    /**
     * elementAt throws ArrayIndexOutOfBoundsException for a position outside 0 to size minus 1.
     * The cast holds because only the add methods, which take MetaPLAblauf, put elements into
     * these private lists.
     */
    public MetaPLAblauf getFromAblaeufeIDEV(int position) {
        return (MetaPLAblauf) ablaeufeIDEV.elementAt(position);
    }
    public MetaPLAblauf getFromAblaeufePL(int position) {
        return (MetaPLAblauf) ablaeufePL.elementAt(position);
    }
    /**
     * Removing shifts later elements left. For example, removing position 1 from [a, b, c] returns
     * b and leaves c at position 1, so callers that remove inside an index loop must not advance
     * past the shifted element.
     */
    public MetaPLAblauf removeFromAblaeufeIDEV(int position) {
        return (MetaPLAblauf) ablaeufeIDEV.remove(position);
    }
    public MetaPLAblauf removeFromAblaeufePL(int position) {
        return (MetaPLAblauf) ablaeufePL.remove(position);
    }

    public MetaDsbObjekt getDsbDaten() {
        return dsbDaten;
    }

    public void setDsbDaten(MetaDsbObjekt metaDSBObjekt) {
        this.dsbDaten = metaDSBObjekt;
    }

    /**
     * The iterator runs over the live Vector rather than a copy. Adding or removing through this
     * object while iterating makes the next iterator step throw ConcurrentModificationException.
     */
    public Iterator getAblaeufePL() {
        return ablaeufePL.iterator();
    }
    public int sizeOfAblaeufePL() {
        return ablaeufePL.size();
    }
    
    public Iterator getAblaeufeIDEV() {
        return ablaeufeIDEV.iterator();
    }
    public int sizeOfAblaeufeIDEV() {
        return ablaeufeIDEV.size();
    }

    
    /**
     * The Erhebung flag is false until setErhebung is called.
     */
    private boolean isErhebung = false;
    private String periodizitaet;
    private String identifikation;
    private MetaRawDataSet rawDataSet = null;
    private MetaMapping usedRawMapping = null;
    private MetaPLAblauf coreAblauf;
    /**
     * Defaults to 0 until setCoreFehlergewicht is called.
     */
    private int coreFehlergewicht;
    /**
     * Both lists are created eagerly, so the add, size and iterator methods work on a fresh object
     * and the sizes start at 0. They are raw Vectors, so type safety rests on the add methods
     * alone.
     */
    private Vector ablaeufePL = new Vector();
    private Vector ablaeufeIDEV = new Vector();    
    private MetaThemenbereich themenbereichCORE;
    private MetaThemenbereich themenbereichIDEV;
    /**
     * The CORE and IDEV mappings are kept apart from usedRawMapping. Each one starts as null and
     * is changed only by its own setter.
     */
    private MetaMapping usedRawMappingCORE = null;
    private MetaMapping usedRawMappingIDEV = null;
    private MetaDsbObjekt dsbDaten;
}
