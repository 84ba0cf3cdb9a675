package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Consumes an author element and its person tags without storing any of them. currentElement is
 * set only from outside.
 */
public class AuthorParser extends SubParser
{
	private MetaWelmetiaObjekt currentElement = null;

	public AuthorParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI))
			&& ("author".equalsIgnoreCase(tag))) {
			return true;
		}
		return isEnabled();
	}

	@Override
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Start tags inside author are not checked, so an unknown tag fails only when it closes.
		if ("author".equalsIgnoreCase(localName)) {
			enable();
		}
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("author".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else {
			if (!handleTag(namespaceURI, localName, qName)) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	@Override
	public MetaElement object() {
		return currentElement;
	}

	/**
	 * Behandelt die Attribute, welche in diesem Tag auftreten
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("author".equalsIgnoreCase(localName)) {
			// The id is read but not kept.
			atts.getValue("id");
		}
	}

	/**
	 * Behandled die Tags, welche in diesem Tag auftreten
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		// The closing tag's text is read but not used. The known tags below are accepted and
		// discarded.
		superParser().charData().toString().trim();
		if ("salutation".equalsIgnoreCase(localName)) {
			// Anrede der Person
		} else if ("personalTitle".equalsIgnoreCase(localName)) {
			// Titel der Person, z.B. Prof. Dr.
		} else if ("fullName".equalsIgnoreCase(localName)) {
			// volle Name der Person, z.B. Prof. Dr. Albert Einstein
		} else if ("firstName".equalsIgnoreCase(localName)) {
			// Vorname der Person, z.B. Albert
		} else if ("lastName".equalsIgnoreCase(localName)) {
			// Nachname der Person, z.B. Einstein
		} else if ("organization".equalsIgnoreCase(localName)) {
			// Organisation, aus der die Person stammt
		} else {
			handled = false;
		}
		return handled;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		currentElement = objekt;
	}
}
