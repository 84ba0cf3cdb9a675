/*
 * Each test parses examples/Plausi_Beispiel.xml again in setUp, so the setCode edit in one test
 * never reaches another. Programs are looked up in PLEditor.programmeVon by their display text.
 * The tests check the scopes handed to the code assistant, a write-and-reparse round trip through
 * the same parse helper, and that a failed write ends in an IOException.
 */
package de.welmetia.pleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import de.welmetia.pleditor.generator.codeassist.CodeAssistant;
import de.welmetia.pleditor.generator.codeassist.CodeAssistantResult;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Die Programme der Beispiel-Plausi, wie PLEditor sie dem Code-Editor gibt, und das Schreiben der
 * bearbeiteten Plausi.
 */
public class PLEditorTest {

	private MetaCustomPlausibilisierung plausi;

	@Before
	public void setUp() throws Exception {
		plausi = lies(new File("examples/Plausi_Beispiel.xml"));
	}

	private static MetaCustomPlausibilisierung lies(File datei) throws Exception {
		try (FileReader in = new FileReader(datei)) {
			return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
		}
	}

	/**
	 * Programs are matched by their toString text, e.g. "Prüfung P3". A missing name throws an
	 * AssertionError that carries the whole list, so the failure shows what was there.
	 */
	private static PLEditor.Programm programm(List programme, String name) {
		for (int i = 0; i < programme.size(); i++) {
			if (programme.get(i).toString().equals(name)) {
				return (PLEditor.Programm) programme.get(i);
			}
		}
		throw new AssertionError(name + " fehlt in " + programme);
	}

	@Test
	public void codeAssistentBietetFelderVariablenUndParameter() {
		PLEditor.Programm pruefung = programm(PLEditor.programmeVon(plausi), "Prüfung P3");
		assertEquals(CodeAssistant.SCOPE_TYPE_PRUEFUNG, pruefung.scopeType);
		// Completion is asked at the very end of the text, after the partial word "vol". Exactly
		// one choice, volljaehrig, is expected there.
		String code = "WENN kinder > 0 UND alter < vol";
		CodeAssistantResult result = new CodeAssistant().computeChoices(pruefung.scope, pruefung.scopeType, null,
				code, code.length());
		assertEquals(1, result.getChoicesCount());
		assertEquals("volljaehrig", result.getChoice(0).getReplaceText());
		PLEditor.Programm funktion = programm(PLEditor.programmeVon(plausi), "Funktion differenz");
		assertTrue(funktion.scope.isDefined(new MetaIdentifier("a"), TbScopeBuilder.ROOT_NAMESPACE));
	}

	@Test
	public void geschriebenePlausiEnthaeltDenBearbeitetenCode() throws Exception {
		// The parsed program is changed before writing, so the reread file shows whether the
		// edited code, and not the parsed code, was stored.
		programm(PLEditor.programmeVon(plausi), "Ablauf standard").setCode("PRUEFE P2");
		File datei = File.createTempFile("plausi", ".xml");
		datei.deleteOnExit();
		PLEditor.schreibePlausi(plausi, datei);
		PLEditor.Programm ablauf = programm(PLEditor.programmeVon(lies(datei)), "Ablauf standard");
		assertEquals("PRUEFE P2", ablauf.getCode());
		// A program that was not edited, the function, must survive the write as well.
		assertTrue(PLEditor.programmeVon(lies(datei)).toString().contains("Funktion differenz"));
	}

	/** Ein Schreibfehler beim Speichern (volles Geraet) wird gemeldet, nicht als Erfolg ausgegeben. */
	@Test
	public void schreibfehlerWirdGemeldet() throws Exception {
		// /dev/full fails every write for lack of space. assumeTrue skips the test where that
		// device is missing or not writable.
		File voll = new File("/dev/full");
		assumeTrue(voll.canWrite());
		try {
			PLEditor.schreibePlausi(plausi, voll);
			fail("Schreibfehler nicht gemeldet");
		} catch (IOException erwartet) {
		}
	}
}
