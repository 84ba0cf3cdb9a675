/*
 * Prints one run of a string mask as regex text, followed by the run after it. A required run
 * writes a fixed repeat. An optional run writes alternatives, so that a shorter prefix of the
 * optional tail can match.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * PatternItem fuer Zeichenketten
 * 
 */
public class ZeichenkettePatternItem extends AbstractPatternItem
{
	public ZeichenkettePatternItem(AbstractPatternItem prev, String value, boolean muss)
	{
		super(prev, value, muss);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractPatternItem#printKann(java.lang.StringBuffer)
	 */
	@Override
	protected void printKann(StringBuffer buf) throws MaskeException
	{
		// a?||a{1,n}||a{n}(...)
		buf.append(value);
		// With anz 3 and no following run, this gives v?||v{1,3}. A following run adds
		// ||v{3}(...), so the next run can only match after this run is complete.
		buf.append("?");
		if ( anz > 1 )
		{
			buf.append("||"); 
			buf.append(value);
			buf.append("{1,").append(anz).append("}");
		}
		if ( next != null )
		{
			buf.append("||");
			buf.append(value);
			buf.append("{").append(anz).append("}");
			buf.append("(");
			next.print(buf);
			buf.append(")");
		}
	}
	

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.masken.AbstractPatternItem#printMuss(java.lang.StringBuffer)
	 */
	@Override
	protected void printMuss(StringBuffer buf) throws MaskeException
	{
		buf.append(value);
		if ( anz > 1  )
		{
			buf.append("{").append(anz).append("}");
		}
		
		if ( next != null )
		{
			// An optional follower is wrapped in a group, which keeps its alternatives from
			// splitting the required text in front of it.
			if ( !next.muss )
				buf.append("(");
			next.print(buf);
			if ( !next.muss )
				buf.append(")");
		}
	}

}
