/*
 * Parses a referencePeriod element in the datml-ssp namespace into one string built from its
 * nested dateTime, startDate and endDate elements. The opening referencePeriod tag enables this
 * parser and starts an empty buffer, and every nested tag goes to a chain of three DateTimeParser
 * children, each bound to one tag name. As each child finishes, notifyObjectAvailable appends its
 * value to the buffer in document order. The closing tag calls disableAndNotify, after which the
 * parent can read the result through gibReferencePeriod.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReferencePeriodParser extends SubParser implements SuperParser {

    private MetaElement currentElement = null;
    private StringBuffer buf = null;
    private ParserChain parserChain = new ParserChain();
    private DateTimeParser dateTimeParser = null;
    private DateTimeParser startDateParser = null;
    private DateTimeParser endDateParser = null;
    
    public ReferencePeriodParser(SuperParser sParser, Resolver res) {
        super(sParser, res);
        // Die unterlagerten Parser anlegen
        dateTimeParser = new DateTimeParser(this, res);
        dateTimeParser.setTag("dateTime");
        parserChain.addParser(dateTimeParser);
        
        startDateParser = new DateTimeParser(this, res);
        startDateParser.setTag("startDate");
        parserChain.addParser(startDateParser);
        
        endDateParser = new DateTimeParser(this, res);
        endDateParser.setTag("endDate");
        parserChain.addParser(endDateParser);
    }

    public boolean canHandleOpenTag(String aNSURI, String aTag) {
        if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(aNSURI)) {
            if (aTag.equalsIgnoreCase("referencePeriod")) {
                return true;
            }
        }
        // sobald wir enabled sind, sind wir immer bereit
        return isEnabled();
    }

    public boolean canHandleClosedTag(String aNSURI, String aTag) {
        return isEnabled();
    }

    @Override
    public void startElement(String aNSURI, String aLocalName, String aName,
            Attributes aAttributes) throws SAXException {

        if ("referencePeriod".equalsIgnoreCase(aLocalName)) {
            enable();
            // A new buffer for each referencePeriod keeps values of an earlier period out of this
            // one; gibReferencePeriod needs this step to have run first.
            buf = new StringBuffer();
        } else {
            // Any nested tag that none of the three child parsers takes is rejected with an
            // exception.
            if (parserChain.startElement(aNSURI, aLocalName, aName, aAttributes)) {
                // das haben wir glatt an ein subelement abgegeben
            } else {
                throw ILParseException.unknownTagException(aLocalName);
            }
        }
    }

    public void endElement(String aNSURI, String aLocalName, String aName) throws SAXException {
        if ("referencePeriod".equalsIgnoreCase(aLocalName)) {
            disableAndNotify();
        } else {
            // Closing tags of nested elements must be taken by a child parser, otherwise parsing
            // fails.
            if (parserChain.endElement(aNSURI, aLocalName, aName)) {

            } else {
                throw ILParseException.unkownClosingTagException(aLocalName);
            }
        }
    }

    public StringBuffer charData() {
        return superParser().charData();
    }

    public MetaElement object() {
        return currentElement;
    }

    public void notifyObjectAvailable(SubParser aParser) {
        if (dateTimeParser == aParser) {
            // Values are appended with no separator, so a startDate value A followed by an endDate
            // value B gives "AB".
            buf.append(dateTimeParser.gibDateTimeValue());
        } else if (startDateParser == aParser) {
            buf.append(startDateParser.gibDateTimeValue());
        } else if (endDateParser == aParser) {
            buf.append(endDateParser.gibDateTimeValue());
        }

    }

    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * The element is passed on to all three children, so it should be set before nested dates are
     * parsed.
     */
    public void setCurrentElement(MetaElement objekt) {
        this.currentElement = objekt;
        // neues Element auch an die Subparser weiterreichen
        dateTimeParser.setCurrentElement(currentElement);
        startDateParser.setCurrentElement(currentElement);
        endDateParser.setCurrentElement(currentElement);
    }
    
    public String gibReferencePeriod() {
        return buf.toString();
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
