/*
 * Installs a colour profile that gives each token kind its own red value from 1 to 7 and builds a
 * PLSyntaxDocument while it is active. Each character's foreground is then decoded back into a
 * letter, so the whole highlighting can be compared as one string. Further checks cover text
 * inserted inside a quoted multi-line span and a write-protected document.
 */
package de.welmetia.pleditor.ui.highligher;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.Color;
import java.util.Properties;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class PLSyntaxDocumentTest {

	/**
	 * The array index fixes the letter: entry f gets red f + 1, which farben maps through
	 * "koscnmp"; COMMENT_COLOR at index 3 gets red 4 and so letter 'c'.
	 */
	private static final String[] FARBEN = {SettingsProvider.KEYWORD_COLOR, SettingsProvider.OPERATOR_KEYWORD_COLOR,
			SettingsProvider.STRING_COLOR, SettingsProvider.COMMENT_COLOR, SettingsProvider.NUMBER_COLOR,
			SettingsProvider.MISC_SYMBOL_COLOR, SettingsProvider.OPERATOR_SYMBOL_COLOR};

	/** Farbe i-0-0 je Art; je Zeichen k Schluesselwort, o Operator-Wort, s Zeichenkette, c Kommentar, n Zahl, m Symbol, p Operator. */
	private static String farben(PLSyntaxDocument doc) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < doc.getLength(); i++) {
			AttributeSet attribute = doc.getCharacterElement(i).getAttributes();
			Color farbe = StyleConstants.getForeground(attribute);
			// Characters without an explicit foreground become '.', so plain identifiers and
			// spaces stay visible in the pattern.
			text.append(attribute.isDefined(StyleConstants.Foreground) ? "koscnmp".charAt(farbe.getRed() - 1) : '.');
		}
		return text.toString();
	}

	@Test
	public void einfaerben() throws Exception {
		Properties farbprofil = new Properties();
		for (int f = 0; f < FARBEN.length; f++) {
			farbprofil.setProperty(FARBEN[f], (f + 1) + "-0-0");
		}
		SettingsProvider.getInstance().setSettings(farbprofil);
		PLSyntaxDocument doc = new PLSyntaxDocument();
		// The reset comes right after construction and before any insert, yet the checks below
		// still expect the profile's colours, so the document takes its colours when it is built.
		SettingsProvider.getInstance().resetSettings();
		doc.insertString(0, "WENN x >= 1.5 UND y = 'a' DANN \"Hinweis\nweiter\" FEHLER 2 ENDE", null);
		// Double-quoted text, including its line break, is coloured as comment; the first line
		// takes offsets 0 to 39 with its newline, so offset 41 lies after the "w" of "weiter".
		assertEquals("kkkk...pp.nnn.ooo...p.sss.kkkk.ccccccccc"
				+ "ccccccc.kkkkkk.n.kkkk", farben(doc));
		// eingefuegt in der zweiten Kommentarzeile: bleibt Kommentar
		doc.insertString(41, "WENN ", null);
		assertEquals("ccccc", farben(doc).substring(41, 46));

		doc.setWriteProtected(true);
		doc.insertString(0, "x", null);
		doc.remove(0, 4);
		// Before protection the text is 40 + 21 + 5 = 66 characters long; the insert and the
		// remove are both ignored, so the length stays 66.
		assertEquals(66, doc.getLength());
	}
}
