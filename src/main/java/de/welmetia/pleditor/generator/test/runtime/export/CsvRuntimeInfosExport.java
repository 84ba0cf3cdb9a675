/*
 * Writes the program table of RuntimeInfosExport as semicolon-separated text. printHaeder names
 * four fixed columns plus three per test, outputProgram writes one matching row per program, and
 * printFooter writes nothing because the format needs no closing part.
 */
package de.welmetia.pleditor.generator.test.runtime.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Exportiert die durchgefahrte Testergebnisse eine Tabelle in einer CSV-Datei.
 * 
 * Dabei bedeutet jede Zeile ein Testprogramm mit:
 * <table>
 * <tr>
 *   <td><code>Name<td>
 *   <td><code>Komplexit&auml;t<td>
 *   <td><code>Laufzeit<td>
 *   <td><code>Lz/Komplexit&auml;t<td>
 * </tr>
 * </table>
 */
public class CsvRuntimeInfosExport extends RuntimeInfosExport {
	public void outputProgram(OutputStream out, 
			String programName,
			String berechneteComplexity,
			long durchschnittLaufzeit,
			int runtimeToComplexityQuotient,
			List tests) {
        StringBuffer buf = new StringBuffer();
        buf.append(programName).append(';');
        buf.append(berechneteComplexity).append(';');
        buf.append(durchschnittLaufzeit).append(';');
        buf.append(runtimeToComplexityQuotient).append(';');
        for (int i=0; i<tests.size(); i++) {
            // Each tests entry is cast to long[], and its first three elements are written as
            // average duration, call count and total duration, matching the per-test header
            // columns. For name P, complexity "2,5", runtime 150, quotient 60 and one test {100,
            // 2, 200}, the row is P;2,5;150;60;100;2;200; with a trailing ';'.
            long[] values = (long[]) tests.get(i);
            buf.append(values[0]).append(';'); 
            buf.append(values[1]).append(';'); 
            buf.append(values[2]).append(';');
        }
        buf.append(System.getProperty("line.separator"));
        
            try {
                out.write(buf.toString().getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }    
	}

    protected void printHaeder(OutputStream out, int testCount) {
        StringBuffer buf = new StringBuffer(35);
        buf.append("Programm").append(';');
        buf.append("Komplexität").append(';');
        buf.append("Laufzeit").append(';');
        buf.append("Lz/Kompl.").append(';');
        for (int i=0; i<testCount; i++) {
            buf.append("Durchschnittdauer").append(';');
            buf.append("Aufrufanzahl").append(';');            
            buf.append("Gesamtdauer").append(';');            
        }
        buf.append(System.getProperty("line.separator"));

        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }        
    }

    protected void printFooter(OutputStream out) {
    }
}
