/*
 * Reads a time value from SAX events: a time element with the children hours, minutes, seconds,
 * fractionSeconds and timeZoneName, plus a timeZoneOffset child that is handed to a nested
 * TimeZoneOffsetParser. Opening time resets hours, minutes and seconds and enables the parser.
 * Each child's value is taken from the super parser's shared character buffer when that child
 * closes. Closing time calls disableAndNotify. The offset arrives through notifyObjectAvailable
 * when the nested parser finishes, and the getters return whatever the processed elements left in
 * the fields.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Einlesen einer Zeitangabe aus einem Programmlauf
 */
public class TimeParser extends SubParser implements SuperParser {

    /**
     * Only stored, passed on to the offset parser and returned by object(); the parsed time itself
     * is never written into it.
     */
    private MetaElement currentElement = null;
    /**
     * Holds just the offset parser; any tag other than time is offered to it before this parser's
     * own child handling.
     */
    private ParserChain parserChain = new ParserChain();
    /**
     * Built in the constructor with this parser as its super parser; notifyObjectAvailable
     * recognizes it by identity.
     */
    private TimeZoneOffsetParser timeZoneOffsetParser = null;

    /**
     * Opening time resets hours, minutes and seconds; fraktionSeconds, timeZoneName and
     * timeZoneOffset are not reset, so they keep values from an earlier time element until
     * overwritten.
     */
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    /**
     * Stays null until the nested offset parser reports; afterwards it holds that parser's
     * concatenated hours and minutes text.
     */
    private String timeZoneOffset = null;
    private String timeZoneName = null;
    private int fraktionSeconds = 0;

    public TimeParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
        // Each TimeParser owns exactly one offset parser for its whole life, reused for every
        // timeZoneOffset it meets.
        timeZoneOffsetParser = new TimeZoneOffsetParser(this, resolver());
        parserChain.addParser(timeZoneOffsetParser);
    }

    //------------ Zu überschreibende Functions ---------------
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // Only time in this namespace starts the parser; once enabled it claims every opening tag,
        // whatever its namespace, until time closes.
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&
                "time".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    /**
     * Closing tags are claimed only while a time element is open.
     */
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

        // Resetting here lets a time with only an hours child of 7 come out as 7:00:00 instead of
        // keeping the previous minutes and seconds.
        if ("time".equalsIgnoreCase(localName)) {
            hours = 0;
            minutes = 0;
            seconds = 0;
            enable();
        } else
        if (parserChain.startElement(namespaceURI, localName, qName, atts)) {

        } else
        if (canHandleTag(namespaceURI, localName)) {

        } else {
            // Known children need no work when they open because their text is read when they
            // close; any other tag the chain refuses aborts parsing.
            throw ILParseException.unknownTagException(localName);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        // The chain gets closing tags before handleTag because hours and minutes also occur inside
        // timeZoneOffset, and handleTag would otherwise store them as the time's own fields.
        if ("time".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else
        if (parserChain.endElement(namespaceURI, localName, qName)) {
        } else
        if (handleTag(namespaceURI, localName, qName)) {
        } else {
            // Reached for closing tags that are neither time, accepted by the chain, nor a known
            // child.
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    public MetaElement object() {
        return currentElement;
    }

    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Called when a sub-parser finishes; only the offset parser is acted on, and its buffer is
     * copied at that moment.
     */
    public void notifyObjectAvailable(SubParser aParser) {
        if (timeZoneOffsetParser == aParser) {
            timeZoneOffset = timeZoneOffsetParser.getTimeZoneOffset();
        }
    }

    //----------------- Private Methoden -----------------------
    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        
        // Returns false for unknown names so endElement can raise the closing-tag error.
        boolean handled = true;
        // Text comes from the super parser's shared buffer and is trimmed. Empty text leaves the
        // field at 0, as set when the time element opens.
        String chars = superParser().charData().toString().trim();

        // Hours accept 0 through 24 inclusive; "25" fails the range check and "x" fails in
        // parseInt, and both end as ILParseException with the same message.
        if ("hours".equalsIgnoreCase(localName)) {
            try {
                
                if(chars.length() > 0) {
                    
                    hours = Integer.parseInt(chars);
                    if(hours < 0 || hours > 24) {
                        throw new ILParseException("Fehlerhafte Stundenangabe!");
                    }
                }
                
            } 
            catch (NumberFormatException e) {
                // The NumberFormatException is printed and replaced, so callers only see the
                // ILParseException.
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Stundenangabe!");
            }
        }  
        else if("minutes".equalsIgnoreCase(localName)) {
            try {
                
                if(chars.length() > 0) {
                    
                    minutes = Integer.parseInt(chars);
                    // Minutes accept 0 through 60 inclusive.
                    if(minutes < 0 || minutes > 60) {
                        throw new ILParseException("Fehlerhafte Minutenangabe!");
                    }
                }
                
            } 
            catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Minutenangabe!");
            }
        }
        else if("seconds".equalsIgnoreCase(localName)) {
            try {
                
                if(chars.length() > 0) {
                    
                    seconds = Integer.parseInt(chars);
                    // Seconds accept 0 through 60 inclusive.
                    if(seconds < 0 || seconds > 60) {
                        throw new ILParseException("Fehlerhafte Sekundenangabe!");
                    }
                }
                
            } 
            catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte Sekundenangabe!");
            }
        } 
        else if("fractionSeconds".equalsIgnoreCase(localName)) {
            
            try {
                
                // No range check or unit conversion: "500" is stored as 500.
                if(chars.length() > 0) {    
                    fraktionSeconds = Integer.parseInt(chars);
                }

            } 
            catch (NumberFormatException e) {
                e.printStackTrace();
                throw new ILParseException("Fehlerhafte 'FractionSeconds'- Angabe!");
            }
            
        }
        else if("timeZoneName".equalsIgnoreCase(localName)) {
            // Stored even when the element is empty, so an empty timeZoneName gives "" rather than
            // null.
            timeZoneName = chars;
        }
        else {
            handled = false;
        }
        return handled;
    }

    private boolean canHandleTag(String namespaceURI, String localName) {

        // Matched on the local name alone, case-insensitively, in any namespace.
        if ("hours".equalsIgnoreCase(localName) ||
                "minutes".equalsIgnoreCase(localName) ||
                "seconds".equalsIgnoreCase(localName) ||
                "fractionSeconds".equalsIgnoreCase(localName) ||
                "timeZoneName".equalsIgnoreCase(localName)) {
        	return true;
        }else{
            return false;
        }
    }

    //----------------- Methoden von SuperParser -----------------
    public StringBuffer charData() {
        // Nested parsers reach the outer parser's buffer through this, so all levels see the same
        // buffer.
        return superParser().charData();
    }

    public void setCurrentElement(MetaElement objekt) {
        currentElement = objekt;
        // Keeps the nested parser's object() identical to this parser's.
        timeZoneOffsetParser.setCurrentElement(currentElement);
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }

    /**
	 * @return the hours
	 */
	public int getHours() {
		return hours;
	}

	/**
	 * @return the fraktionSeconds
	 */
	public int getFraktionSeconds() {
		return fraktionSeconds;
	}

	/**
	 * @return the minutes
	 */
	public int getMinutes() {
		return minutes;
	}

	/**
	 * @return the seconds
	 */
	public int getSeconds() {
		return seconds;
	}

	/**
	 * @return the timeZoneName
	 */
	public String getTimeZoneName() {
		return timeZoneName;
	}

	/**
	 * @return the timeZoneOffset
	 */
	public String getTimeZoneOffset() {
		// Null until a timeZoneOffset inside a time element has closed.
		return timeZoneOffset;
	}
}
