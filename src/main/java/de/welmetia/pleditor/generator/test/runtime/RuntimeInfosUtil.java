/*
 * Reads and writes the runtime part of RuntimeInfos as semicolon-separated text, and copies
 * frequency measurements into Properties. storeRuntimeInfos writes a '#' header line and then one
 * row per program with the total, the average, the call count and the space-separated raw values.
 * loadRuntimeInfos reads such rows back but uses only the name column and the raw-values column;
 * RuntimeInfos then derives the totals, averages and counts again from those raw values.
 * toSetFrequencyInProperties only reads the given RuntimeInfos. Apart from its single lazily
 * created instance, the class keeps no state.
 */
package de.welmetia.pleditor.generator.test.runtime;

import com.sun.xml.messaging.saaj.packaging.mime.util.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Utilities f&uuml;r <code>RuntimeInfos</code>.
 *
 */
public class RuntimeInfosUtil {
    /**
     * Column positions shared by reading, writing and the header, so all three keep the same
     * order. CSV_FIELD_COUNT is the number of columns written per row.
     */
    private static final int CSV_FIELD_COUNT = 5;
    private static final int CSV_COLUMN_NAME = 0;
    private static final int CSV_COLUMN_GESAMTDAUER = 1;
    private static final int CSV_COLUMN_DURCHSCHNITDAUER = 2;
    private static final int CSV_COLUMN_AUFRUFANZAHL = 3;
    private static final int CSV_COLUMN_LAUFZEITWERTE = 4;
    
    private static RuntimeInfosUtil runtimeInfosUtil = null;

    private RuntimeInfosUtil() {        
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RuntimeInfosUtil instance() {
        if (runtimeInfosUtil == null) {
            runtimeInfosUtil = new RuntimeInfosUtil();
        }
        return runtimeInfosUtil;
    }

    public RuntimeInfos loadRuntimeInfos(InputStream csvInputStream)
            throws Exception {
        RuntimeInfos runtimeMap = new RuntimeInfos();

        LineInputStream in = new LineInputStream(csvInputStream);
        String line;
        try {
            while ((line = in.readLine()) != null) {
                // Splitting on ';' yields at least one element even for an empty line, so
                // values[0] always exists. An empty line gives the name "" but no value column, so
                // it is skipped below.
                String[] values = line.split(";");

                // ueberspringe Bezeichnerzeile
                if (values[0].startsWith("#")) {
                    continue;
                }

                // scanne die Zeilefelder:
                String name = null;
                String laufzeitwerte = null;
                // Only columns 0 and 4 are read. A row with fewer than five fields leaves
                // laufzeitwerte null and adds nothing.
                for (int i = 0; i < values.length; i++) {
                    switch (i) {
                    case CSV_COLUMN_NAME:
                        name = values[i];
                        break;
                    case CSV_COLUMN_LAUFZEITWERTE:
                        laufzeitwerte = values[i];
                        break;
                    }
                }

                // frage: Stand etwas in diesen Feldern?
                if (name != null && laufzeitwerte != null) {
                    // The value column is split on single spaces, matching RUNTIMEVALUE_SEPARATOR.
                    // For example, " 5 10 x 15" adds 5, 10 and 15 for the name, while 'x' and the
                    // empty tokens from doubled spaces fail to parse and are dropped. A row whose
                    // tokens all fail adds no program at all.
                    String[] array = laufzeitwerte.trim().split(" ");
                    for (int i = 0; i < array.length; i++) {
                        try {
                            Long laufzeit = new Long(array[i]);
                            runtimeMap.fuegeLaufzeitHinzu(name, laufzeit);
                        } catch (NumberFormatException e) {
                            // ungueltige Werte werden ignoriert
                        }
                    }
                }
            }
            return runtimeMap;
        } finally {
            // The stream is closed whether reading succeeds or throws.
            in.close();
        }
    }

    /**
     * Rows follow the key order of the underlying HashMap. The output stream is left open for the
     * caller.
     */
    public void storeRuntimeInfos(OutputStream csvOutputStream,
            RuntimeInfos runtimeInfos) throws IOException {
        Iterator keys = runtimeInfos.gibProgrammNamen().iterator();

        // Tabellenueberschrift ausgeben
        csvOutputStream.write(generateCsvHeaderZeile().getBytes());

        while (keys.hasNext()) {
            String name = (String) keys.next();

            StringBuffer buf = new StringBuffer();
            // For the values 5, 10 and 15 under name P, the row is "P;30;10;3;5 10 15". The ';' is
            // appended after every column except the last.
            for (int i = 0; i < CSV_FIELD_COUNT; i++) {
                switch (i) {
                case CSV_COLUMN_NAME:
                    buf.append(name);
                    break;
                case CSV_COLUMN_GESAMTDAUER:
                    buf.append(runtimeInfos.gibGesamtdauer(name));
                    break;
                case CSV_COLUMN_DURCHSCHNITDAUER:
                    buf.append(runtimeInfos.gibDurchschnittdauer(name));
                    break;
                case CSV_COLUMN_AUFRUFANZAHL:
                    buf.append(runtimeInfos.gibAufrufAnzahl(name));
                    break;
                case CSV_COLUMN_LAUFZEITWERTE:
                    buf.append(runtimeInfos.gibLaufzeitwerte(name));
                    break;
                }
                if (i != (CSV_FIELD_COUNT - 1)) {
                    buf.append(';');
                }
            }

            buf.append(System.getProperty("line.separator"));
            csvOutputStream.write(buf.toString().getBytes());
        }
    }

    /**
     * Tr&auml;gt die ermittelten Messungen in die <code>Properties</code> ein.
     * 
     * @param properties
     * @param runtimeInfos
     */
    public void toSetFrequencyInProperties(Properties properties, RuntimeInfos runtimeInfos) {
        // Frequenzbefehle der Algorithmen eintragen
        Iterator it = runtimeInfos.gibProgrammNamen().iterator();
        String keyPrefix = "program.";
        while ((it != null) && it.hasNext()) {
            String programName = (String) it.next();
            
            // Program names come from the runtime values, so the frequencies of a program without
            // any runtime entry are not exported. Each key becomes "program.<name>.<id>" with the
            // truncated mean. For example, the values 3 and 4 for id x of program A give
            // program.A.x=3 (7/2).
            Iterator frequencyIDs = runtimeInfos.gibFrequencyIDs(programName).iterator();
            while ((frequencyIDs != null) && frequencyIDs.hasNext()) {
                String frequencyID = (String) frequencyIDs.next();
                Long frequency = runtimeInfos.gibFrequenz(programName, frequencyID);
                if (frequency != null) {
                    properties.put(keyPrefix + programName + "." + frequencyID, frequency.toString());
                }
            }
            
        }
        
        // Datenstrukturfrequenzen eintragen
        keyPrefix = "datastructure.";
        // The data-structure map holds one value per field, the last one stored, and each goes in
        // as "datastructure.<field>".
        it = runtimeInfos.gibDatastructureKeys();
        while ((it != null) && it.hasNext()) {
            String key = (String) it.next();
                Long frequency = runtimeInfos.gibDatastructureFrequenz(key);
                if (frequency != null) {
                    properties.put(keyPrefix + key, frequency.toString());
                }
            }
    }

    /**
     * Builds "#Name;Gesamtdauer;Durchschnittdauer;Anzahl der Aufrufe;Die Laufzeitwerte" plus a
     * line separator. The leading '#' is what makes loadRuntimeInfos skip this line when the file
     * is read back.
     */
    private String generateCsvHeaderZeile() {
        StringBuffer buf = new StringBuffer();
        buf.append("#");
        for (int i = 0; i < CSV_FIELD_COUNT; i++) {
            switch (i) {
            case CSV_COLUMN_NAME:
                buf.append("Name");
                break;
            case CSV_COLUMN_GESAMTDAUER:
                buf.append("Gesamtdauer");
                break;
            case CSV_COLUMN_DURCHSCHNITDAUER:
                buf.append("Durchschnittdauer");
                break;
            case CSV_COLUMN_AUFRUFANZAHL:
                buf.append("Anzahl der Aufrufe");
                break;
            case CSV_COLUMN_LAUFZEITWERTE:
                buf.append("Die Laufzeitwerte");
                break;
            }
            if (i != (CSV_FIELD_COUNT - 1)) {
                buf.append(';');
            }
        }

        buf.append(System.getProperty("line.separator"));

        return buf.toString();
    }

}
