package de.welmetia.pleditor.generator.runtime.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/**
 * Fuehrt die Testdatei des Beispiels ueber die PlausiTestFacade aus: Java, Interpreter und JavaScript.
 */
public class PlausiTestFacadeTest {

    @Test
    public void beispielDreifachBestanden() throws Exception {
        File dir = Files.createTempDirectory("pltests").toFile();
        Files.copy(new File("examples/Plausi_Beispiel.xml").toPath(), new File(dir, "Plausi_Beispiel.xml").toPath());
        Files.copy(new File("examples/test_Beispiel.xml").toPath(), new File(dir, "test_Beispiel.xml").toPath());
        final List results = new ArrayList();
        final Throwable[] error = new Throwable[1];

        new PlausiTestFacade().performTestsInDir(dir, dir, new PlausiTestHandler() {
            public void testStarted(File testFile) {
            }

            public void testFinished(PlausiTestResult executorResult, PlausiTestResult interpreterResult,
                    PlausiTestResult javaScriptResult) {
                results.add(executorResult);
                results.add(interpreterResult);
                results.add(javaScriptResult);
            }

            public void errorOccured(Throwable e) {
                error[0] = e;
            }
        });

        assertNull(error[0]);
        assertEquals(3, results.size());
        for (int i = 0; i < results.size(); i++) {
            PlausiTestResult result = (PlausiTestResult)results.get(i);
            assertFalse(result.toString(), result.isFailed());
            assertEquals(5, result.getTest().getTestCasesCount());
        }
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
}
