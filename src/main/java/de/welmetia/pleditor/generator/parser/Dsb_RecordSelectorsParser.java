/*
 * Checks a recordSelectors element and its recordSelector children. It requires a name on each
 * selector but stores nothing from them. The record object given through setCurrentDsb is passed
 * back unchanged when the closing recordSelectors triggers the notification.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordSelectorsParser extends SubParser {
	private MetaDsbObjekt currentDsb = null;

	public Dsb_RecordSelectorsParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri)
				&& "recordSelectors".equalsIgnoreCase(tagName)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if ("recordSelectors".equalsIgnoreCase(localName)) {
			this.enable();
		}
		// Enabling at the opening tag routes the following recordSelector children here until the
		// closing tag.
		handleAttributes(uri, localName, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Bearbeiten der expliziten Tags
		if ("recordSelectors".equalsIgnoreCase(localName)) {
			this.disableAndNotify();
		} else {
			if (handleTag(uri, localName, qName) == false) {
				// Only recordSelector may close inside this element; any other closing tag aborts
				// parsing.
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentDsb;
	}

	/**
	 * Handler-Methode zum Auslesen der Attribute des aktuellen Tags
	 */
	private void handleAttributes(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		String value = null;

		if ("recordSelector".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			// A missing name aborts parsing; the name's value is not used anywhere.
			if (value == null) {
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
			}
		}
	}

	/**
	 * Handler-Methode zum Auslesen der inneren Informationen/Daten des Tags
	 */
	private boolean handleTag(String uri, String localName, String qName) throws SAXException {
		boolean found = false;
		if ("recordSelector".equalsIgnoreCase(localName)) {
			found = true;
		}
		return found;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public void setCurrentDsb(MetaDsbObjekt objekt) {
		currentDsb = objekt;
	}
}
