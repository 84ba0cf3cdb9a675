/*
 * Parses a contact element in the datml-ssp namespace and fills no object of its own; the target
 * comes from setCurrentElement and is passed on to the person and address parsers. The opening
 * contact tag enables the parser. Any other tag goes first to the two child parsers and is
 * otherwise accepted only if it is one of six known contact tags, or else it throws. Closing tags
 * follow the same route, with the known leaf tags matched but their text discarded. Notifications
 * from the children are ignored.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactParser extends SubParser implements SuperParser {
	/**
	 * Never created here; it is set from outside and is what object() returns.
	 */
	private MetaWelmetiaObjekt currentElement = null;

	private ParserChain parserChain = new ParserChain();

	private PersonParser personParser = null;
	private AddressParser adressParser = null;

	public ContactParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);

		// Both children get this parser as their superparser, so their char data and errors reach
		// the outer parser through it.
		personParser = new PersonParser(this, resolver);
		parserChain.addParser(personParser);

		adressParser = new AddressParser(this, resolver);
		parserChain.addParser(adressParser);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI))
			&& ("contact".equalsIgnoreCase(tag))) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("contact".equalsIgnoreCase(localName)) {
			enable();
		} else {
			// A tag the children reject is still allowed if it is a known contact tag; its content
			// is handled on the closing tag.
			if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
				if (!canHandleTag(namespaceURI, localName)) {
					throw ILParseException.unknownTagException(localName);
				}
			}
		}
		// Runs for every opening tag, but only the contact tag's id is looked at.
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("contact".equalsIgnoreCase(localName)) {
			disableAndNotify();
		} else {
			// The person and address parsers get their closing tags first.
			if (!parserChain.endElement(namespaceURI, localName, qName) && !handleTag(namespaceURI, localName, qName)) {
				// A closing tag is rejected only when neither child nor the local leaf list takes
				// it.
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentElement;
	}

	@Override
	public void notifyObjectAvailable(SubParser aParser) {
	}

	/**
	 * Behandelt die Attribute, welche in diesem Tag auftreten
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("contact".equalsIgnoreCase(localName)) {
			// The id is read and not kept.
			atts.getValue("id");
		}
	}

	/**
	 * Behandled die Tags, welche in diesem Tag auftreten
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		// The trimmed text is computed and discarded; none of the leaf tags store a value.
		superParser().charData().toString().trim();
		if ("contactPerson".equalsIgnoreCase(localName)) {
			// Kontaktperson
		} else if ("organization".equalsIgnoreCase(localName)) {
			// Organisation, aus der die Kontaktperson stammt
		} else if ("eMail".equalsIgnoreCase(localName)) {
			// Email
		} else if ("phone".equalsIgnoreCase(localName)) {
			// Telefonnummer
		} else if ("url".equalsIgnoreCase(localName)) {
			// Web Url
		} else if ("fax".equalsIgnoreCase(localName)) {
			// Fax
		} else {
			// False makes endElement throw for this closing tag.
			handled = false;
		}
		return handled;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	/**
	 * Must be called before the children parse their tags, because this is the only place they
	 * receive the target object.
	 */
	public void setCurrentElement(MetaWelmetiaObjekt objekt) {
		currentElement = objekt;
		personParser.setCurrentElement(currentElement);
		adressParser.setCurrentElement(currentElement);
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Unlike handleTag, this check also requires the datml-ssp namespace, so a known name in
	 * another namespace throws on opening.
	 */
	private boolean canHandleTag(String namespaceURI, String localName) {
		if (("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI))
			&& (("contactPerson".equalsIgnoreCase(localName))
				|| ("organization".equalsIgnoreCase(localName))
				|| ("eMail".equalsIgnoreCase(localName))
				|| ("phone".equalsIgnoreCase(localName))
				|| ("url".equalsIgnoreCase(localName)) || ("fax"
				.equalsIgnoreCase(localName)))) {
			return true;
		}
		return false;
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
