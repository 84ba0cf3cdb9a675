/*
 * Builds a MetaAuspraegungsgruppe from a classification element in the pl-editor namespace. The
 * opening tag enables the parser, creates the group with an empty comps container and hands it to
 * the properties and object-context parsers. It also reads the name, id and state attributes.
 * Nested tags go through a chain of properties, object-context and Ausprägung parsers, and any tag
 * the chain rejects throws. Each finished Ausprägung reported back is appended to the group. On
 * the closing tag, the group is set into every Ausprägung recursively before the parser notifies
 * its superparser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser zur Behandlung von Auspraegungsgruppen, also Zusammenfassungen von
 * Ausprägungen
 */
public class AuspraegungsgruppeParser extends SubParser implements SuperParser {
	private MetaAuspraegungsgruppe currentAg = null;

	private ParserChain parserChain = new ParserChain();
	private PropertiesParser propertiesParser = null;
	private ObjectContextParser objectContextParser = null;
	private AuspraegungParser auspraegungParser;

	public AuspraegungsgruppeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);

		// All three children get this parser as their superparser, so their character data, parent
		// element and errors pass through here.
		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(propertiesParser);

		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);

		auspraegungParser = new AuspraegungParser(this, resolver);
		parserChain.addParser(auspraegungParser);

	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) && ("classification".equalsIgnoreCase(tag))) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("classification".equalsIgnoreCase(localName)) {
			enable();
			// A new group is created for each classification element, replacing any earlier one.
			currentAg = new MetaAuspraegungsgruppe();
			// The comps container must exist before nested Ausprägungen finish, because
			// notifyObjectAvailable adds to it.
			currentAg.setAuspraegungsComps(new MetaAuspraegungsgruppeComps());
			propertiesParser.setCurrentElement(currentAg);
			objectContextParser.setCurrentElement(currentAg);
		} else {
			if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
				throw ILParseException.unknownTagException(localName);
			}
		}
		// Runs for every opening tag but acts only on classification. It must come after the group
		// is created, because it writes to that group.
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("classification".equalsIgnoreCase(localName)) {
			// Gruppen setzen, da jetzt die komplette Auspraegungsliste vorliegt
			setGroupInChildren(currentAg.getAuspraegungsComps().getAuspraegungen());
			disableAndNotify();
		} else if (!parserChain.endElement(namespaceURI, localName, qName)) {
			// handleTag always returns false, so any closing tag the chain rejects throws.
			if (!handleTag(namespaceURI, localName, qName)) {
				throw ILParseException.unknownTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentAg;
	}

	@Override
	public void notifyObjectAvailable(SubParser aParser) {
		if (aParser == auspraegungParser) {
			MetaAuspraegung aAuspraegung = (MetaAuspraegung) auspraegungParser.object();
			currentAg.getAuspraegungsComps().addToAuspraegungen(aAuspraegung);
		}
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Behandelt die Attribute, welche in diesem Tag auftreten
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {
		if ("classification".equalsIgnoreCase(localName)) {
			// A missing name throws immediately; a blank name is accepted and trimmed.
			String name = atts.getValue("name");
			if (name == null) {
				throw new ILParseException("Fuer die Auspraegungsgruppe ist kein Name definiert!");
			}
			currentAg.setName(name.trim());

			String id = atts.getValue("id");
			// The id is used only when it is present and non-blank and the resolver enables ids as
			// references. Otherwise the untrimmed name is used, so name=" A " without an id gives
			// the id " A " and the name "A".
			if ((id == null) || (id.trim().length() <= 0) || !resolver().isUseIDasRef()) {
				currentAg.setId(name);
			} else {
				currentAg.setId(id.trim());
			}
			String state = atts.getValue("state");
			// Only the value "approved" (after trimming) sets the status to 1; any other state
			// leaves it unchanged.
			if ((state != null) && state.trim().equals("approved")) {
				currentAg.setFreigabeStatus((short) 1);
			}
		}
	}

	/**
	 * Behandled die Tags, welche in diesem Tag auftreten
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) {
		return false;
	}

	/**
	 * Setzt die aktuelle Gruppe rekursiv in allen Ausprägungen
	 */
	private void setGroupInChildren(Iterator it) {
		while (it.hasNext()) {
			MetaCustomAuspraegung anAuspraegung = (MetaCustomAuspraegung) it.next();
			anAuspraegung.setGroup(currentAg);
			// This tests the group's own list rather than the entry's list. The group's list is
			// non-empty whenever the loop runs, so every entry's sub-Ausprägungen are always
			// descended into.
			if (anAuspraegung.getGroup().getAuspraegungsComps().sizeOfAuspraegungen() > 0) {
				setGroupInChildren(anAuspraegung.getAuspraegungen());
			}
		}
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}

}
