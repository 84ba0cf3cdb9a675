/*
 * Collects the text of a timeZoneOffset element. Opening it enables the parser and starts an empty
 * buffer, each closing hours or minutes child appends its trimmed text, and closing timeZoneOffset
 * calls disableAndNotify so the enclosing parser can read the result with getTimeZoneOffset. While
 * enabled, the parser claims every tag, and any other closing tag aborts parsing.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Einlesen der Zeitzone aus einem Programmlauf
 */
public class TimeZoneOffsetParser extends SubParser {

    private MetaElement currentElement = null;
    /**
     * Null until the first timeZoneOffset opens.
     */
    private StringBuffer buf = null;

    public TimeZoneOffsetParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    //------------ Zu überschreibende Functions ---------------
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&
                "timeZoneOffset".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

        if ("timeZoneOffset".equalsIgnoreCase(localName)) {
            enable();
            // A fresh buffer per element keeps text from an earlier offset out of the new one.
            buf = new StringBuffer();
        }
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        if ("timeZoneOffset".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else if (handleTag(namespaceURI, localName, qName)) {
        } else {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    public MetaElement object() {
        return currentElement;
    }

    //----------------- Private Methoden -----------------------
    private void handleAttributes(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

    	atts.getValue("record-selector");

    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        
        boolean handled = true;
        String chars = superParser().charData().toString().trim();

        if ("hours".equalsIgnoreCase(localName)) {
            
                // Appended without a separator, in closing order; hours "+01" followed by minutes
                // "00" gives "+0100".
                buf.append(chars);
        }  
        else if ("minutes".equalsIgnoreCase(localName)) {
                buf.append(chars);
        }
        else {
            // False makes endElement throw for the closing tag.
            handled = false;
        }
        return handled;
    }


    //----------------- Methoden von SuperParser -----------------
    public StringBuffer charData() {
        return superParser().charData();
    }

    public void setCurrentElement(MetaElement objekt) {
        currentElement = objekt;
    }

	/**
	 * @return the timeZoneOffset
	 */
	public String getTimeZoneOffset() {
		// Call only after a timeZoneOffset element has opened; before that buf is null and this
		// throws NullPointerException.
		return buf.toString();
	}

}
