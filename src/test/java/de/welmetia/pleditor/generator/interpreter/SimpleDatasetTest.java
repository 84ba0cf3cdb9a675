/*
 * Checks that SimpleDataset.removeSatz deletes one element of a repeated group in a map with '#'
 * index keys and shifts the later elements down.
 */
package de.welmetia.pleditor.generator.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SimpleDatasetTest {

    /**
     * Mit den Standard-Trennern ("#", "") ruecken die Saetze hinter dem geloeschten nach vorne;
     * Satz 10 bleibt beim Loeschen von Satz 1 erhalten.
     */
    @Test
    public void removeSatzMitStandardTrennern() throws Exception {
        Map values = new HashMap();
        values.put("a#anzahl", "11");
        values.put("a#0.b", "x");
        values.put("a#1.b", "y");
        values.put("a#2.b", "z");
        values.put("a#2#anzahl", "1");
        values.put("a#10.b", "w");
        // Removing element 1 moves 2 to 1 (including its nested count) and 10 to 9, and lowers the
        // count from 11 to 10; 'a#10.b' must not be taken for element 1.
        new SimpleDataset(values).removeSatz(new GenericFieldDescriptor(new FeldDeskriptor(null, "a", null, 7), new int[] {1}, null));
        assertEquals("z", values.get("a#1.b"));
        assertEquals("1", values.get("a#1#anzahl"));
        assertEquals("10", values.get("a#anzahl"));
        assertEquals("w", values.get("a#9.b"));
        assertFalse(values.containsKey("a#2.b"));
    }
}
