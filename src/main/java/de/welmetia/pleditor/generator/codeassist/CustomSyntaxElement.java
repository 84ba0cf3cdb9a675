package de.welmetia.pleditor.generator.codeassist;

/**
 * Ein Syntaxelement, das im Codeassistant nur mit seinem Anzeigetext dargestellt wird.
 */
public class CustomSyntaxElement extends SyntaxElement
{
	public CustomSyntaxElement(final int type, final String displayText, final String replaceText)
	{
		super(type, displayText, replaceText);
	}

	/**
	 * Liefert den anzuzeigenden Text dieses Eintrages im Code-Assistent zurück.
	 * @return Anzuzeigender Text dieses Elements.
	 */
	public String toString()
	{
		// This drops the type suffix, so these elements display and sort by their display text
		// alone.
		return getDisplayText();
	}
}
