/*
 * Extends the generated MetaMerkmal with data the generator fills in beside the generated model:
 * the parsed specification program and its source text, three programs for short error text, long
 * error text and correction hint, the referencedByErhebung flag and a complexity value. Setters
 * store values and getters return them without checks. The only logic is istKompilierbar, which
 * tries to build a meta structure from the stored specification text and reports whether that
 * worked.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.parser.Helper;

/**
 * Diese Klasse ist eine funktionale Ableitung von "MetaMerkmal". Sie ergänzt
 * die Klasse um Funktionalitäten, welche nicht generiert werden.
 */
public class MetaCustomMerkmal extends MetaMerkmal implements ISpezifikationsValidator { 
    
    /**
     * Stays null until setMetaSpezifikation is called, so getMetaSpezifikation returns null before
     * that.
     */
    private MetaProgram specification = null;
    private String plSpezifikation = null;
    private boolean referencedByErhebung = false;
    /**
     * A Double rather than a double, so null can mean that no complexity has been set yet.
     */
    private Double datastructureComplexity = null;

    @Override
    public MetaProgram getFehlerTextKurzProgram() {
        return fehlerTextKurzProgram;
    }
    @Override
    public void setFehlerTextKurzProgram(MetaProgram fehlerTextKurzStatement) {
        this.fehlerTextKurzProgram = fehlerTextKurzStatement;
    }

    @Override
    public MetaProgram getFehlerTextLangProgram() {
        return fehlerTextLangProgram;
    }

    @Override
    public void setFehlerTextLangProgram(MetaProgram fehlerTextLangStatement) {
        this.fehlerTextLangProgram = fehlerTextLangStatement;
    }

    @Override
    public MetaProgram getKorrekturhinweisProgram() {
        return korrekturhinweisProgram;
    }

    @Override
    public void setKorrekturhinweisProgram(MetaProgram korrekturhinweisStatement) {
        this.korrekturhinweisProgram = korrekturhinweisStatement;
    }

    public MetaProgram getMetaSpezifikation() {
        return specification;
    }

    /**
     * Setzt die von diesem Merkmal benutzte Spezifikation.
     *  
     * @param specification    auszuführende Spezifikation.
     */
    public void setMetaSpezifikation(MetaProgram specification) {
        this.specification = specification;
    }
    
    public String getPLSpezifikation() {
        return plSpezifikation;
    }

    public void setPLSpezifikation(String plSpezifikation) {
        this.plSpezifikation = plSpezifikation;
    }

    public void setReferencedByErhebung(boolean referencedByErhebung) {
        this.referencedByErhebung = referencedByErhebung;
    }

    public boolean referencedByErhebung() {
        return referencedByErhebung;
    }
    
    /**
     * Any Exception thrown while building the structure yields false. The built structure is
     * thrown away, so the call is only a check. Errors that are not Exceptions still propagate to
     * the caller.
     */
    public boolean istKompilierbar() {
        boolean result;
        try {
            Helper.metaStructureFor(plSpezifikation);
            result = true;
        } catch (Exception ex) {
            result = false;
        }
        
        return result;
    }
    
    public Double getDatastructureComplexity() {
        return datastructureComplexity;
    }
    
    public void setDatastructureComplexity(Double datastructureComplexity) {
        this.datastructureComplexity = datastructureComplexity;
    }
    
    /**
     * These three fields are declared after the methods but start as null like any field, so their
     * getters return null until the matching setter is called.
     */
    private MetaProgram fehlerTextKurzProgram;
    private MetaProgram fehlerTextLangProgram;
    private MetaProgram korrekturhinweisProgram;    

}
