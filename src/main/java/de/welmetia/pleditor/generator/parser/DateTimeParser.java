/*
 * Collects a point in time as one string. The start tag named by setTag (default dateTime, ssp
 * namespace only) enables the parser and starts a fresh buffer. Each closing year, month, day,
 * hours, minutes or seconds tag appends the trimmed character data. The closing start tag disables
 * the parser and notifies the super parser, which reads the result through gibDateTimeValue. Parts
 * are joined in document order with no separators or padding, so year 2006, month 3, day 5 give
 * "200635".
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Liest eine Zeitpunktangabe (dateTime, startDate oder endDate, je nach setTag). Die getrimmten
 * Teile werden ohne Trennzeichen aneinandergehaengt, z.B. year "2006" gibt "2006".
 */
public class DateTimeParser extends SubParser {

	private MetaElement currentElement = null;

	/**
	 * Compared case-insensitively with both the start tag and the end tag, so it must be set
	 * before the element opens and left unchanged until it closes.
	 */
	private String tag = "dateTime";

	private StringBuffer buf = new StringBuffer();

	public DateTimeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String namespaceURI, String aTag) {
		if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && tag.equalsIgnoreCase(aTag)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String aTag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		if (tag.equalsIgnoreCase(localName)) {
			enable();
			// Replaced at each start, so parts of a previous element do not carry over.
			buf = new StringBuffer();
		} else if (!canHandleTag(localName)) {
			throw ILParseException.unknownTagException(localName);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (tag.equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else if (canHandleTag(localName)) {
			// Empty parts add nothing, so a missing or blank seconds value simply shortens the
			// string.
			buf.append(superParser().charData().toString().trim());
		} else {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	private boolean canHandleTag(String localName) {
		return "year".equalsIgnoreCase(localName) || "month".equalsIgnoreCase(localName)
				|| "day".equalsIgnoreCase(localName) || "hours".equalsIgnoreCase(localName)
				|| "minutes".equalsIgnoreCase(localName) || "seconds".equalsIgnoreCase(localName);
	}

	public MetaElement object() {
		return currentElement;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	/** Das Element, dessen Start-Tag dieser Parser annimmt. */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCurrentElement(MetaElement objekt) {
		currentElement = objekt;
	}

	public String gibDateTimeValue() {
		return buf.toString();
	}
}
