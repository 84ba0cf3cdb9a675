package de.welmetia.pleditor.generator.search;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.data.DefaultSatzImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Sucht in einem Satz der Beispiel-Plausibilisierung (examples/Plausi_Beispiel.xml).
 */
public class SatzInterfaceSearchTest {

	private static String treffer(MetaCustomPlausibilisierung plausi, DefaultSatzImpl satz, String text,
			boolean caseSensitive, boolean regularExpression, boolean wholeWord) {
		FeldDeskriptorInterface[] felder = new SatzInterfaceSearch().search(plausi, satz, text, caseSensitive,
				regularExpression, wholeWord);
		TreeSet namen = new TreeSet();
		for (int i = 0; i < felder.length; i++) {
			namen.add(felder[i].getFeldNameTB());
		}
		return namen.toString();
	}

	@Test
	public void search() throws Exception {
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser()
				.parse(new FileReader("examples/Plausi_Beispiel.xml"));
		Map werte = new HashMap();
		werte.put("name", "Anna Berg");
		werte.put("geschlecht", "2");
		werte.put("alter", Long.valueOf(32));
		werte.put("kinder", Long.valueOf(2));
		DefaultSatzImpl satz = new DefaultSatzImpl(werte);

		assertEquals("[name]", treffer(plausi, satz, "anna", false, false, false));
		assertEquals("[]", treffer(plausi, satz, "anna", true, false, false));
		assertEquals("[alter, geschlecht, kinder]", treffer(plausi, satz, "2", true, false, false));
		assertEquals("[]", treffer(plausi, satz, "Ber", false, false, true));
		assertEquals("[name]", treffer(plausi, satz, "berg", false, false, true));
		assertEquals("[geschlecht, kinder]", treffer(plausi, satz, "^\\d$", true, true, false));
		assertEquals("[name]", treffer(plausi, satz, "a.*G", false, true, false));
		assertEquals("[]", treffer(plausi, satz, "a.*G", true, true, false));
		assertEquals("[name]", treffer(plausi, satz, "B.RG", false, true, true));
		assertEquals("[]", treffer(plausi, satz, "B.R", false, true, true));
		// ein fehlerhafter Ausdruck trifft keinen Wert
		assertEquals("[]", treffer(plausi, satz, "(Anna", false, true, false));
	}
}
