/*
 * Writes and reads a DefaultSatzImpl through GenericFieldDescriptor objects built on
 * FeldDeskriptor. It covers a string field, a number field parsed from text with a thousands dot
 * and a decimal comma, and a repeated group whose child field alter is reached through an indexed
 * parent descriptor.
 */
package de.welmetia.pleditor.generator.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.welmetia.pleditor.generator.interpreter.GenericFieldDescriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import org.junit.Test;

/**
 * Ein Satz mit dem Feld name, dem Bruch betrag und der wiederholten Gruppe kinder mit dem Feld alter,
 * gelesen und geschrieben ueber die Felddeskriptoren der Laufzeit.
 */
public class DefaultSatzImplTest {

	@Test
	public void satz() throws Exception {
		FeldDeskriptor kinderTyp = new FeldDeskriptor(null, "kinder", null, 7);
		GenericFieldDescriptor name = new GenericFieldDescriptor(new FeldDeskriptor(null, "name", null, 3), null, null);
		GenericFieldDescriptor betrag = new GenericFieldDescriptor(new FeldDeskriptor(null, "betrag", null, 2), null, null);
		GenericFieldDescriptor kinder = new GenericFieldDescriptor(kinderTyp, null, null);
		// The int arrays pick element 0 or 1 of the group; passed as the third argument below,
		// they address alter inside that element.
		GenericFieldDescriptor kind0 = new GenericFieldDescriptor(kinderTyp, new int[] {0}, null);
		GenericFieldDescriptor kind1 = new GenericFieldDescriptor(kinderTyp, new int[] {1}, null);
		FeldDeskriptor alterTyp = new FeldDeskriptor(null, "alter", kinderTyp, 0);

		DefaultSatzImpl satz = new DefaultSatzImpl();
		name.setValueWith(satz, new StringValue("Anna"));
		// Creates element 1 of the group; element 0 is then counted as well, as the length 2 below
		// shows.
		satz.getSubSatz(kind1);
		new GenericFieldDescriptor(alterTyp, null, kind1).setValueWith(satz, new NumberValue(7));
		satz.setString(betrag, "+1.234,5");

		assertEquals("Anna", name.getValueFrom(satz).asString());
		assertEquals(2, satz.getLaenge(kinder, null));
		assertEquals(7, new GenericFieldDescriptor(alterTyp, null, kind1).getValueFrom(satz).asLong());
		// Element 0 never received an alter value, so reading it gives an invalid value instead of
		// throwing.
		assertFalse(new GenericFieldDescriptor(alterTyp, null, kind0).getValueFrom(satz).isValid());
		// '+1.234,5' reads as 1234.5: the dot groups thousands and the comma is the decimal
		// separator.
		assertEquals(1234.5, betrag.getValueFrom(satz).asDouble(), 0);

		satz.setString(betrag, "1,5x");
		try {
			satz.getDouble(betrag);
			fail();
		} catch (WertNichtTypgerechtException e) {
			// The comma was already turned into a dot before parsing, and the message has the form
			// of Java's NumberFormatException text.
			assertEquals("For input string: \"1.5x\"", e.getMessage());
		}
	}
}
