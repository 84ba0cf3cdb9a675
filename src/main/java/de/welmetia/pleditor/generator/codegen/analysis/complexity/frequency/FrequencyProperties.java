package de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
  * Besondere Version der Properties-Klasse, fuer die Sichtbarkeit
  * und die Pflege der Frequency-Werte
  */
public class FrequencyProperties extends Properties {

    private static final long serialVersionUID = 1137146713884894191L;

    /**
     * These are the building blocks of the keys written by FrequencyImportExport.
     */
    public static final String PREFIX_DATASTRUCTURE = "datastructure";
    public static final String PREFIX_PROGRAM = "program";
    public static final String WDHSL = "WDHSL";
    public static final String WDHF = "WDHF";
    public static final String FJD = "FJD";
    public static final String WENN = "WENN";
    public static final String DANN = "DANN";
    public static final String SONST = "SONST";
    
    /**
     * Ueberschriebene keys()-Methode: laesst die Eintraege in den Properties sortieren
     * 
     * @return Die Eintraege als Enumeration in sortierter Reihenfolge
     */
    public synchronized Enumeration keys() {

        // This returns a sorted snapshot instead of the table's own order. Keys are compared as
        // Strings, so a non-String key throws ClassCastException. The order is lexicographic, e.g.
        // WDHF10 before WDHF2.
        Enumeration keys = super.keys();

        Vector sortedList = new Vector();
        while (keys.hasMoreElements()) {
            sortedList.add(keys.nextElement());
        }

        Collections.sort(sortedList, new Comparator() {
            public int compare(final Object arg0, final Object arg1) {
                return ((String)arg0).compareTo((String)arg1);
            }
        });
        
        return sortedList.elements();
    }

}
