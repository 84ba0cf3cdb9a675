/*
 * Tests the specification language parser through Helper.metaStructureFor. It covers the meta
 * objects a program yields, operator precedence, source positions, the PrettyPrinter round trip
 * and the exact texts of syntax errors. Most nodes are reached through adaptedObject() and cast to
 * the expected class, so a different tree shape fails with a ClassCastException. assertFehler and
 * condition are helpers shared by the tests.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.codegen.pl.PrettyPrinter;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import junit.framework.TestCase;

/**
 * Parser der Spezifikationssprache: Programme ergeben die passenden Meta-Objekte, der
 * PrettyPrinter schreibt sie parsebar zurueck, Syntaxfehler nennen Zeile und Spalte.
 */
public class SpecParserTest extends TestCase {

  private static final String MERKMAL = "WENN feld = LEER DANN FEHLER 1 ENDE "
      + "WENN NICHT feld HAT TYP DATUM ('TT.MM.JJJJ') DANN FEHLER 2 ENDE\n"
      + "WENN NICHT feld IN {1, 3..9, 20--30} DANN FEHLER 4 ENDE";

  public void testMerkmalPruefung() {
    MetaProgram program = Helper.metaStructureFor(MERKMAL);
    assertEquals(3, program.statements().numberOfStatements());

    MetaTestingOperator leer = (MetaTestingOperator) condition(program, 0).adaptedObject();
    assertEquals(MetaTestingOperator.OPERATOR_EQUAL, leer.type());
    // LEER parses as a literal access whose literal is a MetaNoValue.
    assertTrue(((MetaLiteralAccess) leer.secondOperand().adaptedObject()).accessedLiteral() instanceof MetaNoValue);

    MetaUnaryBoolOperator nicht = (MetaUnaryBoolOperator) condition(program, 1).adaptedObject();
    MetaTypeCheck typ = (MetaTypeCheck) nicht.operand().adaptedObject();
    assertEquals(3, typ.type());
    assertEquals("TT.MM.JJJJ", typ.maske().value());

    MetaTestingOperator in = (MetaTestingOperator) ((MetaUnaryBoolOperator) condition(program, 2).adaptedObject())
        .operand().adaptedObject();
    assertEquals(MetaTestingOperator.OPERATOR_IN, in.type());
    // The set of three entries yields two ranges. The first is a MetaSequence and the second has
    // the interval type for the -- form.
    MetaRangeSeries reihe = (MetaRangeSeries) in.secondOperand().adaptedObject();
    assertEquals(2, reihe.numberOfRanges());
    assertTrue(reihe.rangeAt(0) instanceof MetaSequence);
    assertEquals(MetaInterval.INTERVAL_TYPE_MINUS_MINUS, ((MetaInterval) reihe.rangeAt(1)).type());

    // dritte Anweisung: Zeile 2, von WENN bis einschliesslich ENDE
    MetaStatement third = program.statements().statementAt(2);
    assertEquals(2, third.startLine());
    assertEquals(1, third.startColumn());
    // Columns count from 1 and the end column is inclusive. 'WENN NICHT feld IN {1, 3..9, 20--30}
    // DANN FEHLER 4 ENDE' is 55 characters long, so ENDE ends at column 55.
    assertEquals(55, third.endColumn());
  }

  public void testPrettyPrinterErgibtWiederDasProgramm() {
    String code = "VAR x x := 0 FUER a[MIT b < 10] x := x + -b * 2 ENDE "
        + "RUECKGABE (x = SUMME a[ALLE].b ODER EXISTIERT GENAU 2 a[MIT c = 'a']) UND IST gueltig";
    // Prints the parsed program and parses the printout again. The printout of the second tree
    // must equal the first, which shows that printing is stable after one pass.
    String printed = new PrettyPrinter().generate(Helper.metaStructureFor(code));
    MetaProgram again = Helper.metaStructureFor(printed);
    // The reparsed program still contains a hierarchical function, so those parts survive
    // printing.
    assertTrue(again.containsHierarchicalFunction());
    assertEquals(printed, new PrettyPrinter().generate(again));
  }

  public void testVorrangDerOperatoren() {
    // Expected tree: ((a + (b * 2)) = 7) ODER (x UND y). * binds tighter than +, the comparison
    // tighter than UND, and UND tighter than ODER.
    MetaProgram program = Helper.metaStructureFor("RUECKGABE a + b * 2 = 7 ODER x UND y");
    MetaBooleanOperator oder = (MetaBooleanOperator) ((MetaReturnStatement) program.statements().statementAt(0))
        .returnValue().adaptedObject();
    assertEquals(MetaBooleanOperator.OPERATOR_OR, oder.type());
    MetaTestingOperator gleich = (MetaTestingOperator) oder.firstOperand().adaptedObject();
    MetaMathOperator plus = (MetaMathOperator) gleich.firstOperand().adaptedObject();
    assertEquals(MetaMathOperator.OPERATOR_PLUS, plus.type());
    assertEquals(MetaMathOperator.OPERATOR_MULT, ((MetaMathOperator) plus.secondOperand().adaptedObject()).type());
    assertEquals(MetaBooleanOperator.OPERATOR_AND,
        ((MetaBooleanOperator) oder.secondOperand().adaptedObject()).type());
  }

  public void testFehlendesEndeNenntZeileUndSpalte() {
    assertFehler("WENN a = 1 DANN\n  FEHLER 1",
        "Unvollst\u00e4ndiger oder leerer Spezifikationskode, Syntaktischer Fehler (Zeile 2, Spalte 11)");
  }

  public void testFunktionsaufrufOhneKlammern() {
    // Column 22 is the last character of foo, the identifier that lacks its brackets.
    assertFehler("RUECKGABE FUNKTION foo 1",
        "Fehlende Klammer bei Funktionsaufruf. Funktion: Identifikator 'foo', Syntaktischer Fehler (Zeile 1, Spalte 22)");
  }

  public void testOffeneZeichenkette() {
    // Column 6 of 'y := 'abc' is where the opening quote stands.
    assertFehler("x := 1\ny := 'abc", "Zeichenkette nicht abgeschlossen (Zeile 2, Spalte 6)");
  }

  private static void assertFehler(String code, String message) {
    try {
      Helper.metaStructureFor(code);
      fail("SpecLangParseException erwartet");
    } catch (SpecLangParseException e) {
      // Only the first message is compared, and it is compared in full, so any wording change
      // breaks these tests.
      assertEquals(message, e.messages()[0].toString());
    }
  }

  private static de.welmetia.pleditor.generator.meta.MetaFactor condition(MetaProgram program, int index) {
    // Casts the statement at the index to a conditional statement; it is used for the three WENN
    // statements of MERKMAL.
    return ((MetaConditionalStatement) program.statements().statementAt(index)).condition();
  }

  /** Jede umbrochene UND/ODER-Kette richtet sich nach ihrer eigenen Anfangsspalte. */
  public void testUmbruchDerUndKetteAmKettenanfang() {
    String printed = new PrettyPrinter().generate(Helper.metaStructureFor(
        "WENN a = 1 UND b = 2 UND c = 3 DANN FEHLER 1 ENDE VAR abc abc := p = 1 ODER q = 2 ODER r = 3"));
    // Five spaces put UND under the first character after 'WENN ', where the UND chain begins.
    assertTrue(printed, printed.indexOf("\n     UND c = 3 DANN") >= 0);
    // Seven spaces equal the length of 'abc := ', the text in front of the ODER chain.
    assertTrue(printed, printed.indexOf("\n       ODER r = 3") >= 0);
  }
}
