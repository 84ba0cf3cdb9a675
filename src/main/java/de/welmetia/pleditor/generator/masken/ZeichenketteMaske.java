package de.welmetia.pleditor.generator.masken;

/**
 * Maske für Zeichenketten, wie sie vom ZeichenketteMaskenParser erzeugt wird. 
 * Die Maskendefinition besteht aus:
 * Optional Ausrichtungsangabe
 * Optionales Füllzeichen
 * Optionales Trennzeichen
 * repetetive Definitioen von Feldern
 * 
 * Ausrichtungsangabe: LMR (Standard = L)
 * 
 * Füllzeichen: Beliebiges Zeichen, außer einem Symbol
 * Standard ist 'kein Füllzeichen'
 * 
 * Trennzeichen: Wird repräsentiert durch einen Punkt '.'
 * Standard ist 'alles Pflicht'
 * 
 * Folgende Symbole sind für Felder vorgesehen
 * 1. '@', 'c' bedeuet Freiheit, also ein beliebiges Zeichen
 * 2. 'Z' Großbuchstabe
 * 3. 'z' Kleinbuchstabe
 */
public class ZeichenketteMaske extends AbstractMaske
{
	/**
	 * Die Ausrichtung ist per Standard linksbündig
	 */
	@Override
	protected char gibStandardAusrichtung()
	{
		return Symbole.AUSRICHTUNG_LINKS;
	}

	protected ZeichenketteMaske()
	{
	}

	/**
	 * null stays null; values that are not Strings are converted with toString and are not padded.
	 */
	public String gibWertFormatiert(Object wert)
	{
		String erg;
		if (wert == null)
			erg = null;
		else if (wert instanceof String)
			erg = gibWertFormatiert(((String) wert).toString());
		else
			erg = wert.toString();
		return erg;
	}

	/**
	 * Pads only when a fill character is set, and only up to the minimum length. Longer values are
	 * not shortened.
	 */
	public String gibWertFormatiert(String wert)
	{
		if (wert != null)
		{
			int laenge = gibMinLaenge();
			StringBuffer buf = new StringBuffer();
			buf.append(wert);

			if (istFuellZeichenGesetzt())
			{
				if (istLinksbuendig())
				{
					while (buf.length() < laenge)
						buf.append(gibFuellzeichen());
				}
				else if (istRechtsbuendig())
				{
					while (buf.length() < laenge)
						buf.insert(0, gibFuellzeichen());
				}
				else
				{ // zentriert
					boolean links = true;
					while (buf.length() < laenge)
					{
						if (links)
							buf.insert(0, gibFuellzeichen());
						else
							buf.append(gibFuellzeichen());
						links = !links;
					}
				}
			}
			return buf.toString();
		}
		return null;
	}
}
