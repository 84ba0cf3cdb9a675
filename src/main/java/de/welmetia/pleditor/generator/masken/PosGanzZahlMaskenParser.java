/*
 * Keeps the sign handling of the non-negative parser but creates positive masks. Before building
 * the pattern it rejects a mask made up only of '0' and '\' characters.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Parser für positive Ganzzahlen.
 */
public class PosGanzZahlMaskenParser extends NichtNegGanzZahlParser
{

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.GanzZahlMaskenParser#createMaske()
	 */
	@Override
	protected GanzZahlMaske createMaske()
	{
		return new PosGanzZahlMaske();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.GanzZahlMaskenParser#erzeugePatternString(de.welmetia.pleditor.generator.masken.GanzZahlMaske, java.lang.String)
	 */
	@Override
	protected String erzeugePatternString(GanzZahlMaske zahlMaske, String maske) throws MaskeException
	{
		boolean nicht_0_gefunden = false;
		// The scan stops at the first character that is neither '0' nor '\'. For example "00" and
		// "\0" throw, while "0#" passes because '#' ends the loop. An empty mask also throws,
		// since the loop never sets the flag.
		for ( int i = 0; !nicht_0_gefunden && i < maske.length(); i++ )
		{
			char ch = maske.charAt(i);
			if ( ch != '0'  && ch != '\\')
				nicht_0_gefunden = true;
		}
		if ( !nicht_0_gefunden )
			 throw new MaskeException("Maske ist falsch beschrieben.");
		
		return super.erzeugePatternString(zahlMaske, maske);
	}
}
