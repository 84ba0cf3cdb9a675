/*
 * Parses a date mask built from J, M, T, S, m and s runs, an optional leading alignment letter,
 * '@' for a space and a backslash that makes the next character literal. parse validates the whole
 * text with isSegmentGueltig, strips the alignment, and feeds each character to a DatumReader,
 * which fills a DatumAusdruckList while a SymbolZaehler checks runs of equal symbols. The counted
 * length becomes both minimum and maximum length, and the compiled pattern becomes the mask text.
 */
package de.welmetia.pleditor.generator.masken;

public class DatumMaskenParser extends AbstractMaskenParser  {

  public DatumMaskenParser() {
    super();
  }

  /**
   * Every failure, a missing mask included, is rethrown with the prefix "Die Datum-Maske ist
   * falsch beschrieben.". For example TT.MM.JJJJ yields dd, ., MM, ., yyyy, the pattern dd.MM.yyyy
   * and length 10.
   */
  public AbstractMaske parse(String maske) throws MaskeException {
    
    StringBuffer message = new StringBuffer();
    try {
      DatumMaske dateMaske = new DatumMaske();
      if (maske != null && maske.length() != 0) {
        if (isSegmentGueltig(maske, message)) {
          maske = parseAusrichtung(dateMaske, maske);
          DatumAusdruckList list = new DatumAusdruckList();
          DatumReader reader = new DatumReader(list);
          for (int i = 0; i < maske.length(); i++) {
            reader.add(maske.charAt(i), i == maske.length() - 1);
          }
          dateMaske.setzeMinLaenge(reader.laenge);
          dateMaske.setzeMaxLaenge(reader.laenge);
          String patternString = list.gibPattern(dateMaske.gibMinLaenge(), dateMaske.gibMaxLaenge());
          // The format is created only so that a pattern SimpleDateFormat rejects throws now; the
          // instance also stays in the thread's cache.
          DatumMaske.createSimpleDateFormat(patternString);// Syntaxfehler herausfinden

          dateMaske.setzeMaskeAlsString(patternString);
          return dateMaske;
        } else {
          throw new MaskeException(message.toString());
        }
      }
      else {
          throw new MaskeException("Maske soll angegeben werden");
      }
    }
    catch (Exception e) {
      throw new MaskeException(new StringBuffer("Die Datum-Maske ist falsch beschrieben.")
        .append(e.getMessage() != null ? new StringBuffer(" ").append(e.getMessage()).toString() : "")
        .toString());
    }
  }

  /**
   * A leading M may mean alignment or month: "MMM.JJ" and "M.JJ" lose the first M as alignment,
   * while "MM.JJ" keeps it as month. isSegmentGueltig, which runs first, treats an odd run of
   * leading Ms as alignment.
   */
  protected String parseAusrichtung(AbstractMaske abstractMaske, String maske) {
    if (maske != null && maske.length() > 0 && 'M' == maske.charAt(0)) {
      String MMM = new String(new char[] { 'M', 'M', 'M' });
      String MM = new String(new char[] { 'M', 'M' });
      if (maske.startsWith(MMM) || !maske.startsWith(MM)) {
        abstractMaske.setzeAusrichtung('M');
        maske = maske.substring(1);
      }
    }
    else {
      maske = super.parseAusrichtung(abstractMaske, maske);
    }
    return maske;
  }

  /**
   * Maps to SimpleDateFormat letters: S to H (hour of day), T to d (day) and J to y (year); M, m
   * and s already mean month, minute and second there.
   */
  private char toEnglisch(char ch) {
    switch (ch) {
      case 'S':
        return 'H';

      case 'T':
        return 'd';

      case 'J':
        return 'y';

      default:
        return ch;
    }
  }

  /**
   * Dry run of the parse with a counter that gets no list, so only run lengths are checked; the
   * loop stops at the first error and appends its message. L and R are allowed only at index 0, a
   * space is rejected even after a backslash, and '@', a backslash or a literal character closes
   * the current run.
   */
  private boolean isSegmentGueltig(String segment, StringBuffer message) {
    boolean maskiert = false;
    boolean ok = true;
    SymbolZaehler zaehler = new SymbolZaehler();
    int anz = segment.length();
    for (int i = 0; ok && i < anz; i++) {
      char ch = segment.charAt(i);
      if (istSymbol(ch) && !maskiert) {
        switch (ch) {
          case 'L':
          case 'R':
            if (i != 0) {
              ok = false;
              if (message != null) {
                  message.append(new StringBuffer("Ausrichtungssymbol '")
                        .append(ch)
                        .append("' darf nur am Anfang der Maskendefinition vorkommen.")
                        .toString());
              }
            }
            break;

          case 'M':
            boolean isAusrichtung = false;
            if (i == 0) {
              // Toggles once per leading M, so an odd run such as "M" or "MMM" marks the first M
              // as alignment and an even run keeps it as month.
              for (int j = 0; j < segment.length() && segment.charAt(j) == 'M'; j++) {
                isAusrichtung = !isAusrichtung;
              }
            }
            if (!isAusrichtung) {
              try {
                zaehler.add(ch, null);
              }
              catch (MaskeException e) {
                ok = false;
                if (message != null) {
                  message.append(e.getMessage());
                }
              }
            }
            break;

          case '@':
            try {
              zaehler.print(null);
            }
            catch (MaskeException e) {
              ok = false;
              if (message != null) {
                message.append(e.getMessage());
              }
            }
            break;

          case '\\':
            try {
              zaehler.print(null);
            }
            catch (MaskeException e) {
              ok = false;
              if (message != null) {
                message.append(e.getMessage());
              }
            }
            maskiert = true;
            break;

          default:
            try {
              zaehler.add(ch, null);
            }
            catch (MaskeException e) {
              ok = false;
              if (message != null) {
                message.append(e.getMessage());
              }
            }
            break;
        }
      }
      else if (ch == ' ') {
        ok = false;
        if (message != null) {
          message.append("Kein Leerzeichen in der Maskendefinition erlaubt.");
        }
      }
      else {
        if (maskiert) maskiert = false;
        try {
          zaehler.print(null);
        }
        catch (MaskeException e) {
          ok = false;
          if (message != null) {
            message.append(e.getMessage());
          }
        }
      }
    }
    // The final run is checked too, so "TT.J" fails with "Jahresangabe ist falsch.".
    if (ok) {
      try {
        zaehler.print(null);
      }
      catch (MaskeException e) {
        ok = false;
        if (message != null) {
          message.append(e.getMessage());
        }
      }
    }
    return ok;
  }

  public boolean isSegmentGueltig(String segment) {
    return isSegmentGueltig(segment, null);
  }

  protected void initSymbole() {
    symbole = new char[] { 'L', 'M', 'R',
        'J', 'M', 'T', 'S',
        'm', 's', '\\', '@'
    };
  }

  /**
   * Builds the expression list in mask order and counts laenge, the number of characters a value
   * must have: every mask character adds one except an unescaped backslash. For TT, a backslash
   * and T this gives dd and the quoted T, so the pattern dd'T' and length 3.
   */
  private class DatumReader { // NO_UCD

    private StringBuffer text;
    private boolean negation;
    private SymbolZaehler zaehler;
    private DatumAusdruckList list;
    private int laenge;

    private DatumReader(DatumAusdruckList list) {
      super();
      zaehler = new SymbolZaehler();
      this.list = list;
      text = new StringBuffer();
      negation = false;
      zaehler = new SymbolZaehler();
      laenge = 0;
    }

    /**
     * At the last character only one of text and counter can hold pending content, since addToText
     * flushes the counter and addToSymbol flushes the text, so flushing one of them is enough.
     */
    public void add(char ch, boolean last) throws MaskeException {
      if ('@' == ch) {
        if (negation)
          addToText(ch);
        else
          addToText(' ');
      }
      else if ('\\' == ch) {
        if (negation)
          addToText(ch);
        else
          negation = true;
      }
      else if (istSymbol(ch) && !negation) {
        addToSymbol(ch);
      }
      else {
        addToText(ch);
      }
      if (last) {
        if (text.length() > 0)
          list.fuegeAusdruckHinzu(text.toString());
        else
          zaehler.print(list);
      }
    }

    private void addToText(char ch) throws MaskeException {
      laenge++;
      // The pending symbol run goes to the list before the literal, keeping list order equal to
      // mask order; an escape covers only this one character.
      if (zaehler.anz > 0) {
        zaehler.print(list);
      }
      if (negation) negation = false;
      text.append(ch);
    }

    private void addToSymbol(char ch) throws MaskeException {
      laenge++;
      printText();
      zaehler.add(ch, list);
    }

    private void printText() {
      if (text.length() > 0) {
        list.fuegeAusdruckHinzu(text.toString());
        text.setLength(0);
      }
    }
  }

  /**
   * Counts a run of equal symbols and, given a list, writes the run as a pattern token; with a
   * null list it only validates. symbol keeps its value after a flush.
   */
  private class SymbolZaehler { // NO_UCD

    private char symbol;
    int anz = 0;

    /**
     * A different symbol flushes the previous run first, and a repeat over the limit fails at
     * once, as with the third T or the fifth J.
     */
    private void add(char ch, DatumAusdruckList list) throws MaskeException {
      if (symbol != ch) {
        print(list);
        symbol = ch;
        anz++;
      }
      else {
        anz++;
        if ((symbol == 'J' && anz > 4) || (symbol != 'J' && anz > 2)) {
          formatException(symbol);
        }
      }
    }

    private void print(DatumAusdruckList list) throws MaskeException {// NO_UCD
      if (anz == 0) return;
      // Valid runs are exactly two of any symbol or four J, so a single symbol or three J throws;
      // "JJ" becomes yy, "SS" becomes HH, and anz is reset only on success.
      if (anz == 2 || (anz == 4 && symbol == 'J')) {
        if (list != null) {
          StringBuffer buf = new StringBuffer();
          char ch = toEnglisch(symbol);
          for (int i = 0; i < anz; i++)
            buf.append(ch);
          list.fuegeAusdruckHinzu(buf.toString());
        }
        anz = 0;
      }
      else {
        formatException(symbol);
      }
    }

    /**
     * The message names the field by its symbol; any other symbol gets just "ist falsch.".
     */
    private void formatException(char ch) throws MaskeException {
      StringBuffer buf = new StringBuffer();
      switch (ch) {
        case 'J':
          buf.append("Jahresangabe ");
            break;

        case 'M':
          buf.append("Monatsangabe ");
            break;

        case 'S':
          buf.append("Stundenangabe ");
            break;

        case 'T':
          buf.append("Tagesangabe ");
            break;

        case 's':
          buf.append("Sekundenangabe ");
            break;

        case 'm':
          buf.append("Minutenangabe ");
        break;

        default:
            break;
      }
      buf.append("ist falsch.");
      throw new MaskeException(buf.toString());

    }
  }
}
