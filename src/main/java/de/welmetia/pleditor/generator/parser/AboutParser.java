package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for an about element. It copies the description text into an element supplied from
 * outside. setCurrentElement must be called before a description end tag arrives, because the
 * field starts as null.
 */
public class AboutParser extends SubParser {
	/**
	 * Aktuelles Element.
	 */
	private MetaWelmetiaObjekt currentElement = null;

	/**
	 * Erzeugt einen neuen AboutParser.
	 * 
	 * @param sParser SosParser
	 * @param resolver Resolver
	 */
	public AboutParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleOpenTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Anfangssymbol für den Parser
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			// Only about in the datml-ssp namespace starts the parser. After that, it claims all
			// tags up to the about end tag.
			if ("about".equalsIgnoreCase(tag)) return true;
		}
		// Tags in den eckigen Klammern verfügbar machen.
		return isEnabled();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleClosedTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		// Tags in den eckigen Klammern verfügbar machen.
		return isEnabled();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Aktivieren des Parsers, je nach Anfangssymbol.
		if ("about".equalsIgnoreCase(localName)) {
			enable();
		} 

		// Attribute des Tags behandeln.
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Deaktivieren des Parsers durch Endsymbol.
		if ("about".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else {
			// Inside about, only description and abstract may close. Any other closing tag throws,
			// although opening tags are not checked.
			if (!handleTag(namespaceURI, localName, qName)) throw ILParseException.unkownClosingTagException(localName);
		}
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#object()
	 */
	@Override
	public MetaElement object() {
		// Returns the element set from outside. This parser never creates one.
		return currentElement;
	}

	/**
	 * Behandelt die Attribute des Tags localName.
	 * 
	 * @param localName String
	 * @param atts Attributes
	 * @throws SAXException
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("about".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		} else if ("abstract".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		} else if ("description".equalsIgnoreCase(localName)) {
			String id = atts.getValue("id");
		}
	}

	/**
	 * Behandelt vorher eingelesene Charactersequenzen.
	 * 
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 * @return boolean
	 * @throws SAXException
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		if ("description".equalsIgnoreCase(localName)) {
			// Beschreibung
			String chars = superParser().charData().toString();
			currentElement.setBeschreibung(chars);
		} else if ("abstract".equalsIgnoreCase(localName)) {
			// Inhalt wird nicht übernommen.
		} else {
			handled = false;
		}
		return handled;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
	 */
	public StringBuffer charData() {
		return superParser().charData();
	}

	/**
	 * Must be called before parsing reaches a description; handleTag writes to this element.
	 */
	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		currentElement = objekt;
	}
}
