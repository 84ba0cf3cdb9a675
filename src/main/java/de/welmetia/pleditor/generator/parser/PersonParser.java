/*
 * Recognises a person element from the SSP namespace and its name-related children as a
 * sub-parser. The opening person tag enables it, and the closing person tag disables it and
 * notifies. Closing tags for salutation, personalTitle, fullName, firstName and lastName are
 * accepted. Any other closing tag inside a person raises a parse exception.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser für Personen-Angaben
 */
public class PersonParser extends SubParser{
	
	
	/**
	 * This is only set from outside through setCurrentElement and returned by object(); the parser
	 * never builds an element itself.
	 */
	private MetaElement currentElement=null;
	
	

	public PersonParser(SuperParser sParser, Resolver resolver){
		super(sParser, resolver);
	}	
	
	
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// A person tag in the SSP namespace is always claimed. Any other tag is claimed only while
		// the parser is enabled, so the children of person reach this parser.
		if(SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI)){
			if("person".equalsIgnoreCase(tag)){
				return true;
			}
		}
		return isEnabled();
	}	
	

	
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	
	
	/**
	 * Verarbeitet öffnende XML-Tags
	 * 
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if("person".equalsIgnoreCase(localName)){
			enable();
		}

		handleAttributes(namespaceURI, localName, qName, atts);
	}


	
    /**
     * Antwortet auf Tags, die geschlossen werden müssen.
     * 
     */
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {

    	if ("person".equalsIgnoreCase(localName)){
    		disableAndNotify();
    	}else if(!handleTag(namespaceURI, localName, qName)){
            // Reached for closing tags that are neither person nor one of the five accepted child
            // names.
            throw ILParseException.unkownClosingTagException(localName);
    	}
    	
    }
	
	
    public MetaElement object(){
    	return currentElement;
    }

  	
    private void handleAttributes(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

    	if("person".equalsIgnoreCase(localName)){
    			String clazz = atts.getValue("class");
		}
    	
	}

  

    
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		// Returns true for the five recognised child names, so endElement does not throw for them;
		// any other name gives false.
		boolean handled=true;
		
		// TODO
		// finish the parse
		
		if("salutation".equalsIgnoreCase(localName)){
		}else if("personalTitle".equalsIgnoreCase(localName)){
		}else if("fullName".equalsIgnoreCase(localName)){
		}else if("firstName".equalsIgnoreCase(localName)){
		}else if("lastName".equalsIgnoreCase(localName)){
		}else{
			handled=false;
		}
		
		return handled;
	}
	
	


	
	public StringBuffer charData(){
		return superParser().charData();
	}


	public void setCurrentElement(MetaElement objekt) {
		this.currentElement=objekt;
	}

}
