package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer parameter-Elemente (Initwerte), die innerhalb eines
 * topic-Elements stehen.
 */
public class InitwerteParser extends SubParser {
	private MetaCustomInitwert currentInitwert;
	
	
	/**
	 * Konstruktor, der die Bezugsobjekte (Parser etc) uebernimmt.
	 * 
	 * @param sParser Parser, der diesen SubParser verwaltet.
	 * @param resolver Resolver, der Referenzen aufloest.
	 */
	public InitwerteParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}



    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
     */
	public boolean canHandleOpenTag(String uri, String tagName) {
		// A parameter element is only taken when its parent is topic and it is in this namespace.
		// Otherwise the parser claims tags only while a parameter is open.
		if ("topic".equalsIgnoreCase(superParser().parentElement()) &&
			"http://www.werum.de/pl-editor".equalsIgnoreCase(uri) &&
			"parameter".equalsIgnoreCase(tagName)) {
			return true;
		}
		return isEnabled();
	}
    
    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
     */
    public boolean canHandleClosedTag(String uri, String tagName) {
        return isEnabled();
    }

	/**
	 * Wird bei jedem Elementbeginn aufgerufen, den dieser Parser verarbeitet.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if ("parameter".equalsIgnoreCase(localName)) {
			enable();
			// A new Initwert is created only at the parameter tag. Nested start tags also reach
			// handleAttributes, which ignores them.
			currentInitwert = new MetaCustomInitwert();
		}
		handleAttributes(uri, localName, qName, atts);
	}

	/**
	 * Wird bei jedem Elementende aufgerufen, das dieser Parser verarbeitet.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("parameter".equalsIgnoreCase(localName)) {
			// The closing parameter tag ends this parser's turn. Any other closing tag inside must
			// be known to handleTag.
			disableAndNotify();
		} else if (!handleTag(uri, localName, qName)) {
            throw ILParseException.unkownClosingTagException(localName);
        }
	}


	/**
	 * @see SubParser#object
	 */
	public MetaElement object() {
		return currentInitwert;
	}



	/**
	 * Uebernimmt die Attribute des parameter-Elements in den aktuellen Initwert.
	 *
	 * @throws SAXException
	 * 		Wird geworfen, wenn Name oder Typ des Parameters fehlen.
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("parameter".equalsIgnoreCase(localName)) {
			String name = atts.getValue("name");
			if (name == null) {
				throw new ILParseException("Fuer den Parameter (Initwert) ist kein Name definiert!");
			}
			// The name is set before the type check so the error message below can name the
			// parameter.
			currentInitwert.setName(name.trim());
			String type = atts.getValue("type");
			if (type == null) {
				throw new ILParseException("Fuer den Parameter (Initwert) " + name + " ist kein Typ definiert!");
			}
			// An unknown type name raises IllegalArgumentException from Helper, not
			// ILParseException.
			currentInitwert.setTyp(Helper.typeByName(type.trim()));
			atts.getValue("nr");
            String length = atts.getValue("length");
			// A missing length means 0, and a non-numeric value raises NumberFormatException.
			if (length == null) {
				currentInitwert.setLaenge(0L);
			} else {
				currentInitwert.setLaenge(Long.parseLong(length.trim()));
			}
			String dimensions = atts.getValue("dimensions");
			// Both the raw dimension string and its parsed form are stored; "N, 3" gives {-1, 3}.
			if (dimensions != null) {
				currentInitwert.setListe(true);
				currentInitwert.setDimension(dimensions);
				currentInitwert.setDimensions(Helper.parseDimensionSpec(dimensions));
			}
		}
	}

	/**
	 * Bearbeitet die schliessenden Tags innerhalb des parameter-Elements.
	 *
	 * @return false, wenn das Tag unbekannt ist.
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		// properties and about are accepted without effect.
		if ("properties".equalsIgnoreCase(localName)) {
		} else if ("about".equalsIgnoreCase(localName)) {
		} else if ("description".equalsIgnoreCase(localName)) {
			// The description text is taken untrimmed.
			String chars = superParser().charData().toString();
			currentInitwert.setBeschreibung(chars);
		} else {
			handled=false;
		}
		return handled;
	}

}
