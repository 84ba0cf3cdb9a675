package de.welmetia.pleditor.generator.runtime.test;

import java.io.PrintWriter;
import java.io.StringWriter;

/**<p> Beschreibt einen Fehler, der während der Ausführung
 * eines Testfalls auftreten kann.
 *
 */
public class TestFailure {
  /**Abbruchfehler.
   */
  public final static int ABORTED = 1;
  /**Plausi-Fehler wurde nicht erwartet.
   */
  public final static int UNEXPECTED_PLAUSI_ERROR = 2;
  /**Plausi-Fehler wurde nicht angeschrieben.
   */
  public final static int MISSED_PLAUSI_ERROR = 3;
  /**Plausi-Fehler unterscheidet sich im Sinne
   * der Attributwerte.
   */
  public final static int UNEQUAL_PLAUSI_ERROR = 4;
  /**Kein Vergleichswert für dieses Feld gesetzt.
   */
  public final static int UNEXPECTED_OUTPUT_FIELD = 5;
  /**Erwartetes Feld fehlt im Ergebnis.
   */
  public final static int MISSED_OUTPUT_FIELD = 6;
  /**Feldwerte erwartet und bekommen waren unterschiedlich.
   */
  public final static int UNEQUAL_OUTPUT_FIELD_VALUE = 7;

  /**Kennzeichnet den Unterschied in der Infoart der Fehlermeldung.
   */
  public final static int INFO_TYPE = 1;
  /**Kennzeichnet den Unterschied im kurzen Fehlertext.
   */
  public final static int TEXT_SHORT = 2;
  /**Kennzeichnet den Unterschied im langen Fehlertext.
   */
  public final static int TEXT_LONG = 3;
  /**Kennzeichnet den Unterschied im Korrekturhinweis.
   */
  public final static int CORRECTION_ADVICE = 4;
  /**Kennzeichnet eine Laufzeitexception.
   */
  public final static int RUNTIME_EXEPTION = 5;
  /**Kennzeichnet den Unterschied im Namen der
   * Laufzeitexceptionklasse.
   */
  public final static int RUNTIME_EXEPTION_CLASS = 6;
  /**Kennzeichnet den Unterschied in der Meldung der
   * Laufzeitexception.
   */
  public final static int RUNTIME_EXEPTION_MESSAGE = 7;
  /**Kennzeichnet den Unterschied im Hauptbezugsfeld.
   */
  public final static int REFERENCE_FIELD = 8;
  /**Kennzeichnet den Unterschied in der Liste der
   * referenzierten Felder.
   */
  public final static int USED_FIELD = 9;
  /**Kennzeichnet ein Ausgangsfeld.
   */
  public final static int OUTPUT_FIELD = 10;

  /**
   * Reason codes (ABORTED to UNEQUAL_OUTPUT_FIELD_VALUE) and attribute codes (INFO_TYPE to
   * OUTPUT_FIELD) reuse the same small integers, so a number means something different in reason
   * than in differingAttribute. Fields not given to a constructor keep null, or -1 for
   * differingAttribute.
   */
  private String testCase;
  private String context;
  private int reason;
  private Throwable exception;
  private String errorId;
  private int differingAttribute;
  private String expectedValue;
  private String receivedValue;

  /**Erzeugt einen neuen Fehler.
   * @param testCase Name das vom Fehler betroffenen Testfalles
   * @param context das Kontext der Testausführung, in dem der Fehler
   * aufgetreten ist (kann z.B. "Prüfung der Plausi-Fehler" oder
   * "Vergleich des Bitmaps für Feld X" sein).
   * @param reason der Fehlergrund (Konstanten <code>TestFailure.XXX</code>).
   */
  public TestFailure(String testCase, String context, int reason) {
    this.testCase = testCase;
    this.context = context;
    this.reason = reason;
    this.exception = null;
    this.errorId = null;
    // -1 matches none of the attribute constants, which start at 1, and so means no differing
    // attribute.
    this.differingAttribute = -1;
    this.expectedValue = null;
    this.receivedValue = null;
  }

  /**Erzeugt einen neuen Fehler.
   * @param testCase Name das vom Fehler betroffenen Testfalles
   * @param context das Kontext der Testausführung, in dem der Fehler
   * aufgetreten ist (kann z.B. "Prüfung der Plausi-Fehler" oder
   * "Vergleich des Bitmaps für Feld X" sein).
   * @param reason der Fehlergrund (Konstanten <code>TestFailure.XXX</code>).
   * @param exception ein Laufzeitfehler.
   */
  public TestFailure(String testCase, String context, int reason, Throwable exception) {
    // Chains to the three-argument constructor so all defaults are set first; only the exception
    // is added.
    this(testCase, context, reason);
    this.exception = exception;
  }

  /**Erzeugt einen neuen Fehler.
   * @param testCase Name das vom Fehler betroffenen Testfalles
   * @param context das Kontext der Testausführung, in dem der Fehler
   * aufgetreten ist (kann z.B. "Prüfung der Plausi-Fehler" oder
   * "Vergleich des Bitmaps für Feld X" sein).
   * @param reason der Fehlergrund (Konstanten <code>TestFailure.XXX</code>).
   * @param errorId die Plausi-Fehlerkennung oder der Feldname
   */
  public TestFailure(String testCase, String context, int reason, String errorId) {
    // errorId holds a plausi error id for the plausi-error reasons and a field name for the
    // output-field reasons; toString prints it in both cases.
    this(testCase, context, reason);
    this.errorId = errorId;
  }

  /**Erzeugt einen neuen Fehler.
   * @param testCase Name das vom Fehler betroffenen Testfalles
   * @param context das Kontext der Testausführung, in dem der Fehler
   * aufgetreten ist (kann z.B. "Prüfung der Plausi-Fehler" oder
   * "Vergleich des Bitmaps für Feld X" sein).
   * @param reason der Fehlergrund (Konstanten <code>TestFailure.XXX</code>).
   * @param errorId die Plausi-Fehlerkennung
   * @param differingAttribute der Attributname (Konstanten <code>TestFailure.XXX</code>)
   * @param expectedValue der vom Test erwartete Wert für das Attribut
   * @param receivedValue der bei der Plausi-Ausführung ermittelte Wert für das Attribut
   */
  public TestFailure(String testCase, String context, int reason, String errorId, int differingAttribute, String expectedValue, String receivedValue) {
    this(testCase, context, reason, errorId);
    this.differingAttribute = differingAttribute;
    this.expectedValue = expectedValue;
    this.receivedValue = receivedValue;
  }

  /**Liefert den Namen des Testfalles, auf den sich dieser Fehler
   * bezieht.
   */
  public String getTestCase() {
    return testCase;
  }

  /**Liefert das Kontext, in dem der Fehler aufgetreten ist.
   */
  public String getContext() {
    return context;
  }

  /**Liefert den Fehlergrund.
   */
  public int getReason() {
    return reason;
  }

  /**Liefert möglichen Laufzeitfehler oder <code>null</code>.
   */
  public Throwable getException() {
    return exception;
  }

  /**Liefert die Plausi- bzw. Feldkennung, die dem Fehler
   * zugeordnet ist, oder <code>null</code>, wenn kein
   * Fehlerobjekt beschrieben ist.
   */
  public String getErrorId() {
    return errorId;
  }

  /**Liefert den Unterschied bzw. <code>-1</code>, wenn
   * kein Unterschied festgestellt worden ist.
   */
  public int getDifferingAttribute() {
    return differingAttribute;
  }

  /**Liefert den erwarteten bzw. <code>null</code>, wenn kein
   * Unterschied festgestellt worden ist.
   */
  public String getExpectedValue() {
    return expectedValue;
  }

  /**Liefert den tatsächlichen bzw. <code>null</code>, wenn kein
   * Unterschied festgestellt worden ist.
   */
  public String getReceivedValue() {
    return receivedValue;
  }

  /**<p> Liefert eine Zeichenkette, die den Fehler textuell
   * darstellt.</p>
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    buffer.append(getTestCase());
    buffer.append(" (");
    buffer.append(getContext());
    buffer.append(")] ");
    // Every rendering starts with "[testCase (context)] "; an unknown reason code prints
    // "Unbekannter Fehler" instead of failing.
    switch (getReason()) {
      case ABORTED:
        buffer.append("Abbruch");
        break;
      case UNEXPECTED_PLAUSI_ERROR:
        buffer.append("Unerwarteter Plausi-Fehler: ");
        buffer.append(getErrorId());
        break;
      case MISSED_PLAUSI_ERROR:
        buffer.append("Plausi-Fehler nicht angeschrieben: ");
        buffer.append(getErrorId());
        break;
      case UNEQUAL_PLAUSI_ERROR:
        buffer.append("Unterschiedlicher Plausi-Fehler: ");
        buffer.append(getErrorId());
        buffer.append(" - ");
        // Only attributes up to USED_FIELD are named here; OUTPUT_FIELD or -1 falls through to the
        // default text.
        switch (getDifferingAttribute()) {
          case INFO_TYPE:
            buffer.append("Info-Typ");
            break;
          case TEXT_SHORT:
            buffer.append("Fehlertext");
            break;
          case TEXT_LONG:
            buffer.append("Beschreibung");
            break;
          case CORRECTION_ADVICE:
            buffer.append("Korrekturhinweis");
            break;
          case RUNTIME_EXEPTION:
            buffer.append("Laufzeitfehler");
            break;
          case RUNTIME_EXEPTION_CLASS:
            buffer.append("Klasse des Laufzeitfehlers");
            break;
          case RUNTIME_EXEPTION_MESSAGE:
            buffer.append("Text des Laufzeitfehlers");
            break;
          case REFERENCE_FIELD:
            buffer.append("Hauptbezugsfeld");
            break;
          case USED_FIELD:
            buffer.append("Referenzierte Felder");
            break;
          default:
            buffer.append("Unbekannter Attribut");
            break;
        }
        // Values that were never set print as "null", since StringBuffer appends a null String
        // that way.
        buffer.append(" (erwartet: <");
        buffer.append(getExpectedValue());
        buffer.append(">, bekommen: <");
        buffer.append(getReceivedValue());
        buffer.append(">)");
        break;
      case UNEXPECTED_OUTPUT_FIELD:
        buffer.append("Unerwartetes Feld im Ergebnis: ");
        buffer.append(getErrorId());
        break;
      case MISSED_OUTPUT_FIELD:
        buffer.append("Feld nicht im Ergebnis: ");
        buffer.append(getErrorId());
        break;
      case UNEQUAL_OUTPUT_FIELD_VALUE:
        buffer.append("Unterschiedliche Feldwerte im Ergebnis: ");
        buffer.append(getErrorId());
        buffer.append(" - ");
        // For any other attribute nothing is printed between " - " and the values.
        if (getDifferingAttribute() == OUTPUT_FIELD) {
          buffer.append("Feldwert");
        }
        buffer.append(" (erwartet: <");
        buffer.append(getExpectedValue());
        buffer.append(">, bekommen: <");
        buffer.append(getReceivedValue());
        buffer.append(">)");
        break;
      default:
        buffer.append("Unbekannter Fehler");
        break;
    }
    // Any reason can carry an exception; its full stack trace is appended, not only its message.
    if (getException() != null) {
      StringWriter writer = new StringWriter();
      getException().printStackTrace(new PrintWriter(writer));
      buffer.append("\nLaufzeitfehler: ");
      buffer.append(writer.getBuffer());
    }
    buffer.append("\n");
    return buffer.toString();
  }
}
