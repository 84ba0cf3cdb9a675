/*
 * Parses a context element in the datml-ssp namespace and routes everything inside it to one
 * SurveyParser through a chain. The opening context tag enables the parser, and its closing tag
 * disables it and notifies the superparser. Any other opening or closing tag the chain rejects
 * throws. No object is built here: object() returns the plausibility element given to
 * setCurrentElement, which also passes it to the survey parser. Character data, parent element and
 * errors are forwarded to the superparser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContextParser extends SubParser implements SuperParser
{
	/**
	 * Null until setCurrentElement is called.
	 */
	private MetaElement currentElement = null;

	private ParserChain parserChain = new ParserChain();

	private SurveyParser surveyParser = null;
	
	public ContextParser(SuperParser sParser, Resolver resolver){
		super(sParser,resolver);

		surveyParser = new SurveyParser(this, resolver);
		parserChain.addParser(surveyParser);
	}
	
	public boolean canHandleOpenTag(String namespaceURI, String tag) 
	{
		if(("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) && ("context".equalsIgnoreCase(tag)))
		{
			return true;
		}
		return isEnabled();
	}
	
	public boolean canHandleClosedTag(String namespaceURI, String tag) 
	{
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{
		if("context".equalsIgnoreCase(localName))
		{
			enable();
		}  
		else if(!parserChain.startElement(namespaceURI, localName, qName, atts))
		{
			// There are no local leaf tags here, so anything the survey parser refuses is an
			// error.
			throw ILParseException.unknownTagException(localName);
		}
		handleAttributes(namespaceURI, localName, qName, atts);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		if("context".equalsIgnoreCase(localName))
		{
			disableAndNotify();
		}  
		else if(! parserChain.endElement(namespaceURI, localName, qName))
		{
			// Closing tags follow the same rule: the survey parser must accept them or parsing
			// stops.
			throw ILParseException.unkownClosingTagException(localName);
		}
	}
	
	public MetaElement object() 
	{
		return currentElement;
	}
		
	/**
	 * Notifications from the survey parser are ignored because it writes into the shared element
	 * directly.
	 */
	public void notifyObjectAvailable(SubParser aParser) 
	{
	}
	
	public String parentElement()
	{
		return (superParser()).parentElement();
	}

	/** 
	 * Behandelt die Attribute, welche in diesem Tag auftreten
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if("context".equalsIgnoreCase(localName))
		{
			// The id attribute is read and not stored.
			atts.getValue("id");
		}
	}

	public StringBuffer charData() {
		return (superParser()).charData();
	}

	/**
	 * Call this before the context content is parsed, since the survey parser receives the target
	 * only here.
	 */
	public void setCurrentElement(MetaCustomPlausibilisierung objekt) 
	{
		currentElement = objekt;
		surveyParser.setCurrentElement(currentElement);
	}

	public void error(AbstractMessage errorMessage) 
	{
		(superParser()).error(errorMessage);
	}

}
