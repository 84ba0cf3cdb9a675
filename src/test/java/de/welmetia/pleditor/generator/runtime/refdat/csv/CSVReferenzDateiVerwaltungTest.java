/*
 * Reads reference material from a CSV reference file along the chain ReferenzDateiVerwalter,
 * PlausiKontext, PlausiRuntimeContext, Material. Field descriptors map the names kz, name and
 * region to the columns EF1 to EF3, and a MaterialThemenbereich names the file to read. The test
 * iterates over two columns and checks membership with and without a filter. It then checks the
 * error messages for a missing file in two setups: once through the manager, and once with the CSV
 * access set directly on the context.
 */
package de.welmetia.pleditor.generator.runtime.refdat.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.MaterialThemenbereich;
import de.welmetia.pleditor.generator.runtime.MaterialVariable;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.refdat.ReferenzDateiVerwalter;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Materialzugriffe eines Plausi-Laufs auf die Referenzdatei refdat/Laender.refdat (Spalten EF1 Kennzeichen,
 * EF2 Name, EF3 Region) ueber den PlausiKontext.
 */
public class CSVReferenzDateiVerwaltungTest {

	@Test
	public void materialAusCsvDatei() throws Exception {
		ReferenzDateiVerwalter verwalter = new ReferenzDateiVerwalter();
		// The CSV access searches for reference files under the resource path /refdat, as the
		// later error message confirms.
		verwalter.registriereReferenzdateiZugriff(new CSVReferenzDateiVerwaltung("/refdat"));
		PlausiKontext kontext = new PlausiKontext();
		kontext.setReferenzDateien(verwalter);
		PlausiRuntimeContext context = new PlausiRuntimeContext(null);
		// Material reaches the reference files only through this context, so it must be linked to
		// the PlausiKontext before any Material is built.
		context.setPlausiKontext(kontext);

		Hashtable mappings = new Hashtable();
		mappings.put("kz", "EF1");
		mappings.put("name", "EF2");
		mappings.put("region", "EF3");
		// All three MaterialVariables share one mappings table, so kz, name and region resolve to
		// EF1, EF2 and EF3.
		FeldDeskriptorInterface kz = new MaterialVariable(null, new FeldDeskriptor(mappings, "kz", null, 3), null);
		FeldDeskriptorInterface name = new MaterialVariable(null, new FeldDeskriptor(mappings, "name", null, 3), null);
		FeldDeskriptorInterface region = new MaterialVariable(null, new FeldDeskriptor(mappings, "region", null, 3), null);
		MaterialThemenbereich laender = new MaterialThemenbereich(null, new FeldDeskriptor(null, "Laender", null, 7), null,
				"Laender", "Laender");

		StringBuffer gelesen = new StringBuffer();
		// With two selected variables, each row yields its kz value and then its name value, in
		// that order.
		for (PlausiRuntimeIterator it = new Material(laender, new FeldDeskriptorInterface[] {kz, name},
				new SatzFilter.FilterBedingung[0], context).iterator(); it.hasNext();) {
			gelesen.append(((Value) it.next()).asString()).append(' ');
		}
		// Three rows in file order with two values each give alternating codes and names.
		assertEquals("DE Deutschland FR Frankreich CH Schweiz ", gelesen.toString());

		Material kennzeichen = new Material(laender, new FeldDeskriptorInterface[] {kz}, new SatzFilter.FilterBedingung[0], context);
		// contains compares against the values of the only selected column, kz.
		assertTrue(kennzeichen.contains(new StringValue("FR")));
		assertFalse(kennzeichen.contains(new StringValue("IT")));
		// The filter drops rows whose name equals Frankreich. FR is therefore no longer contained,
		// while DE still is.
		Material eu = new Material(laender, new FeldDeskriptorInterface[] {kz}, new SatzFilter.FilterBedingung[] {
				new SatzFilter.FilterBedingung(name, SatzFilter.OPERATOR_NOT_EQUAL, new StringValue("Frankreich"))}, context);
		assertTrue(eu.contains(new StringValue("DE")));
		assertFalse(eu.contains(new StringValue("FR")));

		MaterialThemenbereich fehlt = new MaterialThemenbereich(null, new FeldDeskriptor(null, "Fehlt", null, 7), null,
				"Fehlt", "Fehlt");
		try {
			// Building the material and calling iterator on it must fail. The outer message names
			// the material, and the cause reports that the manager knows no reference material of
			// that name.
			new Material(fehlt, new FeldDeskriptorInterface[] {kz}, new SatzFilter.FilterBedingung[0], context).iterator();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Auf das Material Fehlt kann nicht zugegriffen werden.", e.getMessage());
			assertEquals("Referenzmaterial \"Fehlt\" nicht vorhanden.", e.getCause().getMessage());
		}
		// With the CSV access set directly and no manager, the cause changes: the file lookup
		// itself fails, and its message quotes the resource path /refdat/.
		kontext.setReferenzDateien(new CSVReferenzDateiVerwaltung("/refdat"));
		try {
			new Material(fehlt, new FeldDeskriptorInterface[] {kz}, new SatzFilter.FilterBedingung[0], context).iterator();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Referenzdatei \"Fehlt\" konnte im Ressource-Pfad /refdat/ nicht gelesen werden: null",
					e.getCause().getMessage());
		}
	}
}
