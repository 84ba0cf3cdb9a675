/*
 * Builds a record-type description from a recordType element of the datml-ssp namespace. Depending
 * on the satzart flag it creates a new MetaSatzart or fills a MetaDsbObjekt supplied beforehand.
 * Nested elements go first to a chain of comment, field, group and identifier sub-parsers, and
 * each finished child comes back through notifyObjectAvailable, where it is appended to the
 * record's field list. Tags the chain declines are accepted here only if they are annotation or
 * encoding. setSatzartFlag, and in the non-Satzart mode setCurrentDsb, must be called before the
 * recordType start tag arrives.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Dsb_RecordTypeParser extends SubParser implements SuperParser {

  /**
   * Built anew at each recordType start, but only in Satzart mode; otherwise it stays null and
   * attributes go to currentDsb.
   */
  private MetaSatzart currentSatzart = null;

  /**
   * Supplied from outside through setCurrentDsb; it is the target of attributes and fields
   * whenever the satzart flag is off.
   */
  private MetaDsbObjekt currentDsb = null;

  private ParserChain parserChain = new ParserChain();

  private Dsb_FieldTypeParser feldParser = null;

  private Dsb_Comment_Parser commentParser = null;

  private Dsb_GroupTypeParser groupParser = null;

  private Dsb_RecordIdentifiersParser identifiersParser = null;
  
  /**
   * Chooses between the two targets; startElement, notifyObjectAvailable, handleAttributes and
   * object() all branch on it.
   */
  private boolean satzartFlag = false;
  

  public Dsb_RecordTypeParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    // Every child parser gets this parser as its super parser, and notifyObjectAvailable tells
    // them apart by comparing against these exact instances.
    commentParser = new Dsb_Comment_Parser(this, resolver);
    parserChain.addParser(commentParser);
    feldParser = new Dsb_FieldTypeParser(this, resolver);
    parserChain.addParser(feldParser);
    groupParser = new Dsb_GroupTypeParser(this, resolver);
    parserChain.addParser(groupParser);
    identifiersParser = new Dsb_RecordIdentifiersParser(this, resolver);
    parserChain.addParser(identifiersParser);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
      if ("recordType".equalsIgnoreCase(tag)) {
        return true;
      }
    }
    // Any other opening tag is claimed only while a recordType is open, that is after enable() and
    // before disableAndNotify().
    return isEnabled();
  }

  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {

    if ("recordType".equalsIgnoreCase(localName)) {
      enable();
      // The identifiers parser is handed the new Satzart so it can store record identifiers on it.
      if (satzartFlag) {
        currentSatzart = new MetaSatzart();
        identifiersParser.setCurrentSA(currentSatzart);
      } else {
        currentSatzart = null;
      }
      handleAttributes(namespaceURI, localName, qName, atts);
    } else {

      // Inside a groupType the field and comment parsers are switched off so that the group parser
      // alone collects the group's fields. They are switched back on when the group parser reports
      // its result.
      if ("groupType".equalsIgnoreCase(localName)) {
        feldParser.setCanEnabled(false);
        commentParser.setCanEnabled(false);
      }

      if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {

        // Tags no child parser takes must be annotation or encoding, otherwise parsing stops with
        // an unknown-tag error.
        if (!canHandleTag(namespaceURI, localName)) {
          throw ILParseException.unknownTagException(localName);
        } else {
          handleAttributes(namespaceURI, localName, qName, atts);
        }
      }
    }

  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if ("recordType".equalsIgnoreCase(localName)) {
      disableAndNotify();
    } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      // Closing tags the chain declines go to handleTag, and any tag it does not know there aborts
      // parsing.
      if (!handleTag(namespaceURI, localName, qName)) {
        throw ILParseException.unkownClosingTagException(localName);
      }
    }
  }

  /**
   * The flag decides which of the two targets is reported as the result, so it must not change
   * between the start and the end of a record.
   */
  public MetaElement object() {
    if (satzartFlag) {
      return currentSatzart;
    } else {
      return currentDsb;
    }
  }

  public void notifyObjectAvailable(SubParser aParser) {
    if (aParser == feldParser) {
      MetaDsbFeld aFeld = (MetaDsbFeld) feldParser.object();
      if (satzartFlag) {
        currentSatzart.addToFelder(aFeld);
      } else {
        // In Dsb mode fields go into the component list of the object given to setCurrentDsb.
        currentDsb.getComps().addToCompList(aFeld);
      }
    } else if (aParser == groupParser) {
      MetaDsbComps comps = (MetaDsbComps) groupParser.object();
      // A null iterator is treated like an empty group. Each component is appended in iteration
      // order, so the group's fields end up flattened into the record's field list.
      Iterator it = comps.getCompList();
      if (satzartFlag) {
        while (it != null && it.hasNext()) {
          currentSatzart.addToFelder((MetaDsbFeld) it.next());
        }
      } else {
        while (it != null && it.hasNext()) {
          currentDsb.getComps().addToCompList((MetaDsbFeld) it.next());
        }
      }

      // Re-enables the parsers that were switched off when the groupType tag opened.
      feldParser.setCanEnabled(true);
      commentParser.setCanEnabled(true);
    } else if (aParser == commentParser) {
      if (satzartFlag) {
        // Comment results are cast to MetaDsbFeld and stored in the same list as ordinary fields,
        // keeping their position among them.
        currentSatzart.addToFelder((MetaDsbFeld) commentParser.object());
      } else {
        currentDsb.getComps().addToCompList((MetaDsbFeld) commentParser.object());
      }
    }
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {
    if ("recordType".equalsIgnoreCase(localName)) {

      String name = atts.getValue("name");
      // The name is mandatory only when a Satzart is being built. A blank value such as "  " is
      // rejected like a missing one.
      if (currentSatzart != null) {
        if (name == null || name.trim().length() == 0) {
          throw new ILParseException("Fuer die Satzart ist kein Name definiert!");
        }
        currentSatzart.setName(name.trim());
      }

      String id = atts.getValue("id");
      if (currentSatzart != null) {
        if (id != null && id.trim().length() > 0) {
          currentSatzart.setId(id.trim());
        }
      }

      String classId = atts.getValue("class");

      // The length attribute is trimmed before parsing, so " 80 " becomes 80, while "8x" throws
      // ILParseException. In Dsb mode it is written to currentDsb.
      String lengthValue = atts.getValue("length");
      if (lengthValue != null) {
        int length;
        try {
          length = Integer.parseInt(lengthValue.trim());
        } catch (NumberFormatException e) {
          throw new ILParseException("Wert des Attributes length ist keine Zahl!");
        }
        if (currentSatzart != null) {
          currentSatzart.setSatzlaenge(length);
        } else {
          currentDsb.setSatzlaenge(length);
        }
      }

      String prefix = atts.getValue("name-prefix");
      if (prefix != null && prefix.trim().length() > 0) {

        if (currentSatzart != null) {
          currentSatzart.setPraefix(prefix.trim());
        } else {
          currentDsb.setPraefix(prefix.trim());
        }
      }

      String headPrefix = atts.getValue("name-headprefix");
      // The head prefix is kept only for a Satzart; in Dsb mode it is ignored.
      if (headPrefix != null && headPrefix.trim().length() > 0 && currentSatzart != null) {
        currentSatzart.setKopfPraefix(headPrefix.trim());
      }

    } else if ("encoding".equalsIgnoreCase(localName)) {

      String name = atts.getValue("name");
      // An encoding element without a name attribute aborts parsing.
      if (name == null) {
        throw new ILParseException("Fuer den Zeichensatz ist kein Name definiert!");
      }

      String classId = atts.getValue("class");
    }

  }

  /**
   * Closing annotation and encoding tags are accepted without storing anything. Any other tag
   * returns false, and endElement then throws.
   */
  private boolean handleTag(String namespaceURI, String localName, String qName) {

    boolean handled = true;
    String chars = superParser().charData().toString().trim();

    if ("annotation".equalsIgnoreCase(localName)) {
    } else if ("encoding".equalsIgnoreCase(localName)) {
    } else {
      handled = false;
    }

    return handled;
  }

  private boolean canHandleTag(String namespaceURI, String localName) {

    if ("annotation".equalsIgnoreCase(localName)
        || "encoding".equalsIgnoreCase(localName)) {
      return true;
    }

    return false;
  }

  public boolean isSatzartFlag() {
    return satzartFlag;
  }

  /**
   * This is read at each recordType start and again whenever a child result or object() is
   * requested, so set it before the record begins.
   */
  public void setSatzartFlag(boolean satzartFlag) {
    this.satzartFlag = satzartFlag;
  }

  public void setCurrentDsb(MetaDsbObjekt currentDsb) {
    this.currentDsb = currentDsb;
  }


  public void error( AbstractMessage errorMessage )
  {
      this.superParser().error( errorMessage );
  }

}
