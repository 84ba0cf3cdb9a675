/*
 * Nodes of a singly linked chain that renders a pattern: each constructor links itself behind
 * prev, print picks the mandatory or optional rendering, and subclasses continue with next.
 */
package de.welmetia.pleditor.generator.masken;

public abstract class AbstractPatternItem {

  protected String value;
  protected boolean muss;
  protected int anz;
  protected AbstractPatternItem next = null;

  protected abstract void printKann(StringBuffer buf) throws MaskeException;
  protected abstract void printMuss(StringBuffer buf) throws MaskeException;

  public AbstractPatternItem(AbstractPatternItem prev, String value, boolean muss) {
    super();
    this.value = value;
    this.muss = muss;
    this.anz = 1;
    if (prev != null) prev.setzeNachvolger(this);
  }

  public void setzeNachvolger(AbstractPatternItem nachvolger) {
    this.next = nachvolger;
  }

  /**
   * Merges a repeat of the same value into this node by counting it, and returns false for a
   * different value.
   */
  protected boolean fuegeHinzu(String value) {
    if (this.value.equals(value)) {
      this.anz++;
      return true;
    }
    return false;
  }

  protected void print(StringBuffer buf) throws MaskeException {
    if (muss) {
      printMuss(buf);
    } else {
      printKann(buf);
    }
  }

  /**
   * With value "[0-9]" and anz 3 this gives "[0-9]{1,3}"; a single occurrence stays unchanged.
   */
  protected String gibValueMitAnzahl() {
    return anz > 1 ? new StringBuffer(String.valueOf(value)).append("{1,").append(anz).append("}").toString() : value;
  }

}
