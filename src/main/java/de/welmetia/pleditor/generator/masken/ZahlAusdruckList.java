package de.welmetia.pleditor.generator.masken;

/**
 * Diese Klasse ist verantwortlich für das erzeugen von Zahl-Patternitems.
 *
 */
public class ZahlAusdruckList extends AbstractAusdruckList
{

	protected String vorzAusdruck = null;
	
	/**
	 * Passed unchanged to every ZahlPatternItem; null means no sign expression is written.
	 */
	public ZahlAusdruckList(String vorzAusdruck)
	{
		this.vorzAusdruck = vorzAusdruck;
	}
	
	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractAusdruckList#erzeugePatternItem(int, int)
	 */
	@Override
	protected AbstractPatternItem erzeugePatternItem(int min, int max)
	{
		AbstractPatternItem anfang = null;
		String reg = null;
		ZahlPatternItem re = null;
		for ( int i = 0; i < ausdruecke.size(); i++ )
		{
			// The last min expressions are mandatory and the first max-min are optional. For
			// example, max 5 and min 2 make indices 3 and 4 mandatory.
			boolean muss = (min > 0 && i >= max-min);
			reg = (String)ausdruecke.get(i);
			if ( re == null )
			{
				re = new ZahlPatternItem(null, reg, muss, vorzAusdruck);
				anfang = re;
			}
			else
			{
				// A new item is forced at the boundary so fuegeHinzu cannot merge optional and
				// mandatory expressions.
				if ( min > 0 && i == max-min )
				{
					// Ab hier muss alles gesetzt sein, also Wechsel von 'kann()' zu 'muss()'
					muss = true;
					re = new ZahlPatternItem(re, reg, muss, vorzAusdruck);
				}
				else if ( !re.fuegeHinzu(reg) )
				{
					re = new ZahlPatternItem(re, reg, muss, vorzAusdruck);
				}
			}
		}
		// null when no expressions were added.
		return anfang;
	}
}
