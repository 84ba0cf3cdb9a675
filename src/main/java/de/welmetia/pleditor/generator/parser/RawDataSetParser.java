/*
 * Builds a MetaRawDataSet from one rawDataSet element in the pl-editor namespace. Its start tag
 * creates the object and sets the name and id. Nested tags go to three children, for field groups,
 * fields and raw sets. While one child is inside its element, notifyObjectStarted disallows the
 * other two. notifyObjectAvailable then appends the finished result to the data set and allows the
 * others again. Any start or end tag that no child takes makes the parse fail.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RawDataSetParser extends SubParser implements SuperParser {

  /**
   * Replaced at each rawDataSet start tag; every child result is added to it.
   */
  private MetaRawDataSet currentDsb = null;
  private ParserChain parserChain;
  private RawFieldGroupParser grParser;
  private RawFieldParser feldParser = null;
  private RawSetParser rawSetParser = null;

  public RawDataSetParser(final SuperParser sParser,
      final Resolver resolver) {
    super(sParser, resolver);
    this.parserChain = new ParserChain();
    this.grParser = new RawFieldGroupParser(this, resolver);
    this.parserChain.addParser(this.grParser);
    this.feldParser = new RawFieldParser(this, resolver);
    this.parserChain.addParser(this.feldParser);
    this.rawSetParser = new RawSetParser(this, resolver);
    this.parserChain.addParser(this.rawSetParser);
  }

  /**
   * A rawDataSet tag is always claimed; other tags only while enabled.
   */
  public boolean  canHandleOpenTag(final String namespaceURI, final String tag) {
    if ( "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
         "rawDataSet".equalsIgnoreCase(tag) ) {
      return true;
    }
    return this.isEnabled();
  }

  public boolean  canHandleClosedTag(final String namespaceURI, String tag) {
    return this.isEnabled();
  }

  public void startElement(final String namespaceURI, final String localName,
      final String qName, Attributes atts) throws SAXException {

    // The data set must exist before handleAttributes fills it and before any child reports a
    // result.
    if ( "rawDataSet".equalsIgnoreCase(localName) ) {
      this.enable();
      this.currentDsb = new MetaRawDataSet();
      this.handleAttributes(namespaceURI, localName, qName, atts);
    } else {
      // Any other tag the children refuse throws, since canHandleTag accepts only rawDataSet,
      // which the first branch already took.
      if (!this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
        if (!this.canHandleTag(namespaceURI, localName)) {
          throw ILParseException.unknownTagException(localName);
        }
      }
    }
  }

  public void endElement(final String namespaceURI, final String localName,
      final String qName) throws SAXException {

    if ( "rawDataSet".equalsIgnoreCase(localName) ) {
      this.disableAndNotify();
    } else if (!this.parserChain.endElement(namespaceURI, localName, qName)
        && !this.handleTag(namespaceURI, localName, qName)) {
      // Reached for every closing tag that no child takes, since handleTag returns false.
      throw ILParseException.unkownClosingTagException(localName);
    }
  }

  public MetaElement object() {
    return this.currentDsb;
  }

  // wenn ein Sub-Parser beginnt, werden die anderen verboten
  public void notifyObjectStarted(SubParser aParser) {
    // Children are matched by identity; a parser other than these three changes nothing.
    if (aParser == this.feldParser) {
      this.grParser.disallow();
      this.rawSetParser.disallow();
    } else if (aParser == this.grParser) {
      this.feldParser.disallow();
      this.rawSetParser.disallow();
    } else if (aParser == this.rawSetParser) {
      this.feldParser.disallow();
      this.grParser.disallow();
    }
  }

  // wenn ein Sub-Parser fertig ist werden die anderen wieder erlaubt
  public void notifyObjectAvailable(SubParser aParser) {
    if (aParser == this.feldParser) {
      // Group results are also cast to MetaRawField and land in the same field list as plain
      // fields, in the order they finish.
      this.currentDsb.addToListOfRawField((MetaRawField) 
          aParser.object());
      this.grParser.allow();
      this.rawSetParser.allow();
    } else if (aParser == this.grParser) {
      this.currentDsb.addToListOfRawField((MetaRawField) 
          aParser.object());
      this.feldParser.allow();
      this.rawSetParser.allow();
    } else if (aParser == this.rawSetParser) {
      // Raw sets go to their own list, apart from the fields.
      this.currentDsb
          .addToListOfRawSet((MetaRawSet) aParser.object());
      this.feldParser.allow();
      this.grParser.allow();
    }
  }

  /**
   * Forwarded so the children share the enclosing parser's character buffer.
   */
  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(final String namespaceURI,
      final String localName, final String qName, final Attributes atts)
      throws SAXException {
    if ( "rawDataSet".equalsIgnoreCase(localName) ) {
      final String name = atts.getValue("name");

      if (name == null) {
        throw new ILParseException(
            "Fuer die Datensatzbeschreibung ist kein Name definiert!");
      }

      this.currentDsb.setName(name.trim());

      // ID fuer den Rohdatensatz annehmen

      final String id = atts.getValue("id");
      // The id attribute is used only when it is non-blank and IDs serve as references; otherwise
      // the untrimmed name is the id.
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
        this.currentDsb.setId(id.trim());
      } else {
        this.currentDsb.setId(name);
      }

    }
  }

  private boolean handleTag(final String namespaceURI,
      final String localName, final String qName) {
    boolean handled = false;
    final String chars = superParser().charData().toString().trim();
    return handled;
  }

  private void setDsbOfSubParsers(final MetaDsbObjekt dsb) {
  }

  private boolean  canHandleTag(final String namespaceURI, final String localName) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)  &&
        "rawDataSet".equalsIgnoreCase(localName) ) {
      return true;
    }
    return false;
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }
}
