package de.welmetia.pleditor.generator.masken;

import java.util.regex.Pattern;

/**
 * Der ZeichenketteMaskenParser analysiert eine Maskeninformation für Zeichenketten und baut daraus eine ZeichenketteMaske
 * mit dem passenden Pattern auf.
 */
public class ZeichenketteMaskenParser extends AbstractMaskenParser implements MaskenParserInterface
{
	@Override
	public AbstractMaske parse(String maske) throws MaskeException
	{
		ZeichenketteMaske zMaske = new ZeichenketteMaske();
		zMaske.setzeMaskeAlsString(maske);

		// Checked after the mask text is stored, so a rejected mask still has its text set.
		if (maske == null || maske.length() == 0)
			throw new MaskeException("Maske soll angegeben werden");

		StringBuffer message = new StringBuffer();
		// The whole definition is checked before any part is consumed, so syntax errors carry a
		// message.
		if (!isSegmentGueltig(maske, message))
			throw new MaskeException("Maske fuer Zeichenkette ist falsch beschrieben. " + message.toString());

		// Ausrichtungsangabe parsen
		maske = parseAusrichtung(zMaske, maske);

		// Fuellzeichen auslesen
		maske = leseFuellzeichenAus(zMaske, maske);
		// A mask that is only a fill character, e.g. "*", is empty at this point.
		if (maske.length() == 0)
			throw new MaskeException("Maske fuer Zeichenkette ist unvollständig.");
		// Erzeugen des Patterns
		String str = erzeugePatternString(zMaske, maske);

		// Pattern.compile throws the unchecked PatternSyntaxException, not MaskeException.
		Pattern p = Pattern.compile(str);
		zMaske.setzePattern(p);

		return zMaske;
	}

	@Override
	public boolean isSegmentGueltig(String segment)
	{
		return isSegmentGueltig(segment, null);
	}

	/**
	 * Prueft die Gueltigkeit einer Maskendefinition und haengt im Fehlerfall eine Beschreibung des Fehlers an message an.
	 * 
	 * @param segment zu pruefende Maskendefinition
	 * @param message Wenn dieser Parameter nicht <code>null</code> ist, wird die Fehlerbeschreibung hier angehaengt.
	 * @return Gueltigkeit der Maskendefinition
	 */
	private boolean isSegmentGueltig(String segment, StringBuffer message)
	{
		boolean ausrichtungAngegeben = false;
		boolean hatFuellzeichen = false;
		boolean hatTrennzeichen = false;
		boolean maskiert = false;
		// Alignment counts as left unless the first character is 'R' or 'M'. An empty segment
		// gives false.
		boolean isAusrichtungL = (segment.length() > 0 && !(segment.charAt(0) == Symbole.AUSRICHTUNG_RECHTS || segment.charAt(0) == Symbole.AUSRICHTUNG_MITTE));
		boolean ok = true;

		// testen, ob es valide symbole vorgekommen sind
		for (int i = 0; ok && i < segment.length(); i++)
		{
			char ch = segment.charAt(i);
			// Nach einem Fuellzeichen sind nur bestimmte Symbole erlaubt,
			// bei 'R'- oder 'M'-Ausrichtung nur 'c'
			if ( !isAusrichtungL && hatFuellzeichen )
			{
				ok = (ch == Symbole.ZEICHEN);
				if (!ok && message != null)
					message.append("Ein Füllzeichen mit 'R'-oder 'M'-Ausrichtungsangabe wurde gefunden. Dann dürfen nur 99-Symbole verwendet werden.");
			}
			else if ( hatFuellzeichen )
			{
				ok = (ch == Symbole.GROSSZEICHEN || ch == Symbole.KLEINZEICHEN || ch == Symbole.ZEICHEN);
				if (!ok && message != null)
					message.append("Ein Füllzeichen wurde gefunden. Dann dürfen nur Z-, z- und c-Symbole verwendet werden.");
			}
			if (istSymbol(ch))
			{
				switch (ch)
				{
					case Symbole.NEGATIONZEICHEN:
						// A backslash in the fill position means there is no fill character.
						// Before a non-symbol it does not escape; leseFuellzeichenAus later drops
						// it, so "\*c" gives a literal '*' instead of a fill character.
						if( i == 0 || (i == 1 && ausrichtungAngegeben) )
						{
							// Maskierungszeichen an der Stelle des Fuellzeichens
							hatFuellzeichen  =false;
							if (i + 1 < segment.length() && istSymbol(segment.charAt(i + 1)))
								maskiert = !maskiert;
						}
						else
							maskiert = !maskiert;
						break;
					case Symbole.PUNKT:
						// An escaped '.' is a literal character. Only one unescaped separator is
						// allowed.
						if (!maskiert)
						{
							if (hatTrennzeichen)
							{
								ok = false;
								if (message != null)
									message.append("Maskendefinition kann nur ein Trennzeichen enthalten.");
							}
							else
								hatTrennzeichen = true;
						}
						else
							maskiert = !maskiert;
						break;
					case Symbole.AUSRICHTUNG_LINKS:
					case Symbole.AUSRICHTUNG_MITTE:
					case Symbole.AUSRICHTUNG_RECHTS:
						// After position 0, alignment letters are accepted only when escaped.
						if (i == 0)
							ausrichtungAngegeben = true;
						else
						{
							ok = maskiert;
							if (!ok && message != null)
								message.append("Angabe der Ausrichtung ist falsch.");
							maskiert = false;
						}
						break;
					default:
						// An escaped symbol is used up as a literal.
						if (maskiert)
							maskiert = !maskiert;
						break;
				}
			}
			else
			{
				// A non-symbol at position 0, or at position 1 after an alignment letter, is the
				// fill character.
				if ( i == 0 || (i == 1 && ausrichtungAngegeben) )
				{
					hatFuellzeichen = true;
				}
				if (maskiert)
				{
					// '@' is not in this parser's symbol set, so "\@" is allowed. Any other
					// escaped non-symbol, e.g. "\x", is rejected.
					if (Symbole.LEERZEICHEN == ch)
						maskiert = false;
					else
					{
						ok = false;
						if (message != null)
							message.append("Ungültiges Zeichen '\\").append(ch).append("'.");
					}
				}
				// Spaces are rejected anywhere, including as the fill character.
				if (ch == ' ')
				{
					ok = false;
					if (message != null)
						message.append("Es darf kein Leerzeichen in der Maskendefinition verwendet werden.");
				}
			}
		}
		return ok;
	}

	/**
	 * Diese Methode liest das Fuellzeichen aus der uebergebenen Maske aus und entfernt es. Ein fuehrendes
	 * Maskierungszeichen vor einem Nicht-Symbol wird ebenfalls entfernt.
	 * 
	 * @param maske Maske ohne Ausrichtungsangabe
	 * @return Maske ohne Fuellzeichen
	 */
	private String leseFuellzeichenAus(ZeichenketteMaske zeichenketteMaske, String maske)
	{
		if (maske != null && maske.length() > 0)
		{
			char ch0 = maske.charAt(0);
			if (istSymbol(ch0))
			{
				// A leading '\' before a non-symbol is dropped without setting a fill character,
				// so that character becomes a literal field.
				if ( ch0 == Symbole.NEGATIONZEICHEN )
				{
					if (maske.length() == 1 || !istSymbol(maske.charAt(1)))
						maske = maske.substring(1);
				}
			}
			else
			{
				zeichenketteMaske.setzeFuellzeichen(ch0);
				maske = maske.substring(1);
			}
		}
		return maske;
	}

	private String erzeugePatternString(ZeichenketteMaske zeichenketteMaske, String maske) throws MaskeException
	{
		// min and max count field positions. A '.' fixes min at the count reached so far, so
		// "ZZ.cc" gives min 2 and max 4. Without a '.' every position is required (min -1 until
		// then).
		int min = -1;
		int max = 0;
		boolean negation = false;

		// Es werden nun so viele Pattern angelegt, wie Zeichen in den Feldern vorkommen
		AbstractAusdruckList list = new ZeichenketteAusdruckList();

		for (int i = 0; i < maske.length(); i++)
		{
			char ch = maske.charAt(i);
			// '@' is excluded here so that it is handled like a symbol by gibAusdruckFuerSymbol.
			if (!istSymbol(ch) && ch != Symbole.LEERZEICHEN)
			{
				list.fuegeAusdruckHinzu(maskierePatternSymbol(ch));
				max++;
			}
			else
			{
				if (negation)
				{
					list.fuegeAusdruckHinzu(maskierePatternSymbol(ch));
					negation = !negation;
					max++;
				}
				else
				{
					if (ch == Symbole.PUNKT)
						min = max;
					else if (ch == Symbole.NEGATIONZEICHEN)
						negation = !negation;
					else
					{
						list.fuegeAusdruckHinzu(gibAusdruckFuerSymbol(ch));
						max++;
					}
				}
			}

		}
		// With a fill character every position is required, because gibWertFormatiert pads values
		// up to this length.
		if (min < 0 || zeichenketteMaske.istFuellZeichenGesetzt())
			min = max;
		zeichenketteMaske.setzeMaxLaenge(max);
		zeichenketteMaske.setzeMinLaenge(min);
		
		return list.gibPattern(min, max);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractMaskenParser#initSymbole()
	 */
	@Override
	protected void initSymbole()
	{
		// Any character not listed here is a literal or the fill character for this parser.
		symbole = new char[] { Symbole.AUSRICHTUNG_LINKS, Symbole.AUSRICHTUNG_MITTE, Symbole.AUSRICHTUNG_RECHTS, Symbole.KLEINZEICHEN, Symbole.GROSSZEICHEN,
				Symbole.ZEICHEN, Symbole.NEGATIONZEICHEN, Symbole.PUNKT };
	}
}
