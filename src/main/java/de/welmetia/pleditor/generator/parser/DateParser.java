/*
 * Collects a date into three integer fields. An ssp date start tag resets year, month and day to 0
 * and enables the parser. Each closing year, month or day tag parses the shared character buffer
 * into the matching field. The closing date tag disables the parser and notifies the super parser,
 * which can then read getYear, getMonth and getDay. While enabled, the parser claims every tag, so
 * any other child tag raises a parse exception on open or on close.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Einlesen einer Datumsangabe (year, month, day) aus den Properties. Der Monat ist 1-basiert.
 */
public class DateParser extends SubParser {

    /**
     * Returned by object(); only setCurrentElement assigns it, and the parser never builds an
     * element itself.
     */
    private MetaWelmetiaObjekt currentElement = null;

    /**
     * Reset to 0 at each date start, so a part whose tag is missing stays 0; e.g.
     * <year>2006</year><day>5</day> leaves month at 0.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    public DateParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // The start tag is only accepted in the ssp namespace. Once enabled, the parser accepts
        // tags in any namespace until date closes.
        if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && "date".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        if ("date".equalsIgnoreCase(localName)) {
            year = 0;
            month = 0;
            day = 0;
            enable();
        } else if (!canHandleTag(localName)) {
            throw ILParseException.unknownTagException(localName);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("date".equalsIgnoreCase(localName)) {
            // The fields must be read in the notification or later, because the next date start
            // resets them.
            disableAndNotify();
        } else if (!handleTag(localName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
    }

    public MetaElement object() {
        return currentElement;
    }

    /**
     * Leerer Text laesst den bisherigen Wert stehen.
     */
    private boolean handleTag(String localName) throws SAXException {
        // Trims the super parser's shared character buffer before parsing, so " 12 " reads as 12.
        String chars = superParser().charData().toString().trim();
        if ("year".equalsIgnoreCase(localName)) {
            year = parseZahl(chars, year, "Jahres");
        } else if ("month".equalsIgnoreCase(localName)) {
            month = parseZahl(chars, month, "Monats");
        } else if ("day".equalsIgnoreCase(localName)) {
            day = parseZahl(chars, day, "Tages");
        } else {
            return false;
        }
        return true;
    }

    private int parseZahl(String chars, int alterWert, String was) throws SAXException {
        // Empty text keeps the previous value; e.g. <month> </month> after month was 3 leaves 3.
        // Non-numeric text such as "3a" raises a parse exception naming the part. There is no
        // range check, so month 13 is stored as parsed.
        if (chars.length() == 0) {
            return alterWert;
        }
        try {
            return Integer.parseInt(chars);
        } catch (NumberFormatException e) {
            throw new ILParseException("Fehlerhafte " + was + "angabe!");
        }
    }

    private boolean canHandleTag(String localName) {
        return "year".equalsIgnoreCase(localName) || "month".equalsIgnoreCase(localName)
                || "day".equalsIgnoreCase(localName);
    }

    public StringBuffer charData() {
        return superParser().charData();
    }

    public void setCurrentElement(MetaWelmetiaObjekt objekt) {
        currentElement = objekt;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
