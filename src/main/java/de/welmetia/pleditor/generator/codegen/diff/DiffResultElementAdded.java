package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Result for an element present only in the second PL. The added element sits in slot 2, and slot
 * 1 is always null.
 */
public final class DiffResultElementAdded extends DiffResult {

	/** Die Beschreibung */
	private String description = null;

	private String addedElementName = null;


	/**
	 * Initialisiert ein neues <code>DiffResultElementAdded</code>.
	 * @param addedElement hinzugefuegtes Element
	 * @param addedElementName element name
	 * @param diffType Änderungstyp
	 * @param contextType Änderungskontext
	 */
	DiffResultElementAdded(MetaElement addedElement, String addedElementName, int diffType, int contextType){
		super(null, addedElement, diffType, contextType);

		// Checked after super because Java requires the super call first; a null element still
		// fails construction.
		if(addedElement == null)
			throw new NullPointerException();
		
		this.addedElementName = addedElementName;

	}

	/**
	 * Liefert das hinzugefuegte Element.
	 * @return hinzugefuegtes Element
	 */
	public final MetaElement getAddedElement(){
		return super.getMetaElement2();
	}

	/**
	 * Liefert eine Beschreibung.
	 * @return Beschreibung, e.g. "Zaehlblock wurde hinzugefügt (Name: FSR)".
	 */
	public final String getDiffDescription(){
		// Built once on the first call and cached. The name part is omitted when no name was
		// given.
		if(description == null){
			StringBuffer sb = new StringBuffer();
			sb.append(DiffElement.getDiffElement(getAddedElement()).getLongName());
			sb.append(" wurde hinzugefügt");
			if (addedElementName != null) {
				sb.append(" (Name: ");
				sb.append(addedElementName);
				sb.append(")");
			}

			description = sb.toString();
		}

		return description;
	}

	public String getDiffDescriptionAsHtmlPart(int widthPx, String textCol1, String textCol2)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<p>");
		// The HTML form never includes the element name.
		sb.append(DiffElement.getDiffElement(this.getAddedElement()).getLongName());
		sb.append(" wurde hinzugefügt</p>");
		return sb.toString();
	}
}
