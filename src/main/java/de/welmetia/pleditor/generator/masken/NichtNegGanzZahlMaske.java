/*
 * Narrows the inherited integer check to values of zero or more. A value that fails the inherited
 * check is rejected at once and is never parsed a second time.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Maske für nicht negative ganze Zahlen. Zulässig sind Zahlen aus 0..*
 */
public class NichtNegGanzZahlMaske extends GanzZahlMaske
{
	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractMaske#isWertGueltig(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public boolean isWertGueltig(String wert, StringBuffer fehler)
	{
		boolean ergebnis = super.isWertGueltig(wert, fehler);
		if ( ergebnis )
		{
			try
			{
				String tmp = wert;
				// The leading '+' is cut off before Long.parseLong, so "+5" passes as 5 and "-3"
				// fails the l >= 0 test. A value outside the long range, such as a twenty-digit
				// number, is reported through gibFormatFehler.
				if ( tmp.startsWith("+") )
					tmp = tmp.substring(1);
				long l = Long.parseLong(tmp);
				ergebnis = ( l >= 0 );
				if ( !ergebnis )
				{
					if ( fehler != null )
						fehler.append("Der Wert '").append(wert).append("' ist keine nicht negative Ganzzahl.");
				}
			}
			catch (NumberFormatException e)
			{
				ergebnis = false;
				gibFormatFehler(fehler, wert);
			}
		}
		return ergebnis;
	}
}
