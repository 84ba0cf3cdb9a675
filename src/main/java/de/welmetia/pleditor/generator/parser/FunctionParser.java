/*
 * Turns a function element of the pl-editor namespace into a MetaCustomFunktion. Start-tag
 * attributes give its id, name, return type, kind and definition, parameter children become
 * MetaCustomParameter entries, and the code child supplies the body. When code closes, the body
 * text is parsed into a MetaProgram specification, or an empty program is used for extern
 * definitions, and the parameters collected so far are copied onto it as program parameters.
 * Properties and object-context children are delegated to a parser chain bound to the current
 * function. Errors from parsing the body are forwarded to the super parser instead of being
 * thrown.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomParameter;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FunctionParser extends SubParser implements SuperParser {

  private MetaCustomFunktion currentFunction = null;

  /**
   * Holds a parameter between its start and end tags. It is added to the function and cleared when
   * the parameter closes.
   */
  private MetaCustomParameter currentParameter = null;

  private ParserChain parserChain = new ParserChain();
  
  private PropertiesParser propertiesParser;
  
  private ObjectContextParser objectContextParser;

  public FunctionParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    propertiesParser = new PropertiesParser(this, resolver);
    parserChain.addParser(propertiesParser);
    objectContextParser = new ObjectContextParser(this, resolver);
    parserChain.addParser(objectContextParser);
  }

  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) {
      if ("function".equalsIgnoreCase(tag)) {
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
    if ("function".equalsIgnoreCase(localName)) {

      enable();

      currentFunction = new MetaCustomFunktion();

      // The properties and object-context parsers are bound to the function just started.
      propertiesParser.setCurrentElement(currentFunction);
      objectContextParser.setCurrentElement(currentFunction);
      
    } else if ("parameter".equalsIgnoreCase(localName)) {
      
      // Parameter start tags are handled here directly and never reach the chain.
      currentParameter = new MetaCustomParameter();
      
    } else {

      // Other tags go to the chain first. Only tags it declines are checked against the code,
      // parameter and datml-ssp tags accepted by canHandleTag.
      if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
        if (!canHandleTag(namespaceURI, localName)) {
          throw ILParseException.unknownTagException(localName);
        }
      }
    }

    // This runs for every start tag, but only function and parameter tags have their attributes
    // read.
    handleAttributes(namespaceURI, localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if ("function".equalsIgnoreCase(localName)) {

      // The parser disables itself first and then reports the finished function through the
      // inherited no-argument notification.
      disable();
      notifyObjectAvailable();

    } else {
      if (!parserChain.endElement(namespaceURI, localName, qName)) {

        if (!handleTag(namespaceURI, localName, qName)) {

          throw ILParseException.unknownTagException(localName);
        }
      }
    }
  }

  public MetaElement object() {
    return currentFunction;
  }

  public void notifyObjectAvailable(SubParser aParser) {
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName,
      String qName, Attributes atts) throws SAXException {

    if ("function".equalsIgnoreCase(localName)) {

      String name = atts.getValue("name").trim();
      String rtype = atts.getValue("returntype").trim();
      String type = atts.getValue("type").trim();
      String definition = atts.getValue("definition").trim();
      String id = atts.getValue("id");
      // As in the field parser, the id attribute counts only when it is non-blank and ids are used
      // as references; otherwise the name is the id.
      if (id == null || id.trim().length() <= 0 || !resolver().isUseIDasRef()) {
        id = name;
      }

      currentFunction.setId(id.trim());
      currentFunction.setName(name);
      currentFunction.setRueckgabeTyp(Helper.typeByName(rtype));
      // The definition is kept as the function's art. The value "extern" later selects an empty
      // external program instead of parsing the code.
      currentFunction.setArt(definition);

      String state = atts.getValue("state");
      if (state != null) {
        if (state.trim().equals("approved")) {
          currentFunction.setFreigabeStatus((short) 1);
        }
      }

      // Only the exact value "test" makes a test function; every other type becomes an ordinary
      // function.
      if (type.equals("test")) {
        currentFunction.setFunctionType(MetaCustomFunktion.TYPE_TEST);
      } else {
        currentFunction.setFunctionType(MetaCustomFunktion.TYPE_FUNCTION);
      }

    } else if ("parameter".equalsIgnoreCase(localName)) {
      
      String name = atts.getValue("name").trim();
      String type = atts.getValue("type").trim();
      
      currentParameter.setName(name);
      currentParameter.setTyp(Helper.typeByName(type));
      currentParameter.setListe(false);
      
      String length = atts.getValue("length");
      // A missing length gives 0. "12" gives 12L, and a non-numeric value lets
      // NumberFormatException from Long.parseLong propagate.
      if (length == null) {
        currentParameter.setLaenge(0L);
      }
      else {
        currentParameter.setLaenge(Long.parseLong(length.trim()));
      }
      
      String dimensionsAttr = atts.getValue("dimensions");
      // A non-blank dimensions attribute makes the parameter a list. Both the parsed array and the
      // raw text are stored.
      if (dimensionsAttr != null && dimensionsAttr.trim().length() > 0) {
        int dimensions[] = Helper.parseDimensionSpec(dimensionsAttr.trim());
        currentParameter.setListe(true);
        currentParameter.setDimensions(dimensions);
        currentParameter.setDimension(dimensionsAttr);
      }
    }
  }

  private boolean handleTag(String namespaceURI, String localName, String qName)
      throws SAXException {

    boolean handled = true;

    String chars = superParser().charData().toString().trim();

    if ("parameter".equalsIgnoreCase(localName)) {
      
      // The finished parameter is appended in document order, which is the order later copied into
      // the program specification.
      currentFunction.addToParameter(currentParameter);
      currentParameter = null;
      
    } else if ("code".equalsIgnoreCase(localName)) {

      // The code text is rewritten by the replacement utility only for parser-context versions it
      // selects.
      ReplacementUtil replace = ReplacementUtil.getInstance();
      if (replace.sollErsetztWerden(this.superParser().getParserKontext().getVersion()) ) {
        chars = replace.replace(chars);
      }
      
      currentFunction.setAnweisungen(chars);
      
      MetaProgram spez;
      
      if (! "extern".equals(currentFunction.getArt())) {
        
        try {
          // 4 is passed as the message-context type for ordinary functions and 3 for test
          // functions.
          int contextType = 4;
          if (currentFunction != null && currentFunction.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
            contextType = 3;
          }
          spez = Helper.metaStructureFor(
            new ElementMessageContext( 
                contextType,
                currentFunction.getId(),
                currentFunction.getName()), chars);
        }
        catch (SpecLangParseException e) {
          // Every message of the parse failure is reported through error(). An empty program then
          // stands in, so the function still receives a specification and parsing goes on.
          for (Iterator mit = e.messageIterator(); mit.hasNext();) { 
            AbstractMessage aMsg = (AbstractMessage) mit.next();
            this.error(aMsg);
          }
          spez = new MetaProgram("Funktion " + currentFunction.getName(),
              new MetaStatementSequence());
        }
        // Only parsed, non-external specifications are marked as having to return a value.
        spez.setHasToReturnValue(true);
      }
      else {
        spez = new MetaProgram("Externe Funktion " + currentFunction.getName(),
            new MetaStatementSequence());
        // The external program keeps a link back to the function it stands for.
        spez.setExternalElement(currentFunction);
      }

      spez.setName(currentFunction.getName());
      currentFunction.setMetaSpezifikation(spez);
      // Only parameters whose end tag came before the code element are copied here, so parameter
      // elements must come before code. List parameters carry their dimensions into the program
      // parameter.
      for (int i = 0; i < currentFunction.sizeOfParameter(); i++) {
        MetaCustomParameter aParam = (MetaCustomParameter) currentFunction
            .getFromParameter(i);
        MetaProgramParameter programParam = null;
        MetaIdentifier paramName = new MetaIdentifier(aParam.getName());
        if (!aParam.getListe()) {
          programParam = new MetaProgramParameter(paramName);
        } else {
          programParam = new MetaProgramParameter(paramName, aParam.dimensions());
        }
        currentFunction.getMetaSpezifikation().addParameter(programParam);
      }

    } else if ("properties".equalsIgnoreCase(localName)
        || "about".equalsIgnoreCase(localName)) {

      // Closing properties and about tags are accepted with no action.
      ;

    } else if ("description".equalsIgnoreCase(localName)) {

      // The description uses the untrimmed character data and is stored on the parameter being
      // built.
      chars = superParser().charData().toString();
      currentParameter.setBeschreibung(chars);
      
    } else {
      handled = false;
    }

    return handled;
  }

  private boolean canHandleTag(String namespaceURI, String tag) {

    // The code and parameter tags are accepted only in the pl-editor namespace, and properties,
    // about and description only in the datml-ssp namespace.
    boolean bedPl = "http://www.werum.de/pl-editor"
                      .equalsIgnoreCase(namespaceURI)
                    && (tag.equalsIgnoreCase("code")
                    ||  tag.equalsIgnoreCase("parameter"));

    boolean bedDsb = "http://www.destatis.de/schema/datml-ssp/1.0"
                      .equalsIgnoreCase(namespaceURI)
      && ("properties".equalsIgnoreCase(tag)
        || "about".equalsIgnoreCase(tag)
        || "description".equalsIgnoreCase(tag));
    if (bedPl || bedDsb) {
      return true;
    }

    return false;
  }


  public void error( AbstractMessage errorMessage )
  {
      this.superParser().error( errorMessage );
  }

}
