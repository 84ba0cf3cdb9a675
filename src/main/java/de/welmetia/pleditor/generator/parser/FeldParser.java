/*
 * Turns a field element of the pl-editor namespace into a MetaCustomTBFeld. Its identity, kind,
 * reference and list shape come from the start-tag attributes, and its display name comes from the
 * text of the displayName child. Nested elements are offered first to a properties parser and an
 * object-context parser, both bound to the field being built; code and displayName are handled
 * here, and anything else is rejected. The Merkmal or Themenbereich reference is not looked up
 * directly but registered with the resolver for later resolution.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeldParser extends SubParser implements SuperParser {

  private MetaCustomTBFeld currentFeld = null;

  private ParserChain parserChain = new ParserChain();

  private PropertiesParser propertiesParser;

  private ObjectContextParser objectContextParser;

  public FeldParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    // Both child parsers are given the current field through setCurrentElement at each field
    // start, so they always work on the field being built.
    propertiesParser = new PropertiesParser(this, resolver);
    parserChain.addParser(propertiesParser);
    objectContextParser = new ObjectContextParser(this, resolver);
    parserChain.addParser(objectContextParser);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) {
      if ("field".equalsIgnoreCase(tag)) {
        return true;
      }
    }
    return isEnabled();
  }

  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }


  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {
    if ("field".equalsIgnoreCase(localName)) {

      this.enable();

      // A new field object is created at every field start tag, so object() returns the most
      // recently started field.
      currentFeld = new MetaCustomTBFeld();

      propertiesParser.setCurrentElement(currentFeld);
      objectContextParser.setCurrentElement(currentFeld);

    } else {
      // The chain gets the first chance at a tag. Only when it declines is the tag checked against
      // code and displayName.
      if (!parserChain.startElement(namespaceURI, localName, qName, atts)
          && !canHandleTag(namespaceURI, localName)) {
        throw ILParseException.unknownTagException(localName);
      }
    }
    
    // This runs for every start tag, but only the field tag has its attributes read.
    handleAttributes(namespaceURI, localName, qName, atts);

  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if ("field".equalsIgnoreCase(localName)) {
      this.disableAndNotify();
    } else {
      if (!parserChain.endElement(namespaceURI, localName, qName)) {

        if (!handleTag(namespaceURI, localName, qName)) {

          throw ILParseException.unknownTagException(localName);
        }
      }
    }
  }

  public MetaElement object() {
    return currentFeld;
  }

  /**
   * The child parsers were given currentFeld directly, so no result is collected here.
   */
  public void notifyObjectAvailable(SubParser aParser) {
   
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {

    if ("field".equalsIgnoreCase(localName)) {

      String name = atts.getValue("name");
      // The name is mandatory. It is also the fallback id and appears in later error messages.
      if (name == null) {
        throw new ILParseException("Für das Feld ist kein Name definiert!");
      }
      currentFeld.setName(name.trim());

      String id = atts.getValue("id");
      // The id attribute is used only when it is non-blank and the resolver works with ids as
      // references. Otherwise the name doubles as id: id="F7" name="Alter" with ids off gives the
      // id "Alter".
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
        currentFeld.setId(id.trim());
      } else {
        currentFeld.setId(name.trim());
      }

      String type = atts.getValue("type");
      if (type == null) {
        throw new ILParseException("Für das Feld " + name + " ist kein Typ definiert!");
      }
      // The type decides the kind: statisticVariable gives art 2 and topic gives art 1. Any other
      // value, including a different case, aborts parsing.
      if (type.equals("statisticVariable")) {
        currentFeld.setArt((short) 2);
      } else if (type.equals("topic")) {
        currentFeld.setArt((short) 1);
      } else {
        throw new ILParseException("Der Typ '" + type + "' des Feldes " + name
            + " ist ungültig!");
      }

      String clazz = atts.getValue("class");
      String classId = atts.getValue("class-id");

      String key = null;
      // class-id wins only when it is non-empty and ids are used as references, otherwise class is
      // used. With class-id="M1" class="Geschlecht", ids on gives the key "M1" and ids off gives
      // "Geschlecht".
      if (classId != null && classId.length() > 0 && resolver().isUseIDasRef()) {
        key = classId; 
      } else if (clazz != null && clazz.length() > 0) {
        key = clazz;
      }
      if (key != null)
      {
        // The target type follows the kind: art 2 fields resolve to a MetaCustomMerkmal, topic
        // fields to a MetaCustomThemenbereich.
        if (currentFeld.getArt() == 2) {
          // Merkmal ids are trimmed, so the reference is too.
          resolver().registerForResolve(currentFeld, key.trim(), clazz, MetaCustomMerkmal.class);
        } else {
          resolver().registerForResolve(currentFeld, key, clazz,
              MetaCustomThemenbereich.class);
        }
      } else {
        // A field without any reference is reported as an error to the super parser rather than
        // thrown, and only when the parser context demands references. Parsing continues either
        // way.
        if (this.superParser() != null && this.superParser().getParserKontext() != null && this.superParser().getParserKontext().isTbFelderMuessenReferenzHaben())
        {
          String kontext =  "Themenbereich " ;
          this.superParser().error(new
              ErrorMessage(new DefaultMessageContext(this.getKontextPath() ),
                  "TB-Feld '" + name + "' referenziert kein Merkmal oder Themenbereich.",
                  -1, -1));
        }
        
      }
      String dimensions = atts.getValue("dimensions");
      // Any dimensions attribute marks the field as a list. The raw text is kept as the dimension
      // length and the parsed array is kept as the dimensions.
      if (dimensions != null) {
        currentFeld.setListe(true);
        currentFeld.setDimensionLaenge(dimensions);
        int[] arrayDimension = Helper.parseDimensionSpec(dimensions.trim());
        currentFeld.setDimensions(arrayDimension);
      }

      String varType = atts.getValue("statistic-variable-type");

      String multiAuswahl = atts.getValue("multi-auswahl");
      if (multiAuswahl != null) {
        // Only the trimmed value "1" turns on multiple answers; any other value leaves the field's
        // default.
        if (multiAuswahl.trim().equals("1")) {
          currentFeld.setMehrfachantworten(true);
        }
      }

      String state = atts.getValue("state");
      if (state != null) {
        // Only "approved" sets the release status to 1; other states leave it unchanged.
        if (state.trim().equals("approved")) {
          currentFeld.setFreigabeStatus((short) 1);
        }
      }

    }

    return;
  }

  private boolean handleTag(String namespaceURI, String localName, String qName)
      throws SAXException {

    boolean handled = true;

    String chars = superParser().charData().toString().trim();

    if ("code".equalsIgnoreCase(localName)) {
    } else if ("displayName".equalsIgnoreCase(localName)) {
      // The display name is the trimmed character data collected for the closing displayName
      // element.
      currentFeld.setBezeichnung(chars);
    } else {
      handled = false;
    }

    return handled;
  }

  private boolean canHandleTag(String namespaceURI, String tag) {

    if ("code".equalsIgnoreCase(tag)) {
      return true;
    }

    if ("displayName".equalsIgnoreCase(tag)) {
      return true;
    }

    return false;
  }

  public void error( AbstractMessage errorMessage )
  {
      this.superParser().error( errorMessage );
  }

}
