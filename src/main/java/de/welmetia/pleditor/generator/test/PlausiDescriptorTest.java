/*
 * Checks that a PlausiDescriptorExt survives a serialize/deserialize round trip through in-memory
 * byte streams with its flows and its per-key code intact. setUp creates a new serializer before
 * each test and tearDown drops it.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorExt;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class PlausiDescriptorTest extends TestCase {
	
	private PlausiDescriptorSerializer serializer;

	public void testSerialize() throws Exception {
		PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
		descriptor.setName("Test");
		descriptor.addFlow(new PlausiDescriptor.FlowInfo("AlleTests", new Class[] { Double.class, String.class }));
		descriptor.addFlow(new PlausiDescriptor.FlowInfo("Standard", new Class[] { Double.class, String.class }));
		descriptor.setCodeFor("x.y", "WENN WAHR DANN FEHLER ENDE");
		
		ByteArrayOutputStream out = new ByteArrayOutputStream(); 
		// Writes into memory and reads the bytes back below, so the test touches no files.
		serializer.serialize(descriptor, out);
		out.close();

		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		// The variable is reassigned, so the assertions below check only the deserialized copy.
		descriptor = serializer.deserialize(in);
		in.close();

		assertNotNull(descriptor.flow("AlleTests"));
		assertNotNull(descriptor.flow("Standard"));
		
		// The value is trimmed before comparing, so whitespace that the round trip adds around the
		// code text does not fail the check.
		assertEquals("WENN WAHR DANN FEHLER ENDE", descriptor.getCode("x.y").trim());
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		serializer = new PlausiDescriptorSerializer();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		
		serializer = null;
	}

}
