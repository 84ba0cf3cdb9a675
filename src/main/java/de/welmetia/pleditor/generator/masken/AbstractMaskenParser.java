/*
 * Shared base for mask parsers: each subclass lists its mask symbols in initSymbole, and the
 * helpers here test for symbols, map a few of them to regular expression fragments, escape literal
 * characters for a regex and strip a leading alignment letter.
 */
package de.welmetia.pleditor.generator.masken;

public abstract class AbstractMaskenParser implements MaskenParserInterface {

  private char[] patternSymbols = { '!', '\"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':',
      ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_', '`', '{', '|', '}', '~' };
  protected char[] symbole;

  protected abstract void initSymbole();

  /**
   * initSymbole runs here, before any subclass field initializer or constructor body, so
   * implementations can rely only on state of this class.
   */
  public AbstractMaskenParser() {
    super();
    initSymbole();
  }

  protected boolean istSymbol(char ch) {
    boolean erg = false;
    for (int i = 0; symbole != null && i < symbole.length; i++) {
      if (symbole[i] == ch) {
        erg = true;
        break;
      }
    }
    return erg;
  }

  /**
   * For example '#' gives one digit, 'Z' any character except a lowercase letter and '@' a literal
   * space; every other character throws.
   */
  protected String gibAusdruckFuerSymbol(char ch) throws MaskeException {
    String erg;
    switch (ch) {
      case '#':
        erg = "[0-9]";
        break;

      case '@':
        erg = " ";
        break;

      case 'Z':
        erg = "[^a-z]";
        break;

      case 'c':
        erg = ".";
        break;

      case 'z':
        erg = "[^A-Z]";
        break;

      default:
        throw new MaskeException(new StringBuffer("Zeichen ").append(ch).append(" unerwartet").toString());
    }
    return erg;
  }

  /**
   * Punctuation listed in patternSymbols gets a leading backslash, so '.' becomes a backslash
   * followed by '.', while any other character is returned alone.
   */
  protected String maskierePatternSymbol(char zeichen) {
    String erg = null;
    for (int i = 0; patternSymbols != null && i < patternSymbols.length && erg == null; i++) {
      if (zeichen == patternSymbols[i]) {
        erg = new String(new char[] { '\\', zeichen });
      }
    }
    if (erg == null) erg = new String(new char[] { zeichen });
    return erg;
  }

  /**
   * Only a leading R, M or L counts as alignment and is removed, so "R###" sets 'R' and returns
   * "###".
   */
  protected String parseAusrichtung(AbstractMaske abstractMaske, String maske) {
    if (maske != null && maske.length() > 0) {
      char ch = maske.charAt(0);
      switch (ch) {
        case 'R':
        case 'M':
        case 'L':
          abstractMaske.setzeAusrichtung(ch);
          maske = maske.substring(1);
          break;
      }
    }
    return maske;
  }
}
