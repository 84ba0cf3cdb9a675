package de.welmetia.pleditor.generator.codegen.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.test.MockSatzInterface;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Beispiel-Plausi: IL-Datei -> Java-Quellen -> javac -> Ablauf mit Init-Wert und Feldplausi auf dem Mock-Satz.
 */
public class JavaGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Uebersetzt die in dir erzeugten Quellen nach dir und liefert den Rueckgabewert von javac. */
	private static int kompiliere(File dir) throws Exception {
		List args = new ArrayList();
		args.add("-d");
		args.add(dir.getPath());
		args.add("-cp");
		// Der generierte Code braucht nur die Laufzeit-Klassen des Projekts.
		args.add(new File(BasePlausi.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		for (File f : new File(dir, "de/welmetia/plausi/generated").listFiles()) {
			if (f.getName().endsWith(".java")) {
				args.add(f.getPath());
			}
		}
		return ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0]));
	}

	@Test
	public void generierteKlassePrueftAblaufUndFeld() throws Exception {
		FileReader in = new FileReader("examples/Plausi_Beispiel.xml");
		MetaPlausibilisierung plausi = (MetaPlausibilisierung) new IntermediateLanguageParser().parse(in);
		in.close();
		File dir = tmp.newFolder("gen");
		new CodegenFacade().generate(plausi, dir.getPath());

		File pkg = new File(dir, "de/welmetia/plausi/generated");
		assertEquals(0, kompiliere(dir));
		assertTrue(Files.exists(new File(pkg, "Plausi_Beispiel_Descriptor.data").toPath()));

		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
		BasePlausi generiert = (BasePlausi) loader.loadClass("de.welmetia.plausi.generated.Plausi_Beispiel")
				.getDeclaredConstructor().newInstance();

		// Mock-Satz: alter = 10, Mindestalter 17 -> P2 (Gewicht 5); P1 nicht, weil jedes Feld belegt ist
		PlausiKontext kontext = new PlausiKontext();
		kontext.setPlausiAblauf("standard");
		kontext.setInitWerte(new Object[] { Double.valueOf(17) });
		generiert.gesamtPlausi(new MockSatzInterface(), kontext);
		assertEquals(1, kontext.getAnzahlFehler());
		assertEquals("alter#P2", kontext.getFehler(0).getFehlerId());
		assertEquals("Das Alter 10 liegt unter dem Mindestalter 17.", kontext.getFehler(0).getFehlertextLang());

		// Feldplausi ueber den Deskriptor: "Erika" ist laenger als 1 -> Fehler 3 des Merkmals Geschlecht
		kontext = new PlausiKontext();
		generiert.feldPlausi("geschlecht", new MockSatzInterface(), kontext);
		assertEquals("geschlecht#Geschlecht", kontext.getFehler(0).getFehlerId());
		assertEquals(3, kontext.getFehler(0).getFehlerInfoTyp());
	}

	@Test
	public void namenSindBezeichnerUndPraefixTreu() {
		String name = StringHelper.getEscapedName("Merkmal_Größe-2.a b");
		assertTrue(name, name.matches("[A-Za-z_][A-Za-z0-9_]*"));
		assertEquals(StringHelper.getEscapedName("fehler_Merkmal_Größe-2.a b"), "fehler_" + name);
		assertEquals("_class", StringHelper.getEscapedName("class"));
		assertEquals("a\\\\b\\\"c\\nd\\u00fc", StringHelper.getEscapedStringValue("a\\b\"c\ndü"));
	}

	/** Das Beispiel examples/datei mit den Ersetzungen (je Paar: alt, neu) als Java in einen neuen Ordner. */
	private File generiere(String datei, String... ersetzungen) throws Exception {
		String text = new String(Files.readAllBytes(new File("examples", datei).toPath()), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < ersetzungen.length; i += 2) {
			text = text.replace(ersetzungen[i], ersetzungen[i + 1]);
		}
		MetaPlausibilisierung plausi = (MetaPlausibilisierung) new IntermediateLanguageParser().parse(new StringReader(text));
		File dir = tmp.newFolder("gen");
		new CodegenFacade().generate(plausi, dir.getPath());
		return dir;
	}

	/** Eine Liste mit einer Wertereihe als Index ist eine Liste, auch unter ANZAHL VON. */
	@Test
	public void listeMitWertereiheAlsIndexIstGueltig() throws Exception {
		generiere("Plausi_Beispiel.xml", "WENN kinder > 0 UND", "WENN ANZAHL VON kinderalter[{1--2}] > 0 UND");
	}

	/** Ein Material, dessen Themenbereich ein Strukturfeld hat, in Segmenten: der erzeugte Code uebersetzt. */
	@Test
	public void materialMitStrukturfeldInSegmentKompiliert() throws Exception {
		assertEquals(0, kompiliere(generiere("Plausi_Mapping.xml", "<edt:specifications>",
				"<ssp:properties><ssp:annotation>max_felder: 2</ssp:annotation></ssp:properties><edt:specifications>",
				"</edt:flow>", "</edt:flow><edt:materialLink link-name=\"Ref\" materialDefinition-id=\"MAT1\"/>",
				"</edt:specifications>", "<edt:materialDefinition name=\"Ref\" id=\"MAT1\" tb-id=\"TB1\""
						+ " mapping-id=\"MAP1\" dsb-id=\"D1\"/></edt:specifications>")));
	}

	/** Eine externe Funktion mit einem Parameter, dessen Name ersetzt wird: der erzeugte Code uebersetzt. */
	@Test
	public void externeFunktionMitUmlautParameterKompiliert() throws Exception {
		assertEquals(0, kompiliere(generiere("Plausi_Beispiel.xml", "</edt:function>",
				"</edt:function><edt:function name=\"ext\" id=\"FN3\" type=\"funktion\" definition=\"extern\""
						+ " returntype=\"integer\"><edt:parameter name=\"gr\u00f6\u00dfe\" type=\"integer\" length=\"3\"/>"
						+ "<edt:code/></edt:function>")));
	}

	/** Ein Fehler im Pfad des Referenzfelds nennt den Pfad mit Punkten: 'kinder.kname'. */
	@Test
	public void referenzfeldPfadImFehlerMitPunkten() throws Exception {
		try {
			generiere("Plausi_Mapping.xml", "ref-field=\"name\" ref-field-id=\"F1\"", "ref-field=\"kinder.kname\" ref-field-id=\"F3.F4\"",
					"class-id=\"M1\"/>\n    </edt:topic>", "class-id=\"M1\" dimensions=\"N\"/>\n    </edt:topic>");
			fail("Fehler im Referenzfeld nicht gemeldet");
		} catch (CodegenException e) {
			assertTrue(e.errorsAsText(), e.errorsAsText().contains("Referenz-Listenfeld 'kinder.kname' wurde kein Index angegeben"));
		}
	}
}
