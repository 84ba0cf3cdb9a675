/*
 * Builds one MetaCustomPruefung for each check element in the pl-editor namespace. The check start
 * tag creates the object, hands it to the properties and object-context children, and reads its
 * attributes. Nested tags go to those children first. The closing tags code, errorShort, errorLong
 * and correctionDescription store the trimmed text collected by the super parser. Code text is
 * compiled into a MetaProgram, and parse messages are passed up through error instead of stopping
 * the parse. Referenced fields are registered with the resolver for later resolution to
 * MetaCustomTBFeld objects.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaConstants;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PruefungParser extends SubParser implements SuperParser {

  /**
   * Used when no type attribute is given.
   */
  private static final short DEFAULT_TYPE = MetaConstants.PRUEFUNGTYPE_MANDATORY;

  private static final short DEFAULT_ERROR_WEIGHT = 9;

  /**
   * Replaced at each check start tag, shared with the children, and read by getMessageContext.
   */
  private MetaCustomPruefung currentPruefung = null;

  private ParserChain parserChain = new ParserChain();

  private PropertiesParser propertiesParser;
  private ObjectContextParser objectContextParser;

  public PruefungParser(final SuperParser sParser, final Resolver resolver) {

    super(sParser, resolver);

    this.propertiesParser = new PropertiesParser(this, resolver);
    this.parserChain.addParser(this.propertiesParser);
    this.objectContextParser = new ObjectContextParser(this, resolver);
    this.parserChain.addParser(this.objectContextParser);
  }

  /**
   * A check tag is always claimed, so a new check can start even while one is open; other tags are
   * claimed only while enabled.
   */
  public boolean  canHandleOpenTag(final String namespaceURI, final String tag) {

    if ( "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
         "check".equalsIgnoreCase(tag) ) {
      return true;
    }

    return this.isEnabled();
  }

  public boolean  canHandleClosedTag(final String namespaceURI, String tag) {
    return this.isEnabled();
  }

  public void startElement(final String namespaceURI, final String localName, final String qName, Attributes atts) throws SAXException {

    // The object must exist and reach the children before handleAttributes runs below and fills
    // it.
    if ( "check".equalsIgnoreCase(localName) ) {

      this.enable();
      this.currentPruefung = new MetaCustomPruefung();
      this.propertiesParser.setCurrentElement(this.currentPruefung);
      this.objectContextParser.setCurrentElement(this.currentPruefung);

    } else {
      // Children get first pick. A tag they refuse must be one of the four text tags, whose
      // content is taken at the closing tag.
      if ( ! this.parserChain.startElement(namespaceURI, localName, qName, atts)) {
        if ( ! this.canHandleTag(namespaceURI, localName)) {
          throw ILParseException.unknownTagException(localName);
        }
      }
    }
    // Runs for every start tag but acts only on check.
    this.handleAttributes(namespaceURI, localName, qName, atts);
  }

  public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {

    if ( "check".equalsIgnoreCase(localName) ) {
      this.disableAndNotify();
    } else {
      // Children come first, then the four text tags; anything else ends the parse with an
      // unknown-tag error.
      if ( ! this.parserChain.endElement(namespaceURI, localName, qName) &&
            ! this.handleTag(namespaceURI, localName, qName)) {
        throw ILParseException.unknownTagException(localName);
      }
    }
  }

  public MetaElement object() {
    return this.currentPruefung;
  }

  /**
   * Nothing is collected here, because the children write into the shared check object themselves,
   * as PropertiesParser does.
   */
  public void notifyObjectAvailable( final SubParser aParser) {
  }

  public StringBuffer charData() {
    return superParser().charData();
  }

  public String parentElement() {
    return superParser().parentElement();
  }

  private  void handleAttributes(final String namespaceURI, final String localName, final String qName, Attributes atts) throws SAXException {

    if ( "check".equalsIgnoreCase(localName) ) {

      // The name is required and becomes the trimmed check key.
      final String name = atts.getValue("name");
      if (name == null) {
        throw new ILParseException("Fuer die Prüfung ist kein Name definiert!");
      }

      this.currentPruefung.setPruefschluessel(name.trim());

      final String id = atts.getValue("id");
      // The id attribute is used only when it is non-blank and the resolver works with IDs as
      // references; otherwise the untrimmed name serves as id. For example, name P1 with id 7 and
      // IDs off gives id P1.
      if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
        this.currentPruefung.setId(id.trim());
      } else {
        this.currentPruefung.setId(name);
      }

      final String nr = atts.getValue("nr");
      // A non-numeric nr raises NumberFormatException from parseLong.
      if (nr != null) {
        this.currentPruefung.setLfdNr(Long.parseLong(nr));
      }

      final String type = atts.getValue("type");
      // A missing type gives mandatory, and an unknown one aborts through typeForName.
      this.currentPruefung.setPruefungsart(typeForName(type));

      final String methodid = atts.getValue("method-id");
      // method-id and correction-id are required and must fit in a short.
      if (methodid == null) {
        throw new ILParseException("Fuer die Prüfung " + name + " ist keine Methoden-ID definiert!");
      }
      this.currentPruefung.setMethodenKategorieID(Short.parseShort(methodid));

      final String correctionid = atts.getValue("correction-id");
      if (correctionid == null) {
        throw new ILParseException("Fuer die Prüfung " + name + " ist keine Korrektur-ID definiert!");
      }
      this.currentPruefung.setKorrekturart(Short.parseShort(correctionid));

      final String errorw = atts.getValue("error-weight");
      if (errorw == null) {
        this.currentPruefung.setFehlergewicht((short)9);
      } else {
        this.currentPruefung.setFehlergewicht(Short.parseShort(errorw));
      }

      final String ref_field = atts.getValue("ref-field");
      StringTokenizer feldNamen=null;
      // Field names are split on dots so that each can be paired with one referenced id below.
      if (ref_field!=null && ref_field.length()>0) {
        feldNamen=new StringTokenizer(ref_field,".");
      }

      final String ref_field_id = atts.getValue("ref-field-id");
      String key=null;
      // ref-field-id wins only when IDs are used as references; otherwise the trimmed dotted field
      // names themselves become the key.
      if (ref_field_id != null && ref_field_id.trim().length()>0 && resolver().isUseIDasRef()) {
        key=ref_field_id;
      } else
      if (ref_field != null && ref_field.trim().length()>0) {
        key=ref_field.trim();
      }

      if (key!=null && key.trim().length()>0) {
        this.currentPruefung.setFieldIds(key);

        // Pairs each id from getHauptBezugsfeldIds with the next name and stops at the shorter
        // list. For example, two ids with names A.B register (id1, A) and (id2, B). Without a
        // ref-field nothing is registered, even when ref-field-id is set.
        Iterator it=this.currentPruefung.getHauptBezugsfeldIds();
        String tmpId=null;
        String tmpName=null;
        while(it!=null && it.hasNext() && feldNamen!=null && feldNamen.hasMoreTokens()) {
          tmpId=(String)it.next();
          tmpName=feldNamen.nextToken();
          if (tmpId!=null && tmpId.length()>0) {
            resolver().registerForResolve(this.currentPruefung, tmpId, tmpName, MetaCustomTBFeld.class);
          }
        }
      }

      final String state = atts.getValue("state");
      // Only the exact trimmed value approved sets the release status; other values leave it
      // unchanged.
      if (state != null && state.trim().equals("approved")) {
        this.currentPruefung.setFreigabeStatus((short) 1);
      }

      final String index = atts.getValue("ref-field-index");
      if (index != null) {
        this.currentPruefung.setHauptbezugsfeldIndex(Helper.parseDimensionSpec(index.trim()));
        this.currentPruefung.setHauptbezugsfeldIndex(index);
      }
    }
  }

  /**
   * The comparison is case-sensitive after trimming: " optional " gives OPTIONAL, "Optional"
   * throws, and null gives DEFAULT_TYPE.
   */
  public static short typeForName(String  type) throws ILParseException {
    short result = PruefungParser.DEFAULT_TYPE;

    if (type != null) {
      final String theType = type.trim();

      if ("mandatory".equals(theType)) {
        result = MetaConstants.PRUEFUNGTYPE_MANDATORY;
      } else if ("optional".equals(theType)) {
        result = MetaConstants.PRUEFUNGTYPE_OPTIONAL;
      } else if ("imputation".equals(theType)) {
        result = MetaConstants.PRUEFUNGTYPE_IMPUTATION;
      } else {
        throw new ILParseException("Unbekannter Prüfungs-Typ '" + theType + "'!");
      }
    }
    return result;
  }

  private boolean handleTag(final String namespaceURI, final String localName, final String qName) throws SAXException {

    boolean handled = true;
    // Read once for every closing tag and trimmed, before deciding which tag it is.
    String chars = superParser().charData().toString().trim();

    if ( "code".equalsIgnoreCase(localName) ) {

      final ReplacementUtil util = ReplacementUtil.getInstance();

      // Replacement applies only for the version the parser context reports. When it applies, the
      // stored spec text is the replaced one.
      if (util.sollErsetztWerden(superParser().getParserKontext().getVersion())) {
        chars = util.replace(chars);
      }

      this.currentPruefung.setPLSpezifikation(chars);
      MetaProgram spez = null;
      try {
        // getMessageContext needs the id and key of currentPruefung, both of which are set at the
        // check start tag.
        spez = Helper.metaStructureFor(this.getMessageContext(null), chars);
      } catch (SpecLangParseException e) {

        // Every parse message is reported, and a placeholder program with an empty statement
        // sequence takes the program's place, so the check still gets a specification.
        for (final Iterator mit = e.messageIterator() ; mit.hasNext() ; ) {
          final AbstractMessage aMsg = (AbstractMessage) mit.next();
          this.error(aMsg);
        }
        spez = new MetaProgram("Prüfung " + this.currentPruefung.getPruefschluessel(), new MetaStatementSequence());
      }
      // The program is named after the check key in both cases, which overrides the placeholder
      // name.
      spez.setName(this.currentPruefung.getPruefschluessel());
      this.currentPruefung.setMetaSpezifikation(spez);

    } else if ( "errorShort".equalsIgnoreCase(localName) ) {

      this.currentPruefung.setFehlertextKurz(chars);
      // Error texts are kept as raw text and also as a program; the hint names the text in any
      // messages.
      this.currentPruefung.setFehlerTextKurzProgram(Helper.getFehlerTextAlsMetaProgram(chars, this.getMessageContext("(Fehlertext kurz)")));

    } else if ( "errorLong".equalsIgnoreCase(localName) ) {

      this.currentPruefung.setFehlertextLang(chars);
      this.currentPruefung.setFehlerTextLangProgram(Helper.getFehlerTextAlsMetaProgram(chars, this.getMessageContext("(Fehlertext lang)")));

    } else if ( "correctionDescription".equalsIgnoreCase(localName) ) {

      this.currentPruefung.setKorrekturhinweis(chars);
      this.currentPruefung.setKorrekturhinweisProgram(Helper.getFehlerTextAlsMetaProgram(chars, this.getMessageContext("(Korrekturhinweis)")));

    } else {
      handled = false;
    }
    return handled;
  }

  private boolean  canHandleTag(final String namespaceURI, final String tag) {

    // Accepts only these four names in the pl-editor namespace, compared case-insensitively.
    if ( "http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
         ( tag.equalsIgnoreCase("code")                  ||
           tag.equalsIgnoreCase("errorShort")            ||
           tag.equalsIgnoreCase("errorLong")             ||
           tag.equalsIgnoreCase("correctionDescription") ))  {
      return true;
    }
    return false;
  }


  public void error(AbstractMessage errorMessage) {
    superParser().error(errorMessage);
  }

  /**
   * Builds a message context from the check's id and key plus a hint; code parsing passes null as
   * the hint.
   */
  protected MessageContextInterface getMessageContext(final String hint) {
    return new ElementMessageContext(
      1, this.currentPruefung.getId(),
      this.currentPruefung.getPruefschluessel(), hint
    );
  }
}
