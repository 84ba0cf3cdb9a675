/*
 * Reads the example plausibility check from examples/Plausi_Beispiel.xml into a
 * MetaCustomPlausibilisierung, checks its content, then writes it with
 * PlausibilisierungXmlGenerator and reads the output again. The helpers lies and schreibe are the
 * two halves of this round trip, and both use ISO-8859-1 so that umlauts pass through each step
 * unchanged. The error tests alter one snippet of the file text with String.replace before
 * parsing. They expect the exception message to name the affected check. The last two tests splice
 * the resource dsb_erhebung.xml in front of the closing specifications tag, which adds a record
 * description and a survey to the model.
 */
package de.welmetia.pleditor.generator.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;
import de.welmetia.pleditor.generator.xml.PlausibilisierungXmlGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

/**
 * Liest die Beispiel-Plausibilisierung examples/Plausi_Beispiel.xml ein, prueft Fehlermeldungen und
 * die Rundreise ueber den XML-Generator.
 */
public class IntermediateLanguageParserTest {

	private static String beispiel() throws Exception {
		// The path is resolved against the working directory, so the tests must run from the
		// directory that holds examples. ISO-8859-1 maps each byte to exactly one char, so the
		// text can later be written back byte for byte.
		return new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()),
				StandardCharsets.ISO_8859_1);
	}

	private static MetaCustomPlausibilisierung lies(String il) throws Exception {
		// The cast assumes the parser yields a MetaCustomPlausibilisierung for this input; any
		// other result fails with a ClassCastException.
		return (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(new StringReader(il));
	}

	private static String schreibe(MetaCustomPlausibilisierung plausi) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The PrintStream encodes as ISO-8859-1, which matches how buf is decoded on the next line
		// and how beispiel decodes the file.
		new PlausibilisierungXmlGenerator().generateXml(plausi, new PrintStream(buf, true, "ISO-8859-1"));
		return buf.toString("ISO-8859-1");
	}

	/** Blendet den Schreibzeitpunkt in den properties aus. */
	private static String ohneZeit(String xml) {
		// Replaces the digits after each ssp date or time tag with '#', so <ssp:minutes>07 becomes
		// <ssp:minutes>#. Two writes made at different moments then compare equal.
		return xml.replaceAll("(<ssp:(year|month|day|hours|minutes|seconds)>)\\d+", "$1#");
	}

	private static MetaCustomPruefung pruefung(MetaCustomPlausibilisierung plausi, String schluessel) {
		// Only checks directly in the root subject area are searched, and they are matched by
		// check key.
		for (Iterator it = plausi.rootThemenbereich().getPruefungen(); it.hasNext();) {
			MetaCustomPruefung p = (MetaCustomPruefung) it.next();
			if (schluessel.equals(p.getPruefschluessel())) {
				return p;
			}
		}
		// Fails with the missing key instead of returning null, which would otherwise surface
		// later as a NullPointerException.
		throw new AssertionError("keine Pruefung " + schluessel);
	}

	/**
	 * Both the parsed model and the model read back run these assertions, so a round trip that
	 * drops or alters any of these values fails.
	 */
	private static void pruefeInhalt(MetaCustomPlausibilisierung plausi) {
		assertEquals("Beispiel", plausi.getPLName());
		assertEquals("Beispiel einer Plausibilisierung", plausi.getBeschreibung());
		MetaThemenbereich tb = plausi.rootThemenbereich();
		assertEquals("Person", tb.getName());
		assertEquals(5, tb.sizeOfFelder());
		MetaCustomPruefung p2 = pruefung(plausi, "P2");
		assertEquals("P2", p2.getName());
		assertEquals("alter", p2.getFromHauptBezugsfeld(0).getName());
		// The specification of P2 must parse to exactly one statement.
		assertEquals(1, p2.getMetaSpezifikation().statements().numberOfStatements());
		MetaCustomFunktion f = (MetaCustomFunktion) tb.getFromFunktionen(0);
		// The first function must take two parameters and must return a value.
		assertEquals(2, f.getMetaSpezifikation().numberOfParameters());
		assertTrue(f.getMetaSpezifikation().isHasToReturnValue());
		MetaCustomVariable v = (MetaCustomVariable) tb.getFromVariablen(0);
		assertEquals(1, v.getMetaBelegung().statements().numberOfStatements());
		assertEquals("mindestalter", tb.getFromInitialisierungswerte(0).getName());
		// Only the features named Geschlecht and Name are asserted. Others pass unchecked, and the
		// test does not notice if either of these two is absent.
		for (Iterator it = plausi.getMerkmale(); it.hasNext();) {
			MetaMerkmal m = (MetaMerkmal) it.next();
			if ("Geschlecht".equals(m.getName())) {
				assertEquals("Geschlechter", m.getKlasseWertebereich().getName());
			}
			if ("Name".equals(m.getName())) {
				// Name has no specification of its own, so its getMetaSpezifikation must be null.
				assertNull(((MetaCustomMerkmal) m).getMetaSpezifikation());
			}
		}
	}

	@Test
	public void beispielUndRundreise() throws Exception {
		// There are three generations here: the parsed model, the model written and reread
		// (zurueck), and that model written again (xml).
		MetaCustomPlausibilisierung gelesen = lies(beispiel());
		pruefeInhalt(gelesen);
		MetaCustomPlausibilisierung zurueck = lies(schreibe(gelesen));
		pruefeInhalt(zurueck);
		// xml is already the second write. Comparing it with its own rewrite shows that the output
		// stays stable once the model has passed through the writer.
		String xml = schreibe(zurueck);
		// Nur leere Angaben (null gegen "") duerfen sich beim ersten Schreiben aendern, danach
		// bleibt die Ausgabe gleich.
		assertEquals(ohneZeit(xml), ohneZeit(schreibe(lies(xml))));
	}

	@Test
	public void syntaxfehlerNenntDiePruefung() throws Exception {
		try {
			// Removing LEER leaves the condition of P1 without a right operand. The resulting
			// SpecLangParseException must mention Prüfung P1.
			lies(beispiel().replace("WENN geschlecht = LEER DANN", "WENN geschlecht = DANN"));
			// This line is reached if parsing succeeds. That also happens when replace finds
			// nothing to change because the example text differs.
			fail();
		} catch (SpecLangParseException e) {
			// messagesAsText doubles as the assertion message, so a failing run shows what was
			// actually reported.
			assertTrue(e.messagesAsText(), e.messagesAsText().contains("Prüfung P1"));
		}
	}

	@Test
	public void unbekanntesFeldNenntDiePruefung() throws Exception {
		try {
			// Points the field reference of P1 to a name and id that do not exist. Syntax passes,
			// but name resolution throws a ResolveException that quotes 'geschlechtX' and names
			// P1.
			lies(beispiel().replace("ref-field=\"geschlecht\" ref-field-id=\"F2\"",
					"ref-field=\"geschlechtX\" ref-field-id=\"F9\""));
			fail();
		} catch (ResolveException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'geschlechtX'") && e.getMessage().contains("Name: P1"));
		}
	}

	private static void pruefeDsbUndErhebung(MetaCustomPlausibilisierung plausi) {
		// Only the first record description and the first material are inspected.
		MetaDsbObjekt dsb = (MetaDsbObjekt) plausi.getDsbs().next();
		assertEquals(1, dsb.getAspBit());
		assertEquals(2, dsb.getSatztyp());
		assertEquals("Bearbeiter", dsb.getBearbeiter());
		assertEquals(2, dsb.getComps().sizeOfSatzList());
		// Index 1 of the comment list holds a multi-line comment whose two lines are joined by a
		// newline.
		assertEquals("Kopf\nzweizeilig", ((MetaDsbMultiKommentar) dsb.getComps().getFromCompList(1)).getInhalt());
		// The second entry of the first record is expected to be a line comment rather than a
		// field.
		assertTrue(dsb.getComps().getFromSatzList(0).getFromFelder(1) instanceof MetaDsbZeilenKommentar);
		MetaCustomPLMaterial erhebung = (MetaCustomPLMaterial) plausi.getPLMaterialien().next();
		assertTrue(erhebung.istErhebung());
		// Joins five survey attributes with '|', so a single assertion shows all of them when any
		// one differs.
		assertEquals("12345|Testerhebung|2021|1|S99", erhebung.getEVASNr() + "|" + erhebung.getExternerName() + "|"
				+ erhebung.getBZR() + "|" + erhebung.getPeriodizitaet() + "|" + erhebung.getIdentifikation());
	}

	@Test
	public void datensatzbeschreibungUndErhebungRundreise() throws Exception {
		// dsb_erhebung.xml is loaded as a classpath resource next to this class. If it is missing,
		// getResource returns null and toURI throws a NullPointerException.
		String teil = new String(Files.readAllBytes(new File(IntermediateLanguageParserTest.class
				.getResource("dsb_erhebung.xml").toURI()).toPath()), StandardCharsets.ISO_8859_1);
		// The two leading spaces must match the indentation of the closing tag in the example;
		// otherwise replace inserts nothing and the DSB assertions fail.
		MetaCustomPlausibilisierung gelesen = lies(beispiel().replace("  </edt:specifications>",
				teil + "  </edt:specifications>"));
		pruefeDsbUndErhebung(gelesen);
		String xml = schreibe(gelesen);
		// The written XML must carry total-digits="10", so this attribute passes from the fragment
		// through the model into the output.
		assertTrue(xml, xml.contains("total-digits=\"10\""));
		// Reading the written XML must give the same record description and survey values as the
		// first read.
		MetaCustomPlausibilisierung zurueck = lies(xml);
		pruefeDsbUndErhebung(zurueck);
	}

	/** Ein leerer Eintrag der Ablaufliste einer Erhebung wird uebergangen. */
	@Test
	public void erhebungMitLeeremAblaufEintrag() throws Exception {
		// Adds flow-name and flow-id lists to the subject area tag of the fragment. As the method
		// comment says, these lists contain an empty entry between two filled ones.
		String teil = new String(Files.readAllBytes(new File(IntermediateLanguageParserTest.class
				.getResource("dsb_erhebung.xml").toURI()).toPath()), StandardCharsets.ISO_8859_1)
				.replace("tb-id=\"TB1\">", "tb-id=\"TB1\" pl-flows=\"standard..standard\" pl-flows-ids=\"1498..1498\">");
		MetaCustomPlausibilisierung gelesen = lies(beispiel().replace("  </edt:specifications>",
				teil + "  </edt:specifications>"));
		// The expected count of 2 shows that the empty entry yields no flow. Only the first
		// material is counted.
		assertEquals(2, ((MetaCustomPLMaterial) gelesen.getPLMaterialien().next()).sizeOfAblaeufePL());
	}
}
