/*
 * Accepts an objectReference element and its objectID, objectName and objectVersion children
 * inside an object context. It is enabled from the opening tag to the closing tag, then hands over
 * via disableAndNotify, and its object() returns the element set by the owning parser. It has no
 * sub parsers, so text and the element come from the enclosing parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObjectReferenceParser extends SubParser {

  private MetaWelmetiaObjekt currentElement = null;

  public ObjectReferenceParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
  }
  
  /**
   * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String, java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    // Only the objectReference tag in the datml-ssp namespace opens this parser; while it is
    // enabled, every open tag is accepted.
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) && 
        "objectReference".equalsIgnoreCase(tag)) {
      return true;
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
    // Other start tags are not rejected here; only closing tags are checked.
    if ("objectReference".equalsIgnoreCase(localName)) {
      enable();
    }
    handleAttributes(namespaceURI, localName, qName, atts);
  }
  
  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if ("objectReference".equalsIgnoreCase(localName)) {
      disableAndNotify();
    } else { 
      // Closing tags other than the three child tags handled in handleTag raise an
      // unknown-closing-tag exception.
      if (!handleTag(namespaceURI, localName, qName)) {
        throw ILParseException.unkownClosingTagException(localName);
      }
    }
  }
  
  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
   */
  public StringBuffer charData() {
    return superParser().charData();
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
    String refType = null;
    
    if ("objectReference".equalsIgnoreCase(localName)) {
      clazz = atts.getValue("class");
      refType = atts.getValue("reference-type");
    }
  }

  private boolean handleTag(String namespaceURI, String localName, String qName) 
    throws SAXException {
    boolean handled = true;
    
    // The text of the child tag comes from the shared buffer of the top-level parser.
    String chars = superParser().charData().toString().trim();
    if ("objectID".equalsIgnoreCase(localName)) {
      
    } else if ("objectName".equalsIgnoreCase(localName)) {      
    } else if ("objectVersion".equalsIgnoreCase(localName)) {
    } else {
      // Closing tags other than objectID, objectName and objectVersion make endElement throw.
      handled = false;
    }
    return handled;
  }

  public void setCurrentElement(MetaWelmetiaObjekt objekt) {
    currentElement = objekt;
  }

}
