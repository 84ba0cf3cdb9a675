/*
 * Builds one MetaCustomMappingElement for each "binding" element of a mapping. startElement
 * creates the element when a binding opens, notes whether the following "code" belongs to a source
 * rule or a target rule, and reads attributes. endElement handles the text of each closed child in
 * handleTag, and calls disableAndNotify when the binding closes. Field, record and rule references
 * are not looked up here; they are registered with the shared Resolver, keyed by ID or name
 * depending on the resolver mode. The target class depends on whether the super parser's mapping
 * is virtual. Rule text is parsed into a MetaProgram, and any parse messages are passed to the
 * super parser's error method.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawSet;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.parser.speclanguage.SpecLangParseException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser zur Behandlung einzelner Mappingelemente einer Mapping. <br>
 */
public class MappingElementParser extends SubParser {

    /**
     * Element under construction; it is null until the first binding opens and is replaced at each
     * new binding. object() returns it, so the super parser reads it when notified.
     */
    private MetaCustomMappingElement currentMapElelment = null;

    /**
     * Set when sourceRule or targetRule opens and never reset when they close, so a "code" element
     * follows the rule tag opened most recently. Its default is false, so code that appears before
     * any rule tag is stored as a target rule.
     */
    private boolean sourceRule;

    /**
     * Konstruktor.
     * 
     * @param sParser Uebergeordneter Parser.
     * @param resolver Resolver fuer Referenzen.
     */
    public MappingElementParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String,
     *      java.lang.String)
     */
    public boolean canHandleOpenTag(String namespaceURI, String tag) {
        // An opening "binding" in this namespace is accepted at any time (namespace and tag
        // compared case-insensitively); any other tag is accepted only while enabled, that is,
        // inside a binding.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && "binding".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String,
     *      java.lang.String)
     */
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        // The closing "binding" tag still arrives while enabled, so it reaches endElement before
        // disableAndNotify turns the parser off.
        return isEnabled();
    }

    /**
     * Startet ein neues Mappingelement, wenn noetig. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#startElement(String, String, String,
     *      Attributes)
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // Only localName is compared, ignoring case; the namespace is not checked here.
        if ("binding".equalsIgnoreCase(localName)) {
            enable();
            // A fresh element for each binding; the previous one was handed to the super parser
            // when its binding closed.
            currentMapElelment = new MetaCustomMappingElement();
        }
        else if ("sourceRule".equalsIgnoreCase(localName)) {
            // The rule flag is set at the opening tag, because the "code" child is handled when it
            // closes, before the rule tag itself closes.
            sourceRule = true;
        }
        else if ("targetRule".equalsIgnoreCase(localName)) {
            sourceRule = false;
        }

        // Runs after the element has been created, so the attributes of "binding" already land on
        // the new element; for child tags they go onto the current element.
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /**
     * Uebergibt das Mappingelement dem Uebergeordneten Parser bzw. verarbeitet dessen
     * Unterelemente. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("binding".equalsIgnoreCase(localName)) {
            disableAndNotify();
        }
        else if (!handleTag(namespaceURI, localName, qName)) {
            // Any closing tag that handleTag does not recognise aborts parsing with an exception.
            throw ILParseException.unkownClosingTagException(localName);
        }

    }

    /**
     * Liefert das aktuelle Mappingelement.
     * 
     * @return das aktuelle Mappingelement.
     */
    public MetaElement object() {
        return currentMapElelment;
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#charData() {@inheritDoc}
     */
    public StringBuffer charData() {
        // Character data lives in the super parser's shared buffer, not in this parser.
        return superParser().charData();
    }

    /**
     * Returns false only for tag names it does not know. It reads the super parser's buffer as the
     * trimmed text of the element that just closed, so chars is never null.
     */
    private boolean handleTag(String namespaceURI, String localName, String qName) {
        boolean handled = true;
        String refID;
        String chars = superParser().charData().toString().trim();

        if ("sourceField".equalsIgnoreCase(localName)) {
            // The raw dotted name list is stored even if no reference can be registered for it.
            currentMapElelment.setTBFeldListeAlsName(chars);
            StringTokenizer feldNamen = null;
            if (chars != null && chars.length() > 0) {
                // A dotted path is split into single field names, e.g. "A.B.C" gives A, B and C.
                feldNamen = new StringTokenizer(chars, ".");
            }

            // IDs and names are paired by position, and the loop stops when either runs out. With
            // two IDs and "A.B.C", only (id1, A) and (id2, B) are registered and C gets no
            // reference.
            Iterator it = currentMapElelment.getTBFelderIds();
            if (it != null && it.hasNext() && feldNamen != null && feldNamen.hasMoreTokens()) {
                String id = null;
                String name = null;
                while (it != null && it.hasNext() && feldNamen != null && feldNamen.hasMoreTokens()) {
                    id = (String) it.next();
                    name = feldNamen.nextToken();
                    // A pair with an empty ID or name is skipped but still uses up its position on
                    // both sides.
                    if (id != null && id.length() > 0 && name != null && name.length() > 0) {
                        refID = id; // id || name
                        // The ID is the key in ID mode and the name otherwise; the name is always
                        // passed along as well.
                        if (!resolver().isUseIDasRef()) {
                            refID = name;
                        }
                        // Referenz zur spaeteren Aufloesung anmerken
                        resolver().registerForResolve(currentMapElelment, refID, name, MetaCustomTBFeld.class);
                    }
                }
            }
        }
        else if ("targetField".equalsIgnoreCase(localName)) {
            // The target name is stored for every mapping type, but a reference is registered only
            // for types 0 (field) and 1 (struct); main and the statisticcontext types keep just
            // the name.
            currentMapElelment.setDsbFeldAlsName(chars);

            if (chars != null && chars.trim().length() > 0 && currentMapElelment.getMappingTyp() < 2) {
               
                // True when the super parser is a SubParser whose current object is a
                // MetaCustomMapping marked virtual; inside MappingParser this is the enclosing
                // mapping.
                if(superParser() != null 
                      && superParser() instanceof SubParser 
                      && ((SubParser)superParser()).object() != null
                      && ((SubParser)superParser()).object() instanceof MetaCustomMapping 
                      && ((MetaCustomMapping)((SubParser)superParser()).object()).isVirtual()) 
                {
                    // For virtual mappings the targetField ID is always the key, whatever the
                    // resolver mode, and the target class is MetaCustomRawField.
                    resolver().registerForResolve(currentMapElelment, currentMapElelment.getTargetID(), chars, MetaCustomRawField.class);                   
                }
                    
                else
                {               
                 // ID als Referenz verwenden, sofern der Resolver dies vorsieht, sonst den Namen
                 refID = currentMapElelment.getTargetID();
                 // For non-virtual mappings the key follows the resolver mode, and the target
                 // class is MetaCustomEinzelfeld.
                 if (!resolver().isUseIDasRef()) {
                     refID = chars;
                 }
                 // Referenz zur spaeteren Aufloesung anmerken
                 resolver().registerForResolve(currentMapElelment, refID, chars, MetaCustomEinzelfeld.class);
                }
            }
        }
        else if ("targetRule".equalsIgnoreCase(localName) || "sourceRule".equalsIgnoreCase(localName)) {
            // Regel-Container selbst benoetigen keine Behandlung
        }
        else if ("recordField".equalsIgnoreCase(localName)) {
            // Referenz auf die Satzart; je nach dem, ob es ein virtuelles Mapping ist,
            // auf ein RawSet oder eine Satzart
            if (currentMapElelment.getSatzArtID() != null && currentMapElelment.getSatzArtID().trim().length() > 0) {
              // Reached only when the recordField carried a non-blank id. The key is always that
              // ID, with the element text passed as the name.
              if(superParser() != null 
                    && superParser() instanceof SubParser 
                    && ((SubParser)superParser()).object() != null
                    && ((SubParser)superParser()).object() instanceof MetaCustomMapping 
                    && ((MetaCustomMapping)((SubParser)superParser()).object()).isVirtual()) 
              {
                  //RawSatzart darf als element innerhalb des virtuellen mappings vorkommen:
                  resolver().registerForResolve(currentMapElelment, currentMapElelment.getSatzArtID(), chars, MetaCustomRawSet.class);                   
              }
              else
              {
                  // Non-virtual mappings point the record reference at a MetaSatzart.
                  resolver().registerForResolve(currentMapElelment, currentMapElelment.getSatzArtID(), chars, MetaSatzart.class);
              }
            }
        }
        else if ("code".equalsIgnoreCase(localName)) {
            // The raw rule text is stored before parsing, so it stays on the element even if
            // parsing fails; only the specification is then left unset.
            try {
                if (sourceRule) {
                    currentMapElelment.setQuellRegel(chars);
                    // The message context carries type 11 and the hint "Quellregel", so parse
                    // errors can be traced to the source rule.
                    MetaProgram spez = Helper.metaStructureFor(getMessageContext(sourceRule, "Quellregel"), chars);
                    currentMapElelment.setQuellRegelSpezifikation(spez);
                }
                else {
                    currentMapElelment.setZielRegel(chars);
                    // Same as the source branch, but with type 12 and the hint "Zielregel".
                    MetaProgram spez = Helper.metaStructureFor(getMessageContext(sourceRule, "Zielregel"), chars);
                    currentMapElelment.setZielRegelSpezifikation(spez);
                }
            }
            catch (SpecLangParseException e) {
                // Every collected message is forwarded and the exception is not rethrown, so one
                // bad rule does not stop the parse.
                Iterator mit = e.messageIterator();
                while (mit.hasNext()) {
                    AbstractMessage aMsg = (AbstractMessage) mit.next();
                    superParser().error(aMsg);
                }
            }
        }
        else {
            // Unknown tags end up here, and endElement then throws.
            handled = false;
        }

        return handled;
    }

    /**
     * Only binding, targetField, sourceField and recordField carry attributes that are read; other
     * tags are ignored.
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("binding".equalsIgnoreCase(localName)) {
            String id = atts.getValue("id");
            if (id != null && id.trim().length() > 0) {
                // The id is trimmed; a missing or blank id leaves the element's id as it was.
                currentMapElelment.setId(id.trim());
            }

            String typ = atts.getValue("type");
            // Achtung: default=field !!!!
            if (typ != null && typ.trim().length() != 0 && !typ.equalsIgnoreCase("field")) {
                if (typ.equalsIgnoreCase("struct")) {
                    currentMapElelment.setMappingTyp((short) 1);
                }
                else if (typ.equalsIgnoreCase("main")) {
                    currentMapElelment.setMappingTyp((short) 2);
                }
                else if (typ.equalsIgnoreCase("statisticcontext-field")) {
                    currentMapElelment.setMappingTyp((short) 3);
                }
                else if (typ.equalsIgnoreCase("statisticcontext-struct")) {
                    currentMapElelment.setMappingTyp((short) 4);
                }
                else {
                    throw new ILParseException("Mappingtyp '" + typ + "' ist unbekannt");
                }
            }
            else {
                currentMapElelment.setMappingTyp((short) 0);
            }

        }
        else if ("targetField".equalsIgnoreCase(localName)) {
            String id = atts.getValue("id");
            // Stored even when null; the closing targetField later uses it as the key in ID mode
            // or for virtual mappings.
            currentMapElelment.setTargetID(id);
        }
        else if ("sourceField".equalsIgnoreCase(localName)) {
            String id = atts.getValue("id");
            if (id != null && id.length() > 0) {
                // A non-empty id is stored untrimmed both as field IDs and as source IDs.
                currentMapElelment.setFieldIds(id);
                currentMapElelment.setSourceIDs(id);
            }
        }
        // fuer satzart
        else if ("recordField".equalsIgnoreCase(localName)) {
            // ID-Attribut der Satzart
            String id = atts.getValue("id");
            // May be null; the closing recordField then registers nothing.
            currentMapElelment.setSatzArtID(id);
        }
    }

    /**
     * Liefert den Context fuer eine Fehlermeldung.
     *
     * @param isQuellregel True, wenn es sich um die Quellregel handelt.
     * @param hint Zusatzhinweis fuer die Fehlermeldung.
     * @return Context der Fehlermeldung.
     */
    protected MessageContextInterface getMessageContext(boolean isQuellregel, String hint) {
        MessageContextInterface context = null;
        // 11 marks a source rule context and 12 a target rule context.
        int type = (isQuellregel) ? 11 : 12;

        // Inside a mapping, the context names that mapping's id and name; otherwise only the hint
        // is reported.
        if (superParser() != null && superParser() instanceof SubParser && ((SubParser) superParser()).object() != null
                && ((SubParser) superParser()).object() instanceof MetaCustomMapping) {
            MetaCustomMapping mapping = (MetaCustomMapping) ((SubParser) superParser()).object();
            context = new ElementMessageContext(type, mapping.getId(), mapping.getName(), hint);
        }
        else {
            context = new DefaultMessageContext(hint);
        }
        return context;
    }
}
