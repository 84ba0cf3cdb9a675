package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

/**<p> Fuehrt Testfaelle fuer Plausibilisierungen aus. Die
 * Testfaelle werden in einer {@link PlausiTest} zusammen
 * gefasst.

 * <p> Die Testfaelle werden als Objekte der Klasse {@link
 * de.welmetia.pleditor.generator.runtime.test.PlausiTestCase} durch
 * Aufruf der Plausibilisierung mit dem Eingang dieses
 * Testfalles und anschlie&szlig;endem Vergleich der Ergebnisse dieser
 * Plausibilisierung mit den im Testfall erwarteten Ausgängen
 * interpretiert. Diese werden durch Objekte der Klasse
 *{@link de.welmetia.pleditor.generator.runtime.test.PlausiTestResult}
 * repräsentiert.</p>

 * <p> Entsprechend werden die Ergebnisse <i>aller</i> Testfaelle einer
 * Testdatei als komplexes {@link PlausiTestResult}-Objekt
 * dargestellt.</p>

 * <p> Wenn dieser Testinterpreter mit den Kommandozeilenargumenten
 * <ul>
 * <li><code>-n</code> +<i>name</i>: gibt den Namen der Plausi an
 * <li><code>-t</code> +<i>filename</i>: gibt den Pfad und Dateinamen
 * mit den Testfällen an.
 * <li><code>-c</code> +<i>case</i>: ohne Angabe dieses Parameters
 * werden alle Tests der Testdatei interpretiert. Wenn ein Testfallname
 * als Parameter angegeben wird, wird nur dieser Testfall (<i>case</i>)
 * durchlaufen.
 * </ul>
 * aufgerufen wird, lädt er zunächst den Plausibilisierungsparser mit der durch Parameter
 * <i>-n</i> bestimmten Zwischensprachbeschreibung und parst dieses.
 * Auf das resultierende Plausibilisierungsobjekt wird der
 * Testinterpreter angewandt. Dieser interpretiert eine in der Datei,
 * die im Parameter <i>-t</i> angegeben worden ist, beschriebene
 * {@link PlausiTest} und gibt das Ergebnis an der Kommandozeile aus.

 */
public class PlausiTestInterpreter {

  /**
   * Holds no state, so a fresh instance for each run is enough, as main does.
   */
  public PlausiTestInterpreter() {
    super();
  }

  /**Interpretiert alle Testfälle der übergebenen
   * Testbeschreibungsdatei.
   */
  public PlausiTestResult execute(MetaCustomPlausibilisierung plausi, PlausiTest test) {
    // Every test case of the file is interpreted against the same plausi and receives this one
    // shared result; the duration covers all cases together.
    PlausiTestResult result = new PlausiTestResult(test);
    long currentMillis = System.currentTimeMillis();
    Iterator iter = test.getTestCases();
    while (iter.hasNext()) {
      PlausiTestCase nextTestCase = (PlausiTestCase)iter.next();
      nextTestCase.interprete(plausi, result);
    }
    // Wall-clock milliseconds for the whole loop, later rendered by getDurationMessage.
    result.setDuration(System.currentTimeMillis() - currentMillis);
    return result;
  }

  /**Interpretiert den übergebenen Testfall.
   */
  public PlausiTestResult execute(MetaCustomPlausibilisierung plausi, PlausiTest test, PlausiTestCase testCase) {
    // The result still refers to the whole test, so its summary counts one failed case against the
    // total number of cases in the file, not against one.
    PlausiTestResult result = new PlausiTestResult(test);
    long currentMillis = System.currentTimeMillis();
    testCase.interprete(plausi, result);
    result.setDuration(System.currentTimeMillis() - currentMillis);
    return result;
  }

  /**
   * Exits with 0 whenever the run completes, even if test cases fail; -1 only when arguments are
   * missing, the plausi cannot be parsed, the test file cannot be loaded or the named case is
   * absent.
   */
  public static void main(String[] args) {
    int exitCode = 0;
    String plausiName = null;
    String testFileName = null;
    String testCaseName = null;
    if (args != null && args.length > 0) {
      // Stops one short of the end so args[++i] always has a value; a flag in the last position is
      // ignored. Flags match case-insensitively, and a repeated flag keeps its last value.
      for (int i = 0; i < args.length - 1; i++) {
        if (args[i].equalsIgnoreCase("-n")) {
          plausiName = args[++i];
        }
        else if (args[i].equalsIgnoreCase("-t")) {
          testFileName = args[++i];
        }
        else if (args[i].equalsIgnoreCase("-c")) {
          testCaseName = args[++i];
        }
      }
    }
    // -n and -t are both required and must be non-empty; -c is optional.
    if (plausiName != null && plausiName.length() > 0 && testFileName != null && testFileName.length() > 0) {
      MetaCustomPlausibilisierung plausi = null;
      try {
        plausi = parsePlausi(plausiName);
      }
      catch (Exception e) {
        System.err.println(new StringBuffer("Die Plausi <")
                           .append(plausiName)
                           .append("> konnte nicht geparst werden.")
                           .toString());
        e.printStackTrace();
        exitCode = -1;
      }
      // plausi is still null here after a parse exception (exit code already -1) or when the
      // parser returned null.
      if (plausi != null) {
        try {
          PlausiTest test = new PlausiTest(testFileName);
          // An empty -c value runs all cases, exactly as if it had been omitted.
          if (testCaseName != null && testCaseName.length() > 0) {
            PlausiTestCase testCase = test.getTestCase(testCaseName);
            if (testCase != null) {
              System.out.print(new PlausiTestInterpreter().execute(plausi, test, testCase));
            }
            else {
              System.err.println(new StringBuffer("Der Testfall <")
                                 .append(testCaseName)
                                 .append("> wurde im Plausi-Test <")
                                 .append(testFileName)
                                 .append("> nicht gefunden.")
                                 .toString());
              exitCode = -1;
            }
          }
          else {
            System.out.print(new PlausiTestInterpreter().execute(plausi, test));
          }
        }
        catch (Exception e) {
          System.err.println(new StringBuffer("Der Plausi-Test <")
                             .append(testFileName)
                             .append("> konnte nicht geladen werden.")
                             .toString());
          e.printStackTrace();
          exitCode = -1;
        }
      }
      else {
        exitCode = -1;
      }
    }
    else {
      System.err.println("Falsche oder fehlende Aufrufparameter.");
      System.err.println("Aufruf: PlausiTestInterpreter -n <Name der PL> -t <Testdatei> [-c <Testfall>]");
      exitCode = -1;
    }
    System.exit(exitCode);
  }

  private static MetaCustomPlausibilisierung parsePlausi(String file) throws Exception {
    MetaCustomPlausibilisierung plausi = null;
    InputStreamReader in = null;
    try {
      in = new InputStreamReader(new FileInputStream(file), "ISO-8859-1");
      IntermediateLanguageParser parser = new IntermediateLanguageParser();
      plausi = (MetaCustomPlausibilisierung)parser.parse(in);
    }
    finally {
      if (in != null) {
        in.close();
      }
    }
    return plausi;
  }
}
