/*
 * Runs variants of the example plausibility in PlausiTestInterpreter against small test
 * definitions written to temporary XML files. One test instead runs a single statement directly in
 * ProgramInterpreter on a map-backed record. Each variant comes from plain text replacement on the
 * example file, so a snippet that does not occur exactly as written leaves the file unchanged.
 */
package de.welmetia.pleditor.generator.interpreter;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.test.PlausiTest;
import de.welmetia.pleditor.generator.runtime.test.PlausiTestInterpreter;
import de.welmetia.pleditor.generator.runtime.test.PlausiTestResult;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ProgramInterpreterTest {

    /**
     * Die Beispiel-Plausi mit den Ersetzungen (je Paar: alt, neu) gegen die Testdatei testXml im
     * Interpreter; keine Abweichung erwartet.
     */
    private static void bestehtImInterpreter(String testXml, String... ersetzungen) throws Exception {
        String il = new String(Files.readAllBytes(Paths.get("examples/Plausi_Beispiel.xml")), StandardCharsets.ISO_8859_1);
        // Replacements go in old/new pairs and apply in order; an odd count runs past the array
        // end.
        for (int i = 0; i < ersetzungen.length; i += 2) {
            il = il.replace(ersetzungen[i], ersetzungen[i + 1]);
        }
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)new IntermediateLanguageParser().parse(new StringReader(il));
        // The file is removed when the JVM exits; the test XML is written as UTF-8, while the
        // example file is read as ISO-8859-1.
        File file = File.createTempFile("test_", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), testXml.getBytes(StandardCharsets.UTF_8));
        PlausiTestResult result = new PlausiTestInterpreter().execute(plausi, new PlausiTest(file));
        // The result's text serves as the failure message, so any deviation is listed when the
        // count is not 0.
        assertEquals(result.toString(), 0, result.getFailuresCount());
    }

    /**
     * FELD auf ein zweidimensionales Feld prueft jedes Element mit allen seinen Indizes.
     */
    @Test
    public void feldPruefungZweidimensional() throws Exception {
        // Inserts a 2x2 field werte of class Alter before check P1 and starts P1's program with
        // FELD werte. Of the values 5, 200, 300 and 7, two are expected to fail, each producing an
        // error werte#Alter with infoType 4.
        bestehtImInterpreter("<plausiTest><flowTestCase name='werte'><inputValues>"
            + "<value field='name'>Anna</value><value field='geschlecht'>2</value><value field='werte#anzahl'>2</value>"
            + "<value field='werte[0][0]'>5</value><value field='werte[0][1]'>200</value>"
            + "<value field='werte[1][0]'>300</value><value field='werte[1][1]'>7</value></inputValues>"
            + "<expectedError id='werte#Alter' infoType='4'/><expectedError id='werte#Alter' infoType='4'/>"
            + "</flowTestCase></plausiTest>",
            "<edt:check name=\"P1\"", "<edt:field name=\"werte\" id=\"F9\" type=\"statisticVariable\" class=\"Alter\""
                + " class-id=\"M2\" dimensions=\"2,2\"/>\n<edt:check name=\"P1\"",
            "<![CDATA[PRUEFE P1", "<![CDATA[FELD werte\nPRUEFE P1");
    }

    /**
     * SATZ ANLEGEN a[ALLE].d legt in jedem a genau einen Satz d an.
     */
    @Test(timeout = 10000)
    public void satzAnlegenInJedemElement() throws Exception {
        // Group a has two elements, 0 and 1.
        Map werte = new HashMap();
        werte.put("a#anzahl", "2");
        InterpreterContext context = new InterpreterContext();
        context.setSatz(new SimpleDataset(werte));
        // The 10 s timeout makes a statement that never terminates fail the test instead of
        // hanging it.
        new ProgramInterpreter().execute(Helper.metaStructureFor("SATZ ANLEGEN a[ALLE].d"), context);
        // String.valueOf also accepts a non-string count; a missing key yields "null" and fails
        // the comparison.
        assertEquals("1", String.valueOf(werte.get("a#0.d#anzahl")));
        assertEquals("1", String.valueOf(werte.get("a#1.d#anzahl")));
    }

    /**
     * "+123.456" passt auf die Ganzzahl-Maske "+######": das Pluszeichen zaehlt nicht zur ersten
     * Dreiergruppe.
     */
    @Test
    public void ganzzahlMaskeMitPlusUndTausenderpunkt() throws Exception {
        // Field kinder becomes an 8-place integer with mask '+######'; '+123.456' must pass with
        // no failures, so 123 counts as a full first group.
        bestehtImInterpreter("<plausiTest><fieldTestCase name='kinder' field='kinder' value='+123.456'/></plausiTest>",
            "type=\"integer\" length=\"2\">", "type=\"integer\" length=\"8\" mask=\"+######\"><edt:values/>");
    }

    /**
     * Eine Zeichenketten-Maske ohne Trennzeichen verlangt jede Stelle: "AB" passt nicht auf "ZZZ".
     */
    @Test
    public void zeichenketteMaskeOhneTrennzeichenVerlangtAlleStellen() throws Exception {
        // P1 now fires when name does not match the mask 'ZZZ'; 'AB' has only two places, so error
        // geschlecht#P1 is expected.
        bestehtImInterpreter("<plausiTest><flowTestCase name='name'><inputValues><value field='name'>AB</value>"
            + "</inputValues><expectedError id='geschlecht#P1'/></flowTestCase></plausiTest>",
            "WENN geschlecht = LEER DANN", "WENN NICHT name HAT TYP ZEICHENKETTE ('ZZZ') DANN");
    }
}
