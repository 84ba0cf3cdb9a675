package de.welmetia.pleditor.generator.test.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Ein Kontainer mit den in den Test-Phase gesammelten Laufzeitinformationen.
 */
public class RuntimeInfos {
    /**
     * Trennzeichen zwischen der einzelen der Laufzeitwerte.
     */
    public static final String RUNTIMEVALUE_SEPARATOR = " ";

    /** Eine Map mit den Algorithmusnamen als Schluessel und die Laufzeiten.
     *  Ein Eintrag beinhaltet eine Liste mit <code>Long</code> als die Laufzeitwerte.
     */
    private HashMap laufzeitMap = null;
    
    /** Eine Map mit den Algorithmusnamen als Schluessel und die aufgerufene Befehle mit Zaehler beinhaltet.
     */
    private HashMap frequenceMap = null;

    /** Anzahl Aufrufe der Datenstrukturvariablen auf den IOs.
     */
    private HashMap datastructureFrequenceMap = null;

    /**
     * All three maps start empty, so every getter below works before any value is added. Keys are
     * the names exactly as passed in, with no trimming or case folding.
     */
    public RuntimeInfos() {
        laufzeitMap = new HashMap();
        frequenceMap = new HashMap();
        datastructureFrequenceMap = new HashMap();
    }
    
    /**
     * F&uuml;gt ein neuen Lauf-/CPU-Zeitwert in den Datenkontainer hinzu.
     * Zu jedem Algorithmusnamen gibt es eine Liste mit Zeitswerte.
     * 
     * @param name Code-Komponente Namen.
     * @param laufzeit der gemessene Zeitwert.
     */
    public void fuegeLaufzeitHinzu(String name, Long laufzeit) {
        // The list for a name is created on its first value, so any name in laufzeitMap has at
        // least one entry. gibAufrufAnzahl therefore never returns 0 for a name that exists.
        List longs = (List) laufzeitMap.get(name);
        if (longs == null) {
            longs = new ArrayList();
            laufzeitMap.put(name, longs);
        }
        // Null values are stored too. gibGesamtdauer skips them, but gibAufrufAnzahl counts them.
        longs.add(laufzeit);
    }

    /**
     * F&uuml;gt ein neuen Frequenz-Counter-Wert in den Datenkontainer hinzu.
     * Pro Code-Komponente gibt es eine Map mit Frequenzwerte nach IDs (Name des Frequenz-Events) gruppiert.
     * 
     * @param programmName Name des Programms (oder TB)
     * @param frequenzID Name des Frequenz-Events
     * @param frequenz der gezaehlte Wert
     */
    public void fuegeFrequenzHinzu(String programmName, String frequenzID, Long frequenz) {
        // Values pile up in two levels, program first and then event ID. Repeated calls add to the
        // list and never replace.
        HashMap programFrequenceMap = (HashMap) frequenceMap.get(programmName);
        if (programFrequenceMap == null) {
            programFrequenceMap = new HashMap();
            frequenceMap.put(programmName, programFrequenceMap);
        }

        List longs = (List) programFrequenceMap.get(frequenzID);
        if (longs == null) {
            longs = new ArrayList();
            programFrequenceMap.put(frequenzID, longs);
        }
        longs.add(frequenz);
    }
    
    /**
     * Unlike the other adders, this one overwrites: only the last value per field name is kept.
     */
    public void fuegeDatastructureFrequenzHinzu(String fieldName, Long frequenz) {
        datastructureFrequenceMap.put(fieldName, frequenz);        
    }
    
    /**
     * Liefert alle Frequenz-IDs der Programm.
     * 
     * @param programName Name des Programms
     * @return Die gespeicherten Frequenz-IDs des Programms.
     *          Falls keine Frequenzwerte vorhanden sind, wird eine leere <code>Collection</code>
     *          zur&uuml;ckgegeben.  
     */
    public Collection gibFrequencyIDs(String programName) {
        HashMap programFrequenceMap = (HashMap) frequenceMap.get(programName);
        Collection result;
        if (programFrequenceMap != null) {
            // This is the map's live key view, not a copy, so IDs added later appear in it.
            result = programFrequenceMap.keySet();            
        } else {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Liefert die durchschnittliche Frequenz bezogen auf einem Frequenz-Event.
     *
     * @param programName Name des Programms, in der diesen Frequenz-Event stattfindet.
     * @param frequenzID Name des Frequenz-Events
     * @return Der ganzzahlige Mittelwert aller gespeicherten Frequenzwerte, oder
     *          <code>null</code>, falls keine Werte vorhanden sind.
     */
    public Long gibFrequenz(String programName, String frequenzID) {
        Long result = null;
        
        HashMap programFrequenzMap = (HashMap) frequenceMap.get(programName);
        if (programFrequenzMap != null) {
          List frequenzList = (List) programFrequenzMap.get(frequenzID);
          if (frequenzList != null && frequenzList.size() > 0) {
              long summe = 0;
              for (int i=0; i<frequenzList.size(); i++) {
                  summe += ((Long) frequenzList.get(i)).longValue(); 
              }
              // The integer division cuts off the fraction, e.g. values 3, 4, 4 give 11 / 3 = 3.
              result = new Long(summe / frequenzList.size());
          }                    
        }
        
        return result;
    }
    
    /**
     * Liefert alle Programmnamen, dessen enthalten Laufzeitinformationen sind.
     */
    public Collection gibProgrammNamen() {
        // Only names with runtime values are listed. A program that has only frequencies is left
        // out, which also keeps it out of the CSV and the properties.
        return laufzeitMap.keySet();
    }
    
    public long gibGesamtdauer(String programName) {
        long result = 0;
            // A missing name yields 0 instead of the exception from laufzeitList.
            if (laufzeitMap.containsKey(programName)) {
                List laufzeitList = laufzeitList(programName);
                
                if (laufzeitList != null) {
                   for (int i=0; i<laufzeitList.size(); i++) {
                       Long laufzeit = (Long) laufzeitList.get(i);
                       if (laufzeit != null) {
                           result += laufzeit.longValue();                        
                       }
                   }        
                }
            }
        return result;
    }

    public long gibDurchschnittdauer(String programName) {
        long result = 0;
        if (laufzeitMap.containsKey(programName)) {
            // The divisor counts null entries as well, e.g. 10, null, 20 gives 30 / 3 = 10. It is
            // at least 1 because the key exists.
            result = gibGesamtdauer(programName) / gibAufrufAnzahl(programName);
        }
        return result;
    }
    
    public long gibAufrufAnzahl(String programName) {
        long result = 0;
        if (laufzeitMap.containsKey(programName)) {
            result = laufzeitList(programName).size();
        }
        return result;
    }
    
    /**
     * Liefert alle Laufzeitwerte eines Programms.
     */
    public String gibLaufzeitwerte(String programName) {
        // Throws a RuntimeException for an unknown name, unlike the other getters, which return 0.
        List liste = laufzeitList(programName);
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<liste.size(); i++) {
            if (i>0) {
               // A single space separates the values, which is what loadRuntimeInfos splits on
               // when it reads them back.
               buf.append(RUNTIMEVALUE_SEPARATOR);
            }
            buf.append(liste.get(i));
        }
        return buf.toString();
    }
    
    private List laufzeitList(String programName) {
        List laufzeitList = (List) laufzeitMap.get(programName);
        if (laufzeitList == null) {
           throw new RuntimeException("Programm '" + programName + "' nicht vorhanden");
        }
        return laufzeitList;
    }

    public Iterator gibDatastructureKeys() {
        return datastructureFrequenceMap.keySet().iterator();
    }

    public Long gibDatastructureFrequenz(String key) {
        return (Long) datastructureFrequenceMap.get(key);
    }
}
