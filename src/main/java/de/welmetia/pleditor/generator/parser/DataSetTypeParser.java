/*
 * Turns the SAX events of one dataSetType element into a MetaDsbObjekt. On the dataSetType start
 * tag the parser enables itself, creates a fresh DSB with empty comps and hands it to four child
 * parsers held in a ParserChain. Tags inside technicalProperties or useProperties are read as text
 * at their end tag from the super parser's shared charData buffer; any other tag goes to the
 * chain. When a child reports an object, notifyObjectAvailable decides whether later records
 * become Satzarten. The closing dataSetType tag calls disableAndNotify, after which the result is
 * read through object().
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses one dataSetType into a MetaDsbObjekt. Either one recordType fills the DSB's comps, or a
 * recordHeaderType fills them and each following recordType becomes a MetaSatzart of the DSB.
 */
public class DataSetTypeParser extends SubParser implements SuperParser {

	private MetaDsbObjekt currentDsb = null;

	/**
	 * Each child parser is built with this parser as its SuperParser, so text, parent element and
	 * errors all flow back through the delegating methods at the end of this class.
	 */
	private ParserChain parserChain = new ParserChain();
	private PropertiesParser propertiesParser = null;
	private ObjectContextParser objectContextParser = null;
	private Dsb_RecordHeaderTypeParser headerParser = null;
	/**
	 * headerParser and recordTypeParser are kept as fields so notifyObjectAvailable can tell the
	 * reporting child apart by identity.
	 */
	private Dsb_RecordTypeParser recordTypeParser = null;

	/** Gesetzt zwischen Start- und End-Tag von technicalProperties bzw. useProperties. */
	private boolean inTechnicalProperties = false;
	/**
	 * While either flag is set, start tags bypass the chain and end tags are read as property
	 * values.
	 */
	private boolean inUseProperties = false;

	public DataSetTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(propertiesParser);
		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);
		headerParser = new Dsb_RecordHeaderTypeParser(this, resolver);
		parserChain.addParser(headerParser);
		recordTypeParser = new Dsb_RecordTypeParser(this, resolver);
		parserChain.addParser(recordTypeParser);
	}

	/**
	 * The dataSetType start tag is accepted only in the SSP namespace, compared
	 * case-insensitively; any other tag only while the parser is enabled, from enable() until
	 * disableAndNotify().
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && "dataSetType".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}

	/**
	 * Closing tags are claimed only while enabled, which includes the closing dataSetType tag
	 * itself.
	 */
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// startElement matches by local name only; the namespace was already checked in
		// canHandleOpenTag.
		if ("dataSetType".equalsIgnoreCase(localName)) {
			enable();
			// exactly MetaDsbObjekt: references are registered under MetaDsbObjekt.class
			currentDsb = new MetaDsbObjekt();
			// comps must exist before any child runs, because notifyObjectAvailable calls
			// getComps().addToSatzList without a null check.
			currentDsb.setComps(new MetaDsbComps());
			propertiesParser.setCurrentElement(currentDsb);
			objectContextParser.setCurrentElement(currentDsb);
			headerParser.setCurrentDsb(currentDsb);
			recordTypeParser.setCurrentDsb(currentDsb);
			// Resets Satzart mode, so a header seen in an earlier dataSetType does not turn this
			// one's records into Satzarten.
			recordTypeParser.setSatzartFlag(false);
			inTechnicalProperties = false;
			inUseProperties = false;
			// Attributes are read after the parser is enabled and wired, so a missing name throws
			// while the new DSB is already in place.
			handleAttributes(atts);
		} else if ("technicalProperties".equalsIgnoreCase(localName)) {
			inTechnicalProperties = true;
		} else if ("useProperties".equalsIgnoreCase(localName)) {
			inUseProperties = true;
		} else if (inTechnicalProperties || inUseProperties) {
			// text children, read at their end tag
		} else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
			// Tags the chain rejects are fatal, except encoding and annotation, which are skipped.
			if (!"encoding".equalsIgnoreCase(localName) && !"annotation".equalsIgnoreCase(localName)) {
				throw ILParseException.unknownTagException(localName);
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("dataSetType".equalsIgnoreCase(localName)) {
			// Ends this DSB; disableAndNotify hands control back to the super parser.
			disableAndNotify();
		} else if ("technicalProperties".equalsIgnoreCase(localName)) {
			inTechnicalProperties = false;
		} else if ("useProperties".equalsIgnoreCase(localName)) {
			inUseProperties = false;
		} else if (inTechnicalProperties) {
			// The section end tags are tested first, so closing technicalProperties clears the
			// flag instead of being read as a property.
			handleTechnicalProperty(localName);
		} else if (inUseProperties) {
			handleUseProperty(localName);
		} else if (!parserChain.endElement(namespaceURI, localName, qName)) {
			if (!"encoding".equalsIgnoreCase(localName) && !"annotation".equalsIgnoreCase(localName)) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	private void handleAttributes(Attributes atts) throws SAXException {
		// name is mandatory: without it parsing stops with an ILParseException.
		String name = atts.getValue("name");
		if (name == null) {
			throw new ILParseException("Fuer die Datensatzbeschreibung ist kein Name definiert!");
		}
		currentDsb.setName(name.trim());
		String id = atts.getValue("id");
		// The id is used only when it is non-blank and the resolver uses IDs as references;
		// otherwise the raw name becomes the id, untrimmed. With name=" A " the DSB name is "A"
		// but its id is " A ".
		if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
			currentDsb.setId(id.trim());
		} else {
			currentDsb.setId(name);
		}
		String state = atts.getValue("state");
		// Only the exact text "approved" after trimming sets status 1; any other state keeps the
		// default.
		if (state != null && state.trim().equals("approved")) {
			currentDsb.setFreigabeStatus((short) 1);
		}
	}

	private void handleTechnicalProperty(String localName) throws SAXException {
		// The shared buffer holds the text of the element just closed; trimming turns
		// whitespace-only content into an empty string.
		String chars = superParser().charData().toString().trim();
		if ("aspName".equalsIgnoreCase(localName)) {
			currentDsb.setAspName(chars);
		} else if ("index".equalsIgnoreCase(localName)) {
			currentDsb.setIndex(chars);
		} else if ("fileType".equalsIgnoreCase(localName)) {
			// The current value is passed as the fallback so an empty element leaves it unchanged.
			currentDsb.setSatztyp(parseShort(chars, currentDsb.getSatztyp(), localName));
		} else if ("recordFormat".equalsIgnoreCase(localName)) {
			currentDsb.setSatzformat(parseShort(chars, currentDsb.getSatzformat(), localName));
		} else if ("dataType".equalsIgnoreCase(localName)) {
			currentDsb.setDatentyp(parseShort(chars, currentDsb.getDatentyp(), localName));
		} else if ("internalState".equalsIgnoreCase(localName)) {
			currentDsb.setDsbStatus(parseShort(chars, currentDsb.getDsbStatus(), localName));
		} else if ("fieldTyps".equalsIgnoreCase(localName)) {
			currentDsb.setDsbTypen(parseShort(chars, currentDsb.getDsbTypen(), localName));
		} else {
			// An unknown element inside technicalProperties is rejected at its end tag.
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	private void handleUseProperty(String localName) throws SAXException {
		String chars = superParser().charData().toString().trim();
		if ("author".equalsIgnoreCase(localName)) {
			currentDsb.setBearbeiter(chars);
		} else if ("currentName".equalsIgnoreCase(localName)) {
			currentDsb.setDsName(chars);
		} else if ("firstName".equalsIgnoreCase(localName)) {
			currentDsb.setErsteller(chars);
		} else if ("region".equalsIgnoreCase(localName)) {
			currentDsb.setLand(chars);
		} else if ("referencePeriod".equalsIgnoreCase(localName)) {
			currentDsb.setZeitraum(chars);
		} else if ("state".equalsIgnoreCase(localName)) {
			currentDsb.setStand(chars);
		} else if ("jobDescription".equalsIgnoreCase(localName)) {
			currentDsb.setAufgabe(chars);
		} else if ("sort".equalsIgnoreCase(localName)) {
			currentDsb.setSort(chars);
		} else {
			// An unknown element inside useProperties fails the same way.
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	/** Leerer Text laesst den bisherigen Wert stehen. */
	private short parseShort(String chars, short alterWert, String tag) throws SAXException {
		// An empty text, such as whitespace-only content trimmed to "", returns alterWert
		// unchanged.
		if (chars.length() == 0) {
			return alterWert;
		}
		try {
			// "42" yields 42, while "70000" exceeds the short range and, like "abc", throws
			// NumberFormatException, which becomes an ILParseException naming the tag.
			return Short.parseShort(chars);
		} catch (NumberFormatException e) {
			throw new ILParseException("Wert von " + tag + " ist keine Zahl!");
		}
	}

	/**
	 * Returns null before the first dataSetType, and keeps returning the last DSB after its end
	 * tag until the next start tag replaces it.
	 */
	public MetaElement object() {
		return currentDsb;
	}

	/**
	 * After a recordHeaderType every recordType is a Satzart of its own.
	 */
	public void notifyObjectAvailable(SubParser aParser) {
		// Children are told apart by identity, not type; the header switches the DSB into Satzart
		// mode with aspBit 1.
		if (aParser == headerParser) {
			currentDsb.setAspBit((short) 1);
			recordTypeParser.setSatzartFlag(true);
		} else if (aParser == recordTypeParser && recordTypeParser.isSatzartFlag()) {
			// Only in Satzart mode is the record parser's object added to the Satz list; without a
			// preceding header nothing is added here.
			currentDsb.getComps().addToSatzList((MetaSatzart) recordTypeParser.object());
		}
	}

	/**
	 * Returns the super parser's buffer itself, so child parsers read the same text this parser
	 * does.
	 */
	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
