package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for an application element. It claims every tag between the application start and end
 * tags and keeps none of their content.
 */
public class ApplicationParser extends SubParser {
	/**
	 * Aktuelles Element.
	 */
	private MetaElement currentElement = null;

	/**
	 * Erzeugt einen neuen ApplicationParser.
	 * 
	 * @param sParser SosParser
	 * @param resolver Resolver
	 */
	public ApplicationParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleOpenTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Anfangssymbol für den Parser
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
			if ("application".equalsIgnoreCase(tag)) return true;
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
		if ("application".equalsIgnoreCase(localName)) {
			// Once enabled, all open and closing tags are claimed until the application end tag.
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
		if ("application".equalsIgnoreCase(localName)) {
			// Only the application end tag has an effect here. Other closing tags pass without a
			// check.
			disableAndNotify();
		} 
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#object()
	 */
	@Override
	public MetaElement object() {
		// Returns the element set through setCurrentElement, or null if nothing was.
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
		if ("application".equalsIgnoreCase(localName)) {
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
		boolean handled = false;
		String chars = superParser().charData().toString().trim();
		// name, version and environment are recognised and return true, but their text is not
		// stored.
		if ("name".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("version".equalsIgnoreCase(localName)) {
			handled = true;
		} else if ("environment".equalsIgnoreCase(localName)) {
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
