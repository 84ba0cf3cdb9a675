/*
 * Extends the generated MetaPLPruefung with specification data and keeps its Hauptbezugsfeld list
 * ordered. setFieldIds records the position of each dot-separated field ID. Every field added
 * through fuegeHauptBezugsfeldItemHinzu is then re-sorted into that order. setFieldIds must
 * therefore run before fields are added; otherwise the position lookup throws, and the exception
 * is only printed. The class also stores the Themenbereich, the specification text and programs,
 * and two forms of index data. istKompilierbar checks the specification text by trying to build
 * its meta structure.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Diese Klasse ist eine funktionale Ableitung von "MetaPLPruefung". Sie
 * ergänzt die Klasse um Funktionalitäten, welche nicht generiert werden.
 */

public class MetaCustomPruefung extends MetaPLPruefung implements ISpezifikationsValidator {

    /**
     * The map is created here, so setFieldIds, position and getHauptBezugsfeldIds can rely on it
     * being non-null.
     */
    public MetaCustomPruefung() {
        this.feldID_position = new HashMap();
    }
    
    public MetaProgram getMetaSpezifikation() {
        return specification;
    }

    
    @Override
    public MetaProgram getFehlerTextKurzProgram() {
        return fehlerTextKurzProgram;
    }

    @Override
    public void setFehlerTextKurzProgram(MetaProgram fehlerTextKurzProgram) {
        this.fehlerTextKurzProgram = fehlerTextKurzProgram;
    }

    @Override
    public MetaProgram getFehlerTextLangProgram() {
        return fehlerTextLangProgram;
    }

    @Override
    public void setFehlerTextLangProgram(MetaProgram fehlerTextLangProgram) {
        this.fehlerTextLangProgram = fehlerTextLangProgram;
    }

    @Override
    public MetaProgram getKorrekturhinweisProgram() {
        return korrekturhinweisProgram;
    }

    @Override
    public void setKorrekturhinweisProgram(MetaProgram korrekturhinweisProgram) {
        this.korrekturhinweisProgram = korrekturhinweisProgram;
    }

    /**
     * Setzt die von dieser Prüfung benutzte Spezifikation.
     *  
     * @param specification    auszuführende Spezifikation.
     */
    public void setMetaSpezifikation(MetaProgram specification) {
        this.specification = specification;
    }

    public MetaThemenbereich getThemenbereich() {
        return myTb;
    }

    public void setThemenbereich( MetaThemenbereich tb ) {
        this.myTb = tb;
    }
    
    public String getPLSpezifikation() {
        return plSpezifikation;
    }

    public void setPLSpezifikation(String plSpezifikation) {
        this.plSpezifikation = plSpezifikation;
    }

    public String toString() {
        return new StringBuffer("PRUEFUNG ").append(getPruefschluessel()).toString();
    }

    /**
     * Merkt sich zu jeder der durch Punkte getrennten Feld-IDs ihre Position.
     */
    public void setFieldIds( String ids ) {
        // A null argument leaves the map unchanged. An empty string stores nothing, because the
        // first pass finds no dot and no remaining text and returns.
        if (ids == null) {
            return;
        }

        // Trace: "a.b.c" stores a→0, b→1 and c→2. "a.b." stores a→0 and b→1, then meets the empty
        // remainder and returns. "a..b" stores a→0, the empty ID→1 and b→2. A repeated ID keeps
        // its later position. The map is never cleared, so a second call adds to or overwrites the
        // first call's entries.
        int position = 0;
        int index = -1;
        String str = ids;
        String id = null;
        do {
            index = str.indexOf(".");
            if (index == -1 && str.length() > 0) {
                id = str;
            } else if (index == -1) {
                return;
            } else {
                id = str.substring(0,index);
                if (str.length() <= index) {
                	return;
                }
                str = str.substring(index+1);
            }
            Integer pos = new Integer(position);
            feldID_position.put(id,pos);
            position++;
        } while (index > -1);

    }

    /**
     * Liefert die Position des übergebenen Feldes in der Reihenfolge der Feld-IDs.
     * 
     * @param feld Feldreferenz
     * @return Position des übergebenen Feldes
     * @throws Exception wenn das Feld unbekannt ist
     */
    private int position( MetaTBFeld feld ) throws Exception {
        // The lookup is by the field's ID, not its name. A field whose ID was not given to
        // setFieldIds throws, and that aborts sort.
        Integer pos = (Integer)feldID_position.get(feld.getId());
        if (pos != null) {
            return pos.intValue();
        }

        throw new Exception(new StringBuffer("MetaCustomMappingElement: Das Feld ")
                                                   .append(feld.getName()).append(" ist unbekannt").toString());
    }


    /**
     * Null fields are ignored. If sort fails on an unknown field, the exception is printed and
     * swallowed. The field stays added and the list may be only partly reordered.
     */
    public void fuegeHauptBezugsfeldItemHinzu(MetaTBFeld feld) {
        if (feld != null) {
        
            try {
                super.addToHauptBezugsfeld( feld );
                sort();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sortiert die Hauptbezugsfelder nach ihrer Position in den Feld-IDs.
     * 
     * @throws Exception wenn ein Feld unbekannt ist
     */
    private void sort() throws Exception {
        // Each pass walks adjacent pairs. When the left field has the higher position, it is moved
        // to the end of the list rather than swapped, and passes repeat until one moves nothing.
        // Example with positions [2,0,1]: at i=0, 2 is moved to the end, giving [0,1,2]; the next
        // pass moves nothing. Remove plus add keeps size constant during a pass.
        int size = sizeOfHauptBezugsfeld();

        if (size > 1) {
            for (;;) {
                boolean wurdeUmgetauscht = false;
                for (int i=0; i<size-1; i++) {
                    MetaTBFeld feld_l = getFromHauptBezugsfeld(i);
                    MetaTBFeld feld_r = getFromHauptBezugsfeld(i+1);

                    int pos_l = position(feld_l);
                    int pos_r = position(feld_r);

                    if (pos_l > pos_r) {
                        // linkes Feld ans Ende verschieben
                        feld_l = removeFromHauptBezugsfeld(i);
                        addToHauptBezugsfeld(feld_l);
                        wurdeUmgetauscht = true;
                    }
                }

                if (! wurdeUmgetauscht) {
                    break;
                }
            }
        }
    }

    /**
     * IDs come in HashMap order, not in position order. They include IDs for which no field has
     * been added.
     */
    public Iterator getHauptBezugsfeldIds() {
        return feldID_position.keySet().iterator();
    }

    /**
     * Any Exception while building the structure yields false, and the structure is discarded.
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
    /**
     * The int array and the String variant below are separate fields under overloaded setter
     * names. Neither value is derived from the other here.
     */
    public void setHauptbezugsfeldIndex( int[] index ) {
        this.index = index;
    }

    public int[] hauptbezugsfeldIndex() {
        return this.index;
    }
    
    public String getHauptbezugsfeldIndex() {
        return hauptbezugsfeldIndex;
    }
    
    public void setHauptbezugsfeldIndex( String hauptbezugsfeldIndex ){
        this.hauptbezugsfeldIndex = hauptbezugsfeldIndex;
    }

    private HashMap feldID_position = null;
    
    private MetaProgram specification   = null; 
    private MetaThemenbereich myTb = null;
    private String plSpezifikation = null;
    private int[] index = null;
    private String hauptbezugsfeldIndex;
    
    
    private MetaProgram fehlerTextKurzProgram;
    private MetaProgram fehlerTextLangProgram;
    private MetaProgram korrekturhinweisProgram;
}
