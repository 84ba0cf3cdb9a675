package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer LegalBasis-Elemente, als SubParser der anderen Parser.
 */
public class LegalBasisParser extends SubParser {
	private MetaElement currentElement = null;
	
    
    /**
	 * Konstruktor, welcher die Bezugsobjekte uebernimmt (Parser etc).
	 * 
     * @param sParser Parser, der Parsing-Status und generelle XML-Inhalte verwaltet.
     * @param resolver Einsprungspunkt von Parserfunktionen zum Aufloesen von
     * referenzierten Inhalten.
     */
	public LegalBasisParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}



    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
     */
	public boolean canHandleOpenTag(String uri, String tagName) {
	    // legalBasis is taken in this namespace whatever the parent element. After that, the
	    // parser claims all tags until the closing legalBasis tag.
	    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri) &&
	    	"legalBasis".equalsIgnoreCase(tagName)) {
	        return true;
	    }
	    return isEnabled();
	}
    
    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
     */
    public boolean canHandleClosedTag(String uri, String tagName) {
        return isEnabled();
    }

	/**
	 * Wird bei jedem Elementbeginn aufgerufen, den dieser Parser verarbeitet.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Only the enable flag is set; no element is created and attributes are ignored.
		if ("legalBasis".equalsIgnoreCase(localName)) {
			this.enable();
		}
	}

	/**
	 * Wird bei jedem Elementende aufgerufen, das dieser Parser verarbeitet.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("legalBasis".equalsIgnoreCase(localName)) {
            disableAndNotify();
		} else if (!handleTag(uri,localName,qName)) {
            throw ILParseException.unkownClosingTagException(localName);
		}
	}


	/**
	 * @see SubParser#object
	 */
	public MetaElement object() {
		// Parsing never sets this field, so it stays null unless setCurrentElement was called.
		return currentElement;
	}


	/**
	 * Akzeptiert die bekannten Unterelemente, ohne ihren Inhalt zu uebernehmen.
	 *
	 * @return false, wenn das Tag unbekannt ist.
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		this.superParser().charData().toString().trim();
		// url, text and annotation are accepted, but their content is not stored. Any other
		// closing tag makes endElement throw.
		if ("url".equalsIgnoreCase(localName)) {
		} else if ("text".equalsIgnoreCase(localName)) {
		}  else if ("annotation".equalsIgnoreCase(localName)) {
		} else {
			handled = false;
		}
		return handled;
	}



    /**
     * Hands out the super parser's character buffer, so both see the same text.
     */
    public StringBuffer charData() {
        return superParser().charData();
    }            
    


    /**
     * Setzt das Element, das von diesem Parser geliefert wird.
     *
     * @param aObjekt Objekt zum Speichern von legalBasis-Elementinhalten
     */    
    public void setCurrentElement(final MetaElement aObjekt) {
        currentElement = aObjekt;
    }

}
