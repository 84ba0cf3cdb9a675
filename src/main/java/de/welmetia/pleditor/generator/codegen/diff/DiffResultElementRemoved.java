package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Result for an element present only in the first PL. The removed element sits in slot 1, and slot
 * 2 is always null.
 */
public final class DiffResultElementRemoved extends DiffResult {

	/** Die Beschreibung */
	private String description = null;

	private String removedElementName = null;
	

	/**
	 * Initialisiert ein neues <code>DiffResultElementRemoved</code>.
	 * @param removedElement entferntes Element
	 * @param removedElementName element name
	 * @param diffType Änderungstyp
	 * @param contextType Änderungskontext
	 */
	DiffResultElementRemoved(MetaElement removedElement, String removedElementName, int diffType, int contextType){
		super(removedElement, null, diffType, contextType);

		// Checked after super because Java requires the super call first; a null element still
		// fails construction.
		if(removedElement == null)
			throw new NullPointerException();
		
		this.removedElementName = removedElementName;
	}

	/**
	 * Liefert eine Beschreibung.
	 * @return Beschreibung, e.g. "Zaehlblock wurde entfernt (Name: FSR)".
	 */
	public final String getDiffDescription(){
		// Built once on the first call and cached. The name part is omitted when no name was
		// given.
		if(description == null){
			StringBuffer sb = new StringBuffer();
			sb.append(DiffElement.getDiffElement(getRemovedElement()).getLongName());
			sb.append(" wurde entfernt");
			if (removedElementName != null) {
				sb.append(" (Name: ");
				sb.append(removedElementName);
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
		sb.append(DiffElement.getDiffElement(this.getRemovedElement()).getLongName());
		sb.append(" wurde entfernt</p>");
		return sb.toString();
	}
	
	/**
	 * Liefert das entfernte Element.
	 * @return entferntes Element
	 */
	public final MetaElement getRemovedElement(){
		return super.getMetaElement1();
	}
}
