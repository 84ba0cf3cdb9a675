/*
 * Pattern item for number masks that is linked into a chain by the inherited constructor and
 * printed as regex text. An optional item builds one alternative out of the optional values up to
 * the first required item. A required item writes its value with a repeat count and wraps an
 * optional follower in a group. The sign expression, if any, is placed in front of each
 * alternative and at the start of a pattern that begins with a required item.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * PatternItem, das eine Zahl darstellt.
 * Es ist verantwortlich fuer das erzeugen des Patterns
 * 
 */
public class ZahlPatternItem extends AbstractPatternItem
{

	/**
	 * Regex text for the sign, or null when the mask allows no sign.
	 */
	private String vorzeichenExpression = null;
	
	
	public ZahlPatternItem(AbstractPatternItem prev, String value, boolean muss, String vorzeichen)
	{
		super(prev, value, muss);
		this.vorzeichenExpression = vorzeichen;
	}
	
	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractPatternItem#printKann(java.lang.StringBuffer)
	 */
	@Override
	protected void printKann(StringBuffer buf) throws MaskeException
	{
// kann fuellzeichen|fuellzeichen|vorzeichen|anfang
		StringBuffer eintrag = new StringBuffer();

		AbstractPatternItem tmp = this;
		// Appends each optional item's value with its count until it reaches the first required
		// item, which prints the rest of its chain itself. The inner loop then skips all the
		// following number items, so they are not printed twice.
		while ( tmp != null && tmp instanceof ZahlPatternItem)
		{
			if ( tmp.muss )
			{
				tmp.print(eintrag);
				while ( tmp != null && tmp instanceof ZahlPatternItem )
					tmp = tmp.next;
			}
			else
			{
				eintrag.append(tmp.gibValueMitAnzahl());
				tmp = tmp.next;
			}
		}

		if ( vorzeichenExpression != null )
		{
			eintrag.insert(0, vorzeichenExpression);
		}
		
		// The following optional item inserts its own alternative at position 0. This '|' then
		// separates that alternative from this one.
		if ( next != null && next instanceof ZahlPatternItem && ! next.muss )
			eintrag.insert(0, "|");
		buf.insert(0, eintrag);
		
		if ( next != null && next instanceof ZahlPatternItem )
		{
			// A required follower appends at the end of buf, so a '|' and the sign are written
			// here first to open its alternative.
			if ( next.muss )
			{
				buf.append("|");
				if ( vorzeichenExpression != null )
					buf.append(vorzeichenExpression);
			}
			next.print(buf);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractPatternItem#printMuss(java.lang.StringBuffer)
	 */
	@Override
	protected void printMuss(StringBuffer buf) throws MaskeException
	{
		// The sign is written only while the buffer is still empty, that is, when this required
		// item starts the whole pattern. Everywhere else printKann has already supplied it.
		if ( vorzeichenExpression != null && buf.length() == 0 )
			buf.append(vorzeichenExpression);

		buf.append(value);
		if ( anz > 1 )
			buf.append("{").append(anz).append("}");
		if ( next != null )
		{
			if ( !next.muss )
				buf.append("(");
			next.print(buf);
			if ( !next.muss )
				buf.append(")");
		}
	}

}
