package de.welmetia.pleditor.generator.parser;

import org.xml.sax.SAXException;

/**
 * Derives from SAXException so the parsers can throw it from their SAX callbacks, which declare
 * only SAXException.
 */
public class ILParseException extends SAXException {
    
    public ILParseException(String aMessage) {
        super(aMessage);
    }

    public ILParseException(String aMessage, Exception aException) {
        super(aMessage, aException);
    }
    
    /**
     * Wird geworfen, wenn das momentane Element unbekannt ist oder nicht die erwartete
     * Reihenfolge hat.
     * 
     * @param aTag Name des unbekannten bzw. unerwarteten Elements.
     * 
     * @return Exception-Objekt mit der Meldung <code>"Unbekanntes oder unerwartetes Tag 'tag'"</code>.
     */
    public static ILParseException unknownTagException(String aTag) {
        // The factories only create the exception; callers must throw it themselves.
        return new ILParseException("Unbekanntes oder unerwartetes Tag '"+aTag+"'");
    }
    
    /**
     * Wird geworfen, wenn das momentane schliessende Tag unbekannt oder unerwartet ist.
     * 
     * @param aTag Name des unbekannten bzw. unerwarteten schließenden Elements.
     * 
     * @return Exception-Objekt mit der Meldung <code>"Unbekanntes oder unerwartetes schliessendes Tag 'tag'"</code>.
     */
    public static ILParseException unkownClosingTagException(String aTag) {
        return new ILParseException("Unbekanntes oder unerwartetes schliessendes Tag '"+aTag+"'");
    }

}
