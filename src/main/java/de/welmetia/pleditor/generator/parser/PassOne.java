/*
 * Runs the first parsing pass over an XML document and returns the resulting meta model. perform
 * configures a Xerces SAX reader with this class as content and error handler, and every element
 * is dispatched to a chain containing only the PlausibilisierungParser. The class keeps the tag
 * path, the shared text buffer that sub parsers read, and collected error messages. After parsing,
 * the shared Resolver resolves the references registered during parsing against the root object.
 * Errors reported through error are only collected, so a caller must call checkForErrors after
 * perform to have them thrown.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.io.Reader;
import java.util.EmptyStackException;
import java.util.Stack;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PassOne extends DefaultHandler implements SuperParser {

  /**
   * Stack of the local names of the currently open elements; parentElement reads its top.
   */
  private Stack path = new Stack();

  /**
   * One buffer is shared by all sub parsers through charData; it is replaced after every end tag.
   */
  private StringBuffer charBuffer = new StringBuffer();

  private ParserChain parserChain = new ParserChain();

  private PlausibilisierungParser plausiParser;

  ParserKontext parserKontext = null;

  /**
   * Shared with every sub parser created below, so references registered during parsing can be
   * resolved in one step after the document is read.
   */
  private Resolver resolver = new Resolver();
  
  private SpecLangParseException parseExc = null;

  public PassOne(ParserKontext parserKontext) {
    this.parserKontext = parserKontext;
    plausiParser = new PlausibilisierungParser(this, resolver);
    parserChain.addParser(plausiParser);
  }

  public MetaElement perform(Reader aReader) throws Exception {

    XMLReader reader;
    reader = new SAXParser();
    reader.setFeature("http://xml.org/sax/features/namespaces", true);
    // Externe Entitaeten nicht aufloesen
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setContentHandler(this);
    reader.setErrorHandler(this);

    reader.parse(new InputSource(aReader));

    // Resolution needs the complete tree, so it runs only after the whole document has been
    // parsed.
    resolver.doResolve(plausiParser.object());

    return plausiParser.object();
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
      throws SAXException {
    // Dispatch happens before the push, so while a sub parser handles a start tag, parentElement
    // still returns the enclosing element's name.
    if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
      throw ILParseException.unknownTagException(localName);
    }
    path.push(localName);
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (!parserChain.endElement(namespaceURI, localName, qName)) {
      throw ILParseException.unkownClosingTagException(localName);
    }
    path.pop();
    // Replacing the buffer after each end tag means a closing tag only sees the text received
    // since the previous closing tag.
    charBuffer = new StringBuffer();
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  public void characters(char[] characters, int start, int length) throws SAXException {
    charBuffer.append(characters, start, length);
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#ignorableWhitespace(char[], int,
   *      int)
   */
  public void ignorableWhitespace(char[] characters, int start, int length) throws SAXException {
    // Ignorable whitespace is collected like ordinary text, so untrimmed reads such as the
    // explanation text keep it.
    characters(characters, start, length);
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
   */
  public StringBuffer charData() {
    return charBuffer;
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectStarted(de.welmetia.pleditor.generator.parser.SubParser)
   */
  public void notifyObjectStarted(SubParser aParser) {

  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
   */
  public void notifyObjectAvailable(SubParser aParser) {
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
   */
  public String parentElement() {
    // Returns null at the root level, where no element is open.
    try {
      return (String) path.peek();
    } catch (EmptyStackException ese) {
      return null;
    }
  }
  
  public void error(AbstractMessage errorMessage) {
    // All messages are collected into a single exception, created with the first message.
    if (parseExc == null) {
      parseExc = new SpecLangParseException("Es sind Fehler aufgetreten");
    }
    parseExc.addMessage(errorMessage);
  }
  
  /**
   * Throws the collected errors, if any; as perform does not call this, the caller must.
   */
  public void checkForErrors() throws SpecLangParseException {
    if (parseExc != null) {
      throw parseExc;
    }
  }

  public ParserKontext getParserKontext() {
    return parserKontext;
  }
  
  public String getKontextPath() {
    return "";
  }
  
}
