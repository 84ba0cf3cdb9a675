package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Basisklasse aller Parser eines Elements. Ein SubParser ist vom eigenen Start-Tag bis zum eigenen
 * End-Tag aktiviert (enabled); die ParserChain fragt nur erlaubte (allowed) Parser.
 */
public abstract class SubParser {

	private SuperParser superParser = null;

	private Resolver resolver = null;

	private boolean enabled = false;

	private boolean allowed = true;

	public SubParser(SuperParser sParser, Resolver resolver) {
		this.superParser = sParser;
		this.resolver = resolver;
	}

	/** Ob der Parser das oeffnende Tag uebernimmt. */
	public abstract boolean canHandleOpenTag(String namespaceURI, String tag);

	/** Ob der Parser das schliessende Tag uebernimmt. */
	public abstract boolean canHandleClosedTag(String namespaceURI, String tag);

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
	 *      java.lang.String, org.xml.sax.Attributes)
	 */
	public abstract void startElement(String namespaceURI, String localName, String qName, Attributes atts)
		throws SAXException;

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public abstract void endElement(String namespaceURI, String localName, String qName) throws SAXException;

	/** Das erzeugte bzw. befuellte Objekt. */
	public abstract MetaElement object();

	public SuperParser superParser() {
		return superParser;
	}

	public Resolver resolver() {
		return resolver;
	}

	public boolean isEnabled() {
		return enabled;
	}

	protected void enable() {
		enabled = true;
	}

	protected void disable() {
		enabled = false;
	}

	/** Meldet dem uebergeordneten Parser, dass object() vollstaendig ist. */
	protected void notifyObjectAvailable() {
		superParser().notifyObjectAvailable(this);
	}

	/** Meldet dem uebergeordneten Parser, dass das eigene Element begonnen hat. */
	protected void notifyObjectStarted() {
		superParser().notifyObjectStarted(this);
	}

	/**
	 * Erst deaktivieren, dann melden: der uebergeordnete Parser darf isEnabled() schon als false
	 * sehen.
	 */
	protected void disableAndNotify() {
		disable();
		notifyObjectAvailable();
	}

	/** Leere Vorgabe fuer SuperParser, die den Beginn ihrer Kinder nicht auswerten. */
	public void notifyObjectStarted(SubParser aParser) {
	}

	public void allow() {
		allowed = true;
	}

	public void disallow() {
		allowed = false;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public ParserKontext getParserKontext() {
		return superParser().getParserKontext();
	}

	public String getKontextPath() {
		return superParser().getKontextPath();
	}
}
