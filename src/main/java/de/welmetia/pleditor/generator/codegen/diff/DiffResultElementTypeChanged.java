package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

/**
 * Result for an element whose type differs between the two PLs. The constructor checks nothing,
 * yet getClass1, getClass2 and both descriptions need both elements to be non-null.
 */
public final class DiffResultElementTypeChanged extends DiffResult {

	/** Die Beschreibung */
	private String description = null;
	
	/**
	 * Initialisiert ein neues DiffResultElementTypeChanged
	 *
	 * @param meta1 Element der ersten PL
	 * @param meta2 Element der zweiten PL
	 * @param diffType Änderungstyp
	 * @param contextType Der Änderungskontext
	 */
	DiffResultElementTypeChanged(MetaElement meta1, MetaElement meta2, int diffType, int contextType) {
		super(meta1, meta2, diffType, contextType);
	}

	/**
	 * Liefert die Klasse des ersten Elements
	 * @return Klasse des ersten Elements
	 */
	public final Class getClass1(){
		return getMetaElement1().getClass();
	}

	/**
	 * Liefert die Klasse des zweiten Elements
	 * @return Klasse des zweiten Elements
	 */
	public final Class getClass2(){
		return getMetaElement2().getClass();
	}

	/**
	 * Liefert eine Beschreibung.
	 * @return Beschreibung, e.g. "Zaehlblock (Name: FSR) wurde geändert zu Textblock (Name: FSR)"
	 */
	public final String getDiffDescription(){
		// Built once and cached. Each side shows its name only if it is a MetaWelmetiaObjekt.
		if(description == null){
			StringBuffer sb = new StringBuffer();
			sb.append(DiffElement.getDiffElement(getMetaElement1()).getLongName());

			if(getMetaElement1() instanceof MetaWelmetiaObjekt){
				sb.append(" (Name: ");
				sb.append(((MetaWelmetiaObjekt)getMetaElement1()).getName());
				sb.append(")");
			}

			sb.append(" wurde geändert zu ");
			sb.append(DiffElement.getDiffElement(getMetaElement2()).getLongName());

			if(getMetaElement2() instanceof MetaWelmetiaObjekt){
				sb.append(" (Name: ");
				sb.append(((MetaWelmetiaObjekt)getMetaElement2()).getName());
				sb.append(")");
			}
			description = sb.toString();
		}

		return description;
	}

	public String getDiffDescriptionAsHtmlPart(int widthPx, String textCol1, String textCol2)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<p>Attribut <b>");
		// The heading names only the first element's type; the table cells below show the two
		// element types.
		sb.append(DiffElement.getDiffElement(this.getMetaElement1()).getLongName());
		sb.append("</b> geändert</p>");
		sb.append("<br>");
		sb.append("<table cellspacing=\"0\" cellpadding=\"5px\" style=\"width: ");
		sb.append(widthPx * 0.77);
		sb.append("px;\">");
		if (textCol1 != null || textCol2 != null) {
			sb.append("<tr>");
			sb.append("<th style=\"border-left: 1px solid silver; border-top: 1px solid silver; border-right: 1px solid silver;\">");
			if (textCol1 != null) sb.append(textCol1);
			sb.append("</th>");
			sb.append("<th style=\"border-top: 1px solid silver; border-right: 1px solid silver;\">");
			if (textCol2 != null) sb.append(textCol2);
			sb.append("</th>");
			sb.append("</tr>");
		}
		sb.append("<tr>");
			sb.append("<td valign=\"top\" style=\"border-left: 1px solid silver; border-top: 1px solid silver; border-right: 1px solid silver; border-bottom: 1px solid silver;\">");
			// Appends the long name of each element type, as in the plain description.
			sb.append(DiffElement.getDiffElement(this.getMetaElement1()).getLongName());
			sb.append("</td>");
			sb.append("<td valign=\"top\" style=\"border-top: 1px solid silver; border-right: 1px solid silver; border-bottom: 1px solid silver;\">");
			sb.append(DiffElement.getDiffElement(this.getMetaElement2()).getLongName());
			sb.append("</td>");
		sb.append("</tr> ");
		sb.append("</table>");

		return sb.toString();
	}
}
