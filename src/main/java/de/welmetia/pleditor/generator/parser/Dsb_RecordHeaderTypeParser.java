/*
 * Fills a record description object supplied from outside with the contents of a recordHeaderType
 * element. Its own attributes set the prefix and the record length, recordSelector names are
 * gathered into a list, and a non-empty annotation becomes the comment. fieldType, groupType and
 * comment children go through a ParserChain to dedicated parsers. Their finished objects are
 * appended to the record's component list in notifyObjectAvailable, with a group's components
 * flattened in. setCurrentDsb must be called before the opening tag arrives, because attributes
 * are written straight into that object.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordHeaderTypeParser extends SubParser implements SuperParser {
	private MetaDsbObjekt currentDsb = null;
	/**
	 * Created anew at each opening recordSelectors, so a recordSelector must appear inside one.
	 */
	private Vector selectors = null;

	private ParserChain parserChain = new ParserChain();
	private Dsb_FieldTypeParser feldParser;
	private Dsb_GroupTypeParser groupParser;
	private Dsb_Comment_Parser comParser = null;

	public Dsb_RecordHeaderTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		feldParser = new Dsb_FieldTypeParser(this, resolver);
		parserChain.addParser(feldParser);
		groupParser = new Dsb_GroupTypeParser(this, resolver);
		parserChain.addParser(groupParser);
		comParser = new Dsb_Comment_Parser(this, resolver);
		parserChain.addParser(comParser);

	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri)
				&& "recordHeaderType".equalsIgnoreCase(tagName)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if ("recordHeaderType".equalsIgnoreCase(localName)) {
			this.enable();
		} else if ("recordSelectors".equalsIgnoreCase(localName)) {
			// Annotation, recordSelectors and recordSelector are handled here and never delegated;
			// every other tag must be accepted by a child parser, or parsing fails.
			selectors = new Vector();
		} else if ("recordSelector".equalsIgnoreCase(localName)
				|| "annotation".equalsIgnoreCase(localName)) {
		} else {
			// es kommen nur Gruppen oder Einzelfelddefinitionen, an die Kinder weiterreichen
			if ("groupType".equalsIgnoreCase(localName)) {
				// Sperren des Einzelfeld-Parsers und des Kommentar-Parsers
				feldParser.setCanEnabled(false);
				comParser.setCanEnabled(false);
			}
			// The field and comment parsers are blocked before delegating a groupType, so the
			// group parser alone takes the group's nested fields until it reports back.
			if (parserChain.startElement(uri, localName, qName, atts) == false) {
				throw ILParseException.unknownTagException(localName);
			}
		}

		// Runs for every tag, including delegated ones, but only recordHeaderType and
		// recordSelector attributes have an effect here.
		handleAttributes(uri, localName, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Bearbeiten der expliziten Tags
		if ("recordHeaderType".equalsIgnoreCase(localName)) {
			// The closing recordHeaderType is matched before the chain, so no child parser can
			// consume it.
			this.disableAndNotify();
		} else {
			// Tag wurde nicht hier behandelt, also an die Kinder weiterreichen
			if (parserChain.endElement(uri, localName, qName) == false) {
				// Only annotation, recordSelectors and recordSelector closings that no child took
				// are accepted here; anything else throws.
				if (handleTag(uri, localName, qName) == false) {
					throw ILParseException.unkownClosingTagException(localName);
				}
			}
		}
	}

	public MetaElement object() {
		return currentDsb;
	}

	public void notifyObjectAvailable(SubParser aParser) {
		if (aParser == feldParser) {
			MetaEinzelfeld aFeld = (MetaEinzelfeld) feldParser.object();
			// Fields and comments are appended one at a time; a group contributes its whole
			// flattened list, header field first, and then releases the blocked parsers.
			currentDsb.getComps().addToCompList(aFeld);
		} else if (aParser == groupParser) {
			MetaDsbComps comps = (MetaDsbComps) groupParser.object();
			Iterator it = comps.getCompList();
			while (it != null && it.hasNext()) {
				currentDsb.getComps().addToCompList((MetaDsbFeld) it.next());
			}
			// Entsperren des Einzelfeld-Parsers und des Kommentar-Parsers
			feldParser.setCanEnabled(true);
			comParser.setCanEnabled(true);
		} else if (aParser == comParser) {
			currentDsb.getComps().addToCompList((MetaDsbFeld) comParser.object());
		}
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Handler-Methode zum Auslesen der Attribute des aktuellen Tags
	 */
	private void handleAttributes(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		String value = null;

		if ("recordHeaderType".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			value = atts.getValue("name-prefix");
			// A blank prefix leaves the existing prefix unchanged.
			if (value != null && value.trim().length() > 0) {
				currentDsb.setPraefix(value.trim());
			}
			value = atts.getValue("class");
			value = atts.getValue("length");
			if (value != null) {
				try {
					// The length must be an integer when present; text such as "12a" becomes an
					// ILParseException instead of a NumberFormatException.
					int laenge = Integer.parseInt(value.trim());
					currentDsb.setSatzlaenge(laenge);
				} catch (NumberFormatException e) {
					throw new ILParseException("Wert des Attributes length ist keine Zahl!");
				}
			}
		} else if ("recordSelector".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			if (value == null) {
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
			}
			// Names are stored trimmed, and duplicates are kept in the order they appear.
			selectors.add(value.trim());
		}
	}

	/**
	 * Handler-Methode zum Auslesen der inneren Informationen/Daten des Tags
	 */
	private boolean handleTag(String uri, String localName, String qName) {
		boolean found = true;
		String tmp = superParser().charData().toString().trim();

		if ("annotation".equalsIgnoreCase(localName)) {
			// An empty or whitespace-only annotation leaves any existing comment untouched.
			if (tmp != null && tmp.length() > 0) {
				currentDsb.setKommentar(tmp);
			}
		} else if ("recordSelectors".equalsIgnoreCase(localName)
				|| "recordSelector".equalsIgnoreCase(localName)) {
		} else {
			found = false;
		}

		return found;
	}

	/**
	 * Setzt das aktuell zu befüllende Objekt des Typs MetaDsbObjekt.
	 */
	public void setCurrentDsb(MetaDsbObjekt objekt) {
		// Must be called before the opening tag, because handleAttributes writes into this object
		// straight away.
		currentDsb = objekt;
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
