/*
 * Collects the text of a periodicity element as a sub-parser. The opening periodicity tag switches
 * the parser on and starts an empty buffer. Each closing years, months, days, hours, minutes or
 * seconds tag appends the trimmed shared character data. The closing periodicity tag switches the
 * parser off and notifies. The collected string is read back with gibPeriodicity.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser für eine Zeitraum-Angabe
 */
public class PeriodicityParser extends SubParser{
	
	
	/**
	 * This is only set from outside through setCurrentElement and returned by object(); the parser
	 * never builds an element itself.
	 */
	private MetaElement currentElement=null;
	
	
	
	// Daten des aktuellen Objekts, das geparsed wird
	private StringBuffer buf;
	

	public PeriodicityParser(SuperParser sParser, Resolver resolver){
		super(sParser, resolver);
	}	
	
	
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// A periodicity tag in the SSP namespace is always claimed. Any other tag is claimed only
		// while the parser is enabled, which routes the children of periodicity here.
		if(SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI)){
			if("periodicity".equalsIgnoreCase(tag)){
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
		
		if("periodicity".equalsIgnoreCase(localName)){
			enable();
			buf = new StringBuffer();
		}
		
	}


	
    /**
     * Antwortet auf Tags, die geschlossen werden müssen.
     * 
     */
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {

    	if ("periodicity".equalsIgnoreCase(localName)){
    		disableAndNotify();
    	}else if(!handleTag(namespaceURI, localName, qName)){
            // A closing tag other than periodicity or one of the six component names raises a
            // parse exception.
            throw ILParseException.unkownClosingTagException(localName);
    	}
    	
    }
	
	
    public MetaElement object(){
    	return currentElement;
    }

  	

	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled=true;
		
		// Reads the trimmed text buffered by the outer parser. Components are appended in document
		// order with no separator, e.g. years "1" then months "6" give "16".
		String chars = superParser().charData().toString().trim();
		if("years".equalsIgnoreCase(localName)){
			buf.append(chars);
		}else if("months".equalsIgnoreCase(localName)){
			buf.append(chars);
		}else if("days".equalsIgnoreCase(localName)){
			buf.append(chars);
		}else if("hours".equalsIgnoreCase(localName)){
			buf.append(chars);
		}else if("minutes".equalsIgnoreCase(localName)){
			buf.append(chars);
		}else if("seconds".equalsIgnoreCase(localName)){
			buf.append(chars);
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
	
	public String gibPeriodicity(){
		// buf exists only after a periodicity start tag; calling this earlier throws a
		// NullPointerException.
		return buf.toString();
	}

}
