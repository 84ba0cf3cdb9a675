/*
 * Parses format markup in which {f}, {k} and $...$ delimit nested spans, checks the round trip and
 * the HTML conversion, and expects an unclosed {u} to fail.
 */
package de.welmetia.pleditor.generator.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

/**
 * Formatierte Texte, wie das Tooltip-Fenster des Editors sie als HTML zeigt.
 */
public class FormatParserTest {

	@Test
	public void textMitFormatUndCodeWirdHtml() throws ParseException {
		Segment segment = FormatParser.parse("a<1 {f}fett $x$ {k}kursiv{k}{f}\nende");
		assertEquals("a<1 {f}fett $x$ {k}kursiv{k}{f}\nende", segment.toString());
		assertTrue(segment.containsCode());
		// '<' becomes &lt; and the newline becomes <br/>, while $x$ passes through unchanged.
		assertEquals("a&lt;1 <b>fett $x$ <i>kursiv</i></b><br/>ende", new HtmlSegmentConverter().convert(segment));
	}

	@Test(expected = ParseException.class)
	public void offenesFormatIstEinFehler() throws ParseException {
		FormatParser.parse("{u}offen");
	}
}
