/*
 * Tests two things in the runtime. The first is a serialization round trip of a hand-built
 * PlausiDescriptorExt through PlausiDescriptorSerializer. The second is how BasePlausi turns a DSB
 * field name into an internal name through its mappings. The first test registers fields under
 * plain dotted names and queries them under indexed names after deserialization, so lookup must
 * ignore the indices. It also checks that the predecessor chain, the mask, the check method and
 * the standard flow survive the round trip.
 */
package de.welmetia.pleditor.generator.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PlausiDescriptorSerializerTest {

	/**
	 * Ein Feld in einem Listen-Themenbereich behaelt Vorgaenger-Kette, Dimension, Maske und
	 * Pruefmethode; der Standard-Ablauf bleibt als solcher erkennbar.
	 */
	@Test
	public void feldKetteUndStandardAblaufUeberstehenSerialisierung() throws Exception {
		PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
		// p has one dimension of size 3; this is asserted on the deserialized predecessor of f.
		FeldDeskriptorExt p = new FeldDeskriptorExt(null, "p", null, RuntimeSettings.RT_TYPE_CUSTOM, new int[] { 3 }, "Personen");
		FeatureVariable pVar = new FeatureVariable(null, p, null);
		descriptor.setFeldDeskriptor("p", pVar);
		// f is registered as p.f with pVar as its predecessor and the date mask TT.MM.JJJJ.
		descriptor.setFeldDeskriptor("p.f", new FeatureVariable(pVar,
				new FeldDeskriptorExt(null, "f", p, RuntimeSettings.RT_TYPE_DATE, "TT.MM.JJJJ", null, "Datum"), null));
		descriptor.setCheckMethod("p.f", "prg_Merkmal_F");
		// The standard flow takes one Boolean parameter. It is both added as a flow and set as the
		// standard, so after deserialization the lookup by name and standardFlow must agree.
		PlausiDescriptor.FlowInfo standard = new PlausiDescriptor.FlowInfo("standard", new Class[] { Boolean.class });
		descriptor.addFlow(standard);
		descriptor.setStandardFlow(standard);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PlausiDescriptorSerializer().serialize(descriptor, out);
		// Replaces descriptor with the deserialized copy, so every assertion below reads only
		// state that went through the byte stream.
		descriptor = new PlausiDescriptorSerializer().deserialize(new ByteArrayInputStream(out.toByteArray()));

		FeatureVariable f = descriptor.getFeldDeskriptor("p[2].f");
		// The string shows index 1 although the lookup used p[2], so the lookup index is not
		// reflected in the returned FeatureVariable.
		assertEquals("p[1].f", f.hierarchyAsString());
		assertEquals("TT.MM.JJJJ", f.getMaske());
		assertEquals(3, ((FeldDeskriptorExt) ((FeatureVariable) f.getVorgaenger()).getFeldDeskriptor()).getDimension()[0]);
		// The check method registered for p.f is also found under the indexed name.
		assertEquals("prg_Merkmal_F", descriptor.getCheckMethod("p[2].f"));
		assertEquals(Boolean.class, descriptor.standardFlow().paramTypes[0]);
		// The two flows are compared with equals, not for identity.
		assertEquals(descriptor.standardFlow(), descriptor.flow("standard"));
	}

	/**
	 * Der DSB-Name wird ueber die Mappings in den internen Namen (Teile in gleicher Reihenfolge,
	 * durch Punkte getrennt, Indizes uebernommen) umgesetzt.
	 */
	@Test
	public void dsbNameWirdInFeldnamenUmgesetzt() {
		// A minimal BasePlausi with empty or null bodies. It is just enough to exercise
		// setPlausiMappings and getFeldDeskriptorDsb.
		BasePlausi plausi = new BasePlausi() {
			public void init(PlausiRuntimeContext aContext) {
			}

			public String[] getPlausiFehlerIds(String aFlow) {
				return new String[0];
			}

			protected PlausiFehler createPlausiFehler(String fehlerschluessel) {
				return null;
			}

			protected void doAblauf(PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext rtContext, Object[] initWerte) {
			}

			public double getPlausiSystemVersion() {
				return 3.6;
			}
		};
		java.util.Hashtable mappings = new java.util.Hashtable();
		// The key is the internal name a.b and the value is the DSB name X.Y; the lookup
		// translates from the DSB side to the internal side.
		mappings.put("a.b", "X.Y");
		plausi.setPlausiMappings(mappings);
		try {
			// No descriptor is registered, so the lookup must fail. The message shows that X[2].Y
			// became a[2].b, keeping the index at the same position.
			plausi.getFeldDeskriptorDsb("X[2].Y");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Kein Feld mit dem Namen a[2].b "));
		}
	}
}
