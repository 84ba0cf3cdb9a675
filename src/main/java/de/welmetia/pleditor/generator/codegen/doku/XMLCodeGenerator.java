/*
 * Writes the documentation as XML through the inherited out stream and indentation helpers.
 * beginBlock and beginElementBlock raise the indent level and endBlock lowers it again, so callers
 * must pair begin and end calls in matching order. Every name, id, type, add-on and text value
 * goes through escapeString, and the escapeCSV flag switches its quote doubling. The list methods
 * turn lists of DokuElement into doc:element entries, and Merkmale get nested detail tags.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class XMLCodeGenerator extends AbstractCodeGenerator {

	private static final String NAME_ATTR = "name";
	private static final String ID_ATTR = "id";
	private static final String TYPE_ATTR = "type";
	private static final String ADDON_ATTR = "name-add-on";

	private boolean escapeCSV = false;

	protected void appendBlock(String blockName, long blockValue) {
		indentNewLine();
		// The long value is printed as is, without escaping, since a number holds no markup
		// characters.
		out.print("<"+blockName+">" + blockValue + "</"+blockName+">");
	}
	protected void appendBlock(String blockName, String blockValue) {
		indentNewLine();
		out.print("<"+blockName+">" + escapeString(blockValue, escapeCSV) + "</"+blockName+">");
	}

	protected void appendCount(int count) {
		indentNewLine();
		out.print("<doc:count>" + count + "</doc:count>");
	}
	/**
	 * Puts the doc:count tag one indent level inside the given outer tag.
	 */
	protected void appendCount(String outerBlockName, int count) {
		indentNewLine();
		out.print("<"+outerBlockName+">");
		increaseIndentLevel();
		appendCount(count);
		decreaseIndentLevel();
		indentNewLine();
		out.print("</"+outerBlockName+">");
	}

	/**
	 * Each element's getElement must be a MetaWelmetiaObjekt, or the cast fails.
	 */
	protected void appendElementWithDescriptionList(String outerBlockName, String type, List elements) {

		indentNewLine();
		out.print("<"+outerBlockName+">");
		increaseIndentLevel();
		// An empty list yields only the opening and closing outer tags. Each element gets a
		// doc:element block whose doc:description holds the escaped Beschreibung, and a null
		// Beschreibung becomes an empty tag through escapeString.
		for (Iterator it = elements.listIterator(); it.hasNext(); ) {
			DokuElement de = (DokuElement)it.next();
			MetaWelmetiaObjekt mso = (MetaWelmetiaObjekt)de.getElement();
			beginElementBlock(de.getName(), de.getId(), type, de.getZusatz());
			indentNewLine();
			out.print("<doc:description>");
			out.print(escapeString(mso.getBeschreibung(), escapeCSV));
			out.print("</doc:description>");
			endElementBlock();
		}
		decreaseIndentLevel();
		indentNewLine();
		out.print("</"+outerBlockName+">");
	}

	protected void appendEmptyElement(String elementName, String elementId, String elementType, String zusatz) {
		indentNewLine();
		out.print("<doc:element ");
		out.print(NAME_ATTR+"=\""+escapeString(elementName, escapeCSV)+"\" ");
		out.print(ID_ATTR+"=\""+escapeString(elementId, escapeCSV)+"\" ");
		out.print(TYPE_ATTR+"=\""+escapeString(elementType, escapeCSV)+"\" ");
		// The element closes itself here, so no indent level changes and no endElementBlock is
		// needed.
		out.print(ADDON_ATTR+"=\""+escapeString(zusatz, escapeCSV)+"\"");
		out.print("/>");
	}

	
	/*
	 * 	Merkmal:
	 * 	<Block>
	 * 		<doc:element name="..." id="..." type="..." name-add-on="...">
	 * 			* zusaetzliche Tags fuer Merkmale (Typ, Laenge)
	 *  	</doc:element>
	 * 	</Block>
	 * 	andere Elemente werden als leere doc:element-Tags ausgegeben
	 */
	protected void appendList(String outerBlockName, String typeName, List elementList) {
		beginBlock(outerBlockName);
		// A null list writes just the opening and closing outer tags.
		if (elementList != null) {	
			for (Iterator it = elementList.listIterator(); it.hasNext(); ) {
				DokuElement de = (DokuElement)it.next();
				if (de.getElement() instanceof MetaCustomMerkmal) {
					MetaCustomMerkmal mcm = (MetaCustomMerkmal)de.getElement();
					beginElementBlock(de.getName(), de.getId(), typeName, de.getZusatz());  // Merkmal-Element
					// The Merkmal type is 1-based, so type 1 reads the first entry of
					// Settings.FELD_TYP.
					appendBlock("doc:statisticVariableType", Settings.FELD_TYP[mcm.getTyp()-1]);
					appendBlock("doc:length", mcm.getLaenge());
					endElementBlock();
				} else {
					appendEmptyElement(de.getName(), de.getId(), typeName, de.getZusatz());
				}
			}
		}
		endBlock(outerBlockName);
	}

	
	/*
	 * Gibt fuer jedes Element mit nicht leerem Wert in values einen
	 * doc:element-Block mit dem Wert im Tag valueName aus.
	 */
	protected void appendValueList(String outerBlockName, String type, String valueName, List elements, Hashtable values) {
		indentNewLine();
		out.print("<"+outerBlockName+">");
		increaseIndentLevel();
		String curVal = null;
		for (Iterator it = elements.listIterator(); it.hasNext(); ) {
		    DokuElement de = (DokuElement)it.next();
			curVal = (String)values.get(de.getId());
			// Values are looked up by element id and must be Strings. Elements with no entry or an
			// empty string are skipped entirely, so the outer block can end up empty.
			if (curVal != null && curVal.length() > 0) {
				beginElementBlock(de.getName(), de.getId(), type, de.getZusatz());
				indentNewLine();
				out.print("<"+valueName+">");
				out.print(escapeString(curVal, escapeCSV));			
				out.print("</"+valueName+">");
				endElementBlock();
			}
		}
		decreaseIndentLevel();
		indentNewLine();
		out.print("</"+outerBlockName+">");
	}	

	/* ###########################################################
	 * Generische Basis-Methoden fuer Begin und Ende von Inhaltsbloecken
	 * ###########################################################
	 *  */

	protected void beginBlock(String blockName) {
		indentNewLine();
		out.print("<"+blockName+">");
		increaseIndentLevel();
	}

	protected void beginDoc() {
		out.print("<?xml");
		out.print(" version=\"1.0\"");
		out.print(" encoding=\"ISO-8859-1\"");
		// The indent level is raised once here, on top of the raise that beginBlock does for the
		// documentation tag.
		out.print(" ?>");
		increaseIndentLevel();
		// The namespace declaration travels inside the block name, so endDoc closes the tag with
		// the bare name doc:documentation instead of this string.
		beginBlock("doc:documentation xmlns:doc=\"http://www.statistik-software.example/pl-editor\"");
	}

	/**
	 * This short form has no id or add-on attributes. It still raises the indent level and must be
	 * closed with endElementBlock.
	 */
	protected void beginElementBlock(String elementName, String elementTyp) {
		indentNewLine();
		out.print("<doc:element");
		out.print(" "+NAME_ATTR+"=\""+escapeString(elementName, escapeCSV)+"\"");
		out.print(" "+TYPE_ATTR+"=\""+escapeString(elementTyp, escapeCSV)+"\"");
		out.print(">");
		increaseIndentLevel();
	}
	protected void beginElementBlock(String elementName, String elementId, String elementTyp, String zusatz) {
		indentNewLine();
		out.print("<doc:element");
		out.print(" "+NAME_ATTR+"=\""+escapeString(elementName, escapeCSV)+"\"");
		out.print(" "+ID_ATTR+"=\""+escapeString(elementId, escapeCSV)+"\"");
		out.print(" "+TYPE_ATTR+"=\""+escapeString(elementTyp, escapeCSV)+"\"");
		out.print(" "+ADDON_ATTR+"=\""+escapeString(zusatz, escapeCSV)+"\"");
		out.print(">");
		increaseIndentLevel();
	}

	protected void endBlock(String blockName) {
		decreaseIndentLevel();
		indentNewLine();
		out.print("</"+blockName+">");
	}

	protected void endDoc() {
		endBlock("doc:documentation");
	}

	protected void endElementBlock() {
		endBlock("doc:element");
	}

	private String nullAus(String value) {
		return (value != null ? value : "");
	}

	protected String escapeString(String inputString, boolean verdoppleAnfZ) {
		// Null becomes an empty string, and leading and trailing whitespace is removed before
		// escaping.
		String erg = nullAus(inputString).trim();
		StringBuffer buffer;
		// The string is rebuilt only if it contains one of these five characters; otherwise the
		// trimmed string is returned unchanged. For example, " a<b " yields "a&lt;b".
		if (erg.length() > 0 &&
				(erg.indexOf('&') >= 0 || erg.indexOf('<') >= 0
						|| erg.indexOf('>') >= 0 || erg.indexOf('#') >= 0 || erg
						.indexOf('"') >= 0)) {
			buffer = new StringBuffer(erg.length() + 20);
			for (int i = 0; i < erg.length(); i++) {
				if (erg.charAt(i) == '&') {
					buffer.append("&amp;");
				} else if (erg.charAt(i) == '<') {
					buffer.append("&lt;");
				} else if (erg.charAt(i) == '>') {
					buffer.append("&gt;");
				} else if (erg.charAt(i) == '#') {
					buffer.append("&#35;");
				} else if (erg.charAt(i) == '"') {
					buffer.append("&#34;");
					// For CSV the quote is doubled, so a"b becomes a&#34;&#34;b.
					if (verdoppleAnfZ) {
						// Bei CSV werden Anf.Z. verdoppelt
						buffer.append("&#34;");
					}
				} else {
					buffer.append(erg.charAt(i));
				}
			}
			erg = buffer.toString();
		}
		return erg;
	}

	/**
	 * @return Returns the escapeCSV.
	 */
	public boolean isEscapeCSV() {
		return escapeCSV;
	}

	/**
	 * @param escapeCSV The escapeCSV to set.
	 */
	public void setEscapeCSV(boolean escapeCSV) {
		// This takes effect for all later escapeString calls of this generator, attribute values
		// included.
		this.escapeCSV = escapeCSV;
	}

}
