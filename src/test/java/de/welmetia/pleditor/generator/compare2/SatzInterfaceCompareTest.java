/*
 * Parses the example plausibility, compares a main record with one comparison record through
 * SatzInterfaceCompare, and checks the resulting tree of ComparedNode objects. Differences are
 * walked with getNextDifferingNode, starting from the root and stopping when it is returned again.
 * transferValue(1) copies the value of comparison record 1 into the map behind the main record,
 * after which the node's flags and the difference count change. The second test widens a field to
 * two open dimensions and checks that the transfer copies every element and every inner length.
 */
package de.welmetia.pleditor.generator.compare2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Vergleich zweier Sätze der Beispiel-Plausi: die abweichenden Felder und die Übernahme eines
 * Wertes in den Hauptsatz.
 */
public class SatzInterfaceCompareTest {

    @Test
    public void unterschiedeUndUebernahme() throws Exception {
        MetaCustomPlausibilisierung plausi;
        try (FileReader in = new FileReader("examples/Plausi_Beispiel.xml")) {
            plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
        }
        Map haupt = new HashMap();
        haupt.put("name", "Anna");
        haupt.put("geschlecht", "1");
        haupt.put("alter", "30");
        // Starts as a copy, so name matches and exactly three fields differ: geschlecht, alter,
        // and kinder, which the main record lacks.
        Map vergleich = new HashMap(haupt);
        vergleich.put("geschlecht", "2");
        vergleich.put("alter", "15");
        vergleich.put("kinder", "2");
        CompareResult result = new SatzInterfaceCompare().compare(plausi, new SimpleDataset(haupt), new SimpleDataset(vergleich));

        List unterschiede = new ArrayList();
        // The loop ends only when getNextDifferingNode returns the root, so the walk must come
        // back to the root after the last difference.
        for (ComparedNode node = result.getNextDifferingNode(result.getRootNode()); node != result.getRootNode(); node = result
            .getNextDifferingNode(node)) {
            unterschiede.add(node);
        }
        // The list prints through the nodes' display labels; indexes 0 and 2 used below depend on
        // this order.
        assertEquals("[Alter der Person, Anzahl der Kinder, Geschlecht der Person]", unterschiede.toString());
        assertEquals(3, result.getDifferingCount(result.getRootNode()));
        ComparedNode geschlecht = (ComparedNode) unterschiede.get(2);
        // Code 1 in the main record is shown as maennlich, and code 2 in comparison record 1 as
        // weiblich.
        assertEquals("maennlich", geschlecht.getDisplayvalueOfHauptsatz());
        assertEquals("weiblich", geschlecht.getDisplayvalueOfVergleichssatz(1));

        ComparedNode alter = (ComparedNode) unterschiede.get(0);
        // The new value lands in the haupt map itself, so SimpleDataset writes through to the map
        // it wraps.
        alter.transferValue(1);
        assertEquals("15", haupt.get("alter"));
        assertEquals("15", alter.getDisplayvalueOfHauptsatz());
        assertTrue(alter.isChanged());
        assertFalse(alter.hasDifferentValues());
        // Transferring alter takes the count from 3 to 2.
        assertEquals(2, result.getDifferingCount(result.getRootNode()));
    }

    /** Die Uebernahme eines zweidimensionalen Feldes liest die innere Laenge je aeusserem Index. */
    @Test
    public void uebernahmeZweidimensionalMitVariablerInnererLaenge() throws Exception {
        String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Beispiel.xml")), "ISO-8859-1")
            .replace("class-id=\"M2\" dimensions=\"N\"", "class-id=\"M2\" dimensions=\"N,N\"");
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(new StringReader(il));
        Map haupt = new HashMap();
        // Outer count in 'kinderalter#anzahl', inner count per outer index i in
        // 'kinderalter#i#anzahl', elements in 'kinderalter#i#j'. The main record holds 1 outer
        // element with 1 inner value.
        haupt.put("kinderalter#anzahl", "1");
        haupt.put("kinderalter#0#anzahl", "1");
        haupt.put("kinderalter#0#0", "5");
        Map vergleich = new HashMap();
        // The comparison record has 2 outer elements with inner lengths 3 and 1, so both the outer
        // and one inner length differ from the main record.
        vergleich.put("kinderalter#anzahl", "2");
        vergleich.put("kinderalter#0#anzahl", "3");
        vergleich.put("kinderalter#0#0", "1");
        vergleich.put("kinderalter#0#1", "2");
        vergleich.put("kinderalter#0#2", "3");
        vergleich.put("kinderalter#1#anzahl", "1");
        vergleich.put("kinderalter#1#0", "9");
        CompareResult result = new SatzInterfaceCompare().compare(plausi, new SimpleDataset(haupt), new SimpleDataset(vergleich));
        // Child 0 of the root is expected to be the children's age node, as the next line checks.
        ComparedNode kinderalter = result.getRootNode().getChild(0);
        assertEquals("Alter der Kinder", kinderalter.toString());
        kinderalter.transferValue(1);
        // Equality of the whole maps shows that value 5 was replaced, outer element 1 was added
        // and both inner counts were copied.
        assertEquals(vergleich, haupt);
    }
}
