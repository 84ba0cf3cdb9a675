/*
 * Builds a MetaCustomMerkmal from a statisticVariable element and turns its constraints into a
 * generated check program in the specification language. The opening tag creates the merkmal,
 * hands it to the properties and object-context sub parsers and reads its attributes. Nested tags
 * go first to that sub-parser chain and then to this class's own text tags. The empty, length,
 * type and mask values feed createMerkmalCheckProgram, which runs either at the start tag for a
 * classification reference or at the closing values tag for an inline value list. Classification
 * references are registered with the shared Resolver so they can be resolved after parsing.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.masken.AbstractMaske;
import de.welmetia.pleditor.generator.masken.KommaZahlMaske;
import de.welmetia.pleditor.generator.masken.MaskeException;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.masken.ZahlMaske;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MerkmalParser extends SubParser implements SuperParser {

  /**
   * Replaced by a new instance at each statisticVariable start tag; all setters, handleTag and
   * getMessageContext work on it.
   */
  private MetaCustomMerkmal currentMerkmal = null;

  private ParserChain parserChain = new ParserChain();

  private PropertiesParser propertiesParser = null;

  private ObjectContextParser objectContextParser = null;

  /**
   * Both sub parsers get this instance as their super parser, so their charData, parentElement and
   * error calls pass through here to the enclosing parser.
   */
  public MerkmalParser(SuperParser sParser, Resolver resolver) {
    super(sParser, resolver);
    propertiesParser = new PropertiesParser(this, resolver);
    parserChain.addParser(propertiesParser);
    objectContextParser = new ObjectContextParser(this, resolver);
    parserChain.addParser(objectContextParser);
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String,
   * java.lang.String)
   */
  public boolean canHandleOpenTag(String namespaceURI, String tag) {
    // Only the statisticVariable tag in the pl-editor namespace opens this parser; any other tag
    // is accepted only while the parser is enabled, that is, between that tag's start and end.
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && "statisticVariable".equalsIgnoreCase(tag)) {
      return true;
    }
    return isEnabled();
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String,
   * java.lang.String)
   */
  public boolean canHandleClosedTag(String namespaceURI, String tag) {
    return isEnabled();
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
   * java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
      throws SAXException {
    // The namespace is not checked again here, because canHandleOpenTag has already filtered the
    // opening tag.
    if ("statisticVariable".equalsIgnoreCase(localName)) {
      enable();
      currentMerkmal = new MetaCustomMerkmal();
      // The sub parsers receive the new merkmal before any of its child tags arrive, so they fill
      // the same object.
      propertiesParser.setCurrentElement(currentMerkmal);
      objectContextParser.setCurrentElement(currentMerkmal);
    } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
      if (!canHandleTag(namespaceURI, localName)) {
        throw ILParseException.unknownTagException(localName);
      }
    }
    // This runs for every start tag, but handleAttributes only reads attributes when the tag is
    // statisticVariable.
    handleAttributes(namespaceURI, localName, qName, atts);
  }

  /**
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
   * java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if ("statisticVariable".equalsIgnoreCase(localName)) {
      disableAndNotify();
    } else if (!parserChain.endElement(namespaceURI, localName, qName)) {
      if (!handleTag(namespaceURI, localName, qName)) {
        throw ILParseException.unkownClosingTagException(localName);
      }
    }
  }

  /**
   * Returns null until the first statisticVariable start tag has been seen.
   */
  public MetaElement object() {
    return currentMerkmal;
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(de.welmetia.pleditor.generator.parser.SubParser)
   */
  public void notifyObjectAvailable(SubParser aParser) {
  // Kein gesteuertes Untermodul notifiziert uns.
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#charData()
   */
  public StringBuffer charData() {
    // Forwarded so that this parser and its sub parsers all read the single text buffer kept by
    // the top-level parser.
    return superParser().charData();
  }

  /**
   * @see de.welmetia.pleditor.generator.parser.SuperParser#parentElement()
   */
  public String parentElement() {
    return superParser().parentElement();
  }

  private void handleAttributes(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {
    String name = null;
    String id = null;
    String type = null;
    String length = null;
    String mask = null;
    String empty = null;
    String resist = null;
    String unknown = null;
    String classifClass = null;
    String classifClass_id = null;
    String misClass_id = null;
    String state = null;

    // The order matters: the check program built for a classification class reads Leer, Laenge,
    // Typ and Maske, so those must be set before the classification attributes are handled.
    if ("statisticVariable".equalsIgnoreCase(localName)) {
      name = atts.getValue("name");
      // A missing name aborts at once; the later error messages for type and length include it.
      if (name == null) {
        throw new ILParseException("Fuer das Merkmal ist kein Name definiert!");
      }
      currentMerkmal.setName(name.trim());

      id = atts.getValue("id");
      // The id attribute is used only if it is non-blank and the resolver uses IDs as references.
      // Otherwise the trimmed name becomes the id.
      if (id == null || id.trim().length() <= 0 || !resolver().isUseIDasRef()) {
        currentMerkmal.setId(name.trim()); // name und id sind gleich!!
      } else {
        currentMerkmal.setId(id.trim());
      }

      type = atts.getValue("type");
      if (type == null) {
        throw new ILParseException("Fuer das Merkmal " + name + " ist kein Typ definiert");
      }
      // The type name becomes the numeric code that getConstantForType and setValuesFromMaske
      // switch on.
      currentMerkmal.setTyp(Helper.typeByName(type.trim()));

      length = atts.getValue("length");
      if (length == null) {
        throw new ILParseException("Fuer das Merkmal " + name + " ist keine Laenge angegeben!");
      }
      // The length is parsed untrimmed, so surrounding spaces or non-digits raise a
      // NumberFormatException.
      currentMerkmal.setLaenge(Long.parseLong(length));

      mask = atts.getValue("mask");
      // Must follow setTyp, because the mask parser is chosen by the merkmal's type.
      setValuesFromMaske(currentMerkmal, mask);
      
      // When these flags are absent, empty values default to allowed, while refusal and
      // not-knowing default to not allowed.
      empty = atts.getValue("empty_allowed");
      if (empty != null) {
        currentMerkmal.setLeer(Helper.toBoolean(empty.trim()));
      } else {
        currentMerkmal.setLeer(true); // default!
      }

      resist = atts.getValue("resist_allowed");
      if (resist != null) {
        currentMerkmal.setVerweigerung(Helper.toBoolean(resist.trim()));
      } else {
        currentMerkmal.setVerweigerung(false); // default!
      }

      unknown = atts.getValue("uncnown_allowed");
      if (unknown != null) {
        currentMerkmal.setNichtWissen(Helper.toBoolean(unknown.trim()));
      } else {
        currentMerkmal.setNichtWissen(false); // default!
      }

      classifClass = atts.getValue("classifikation-class");
      if (classifClass != null && classifClass.trim().length() > 0) {
        // The class name with a leading # becomes the value expression, e.g. class Farbe gives the
        // check line WENN NICHT feld IN #Farbe DANN FEHLER 4 ENDE. Because MetaSpezifikation is
        // then set, a later values element is not evaluated.
        String apgReference = "#" + classifClass;

        MetaProgram checkPrg = createMerkmalCheckProgram(currentMerkmal, apgReference);

        currentMerkmal.setMetaSpezifikation(checkPrg);
      }

      classifClass_id = atts.getValue("classifikation-class-id");
      // With IDs as references and a non-blank id, the id is the lookup key and the class name is
      // passed along; otherwise the class name serves for both.
      if (classifClass_id != null && classifClass_id.trim().length() > 0
          && resolver().isUseIDasRef()) {
        // Aufloesen mittels ID ...
        // Dumpfes Weiterreichen der Ref, um spaeter passend abzufragen!!
        resolver().registerForResolve(currentMerkmal, classifClass_id, classifClass, 
            MetaAuspraegungsgruppe.class);
      } else {
        if (classifClass != null && classifClass.trim().length() > 0) {
          // Aufloesen alter style ...
          resolver().registerForResolve(currentMerkmal, classifClass, classifClass, 
              MetaAuspraegungsgruppe.class);
        }
      }

      misClass_id = atts.getValue("missing-values-class-id");
      if (misClass_id != null && misClass_id.trim().length() > 0 && resolver().isUseIDasRef()) {
        // wird nicht weiter ausgewertet
      }

      state = atts.getValue("state");
      // Only the exact trimmed, case-sensitive value approved sets the release status to 1; any
      // other value leaves it unchanged.
      if (state != null && state.trim().equals("approved")) {
        currentMerkmal.setFreigabeStatus((short) 1);
      }
    }
  }

  
  // --------------------------------------------------------------------------
  private boolean handleTag(String namespaceURI, String localName, String qName)
      throws ILParseException {
    String chars = null;
    boolean handled = true;

    // The top-level parser clears this buffer after each end tag, so it holds the text received
    // since the previous closing tag.
    chars = superParser().charData().toString().trim();

    if ("displayName".equalsIgnoreCase(localName)) {
      currentMerkmal.setBezeichnung(chars);
    } else if ("values".equalsIgnoreCase(localName)) {
      if (currentMerkmal.getMetaSpezifikation() == null) {
        // Wertebereich nicht ausgelesen, wenn Referenz (#...) gesetzt
        ReplacementUtil util = ReplacementUtil.getInstance();
        // Whether replacements apply depends on the document version held in the parser context.
        if (util.sollErsetztWerden(superParser().getParserKontext().getVersion())) {
          chars = util.replace(chars);
        }
        currentMerkmal.setWertebereich(chars);
        // The text is wrapped in braces, e.g. 1,2,3 becomes {1,2,3}; empty text gives {}, which
        // createMerkmalCheckProgram treats as no value list.
        MetaProgram checkPrg = createMerkmalCheckProgram(currentMerkmal, "{" + chars + "}");
        currentMerkmal.setMetaSpezifikation(checkPrg);
      }
    } else if ("question".equalsIgnoreCase(localName)) {
      currentMerkmal.setFrage(chars);
    } else if ("errorShort".equalsIgnoreCase(localName)) {
      currentMerkmal.setFehlertextKurz(chars);
      // The short error text is also turned into a program; when that yields null, only the plain
      // text is kept, and a program that is kept may refer to the merkmal itself.
      MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars,
          getMessageContext("(Fehlertext kurz)"));
      if (program != null) {
        program.setCanHaveSelfAccess(true);
        currentMerkmal.setFehlerTextKurzProgram(program);
      }
    } else if ("errorLong".equalsIgnoreCase(localName)) {
      currentMerkmal.setFehlertextLang(chars);
      MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars,
          getMessageContext("(Fehlertext lang)"));
      if (program != null) {
        program.setCanHaveSelfAccess(true);
        currentMerkmal.setFehlerTextLangProgram(program);
      }
    } else if ("correctionDescription".equalsIgnoreCase(localName)) {
      currentMerkmal.setKorrekturhinweis(chars);
      MetaProgram program = Helper.getFehlerTextAlsMetaProgram(chars,
          getMessageContext("(Korrekturhinweis)"));
      if (program != null) {
        program.setCanHaveSelfAccess(true);
        currentMerkmal.setKorrekturhinweisProgram(program);
      }
    } else if ("explanation".equalsIgnoreCase(localName)) {
      chars = superParser().charData().toString(); // Nicht Trimmen!!!
      currentMerkmal.setBeschreibung(chars);
    } else {
      // Returning false makes endElement raise the unknown-closing-tag exception.
      handled = false;
    }
    return handled;
  }

  // --------------------------------------------------------------------------
  /**
   * Erzeugt das Metaprogramm, das eine Value-Ausdruck prueft, der auf das Merkmal zugeschnitten
   * wurde.
   */
  private MetaProgram createMerkmalCheckProgram(MetaCustomMerkmal merkmal, String values)
      throws ILParseException {
    // Example: empty not allowed, length 5, type code 5, no mask, values {1,2} produce, one per
    // line, WENN feld = LEER DANN FEHLER 1 ENDE, WENN &WERTLAENGE(feld) > 5 DANN FEHLER 3 ENDE,
    // WENN NICHT feld HAT TYP GANZZAHL DANN FEHLER 2 ENDE and WENN NICHT feld IN {1,2} DANN FEHLER
    // 4 ENDE.
    StringBuffer code = new StringBuffer();

    if (!merkmal.getLeer()) {
      // Wenn leere Merkmale nicht erlaubt sind, ...
      code.append("\nWENN feld = LEER DANN FEHLER ");
      code.append(1);
      code.append(" ENDE");
    }

    // The length check is only generated for a positive length; when empty values are allowed, it
    // is wrapped in a non-empty guard so that an empty field skips it.
    if (merkmal.getLaenge() > 0) {
      if (merkmal.getLeer()) {
        code.append("\nWENN feld /= LEER DANN");
      }

      code.append("\nWENN &WERTLAENGE(feld) > ");
      code.append(merkmal.getLaenge());
      code.append(" DANN FEHLER ");
      code.append(3);
      code.append(" ENDE");

      if (merkmal.getLeer()) {
        code.append("\nENDE");
      }
    }

    // The type check is always generated, so getConstantForType can abort here for an unmapped
    // type code.
    code.append("\nWENN NICHT feld HAT TYP ");
    code.append(getConstantForType(merkmal.getTyp()));
    if (merkmal.getMaske() != null && merkmal.getMaske().trim().length() > 0) {
      code.append(" (\'");
      
      String maske = merkmal.getMaske();
      // Backslashes are doubled first, then each single quote gets a backslash, so a mask such as
      // 9'9 is emitted as '9\'9' inside the quoted literal.
      maske = maske.replaceAll("\\\\", "\\\\\\\\");
      maske = maske.replaceAll("\'", "\\\\\'");
      code.append(maske);
      
      code.append("\')");
    }
    code.append(" DANN FEHLER ");
    code.append(2);
    code.append(" ENDE");
    // This snapshot holds every check except the value list and serves as the fallback if the full
    // code fails to parse.
    String baseCode = code.toString();

    // Like the length check, the value check is wrapped in a non-empty guard when empty values are
    // allowed.
    if (values != null && values.trim().length() > 0 && !"{}".equals(values)) {
      if (merkmal.getLeer()) {
    	  code.append("\nWENN feld /= LEER DANN");
          
      }
      code.append("\nWENN NICHT feld IN ");
      code.append(values);
      code.append(" DANN FEHLER ");
      code.append(4);
      code.append(" ENDE");

      if (merkmal.getLeer()) {

          code.append("\nENDE");
      }
    }

    MetaProgram prg = null;
    try {
      prg = Helper.metaStructureFor(getMessageContext(null),
          code.toString());
    } catch (SpecLangParseException e) {
      // Each parse message is reported through error, and the program is rebuilt from baseCode
      // without the value check; if baseCode also fails, the exception propagates.
      for (Iterator mit = e.messageIterator(); mit.hasNext();) {
        AbstractMessage aMsg = (AbstractMessage) mit.next();
        error(aMsg);
      }
      prg = Helper.metaStructureFor(getMessageContext(null),
          baseCode);
    }

    prg.setName("Merkmal_" + merkmal.getName());
    prg.setContextInfos(getMessageContext(null));
    
    // The generated program takes a single parameter, feld, which every generated line tests.
    MetaProgramParameter feldParam = new MetaProgramParameter(
        new MetaIdentifier("feld"), true);
    prg.addParameter(feldParam);

    // The stored specification text is the full generated code, including the value check.
    merkmal.setPLSpezifikation(code.toString());

    return prg;
  }

  // --------------------------------------------------------------------------
  private String getConstantForType(int type) throws ILParseException {
    String constant = null;

    switch (type) {
    case 3:
      constant = "DATUM";
      break;
    case 5:
      constant = "GANZZAHL";
      break;
    case 6:
      constant = "KATEGORIE";
      break;
    case 1:
      constant = "KOMMAZAHL";
      break;
    case 2:
      constant = "ZEICHENKETTE";
      break;
    case 7:
      constant = "WAHRHEITSWERT";
      break;
    case 4:
      constant = "DATUM";
      break;
    default:
      throw new ILParseException("Der Typ " + type + " hat keine Entsprechung in "
          + "der Zwischensprache");
    }
    return constant;
  }

  /**
   * Unlike handleTag, this check also requires the pl-editor namespace.
   */
  private boolean canHandleTag(String namespaceURI, String tag) {
    if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
        && ("values".equalsIgnoreCase(tag) || "question".equalsIgnoreCase(tag)
            || "displayName".equalsIgnoreCase(tag) || "explanation".equalsIgnoreCase(tag)
            || "errorShort".equalsIgnoreCase(tag) || "errorLong".equalsIgnoreCase(tag) || "correctionDescription"
            .equalsIgnoreCase(tag))) {
      return true;
    }
    return false;
  }

  /**
   * The mask is ignored when it is null or empty, or when the merkmal's type has no mask-parser
   * mapping (e.g. codes 6 or 7); in those cases it is not even stored.
   */
  public static void setValuesFromMaske(MetaCustomMerkmal metaMerkmal, String mask) {
    if (mask != null && mask.length() > 0) {
      int typ = -1; // Default
      // Merkmalstyp auf den Typ des Maskenparsers abbilden
      switch (metaMerkmal.getTyp())
      {
        case 3:
          typ = 2;
          break;
        case 5:
          typ = 1;
          break;
        case 2:
          typ = 6;
          break;
        case 1:
          typ = 4;
          break;
        case 4:
          typ = 3;
          break;
        default:
          typ = -1;
          break;
      }
      // The mask is stored only when the parser for the mapped type accepts it.
      if (typ != -1)
      {
        try {
          MaskenParserFaktory faktory = MaskenParserFaktory.getInstance();
          MaskenParserInterface parser = faktory.getMaskenParserFuerTyp(typ);
          try {
            AbstractMaske maske = parser.parse(mask);
            metaMerkmal.setMaske(mask);
            if (maske instanceof ZahlMaske)
            {
              // Number masks also set the leading-zero and sign flags; decimal masks add the digit
              // counts before and after the comma, narrowed to short.
              metaMerkmal.setFuehrendeNullen(((ZahlMaske) maske).hatFuehrendeNullen());
              metaMerkmal.setVorzeichen(((ZahlMaske) maske).hatVorzeichen());
              if (maske instanceof KommaZahlMaske)
              {
                KommaZahlMaske kommaMaske = (KommaZahlMaske) maske;
                metaMerkmal.setVorkommastellen((short) kommaMaske.getVorkommastellen());
                metaMerkmal.setNachkommastellen((short) kommaMaske.getNachkommastellen());
              }
            }
          } catch (MaskeException me) {
            throw new ILParseException("Maske \'" + mask + "\' konnte nicht interpretiert werden! "
            + me.getMessage());
          }
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }
  
  /**
   * Uses the current merkmal's id and name, so it is only meaningful after handleAttributes has
   * set them.
   */
  protected MessageContextInterface getMessageContext(String hint) {
    return new ElementMessageContext(5, 
      currentMerkmal.getId(), currentMerkmal.getName(), hint);
  }

}
