/*
 * Parses a decimal-number mask string into a KommaZahlMaske. parse first checks the raw text with
 * isSegmentGueltig, which calls the overridden pruefeZahlDefinition, and with maskeVollstaendig.
 * It then strips the sign and alignment prefixes and walks the rest in erzeugePatternString, which
 * counts integer and fractional positions and builds the regex. The inherited vorzeichenTyp field
 * is shared state: parseVorzeichen writes it, and ParserZustand and the length calculation read
 * it, so these steps must run in this order.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

/**
 * Maskenparser für Kommazahlen
 * 
 */
public class KommaZahlMaskenParser extends GanzZahlMaskenParser {

	public AbstractMaske parse(String maske) throws MaskeException {
		KommaZahlMaske zahlMaske = new KommaZahlMaske();
		zahlMaske.setzeMaskeAlsString(maske);
		
		if (maske != null && maske.length() != 0) {
			StringBuffer message = new StringBuffer();
			if (!isSegmentGueltig(maske, message) || !maskeVollstaendig(maske)) {
				throw new MaskeException("Maske fuer Kommazahl ist falsch beschrieben. " + message.toString());
			}
			
			// Must run before erzeugePatternString, because ParserZustand builds its sign
			// expression from the vorzeichenTyp set here.
			maske = parseVorzeichen(zahlMaske, maske);
			maske = parseAusrichtung(zahlMaske, maske);
			
			// zahlMaske is declared as KommaZahlMaske, so this call binds to the KommaZahlMaske
			// overload below and not to the inherited one.
			String str = erzeugePatternString(zahlMaske, maske);
			Pattern p = Pattern.compile(str);
			zahlMaske.setzePattern(p);
		} else {
			throw new MaskeException("Maske soll angegeben werden");
		}
		return zahlMaske;
	}
	
	protected void initSymbole() {
		symbole = new char[] {'L', 'M', 'R', '-', '+', '0', '\\', '#', '.'};		
	}
	
	/**
	 * Validates the mask body after the sign and alignment prefixes are cut off. Before the '.',
	 * one unmasked '0' may split optional from required positions. After the '.', a '0' is
	 * accepted only once a digit position is defined, and it must end the mask; the check at the
	 * top of the next iteration enforces this. Example: "#.#0" passes, "#.#0#" fails on the last
	 * '#', and "0.#" fails at '.' because no position comes before it.
	 */
	protected boolean pruefeZahlDefinition(String segment, StringBuffer message) {
		boolean hatMinMaxTrennzeichen = false;
		boolean maskiert = false;
		boolean hatDezimaltrennzeichen = false;
		boolean mit0abgeschlossen = false;
		boolean maskeVollstaendig = false;
		
		boolean ok = true;
		int i = 0;
		while(ok && i < segment.length()) {
			
			if(hatDezimaltrennzeichen && mit0abgeschlossen) {
				ok = false;
				if(message != null)
					message.append("Das 0-Symbol darf nur am Ende der Definition des Nachkommabereichs vorkommen.");
				break;
			}
				
			char ch = segment.charAt(i);
			switch (ch) {
				case '0' :
					if (maskiert) {
						maskiert = false;
						maskeVollstaendig = true;
					} else if(!hatDezimaltrennzeichen) {
						if (hatMinMaxTrennzeichen) {
							ok = false;
							if (message != null)
								message.append("Zweites 0-Symbol im Vorkommabereich.");
						} else {
							hatMinMaxTrennzeichen = true;
							maskeVollstaendig = false;
						}
					} else {
						ok = maskeVollstaendig;
						if(!ok) {
							if (!maskeVollstaendig)
								if (message != null) 
									message.append("Nach dem Dezimalpunkt kann nur eine Ziffer definiert werden.");
						} else {
							mit0abgeschlossen = true;
						}
					}
					break;
				case '.' :
					if (hatDezimaltrennzeichen) {
						ok = false;
						if (message != null)
							message.append("Maskendefinition darf nur einen Dezimalpunkt enthalten.");
					} else {
						hatDezimaltrennzeichen = true;
						if (!maskeVollstaendig) {
							ok = false;
							if (message != null)
								message.append("Vor und nach dem Dezimalpunkt muss eine Ziffer definiert werden.");
						} else {
							maskeVollstaendig = false;
						}
					}
					break;
				case '\\' :
					if (!maskiert) {
						maskiert = true;
					} else {
						ok = false;
					}
					break;
				case '#' :
					if (maskiert) {
						ok = false;
						if (message != null)
							message.append("Ungültiges Zeichen'\\" + ch + "'.");
						} else {
							maskeVollstaendig = true;
						}
					break;
				default :
					ok = Character.isDigit(ch);
					if (!ok) {
						if (message != null)
							message.append("Ungültiges Zeichen '" + ch + "'.");
					} else {
						maskeVollstaendig = true;
					}
			}
			i++;
		}
		return ok;
	}
	
	/**
	 * Per-call counters and flags for erzeugePatternString. Its constructor reads vorzeichenTyp,
	 * so an instance is only correct after parseVorzeichen has run.
	 */
	class ParserZustand {
		KommazahlAusdruckList list;

		boolean negation = false;
		boolean vorkommaMinAn = false;
		boolean vorkommaBereich = true;
		boolean kommaAnhaengen = true;
		int vor_min;
		int vor_max;
		int nach_min;
		int nach_max;

		private ParserZustand() {
			list = new KommazahlAusdruckList(erzeugeVorzeichenRegularExpression());
			negation = false;
			vorkommaMinAn = false;
			vorkommaBereich = true;
			kommaAnhaengen = true;
			vor_min = 0;
			vor_max = 0;
			nach_min = 0;
			nach_max = 0;
		}

		private void addZeichen(String regularExpression) {
			if (negation) {
				negation = false;
			}

			// The escaped decimal separator is put in one group with the first fractional
			// expression, so the separator only matches together with that digit; clearing
			// kommaAnhaengen makes this happen only once.
			if (!vorkommaBereich && kommaAnhaengen) {
				String kommaRegAusdruk = maskierePatternSymbol('.');
				regularExpression = 
					new StringBuffer("(")
						.append(kommaRegAusdruk)
						.append(regularExpression)
						.append(")")
						.toString();
				kommaAnhaengen = false;
			}

			list.fuegeAusdruckHinzu(regularExpression, vorkommaBereich);

			if (vorkommaBereich) {
				vor_max++;
				if (vorkommaMinAn)
					vor_min++;
			} else {
				nach_max++;
			}
		}

		/**
		 * Analog zur Funktion in Ganzzahl, aber nur wenn Bereich Vorkommabereich ist, 
		 * ansonsten einfach nur Minimum auf Maximum setzen.
		 */
		private void schalter0() {
			// In the fractional part, a '0' makes every fractional position counted so far
			// required; for example "#.##0" gives nach_min 2.
			if (vorkommaBereich) {
				vorkommaMinAn = true;
			} else {
				nach_min = nach_max;
			}
		}

		/**
		 * Beim ersten Komma wird der Bereich des Vorkommas ausgeschalten.
		 * Ein Komma wird automatisch auch nur einmal angehangen
		 */
		private void punkt() {
			vorkommaBereich = false;
			// Without a '0' marker vor_min is still 0 here; raising it to 1 requires at least one
			// integer digit.
			if (vor_min == 0)
				vor_min = 1;
		}
	}
	
	/**
	 * Example "#0#.##0" without sign or alignment: '#' gives vor_max 1; '0' turns on the minimum;
	 * '#' gives vor_max 2 and vor_min 1; '.' leaves vor_min at 1; the two '#' give nach_max 2; the
	 * final '0' sets nach_min 2. The resulting max length is 2+2+1 = 5 and the min length is 1+1+2
	 * = 4, with fill character '0' and fixed decimals.
	 */
	protected String erzeugePatternString(KommaZahlMaske zahlMaske, String maske) throws MaskeException {
		StringBuffer buf = new StringBuffer();
		ParserZustand zustand = new ParserZustand();

		for (int i = 0; i < maske.length(); i++) {
			char ch = maske.charAt(i);

			if (zustand.negation) {
				if (ch != '0') {
					throw new MaskeException(
						"Ungültiges Zeichen '\\" + ch + "'.");
				} else {
					zustand.addZeichen(new String(new char[] { ch }));
					zustand.negation = false;
				}
			} else if ('0' == ch) {
				zustand.schalter0();
			} else if ('.' == ch) {
				zustand.punkt();
			} else if ('\\' == ch) {
				if (zustand.negation) {
					throw new MaskeException(
						"Ungültiges Zeichen '\\" + ch + "'.");
				} else {
					zustand.negation = true;
				}
			} else if ('#' == ch || Character.isDigit(ch)) {
				String regularExpression;
				if ('#' == ch) {
					regularExpression = gibAusdruckFuerSymbol(ch);
				} else {
					regularExpression = new String(new char[] { ch });
				}

				zustand.addZeichen(regularExpression);
			} else {
				throw new MaskeException(
					"Ungültiges Zeichen '" + ch + "'.");
			}
		}

		zahlMaske.setVorkommastellenMax(zustand.vor_max);
		zahlMaske.setVorkommastellenMin(zustand.vor_min);
		zahlMaske.setNachkommastellen(zustand.nach_max);
		// The max length counts one extra character for a sign when the mask has one, and one for
		// the separator when there are fractional positions.
		int maxLaenge = zustand.vor_max + zustand.nach_max;
		if (zahlMaske.hatVorzeichen()) {
			maxLaenge++;
		}
		if (zustand.nach_max > 0) {
			maxLaenge++;
		}
		zahlMaske.setzeMaxLaenge(maxLaenge);
		// The min length counts a sign only if it is mandatory, and the separator only if
		// fractional digits are required.
		int minLaenge = 0;
		if (vorzeichenTyp == V_MUSS || vorzeichenTyp == V_MINUS
			|| vorzeichenTyp == V_PLUS) {
			minLaenge++;
		}
		minLaenge += zustand.vor_min;
		if (zustand.nach_min > 0) {
			minLaenge++;
		}
		minLaenge += zustand.nach_min;
		zahlMaske.setzeMinLaenge(minLaenge);
		if (zustand.vorkommaMinAn) {
			zahlMaske.setzeFuellzeichen('0');
		}
		// This is also true when the mask has no fractional positions, because then both values
		// are 0.
		zahlMaske.setNachkommaFest(zustand.nach_min == zustand.nach_max);
		
		//Pattern String zusammensetzen

		buf.append(zustand.list.gibPattern(
			zustand.vor_min,
			zustand.vor_max,
			zustand.nach_min,
			zustand.nach_max));
		
		return buf.toString();
	}
	
	/**
	 * Überprüft den String auf Vollständigkeit<br/>
	 * In einer Maske ist ein Zeichen vollständig definiert wenn:<br/>
	 * <ul>
	 * <li>ein #-Symbol</li>
	 * <li>der Dezimalpunkt zusammen mit der Ziffer (Nachkommastellenziffersatz (Onlystellenziffer ungleich 0)</li>
	 * <li>eine Onlystellenziffer ungleich 0</li>
	 * </ul>
	 * Ist nur ein '\' vorhanden ist der String nicht vollständig
	 * @param maske
	 * @return true wenn vollständig, sonst false
	 */
	protected boolean maskeVollstaendig(String maske){
		boolean erg = false;
		if (maske != null && maske.length() > 0) {
			char lastChar = maske.charAt(maske.length() - 1);
			if (lastChar == '#') {
				erg = true;
			} else if (Character.isDigit(lastChar)) {
				boolean hatDezimalpunkt = maske.indexOf(new String(new char[] { '.' })) != -1;
				// A trailing '0' counts as complete if the mask contains a '.', or if it is
				// escaped by a backslash: "#0" is incomplete, while "#.#0" and "#\0" are complete.
				if (lastChar != '0' || hatDezimalpunkt) {
					erg = true;
				} else {
					erg = maske.length() > 1 && maske.charAt(maske.length() - 2) == '\\';
				}
			}
		}
		return erg;
	}
}
