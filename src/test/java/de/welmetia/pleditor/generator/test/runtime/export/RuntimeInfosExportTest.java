/*
 * Parses the example plausi and resolves its complexities. It then writes three runtimes for
 * Person.P1 to a temporary CSV through RuntimeInfosUtil, and passes the plausi and that file to
 * the HTML export. The export's table row for P1 is expected to join the complexity with the
 * runtime figures, and the standard program must also get a row.
 */
package de.welmetia.pleditor.generator.test.runtime.export;

import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.program.ProgramComplexityResolver;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfos;
import de.welmetia.pleditor.generator.test.runtime.RuntimeInfosUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

import org.junit.Test;

/**
 * Exportiert Laufzeiten einer Laufzeit-CSV zusammen mit den Komplexitaeten der Beispiel-Plausi.
 */
public class RuntimeInfosExportTest {

	@Test
	public void htmlZeileJeProgramm() throws Exception {
		MetaCustomPlausibilisierung plausi;
		try (FileReader in = new FileReader("examples/Plausi_Beispiel.xml")) {
			plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
		// Runs before the export, whose row for each check includes its complexity value.
		new ProgramComplexityResolver().resolveComplexity(plausi, null);

		RuntimeInfos laufzeiten = new RuntimeInfos();
		// The three runtimes 100, 120 and 80 give a sum of 300 and a mean of 300 / 3 = 100; with
		// complexity 0.125 the quotient is 100 / 0.125 = 800.
		laufzeiten.fuegeLaufzeitHinzu("Person.P1", Long.valueOf(100));
		laufzeiten.fuegeLaufzeitHinzu("Person.P1", Long.valueOf(120));
		laufzeiten.fuegeLaufzeitHinzu("Person.P1", Long.valueOf(80));
		File csv = File.createTempFile("laufzeiten", ".csv");
		// The CSV only has to live while the export reads it, so it is removed when the JVM exits.
		csv.deleteOnExit();
		try (OutputStream out = new FileOutputStream(csv)) {
			RuntimeInfosUtil.instance().storeRuntimeInfos(out, laufzeiten);
		}

		ByteArrayOutputStream html = new ByteArrayOutputStream();
		new HtmlRuntimeInfosExport().outputComplexityRuntimeInfos(html, plausi, new File[] { csv });
		// All whitespace is stripped so the check does not depend on line breaks or indentation in
		// the generated HTML, which is why the expected markup reads "tdalign" with no space.
		String text = html.toString().replaceAll("\\s+", "");
		// Komplexitaet 0,125 der Pruefung P1, mittlere Laufzeit 100, Quotient 800, 3 Aufrufe, gesamt 300
		assertTrue(text, text.contains("<td>Person.P1</td><tdalign=\"right\">" + RuntimeInfosExport.format.format(0.125) + "</td>"
				+ "<tdalign=\"right\">100</td><tdalign=\"right\">800</td><tdalign=\"right\">100</td><tdalign=\"right\">3</td><tdalign=\"right\">300</td></tr>"));
		// The CSV holds runtimes only for P1, yet Person.standard must still appear as a row.
		assertTrue(text.contains("<td>Person.standard</td>"));
	}
}
