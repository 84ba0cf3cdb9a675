/*
 * Builds one single-field metadata object from each fieldType element and its child elements. A
 * containing parser routes SAX events here. An opening fieldType creates a fresh
 * MetaCustomEinzelfeld at the current level, and the attributes of location, genericDataType and
 * applicationDataType fill in its position, length and types. Annotation text becomes its content.
 * The closing fieldType calls disableAndNotify, and the containing parser then collects the object
 * through object(). Callers set the level with setStufe and can block new fields with
 * setCanEnabled.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_FieldTypeParser extends SubParser {
	/**
	 * Replaced on every opening fieldType; the previous instance has already been handed to the
	 * parent when its closing tag arrived, so object() always returns the most recently started
	 * field.
	 */
	private MetaEinzelfeld currentEf = null;
	/**
	 * Level number stamped on each new field; it defaults to 1, and a group parser sets it one
	 * higher than its own level.
	 */
	private short stufe = 1;
	/**
	 * While false, this parser refuses new fieldType tags, so a nested group parser can take
	 * fields that lie inside a nested groupType.
	 */
	private boolean canEnabled = true;

	public Dsb_FieldTypeParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		// Only a fieldType in the datml-ssp namespace can start this parser, and then only while
		// not blocked; for any other tag it answers only while already enabled, that is, inside an
		// open fieldType.
		if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(uri)
				&& "fieldType".equalsIgnoreCase(tagName)) {
			return canEnabled;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Enabling first makes every following child tag route here until the closing fieldType;
		// the new field must exist before handleAttributes writes into it.
		if ("fieldType".equalsIgnoreCase(localName)) {
			this.enable();
			currentEf = new MetaCustomEinzelfeld();
			currentEf.setStufenNr(stufe);
		}
		handleAttributes(uri, localName, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The closing fieldType ends this parser's turn and hands the finished field upward; any
		// other closing tag must be one of those accepted by handleTag.
		if ("fieldType".equalsIgnoreCase(localName)) {
			this.disableAndNotify();
		} else if (!handleTag(uri, localName, qName)) {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	public MetaElement object() {
		return currentEf;
	}

	/**
	 * Handler-Methode zum Auslesen der Attribute des aktuellen Tags
	 */
	private void handleAttributes(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		String value = null;
		int von = 0;
		if ("fieldType".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			if (value == null) {
				throw new ILParseException("Fuer die Einzelfeld ist kein Name definiert!");
			}
			currentEf.setName(value.trim());
			String id = atts.getValue("id");
			// With IDs as references, a non-blank id attribute is used trimmed, and a blank or
			// missing id leaves the id unset; without IDs as references, the untrimmed name
			// attribute becomes the id.
			if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
				currentEf.setId(id.trim());
			} else if (!resolver().isUseIDasRef()) {
				currentEf.setId(value);
			}
		} else if ("location".equalsIgnoreCase(localName)) {
			value = atts.getValue("absolute-offset");
			if (value == null) {
				throw new ILParseException("Fuer das Einzelfeld ist keine Von-Position definiert!");
			}
			// Both attributes are required, and non-numeric text raises NumberFormatException
			// here; offset 10 with length 5 gives the range 10 to 14, because the end position is
			// inclusive.
			von = Integer.parseInt(value.trim());
			currentEf.setSatzVon(von);
			value = atts.getValue("length");
			if (value == null) {
				throw new ILParseException("Fuer das Einzelfeld ist keine Laenge definiert!");
			}
			int anz = Integer.parseInt(value.trim());
			currentEf.setSatzAnz(anz);
			currentEf.setSatzBis(von + anz - 1);
		} else if ("genericDataType".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			if (value != null) {
				currentEf.setTyp(value.trim());
			}
			value = atts.getValue("class");
			value = atts.getValue("base-type");
			value = atts.getValue("fraction-digits");
			value = atts.getValue("total-digits");
			value = atts.getValue("white-space");
			value = atts.getValue("zero-equivalent");
			value = atts.getValue("zero-equivalent-character");
		} else if ("applicationDataType".equalsIgnoreCase(localName)) {
			value = atts.getValue("name");
			if (value != null) {
				currentEf.setTypIntern(value.trim());
			}
			value = atts.getValue("class");
			value = atts.getValue("type");
			value = atts.getValue("fraction-digits");
			value = atts.getValue("total-digits");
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
		String tmp;
		if ("annotation".equalsIgnoreCase(localName)) {
			// The collected character data is stored untrimmed, unlike in the group and record
			// header parsers.
			tmp = superParser().charData().toString();
			currentEf.setInhalt(tmp);
		} else if ("location".equalsIgnoreCase(localName)
				|| "genericDataType".equalsIgnoreCase(localName)
				|| "applicationDataType".equalsIgnoreCase(localName)
				|| "encoding".equalsIgnoreCase(localName)) {
		} else {
			// Any closing tag not listed here makes endElement throw an unknown-closing-tag error.
			found = false;
		}
		return found;
	}

	/**
	 * Setzt die Stufe für das aktuell zu erzeugende Element
	 */
	public void setStufe(short st) {
		stufe = st;
	}

	public boolean isCanEnabled() {
		return canEnabled;
	}

	public void setCanEnabled(boolean b) {
		canEnabled = b;
	}
}
