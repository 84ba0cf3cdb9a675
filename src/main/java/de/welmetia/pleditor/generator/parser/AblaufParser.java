package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for one flow element. It builds a MetaCustomAblauf from the flow attributes and the
 * code child, and passes properties and object-context children to a parser chain.
 */
public class AblaufParser extends SubParser implements SuperParser {
	/**
	 * Aktueller Ablauf.
	 */
	private MetaCustomAblauf currentAblauf = null;

	/**
	 * SubParser, der eine Kette weiterer Parser enthält.
	 */
	private ParserChain parserChain = new ParserChain();

	/**
	 * SubParser für die Verarbeitung der Properties.
	 */
	private PropertiesParser propertiesParser = null;

	/**
	 * SubParser für die Verarbeitung der ObjectContexts.
	 */
	private ObjectContextParser objectContextParser = null;

	/**
	 * Erzeugt einen neuen AblaufParser
	 * 
	 * @param sParser SosParser
	 * @param resolver Resolver
	 */
	public AblaufParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		// Both chain parsers get this instance as their super parser, so their charData,
		// parentElement and error calls go up through the forwarding methods below.
		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(propertiesParser);

		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleOpenTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Anfangssymbol für den Parser
		if (Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI)) {
			// Only flow in the editor namespace starts this parser. Once enabled, it claims every
			// tag until the flow end tag.
			if ("flow".equalsIgnoreCase(tag)) return true;
		}
		// Tags in den eckigen Klammern verfügbar machen.
		return isEnabled();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#canHandleClosedTag(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		// Tags in den eckigen Klammern verfügbar machen.
		return isEnabled();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Aktivieren des Parsers, je nach Anfangssymbol.
		if ("flow".equalsIgnoreCase(localName)) {
			enable();
			// A fresh Ablauf is made for each flow. The chain parsers must point at it before
			// their tags arrive, or they would fill the previous flow.
			currentAblauf = new MetaCustomAblauf();
			propertiesParser.setCurrentElement(currentAblauf);
			objectContextParser.setCurrentElement(currentAblauf);
		} else {
			// The chain gets the first chance at every nested tag. Only code in the editor
			// namespace is accepted otherwise, and any other tag is rejected.
			if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
				if (!canHandleTag(namespaceURI, localName)) {
					throw ILParseException.unknownTagException(localName);
				}
			}
		}

		// Aktuellen Ablauf mit den Attributen ermitteln.
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.Parser#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Deaktivieren des Parsers durch Endsymbol.
		if ("flow".equalsIgnoreCase(localName)) {
			// Disabling here stops this parser from claiming further tags once its flow closes.
			disableAndNotify();
		} else if (!parserChain.endElement(namespaceURI, localName, qName)) {
			// Closing tags also go to the chain first. The namespace is not checked here, so any
			// unclaimed closing tag other than code throws.
			if (!handleTag(namespaceURI, localName, qName)) throw ILParseException.unknownTagException(localName);
		}
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SubParser#object()
	 */
	@Override
	public MetaElement object() {
		return currentAblauf;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
	 */
	public void notifyObjectAvailable(SubParser aParser) {
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
	 */
	public StringBuffer charData() {
		return superParser().charData();
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
	 */
	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Behandelt die Attribute des Tags localName.
	 * 
	 * @param localName String
	 * @param atts Attributes
	 * @throws SAXException
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("flow".equalsIgnoreCase(localName)) {
			String name = atts.getValue("name");

			if (name == null) {
				// A flow without a name aborts parsing, because the name also serves as id and
				// program name.
				throw new ILParseException("Fuer den Ablauf ist kein Name definiert!");
			}
			currentAblauf.setName(name.trim());

			String id = atts.getValue("id");
			// The id falls back to the trimmed name if the id attribute is missing or blank, or
			// if the resolver does not use ids as references. Example: name " A " with no id gives
			// name "A" and id "A".
			if (id == null || id.trim().length() == 0 || !resolver().isUseIDasRef()) {
				currentAblauf.setId(name.trim());
			} else {
				currentAblauf.setId(id.trim()); 
			}

			String state = atts.getValue("state");
			// Only the value "approved" (after trimming) sets a status. Any other value leaves the
			// status untouched.
			if (state != null) {
				// 1 = freigegeben
				if (state.trim().equals("approved")) currentAblauf.setFreigabeStatus((short) 1);
			}
		}
	}

	/**
	 * Behandelt vorher eingelesene Charactersequenzen.
	 * 
	 * @param namespaceURI String
	 * @param localName String
	 * @param qName String
	 * @return boolean
	 * @throws SAXException
	 */
	private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
		boolean handled = true;
		// The buffer holds the text collected for the tag that is now closing, and it is trimmed
		// before use.
		String chars = superParser().charData().toString().trim();

		if ("code".equalsIgnoreCase(localName)) {
			ReplacementUtil util = ReplacementUtil.getInstance();
			// Replacement depends on the version in the parser context. It runs before storing, so
			// the stored spezifikation and the parsed program see the same text.
			if (util.sollErsetztWerden(superParser().getParserKontext().getVersion())) {
				chars = util.replace(chars);
			}
			currentAblauf.setSpezifikation(chars);

			// Speclang parsen
			MetaProgram spez = null;			
			try {
				spez = Helper.metaStructureFor(new ElementMessageContext(2, currentAblauf.getId(), currentAblauf.getName()), chars);
			} catch (SpecLangParseException e) {
				// Every parse message is reported, and parsing then goes on with an empty
				// statement sequence. That way the Ablauf always gets a program, even after
				// errors.
				Iterator messageIterator = e.messageIterator();
				while (messageIterator.hasNext()) {
					AbstractMessage aMsg = (AbstractMessage) messageIterator.next(); 
					error(aMsg);
				}
				spez = new MetaProgram("Ablauf " + currentAblauf.getName(), new MetaStatementSequence());
			}
			// Runs on both paths, so the fallback name "Ablauf <name>" is replaced by the plain
			// Ablauf name.
			spez.setName(currentAblauf.getName());
			spez.setPlausiStatementsAllowed(true);
			currentAblauf.setMetaSpezifikation(spez);

		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Indiziert, ob der Tag handhabbar ist.
	 * 
	 * @param namespaceURI String
	 * @param tag String 
	 * @return boolean
	 */
	private boolean canHandleTag(String namespaceURI, String tag) {
		if (Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI) && tag.equalsIgnoreCase("code")) {
			return true;
		}
		return false;
	}

		/**
		 * Ereignismeldung durch die Parser
		 * 
		 * @param errorMessage Meldung
		 */
		public void error(AbstractMessage errorMessage)
		{
			// Messages go up to the super parser. AblaufParser itself collects nothing.
			superParser().error(errorMessage);
		}
	}
