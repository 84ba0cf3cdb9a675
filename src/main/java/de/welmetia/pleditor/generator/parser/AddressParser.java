package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for an address element. It claims every tag between the address start and end tags
 * but stores none of their content.
 */
public class AddressParser extends SubParser {
	/**
	 * Aktuelles Element.
	 */
	private MetaElement currentElement = null;

	/**
	 * Erzeugt einen neuen AddressParser.
	 * 
	 * @param sParser SosParser
	 * @param resolver Resolver
	 */
	public AddressParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleOpenTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Anfangssymbol für den Parser
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			if ("address".equalsIgnoreCase(tag)) return true;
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
		if ("address".equalsIgnoreCase(localName)) {
			// Once enabled, canHandleOpenTag and canHandleClosedTag return true for every tag
			// until the address end tag.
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
		if ("address".equalsIgnoreCase(localName)) {
			// Only the address end tag has an effect here. Other closing tags pass silently,
			// unlike AboutParser, which throws.
			disableAndNotify();
		} 
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#object()
	 */
	@Override
	public MetaElement object() {
		// Returns whatever was given to setCurrentElement, or null if nothing was.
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
		boolean handled = false;
		// The recognised child tags only return true. Their character data is neither read nor
		// kept.
		if ("street".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("streetNumber".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("poBox".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("postCode".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("city".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("district".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("region".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("annotation".equalsIgnoreCase(localName)) {
			handled = true;
		}
		return handled;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
	 */
	public StringBuffer charData() {
		return superParser().charData();
	}

	public void setCurrentElement(MetaElement objekt) {
		currentElement = objekt;
	}
}
