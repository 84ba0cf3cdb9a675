/*
 * Runs test files on the parsed example plausibility check with PlausiTestInterpreter, without
 * generating any code. One test uses examples/test_Beispiel.xml and expects no failures over five
 * cases. The other writes a temporary test file with two field test cases and checks how a wrong
 * info type and an abort are reported.
 */
package de.welmetia.pleditor.generator.runtime.test;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;

import org.junit.Test;

/**
 * Fuehrt die Testdatei des Beispiels auf dem Interpreter aus.
 */
public class PlausiTestInterpreterTest {

    /**
     * Parses a fresh model on each call, and the reader is closed even if parsing throws.
     */
    private static MetaCustomPlausibilisierung beispiel() throws Exception {
        FileReader in = new FileReader("examples/Plausi_Beispiel.xml");
        try {
            return (MetaCustomPlausibilisierung)new IntermediateLanguageParser().parse(in);
        } finally {
            in.close();
        }
    }

    @Test
    public void beispielTestdateiBestanden() throws Exception {
        PlausiTest test = new PlausiTest("examples/test_Beispiel.xml");
        PlausiTestResult result = new PlausiTestInterpreter().execute(beispiel(), test);
        assertEquals(result.toString(), 0, result.getFailuresCount());
        assertEquals(5, test.getTestCasesCount());
    }

    @Test
    public void abweichungUndAbbruchWerdenGemeldet() throws Exception {
        File file = File.createTempFile("test_", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // Case typ expects an error with info type 2 for alter=200. Case unbekannt names a field
        // that does not exist.
        out.write("<plausiTest plausi='Plausi_Beispiel.xml'>"
            + "<fieldTestCase name='typ' field='alter' value='200'><expectedError id='alter#Alter' infoType='2'/></fieldTestCase>"
            + "<fieldTestCase name='unbekannt' field='gibtsnicht' value='1'/></plausiTest>");
        out.close();
        Iterator results = new PlausiTestInterpreter().execute(beispiel(), new PlausiTest(file)).getTestCaseResults();
        // Case results come back in file order, and only the first failure of each case is
        // checked.
        TestFailure failure = (TestFailure)((PlausiTestCaseResult)results.next()).getFailures().next();
        assertEquals(TestFailure.UNEQUAL_PLAUSI_ERROR, failure.getReason());
        assertEquals(TestFailure.INFO_TYPE, failure.getDifferingAttribute());
        // The interpreter reported info type 4 where 2 was expected, so the failure names
        // INFO_TYPE as the differing attribute.
        assertEquals("4", failure.getReceivedValue());
        failure = (TestFailure)((PlausiTestCaseResult)results.next()).getFailures().next();
        // The unknown field aborts the case instead of producing an error mismatch.
        assertEquals(TestFailure.ABORTED, failure.getReason());
    }
}
