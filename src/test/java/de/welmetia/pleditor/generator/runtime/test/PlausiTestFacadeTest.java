/*
 * Runs test files through PlausiTestFacade, which executes each test file in a directory three
 * times: as generated Java, on the interpreter and as JavaScript. fuehreAus collects the three
 * results per file through a PlausiTestHandler and returns the last reported error. The first test
 * copies the example and its test file unchanged. The second rewrites one check of the example so
 * that it exercises runtime functions, and writes a small test file with one case. Each test uses
 * a fresh temporary directory and deletes it at the end.
 */
package de.welmetia.pleditor.generator.runtime.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Fuehrt die Testdatei des Beispiels ueber die PlausiTestFacade aus: Java, Interpreter und JavaScript.
 */
public class PlausiTestFacadeTest {

    /**
     * Fuehrt die Testdateien in dir ueber die Facade aus, sammelt je Datei die Ergebnisse von Java,
     * Interpreter und JavaScript in results und liefert einen gemeldeten Fehler oder null.
     */
    private static Throwable fuehreAus(File dir, final List results) throws Exception {
        // A one-element array lets the anonymous handler store into a final local. A later error
        // overwrites an earlier one.
        final Throwable[] error = new Throwable[1];
        // dir is passed as both directory arguments. error[0] is read right after the call, so the
        // code relies on the callbacks having run by then.
        new PlausiTestFacade().performTestsInDir(dir, dir, new PlausiTestHandler() {
            public void testStarted(File testFile) {
            }

            public void testFinished(PlausiTestResult executorResult, PlausiTestResult interpreterResult,
                    PlausiTestResult javaScriptResult) {
                // Results are added in a fixed order (Java, interpreter, JavaScript), three
                // entries per test file.
                results.add(executorResult);
                results.add(interpreterResult);
                results.add(javaScriptResult);
            }

            public void errorOccured(Throwable e) {
                error[0] = e;
            }
        });
        return error[0];
    }

    @Test
    public void beispielDreifachBestanden() throws Exception {
        File dir = Files.createTempDirectory("pltests").toFile();
        Files.copy(new File("examples/Plausi_Beispiel.xml").toPath(), new File(dir, "Plausi_Beispiel.xml").toPath());
        Files.copy(new File("examples/test_Beispiel.xml").toPath(), new File(dir, "test_Beispiel.xml").toPath());
        List results = new ArrayList();

        assertNull(fuehreAus(dir, results));
        // There is one test file, so exactly three results are expected.
        assertEquals(3, results.size());
        for (int i = 0; i < results.size(); i++) {
            PlausiTestResult result = (PlausiTestResult)results.get(i);
            assertFalse(result.toString(), result.isFailed());
            assertEquals(5, result.getTest().getTestCasesCount());
        }
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }

    /**
     * Laufzeitfunktionen in allen drei Laeufen: FUER JEDES ueber eine leere Liste, RUNDEN einer
     * Dezimalhaelfte, DATUM_DIFFERENZ ueber die Umstellung auf Sommerzeit und Reihen mit Schrittweite.
     */
    @Test
    public void laufzeitfunktionenDreifachBestanden() throws Exception {
        File dir = Files.createTempDirectory("pltests").toFile();
        // Replaces the body of one check with conditions that raise error 1 on a wrong result. The
        // loop over an empty list must not raise it. RUNDEN must round a decimal halfway value up,
        // and the day difference across the switch to summer time must still be 2. The series
        // conditions must evaluate to false. Since the test case expects no error, any wrong
        // result makes a run fail.
        String il = new String(Files.readAllBytes(new File("examples/Plausi_Beispiel.xml").toPath()), StandardCharsets.ISO_8859_1)
            .replace("WENN geschlecht = LEER DANN FEHLER 1 ENDE", "FUER JEDES a IN kinderalter WENN a > 17 DANN FEHLER 1 ENDE ENDE"
                + " WENN FUNKTION RUNDEN(1.005, 2) /= 1.01 ODER FUNKTION RUNDEN(0.285, 2) /= 0.29"
                + " ODER FUNKTION DATUM_DIFFERENZ(DATUMSWERT('25.03.2023'), DATUMSWERT('27.03.2023'), 'T') /= 2"
                + " ODER FUNKTION DATUM_DIFFERENZ(DATUMSWERT('20.03.2023'), DATUMSWERT('03.04.2023'), 'W') /= 2"
                + " ODER FUNKTION MAXIMUM_AUS_REIHE(REIHE(0, 0.1..0.3)) /= 0.3 ODER 5 IN REIHE(1, 4..10) DANN FEHLER 1 ENDE");
        Files.write(new File(dir, "Plausi_Beispiel.xml").toPath(), il.getBytes(StandardCharsets.ISO_8859_1));
        // One flow test case p1 sets name to Anna and kinderalter#anzahl to 0, so the loop runs
        // over an empty list. No expected error is listed.
        Files.write(new File(dir, "test_Beispiel.xml").toPath(), ("<plausiTest name='Beispiel' plausi='Plausi_Beispiel.xml'>"
            + "<flowTestCase name='p1'><inputValues><value field='name'>Anna</value><value field='kinderalter#anzahl'>0</value>"
            + "</inputValues></flowTestCase></plausiTest>").getBytes(StandardCharsets.UTF_8));
        List results = new ArrayList();
        Throwable error;
        TimeZone zone = TimeZone.getDefault();
        // Fixes the default zone so that the date differences cross a summer time switch on any
        // machine. The finally block restores the old zone even if the run throws.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            error = fuehreAus(dir, results);
        } finally {
            TimeZone.setDefault(zone);
        }

        assertNull(error);
        // Passing results.toString as the message shows what was collected when the count is not
        // three.
        assertEquals(results.toString(), 3, results.size());
        for (int i = 0; i < results.size(); i++) {
            // All three runs must pass, one each for Java, the interpreter and JavaScript.
            assertFalse(results.get(i).toString(), ((PlausiTestResult)results.get(i)).isFailed());
        }
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
}
