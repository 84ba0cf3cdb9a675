package de.welmetia.pleditor.generator.runtime.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**<p> Repräsentiert das Ergebnis eines Plausi-Testlaufes.
 * Da ein Testlauf aus mehreren Testfällen bestehen kann,
 * wird das Ergebnis des Testlaufes aus den Ergebnissen dieser
 * einzelnen Testfälle zusammen gesetzt.</p>
 *
 */
public class PlausiTestResult {
  /**
   * failuresCount and failedTestCasesCount are running totals changed only by addTestCaseResult;
   * testCaseResults keeps the order in which results were added.
   */
  private PlausiTest test;
  private List testCaseResults;
  private int failuresCount;
  private int failedTestCasesCount;
  private long duration;

  public PlausiTestResult(PlausiTest test) {
    this.test = test;
    testCaseResults = new ArrayList();
    failuresCount = 0;
    failedTestCasesCount = 0;
  }

  /**Fügt das Ergebnis der Ausführung eines Testfalls als neuen Bestandteil dem
   * Testlauf hinzu. Der Testlauf gilt als fehlgeschlagen, wenn mindestens
   * einer seiner Testfälle nicht erfolgreich abgeschlossen worden ist.
   * Entsprechend wird das Ergebnis des Testlaufs mit diesem Ergebnis eines
   * Tests kumuliert.
   */
  public void addTestCaseResult(PlausiTestCaseResult testCaseResult) {
    testCaseResults.add(testCaseResult);
    // One test case can contribute several failures, so failuresCount can be larger than
    // failedTestCasesCount.
    failuresCount += testCaseResult.getFailuresCount();
    if (testCaseResult.isFailed()) {
      failedTestCasesCount++;
    }
  }

  /**Liefert den Plausi-Test zurück, für den dieses Ergebnis
   * bestimmt ist.
   */
  public PlausiTest getTest() {
    return test;
  }

  /**Liefert true, wenn der Plausi-Test fehlgeschlagen ist,
   * false, wenn keine Fehler gemeldet worden sind.
   */
  public boolean isFailed() {
    // Decided by the failure count, not by the number of failed test cases.
    if (failuresCount > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**Liefert die Anzahl der Fehler, die bei der Ausführung des
   * Testlaufs festgestellt worden sind.
   */
  public int getFailuresCount() {
    return failuresCount;
  }

  /**Liefert die Anzahl der Testfälle, die bei der Ausführung des
   * Testlaufs nicht erfolgreich abgeschlossen werden konnten.
   */
  public int getFailedTestCasesCount() {
    return failedTestCasesCount;
  }

  /**Setzt die Dauer in Millisekunden, die für die Ausführung des Tests
   * insgesamt benötigt worden ist.
   */
  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**Liefert die Dauer in Millisekunden, die für die Ausführung des Tests
   * insgesamt benötigt worden ist.
   */
  public long getDuration() {
    return duration;
  }

  /**Liefert eine formatierte Zeichenkette, in der die bei der Ausführung
   * des Tests insgesamt benötigte Zeit lesbar angegeben wird.
   */
  public String getDurationMessage() {
    StringBuffer durationMessage = new StringBuffer("Dauer: ");
    // Minutes and seconds appear only when non-zero, milliseconds always. Example: 125430 ms gives
    // "Dauer: 2 Minuten 5 Sekunden 430 Millisekunden."; 800 ms gives "Dauer: 800 Millisekunden."
    durationMessage.append(duration/60000 > 0 ? (new StringBuffer(String.valueOf(duration/60000)).append(" Minuten ").toString()) : "");
    durationMessage.append((duration%60000)/1000 > 0 ? (new StringBuffer(String.valueOf((duration%60000)/1000)).append(" Sekunden ").toString()) : "");
    durationMessage.append(new StringBuffer(String.valueOf(duration%1000)).append(" Millisekunden.").toString());
    return durationMessage.toString();
  }

  /**Liefert einen Iterator über die Ergebnisse der Testfälle, die zu diesem
   * Ergebnis des Plausi-Testlaufes beigetragen haben.
   */
  public Iterator getTestCaseResults() {
    return testCaseResults.iterator();
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // Only failed test case results are listed, each on its own line, ahead of the summary; a
    // passing run prints just the three summary lines.
    if (isFailed()) {
      Iterator iter = getTestCaseResults();
      while (iter.hasNext()) {
        PlausiTestCaseResult testCaseResult = (PlausiTestCaseResult)iter.next();
        if (testCaseResult.isFailed()) {
          buffer.append(testCaseResult);
          buffer.append("\n");
        }
      }
    }
    buffer.append('[');
    buffer.append(getTest().getName());
    buffer.append("] ");
    buffer.append(getFailuresCount());
    buffer.append(" Fehler festgestellt.\n");
    buffer.append('[');
    buffer.append(getTest().getName());
    buffer.append("] ");
    buffer.append(getFailedTestCasesCount());
    buffer.append(" von ");
    // The total comes from the test file, so a single-case run still reports against all cases of
    // the file.
    buffer.append(getTest().getTestCasesCount());
    buffer.append(" Testfällen fehlgeschlagen.\n");
    buffer.append(new StringBuffer(String.valueOf(getDurationMessage())).append("\n").toString());
    return buffer.toString();
  }
}
