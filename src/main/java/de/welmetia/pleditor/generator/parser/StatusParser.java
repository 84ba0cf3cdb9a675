/*
 * Consumes a status element without reading it. The ssp status start tag enables the parser, which
 * then claims every nested tag in any namespace and ignores it. The status end tag disables the
 * parser and notifies the super parser. object() returns whatever setCurrentElement last set.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for a status element of the properties. It claims every tag between the status start
 * and end tags and keeps none of their content.
 */
public class StatusParser extends SubParser {

	/**
	 * Never filled by this parser; it is passed back unchanged through object().
	 */
	private MetaWelmetiaObjekt currentElement = null;

	public StatusParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && "status".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Unlike the date parser, unknown child tags raise no exception here; they are accepted
		// and dropped.
		if ("status".equalsIgnoreCase(localName)) {
			enable();
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// A nested status end tag would already end the element here, because no nesting depth is
		// counted.
		if ("status".equalsIgnoreCase(localName)) {
			disableAndNotify();
		}
	}

	public MetaElement object() {
		return currentElement;
	}

	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		currentElement = objekt;
	}
}
