/*
 * Assembles a JUnit 3 suite from five test classes in this package. Three are named by class
 * literal. Two are loaded once by name through Class.forName and cached in static fields, and a
 * missing class becomes a NoClassDefFoundError.
 */
package de.welmetia.pleditor.generator.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

  public static Test suite() {
    TestSuite suite = new TestSuite("Test for de.welmetia.pleditor.generator.test");
	//$JUnit-BEGIN$
        suite.addTest(new TestSuite(ScannerTest.class));
        // Reuses the cached class on later calls to suite().
        Class specParserTest = specParserTestClass;
        if (specParserTest == null) {
            try {
                specParserTest = Class.forName("de.welmetia.pleditor.generator.test.SpecParserTest");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            specParserTestClass = specParserTest;
        }
        suite.addTest(new TestSuite(specParserTest));
        Class scopeTest = scopeTestClass;
        if (scopeTest == null) {
            try {
                scopeTest = Class.forName("de.welmetia.pleditor.generator.test.ScopeTest");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            scopeTestClass = scopeTest;
        }
        suite.addTest(new TestSuite(scopeTest));
        suite.addTest(new TestSuite(PlausiDescriptorTest.class));
        suite.addTest(new TestSuite(HierarchicalPlTest.class));
	//$JUnit-END$
    return suite;
  }

    /**
     * Caches for the by-name lookups; null until suite() first loads them.
     */
    static java.lang.Class specParserTestClass;
    static java.lang.Class scopeTestClass;
}
