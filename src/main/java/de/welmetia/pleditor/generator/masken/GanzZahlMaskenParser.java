package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

/**
 * Parser für Ganzzahl Parsen
 * 
 */
public class GanzZahlMaskenParser extends AbstractMaskenParser {
	
	/**
	 * Vorzeichen kann sein und kommt vor der Zahleneingabe
	 */
	protected final int V_KANN = 0;

	/**
	 * Vorzeichen muss sein und kommt vor der Zahleneingabe
	 */
	protected final int V_MUSS = 1;

	/**
	 * Vorzeichen gibt es nicht
	 */
	protected final int V_KEIN = 2;

	/**
	 * Vorzeichen Minus muss sein und kommt vor der Zahleneingabe
	 */
	protected final int V_MINUS = 3;

	/**
	 * Vorzeichen Plus muss sein und kommt vor der Zahleneingabe
	 */	
	protected final int V_PLUS = 4;
	
	/**
	 * Interner Zustand zum Parsen:
	 * Art des Vorzeichens (V_KANN, V_MUSS, V_KEIN, V_MINUS, V_PLUS)
	 */
	protected int vorzeichenTyp;
	
	/**
	 * Erzeugt eine Maske und parst sie.
	 * 
	 * @param maske Maske als String
	 * @return die geparste Maske
	 * @throws MaskeException Fehler beim Parsen der Maske
	 */
	public AbstractMaske parse(String maske) throws MaskeException {
		
		// The mask object is created and given the raw string before any checks, so even a
		// rejected mask has been stored on an object that is then discarded.
		GanzZahlMaske zahlMaske = createMaske();
		StringBuffer message = new StringBuffer();
		zahlMaske.setzeMaskeAlsString(maske);
		
		// A null or empty mask is rejected here, so everything below can read charAt(0) safely.
		if (maske == null || maske.length() == 0){
			throw new MaskeException("Die Maske muss angegeben werden!");
		}
		
		// Validation runs on the whole mask, sign and alignment prefixes included;
		// isSegmentGueltig strips them itself. Only pruefeZahlDefinition writes into message, so a
		// failure from maskeVollstaendig alone ends the message after the fixed text.
		if (!isSegmentGueltig(maske, message) || !maskeVollstaendig(maske)) {
				throw new MaskeException("Maske ist falsch beschrieben. " +
					message.toString());
		}
		// Order matters: the sign must come first, then the alignment letter. For "R-##" no sign
		// is found, R is removed and the '-' is then rejected during pattern generation.
		// vorzeichenTyp must be set here before erzeugePatternString reads it.
		maske = parseVorzeichen(zahlMaske, maske);
		maske = parseAusrichtung(zahlMaske, maske);
		
		String str = erzeugePatternString(zahlMaske, maske);
		Pattern p = Pattern.compile(str);
		zahlMaske.setzePattern(p);
		return zahlMaske;
	}
	
	/**
	 * Prüft ob ein Segment der Maske gültig ist:
	 * <UL>
	 * <LI>mögliche Zeichen</LI>
	 * <LI>noch nicht vollständig</LI>
	 * </UL>
	 * @param segment zu testendes Maskensegment
	 * @return true, wenn das Segment gültig ist, sonst false
	 */
	public boolean isSegmentGueltig(String segment) {
		// With a null buffer the checks still run, but no error text is collected.
		return isSegmentGueltig(segment, null);
	}
	
	protected boolean isSegmentGueltig(String segment, StringBuffer message) {
		boolean erg = true;

		segment = schneideVorzeichenTeilAb(segment);
		// This guard is needed because schneideAusrichtungTeilAb reads charAt(0) and would throw
		// on a mask such as "-" that is empty once the sign is removed.
		if (segment.length() > 0){
			segment = schneideAusrichtungTeilAb(segment);
		}

		// A mask made only of a sign and/or an alignment letter passes here; maskeVollstaendig
		// then rejects it.
		if (segment.length() > 0){
			erg = pruefeZahlDefinition(segment, message);
		}
		
		return erg;
	}

	/**
	 * Allowed are digits, '#', at most one unescaped '0' as the min/max separator, and a backslash
	 * that may escape only '0'. The loop stops at the first error.
	 */
	protected boolean pruefeZahlDefinition(String segment, StringBuffer message) {
		boolean hatMinMaxTrennzeichen = false;
		boolean maskiert = false;
		boolean ok = true;
		for (int i = 0; ok && i < segment.length(); i++) {
			char ch = segment.charAt(i);

			switch (ch) {
			case '0' :
				if (maskiert) {
					maskiert = false;
				} else {
					if (hatMinMaxTrennzeichen) {
						ok = false;
						if (message != null)
							message.append("Maskendefinition kann nur ein 0-Symbol enthalten.");
					} else {
						hatMinMaxTrennzeichen = true;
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
						message.append("Ungültiges Zeichen '" + ch + "'.");
				}
				break;

			default :
				if (maskiert) {
					ok = false;
					if (message != null)
						message.append("Ungültiges Zeichen '\\" + ch + "'.");
				} else {
					// Character.isDigit also accepts non-ASCII Unicode digits. An unescaped '0'
					// never gets here because it has its own case.
					ok = Character.isDigit(ch);
					if (!ok) {
						if (message != null)
							message.append("Ungültiges Zeichen '" + ch + "'.");
					}
				}
			}
		}
		return ok;
	}

	/**
	 * Schneidet das Ausrichtungsteil der Maske ab
	 * @param segment String mit den Definitionen
	 * @return das Segment ohne die Ausrichtung - entspricht dem ersten Teil ohne Ausrichtung
	 */
	protected String schneideAusrichtungTeilAb(String segment) {
		// At most one leading alignment letter is removed.
		if ((segment.charAt(0) == 'L') 
			|| (segment.charAt(0) == 'R')
			|| (segment.charAt(0) == 'M')){
			segment = segment.substring(1);
		}
		return segment;
	}
	
	/**
	 * Schneidet das Vorzeichenteil der Maske ab.
	 * @param segment String mit den Definitionen und dem Vorzeichen
	 * @return das Segment ohne das Vorzeichen - entspricht dem ersten Teil ohne Vorzeichen
	 */
	protected String schneideVorzeichenTeilAb(String segment) {
		// An escaped sign takes two characters and a plain sign takes one.
		if (segment.startsWith("\\+") || segment.startsWith("\\-")){
			segment = segment.substring(2);
		} else if (segment.startsWith("+") || segment.startsWith("-")){
			segment = segment.substring(1);
		}
		return segment; 
	}
	
	protected void initSymbole() {
		symbole = new char[] {'L', 'M', 'R', '-', '+', '0', '\\', '#'};
	}
	
	protected String parseVorzeichen(ZahlMaske zahlMaske, String maske) 
		throws MaskeException {
		// This resets the per-instance state on every call, because
		// erzeugeVorzeichenRegularExpression reads it later.
		vorzeichenTyp = V_KEIN;
		if (maske != null && maske.length() > 0) {
			int ch = maske.charAt(0);
			// '-' means an optional sign; '+' means a required sign, either + or -. "\+" and "\-"
			// require exactly that sign. "\0" leaves the mask unchanged so the escaped zero
			// becomes the first digit position.
			switch (ch) {
				case '-' :
					vorzeichenTyp = V_KANN;
					maske = maske.substring(1);
					zahlMaske.setVorzeichen(true);
					break;
				case '+' :
					vorzeichenTyp = V_MUSS;
					maske = maske.substring(1);
					zahlMaske.setVorzeichen(true);
					zahlMaske.setMussVorzeichen(true);
					break;
				case '\\' :
					if (maske.length() > 1) {
						if (maske.charAt(1) == '+') {
							vorzeichenTyp = V_PLUS;
							zahlMaske.setVorzeichen(true);
							zahlMaske.setMussVorzeichen(true);
							maske = maske.substring(2);
						} else if (maske.charAt(1) == '-') {
							vorzeichenTyp = V_MINUS;
							zahlMaske.setVorzeichen(true);
							zahlMaske.setMussVorzeichen(true);
							maske = maske.substring(2);
						} else if (maske.charAt(1) == '0'){
							vorzeichenTyp = V_KEIN;
							zahlMaske.setVorzeichen(false);
						} else {
							throw new MaskeException(
								"Ungültiges Zeichen '" + ch + "'.");
						}
					}else {
						throw new MaskeException(
							"Ungültiges Zeichen '" + ch + "'.");
					}
					break;
				default :
					break;
			}
		}
		return maske;
	}
	
	/**
	 * max counts every digit position, and min counts only the positions after the unescaped '0'.
	 * For "##0##", max is 4 and min is 2.
	 */
	protected String erzeugePatternString(GanzZahlMaske zahlMaske, String maske) throws MaskeException {
		AbstractAusdruckList list = new ZahlAusdruckList(erzeugeVorzeichenRegularExpression());
		StringBuffer buf = new StringBuffer();
		String regularExpression;
		boolean negation = false;
		boolean minimumAn = false;
		int min = 0;
		int max = 0;

		for (int i = 0; i < maske.length(); i++) {
			char ch = maske.charAt(i);
			if (negation) {
				// After a backslash only '0' is accepted. It becomes a literal digit position and
				// is counted like any other.
				if (ch != '0') {
					throw new MaskeException(
						"Ungültiges Zeichen \\" + ch);
				} else {
					list.fuegeAusdruckHinzu(new String(new char[] { ch }));
					max++;
					if (minimumAn)
						min++;
					negation = false;
				}
			} else if ('0' == ch) {
				// The unescaped '0' adds no position. It turns on min counting for the positions
				// after it and makes '0' the fill character.
				minimumAn = true;
				zahlMaske.setzeFuellzeichen('0');
			} else if ('\\' == ch) {
				if (negation) {
					throw new MaskeException(
						"Ungültiges Zeichen \\" + ch);
				} else {
					negation = true;
				}
			} else if ('#' == ch || Character.isDigit(ch)) {
				if ('#' == ch) {
					regularExpression = gibAusdruckFuerSymbol(ch);
				} else {
					regularExpression = new String(new char[] { ch });
				}
				list.fuegeAusdruckHinzu(regularExpression);
				max++;
				if (minimumAn)
					min++;
			} else {
				throw new MaskeException(
					"Ungültiges Zeichen " + ch);
			}
		}
		// Maximale Zeichenanzahl festlegen
		zahlMaske.setzeMaxLaenge(zahlMaske.hatVorzeichen() ? max + 1 : max);
		// Wenn minimum nicht festgelegt wurde, dann muss es mindestens 1 Zeichen geben
		int minLaenge;
		// min is 0 when the mask has no '0' separator, because a trailing '0' is rejected by
		// maskeVollstaendig.
		if (min == 0) {
			minLaenge = 1;
		} else {
			minLaenge = min;
		}
		if (vorzeichenTyp == V_MUSS || vorzeichenTyp == V_MINUS
			|| vorzeichenTyp == V_PLUS) {
			minLaenge += 1;
		}
		zahlMaske.setzeMinLaenge(minLaenge);
		
		//Pattern string zusammensetzen
		
		buf.append(list.gibPattern(min, max));
		return buf.toString();
	}

	/**
	 * For V_KEIN this returns null.
	 */
	protected String erzeugeVorzeichenRegularExpression() {
		String vorzRegularExpression = null;

		switch (vorzeichenTyp) {
			case V_MUSS :
				vorzRegularExpression = 
					new StringBuffer("[")
						.append(maskierePatternSymbol('+'))
						.append(maskierePatternSymbol('-'))
						.append("]")
						.toString();
				break;
			case V_KANN :
				vorzRegularExpression = 
					new StringBuffer("[")
						.append(maskierePatternSymbol('+'))
						.append(maskierePatternSymbol('-'))
						.append("]?")
						.toString();
				break;
			case V_MINUS :
				vorzRegularExpression = maskierePatternSymbol('-');
				break;
			case V_PLUS :
				vorzRegularExpression = maskierePatternSymbol('+');
				break;
			default :
		}

		return vorzRegularExpression;
	}

	/**
	 * Überprüft den String auf Vollständigkeit<br/>
	 * In einer Maske ist ein Zeichen vollständig definiert wenn:<br/>
	 * <ul>
	 * <li>ein #-Symbol</li>
	 * <li>eine maskierte 0</li>
	 * <li>eine Onlystellenziffer ungleich 0</li>
	 * </ul>
	 * Ist nur ein '\' vorhanden ist der String nicht vollständig
	 * @param maske
	 * @return true wenn vollständig, sonst false
	 */
	protected boolean maskeVollstaendig(String maske) {
		// "##5", "##\0" and "##" ending in '#' are complete. "##0" and a trailing lone backslash
		// are not.
		boolean erg = false;
		if (maske != null && maske.length() > 0) {
			char lastChar = maske.charAt(maske.length() - 1);
			erg = lastChar == '#' ||
				maske.endsWith(new String (new char[] { '\\', '0' })) ||
				(Character.isDigit(lastChar) && lastChar != '0');
		}
		return erg;
	}
	
	protected GanzZahlMaske createMaske() {
		return new GanzZahlMaske();
	}
	
}
