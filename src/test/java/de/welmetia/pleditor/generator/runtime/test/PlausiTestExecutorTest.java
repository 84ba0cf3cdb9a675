/*
 * Generates Java source for the example plausibility check with CodegenFacade into a temporary
 * directory and compiles it with the system Java compiler. The class is then loaded through a
 * URLClassLoader, and PlausiTestExecutor runs examples/test_Beispiel.xml against it. The run must
 * report no failures over five test cases. The directory is deleted at the end.
 */
package de.welmetia.pleditor.generator.runtime.test;

import static org.junit.Assert.assertEquals;

import de.welmetia.pleditor.generator.codegen.java.CodegenFacade;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFactory;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;

import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Comparator;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Erzeugt und uebersetzt die Java-Plausi des Beispiels und fuehrt ihre Testdatei darauf aus.
 */
public class PlausiTestExecutorTest {

    @Test
    public void beispielTestdateiBestanden() throws Exception {
        // The same directory receives the generated source and the compiled classes, and it is
        // also the root of the class loader.
        File dir = Files.createTempDirectory("pltest").toFile();
        FileReader in = new FileReader("examples/Plausi_Beispiel.xml");
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)new IntermediateLanguageParser().parse(in);
        in.close();
        new CodegenFacade().generate(plausi, dir.getAbsolutePath());
        // The source path must match the package directory that CodegenFacade writes for this
        // check.
        File source = new File(dir, "de/welmetia/plausi/generated/Plausi_Beispiel.java");
        // Compiles against the jar or directory that BasePlausi was loaded from, so the generated
        // code can see the runtime classes.
        String classPath = new File(BasePlausi.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // run returns 0 on success, and -nowarn keeps warnings out of the output.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
            "-cp", classPath, source.getPath()));

        // The test's class loader is the parent, so the generated class and the test share the
        // same runtime classes. The factory looks up the check by the name Beispiel.
        PlausiInterface javaPlausi = new PlausiFactory().createPlausi("Beispiel", new URLClassLoader(new URL[] {
            dir.toURI().toURL()}, getClass().getClassLoader()));
        PlausiTestResult result = new PlausiTestExecutor().execute(javaPlausi, new PlausiTest("examples/test_Beispiel.xml"));
        assertEquals(result.toString(), 0, result.getFailuresCount());
        assertEquals(5, result.getTest().getTestCasesCount());
        // Sorting paths in reverse puts children before their parent, so each directory is already
        // empty when it is deleted.
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
}
