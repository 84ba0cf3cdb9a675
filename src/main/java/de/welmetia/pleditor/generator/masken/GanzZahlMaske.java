/*
 * Formats whole numbers for an integer mask: the text from NumberValue loses its minus sign, may
 * be padded with the fill character and grouped with dots in threes, and finally gets a leading
 * minus or, when a sign is mandatory, a plus.
 */
package de.welmetia.pleditor.generator.masken;

import de.welmetia.pleditor.generator.runtime.NumberValue;

public class GanzZahlMaske extends ZahlMaske {

  public GanzZahlMaske() {
    super();
  }

  /**
   * Number of digit positions, one fewer than maxLaenge when the mask has a sign.
   */
  public int getStellen() {
    return hatVorzeichen() ? maxLaenge - 1 : maxLaenge;
  }

  /**
   * Numbers go through the double overload; other objects are returned through toString.
   */
  public String gibWertFormatiert(Object wert) {
    String erg=null;
    if (wert != null)  {
        if (wert instanceof Number) {
            erg = gibWertFormatiert(((Number)wert).doubleValue());    
            
        } else {
            erg = wert.toString();
        }
    } 
    return erg;
  }

  public String gibWertFormatiert(double wert) {
    NumberValue numberValue = new NumberValue(wert);
    String dString = numberValue.asString();
    // For negatives the first character is dropped so that padding and grouping see digits only;
    // the sign is put back at the end.
    if (wert < 0) {
      dString = dString.substring(1);
    }
    StringBuffer buf = new StringBuffer();
    int kommaPosition;
    int vorAnzahl;
    int fuellzeichenAnzahl;
    if (hatFuehrendeNullen()) {
      kommaPosition = dString.indexOf(',');
      if (kommaPosition != -1) {
        vorAnzahl = dString.substring(0, kommaPosition).length();
      }
      else {
        vorAnzahl = dString.length();
      }
      // Pads the digits before the comma up to minLaenge, less one position for a mandatory sign.
      // For example, "42" with minLaenge 5 and fill character '0' gives "00042".
      fuellzeichenAnzahl = gibMinLaenge() - vorAnzahl - (hatMussVorzeichen() ? 1 : 0);
      for (; fuellzeichenAnzahl > 0; fuellzeichenAnzahl--) {
        buf.append(gibFuellzeichen());
      }
    }
    buf.append(dString);
    // Dots go every three places left of the comma or, without one, of the end, counting any fill
    // characters: "1234567" gets dots at index 4 and then 1, giving "1.234.567".
    if (isMitTausenderpunkt()) {
      String str = buf.toString();
      int punktIndex = str.indexOf(',');
      if (punktIndex == -1) {
        punktIndex = buf.length() - 3;
      }
      else {
        punktIndex -= 3;
      }
      int i = buf.length() - 1;
      while (punktIndex > 0) {
        if (i == punktIndex) {
          buf.insert(punktIndex, '.');
          punktIndex -= 3;
        }
        i--;
      }
    }
    if (wert < 0) {
      buf.insert(0, '-');
    }
    else {
        if (hatMussVorzeichen()) {
           buf.insert(0, '+');
        }
    }
    return buf.toString();
  }
}
