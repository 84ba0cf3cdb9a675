/*
 * Writes the program table of RuntimeInfosExport as an HTML page. printHaeder opens the document,
 * the body and the table and writes a header row with four fixed columns plus three per test. Each
 * outputProgram call writes one table row in the same layout, and printFooter closes the table,
 * the body and the document. The markup is complete only when printHaeder comes first, all rows
 * follow, and printFooter comes last, all on the same stream.
 */
package de.welmetia.pleditor.generator.test.runtime.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Exportiert die durchgefahrte Testergebnisse eine Tabelle in einer HTML-Datei.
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
public class HtmlRuntimeInfosExport extends RuntimeInfosExport {
	/**
	 * Platform line separator written after each tag line; it shapes only the page source, not the
	 * rendered table.
	 */
	private static final String LN = System.getProperty("line.separator");

	public void outputProgram(OutputStream out, 
			String programName,
			String berechneteComplexity,
			long durchschnittLaufzeit,
			int runtimeToComplexityQuotient,
			List tests) {
        StringBuffer buf = new StringBuffer();
        buf.append("<tr>").append(LN);
        buf.append("  <td>").append(programName).append("</td>").append(LN);
        buf.append("  <td align=\"right\">").append(berechneteComplexity).append("</td>").append(LN);
        buf.append("  <td align=\"right\">").append(durchschnittLaufzeit).append("</td>").append(LN);
        buf.append("  <td align=\"right\">").append(runtimeToComplexityQuotient).append("</td>").append(LN);
        // Each tests entry is cast to long[] with at least three elements: average duration, call
        // count and total duration, matching the three header cells per test.
        for (int i=0; i<tests.size(); i++) {
            long[] values = (long[]) tests.get(i);
            buf.append("<td align=\"right\">").append(values[0]).append("</td>").append(LN); 
            buf.append("<td align=\"right\">").append(values[1]).append("</td>").append(LN); 
            buf.append("<td align=\"right\">").append(values[2]).append("</td>").append(LN);
        }
        buf.append("</tr>").append(LN); 

        // I/O errors are rethrown unchecked because the method declares no checked exception.
        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }    
	}

    protected void printHaeder(OutputStream out, int testCount) {
        StringBuffer buf = new StringBuffer();
        // The header leaves the table, body and document open so that rows can follow; printFooter
        // closes them.
        buf.append("<HTML><HEAD><TITLE>Komplexitätanalyse</TITLE></HEAD>").append(LN);
        buf.append("<BODY>").append(LN);
        buf.append("<table border=1>").append(LN);
        buf.append("<tr>").append(LN);
        buf.append("<th>").append("Programm").append("</th>").append(LN);
        buf.append("<th>").append("Komplexität").append("</th>").append(LN);
        buf.append("<th>").append("Laufzeit").append("</th>").append(LN);
        buf.append("<th>").append("Lz/Kompl.").append("</th>").append(LN);
        for (int i=0; i<testCount; i++) {
            buf.append("<th>").append("Durchschnittdauer").append("</th>").append(LN);
            buf.append("<th>").append("Aufrufanzahl").append("</th>").append(LN);
            buf.append("<th>").append("Gesamtdauer").append("</th>").append(LN);
        }
        buf.append("</tr>").append(LN);
       
        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }        
    }

    protected void printFooter(OutputStream out) {
        StringBuffer buf = new StringBuffer();
        buf.append("</table>");
        buf.append("</BODY>").append(LN);
        buf.append("</HTML>");
       
        try {
            out.write(buf.toString().getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }        
    }
}
