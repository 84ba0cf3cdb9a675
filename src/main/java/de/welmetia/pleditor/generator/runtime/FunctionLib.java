package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.DatumMaske;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Sammlung von Funktionen, die in Plausibilitaetsregeln zur Verfuegung stehen.
 */
public class FunctionLib {

  /**
   * Berechnet x ^ y.
   * @param context
   * @param x
   * @param y
   * @return x ^ y.
   */
  public static Value EXPONENT(PlausiRuntimeContext context, Value x, Value y) {
    // Math.pow follows IEEE rules, so a negative base with a fractional exponent gives NaN.
    return ValueFactory.instance().valueFor(Math.pow(x.asDouble(), y.asDouble()));
  }

  /**
   * Berechnet x modulo y.
   * @param context
   * @param x
   * @param y
   * @return x modulo y.
   */
  public static Value MODULO(PlausiRuntimeContext context, Value x, Value y) {
    // The divisor is checked before the dividend. A missing divisor throws even when x is also
    // missing, while a missing x alone only yields InvalidValue.
    if (y == null || !y.isValid() || y == NilValue.instance()) {
      // Access to null-var
      String fehler = "MODULO: Division durch Null-Wert.";
      context.getLogger().error(fehler);
      throw new IllegalArgumentException(fehler);
    }

    if (y.eq(ValueFactory.instance().valueFor(0.0))) {
      // Division durch 0
      String fehler = new StringBuffer("MODULO: Division durch Null (").append(y).append(").").toString();
      context.getLogger().error(fehler);
      throw new IllegalArgumentException(fehler);
    }

    if (x == null || !x.isValid() || x == NilValue.instance()) {
      // Access to null-var
      return InvalidValue.instance();
    }

    // Java's double remainder takes the sign of the dividend: -7 % 3 gives -1.0, and 7.5 % 2 gives
    // 1.5.
    return ValueFactory.instance().valueFor(x.asDouble() % y.asDouble());
  }

  /**
   * @param context
   * @param liste
   * @return Ein zufaelliges Element der Liste.
   */
  public static Value ZUFALLSZAHL_AUS_LISTE(PlausiRuntimeContext context, Array liste) {
    int length = liste.getLengthOfDimension(context, null);
    Value result = InvalidValue.instance();
    if (length > 0) {
      Random random = context.getRandom();
      // nextInt(length) gives an index from 0 to length-1. The length > 0 guard is needed because
      // nextInt(0) throws. An empty list gives InvalidValue.
      result = ((Variable)liste.getElement(context, new int[] { random.nextInt(liste.getLengthOfDimension(context, null))})).get(context);
    }
    return result;
  }

  /**
   * @param context
   * @param reihe
   * @return Ein zufaelliges Element der Reihe.
   */
  public static Value ZUFALLSZAHL_AUS_REIHE(PlausiRuntimeContext context, Value reihe) {
    if (!(reihe instanceof Range))
      throw new ValueConversionException("Der Wert ist keine Reihe oder Sequenz");
    // The range is copied into a Vector so that an element can be chosen by random index. An empty
    // range gives InvalidValue.
    Vector v = new Vector();
    PlausiRuntimeIterator it = ((Range)reihe).iterator();
    while (it.hasNext()) 
      v.add((Value)it.next());
    Value result = InvalidValue.instance();
    if (!v.isEmpty()) {
      Random r = context.getRandom();
      result = (Value)v.elementAt(r.nextInt(v.size()));
    }
    return result;
  }
  
  /**
   * Liefert das Jahr eines DatumsWertes
   * @throws ValueConversionException 
   */
  public static Value JAHR(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              // "JJJJ" must be tested before "JJ", because "JJ" is also found inside "JJJJ". The
              // mask only chooses two or four digits; the year always comes from date().
              if(dateValue.getFormat().indexOf("JJJJ") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yyyy");
                  Double d_jahr = new Double(formatter.format(((DateValue)value).date()));
                  return ValueFactory.instance().valueFor(d_jahr);
              }
              else if(dateValue.getFormat().indexOf("JJ") >= 0) {
                  // A two-digit year is parsed as a number, so 2007 gives "07" and then 7.0. The
                  // string variant keeps "07".
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yy");
                  Double d_jahr = new Double(formatter.format(((DateValue)value).date()));
                  return ValueFactory.instance().valueFor(d_jahr);
              }
          }

          // A format that is null or empty, or that has no year mask, is rejected just like a
          // non-date value.
          throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Jahrwert kann nur aus Datumswert berechnet werden.");
  }
  
  /**
   * Liefert das Jahr eines Datumswertes als Zeichenkette.
   * @throws ValueConversionException 
   */
  public static Value JAHR_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              if(dateValue.getFormat().indexOf("JJJJ") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yyyy");
                  return ValueFactory.instance().valueFor(
                          formatter.format(((DateValue)value).date()));
              }
              else if(dateValue.getFormat().indexOf("JJ") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("yy");
                  return ValueFactory.instance().valueFor(
                          formatter.format(((DateValue)value).date()));
              }
          }

          throw new ValueConversionException("Jahrwert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Jahrwert kann nur aus Datumswert berechnet werden.");
  }

  /**
   * Liefert den Monat eines DatumsWertes
   * @throws ValueConversionException 
   */
  public static Value MONAT(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              if(dateValue.getFormat().indexOf("MM") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("MM");
                  // A two-digit month string such as "05" becomes 5.0.
                  Double d_jahr = new Double(formatter.format(((DateValue)value).date()));
                  return ValueFactory.instance().valueFor(d_jahr);
              }
          }

          throw new ValueConversionException("Monatswert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Monatswert kann nur aus Datumswert berechnet werden.");
  }

  /**
   * Liefert den Monat eines DatumsWertes als Zeichenkette.
   * @throws ValueConversionException 
   */
  public static Value MONAT_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              if(dateValue.getFormat().indexOf("MM") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("MM");
                  return ValueFactory.instance().valueFor(
                      formatter.format(((DateValue)value).date()));
              }
          }

          throw new ValueConversionException("Monatswert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Monatswert kann nur aus Datumswert berechnet werden.");
  }

  
  /**
   * Liefert den Tag eines DatumsWertes
   * @throws ValueConversionException 
   */
  public static Value TAG(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              if(dateValue.getFormat().indexOf("TT") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("dd");
                  // A two-digit day string such as "09" becomes 9.0.
                  Double d_jahr = new Double(formatter.format(((DateValue)value).date()));
                  return ValueFactory.instance().valueFor(d_jahr);
              }
          }

          throw new ValueConversionException("Tageswert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Tageswert kann nur aus Datumswert berechnet werden.");
  }


  /**
   * Liefert den Tag eines DatumsWertes als Zeichenkette.
   * @throws ValueConversionException 
   */
  public static Value TAG_ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value value) throws ValueConversionException {
      if(value != null && value instanceof DateValue) {
          DateValue dateValue = (DateValue) value;

          if(dateValue.getFormat() != null && dateValue.getFormat().length() > 0) {
              if(dateValue.getFormat().indexOf("TT") >= 0) {
                  SimpleDateFormat formatter = DatumMaske.createSimpleDateFormat("dd");
                  return ValueFactory.instance().valueFor(
                      formatter.format(((DateValue)value).date()));
              }
          }

          throw new ValueConversionException("Tageswert ist im Datumswert nicht enthalten.");
      }

      throw new ValueConversionException("Tageswert kann nur aus Datumswert berechnet werden.");
  }

  
  /**
   * Liefert das heutige Datum als Datumswert
   */
  public static Value HEUTE(PlausiRuntimeContext context) {
	  // The result is midnight in the default time zone. Because of this, day differences against
	  // other midnight dates are whole days.
	  Calendar cal = Calendar.getInstance();

	  // Stunde, Minute, Sekunde und Millisekunde auf 0 setzen
	  cal.set(Calendar.HOUR_OF_DAY, 0);
	  cal.set(Calendar.MINUTE, 0);
	  cal.set(Calendar.SECOND, 0);
	  cal.set(Calendar.MILLISECOND, 0);
  
	  // The fixed mask has year, month and day, so JAHR, MONAT and TAG all work on this value.
	  return new DateValue(cal.getTime(), "TT.MM.JJJJ");
  }
  
  /**
   * Verschiebt einen Datumswert um die angegebene Anzahl von Tagen, Wochen (7 Tagen), 
   * Monaten oder Jahren.
   * 
   * @param datum Zu verschiebendes Datum.
   * @param delta Differenz in Tagen, Wochen (7 Tagen), Monaten oder Jahren 
   * 		(negativ fuer Verschiebung in die Vergangenheit).
   * @param einheit T fuer Tag, W fuer Woche (7 Tage), M fuer Monat oder J fuer Jahr.
   * 		A fuer Tag ohne Berechnung von Wochenenden (das heisst nur ein Wochentag).
   * @return Datum verschoben um delta Tage, Wochen (7 Tagen), Monate bzw. Jahre.
   */
  public static Value DATUM_VERSCHIEBEN(PlausiRuntimeContext context,
    Value datum, Value delta, Value einheit) {
    // Plausibilitaetspruefung der Parameter
    if((datum == null) || !(datum instanceof DateValue)) {
      throw new ValueConversionException("Datumsverschiebung kann nur bei Datumswert berechnet werden.");
    }

    // Only the upper bound is checked here. The value is later cast to int.
    if((delta == null) || (delta.asLong() > Integer.MAX_VALUE)) {
      throw new ValueConversionException("Das Delta der Datumsverschiebung ist ungueltig: " + delta);
    }

    if((einheit == null) || (einheit.asString() == null)) {
      throw new ValueConversionException("Die Einheit der Datumsverschiebung ist ungueltig: " + einheit);
    }
      
    // Datumsverschiebung durchfuehren
    String str_einheit = einheit.asString();
    int field;

    // The unit is matched by exact, case-sensitive string; any other text throws.
    if(str_einheit.equals("J")) {
      field = Calendar.YEAR;
    }
    else if(str_einheit.equals("M")) {
      field = Calendar.MONTH;
    }
    else if(str_einheit.equals("W")) {
      field = Calendar.DAY_OF_YEAR;
    }
    else if(str_einheit.equals("T")) {
      field = Calendar.DAY_OF_YEAR;
    }
    else if(str_einheit.equals("A")) {
      field = Calendar.DAY_OF_YEAR;
    }
    else {
      throw new ValueConversionException("Die Einheit der Datumsverschiebung ist ungueltig: " + einheit);
    }
    
    Calendar cal = Calendar.getInstance();
    cal.setTime(((DateValue)datum).date());
    
    int amount = (int)delta.asLong();

    if(str_einheit.equals("A")) {
      // Sets the direction of each single step. It is used only when amount is not 0, so the -1
      // for zero is never applied.
      int amountUnit = (amount > 0) ? 1 : -1;

      // Steps one day at a time and counts only days that land on a weekday, so Saturdays and
      // Sundays are passed over. From a Friday, +1 gives Monday; from a Saturday, +1 also gives
      // Monday. The loop ends when amount reaches 0; with delta 0 the date stays unchanged, even
      // on a weekend.
      while(amount != 0) {
        cal.add(field, amountUnit);

        if((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
          && (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
            amount -= amountUnit;
        }
      }
    }
    else {
      if(str_einheit.equals("W")) {
        // Weeks are turned into days on DAY_OF_YEAR, which Calendar.add rolls over year ends: 2
        // weeks move the date by 14 days.
        amount *= 7;
      }
      
      cal.add(field, amount);
    }
    
    // Keeps the input's format mask, so the shifted date reads back the same way.
    return new DateValue(cal.getTime(), ((DateValue)datum).getFormat());
  }

  /**
   * Berechnet die Differenz zwischen zwei Datumswerten in Tagen, Wochen oder Jahren.
   * 
   * @param datum1 Das erste Datum.
   * @param datum2 Das zweite Datum.
   * @param einheit T fuer Tage, W fuer Wochen (7 Tage) und J fuer Jahre.
   * @return Differenz zwischen Datum 1 und Datum 2.
   */
  public static Value DATUM_DIFFERENZ(PlausiRuntimeContext context, Value datum1, Value datum2, Value einheit) {
    // Plausibilitaetspruefung der Parameter
    if((datum1 == null) || !(datum1 instanceof DateValue) || (datum2 == null) || !(datum2 instanceof DateValue)) {
      throw new ValueConversionException("Datumsdifferenz kann nur bei Datumswerten berechnet werden.");
    }

    if((einheit == null) || (einheit.asString() == null)) {
      throw new ValueConversionException("Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + einheit);
    }
      
    // Datumsdifferenz berechnen
    Date date1 = ((DateValue)datum1).date();
    Date date2 = ((DateValue)datum2).date();
    String str_einheit = einheit.asString();
    // The default time zone's offset of each date is added first, so a span between two
    // midnights across a daylight-saving change counts as whole days (and weeks).
    TimeZone tz = TimeZone.getDefault();
    long span = date2.getTime() + tz.getOffset(date2.getTime())
      - date1.getTime() - tz.getOffset(date1.getTime());

    if(str_einheit.equals("J")) {
      int diff = 0;
      Calendar cal1 = Calendar.getInstance();
      Calendar cal2 = Calendar.getInstance();
      
      /* Datum1 und Datum2 in der richtigen Reihenfolge anordnen, damit 
       * bei einem negativen Ergebnis das negative Vorzeichen korrekt gesetzt werden kann. 
       */
      if(date1.compareTo(date2) <= 0) {
        cal1.setTime(date1);
        cal2.setTime(date2);
      }
      else {
        cal1.setTime(date2);
        cal2.setTime(date1);
      }

      // Counts whole years by adding one year to the earlier date until it passes the later one.
      // From 2000-03-01 to 2003-02-28, the third addition reaches 2003-03-01, which is after the
      // end, so the result is 2. Equal dates give 0.
      while(cal1.before(cal2)) {
        cal1.add(Calendar.YEAR, 1);

        // Jahr nur zaehlen, wenn das fruehere Datum das spaetere nicht ueberschritten hat
        if(!cal1.after(cal2)) {
          diff++;
        }
      }

      // The loop always runs from the earlier date to the later one, so the sign is applied only
      // here. It is negative when datum1 is after datum2.
      return ValueFactory.instance().valueFor(diff * ((date1.compareTo(date2) <= 0) ? 1 : -1));
    }
    else if(str_einheit.equals("W")) {
      // Fixed 7 * 86400000 ms per week; the integer division truncates toward zero. 13 days gives
      // 1, and -13 days gives -1. The result is datum2 minus datum1.
      return ValueFactory.instance().valueFor((int)(span / 1000 / 60 / 60 / 24 / 7));
    }
    else if(str_einheit.equals("T")) {
      // Fixed 86400000 ms per day with truncation.
      return ValueFactory.instance().valueFor((int)(span / 1000 / 60 / 60 / 24));
    }
    else {
      throw new ValueConversionException("Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + einheit);
    }
  }

  /**
   * Liefert einen Teil einer Zeichenkette.
   * 
   * @param value Die Zeichenkette.
   * @param start Startindex des Teilstrings. 1 entspricht dem ersten Zeichen.
   * @param laenge Laenge des Teilstrings.
   * @return Der Teilstring oder eine leere Zeichenkette, falls der Startwert nach dem letzten Zeichen der 
   * 	Eingangszeichenkette liegt. Wenn bei der Berechnung des Endindex (Startindex + Laenge) 
   *    das Ende der Zeichenkette ueberschritten wird oder die Laenge kleiner als 1 ist, 
   *    wird der Teilstring bis zum Ende der Eingangszeichenkette geliefert.
   */
  public static Value TEIL(PlausiRuntimeContext context, Value value, Value start, Value laenge) {
    // Plausibilitaetspruefung der Parameter
    if((value == null)) {
      throw new ValueConversionException("Die Zeichenkette kann nur aus einer Zeichenkette ausgelesen werden.");
    }

    if((start == null) || (start.asLong() > Integer.MAX_VALUE)) {
      throw new ValueConversionException("Der Startindex ist ungueltig: " + start);
    }

    if((laenge == null) || (laenge.asLong() > Integer.MAX_VALUE)) {
      throw new ValueConversionException("Der Laenge des Teilstrings ist ungueltig: " + laenge);
    }
    
    // String holen und Teilstring aus ihm entnehmen
    String str_value = value.asString();
    String erg = "";
    
    // Teilstring berechnen
    int startIndex = (int)(start.asLong()) - 1;
    
    // Teilstring darf maximal am Anfang der Zeichenkette beginnen, d.h. minimal 0 sein
    if(startIndex < 0) {
      startIndex = 0;
    }
      
	// If the start lies beyond the end, or the string is null, the result stays "".
	if((str_value != null) && (startIndex < str_value.length())) {
      int endIndex = startIndex + (int)(laenge.asLong());
	  
	  // A length of 0 or less, or an end at or past the last character, takes the rest of the
	  // string.
	  if((laenge.asLong() <= 0) || (endIndex >= str_value.length())) {
	    erg = str_value.substring(startIndex);
	  }
	  else {
	    erg = str_value.substring(startIndex, endIndex);
	  }
	}
      
    return ValueFactory.instance().valueFor(erg);
  }

  /**
   * Fuegt zwei Zeichenketten zusammen.
   * @param start Erste Zeichenkette.
   * @param end Zweite Zeichenkette.
   * @return Zusammengefuegte Zeichenkette
   */
  public static Value KONKATENIEREN(PlausiRuntimeContext context, Value start, Value end) {
    String startStr = "";
    String endStr = "";

    // Missing, invalid or nil parts count as empty, so the result is never invalid.
    if ((start != null) && start.isValid() && (start != NilValue.instance())) {
      startStr = start.asString(); 
    }

    if ((end != null) && end.isValid() && (end != NilValue.instance())) {
      endStr = end.asString(); 
    }

    return ValueFactory.instance().valueFor(new StringBuffer(String.valueOf(startStr)).append(endStr).toString());
  }

  /**
   * Ersetzt alle Zeichenfolgen einer Zeichenfolge durch eine andere.
   * @param text Der Text.
   * @param zeichenfolge Die Zeichenfolge, fuer die gesucht wird.
   * @param neueZeichenfolge Die Zeichenfolge, die an die Stelle der zu ersetzenden treten soll.
   * @return Neuer Text mit ersetzten Zeichenfolgen.
   */
  public static Value ERSETZEN(PlausiRuntimeContext context,
    Value text, Value zeichenfolge, Value neueZeichenfolge) {
    String s = "";
    String m = "";
    String r = "";

    if ((text != null) && text.isValid() && (text != NilValue.instance())) {
      s = text.asString(); 
    }

    if ((zeichenfolge != null) && zeichenfolge.isValid() && (zeichenfolge != NilValue.instance())) {
      m = zeichenfolge.asString(); 
    }

    if ((neueZeichenfolge != null) && neueZeichenfolge.isValid() && (neueZeichenfolge != NilValue.instance())) {
      r = neueZeichenfolge.asString(); 
    }
    
    // An empty search string or empty text leaves the text unchanged. A missing or invalid
    // replacement counts as "", which deletes each match.
    if ((s.length() > 0) && (m.length() > 0)) {
      StringBuffer buffer = new StringBuffer();

      for (int i = 0; i < s.length(); i++) {
        // Scans from left to right and replaces matches that do not overlap. After a match, i
        // skips the rest of it, since the loop adds the final 1. "aaa" with "aa" replaced by "b"
        // gives "ba".
        if (s.substring(i).startsWith(m)) {
          buffer.append(r);
          i += m.length() - 1;
        } 
        else {
          buffer.append(s.charAt(i));
        }
      }

      s = buffer.toString();
    }

    return ValueFactory.instance().valueFor(s);
  }

  /**
   * @param wert Wert dessen Laenge gesucht wird oder null
   * @return Laenge des Wertes oder 0, wenn wert null ist.
   */
  public static Value WERTLAENGE(PlausiRuntimeContext context, Value wert) {
    int erg = 0;
    String wertStr = "";
    
    if (wert != null) {
      wertStr = wert.asString();
    }

    // A null wert, or a null string form, gives length 0.
    if (wertStr != null) {
      erg = wertStr.length();
    }
    
    return ValueFactory.instance().valueFor(erg);
  }

  /**
   * @param wert Wert dessen Ende gesucht wird.
   * @param suffix Ende, nach dem gesucht, wird oder null. Wenn suffix null ist,
   * wird true geliefert.
   * @return True, wenn wert auf suffix endet. Sonst false.
   */
  public static Value ENDET_AUF(PlausiRuntimeContext context, Value wert, Value suffix) {
    boolean erg = false;
    
    if (wert != null) {
      if (suffix != null) {
        // A null wert gives false even when suffix is null. A null suffix with a non-null wert
        // gives true.
        erg = wert.asString().endsWith(suffix.asString());
      }
      else {
        //Wenn suffix null ist, wird true geliefert.
        erg = true;
      }
    }

    return ValueFactory.instance().valueFor(erg);
  }

  /**
   * @param wert Wert dessen Start gesucht wird.
   * @param prefix Start, nach dem gesucht, wird oder null. Wenn prefix null ist,
   * wird true geliefert.
   * @return True, wenn wert mit prefix beginnt. Sonst false.
   */
  public static Value BEGINNT_MIT(PlausiRuntimeContext context, Value wert, Value prefix) {
    boolean erg = false;
    
    if (wert != null) {
      if (prefix != null) {
        // Same rule as ENDET_AUF: a null wert always gives false.
        erg = wert.asString().startsWith(prefix.asString());
      }
      else {
        //Wenn prefix null ist, wird true geliefert.
        erg = true;
      }
    }

    return ValueFactory.instance().valueFor(erg);
  }

  /**
   * @param wert Wert, dessen Buchstaben gross werden sollen.
   * @return wert in Grossbuchstaben.
   */
  public static Value GROSSBUCHSTABEN(PlausiRuntimeContext context, Value wert) {
    if ((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      // Case conversion uses the default locale. Missing or invalid values are passed through
      // unchanged.
      return ValueFactory.instance().valueFor(wert.asString().toUpperCase()); 
    }

    return wert;
  }

  /**
   * @param wert Wert, dessen Buchstaben klein werden sollen.
   * @return wert in Kleinbuchstaben.
   */
  public static Value KLEINBUCHSTABEN(PlausiRuntimeContext context, Value wert) {
    if ((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      // Case conversion uses the default locale. Missing or invalid values are passed through
      // unchanged.
      return ValueFactory.instance().valueFor(wert.asString().toLowerCase()); 
    }

    return wert;
  }

  /**
   * @param wert Wert, der darauf geprueft wird, ob er nur Ziffern enthaelt.
   * @return True, wenn wert nur Ziffern enthaelt. Sonst false.
   */
  public static Value NUMERISCH(PlausiRuntimeContext context, Value wert) {
    String wertStr = "";

    if (wert != null) {
      wertStr = wert.asString();
    }

    boolean erg = true;
    // The empty string has no characters and so counts as numeric. A sign or a decimal point makes
    // the result false, and Character.isDigit also accepts non-ASCII digits.
    char[] chars = wertStr.toCharArray();

    for(int i = 0; i < chars.length; i++) {
      if(!Character.isDigit(chars[i])) {
        erg = false;
        break;
      }
    }
    
    return ValueFactory.instance().valueFor(erg);
  }

  /**
   * @param format Der regulaere Ausdruck des Formates.
   * @param wert Wert, der geprueft werden soll.
   * @return true, wenn wert dem Format genuegt. Sonst false.
   */
  public static Value HAT_FORMAT(PlausiRuntimeContext context, Value format, Value wert) {
    String formatStr = "";
    
    if (format != null) {
      formatStr = format.asString();
    }
    
    String wertStr = "";

    if (wert != null) {
      wertStr = wert.asString();
    }

    // String.matches needs the whole string to match. A null format becomes "", which matches only
    // the empty string.
    return ValueFactory.instance().valueFor(wertStr.matches(formatStr));
  }

/**
 * @param wert Der Wert, der gerundet werden soll.
 * @param nachkommastellen Die Anzahl der Nachkommastellen, gerundet werden soll.
 * @return Gerundeter Wert.
 */
  public static Value RUNDEN(PlausiRuntimeContext context, Value wert, Value nachkommastellen) throws ValueConversionException {
    // Nur definierte Werte runden.
    if ((wert == null) || !wert.isValid() || (wert == NilValue.instance())) {
      return wert;
    }

    // Plausibilitaetspruefung der Parameter
    double doubleValue = 0D;

    try
    {
      doubleValue = wert.asDouble();
    }
    catch(ValueConversionException e) {
      // Invalid and nil values have already returned, so only values that exist but are not
      // numbers reach this message.
      throw new ValueConversionException("Nur Zahlen dürfen gerundet werden. " + e.getMessage());
    }

    double faktor = 1;

    if(nachkommastellen != null) {
      faktor = Math.pow(10D, nachkommastellen.asLong());
    }
    
    /* abhaengig vom Vorzeichen des zu rundenden Wertes 0,5 hinzu- oder abziehen
     (fuer Betragsverkleinerung durch Abschneiden der Nachkommastellen). */ 
    double rounder = 0.5;

    if(doubleValue < 0) {
      rounder = -0.5;
    }
    
    // The cast to long cuts off the fraction, so adding ±0.5 first rounds halves away from zero.
    // For 2.345 with 2 places: 234.5 + 0.5 = 235, giving 2.35. For -2.345: -235, giving -2.35.
    // With nachkommastellen null, faktor stays 1 and the value is rounded to a whole number. A
    // negative count rounds to tens and beyond: -1 turns 1234 into 1230.
    long ganzzahl = (long) (BigDecimal.valueOf(doubleValue).multiply(BigDecimal.valueOf(faktor)).doubleValue() + rounder);
    
    return ValueFactory.instance().valueFor(ganzzahl / faktor);
  }

/**
 * @param wert Der Wert, der in eine Ganzzahl umgewandelt werden soll.
 * @return Wert als Ganzzahl. Falls wert eine Kommazahl ist, wird der Wert gerundet.
 */
  public static Value ALS_GANZZAHL(PlausiRuntimeContext context, Value wert) {

    // Nur definierte Werte umwandeln.
    Value wertNeu = wert; 

    if((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      // Rounding to 0 places makes faktor 1, so 2.5 becomes 3 and -2.5 becomes -3.
      wertNeu = RUNDEN(context, wert, ValueFactory.instance().valueFor(0D));
    }

    return wertNeu;
  }

/**
 * @param wert Der Wert, der in eine Ganzzahl umgewandelt werden soll.
 * @return Wert als Ganzzahl. Falls wert eine Kommazahl ist, wird der Wert nicht gerundet.
 */
  public static Value ALS_GANZZAHL_OHNE_RUNDUNG(PlausiRuntimeContext context, Value wert) {

    // Nur definierte Werte umwandeln.
    Value wertNeu = wert; 

    if((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      // asLong is used without rounding.
      wertNeu = ValueFactory.instance().valueFor(wert.asLong());
    }

    return wertNeu;
  }

/**
 * @param wert Der Wert, der in eine Kommazahl umgewandelt werden soll.
 * @return Wert als Kommazahl.
 */
  public static Value ALS_KOMMAZAHL(PlausiRuntimeContext context, Value wert) {

    // Nur definierte Werte umwandeln.
    Value wertNeu = wert; 

    if((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      wertNeu = ValueFactory.instance().valueFor(wert.asDouble());
    }

    return wertNeu;
  }

/**
 * @param wert Der Wert, der in eine Zeichenkette umgewandelt werden soll.
 * @return Wert als Zeichenkette.
 */
public static Value ALS_ZEICHENKETTE(PlausiRuntimeContext context, Value wert) {

    // Nur definierte Werte umwandeln.
    Value wertNeu = wert; 

    if((wert != null) && wert.isValid() && (wert != NilValue.instance())) {
      wertNeu = ValueFactory.instance().valueFor(wert.asString());
    }

    return wertNeu;
  }

  /**
   * @param wert Der Wert, von dem der Absolutwert berechnet werden soll.
   * @return Absolutwert von wert.
   */
  public static Value ABSOLUTWERT(PlausiRuntimeContext context, Value wert) {
    // Nur definierte Werte verarbeiten.
    if ((wert == null) || !wert.isValid() || (wert == NilValue.instance())) {
      return wert;
    }

    // Plausibilitaetspruefung der Parameter
    double doubleValue = 0D;

    try {
      doubleValue = wert.asDouble();
    }
    catch(ValueConversionException e) {
      throw new ValueConversionException("Der Absolutwert kann nur bei Zahlen berechnet werden. " + e.getMessage());
    }
    
    double abs = Math.abs(doubleValue);

    return new NumberValue(abs);
  }

/**
 * @param wert Der Wert, von dem der Logarithmus berechnet werden soll.
 * @param basis Basis des Logarithmus
 * @return Logarithmus von wert.
 */
  public static Value LOGARITHMUS(PlausiRuntimeContext context, Value wert, Value basis) {
    // Nur definierte Werte verarbeiten.
    if ((wert == null) || !wert.isValid() || (wert == NilValue.instance())) {
      return wert;
    }

    // Nur definierte Basen verarbeiten.
    if ((basis == null) || !basis.isValid() || (basis == NilValue.instance())) {
      // A missing base returns wert unchanged, not an invalid value.
      return wert;
    }

    // Plausibilitaetspruefung der Parameter
    double doubleValue = 0D;
    double logBasis = 0D;

    try
    {
      doubleValue = wert.asDouble();
    }
    catch(ValueConversionException e)
    {
     throw new ValueConversionException("Der Logarithmus kann nur bei Zahlen berechnet werden. " + e.getMessage());
    }

    try
    {
      logBasis = basis.asDouble();
    }
    catch(ValueConversionException e)
    {
     throw new ValueConversionException("Der Logarithmus kann nur bei Zahlen berechnet werden. " + e.getMessage());
    }

    // Zero and negative values are rejected before log, which would otherwise yield -Infinity or
    // NaN.
    if(doubleValue <= 0) {
      throw new ValueConversionException("Der Logarithmus kann nur für Zahlen größer 0 berechnet werden.");
    }

    if(logBasis <= 0) {
      throw new ValueConversionException("Die Basis muss größer 0 sein.");
    }

    // Logarithmus berechnen.
    return new NumberValue(Math.log(doubleValue) / Math.log(logBasis));
  }

/**
 * @param wert Der Wert, von dem der natuerliche Logarithmus berechnet werden soll.
 * @return Logarithmus von wert mit natuerlicher Basis.
 */
  public static Value NATUERLICHER_LOGARITHMUS(PlausiRuntimeContext context, Value wert) {
    // Nur definierte Werte verarbeiten.
    if ((wert == null) || !wert.isValid() || (wert == NilValue.instance())) {
      return wert;
    }

    // Plausibilitaetspruefung der Parameter
    double doubleValue = 0D;

    try
    {
      doubleValue = wert.asDouble();
    }
    catch(ValueConversionException e) {
      throw new ValueConversionException("Der natürliche Logarithmus kann nur bei Zahlen berechnet werden. " + e.getMessage());
    }

    if(doubleValue <= 0) {
      throw new ValueConversionException("Der natürliche Logarithmus kann nur für Zahlen größer 0 berechnet werden.");
    }

    // Logarithmus berechnen.
    return new NumberValue(Math.log(doubleValue));
  }

  /**
   * @param context
   * @param liste
   * @return Maximum aus Liste.
   */
  public static Value MAXIMUM_AUS_LISTE(PlausiRuntimeContext context, Array liste) {
    int length = liste.getLengthOfDimension(context, null);
    Value result = InvalidValue.instance();

    if (length > 0) {
      // new int[1] is the index {0}, so the first element seeds the maximum. An empty list gives
      // InvalidValue, and any element that is not a number aborts with an exception.
      Variable element = (Variable) liste.getElement(context, new int[1]);
      Value value = element.get(context);

      try {
        double max = value.asDouble();
        double newMax;
    
        for (int i = 1; i < length; i++) {
          element = (Variable) liste.getElement(context, new int[] {i});
          value = element.get(context);
          newMax = value.asDouble();
    
          if (newMax > max) {
            max = newMax;
          }
        }
        result = new NumberValue(max);
      }
      catch(ValueConversionException e) {
        throw new ValueConversionException("Maximum kann nur von Zahlen berechnet werden. " + e.getMessage());
      }

    }
    return result;
  }

  /**
   * @param context
   * @param reihe
   * @return Maximum aus Reihe.
   */
  public static Value MAXIMUM_AUS_REIHE(PlausiRuntimeContext context, Value reihe) {
    if (!(reihe instanceof Range))
      throw new ValueConversionException("Der Wert ist keine Reihe oder Sequenz");

    PlausiRuntimeIterator it = ((Range)reihe).iterator();
    Value result = InvalidValue.instance();

    // An empty range gives InvalidValue; otherwise the first element seeds the maximum.
    if (it.hasNext()) {
      Value value = (Value)it.next();

      try {
        double max = value.asDouble();
        double newMax;
    
        while (it.hasNext()) {
          value = (Value)it.next();
          newMax = value.asDouble();
    
          if (newMax > max) {
            max = newMax;
          }
        }
        result = new NumberValue(max);
      }
      catch(ValueConversionException e) {
        throw new ValueConversionException("Maximum kann nur von Zahlen berechnet werden. " + e.getMessage());
      }

    }
    return result;
  }
  
  /**
   * @param context
   * @return Zufallszahl (double) zwischen 0 (einschliesslich) und 1 (ausschliesslich).
   */
  public static Value ZUFALLSZAHL(PlausiRuntimeContext context) {
    return new NumberValue(context.getRandom().nextDouble());
  }

  /**
   * @param context
   * @param mean Erwartungswert.
   * @param variance Varianz (es wird deren Betrag verwendet).
   * @return Normalverteilte Zufallszahl mit Erwartungswert mean und Varianz variance.
   */
  public static Value NORMALVERTEILTE_ZUFALLSZAHL(PlausiRuntimeContext context, Value mean, Value variance) {
    Random random = context.getRandom();
    
    // The standard deviation is the root of the absolute variance: a variance of 4 or -4 gives a
    // spread of 2.
    return new NumberValue(mean.asDouble() + random.nextGaussian() * Math.sqrt(Math.abs(variance.asDouble())));
  }
}
