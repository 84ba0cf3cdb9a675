package de.welmetia.pleditor.generator.codeassist;

import java.util.List;

/**
 * Der CodeassistantResult hält alle Ergebnisse der Codeanalyse.
 */
public class CodeAssistantResult
{
	/** Eine Liste mit SyntaxElement-Elementen, die als auswählbare Vorschläge angezeigt werden. */
	private List choices;

	/**
	 * Variable für die Position, an der im Editor das SyntaxElement eingesetzt werden soll.
	 */
	private int offset;

	/**
	 * Konstruktor.
	 * @param choices Eine Liste von Vorschlägen.
	 * @param offset Die Textposition, an der im Editor ein ausgewählter Vorschlag eingesetzt wird.
	 */
	public CodeAssistantResult(final List choices, final int offset)
	{
		this.choices = choices;
		this.offset = offset;
	}

	public int getChoicesCount()
	{
		// A null list counts as zero choices, so hasManyChoices and hasOneChoice both return false
		// for it.
		return (choices != null ? choices.size() : 0);
	}

	public boolean hasManyChoices()
	{
		if (getChoicesCount() > 1)
			return true;
		else
			return false;
	}

	public boolean hasOneChoice()
	{
		if (getChoicesCount() == 1)
			return true;
		else
			return false;
	}

	public SyntaxElement getChoice(final int i)
	{
		// The index must lie between 0 and getChoicesCount() - 1, and every list entry must be a
		// SyntaxElement because of the cast.
		return (SyntaxElement) this.choices.get(i);
	}

	public int getOffset()
	{
		return this.offset;
	}
}
