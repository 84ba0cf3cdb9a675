/*
 * Runs interpreter programs against a fixed dataset and checks how hierarchical expressions over
 * the repeated group a behave. setUp builds a map of five group entries, wraps it in a
 * SimpleDataset and sets it on a fresh InterpreterContext. Each test parses a program text with
 * Helper.metaStructureFor, executes it and expects true, since every program returns a comparison
 * of a result with its expected value. The b values 2, 5, 7, 11, 15 and c values a, b, a, b, a
 * give the worked numbers behind each expectation.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.interpreter.ProgramInterpreter;
import de.welmetia.pleditor.generator.interpreter.SimpleDataset;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.runtime.Value;

import java.util.HashMap;

import junit.framework.TestCase;

public class HierarchicalPlTest extends TestCase {

  private HashMap values;
  private SimpleDataset dataset;
  private InterpreterContext context;
  private ProgramInterpreter interpreter;

  /**
   * Checks parsing only. A bracketed selection such as [ALLE] or [MIT ...], EXISTIERT, the
   * aggregate keywords and a FUER loop all mark a program as hierarchical, while ANZAHL VON a
   * without brackets does not.
   */
  public void testRecognizingHierarchicalCode() throws Exception {
    assertFalse(Helper.metaStructureFor("RUECKGABE ANZAHL VON a")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor(
        "RUECKGABE ANZAHL VON a[ALLE]").containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor(
        "RUECKGABE ANZAHL VON a[MIT b > 10]").containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE EXISTIERT a")
        .containsHierarchicalFunction());

    assertTrue(Helper
        .metaStructureFor("RUECKGABE IDENTISCH a[ALLE].c")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE MIN a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE MAX a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE SUMME a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE MITTEL a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE VARIANZ a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("RUECKGABE STABW a[ALLE].b")
        .containsHierarchicalFunction());

    assertTrue(Helper.metaStructureFor("FUER a[ALLE] GIB b AUS ENDE")
        .containsHierarchicalFunction());

  }

  /**
   * All entries give 5; b < 10 keeps 2, 5, 7 (3 entries) and b > 10 keeps 11, 15 (2 entries).
   */
  public void testSizeOf() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[ALLE] = 5");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
    program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[MIT b < 10] = 3");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE ANZAHL VON a[MIT b > 10] = 2");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
  }

  /**
   * With 2 entries having b > 10 and 3 having b < 10, each quantifier is tested at exactly the
   * matching count, where MINDESTENS, GENAU and HOECHSTENS all hold.
   */
  public void testSizeOfTesting() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE EXISTIERT a[MIT b > 10]");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT MINDESTENS 2 a[MIT b > 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT GENAU 2 a[MIT b > 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT HOECHSTENS 2 a[MIT b > 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT a[MIT b < 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT MINDESTENS 3 a[MIT b < 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT GENAU 3 a[MIT b < 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE EXISTIERT HOECHSTENS 3 a[MIT b < 10]");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
}

  /**
   * The selected c values are b, a for b > 10 and a, b, a for b < 10. The filters c = 'a' and c =
   * 'b' select 3 and 2 entries, and [ALLE] selects all 5.
   */
  public void testIdentity() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT b > 10].c = 0");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT b < 10].c = 2");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[ALLE].c = 5");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
    program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT c = 'a'].c = 3");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
    program = Helper.metaStructureFor("RUECKGABE IDENTISCH a[MIT c = 'b'].c = 2");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
  }

  /**
   * Minimum of 11, 15 is 11; minimum of 2, 5, 7 is 2.
   */
  public void testMin() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE MIN a[MIT b > 10].b = 11");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE MIN a[MIT b < 10].b = 2");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
  }

  /**
   * Maximum of 2, 5, 7 is 7; maximum of 11, 15 is 15.
   */
  public void testMax() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE MAX a[MIT b < 10].b = 7");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
    program = Helper.metaStructureFor("RUECKGABE MAX a[MIT b > 10].b = 15");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
  }

  /**
   * Sums: 2 + 5 + 7 = 14, 11 + 15 = 26, and all five give 40.
   */
  public void testSum() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE SUMME a[MIT b < 10].b = 14");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE SUMME a[MIT b > 10].b = 26");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE SUMME a[ALLE].b = 40");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

  }

  /**
   * Means: 14 / 3 for b < 10, written as a division in the program, then 26 / 2 = 13 and 40 / 5 =
   * 8.
   */
  public void testMean() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE MITTEL a[MIT b < 10].b = 14 / 3");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE MITTEL a[MIT b > 10].b = 13");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE MITTEL a[ALLE].b = 8");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

  }

  /**
   * The expected values divide by the number of entries, not by one less. For 11, 15 the mean is
   * 13 and (4 + 4) / 2 = 4. For all five, the deviations from 8 are -6, -3, -1, 3, 7, their
   * squares sum to 104, and 104 / 5 = 20.8. For 2, 5, 7 the result is 38 / 9, about 4.2222222.
   */
  public void testVariance() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE VARIANZ a[MIT b < 10].b = 4.2222222");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE VARIANZ a[MIT b > 10].b = 4");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE VARIANZ a[ALLE].b = 20.8");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

  }

  /**
   * Square roots of the variances above: sqrt(4) = 2 and sqrt(20.8), about 4.5607017.
   */
  public void testDevation() throws Exception {
    MetaProgram program = Helper.metaStructureFor("RUECKGABE STABW a[MIT b > 10].b = 2");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper.metaStructureFor("RUECKGABE STABW a[ALLE].b = 4.5607017");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
  }

  /**
   * Each loop adds the b of every selected entry to x, and the total must equal the SUMME
   * aggregate over the same selection.
   */
  public void testForEach() throws Exception {
    MetaProgram program = Helper
        .metaStructureFor("VAR x x := 0 FUER a[ALLE] x := x + b ENDE RUECKGABE x = SUMME a[ALLE].b");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());
    
    program = Helper
        .metaStructureFor("VAR x x := 0 FUER a[MIT b < 10] x := x + b ENDE RUECKGABE x = SUMME a[MIT b < 10].b");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    program = Helper
    .metaStructureFor("VAR x x := 0 FUER a[MIT b > 10] x := x + b ENDE RUECKGABE x = SUMME a[MIT b > 10].b");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

  }

  /**
   * The expectations require GLOBAL a[1] to reach the entry stored under a#0, whose b is 2, rather
   * than the entry being filtered. b > 2 keeps 5, 7, 11, 15, which sum to 38.
   */
  public void testGlobal() throws Exception {
    MetaProgram program = Helper
        .metaStructureFor("RUECKGABE SUMME a[MIT &ALS_GANZZAHL(b) > GLOBAL a[1].b].b = 38");

    Value returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

    // For the b < 10 entries, each output appends its c and the global b to x, which starts as
    // LEER. The c values a, b, a therefore give 'a2b2a2'.
    program = Helper
        .metaStructureFor("VAR x x := LEER FUER a[MIT b < 10] GIB c, GLOBAL a[1].b AUS NACH x ENDE RUECKGABE x = 'a2b2a2'");

    returnValue = interpreter.execute(program, context);

    assertTrue(returnValue.asBoolean());

  }

  /*
   * (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    values = new HashMap();
    // Keys as these tests lay them out: 'a#anzahl' holds the number of entries, 'a#i#anzahl' a
    // count per entry, and 'a#i.b' and 'a#i.c' the fields, with i from 0. The b values are
    // strings.
    values.put("a#anzahl", new Integer(5));

    values.put("a#0#anzahl", new Integer(1));
    values.put("a#0.b", "2");
    values.put("a#0.c", "a");

    values.put("a#1#anzahl", new Integer(1));
    values.put("a#1.b", "5");
    values.put("a#1.c", "b");
   
    values.put("a#2#anzahl", new Integer(1));
    values.put("a#2.b", "7");
    values.put("a#2.c", "a");
    
    values.put("a#3#anzahl", new Integer(1));
    values.put("a#3.b", "11");
    values.put("a#3.c", "b");
    
    values.put("a#4#anzahl", new Integer(1));
    values.put("a#4.b", "15");
    values.put("a#4.c", "a");

    // Each test gets a new dataset, context and interpreter, so no test sees another's state.
    dataset = new SimpleDataset(values);
    context = new InterpreterContext();
    context.setSatz(dataset);
    interpreter = new ProgramInterpreter();
  }

  /*
   * (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    super.tearDown();
    // Empties the map and drops every reference after each test.
    values.clear();
    values = null;
    dataset = null;
    context = null;
    interpreter = null;
  }

}
