/*
 * Turns the collected per-position expressions of a string mask into a linked chain of string
 * pattern items. Neighbouring positions are merged wherever fuegeHinzu accepts them.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.Vector;

public class ZeichenketteAusdruckList extends AbstractAusdruckList
{
	public ZeichenketteAusdruckList()
	{
		ausdruecke = new Vector<String>();
	}
	
	
	protected AbstractPatternItem erzeugePatternItem(int min, int max)
	{
		ZeichenkettePatternItem anfang = null;
		String reg = null;
		// With min 0, every item is optional from the first position on.
		boolean muss = (min > 0);
		ZeichenkettePatternItem re = null;
		for (int i = 0; i < ausdruecke.size(); i++)
		{
			reg = (String) ausdruecke.get(i);
			if (re == null)
			{
				re = new ZeichenkettePatternItem(null, reg, muss);
				anfang = re;
			}
			else
			{
				// At index min the chain switches to optional items: with min 2 and max 4,
				// positions 0 and 1 are required and positions 2 and 3 are optional. When min
				// equals max, nothing switches.
				if (min > 0 && min != max && i == min)
				{
					// Ab hier ist alles optional, also Wechsel von
					// 'muss()' zu 'kann()'
					muss = false;
					re = new ZeichenkettePatternItem(re, reg, muss);
				}
				else
				{
					if (!re.fuegeHinzu(reg))
						re = new ZeichenkettePatternItem(re, reg, muss);
				}
			}
		}
		return anfang;
	}
}
