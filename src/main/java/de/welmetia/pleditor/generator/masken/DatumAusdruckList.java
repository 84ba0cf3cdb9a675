/*
 * Turns the collected date expressions into a SimpleDateFormat pattern, copying recognized tokens
 * as they are and quoting all other text. erzeugePatternItem links one mandatory item per
 * expression, and printing the head walks the whole chain.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.HashSet;

/**
 * Datenhaltung fuer Maskenelemente, um die Pattern aufzubauen.
 */
public class DatumAusdruckList extends AbstractAusdruckList {

  /**
   * Tokens and separators that may appear unquoted in the resulting pattern.
   */
  private HashSet pattern = new HashSet();
  
  public DatumAusdruckList() {
    super();
    pattern.add("yy");
    pattern.add("yyyy");
    pattern.add("MM"); 
    pattern.add("dd");
    
    pattern.add("HH");
    pattern.add("ss");
    pattern.add("mm");
    
    pattern.add(".");
    pattern.add(":");
    pattern.add(" ");
    pattern.add("/");
  }

  /**
   * min and max are ignored; with no expressions the head stays null and gibPattern returns an
   * empty string.
   */
  protected AbstractPatternItem erzeugePatternItem(int min, int max) {
    DatumRegularExpression anfang = null;
    DatumRegularExpression re = null;
    for (int i = 0; i < ausdruecke.size(); i++) {
      re = new DatumRegularExpression(re, (String) ausdruecke.get(i));
      if (i == 0) {
        anfang = re;
      }
    }
    return anfang;
  }

  private class DatumRegularExpression extends AbstractPatternItem {

    public DatumRegularExpression(AbstractPatternItem prev, String value) {
      super(prev, value, true);
    }

    protected void printKann(StringBuffer buf) throws MaskeException {
      // nicht benoetigt
    }

    /**
     * Other text is wrapped in single quotes with inner quotes doubled, so Uhr becomes 'Uhr' and
     * it's becomes 'it''s'.
     */
    protected void printMuss(StringBuffer buf) throws MaskeException {
      if (pattern.contains(value)) {
        buf.append(value);
      } else {
        buf.append('\'');
        buf.append(value.replaceAll("'","''"));
        buf.append('\'');        
      }
      if (next != null) next.print(buf);
    }
  }
}
