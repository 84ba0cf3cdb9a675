/*
 * Generates plausibility and mapping classes from the mapping example and compiles them with the
 * system Java compiler against the runtime classes. It then loads them through a URLClassLoader so
 * that MappingFactory can build one mapping per direction. Records are plain maps wrapped in
 * SimpleDataset. Keys such as 'kind#0.vorname' address elements of repeated groups, and '#anzahl'
 * keys hold their counts. The helper werte builds such maps from name/value pairs. A second test
 * breaks a rule condition and expects an error naming mapping and direction, and a third inspects
 * generated mapping program text without compiling.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacade;
import de.welmetia.pleditor.generator.codegen.mapping.MappingProgramGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;
import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingMeta;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.mapping.MappingFactory;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mapping-Beispiel: IL-Datei -> Plausi und Mapping-Klassen (DSB und RAW) -> javac -> MappingFactory
 * -> je Richtung ein Satz.
 */
public class PlausiMappingGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MetaPlausibilisierung parse(String il) throws Exception {
		return (MetaPlausibilisierung) new IntermediateLanguageParser().parse(new StringReader(il));
	}

	@Test
	public void mappingKlassenBildenSaetzeInJedeRichtungAb() throws Exception {
		String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Mapping.xml")), "ISO-8859-1");
		File dir = tmp.newFolder("gen");
		new CodegenFacade().generate(parse(il), dir.getPath(), true, true);

		List args = new ArrayList();
		args.add("-d");
		args.add(dir.getPath());
		args.add("-cp");
		// The classpath is wherever BasePlausi was loaded from, a jar or a class directory; going
		// through toURI turns the URL into a file path even when it contains escaped characters.
		args.add(new File(BasePlausi.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		// Only the .java files of the generated package go to javac; any other generated files
		// there are left out.
		for (File f : new File(dir, "de/welmetia/plausi/generated").listFiles()) {
			if (f.getName().endsWith(".java")) {
				args.add(f.getPath());
			}
		}
		// The null arguments make javac use the standard streams, and a return value of 0 means
		// compilation succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));

		// The test's class loader is the parent, so the generated classes see the same runtime
		// classes as MappingFactory and their types match.
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader());
		MappingFactory factory = new MappingFactory();
		// Requests every direction value from RAW_TO_TB through TB_TO_DSB inclusive, and each must
		// yield a mapping.
		for (int richtung = MappingFactory.RAW_TO_TB; richtung <= MappingFactory.TB_TO_DSB; richtung++) {
			assertNotNull("Richtung " + richtung, factory.createMapping("Mapping", richtung, loader));
		}

		// TB -> DSB -> TB
		Map tb = werte("name", "Meier", "alter", "42");
		Map dsb = new HashMap();
		factory.createMapping("Mapping", MappingFactory.TB_TO_DSB, loader).map(new SimpleDataset(tb), new SimpleDataset(dsb));
		// TB field names are lower case and DSB names upper case: name becomes NAME and alter
		// becomes ALTER, with the values unchanged.
		assertEquals(werte("NAME", "Meier", "ALTER", "42"), dsb);
		Map zurueck = new HashMap();
		factory.createMapping("Mapping", MappingFactory.DSB_TO_TB, loader).map(new SimpleDataset(dsb), new SimpleDataset(zurueck));
		// The round trip must give back exactly the original map, with no extra keys.
		assertEquals(tb, zurueck);

		// Zielregel: ALTER '999' wird nicht gemappt
		zurueck = new HashMap();
		factory.createMapping("Mapping", MappingFactory.DSB_TO_TB, loader)
				.map(new SimpleDataset(werte("NAME", "Meier", "ALTER", "999")), new SimpleDataset(zurueck));
		// With ALTER at '999' the target rule drops the field, so the result holds only name and
		// no alter key at all.
		assertEquals(werte("name", "Meier"), zurueck);

		// RAW -> TB: Satzart "person" und je Satz "kind" ein Kind
		Map ausRaw = new HashMap();
		// Record person at index 0 supplies vorname and jahre, which become name and alter. With
		// kind#anzahl 2, kind#0 and kind#1 become kinder#0.kname and kinder#1.kname.
		factory.createMapping("Mapping", MappingFactory.RAW_TO_TB, loader).map(new SimpleDataset(werte("person#0.vorname",
				"Schulz", "person#0.jahre", "7", "kind#anzahl", "2", "kind#0.vorname", "Anna", "kind#1.vorname", "Ben")),
				new SimpleDataset(ausRaw));
		// No kinder#anzahl key is expected in the result, only the element fields.
		assertEquals(werte("name", "Schulz", "alter", "7", "kinder#0.kname", "Anna", "kinder#1.kname", "Ben"), ausRaw);
		// ohne Kinder werden die Felder der Person trotzdem gemappt (nicht in der Schleife ueber "kind")
		ausRaw = new HashMap();
		factory.createMapping("Mapping", MappingFactory.RAW_TO_TB, loader)
				.map(new SimpleDataset(werte("person#0.vorname", "Schulz")), new SimpleDataset(ausRaw));
		assertEquals(werte("name", "Schulz"), ausRaw);

		// TB -> RAW
		Map raw = new HashMap();
		// tb, still holding name and alter from the round trip, gains a kinder group with one
		// element for the reverse direction.
		tb.put("kinder#anzahl", "1");
		tb.put("kinder#0.kname", "Anna");
		factory.createMapping("Mapping", MappingFactory.TB_TO_RAW, loader).map(new SimpleDataset(tb), new SimpleDataset(raw));
		// The expected raw map holds no '#anzahl' keys; person fields land at index 0 and the
		// single kind at index 0.
		assertEquals(werte("person#0.vorname", "Meier", "person#0.jahre", "42", "kind#0.vorname", "Anna"), raw);
	}

	@Test
	public void fehlerInMappingRegelWirdGemeldet() throws Exception {
		// The condition now refers to the name UNBEKANNT in place of ALTER, which should make
		// generation of that rule fail.
		String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Mapping.xml")), "ISO-8859-1")
				.replace("WENN ALTER /= '999'", "WENN UNBEKANNT /= '999'");
		File dir = tmp.newFolder("gen");
		try {
			new CodegenFacade().generate(parse(il), dir.getPath(), true, false);
			fail("Fehler in der Zielregel nicht gemeldet");
		}
		catch (CodegenException e) {
			// The assertFalse on indexOf < 0 is a contains check: the message must name mapping
			// PersonDSB and the direction DSB nach TB.
			assertFalse(e.errorsAsText(), e.errorsAsText().indexOf("Mapping PersonDSB DSB nach TB") < 0);
		}
	}

	/**
	 * Takes alternating name and value arguments; a repeated name keeps its last value, and an odd
	 * count runs past the array end at the last pair.
	 */
	private static Map werte(String... namenUndWerte) {
		Map werte = new HashMap();
		for (int i = 0; i < namenUndWerte.length; i += 2) {
			werte.put(namenUndWerte[i], namenUndWerte[i + 1]);
		}
		return werte;
	}

	/** Ein offenes Array alter wird je Element auf einen eigenen Satz person im Rohdatensatz abgebildet. */
	@Test
	public void dimensioniertesQuellfeldZaehltZielindexHoch() throws Exception {
		String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Mapping.xml")), "ISO-8859-1")
				.replace("class-id=\"M2\"/>", "class-id=\"M2\" dimensions=\"N\"/>");
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) parse(il);
		// Only the mapping program text is produced here; nothing is compiled or run.
		String programm = new MappingProgramGenerator().createMappingProgram(
				new MappingMeta(Mapping.TB_TO_RAW, (MetaCustomMapping) plausi.getRawMapping()));
		// Each source element alter[Q_alter] is written to person at target counter
		// Z_person_FUER_jahre, which then rises by 1 before ENDE. The three-space indent and the
		// newlines are part of the match.
		assertTrue(programm, programm.indexOf("person[Z_person_FUER_jahre].jahre := alter[Q_alter]\n"
				+ "   Z_person_FUER_jahre := Z_person_FUER_jahre + 1\nENDE") >= 0);
	}
}
