package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Sub-parser for a properties block of a MetaWelmetiaObjekt. Nested tags go to its own chain of
 * child parsers, and the separately parsed date and time parts are combined into one generation
 * date.
 */
public class PropertiesParser
 extends SubParser
 implements SuperParser {

  /**
   * Shared with every child parser and replaced only by setCurrentElement.
   */
  private MetaWelmetiaObjekt currentElement = null;

  private ParserChain parserChain = new ParserChain();

  private AboutParser aboutParser = null;
  private AuthorParser authorParser = null;
  private ContactParser contactParser = null;
  private DateParser dateParser = null;
  private TimeParser timeParser = null;
  private StatusParser statusParser = null;
  private ApplicationParser applicationParser = null;

 /**
  * Decides whether a properties start tag is claimed. It is cleared when a block closes and set
  * again by setCurrentElement, so each object takes one properties block.
  */
 private boolean canEnabled = true;


  /**
   * Each child gets this parser as its super parser. The date and time children are also held in
   * fields, so notifyObjectAvailable can tell them apart by identity.
   */
  public PropertiesParser(final SuperParser sParser, final Resolver resolver) {
    super(sParser, resolver);

    this.applicationParser = new ApplicationParser(this, resolver);
    this.parserChain.addParser(this.applicationParser);
    this.statusParser = new StatusParser(this, resolver);
    this.parserChain.addParser(this.statusParser);
    this.dateParser = new DateParser(this, resolver);
    this.parserChain.addParser(this.dateParser);
    this.aboutParser = new AboutParser(this, resolver);
    this.parserChain.addParser(this.aboutParser);
    this.authorParser = new AuthorParser(this, resolver);
    this.parserChain.addParser(this.authorParser);
    this.contactParser = new ContactParser(this, resolver);
    this.parserChain.addParser(this.contactParser);
    this.timeParser = new TimeParser(this, resolver);
    this.parserChain.addParser(this.timeParser);
  }

  /**
   * A properties tag counts only in the datml-ssp namespace and only while canEnabled holds. Any
   * other tag is claimed only while this parser is enabled.
   */
  public boolean  canHandleOpenTag(final String namespaceURI, final String tag) {

    if ( "http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI) &&  "properties".equalsIgnoreCase(tag) ) {
      return canEnabled;
    }

    return this.isEnabled();
  }

  public boolean  canHandleClosedTag(final String namespaceURI, String tag) {
    return this.isEnabled();
  }

  public void startElement(final String namespaceURI, final String localName, final String qName, Attributes atts) throws SAXException {

    // Only the local name is compared here; the namespace is checked in canHandleOpenTag.
    if ( "properties".equalsIgnoreCase(localName) ) {
      this.enable();
      this.handleAttributes(namespaceURI, localName, qName, atts);
    } else {
      if ( ! this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
        if ( ! this.canHandleTag(namespaceURI, localName)) {
          throw ILParseException.unknownTagException(localName);
        } else {
          this.handleAttributes(namespaceURI, localName, qName, atts);
        }
      }
    }
  }

  public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {

    // The date is built from fields that notifyObjectAvailable sets. They are reset to 0 once the
    // properties block closes, so a block without date or time uses 0 for the missing parts.
    if ( "properties".equalsIgnoreCase(localName) ) {
      try {
        // Datum und Uhrzeit zu einem Date zusammensetzen
        Calendar calendar =  new GregorianCalendar();
        // Calendar months are zero-based, so month 3 becomes 2 here. The lenient calendar rolls
        // out-of-range parts over (day 32 of January gives February 1), and the milliseconds are
        // set to 0.
        calendar.set(this.jahr, this.monat-1, this.tag, this.std, this.min, this.sec);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        // A missing current element throws inside the try, so it also ends as the date error.
        this.currentElement.setGenDate(date);
      } catch(Exception e) {
        e.printStackTrace();
        throw new ILParseException("Datum ist fehlerhaft!");
      }
      this.jahr = this.monat = this.tag = this.std = this.min = this.sec = 0;
      this.canEnabled=false;

      this.disableAndNotify();
    } else {
      if ( ! this.parserChain.endElement(namespaceURI, localName, qName)) {
        if ( ! this.handleTag(namespaceURI, localName, qName)) {
          throw ILParseException.unkownClosingTagException(localName);
        }
      }
    }
  }

  public MetaElement object() {
    return this.currentElement;
  }

  private  void handleAttributes(final String namespaceURI, final String localName, final String qName, Attributes atts) throws SAXException {

    if ( "properties".equalsIgnoreCase(localName) ) {
      final String id =  atts.getValue("id");
    } else if ( "annotation".equalsIgnoreCase(localName) ) {
      final String classId = atts.getValue("class");
    } else if ( "copyright".equalsIgnoreCase(localName) ) {
      final String id = atts.getValue("id");
    }
  }

  private boolean handleTag(final String namespaceURI, final String localName, final String qName) throws SAXException {
    boolean handled = true;
    if ( "copyright".equalsIgnoreCase(localName) ) {
      // das COPYRIGHT-Tag wird ignoriert
    } else if ( "annotation".equalsIgnoreCase(localName) ) {
      // den AnnotationText erfahrt man ueber "superParser().charData()"
      String chars = superParser().charData().toString();
      // The annotation text is the character data gathered by the super parser. It is dropped when
      // no element is set.
      if (this.currentElement != null)
      {
        this.currentElement.setKommentar(chars); 
      }
    } else {
      handled = false;
    }
    return handled;
  }

  private boolean canHandleTag(final String namespaceURI, String localName) {

    if ( "copyright".equalsIgnoreCase(localName) ||
         "annotation".equalsIgnoreCase(localName) ||
         "properties".equalsIgnoreCase(localName)  ) {

      return true;
    }
    return false;
  }

  /**
   * Children are matched by identity. The values stay in the fields until properties closes, so
   * the date and time tags may come in either order.
   */
  public void notifyObjectAvailable( final SubParser aParser) {

    if (aParser == this.dateParser) {
      this.jahr = this.dateParser.getYear();
      this.monat = this.dateParser.getMonth();
      this.tag = this.dateParser.getDay();
    } else if (aParser == this.timeParser) {
      std = this.timeParser.getHours();
      min = this.timeParser.getMinutes();
      sec = this.timeParser.getSeconds();
    }
  }

  /**
   * Forwarded so the children read the same character buffer as the enclosing parser.
   */
  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  /**
   * Call this before each properties block, because the children and the date step all write to
   * this object.
   */
  public void setCurrentElement(MetaWelmetiaObjekt objekt) {
    this.currentElement = objekt;

    this.aboutParser.setCurrentElement(this.currentElement);
    this.authorParser.setCurrentElement(this.currentElement);
    this.contactParser.setCurrentElement(this.currentElement);
    this.dateParser.setCurrentElement(this.currentElement);
    this.timeParser.setCurrentElement(this.currentElement);
    this.statusParser.setCurrentElement(this.currentElement);
    this.applicationParser.setCurrentElement(this.currentElement);
  	this.canEnabled = true;
  }

/**
 * Date parts as the children report them, with the month 1-based; all of them start at 0.
 */
private int tag;
private int jahr;
private int monat;
private int std;
private int min;
private int sec;


  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }


}
