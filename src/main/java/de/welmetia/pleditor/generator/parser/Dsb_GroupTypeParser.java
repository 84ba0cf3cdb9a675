/*
 * Parses a groupType element into a flat component list that starts with a header field describing
 * the group itself. Contained fieldType and comment elements go through a ParserChain to child
 * parsers. A nested groupType goes to a recursive instance of this class, which is created lazily
 * at the next level. While the nested group is open, the field and comment parsers are blocked so
 * that its children reach the nested parser. Finished children report back through
 * notifyObjectAvailable, which appends them to currentComps in document order. The closing
 * groupType of this level ends up in handleTag, which hands the whole list to the parent.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_GroupTypeParser extends SubParser implements SuperParser {
	private MetaEinzelfeld currentEf = null;
	/**
	 * Its first entry is always the group's own header field, added when the group opens, before
	 * any child.
	 */
	private MetaDsbComps currentComps = null;
	private ParserChain parserChain = new ParserChain();
	private Dsb_FieldTypeParser feldParser;
	private Dsb_GroupTypeParser groupParser;
	private Dsb_Comment_Parser commentParser;
	private short stufe = 1;
	/**
	 * Occurrence count taken from the occurrence attribute; -1 until a groupType has been read,
	 * and 0 for an empty attribute.
	 */
	private int wiederholungen = -1;
	/**
	 * The raw type attribute, kept so that the location handling can tell an explicit structure
	 * apart from a single-occurrence group.
	 */
	private String typAttribut = null;

	public Dsb_GroupTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		feldParser = new Dsb_FieldTypeParser(this, resolver);
		// Fields directly inside this group sit one level deeper than the group header.
		feldParser.setStufe((short) (stufe + 1));
		parserChain.addParser(feldParser);
		commentParser = new Dsb_Comment_Parser(this, resolver);
		parserChain.addParser(commentParser);
	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		// A groupType always claims this parser, even when already enabled, because a nested group
		// must pass through here to reach the recursive parser.
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri)
				&& "groupType".equalsIgnoreCase(tagName)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if ("groupType".equalsIgnoreCase(localName)) {
			// Being enabled at an opening groupType means it is a child of the group already open
			// at this level.
			if (isEnabled()) {
				// Element wurde bereits gestartet, daher handelt es sich um eine Verschachtelung
				if (groupParser == null) {
					// anlegen des rekursiven Parsers
					groupParser = new Dsb_GroupTypeParser(this, resolver());
					groupParser.setStufe((short) (stufe + 1));
					parserChain.addParser(groupParser);
				}
				// Delegation must happen before blocking, so that the nested parser has been
				// started by the time the field and comment parsers refuse further tags.
				if (parserChain.startElement(uri, localName, qName, atts) == false) {
					throw ILParseException.unknownTagException(localName);
				}
				// Sperren des Einzelfeld-Parsers und des Kommentar-Parsers
				feldParser.setCanEnabled(false);
				commentParser.setCanEnabled(false);
			} else {
				// At the outer level a new component list is created, and the header field is
				// placed in it before any child can be appended.
				this.enable();
				currentComps = new MetaDsbComps();
				currentEf = new MetaCustomEinzelfeld();
				currentEf.setStufenNr(stufe);
				currentComps.addToCompList(currentEf);
				handleAttributes(uri, localName, qName, atts);
			}
		} else if (parserChain.startElement(uri, localName, qName, atts) == false) {
			// Annotation, location and encoding belong to this group itself and are read here only
			// when no child parser took the tag.
			if (canHandleTag(uri, localName)) {
				handleAttributes(uri, localName, qName, atts);
			} else {
				throw ILParseException.unknownTagException(localName);
			}

		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Child parsers get the first chance at every closing tag; the closing tag of this level's
		// own groupType falls through to handleTag.
		if (parserChain.endElement(uri, localName, qName) == false) {
			if (handleTag(uri, localName, qName) == false) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentComps;
	}

	/**
	 * Handler-Methode zum Auslesen der Attribute des aktuellen Tags
	 */
	private void handleAttributes(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		String value = null;
		int von = 0;
		String type = null;

		if ("groupType".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			if (value == null) {
				throw new ILParseException("Fuer groupType-Element ist kein Name definiert!");
			}
			currentEf.setName(value.trim());
			String id = atts.getValue("id");
			// Same rule as for fields: a non-blank id is used only with IDs as references;
			// otherwise the untrimmed name serves as the id.
			if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
				currentEf.setId(id.trim());
			} else if (!resolver().isUseIDasRef()) {
				currentEf.setId(value);
			}

			value = atts.getValue("class");

			value = atts.getValue("occurrence");
			if (value == null) {
				throw new ILParseException(
						"Fuer groupType-Element ist kein occurence-Attribut definiert!");
			}
			// An empty occurrence means 0, which gives type Wfgr when no type attribute is
			// present.
			if (value.trim().length() == 0) {
				wiederholungen = 0;
			} else {
				try {
					wiederholungen = Integer.parseInt(value.trim());
				} catch (NumberFormatException nfe) {
					throw new ILParseException("occurence-Attribut ist kein Zahl!");
				}
			}

			type = atts.getValue("type");
			typAttribut = type;
			// Without a type attribute the kind follows the count: occurrence 1 gives Str, 500
			// gives VKWG, and any other count, such as 3, gives Wfgr. An explicit type attribute
			// overrides this mapping.
			if (type == null || type.trim().length() == 0) {
				if (wiederholungen == 1) {
					value = "Str";
				} else if (wiederholungen == 500) {
					value = "VKWG";
				} else {
					value = "Wfgr";
				}
			} else if ("structur".equals(type)) {
				value = "Str";
			} else if ("group".equals(type)) {
				value = "Wfgr";
			} else if ("infinite-group".equals(type)) {
				value = "VKWG";
			}

			currentEf.setTyp(value);

		} else if ("location".equalsIgnoreCase(localName)) {
			value = atts.getValue("absolute-offset");
			// The offset is optional here; when it is missing, von stays 0, so the end position
			// becomes length - 1.
			if (value != null) {
				try {
					von = Integer.parseInt(value.trim());
				} catch (NumberFormatException nfe) {
					throw new ILParseException("Von-Position ist keine Zahl!");
				}
				currentEf.setSatzVon(von);
			}
			value = atts.getValue("length");
			if (value == null) {
				throw new ILParseException("Fuer die Gruppe ist keine Laenge definiert!");
			}
			try {
				int anz = Integer.parseInt(value.trim());
				// The internal type records the repetition as count times element length:
				// occurrence 4 with length 40 gives "4 * 10". An explicit structure with
				// occurrence 1 gets no entry, and the integer division drops any remainder.
				if (wiederholungen > 1 || (wiederholungen == 1 && !"structur".equals(typAttribut))) {
					currentEf.setTypIntern(wiederholungen + " * " + (anz / wiederholungen));
				}
				currentEf.setSatzAnz(anz);
				currentEf.setSatzBis(von + anz - 1);
			} catch (NumberFormatException nfe) {
				throw new ILParseException("Laenge ist keine Zahl!");
			}
		} else if ("encoding".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			value = atts.getValue("class");
		}
	}

	/**
	 * Handler-Methode zum Auslesen der inneren Informationen/Daten des Tags
	 */
	private boolean handleTag(String uri, String localName, String qName) throws SAXException {
		boolean found = true;
		// Character data is read and trimmed for every closing tag, although only annotation uses
		// it.
		String tmp = superParser().charData().toString().trim();
		if ("annotation".equalsIgnoreCase(localName)) {
			currentEf.setInhalt(tmp);
		} else if ("location".equalsIgnoreCase(localName)
				|| "encoding".equalsIgnoreCase(localName)) {
		} else if ("groupType".equalsIgnoreCase(localName)) {
			// Finishing this level passes currentComps to the parent through object().
			disableAndNotify();
		} else {
			found = false;
		}
		return found;
	}

	private boolean canHandleTag(String uri, String localName) {
		if ("annotation".equalsIgnoreCase(localName) || "location".equalsIgnoreCase(localName)
				|| "encoding".equalsIgnoreCase(localName)) {
			return true;
		}
		return false;
	}

	public void notifyObjectAvailable(SubParser aParser) {
		if (aParser == feldParser) {
			MetaDsbFeld aFeld = (MetaDsbFeld) feldParser.object();
			currentComps.addToCompList(aFeld);
		} else if (aParser == groupParser) {
			MetaDsbComps aComps = (MetaDsbComps) groupParser.object();
			// Flattens the nested group's list, its header field included, into this list, so one
			// flat list describes the whole tree; afterwards this level's field and comment
			// parsers accept tags again.
			Iterator it = aComps.getCompList();
			while (it != null && it.hasNext()) {
				currentComps.addToCompList((MetaDsbFeld) it.next());
			}
			// Entsperren des Einzelfeld-Parsers und des Kommentar-Parsers
			feldParser.setCanEnabled(true);
			commentParser.setCanEnabled(true);
		} else if (aParser == commentParser) {
			currentComps.addToCompList((MetaDsbFeld) commentParser.object());
		}
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Setzt die Stufe für das aktuell zu erzeugende Element
	 */
	public void setStufe(short st) {
		stufe = st;
		// Keeps the field parser exactly one level below the group whenever the level changes.
		feldParser.setStufe((short) (stufe + 1));
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}

}
