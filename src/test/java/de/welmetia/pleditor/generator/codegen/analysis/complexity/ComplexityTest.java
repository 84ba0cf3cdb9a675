/*
 * Two helpers measure complexity. One builds a single program from PL code and resolves it alone;
 * the other resolves a whole parsed plausi and reads its standard Ablauf. The tests compare values
 * only against each other, never against fixed numbers. The frequency round trip exports, edits,
 * stores and reloads the properties before importing them into a fresh copy of the example.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyDefaultLoader;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyImportExport;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency.FrequencyProperties;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.program.ProgramComplexityResolver;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

/**
 * Funktionale Komplexitaet von Programmen und die Haeufigkeiten (examples/Plausi_Beispiel.xml).
 */
public class ComplexityTest {

	static MetaCustomPlausibilisierung beispiel() throws Exception {
		try (FileReader in = new FileReader("examples/Plausi_Beispiel.xml")) {
			return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
	}

	/**
	 * The lone program is resolved with null as the second argument. The result is then read from
	 * the program itself, which the resolver has filled in.
	 */
	private static double komplexitaet(String code) throws Exception {
		MetaProgram programm = Helper.metaStructureFor(code);
		new ProgramComplexityResolver().calculateProgramComplexity(programm, null);
		return programm.getFunctionalComplexity().doubleValue();
	}

	/** Komplexitaet des Ablaufs "standard" nach der Berechnung fuer die ganze Plausi. */
	private static double standardAblauf(MetaCustomPlausibilisierung plausi) {
		new ProgramComplexityResolver().resolveComplexity(plausi, null);
		return plausi.standardAblauf().getFunctionalComplexity().doubleValue();
	}

	@Test
	public void schleifeMitBedingungenKomplexerAlsZuweisung() throws Exception {
		// A ten-pass loop with a nested condition is set against a single assignment. Only the
		// order of the two values is asserted, so a change in weighting still passes as long as
		// the loop stays costlier.
		double schleife = komplexitaet("VAR i VAR x x := 0 WIEDERHOLE FUER i := 1 BIS 10 WENN i > 5 DANN x := x + i ENDE ENDE");
		double zuweisung = komplexitaet("VAR x x := 1");
		assertTrue(schleife + " > " + zuweisung, schleife > zuweisung);
	}

	@Test
	public void haeufigkeitenRundreise() throws Exception {
		MetaCustomPlausibilisierung plausi = beispiel();
		// Defaults are loaded before the export. Then one entry, the DANN branch of WENN1 in
		// Person's standard Ablauf, is set to 0.9.
		new FrequencyDefaultLoader().loadDefaultFrequencyToPlausi(plausi);
		Properties export = new FrequencyProperties();
		new FrequencyImportExport().exportFrequencyInProperties(plausi, export);
		export.setProperty("program.Person.standard.WENN1.DANN", "0.9");
		ByteArrayOutputStream datei = new ByteArrayOutputStream();
		// Storing to bytes and loading again sends the values through the properties file format,
		// just as a real file would.
		export.store(datei, "");

		Properties geladen = new Properties();
		geladen.load(new ByteArrayInputStream(datei.toByteArray()));
		MetaCustomPlausibilisierung neu = beispiel();
		// The import goes into a newly parsed plausi, so its frequencies can only come from the
		// reloaded properties.
		new FrequencyImportExport().importFrequencyFromProperties(neu, geladen);
		Properties wieder = new FrequencyProperties();
		new FrequencyImportExport().exportFrequencyInProperties(neu, wieder);

		// Exporting the imported plausi must give back exactly the edited set. The raised DANN
		// frequency must also make the standard Ablauf more complex than under the defaults.
		assertEquals(export, wieder);
		assertTrue(standardAblauf(neu) > standardAblauf(plausi));
	}

	/** FELD name: das Merkmal "Name" hat weder Wertebereich noch Klassifikation, also kein Pruefprogramm. */
	@Test
	public void feldpruefungOhneMerkmalsprogramm() throws Exception {
		// Reading as ISO-8859-1 maps each byte to one char, so the patched text is written back
		// byte for byte. String.replace puts FELD name before every CDATA block that starts with
		// PRUEFE P1.
		String xml = new String(Files.readAllBytes(Paths.get("examples/Plausi_Beispiel.xml")), StandardCharsets.ISO_8859_1)
				.replace("<![CDATA[PRUEFE P1", "<![CDATA[FELD name\nPRUEFE P1");
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(new StringReader(xml));
		// The field check must raise the value even though no trait program exists for it.
		assertTrue(standardAblauf(plausi) > standardAblauf(beispiel()));
	}
}
