/*
 * Parses a this element of a second namespace that carries object metadata, and copies that
 * metadata into an object supplied through setCurrentElement. Opening the this tag enables the
 * parser. The text of the child tags objectID, objectName, objectPakage or objectPackage and
 * objectClass is trimmed and written when each of those tags closes. The closing this tag disables
 * the parser and notifies its super parser. setCurrentElement must be called before any child tag
 * closes, and object returns that same supplied element.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ThisParser extends SubParser {

	private MetaWelmetiaObjekt currentElement = null;
     
	
    public ThisParser(SuperParser sParser, Resolver resolver) {
    	super(sParser, resolver);
    }

    
	/**
	 * Claims the this tag only in its own namespace; inside it, every tag is claimed while the
	 * parser is enabled.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && "this".equalsIgnoreCase(tag)) {
			return true;
		} else {
			return isEnabled();
		}
	}

	
	public boolean canHandleClosedTag(String namespaceURI, String tag) { 
		return isEnabled();
	}

	
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("this".equalsIgnoreCase(localName)) {
            enable();
        } 
        handleAttributes(namespaceURI, localName, qName, atts);
	}

	
	/**
	 * Any closing tag other than the this tag and the listed children raises
	 * unkownClosingTagException.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("this".equalsIgnoreCase(localName)) {
			disableAndNotify();
    	} else if (!handleTag(namespaceURI, localName, qName)) {
    		throw ILParseException.unkownClosingTagException(localName);
    	}
	}

	
	public MetaElement object() {
		return currentElement;
	}
    
    
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if ("this".equalsIgnoreCase(localName)) {
        	atts.getValue(Tags.ATTR_VERSION);
        } else if ("objectID".equalsIgnoreCase(localName)) {
        	atts.getValue(Tags.ATTR_CLASS);
        } else  if ("objectName".equalsIgnoreCase(localName)) {
        	atts.getValue(Tags.ATTR_CLASS);
        } else  if ("objectVersion".equalsIgnoreCase(localName)) {
        	atts.getValue(Tags.ATTR_CLASS);
        } 
    }

    
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;

		// Character data comes from the super parser and is trimmed before the tag is identified.
		String chars = superParser().charData().toString().trim();

    	if ("objectID".equalsIgnoreCase(localName)) {
    		currentElement.getMetaObjectContext().setObjectID(chars);
    	} else if ("objectName".equalsIgnoreCase(localName)) {
    		currentElement.setName(chars);
    	} else if ("objectVersion".equalsIgnoreCase(localName)) {
    		// accepted, but the version is not taken over
    	} else if ("objectPakage".equalsIgnoreCase(localName) || "objectPackage".equalsIgnoreCase(localName)) {
    		currentElement.getMetaObjectContext().setObjectPakage(chars);
    	} else if ("objectClass".equalsIgnoreCase(localName)) {
    		currentElement.getMetaObjectContext().setObjectClass(chars);	// kept for the XML writer
    		// Only a MetaCustomPLMaterial gets the erhebung flag, which is set when the class text
    		// contains Erhebung with exactly that case. For example, a class ending in
    		// ErhebungMaterial sets the flag, but erhebung in lower case does not.
    		if (currentElement instanceof MetaCustomPLMaterial) {
	    		int i = chars.indexOf("Erhebung");
	    		((MetaCustomPLMaterial)currentElement).setErhebung(i != -1);
    		}
    	} else {
    		handled = false;
    	}
    	return handled;
    }


	public StringBuffer charData() {
		return superParser().charData();
	}


	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		this.currentElement = objekt;
	}
 
}
