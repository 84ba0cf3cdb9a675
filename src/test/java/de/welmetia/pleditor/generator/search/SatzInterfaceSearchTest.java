/*
 * Checks SatzInterfaceSearch on one record of the example check. The test first adds a repeated
 * field telefon to the example. The helper treffer turns the found field descriptors into a sorted
 * text of names with indices, so each assertion compares one string. The cases combine the three
 * flags: case sensitivity, regular expression and whole word.
 */
package de.welmetia.pleditor.generator.search;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.data.DefaultSatzImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/**
 * Sucht in einem Satz der Beispiel-Plausibilisierung (examples/Plausi_Beispiel.xml) mit dem wiederholten Feld telefon.
 */
public class SatzInterfaceSearchTest {

	private static String treffer(MetaCustomPlausibilisierung plausi, DefaultSatzImpl satz, String text,
			boolean caseSensitive, boolean regularExpression, boolean wholeWord) {
		FeldDeskriptorInterface[] felder = new SatzInterfaceSearch().search(plausi, satz, text, caseSensitive,
				regularExpression, wholeWord);
		TreeSet namen = new TreeSet();
		for (int i = 0; i < felder.length; i++) {
			// Repeated fields carry their index, as in telefon[1], while fields without indices
			// show their name only. The TreeSet sorts the names and drops duplicates.
			namen.add(felder[i].getFeldNameTB() + (felder[i].getIndizes() == null ? "" : Arrays.toString(felder[i].getIndizes())));
		}
		return namen.toString();
	}

	@Test
	public void search() throws Exception {
		// Inserts the telefon field, with dimensions N, before the first check P1; $0 writes the
		// matched tag back after it.
		String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Beispiel.xml")), StandardCharsets.ISO_8859_1)
				.replaceFirst("<edt:check name=\"P1\"", "<edt:field name=\"telefon\" id=\"F9\" type=\"statisticVariable\""
						+ " class=\"Name\" class-id=\"M3\" dimensions=\"N\"/>\n$0");
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser()
				.parse(new StringReader(il));
		Map werte = new HashMap();
		werte.put("name", "Anna Berg");
		werte.put("geschlecht", "2");
		werte.put("alter", Long.valueOf(32));
		werte.put("kinder", Long.valueOf(2));
		// A Vector holds the two repeated values: index 0 is the first number and index 1 the
		// second.
		werte.put("telefon", new Vector(Arrays.asList(new String[] {"030 1134", "0171 2"})));
		DefaultSatzImpl satz = new DefaultSatzImpl(werte);

		assertEquals("[name]", treffer(plausi, satz, "anna", false, false, false));
		assertEquals("[]", treffer(plausi, satz, "anna", true, false, false));
		// Every value containing the character 2 matches: geschlecht 2, alter 32, kinder 2 and the
		// second telefon entry. Anna Berg contains no 2.
		assertEquals("[alter, geschlecht, kinder, telefon[1]]", treffer(plausi, satz, "2", true, false, false));
		// Under whole-word matching, 030 stands alone as a word in the first telefon entry.
		assertEquals("[telefon[0]]", treffer(plausi, satz, "030", false, false, true));
		// Ber is only part of the word Berg, so whole-word search finds nothing. berg matches on
		// the next line because case is ignored.
		assertEquals("[]", treffer(plausi, satz, "Ber", false, false, true));
		assertEquals("[name]", treffer(plausi, satz, "berg", false, false, true));
		// ^\d$ matches only single-digit values: geschlecht 2 and kinder 2, but not alter 32.
		assertEquals("[geschlecht, kinder]", treffer(plausi, satz, "^\\d$", true, true, false));
		assertEquals("[name]", treffer(plausi, satz, "a.*G", false, true, false));
		assertEquals("[]", treffer(plausi, satz, "a.*G", true, true, false));
		// Regex and whole word together: B.RG covers the word Berg, while B.R covers only part of
		// it.
		assertEquals("[name]", treffer(plausi, satz, "B.RG", false, true, true));
		assertEquals("[]", treffer(plausi, satz, "B.R", false, true, true));
		// ein fehlerhafter Ausdruck trifft keinen Wert
		assertEquals("[]", treffer(plausi, satz, "(Anna", false, true, false));
	}
}
