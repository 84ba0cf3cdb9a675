/*
 * The first test diffs the two example versions and expects one result for each kind of change,
 * checking each result by its class. The second test diffs a file against itself. The third checks
 * the error level DiffConfig assigns to a DiffResultPlausiDiffers.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Vergleicht examples/Plausi_Beispiel.xml mit seinem zweiten Stand examples/Plausi_Beispiel_v2.xml
 * (Feld hinzugefuegt, Code einer Pruefung geaendert, Funktion entfernt).
 */
public class EdtDiffFacadeTest {

	private static final File STAND1 = new File("examples/Plausi_Beispiel.xml");

	@Test
	public void unterschiedeJeArt() {
		List results = EdtDiffFacade.diff(STAND1, new File("examples/Plausi_Beispiel_v2.xml"), new DiffConfig())
				.getAllDiffResults();
		// No order of the results is asserted, so each result is identified by its class. Anything
		// neither added nor removed must be the changed Pruefung, or the cast fails.
		assertEquals(3, results.size());
		for (Iterator it = results.iterator(); it.hasNext();) {
			DiffResult r = (DiffResult) it.next();
			if (r instanceof DiffResultElementAdded) {
				assertEquals(DiffElement.DT_TBFELD_ADDED, r.getDiffType());
				assertEquals("geschwister", EdtDiffFacade.getMetaElementName(r.getMetaElement2()));
			} else if (r instanceof DiffResultElementRemoved) {
				assertEquals(DiffElement.DT_FUNKTION_REMOVED, r.getDiffType());
				assertEquals("differenz", EdtDiffFacade.getMetaElementName(r.getMetaElement1()));
			} else {
				DiffResultElementChanged c = (DiffResultElementChanged) r;
				assertEquals(DiffElement.DT_PRUEFUNG_CHANGED, c.getDiffType());
				// The changed attribute is the PL code. Only the second file's value is checked,
				// for the new comparison alter < mindestalter.
				assertEquals("PL-Spezifikation", c.getAttribute());
				assertTrue(c.getValue2().contains("alter < mindestalter"));
			}
		}
	}

	@Test
	public void gleicheDateienOhneUnterschied() {
		assertTrue(EdtDiffFacade.diff(STAND1, STAND1, new DiffConfig()).getAllDiffResults().isEmpty());
	}

	/** Unterschiedliche Plausis haben eine eigene Fehlerstufe, nicht die eines hinzugefuegten Materials. */
	@Test
	public void plausiDiffersEigeneStufe() {
		DiffConfig config = new DiffConfig();
		// With the added-material level set to 0, the assertion of 2 fails if the plausi result
		// were graded by that field.
		config.EL_PLMATERIAL_ADDED = 0;
		DiffResult r = new DiffResultPlausiDiffers(new MetaCustomPlausibilisierung(), new MetaCustomPlausibilisierung());
		assertEquals(2, config.getErrorLevel(r));
	}
}
