/*
 * Covers whole-word search from a cursor position with wrap-around to the start of the text. It
 * also covers replaceAll in both case modes, with the notices it sends to a registered handler.
 */
package de.welmetia.pleditor.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Suchen und Ersetzen, wie der SearchDialog es ausfuehrt.
 */
public class SearchUtilTest {

	@Test
	public void ganzesWortWirdAbCursorGefundenUndUmlaufend() {
		SearchUtil util = new SearchUtil();
		util.setFullWord(true);
		// Offset 4 lies inside "alter", which is no whole-word hit for "alt" anyway; the first
		// whole word starts at 8, after the eight characters of "x alter\n".
		util.setActualPos(4);
		String text = "x alter\nalt = 1";
		WordPosition treffer = util.search("alt", text);
		assertTrue(treffer.isFound());
		assertEquals(8, treffer.getStart());
		// From behind the only whole-word hit the search wraps round to it again.
		assertEquals(8, util.search("alt", text).getStart());
		// "lte" occurs only inside "alter", so whole-word mode finds nothing.
		assertFalse(util.search("lte", text).isFound());
	}

	@Test
	public void alleErsetzenMeldetDieAnzahl() {
		SearchUtil util = new SearchUtil();
		final List meldungen = new ArrayList();
		util.addNotificationHandler(new NotificationTextHandler() {
			public void notify(String text) {
				meldungen.add(text);
			}
		});
		// Without case sensitivity or whole-word mode, "a", "A" and the "a" in "ab" are all
		// replaced, which makes three replacements.
		assertEquals("b b bb", util.replaceAll("a", "b", "a A ab"));
		util.setCaseSensitive(true);
		// Nothing matches, so the text comes back unchanged, but a notice is still sent.
		assertEquals("a A ab", util.replaceAll("x", "y", "a A ab"));
		assertEquals("[Es wurden 3 Ersetzungen gemacht, Es wurde keine Ersetzung gemacht]", meldungen.toString());
	}
}
