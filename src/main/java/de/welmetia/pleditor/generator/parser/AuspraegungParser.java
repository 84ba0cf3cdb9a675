/*
 * Builds one MetaCustomAuspraegung from a classificationElement in the pl-editor namespace, with
 * nested classificationElements handled by a child AuspraegungParser of the same class. The first
 * opening classificationElement enables this parser and creates the object. While enabled, later
 * opening tags go to the child chain, and the child is created on the first nested element.
 * Closing tags are offered to the chain first. The leaf tags then copy the trimmed shared
 * character data into the object, and the closing classificationElement disables the parser and
 * notifies the superparser. The child's notification attaches its object here as a sub-Ausprägung.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser zur Behandlung von Ausprägungen. Nicht zu verwechseln mit dem {@link AuspraegungsgruppeParser},
 * welcher Ausprägungsgruppen verarbeitet, also
 * Ausprägungen zusammenfasst.<br>
 * Ausprägungen können auch rekursiv behandelt werden. Daher ist
 * der Rootparser {@link PlParser} entsprechend
 * der rekursiven Struktur Auspraegungsgruppe -> Auspraegung -> Auspraegung -> ... ähnlich
 * rekursiv zu behandeln.
 */
public class AuspraegungParser extends SubParser implements SuperParser {
	/**
	 * Object under construction, created when the opening classificationElement enables this
	 * parser and returned by object().
	 */
	private MetaCustomAuspraegung currentAuspraegung = null;

	/**
	 * Stays empty until a nested classificationElement appears, and then holds only the recursive
	 * child parser.
	 */
	private ParserChain parserChain = new ParserChain();
	/**
	 * Created once and reused for every later nested sibling at this depth, since a disabled child
	 * re-enables on its next opening classificationElement.
	 */
	private AuspraegungParser auspraegungParser; // für rekursive Ausprägungen

	public AuspraegungParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	/**
	 * Before its element starts, this parser only accepts the opening classificationElement; once
	 * enabled, it accepts any tag until it is disabled again.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) && ("classificationElement".equalsIgnoreCase(tag))) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("classificationElement".equalsIgnoreCase(localName)) {
			if (isEnabled()) { // ich habe rekursive Beinhaltung
				if (auspraegungParser == null) {
					auspraegungParser = new AuspraegungParser(this, resolver());
					parserChain = new ParserChain();
					parserChain.addParser(auspraegungParser);
				}
				{
					// The child receives the nested opening tag itself, which enables it and makes
					// it create its own MetaCustomAuspraegung.
					if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
						throw ILParseException.unknownTagException(localName);
					}
				}
			} else {
				enable();
				currentAuspraegung = new MetaCustomAuspraegung();
			}
		} else {
			// Other opening tags are offered to the child first, so leaf tags inside a nested
			// element reach it. Here only the four leaf tags are accepted, and their content is
			// read later on the closing tag.
			if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
				if (!canHandleTag(namespaceURI, localName)) {
					throw ILParseException.unknownTagException(localName);
				}
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Closing tags go to the child first, so the closing tag of a nested element ends the
		// child rather than this parser.
		if (!parserChain.endElement(namespaceURI, localName, qName)) {
			if (!handleTag(namespaceURI, localName, qName)) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentAuspraegung;
	}

	@Override
	public void notifyObjectAvailable(SubParser aParser) {
		// Only the recursive child's notification matters; its finished object becomes a sub-entry
		// of the current one, with the current one as its parent.
		if (aParser == auspraegungParser) {
			MetaCustomAuspraegung aAuspraegung = (MetaCustomAuspraegung) auspraegungParser.object();
			currentAuspraegung.addToAuspraegungen(aAuspraegung);
			aAuspraegung.setParent(currentAuspraegung);
		}
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {
	}

	/**
	 * Behandled die Tags, welche in diesem Tag auftreten
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) {
		boolean handled = true;
		// Character data comes from the superparser's shared buffer and is trimmed before it is
		// stored.
		String chars = superParser().charData().toString().trim();
		// The code is stored as both Fachschluessel and Kode and is also turned into a program
		// string. The message context reads the name set so far, so it only carries the value if
		// classificationValue came first.
		if ("classificationCode".equalsIgnoreCase(localName)) {
			currentAuspraegung.setFachschluessel(chars);
			currentAuspraegung.setKode(chars);
			currentAuspraegung.setKodeSpezifikation(Helper.metaStructureFor(new DefaultMessageContext("Ausprägung "
				+ currentAuspraegung.getName()), convertToMetaProgramString(chars)));
		} else if ("classificationValue".equalsIgnoreCase(localName)) {
			currentAuspraegung.setName(chars);
		} else if ("classificationText".equalsIgnoreCase(localName)) {
			currentAuspraegung.setLangtext(chars);
		} else if ("classificationTextShort".equalsIgnoreCase(localName)) {
			currentAuspraegung.setKurztext(chars);
		} else if ("classificationElement".equalsIgnoreCase(localName)) {
			// The element's own closing tag ends this parser and reports the finished object
			// upward.
			disableAndNotify();
		} else {
			// Returning false makes endElement throw for this closing tag.
			handled = false;
		}
		return handled;
	}

	/**
	 * The namespace is ignored here; only the local name decides.
	 */
	private boolean canHandleTag(String namespaceURI, String tag) {
		if (("classificationCode".equalsIgnoreCase(tag))
			|| ("classificationValue".equalsIgnoreCase(tag))
			|| ("classificationText".equalsIgnoreCase(tag))
			|| ("classificationTextShort".equalsIgnoreCase(tag))) {
			return true;
		}
		return false;
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}

	/**
	 * Konvertiert einen klassifikationsschluessel in einen String, der den schluessel als Konstante wieder enthaelt
	 */
	private String convertToMetaProgramString(String classiCode) {
		// Schluessel mit einfachen Anfuehrungszeichen, Kommas oder aufeinanderfolgenden Vorzeichen
		// (++, +-, -+, --) werden unveraendert uebernommen
		if (classiCode.indexOf('\'') >= 0 || classiCode.indexOf(',') >= 0 || classiCode.indexOf("++") >= 0 || classiCode.indexOf("+-") >= 0
			|| classiCode.indexOf("-+") >= 0 || classiCode.indexOf("--") >= 0) {
			// no-op
		} else {
			// Codes that parse as a number stay bare, and any other code is quoted. For example,
			// "12" stays 12 and "A1" becomes 'A1', while "a,b" skips this check because it
			// contains a comma.
			try {
				Double.parseDouble(classiCode);
				// no-op
			} catch (NumberFormatException x) {
				classiCode = "'" + classiCode + "'";
			}
		}
		// Wraps the result as an assignment, so "A1" ends as myVal := {'A1'} and "12" as myVal :=
		// {12}.
		classiCode = "myVal := {" + classiCode + "}";
		return classiCode;
	}
}
