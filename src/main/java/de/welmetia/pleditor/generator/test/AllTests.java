package de.welmetia.pleditor.generator.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Collects the generator tests, which run in the order they are added.
 */
public class AllTests {

  public static Test suite() {
    TestSuite suite = new TestSuite("Test for de.welmetia.pleditor.generator.test");
	//$JUnit-BEGIN$
        Class scannerTest = scannerTestClass;
        if (scannerTest == null) {
            try {
                scannerTest = Class.forName("de.welmetia.pleditor.generator.test.ScannerTest");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            scannerTestClass = scannerTest;
        }
        suite.addTest(new TestSuite(scannerTest));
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
        Class plausiDescriptorTest = plausiDescriptorTestClass;
        if (plausiDescriptorTest == null) {
            try {
                plausiDescriptorTest = Class.forName("de.welmetia.pleditor.generator.test.PlausiDescriptorTest");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            plausiDescriptorTestClass = plausiDescriptorTest;
        }
        suite.addTest(new TestSuite(plausiDescriptorTest));
        Class hierarchicalPlTest = hierarchicalPlTestClass;
        if (hierarchicalPlTest == null) {
            try {
                hierarchicalPlTest = Class.forName("de.welmetia.pleditor.generator.test.HierarchicalPlTest");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            hierarchicalPlTestClass = hierarchicalPlTest;
        }
        suite.addTest(new TestSuite(hierarchicalPlTest));
	//$JUnit-END$
    return suite;
  }

    /**
     * These caches stay null until suite() first runs.
     */
    static java.lang.Class scannerTestClass;
    static java.lang.Class specParserTestClass;
    static java.lang.Class scopeTestClass;
    static java.lang.Class plausiDescriptorTestClass;
    static java.lang.Class hierarchicalPlTestClass;
}
