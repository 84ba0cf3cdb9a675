package de.welmetia.pleditor.generator.masken;

import de.welmetia.pleditor.generator.runtime.NumberValue;

/**
 * Repräsentation einer Kommazahlmaske.
 * 
 */
public class KommaZahlMaske extends ZahlMaske {

	    
	/** 
	 * "Vorkommazahl: Minimale Anzahl an Vorkommastellen" 
	 */
	int vorkommastellenMin = 0;
   /**
    * "Vorkommazahl: Maximale Anzahl an Vorkommastellen" 
    */
	int vorkommastellenMax = 0;
	   
	/**
	 * This is set to the maximum number of fractional positions.
	 */
	int nachkommastellen = 0;

	/**
	 * The parser sets this to true when the minimum and maximum fractional counts are equal, which
	 * also happens when the mask has no fractional part.
	 */
	boolean nachkommaFest = false;
	
	/**
	 * Gib die Anzahl der Nachkommastellen zurück
	 * @return nachkommastellen
	 */
	public int getNachkommastellen() {
		return nachkommastellen;
	}

	/**
	 * Liefer die maximale Anzahl der Vorkommastellen
	 * @return int max Anzahl der Vorkommastellen
	 */
	public int getVorkommastellen() {
		return vorkommastellenMax;
	}
	
	public void setNachkommastellen(int i) {
		nachkommastellen = i;
	}

	public void setVorkommastellenMax(int i) {
		vorkommastellenMax = i;
	}

	public void setVorkommastellenMin(int i) {
		vorkommastellenMin = i;
	}
	
	public boolean isNachkommaFest() {
		return nachkommaFest;
	}
	
	public void setNachkommaFest(boolean nachkommaFest) {
		this.nachkommaFest = nachkommaFest;
	}



	/**
	 * Formatiere das Objekt mit Hilfestellungen 
	 * entsprechen der Masken-Definition.
	 * @param wert Objekt, welches formatiert werden soll
	 * @return formatierter String
	 */
	public String gibWertFormatiert(Object wert) {
		String erg;
		if (wert == null) {
			erg = null;
		} else if (wert instanceof Number) {
			// Numbers go through doubleValue. Any other object is returned via toString without
			// formatting.
			erg = gibWertFormatiert(((Number) wert).doubleValue());
		} else {
			erg = wert.toString();
		}
		return erg;
	}

	/**
	 * Formatiere die Zahl mit Hilfestellungen 
	 * entsprechen der Masken-Definition
	 * @param wert Zahl, die formatiert werden soll
	 * @return formatierter String
	 */
	public String gibWertFormatiert(double wert) {
		StringBuffer buf = new StringBuffer();
		NumberValue numberValue = new NumberValue(wert);

		// rausschneiden, ob negative Zahl, wenn negative Zahl 
		// dann ohne '-' weiterverarbeiten
		String dString = numberValue.asString();
		// For a negative value the first character of the string is removed here and the minus is
		// put back after grouping.
		if (wert < 0)
			dString = dString.substring(1);

		// Vor und Nachkommastellen zaehlen.
		int kommaPosition = dString.indexOf(','); 
		int vorAnzahl;
		int nachAnzahl;
		if (kommaPosition != -1) { 
			vorAnzahl = dString.substring(0, kommaPosition).length(); 
			nachAnzahl = dString.substring(kommaPosition + 1).length(); 
		} else {
			vorAnzahl = dString.length(); 
			nachAnzahl = 0;
		}

		// VorkommaBlock schreiben
		// - ggf. mit führenden Nullen auffüllen
		if (hatFuehrendeNullen()) {
			// This pads up to the minimum integer digits: with vorkommastellenMin 4, "12" becomes
			// "0012".
			int fuellzeichenAnzahl = vorkommastellenMin - vorAnzahl;
			while (fuellzeichenAnzahl > 0) {
				buf.append(gibFuellzeichen());
				fuellzeichenAnzahl--;
			}
		}
		// dann eigentlichen String hinzufügen
		buf.append(dString);
		
		// NachkommaBlock
		// - Nachkommastellen und Komma ggf. auffüllen
		if (nachkommaFest) {
			int fuellzeichenAnzahl = nachkommastellen - nachAnzahl;
			//falls noch kein Komma da ist, muss zuerst ein Komma hinzugefügt werden
			if (fuellzeichenAnzahl > 0 && nachAnzahl == 0) 
				buf.append(',');
			while (fuellzeichenAnzahl > 0) {
				buf.append(0);
				fuellzeichenAnzahl--;
			}
		}
		
		// - ab dritter Stelle vom Komma[VorkommaZiffersatz] alle 3er einen Punkt einfügen
		if (isMitTausenderpunkt()) {
			// For "1234567,5", dots go in at index 4 and then index 1, giving "1.234.567,5".
			// Inserting from right to left keeps the left indices valid. The condition punktIndex
			// > 0 prevents a leading dot. Padding zeros are grouped too; the sign is not.
			String str = buf.toString();
			int punktIndex = str.indexOf(',');
			if (punktIndex == -1) {
				punktIndex = buf.length() - 3;
			} else {
				punktIndex = punktIndex - 3;
			}
			int i = buf.length() - 1;
			while (punktIndex > 0) {
				if (i == punktIndex) {
					buf.insert(punktIndex, '.');
					punktIndex = punktIndex - 3;
				}
				i--;
			}
		}

		// - das negative Vorzeichen / positive Vorzeichen ganz vorne einfügen
		if (wert < 0) {
			buf.insert(0, '-');
		} else {
			// Zero counts as non-negative, so with a required sign it becomes "+0".
			if (hatMussVorzeichen()) {
				buf.insert(0, '+');
			}
		}

		return buf.toString();
	}

}
