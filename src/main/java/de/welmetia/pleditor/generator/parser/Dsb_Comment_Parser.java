package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one comment entry of a DSB per comment element: a line comment, or a multi-line comment
 * if the text contains a line break. The writer emits the element without a prefix, so the
 * namespace is not checked. A parent group parser may block it through setCanEnabled.
 */
public class Dsb_Comment_Parser extends SubParser {
	private MetaDsbKommentar currentKommentar = null;
	private boolean canEnabled = true;

	public Dsb_Comment_Parser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
	}

	public boolean canHandleOpenTag(String uri, String tagName) {
		if ("comment".equalsIgnoreCase(tagName)) {
			return canEnabled;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String uri, String tagName) {
		return isEnabled();
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		if ("comment".equalsIgnoreCase(localName)) {
			this.enable();
		} else {
			throw ILParseException.unknownTagException(localName);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("comment".equalsIgnoreCase(localName)) {
			// The text is kept untrimmed; the buffer was cleared when comment opened.
			String text = superParser().charData().toString();
			currentKommentar = text.indexOf('\n') >= 0 ? (MetaDsbKommentar) new MetaDsbMultiKommentar()
					: new MetaDsbZeilenKommentar();
			currentKommentar.setInhalt(text);
			this.disableAndNotify();
		} else {
			throw ILParseException.unkownClosingTagException(localName);
		}
	}

	public MetaElement object() {
		return currentKommentar;
	}

	public void setCanEnabled(boolean b) {
		canEnabled = b;
	}
}
