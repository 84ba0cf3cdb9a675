package de.welmetia.pleditor.generator.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Kette von SubParsern. Ein Ereignis geht an jeden erlaubten Parser der Kette, der es annimmt, in
 * der Reihenfolge des Hinzufuegens. Wo sich Parser ueberschneiden, schliessen die Aufrufer sie
 * deshalb selbst aus (disallow, setCanEnabled, Pruefung des umgebenden Elements).
 */
public class ParserChain {

	private List parsers = new ArrayList();

	public void addParser(SubParser aParser) {
		parsers.add(aParser);
	}

	/**
	 * @return false, wenn kein Parser das oeffnende Tag annimmt.
	 */
	public boolean startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException {
		boolean handled = false;
		// Copy: parsers may add further parsers to the chain while they handle the tag.
		Object[] current = parsers.toArray();
		for (int i = 0; i < current.length; i++) {
			SubParser aParser = (SubParser) current[i];
			if (aParser.isAllowed() && aParser.canHandleOpenTag(namespaceURI, localName)) {
				aParser.startElement(namespaceURI, localName, qName, atts);
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * @return false, wenn kein Parser das schliessende Tag annimmt.
	 */
	public boolean endElement(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = false;
		Object[] current = parsers.toArray();
		for (int i = 0; i < current.length; i++) {
			SubParser aParser = (SubParser) current[i];
			if (aParser.isAllowed() && aParser.canHandleClosedTag(namespaceURI, localName)) {
				aParser.endElement(namespaceURI, localName, qName);
				handled = true;
			}
		}
		return handled;
	}
}
