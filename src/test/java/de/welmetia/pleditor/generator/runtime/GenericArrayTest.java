package de.welmetia.pleditor.generator.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Ein Array 2 x 3, dessen Zeilen die ArrayFactory erzeugt; die Elemente der Zeilen sind Zahlen aus ihrem Index.
 */
public class GenericArrayTest {

	@Test
	public void arrayInArray() {
		GenericArray array = new GenericArray(2, new ArrayFactory(3, new ArrayElementFactory() {
			public Object createElement(PlausiRuntimeContext context, int arrayIndex) {
				return new NumberValue(arrayIndex * 10);
			}
		}));
		GenericArray zeile = (GenericArray) array.get(null, 1);
		assertEquals(3, zeile.length());
		assertEquals(20, ((Value) zeile.get(null, 2)).asLong());
		// nicht gesetzte Elemente werden bei jedem Zugriff neu erzeugt
		assertNotSame(zeile, array.get(null, 1));
		array.set(null, 1, zeile);
		assertSame(zeile, array.get(null, 1));

		try {
			zeile.get(null, 3);
			fail();
		} catch (OutOfBoundsException e) {
			assertEquals("Falscher Index (3 groesser 3)", e.getMessage());
		}
		try {
			array.set(null, -1, zeile);
			fail();
		} catch (OutOfBoundsException e) {
			assertEquals("Falscher Index (-1 kleiner 0)", e.getMessage());
		}
	}
}
