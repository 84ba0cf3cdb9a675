/*
 * Handles an objectContext element inside a merkmal and passes the current element on to two sub
 * parsers, ThisParser and ObjectReferenceParser, which share the same chain. The owner calls
 * setCurrentElement with each new element; this also re-enables the tag. Tags nested in
 * objectContext must be consumed by the chain, otherwise parsing aborts. Text, parent-element
 * queries and errors are forwarded to the super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObjectContextParser extends SubParser implements SuperParser {

  private MetaWelmetiaObjekt currentElement = null;
  
  private ParserChain parserChain = new ParserChain();
  
  private ThisParser thisParser = null;

  private ObjectReferenceParser objectReferenceParser = null;
  
  /**
   * Allows at most one objectContext per current element: closing the tag clears the flag, and
   * only setCurrentElement sets it again.
   */
  private boolean canEnabled = true;
  
  public ObjectContextParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    thisParser = new ThisParser(this, resolver);
    parserChain.addParser(thisParser);
    objectReferenceParser = new ObjectReferenceParser(this, resolver);
    parserChain.addParser(objectReferenceParser);
  }
  
  /**
   * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    // Outside an open objectContext, only the objectContext tag in the datml-ssp namespace is
    // accepted, and only while canEnabled is set.
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && 
        "objectContext".equalsIgnoreCase(tag)) {
      return canEnabled;
    }
    return isEnabled();
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }
  
  /**
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException {
    if ("objectContext".equalsIgnoreCase(localName)) {
      enable();
    } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
        throw ILParseException.unknownTagException(localName);
    }
    handleAttributes(namespaceURI, localName, qName, atts);
  }
  
  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if ("objectContext".equalsIgnoreCase(localName)) {
      // Cleared before notifying, so a second objectContext for the same element is no longer
      // accepted.
      canEnabled = false;
      disableAndNotify();
    } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      // handleTag always returns false, so every closing tag the chain does not consume raises an
      // exception.
      if (!handleTag(namespaceURI, localName, qName)) {
        throw ILParseException.unkownClosingTagException(localName);
      }
    }
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
   */
  public void notifyObjectAvailable(SubParser aParser) {
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
   */
  public StringBuffer charData() {
    return superParser().charData();
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
   */
  public String parentElement() {
    return superParser().parentElement();
  }

  /* (non-Javadoc)
   * @see de.welmetia.pleditor.generator.parser.SubParser#object()
   */
  public MetaElement object() {
    return currentElement;
  }

  private void handleAttributes(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {
    String clazz = null;
    String name = null;
    
    if ("objectContext".equalsIgnoreCase(localName)) {
      clazz = atts.getValue("class");
      name = atts.getValue("name");
    }
  }

  private boolean handleTag(String namespaceURI, String localName, String qName) 
    throws SAXException {
    boolean handled = false;
    
    return handled;
  }

  /**
   * The sub parsers are updated on every call, so that all three parsers fill the element most
   * recently set.
   */
  public void setCurrentElement(MetaWelmetiaObjekt objekt) {
    currentElement = objekt;
    // Element an ReferenceParser weiterreichen
    objectReferenceParser.setCurrentElement(currentElement);
    // Element an ThisParser weiterreichen
    thisParser.setCurrentElement(currentElement);
    canEnabled = true;
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }

}
