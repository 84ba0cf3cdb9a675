/*
 * Integer mask parser that creates non-negative masks and removes a leading sign, escaped or
 * plain, from a segment before the inherited processing handles it.
 */
package de.welmetia.pleditor.generator.masken;

public class NichtNegGanzZahlParser extends GanzZahlMaskenParser
{

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.GanzZahlMaskenParser#createMaske()
	 */
	@Override
	protected GanzZahlMaske createMaske()
	{
		return new NichtNegGanzZahlMaske();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.GanzZahlMaskenParser#schneideVorzeichenTeilAb(java.lang.String)
	 */
	@Override
	protected String schneideVorzeichenTeilAb(String segment)
	{
		// An escaped plus is two characters long, so it is cut with substring(2): "\+###" becomes
		// "###", while "-###" loses one character.
		if ( segment.startsWith("\\+") )
		{
			// Vorzeichenangabe
			segment = segment.substring(2);
		}
		else if ( segment.startsWith("+") || segment.startsWith("-") )
		{
			// Vorzeichenangabe
			segment = segment.substring(1);
		}
		return segment;
	}
}
