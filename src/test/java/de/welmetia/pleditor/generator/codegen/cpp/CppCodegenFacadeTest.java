/*
 * Every test puts examples/Plausi_Beispiel.xml, as a copy or patched, into a temporary il folder.
 * It then runs CppCodegenFacade.main with that folder and a cpp target folder and reads back
 * Plausi_Beispiel.cpp as UTF-8. Input is read and written as ISO-8859-1, so text patches keep
 * every byte unchanged. The assertions look only for characteristic fragments and pass the whole
 * output as the message.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CppCodegenFacade.main auf einem Ordner mit der Beispiel-Plausi und einer Datei mit Spezifikationsfehler.
 */
public class CppCodegenFacadeTest {

	/**
	 * TemporaryFolder gives each test its own new root and deletes it afterwards, so both tests
	 * can create folders named il and cpp.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void erzeugtCppJePlausiAuchNebenFehlerhafterDatei() throws Exception {
		File quelle = tmp.newFolder("il");
		File ziel = tmp.newFolder("cpp");
		File beispiel = new File("examples/Plausi_Beispiel.xml");
		Files.copy(beispiel.toPath(), new File(quelle, "Plausi_Beispiel.xml").toPath());
		String text = new String(Files.readAllBytes(beispiel.toPath()), StandardCharsets.ISO_8859_1);
		// Appending DANN to PRUEFE P2 gives a second file with a specification error. The intact
		// file beside it must still get its .cpp.
		Files.write(new File(quelle, "Plausi_Fehler.xml").toPath(), text.replace("PRUEFE P2", "PRUEFE P2 DANN")
				.getBytes(StandardCharsets.ISO_8859_1));

		CppCodegenFacade.main(new String[] {quelle.getPath(), ziel.getPath()});

		String cpp = new String(Files.readAllBytes(new File(ziel, "Plausi_Beispiel.cpp").toPath()), StandardCharsets.UTF_8);
		// The fragments cover the topic class, the prg_ and prb_ routines of P1, a call of
		// differenz, the standard Ablauf and its call from root, the program of the Merkmal Alter,
		// and a classification.
		assertTrue(cpp, cpp.contains("class TB_Person : public Topic")
				&& cpp.contains("Value* prg_P1(RuntimeContext* context)")
				&& cpp.contains("PL_VOID prb_P1(RuntimeContext* context, ProblemInfoType infoType")
				&& cpp.contains("prg_differenz(context")
				&& cpp.contains("PL_VOID prg_standard(RuntimeContext* context)")
				&& cpp.contains("Value* prg_Merkmal_Alter(RuntimeContext* context, Field* aField)")
				&& cpp.contains("root->prg_standard(context);")
				&& cpp.contains("registerClassification(classi, \"#Geschlechter\");"));
	}

	/** Die Beispiel-Plausi mit den Ersetzungen (je Paar: alt, neu) als C++ ueber CppCodegenFacade.main. */
	private String erzeugeCpp(String... ersetzungen) throws Exception {
		File quelle = tmp.newFolder("il");
		File ziel = tmp.newFolder("cpp");
		String text = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), StandardCharsets.ISO_8859_1);
		// Pairs are applied in order to the running text, so a later pair can match text that an
		// earlier pair inserted. An odd count fails at index i + 1.
		for (int i = 0; i < ersetzungen.length; i += 2) {
			text = text.replace(ersetzungen[i], ersetzungen[i + 1]);
		}
		Files.write(new File(quelle, "Plausi_Beispiel.xml").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		CppCodegenFacade.main(new String[] {quelle.getPath(), ziel.getPath()});
		return new String(Files.readAllBytes(new File(ziel, "Plausi_Beispiel.cpp").toPath()), StandardCharsets.UTF_8);
	}

	/** Eine Variable im Rumpf einer Zaehlschleife ist nach der Schleife nicht mehr sichtbar. */
	@Test
	public void variableImZaehlschleifenRumpfUndDanach() throws Exception {
		// The loop body declares y and the code after the loop declares y again. The replacement
		// keeps PRUEFE P1 at its end.
		String cpp = erzeugeCpp("PRUEFE P1", "VAR i WIEDERHOLE FUER i := 1 BIS i > 2 VAR y y := i ENDE VAR y y := 3 PRUEFE P1");
		assertTrue(cpp, cpp.contains("(&y)->set(context, context->createNumberValue(3.0));")
				&& cpp.contains("class Plausi_Beispiel : public Plausi"));
	}

	/**
	 * Namen in C++: FUER JEDES ueber ein Listenfeld mit Umlaut und der Parameter einer externen Funktion
	 * nennen es so, wie es deklariert ist; ein zweidimensionaler Listenparameter ergibt eine gueltige
	 * Signatur.
	 */
	@Test
	public void namenMitUmlautUndZweidimensionalerParameter() throws Exception {
		// Three patches are made. The list field kinderalter is renamed with an umlaut, and a
		// condition becomes a FUER JEDES over that list. After every </edt:function>, two
		// functions are added: summe, whose parameter has dimensions 2,N, and the extern ext,
		// whose parameter name contains ö and ß.
		String cpp = erzeugeCpp("kinderalter", "kinder\u00e4lter",
				"WENN geschlecht = LEER DANN FEHLER 1 ENDE", "FUER JEDES a IN kinder\u00e4lter WENN a > 17 DANN FEHLER 1 ENDE ENDE",
				"</edt:function>", "</edt:function><edt:function name=\"summe\" id=\"FN2\" type=\"funktion\""
						+ " definition=\"intern\" returntype=\"integer\"><edt:parameter name=\"l\" type=\"integer\" length=\"3\""
						+ " dimensions=\"2,N\"/><edt:code><![CDATA[RUECKGABE 0]]></edt:code></edt:function>"
						+ "<edt:function name=\"ext\" id=\"FN3\" type=\"funktion\" definition=\"extern\" returntype=\"integer\">"
						+ "<edt:parameter name=\"gr\u00f6\u00dfe\" type=\"integer\" length=\"3\"/><edt:code/></edt:function>");
		// A non-ASCII character becomes an underscore and four hex digits of its code point: ä
		// gives _00e4, and ö and ß give _00f6 and _00df. The two-dimensional parameter appears as
		// an array of Value pointers.
		assertTrue(cpp, cpp.contains("FieldArray* kinder_00e4lter;")
				&& cpp.contains("context->createIterator(kinder_00e4lter);")
				&& cpp.contains("Value* prg_summe(RuntimeContext* context, Value* param_l[])")
				&& cpp.contains("LocalVariable gr_00f6_00dfe(param_gr_00f6_00dfe);")
				&& cpp.contains("(context, gr_00f6_00dfe.get(context));"));
	}
}
