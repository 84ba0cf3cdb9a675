/*
 * Builds a CSV table that relates each program's functional complexity to its measured average
 * runtime across several measurement files. outputComplexityRuntimeInfos first lets the
 * plausibility model accept this visitor, which fills metaProgramms through visitThemenbereich and
 * visitProgram. It then loads every CSV file with RuntimeInfosUtil, writes a header, and writes
 * one row for each program that has a complexity. The type field chooses whether the
 * runtime-to-complexity ratio uses the mean or the minimum of the per-file averages.
 */
package de.welmetia.pleditor.generator.test.runtime.export;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfos;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfosUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Erzeugt die Laufzeitergebnisse und die funktionale Komplexit&auml;t der Programme
 * in einer CSV-Tabelle, in der je Programm die Werte aus jeder eingelesenen
 * Laufzeitdatei eingetragen werden.
 */
public class ComplexityCsvGenerator extends Traverser {
    /**
     * Values for setType. printCSV uses the mean only for MEAN; any other value selects the
     * minimum.
     */
    public static final int MEAN = 0;
    public static final int MINIMUM = 1;

    /**
     * Gefundene Programme (Codekomp.) in Metamodell (evtl. mit Komplexitatwerte
     * angehangen)
     */
    private HashMap metaProgramms;
    /**
     * Aktueller Themenbereich.
     */
    private MetaThemenbereich currentTB;

    private int type = MEAN;
    
    public void outputComplexityRuntimeInfos(OutputStream out,
            MetaCustomPlausibilisierung plausi, File[] csvFiles)
            throws FileNotFoundException, Exception {
        // alle im Metamodell spezifizierte Programmen holen und in der Map namentlich indizieren
        metaProgramms = new HashMap();
        // The traversal has to finish before printCSV, which reads only the programs collected
        // here.
        plausi.accept(this);
        
        // die ermittelte Messungen je ein csv einlesen
        ArrayList runtimeInfosList = new ArrayList(csvFiles.length);
        RuntimeInfosUtil runtimeInfosIO = RuntimeInfosUtil.instance();
        for (int i=0; i<csvFiles.length; i++) {
            // There is one RuntimeInfos per file, kept in the order of csvFiles, and that order
            // fixes the order of the per-file groups in each row.
            RuntimeInfos runtimeInfos = runtimeInfosIO.loadRuntimeInfos(new FileInputStream(csvFiles[i]));
            runtimeInfosList.add(runtimeInfos);
        }
        
        // haeder ausgeben
        printHaeder(out);
        
        // daten ausgeben
        printCSV(out, runtimeInfosList);
    }
    
    /**
     * Setzt die normalisierte Berechnungsreferenz fest: ob der Laufzeit / Komplexitats-Verh
     * durch den Mittelwert oder durch der niedrigste Wert berechnet wird.
     * @param type <code>MEAN</code> oder <code>MINIMUM</code>. 
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Merkt sich den aktuellen Themenbereich.
     */
    public void visitThemenbereich(MetaThemenbereich anObject) {
        // currentTB is set only while the children are traversed and is reset afterwards, so
        // programs visited outside a Themenbereich are keyed by their plain name.
        currentTB = anObject;
        super.visitThemenbereich(anObject);            
        currentTB = null;
    }
    
    public void visitProgram(MetaProgram aProgram) {
        // A program object that is already recorded is skipped and stays under its first key; a
        // different program with the same key replaces the earlier entry. Keys with a prefix, such
        // as "TB1.Prog", must match the names in the runtime files for any values to be found.
        if (!metaProgramms.containsValue(aProgram)) {
            // Programdefinition notieren, ggf. mit dem Themenbereich als Prefix
            String key = aProgram.name();
            if (currentTB != null) {
                key = currentTB.getName() + "." + key;
            }
            metaProgramms.put(key, aProgram); 
        }
    }

    private void printHaeder(OutputStream out) {
        StringBuffer buf = new StringBuffer(35);
        buf.append("Name").append(';');
        buf.append("Kompl.").append(';');
        buf.append("Lz").append(';');
        buf.append("Lz/Kompl.").append(';');
        buf.append(System.getProperty("line.separator"));

        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }        
    }

    private void printCSV(OutputStream out, ArrayList runtimeInfosList) {
        // die Liste alphabetisch sortieren
        String[] keys = (String[]) metaProgramms.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        
        // die Programmen schreiben
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];

            MetaProgram aProgram = (MetaProgram) metaProgramms.get(key);
            if (aProgram.getFunctionalComplexity() == null) {
                // ohne Komplexitaten nicht betrachten...
                continue;
            }

            long summeLz = 0;
            long minimumLz = 0;
            
            StringBuffer buf = new StringBuffer();
            // When a file has no entry for the key, gibDurchschnittdauer returns 0, and that 0
            // counts toward the sum and the minimum. minimumLz uses 0 to mean "not yet set", so
            // the next value after a 0 replaces it.
            for (int j=0; j<runtimeInfosList.size(); j++) {
                RuntimeInfos runtimeInfos = (RuntimeInfos) runtimeInfosList.get(j);
                
                // Ergebnisse ausgeben (je Wert semikolon-separiert):
                // Durchschnittlaufzeit, Aufrufanzahl, Gesamtdauer
                long lz = runtimeInfos.gibDurchschnittdauer(key);
                summeLz += lz;
                if (minimumLz == 0 || minimumLz > lz) {
                    minimumLz = lz;
                }
                
                buf.append(lz).append(';'); 
                buf.append(runtimeInfos.gibAufrufAnzahl(key)).append(';'); 
                buf.append(runtimeInfos.gibGesamtdauer(key)).append(';');
                
                // Each group of three values ends with ';', and one more ';' separates it from the
                // next group.
                if (j < (runtimeInfosList.size()-1)) {
                    buf.append(';');
                }
            }
            buf.append(System.getProperty("line.separator"));
            
            long durchschnittLz = 0;
            if (runtimeInfosList.size() > 0) {
                durchschnittLz = summeLz / runtimeInfosList.size();
            }
            
            // The leading columns are inserted at position 0 in reverse order, which gives
            // key;complexity;mean;ratio;; before the groups. Example: averages 100 and 200, counts
            // 2 and 4, totals 200 and 800, complexity 2.5 and MEAN. The mean is 150, the ratio is
            // (int)(150/2.5)=60, and the row is P;2,5;150;60;;100;2;200;;200;4;800;. With MINIMUM
            // the ratio is 100/2.5=40.
            buf.insert(0, ';');
            buf.insert(0, ';');
            
            String str;
            if (type==MEAN) {
                str = Integer.toString((int) (durchschnittLz / aProgram.getFunctionalComplexity().doubleValue()));
            } else {
                str = Integer.toString((int) (minimumLz / aProgram.getFunctionalComplexity().doubleValue()));
            }
            buf.insert(0, str);
            
            buf.insert(0, ';');
            buf.insert(0, ""+durchschnittLz);
            
            String complexity = aProgram.getFunctionalComplexity().toString();
            // The complexity text gets a decimal comma instead of a point, so 2.5 is written as
            // 2,5.
            complexity = complexity.replace('.', ',');
            buf.insert(0, ';');
            buf.insert(0, complexity);
            buf.insert(0, ';');
            buf.insert(0, key);
            
                try {
                    out.write(buf.toString().getBytes());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }    
        }
    }
}
