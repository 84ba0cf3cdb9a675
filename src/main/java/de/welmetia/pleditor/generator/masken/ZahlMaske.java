package de.welmetia.pleditor.generator.masken;

public abstract class ZahlMaske extends AbstractMaske
{

	private boolean mitTausenderpunkt = false;
	private boolean vorzeichen = false;
	private boolean mussVorzeichen = false;
	
	/**
	 * Leading zeros are modelled as a set fill character.
	 */
	public boolean hatFuehrendeNullen()
	{
		return istFuellZeichenGesetzt();
	}

	public boolean hatVorzeichen()
	{
		return vorzeichen;
	}

	/**
	 * @param b
	 */
	public void setVorzeichen(boolean b)
	{
		vorzeichen = b;
	}

	/**
	 * @param b
	 */
	public void setMussVorzeichen(boolean b)
	{
		mussVorzeichen = b;
	}

	public boolean hatMussVorzeichen()
	{
		return mussVorzeichen;
	}

	/**
	 * Checks thousands separators if present, then normalises the value for isWertGueltig. For
	 * example, "1.234.567,89" becomes "1234567.89".
	 */
	public boolean isLaufzeitWertGueltig(String wert)
	{
		String tmpValue = wert;
		/*
		 * Prueft ob 1.234.567,89 das richtige Format hat
		 */
		if ( tmpValue != null && tmpValue.length() > 0 )
		{
			// Without a '.' this block is skipped, so "1234567,89" only has its comma replaced.
			String[] splitedValue = tmpValue.split("\\.");
			if ( splitedValue.length > 1 )
			{
				// Vorzeichen wieder loschen
				if ( splitedValue[0].startsWith("-") || splitedValue[0].startsWith("+") )
				{
					// Both '-' and '+' are stripped; "+1.234" has the first group "1".
					splitedValue[0] = splitedValue[0].substring(1);
				}
				// 123.456.000,87
				for ( int i = 0; i < splitedValue.length ; i++  )
				{
					if ( i < splitedValue.length-1 )
					{
						// nun muessen je drei Stellen vorhanden sein
						if (splitedValue[i].length() == 0 || splitedValue[i].length() > 3 || splitedValue[i].indexOf(",") >= 0 )
						{
							return false;
						}

						// wurde ein Vorzeichen angegeben?
						if ( i == 0 )
						{
							// A first group that is only a sign, as in "+.123", is rejected.
							if (splitedValue[i].length() == 1 && (splitedValue[i].charAt(0) == '-' || splitedValue[i].charAt(0) == '+') )
							{
								return false;
							}
						}
						else
						{
							// es muessen drei Ziffern vorhanden sein
							if ( splitedValue[i].length() < 3 )
							{
								return false;
							}
						}
					}
					else
					{
						// The last group needs exactly three characters before any comma. "567,89"
						// passes; "56,89" and "5678" fail.
						int indexOfComma = splitedValue[i].indexOf(",");
						if ( indexOfComma >= 0)
						{
							if ( indexOfComma != 3 )
								return false;
						}
						else if ( splitedValue[i].length() != 3 )
						{
							return false;
						}
					}
				}
			}
			// loesche alle Punkte, um anschliessend nur das Komma auf Gueltigkeit zu pruefen
			tmpValue = tmpValue.replaceAll("\\.", "");
			// ersetze , durch ., um sicher zu gehen, dass es erkannt wird.
			tmpValue = tmpValue.replaceAll(",", ".");
		}
		// null and empty values reach isWertGueltig unchanged.
		return isWertGueltig(tmpValue);
	}

	public boolean isMitTausenderpunkt()
	{
		return mitTausenderpunkt;
	}

	public void setMitTausenderpunkt(boolean mitTausenderpunkt)
	{
		this.mitTausenderpunkt = mitTausenderpunkt;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractMaske#gibStandardAusrichtung()
	 */
	@Override
	protected char gibStandardAusrichtung()
	{
		return Symbole.AUSRICHTUNG_RECHTS;
	}
}
