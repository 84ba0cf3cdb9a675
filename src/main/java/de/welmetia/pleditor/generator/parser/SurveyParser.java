/*
 * Reads a survey element and copies its data onto the current element when it closes. Its own
 * chain holds the reference period, periodicity and legal basis parsers, and every child event
 * goes to that chain first. When no chain parser accepts surveyID or surveyName, their text is
 * read directly from the shared character buffer. Chain parsers report through
 * notifyObjectAvailable. As a SuperParser for its children, it forwards the buffer, the parent
 * element and errors to its own super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Liest die Erhebungsangaben (survey) einer Plausibilisierung oder eines PL-Materials:
 * Identifikation, EVAS-Nummer, Name, Berichtszeitraum und Periodizitaet.
 */
public class SurveyParser extends SubParser implements SuperParser {

	private MetaElement currentElement = null;

	/**
	 * The chain offers each event to every allowed parser that accepts it, in the order the
	 * constructor adds them.
	 */
	private ParserChain parserChain = new ParserChain();
	private ReferencePeriodParser referencePeriodParser = null;
	private PeriodicityParser periodicityParser = null;
	private LegalBasisParser legalBasisParser = null;

	// Daten der aktuellen Erhebung
	private String identifikation = null;
	/**
	 * Reset at every survey start, so values from an earlier survey never leak into the next one.
	 */
	private String evasNr = null;
	private String name = null;
	private String bzr = null;
	private String periodizitaet = null;

	public SurveyParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		referencePeriodParser = new ReferencePeriodParser(this, resolver);
		parserChain.addParser(referencePeriodParser);
		periodicityParser = new PeriodicityParser(this, resolver);
		parserChain.addParser(periodicityParser);
		legalBasisParser = new LegalBasisParser(this, resolver);
		parserChain.addParser(legalBasisParser);
	}

	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (SSPTags.SSP_NAMESPACE.equalsIgnoreCase(namespaceURI) && "survey".equalsIgnoreCase(tag)) {
			return true;
		}
		return isEnabled();
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if ("survey".equalsIgnoreCase(localName)) {
			enable();
			// Null when the attribute is absent, which uebertrageErhebung treats like a blank id.
			identifikation = atts.getValue("id");
			evasNr = null;
			name = null;
			bzr = null;
			periodizitaet = null;
		} else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
			// The surveyID and surveyName start tags are only tolerated here; their text is taken
			// on the end tag.
			if (!"surveyID".equalsIgnoreCase(localName) && !"surveyName".equalsIgnoreCase(localName)) {
				throw ILParseException.unknownTagException(localName);
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if ("survey".equalsIgnoreCase(localName)) {
			// The data is transferred before notifying, so the super parser sees the element
			// already filled.
			uebertrageErhebung();
			disableAndNotify();
		} else if (!parserChain.endElement(namespaceURI, localName, qName)) {
			// Only reached when no chain parser took the end tag; e.g. <surveyID> 12345
			// </surveyID> stores "12345".
			String chars = superParser().charData().toString().trim();
			if ("surveyID".equalsIgnoreCase(localName)) {
				evasNr = chars;
			} else if ("surveyName".equalsIgnoreCase(localName)) {
				name = chars;
			} else {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	/**
	 * Schreibt die gelesenen Angaben in das aktuelle Element; EVAS-Nummer, Name und
	 * Berichtszeitraum hat nur ein PL-Material.
	 */
	private void uebertrageErhebung() {
		// A blank id such as "  " counts as missing and leaves the element's identification
		// unchanged; other ids are stored trimmed.
		boolean mitId = identifikation != null && identifikation.trim().length() > 0;
		// Any other element type, including null, receives nothing.
		if (currentElement instanceof MetaCustomPlausibilisierung) {
			MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) currentElement;
			if (mitId) plausi.setIdentifikation(identifikation.trim());
			if (periodizitaet != null) plausi.setPeriodizitaet(periodizitaet);
		} else if (currentElement instanceof MetaCustomPLMaterial) {
			MetaCustomPLMaterial material = (MetaCustomPLMaterial) currentElement;
			if (mitId) material.setIdentifikation(identifikation.trim());
			if (periodizitaet != null) material.setPeriodizitaet(periodizitaet);
			if (evasNr != null) material.setEVASNr(evasNr);
			if (name != null) material.setExternerName(name);
			if (bzr != null) material.setBZR(bzr);
		}
	}

	public MetaElement object() {
		return currentElement;
	}

	public void notifyObjectAvailable(SubParser aParser) {
		// Notifications from the legal basis parser are ignored here; that parser only receives
		// the current element through setCurrentElement.
		if (aParser == referencePeriodParser) {
			bzr = referencePeriodParser.gibReferencePeriod();
		} else if (aParser == periodicityParser) {
			periodizitaet = periodicityParser.gibPeriodicity();
		}
	}

	public StringBuffer charData() {
		return superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}

	/**
	 * Must be set before survey closes, because uebertrageErhebung writes to it; the same element
	 * also goes to each chain parser.
	 */
	public void setCurrentElement(MetaElement objekt) {
		currentElement = objekt;
		referencePeriodParser.setCurrentElement(objekt);
		periodicityParser.setCurrentElement(objekt);
		legalBasisParser.setCurrentElement(objekt);
	}

	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
