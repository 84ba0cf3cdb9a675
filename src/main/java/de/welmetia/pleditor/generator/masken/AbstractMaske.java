/*
 * Holds the settings of one field mask (alignment, fill character, mask text, minimum and maximum
 * length and a compiled regular expression) and checks values against that expression. Subclasses
 * supply the default alignment and the formatting of values, while a parser fills in the settings
 * through the plain setters before validation or formatting is used.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractMaske {

  protected char     ausrichtung;
  /**
   * Whether a fill character was chosen is told by fuellZeichenGesetzt, not by this value, because
   * the default 0x00 is itself a storable char.
   */
  protected char     fuellzeichen             = 0x00;
  protected String   maske;
  protected boolean  fuellZeichenGesetzt      = false;
  protected int      minLaenge                = 0;
  protected int      maxLaenge                = 0;
  protected Pattern pattern                  = null;

  protected abstract char gibStandardAusrichtung();

  /**
   * A null value is invalid and gets no message; otherwise the whole value must match pattern,
   * which has to be set first because it is used without a null check.
   */
  public boolean isWertGueltig(String wert, StringBuffer fehler) {
    boolean ok = wert != null; 
    if (ok) {
      Matcher m = pattern.matcher(wert);
      ok = m.matches();
      if (!ok) gibFormatFehler(fehler, wert);
    }
    return ok;
  }
  
  

  /**
   * Liefert den gesetzten Wert formatiert
   */
  public abstract String gibWertFormatiert(Object wert);

  public Pattern gibPattern() {
    return pattern;
  }

  public void setzePattern(Pattern pattern) {
    this.pattern = pattern;
  }

  public char gibFuellzeichen() {
    return fuellzeichen;
  }

  public void setzeFuellzeichen(char fuellzeichen) {
    this.fuellzeichen = fuellzeichen;
    fuellZeichenGesetzt = true;
  }

  public boolean istFuellZeichenGesetzt() {
    return fuellZeichenGesetzt;
  }

  public void setzeMaskeAlsString(String maske) {
    this.maske = maske;
  }

  public String gibMaskeAlsString() {
    return maske;
  }

  public int gibMaxLaenge() {
    return maxLaenge;
  }

  public void setzeMaxLaenge(int maxLaenge) {
    this.maxLaenge = maxLaenge;
  }

  public int gibMinLaenge() {
    return minLaenge;
  }

  public void setzeMinLaenge(int minLaenge) {
    this.minLaenge = minLaenge;
  }

  public boolean isWertGueltig(String wert) {
    return isWertGueltig(wert, null);
  }

  public void setzeAusrichtung(char ausrichtung) {
    this.ausrichtung = ausrichtung;
  }

  /**
   * Until setzeAusrichtung is called the field holds the char default 0, so all three alignment
   * tests return false.
   */
  public boolean istRechtsbuendig() {
    if (ausrichtung == 'R') return true;
    return false;
  }

  public boolean istLinksbuendig() {
    if (ausrichtung == 'L') return true;
    return false;
  }

  public boolean istMittig() {
    if (ausrichtung == 'M') return true;
    return false;
  }

  /**
   * With a null buffer nothing is appended, so callers can validate without collecting messages.
   */
  public void gibFormatFehler(StringBuffer out, String wert) {
    if (out != null) {
        out.append(new StringBuffer("Der Wert '")
                .append(wert)
                .append("' entspricht nicht dem in der Maske definierten Format.")
                .toString());
    }
  }
}
