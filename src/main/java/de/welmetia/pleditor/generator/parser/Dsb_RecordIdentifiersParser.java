/*
 * Reads the recordIdentifiers element for a record type supplied through setCurrentSA. Each
 * recordIdentifier registers its selector with the resolver so that the selector can later be
 * matched to a field. The element's trimmed text becomes the record type's key. The closing
 * recordIdentifiers hands the record type upward.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordIdentifiersParser extends SubParser {
	private MetaSatzart currentSA = null;

	public Dsb_RecordIdentifiersParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri)
				&& "recordIdentifiers".equalsIgnoreCase(tagName)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if ("recordIdentifiers".equalsIgnoreCase(localName)) {
			this.enable();
		}
		// Attributes are checked for every tag, but only recordIdentifier carries any that are
		// used.
		handleAttributes(uri, localName, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Bearbeiten der expliziten Tags
		if ("recordIdentifiers".equalsIgnoreCase(localName)) {
			this.disableAndNotify();
		} else {
			if (handleTag(uri, localName, qName) == false) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	public MetaElement object() {
		return currentSA;
	}

	/**
	 * Handler-Methode zum Auslesen der Attribute des aktuellen Tags
	 */
	private void handleAttributes(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		String value = null;

		if ("recordIdentifier".equalsIgnoreCase(localName)) {
			value = atts.getValue("record-selector");
			if (value == null) {
				throw new ILParseException("Fuer das Satzartauswahlfeld ist kein Name definiert!");
			}
			String selectorId = atts.getValue("record-selector-id");
			String id = null;
			// With IDs as references, a non-blank record-selector-id is used as the key. Without
			// them, the selector name is used. With IDs as references but no id, nothing is
			// registered.
			if (selectorId != null && selectorId.trim().length() > 0 && resolver().isUseIDasRef()) {
				id = selectorId;
			} else if (!resolver().isUseIDasRef()) {
				id = value;
			}
			// The record type is registered under the trimmed id together with the selector name,
			// so the resolver can later link it to a MetaCustomEinzelfeld.
			if (id != null) {
				// Registrieren für Zuordnung
				resolver().registerForResolve(currentSA, id.trim(), value,
						de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld.class);
			}
		}
	}

	/**
	 * Handler-Methode zum Auslesen der inneren Informationen/Daten des Tags
	 */
	private boolean handleTag(String uri, String localName, String qName) throws SAXException {
		boolean found = false;
		String tmp;
		if ("recordIdentifier".equalsIgnoreCase(localName)) {
			found = true;
			tmp = superParser().charData().toString().trim();
			// With several recordIdentifier children, each overwrites the key, so the last one
			// wins.
			currentSA.setKey(tmp);
		}
		return found;
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	/**
	 * Must be set before the first recordIdentifier, because registration and setKey both use this
	 * object.
	 */
	public void setCurrentSA(MetaSatzart objekt) {
		currentSA = objekt;
	}
}
