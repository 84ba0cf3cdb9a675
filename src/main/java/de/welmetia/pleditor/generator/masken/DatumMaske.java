/*
 * Date mask whose mask text is a SimpleDateFormat pattern built by the date mask parser. A value
 * is valid only with the exact length, a strict parse and a formatted result equal to the input,
 * and formatting and conversion use the same pattern. Formats come from a per-thread cache keyed
 * by pattern, so repeated calls with one pattern reuse one instance.
 */
package de.welmetia.pleditor.generator.masken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatumMaske extends AbstractMaske  {

	protected DatumMaske() {
		super();
	}
	
	/**
	 * Returns the current thread's cached format, or null while no mask is set.
	 */
	public SimpleDateFormat getSimpleDateFormat() {
		if (maske != null)  {
			return createSimpleDateFormat(maske);
		}
		return null;
	}
    
	/**
	 * Alte Pruefung ueber getWertAlsDate.
	 */
    public boolean isWertGueltigOld(String wert, StringBuffer fehler) {
        // Conversion errors are reported with the message from getWertAlsDate rather than the
        // generic format error.
        try {
          Date date = getWertAlsDate(wert);
          SimpleDateFormat format = createSimpleDateFormat(maske);
          format.format(date);
          return true;
        }
        catch (MaskeException e) {
        	if (fehler != null) fehler.append(e.getMessage());
            return false;            
        }
    }
    
    public boolean isWertGueltig(String wert, StringBuffer fehler) {
      if (maske == null) {
          if (fehler != null) fehler.append("Die Maske muss angegeben werden!");
          return false;
      }
      if (wert == null) {
          if (fehler != null) fehler.append("Der Wert muss angegeben werden!");
          return false;
      }
      // minLaenge is the value length counted by the parser, so for the mask TT.MM.JJJJ only
      // 10-character values get past here.
      if (wert.length() != minLaenge) {
          gibFormatFehler(fehler, wert);
          return false;
      }
      try {
          SimpleDateFormat format = createSimpleDateFormat(maske);
          format.parse(wert);// dumme Version: wirfe Fehler
          // Round trip: the value is valid only when formatting the strictly parsed date gives
          // back the same text, and any parse failure ends in the generic format error.
          Date date = format.parse(wert);
          String str = format.format(date);
          if (str.equals(wert)) {
              return true;              
          }
          gibFormatFehler(fehler, wert);
          return false;            
        }
      catch (Exception e) {
          gibFormatFehler(fehler, wert);
          return false;
      }
      
      
  }
  
	/**
	 * nimmt den String, prueft, ob er gemaess der Maske ok ist und wandelt in einen Date-Wert um
	 */
	public Date getWertAlsDate(String wert) throws MaskeException {
        if (maske == null) throw new MaskeException("Die Maske muss angegeben werden!");
        if (wert == null) throw new MaskeException("Der Wert muss angegeben werden!");
        if (wert.length() != maske.length()) {
            throw new MaskeException(new StringBuffer("Der Wert ")
        		.append(wert)
				.append(" muss genau ")
        		.append(maske.length())
				.append(" Zeichen enthalten!")
        		.toString());                                
        }
		try {
			SimpleDateFormat format = createSimpleDateFormat(maske);
			Date date = format.parse(wert);
			return date;			
		}
		catch (Exception e) {
			throw new MaskeException(new StringBuffer("Der Wert ")
				.append(wert)
				.append(" entspricht nicht dem in der Maske definierten Format.")
				.toString());
		}
	}

	/**
	 * Liefert den gesetzten Wert formatiert
	 */
	public String gibWertFormatiert(Object wert) {
	    if (wert == null) return null;
	    // Dates are formatted with the mask; any other object is returned through toString.
	    if (wert instanceof Date) {
            return gibWertFormatiert((Date)wert);
            
        }
	    return wert.toString();
	}
	
	public String gibWertFormatiert(Date date) {
		String erg = null;
		if (date == null) {
		 erg = null;
		}
		else {
			SimpleDateFormat format = createSimpleDateFormat(maske);
			erg = format.format(date);
		}
		return erg;
	}
	
    
    protected char gibStandardAusrichtung() {
        return 'L';
    }


	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread gets its own map of formats.
	 */
	private static ThreadLocal masken = new ThreadLocal();
	
	public static SimpleDateFormat createSimpleDateFormat(String maske) {
		SimpleDateFormat format = null;
		Map threadFormate = (Map)masken.get();
		if (threadFormate == null) {
			// The map keeps insertion order and drops its oldest entry once a put makes it exceed
			// 70 entries, so a thread holds at most 70 formats.
			threadFormate = new LinkedHashMap() {
                protected boolean removeEldestEntry(Map.Entry eldest) {
                	if (size() > 70) {
                		return true;
                	}
                   return false;
                }
            };
            masken.set(threadFormate);
		}
		
		format = (SimpleDateFormat)threadFormate.get(maske);
		if (format == null) {
			// Non-lenient, so out-of-range fields such as day 32 fail instead of rolling over; a
			// pattern SimpleDateFormat rejects throws here, which the parser uses to detect mask
			// errors.
			format = new SimpleDateFormat(maske);
			format.setLenient(false);
			threadFormate.put(maske, format);
		}
		return format;
		
		
	}
}
