package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

/**
 * Result for one attribute whose value differs between two elements. Both elements and a non-empty
 * attribute name are required.
 */
public final class DiffResultElementChanged extends DiffResult {

	/** Das Attribut das sich geändert hat (z.B. Pos.) */
	private String attribute = null;

	/** Die Beschreibung */
	private String description = null;
	
	/** Der Wert des Atributs für Element 1 (z.B. Pos:10 wird als 10 gespeichert) */
	private String value1;

	/** Der Wert des Atributs für Element 2 (z.B. Width:10 wird als 10 gespeichert) */
	private String value2;

	/**
	 * Initialisiert ein neues DiffResultElementChanged.
	 *
	 * @param meta1 Element der ersten PL
	 * @param meta2 Element der zweiten PL
	 * @param attribute Das Attribut das geändert wurde
	 * @param value1 Der Wert des Attributs in Element 1
	 * @param value2 Der Wert des Attributs in Element 2
	 * @param diffType Änderungstyp
	 * @param contextType Der Änderungskontext
	 */
	DiffResultElementChanged(MetaElement meta1, MetaElement meta2, String attribute, String value1, String value2, int diffType, int contextType) {

		super(meta1, meta2, diffType, contextType);

		if((meta1 == null) ||
				(meta2 == null) ||
				(attribute == null))
			throw new NullPointerException();

		if(attribute.equals(""))
			throw new IllegalArgumentException("Attribute darf nicht leer sein!");

		this.attribute = attribute;
		// Values may be null. getDiffDescription then prints "null", while the HTML form treats
		// them as empty.
		this.value1 = value1;
		this.value2 = value2;
	}

	/**
	 * Liefert das Atribut das geändert wurde.
	 * @return geändertes Attribut
	 */
	public final String getAttribute(){
		return attribute;
	}

	/**
	 * Liefert eine Beschreibung.
	 * @return Beschreibung, e.g. "Zaehlblock (Name: FSR) geändert ['Width': '10' => '11']"
	 */
	public final String getDiffDescription(){

		if(description == null){

			StringBuffer sb = new StringBuffer();
			sb.append(DiffElement.getDiffElement(getMetaElement1()).getLongName());

			if(getMetaElement1() instanceof MetaWelmetiaObjekt){
				sb.append(" (Name: ");
				sb.append(((MetaWelmetiaObjekt)getMetaElement1()).getName());
				sb.append(")");
			}

			sb.append(" geändert ['");
			sb.append(attribute);
			sb.append("': '");
			sb.append(value1);
			sb.append("' => '");
			sb.append(value2);
			sb.append("']");

			description = sb.toString();
		}

		return description;
	}

	public String getDiffDescriptionAsHtmlPart(int widthPx, String textCol1, String textCol2)
	{
		String v1 = "";
		String v2 = "";

		// These attributes hold multi-line text. Newlines become <br> and each double space
		// becomes "&nbsp; ", so indentation survives HTML whitespace collapsing.
		if (this.attribute.equals("Spezifikation") ||
				this.attribute.equals("PL-Spezifikation") ||
				this.attribute.equals("Wertebereich") ) {

			v1 = "<code>" + getDifferencesHtmlStyled(value1, value2).replace("\n", "<br>").replace("  ", "&nbsp; ") + "</code>";
			// The arguments are swapped, so each column highlights its own differing part relative
			// to the other value.
			v2 = "<code>" + getDifferencesHtmlStyled(value2, value1).replace("\n", "<br>").replace("  ", "&nbsp; ") + "</code>";

		} else {

			v1 = getDifferencesHtmlStyled(value1, value2);
			v2 = getDifferencesHtmlStyled(value2, value1);

		}

		StringBuilder sb = new StringBuilder();
		sb.append("<p>Attribut <b>");
		sb.append(this.attribute);
		sb.append("</b> geändert</p>");
		sb.append("<br>");
		sb.append("<table cellspacing=\"0\" cellpadding=\"5px\" style=\"width: ");
		// The table takes 77% of the given width as a double, e.g. 600 gives "462.0px".
		sb.append( widthPx * 0.77 );
		sb.append("px;\">");
		// The header row is written only when at least one column title is given; a null title
		// leaves its cell empty.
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
			sb.append(v1);
			sb.append("</td>");
			sb.append("<td valign=\"top\" style=\"border-top: 1px solid silver; border-right: 1px solid silver; border-bottom: 1px solid silver;\">");
			sb.append(v2);
			sb.append("</td>");
		sb.append("</tr> ");
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * Returns s1 with the part that differs from s2 wrapped in a yellow span. An empty or null s1
	 * gives "". If s2 is empty or null, all of s1 is highlighted.
	 */
	private String getDifferencesHtmlStyled(String s1, String s2)
    {
		StringBuilder builder = new StringBuilder();
		
		if (s1 != null && s1.length() > 0 ) {

			if (s2 == null || s2.length() == 0 ) {
				builder.append("<span style=\"background-color: yellow;\">");
				builder.append(html(s1));
				builder.append("</span>");
			} else {
		        char[] charMod = s1.toCharArray();
		        char[] charOld = s2.toCharArray();

		        // cursor1 markiert das Ende des gemeinsamen Anfangs beider Strings,
		        // endMod und cursor2 laufen vom Ende her ueber das gemeinsame Ende.
		        // Der Bereich dazwischen in charMod wird hervorgehoben.
		        int cursor1;
		        int cursor2;

		        // Example: "abcXdef" against "abcYdef" gives cursor1 = 3 and endMod = 3, so the
		        // output is "abc", a highlighted "X", then "def".
		        for(cursor1 = 0; cursor1 < charMod.length && cursor1 < charOld.length && charMod[cursor1] == charOld[cursor1]; cursor1++);
		        int endMod = charMod.length - 1;
		        if (cursor1 < charMod.length) {
		            // cursor2 >= cursor1 keeps prefix and suffix from overlapping in s2. For "aa"
		            // against "a", cursor1 = 1 and the loop stops at once, so the second "a" is
		            // highlighted.
		            for (cursor2 = charOld.length - 1; endMod >= cursor1 && cursor2 >= cursor1 && charMod[endMod] == charOld[cursor2]; endMod--, cursor2--);
		        }

		        if (cursor1 > 0)
		        	builder.append(html(new String(charMod, 0, cursor1)));

		        // Skipped when s1 is a prefix of s2, e.g. "abc" against "abcd" highlights nothing.
		        // The reverse, "abcd" against "abc", highlights "d".
		        if (endMod >= cursor1) {
		        	builder.append("<span style=\"background-color: yellow;\">");
		        	builder.append(html(new String(charMod, cursor1, endMod - cursor1 + 1)));
		        	builder.append("</span>");
		        }

		        if (endMod + 1 < charMod.length)
		        	builder.append(html(new String(charMod, endMod+1, charMod.length-endMod-1)));				
			}
		}

		return builder.toString();
		
    }

	/** Maskiert die HTML-Sonderzeichen, damit z.B. "<" im PL-Code sichtbar bleibt. */
	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Liefert den Wert des Attributs in Element 1.
	 * @return Wert Element 1
	 */
	public final String getValue1(){
		return value1;
	}

	/**
	 * Liefert den Wert des Attributs in Element 2.
	 * @return Wert Element 2
	 */
	public final String getValue2(){
		return value2;
	}
}
