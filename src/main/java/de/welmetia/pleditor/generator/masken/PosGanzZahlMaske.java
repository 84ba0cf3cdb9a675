/*
 * Narrows the inherited integer check to values of one or more. Only a value that passes the
 * inherited check is parsed as a long and compared with zero.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Maske für positiven ganzen Zahlen. Zulässig sind Zahlen aus 1..*
 */
public class PosGanzZahlMaske extends GanzZahlMaske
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
				if ( tmp.startsWith("+") )
					tmp = tmp.substring(1);
				long l = Long.parseLong(tmp);
				// The test is strictly greater than zero, so "0" and "+0" fail with the
				// positive-integer message and "1" passes. A value outside the long range is
				// reported as a format error instead.
				ergebnis = ( l > 0 );
				if ( !ergebnis )
				{
					if ( fehler != null )
						fehler.append("Der Wert '").append(wert).append("' ist keine positive Ganzzahl.");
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
