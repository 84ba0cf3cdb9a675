/*
 * Builds a MetaCustomMapping for each "mapping" element and acts as super parser for three child
 * parsers chained together: properties, object context and mapping elements. The mapping's own
 * attributes are read here, while every nested tag is passed to the chain, and a tag that no child
 * accepts raises an exception. Children report finished objects through notifyObjectAvailable;
 * only mapping elements are acted on, and they are added to the mapping when their ID mode matches
 * the first one reported. Character data, the parent element and errors are forwarded to this
 * parser's own super parser. Source and target are registered with the Resolver rather than looked
 * up directly.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer eine Mapping. <br>
 */
public class MappingParser extends SubParser implements SuperParser {

    /**
     * Mapping under construction. MappingElementParser reads it through object() to test for a
     * virtual mapping and to build message contexts.
     */
    private MetaCustomMapping currentMapping = null;

    /**
     * Child parsers are added in the constructor, each with this instance as its super parser.
     */
    private ParserChain parserChain = new ParserChain();
    private PropertiesParser propertiesParser = null;
    private ObjectContextParser objectContextParser = null;
    private MappingElementParser mappingElementParser = null;

    /**
     * ID mode taken from the first mapping element reported to this parser instance; later
     * elements are compared against it.
     */
    private boolean useIDAsRef = true;
    /**
     * Records whether useIDAsRef has already been fixed by a first element.
     */
    private boolean useIDAsRef_gesetzt = false;

    /**
     * Konstruktor.
     * 
     * @param sParser Uebergeordneter Parser.
     * @param resolver Resolver fuer Referenzen.
     */
    public MappingParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);

        propertiesParser = new PropertiesParser(this, resolver);
        parserChain.addParser(propertiesParser);

        // Objektkontext:
        objectContextParser = new ObjectContextParser(this, resolver);
        parserChain.addParser(objectContextParser);

        mappingElementParser = new MappingElementParser(this, resolver);
        parserChain.addParser(mappingElementParser);
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String,
     *      java.lang.String)
     */
    public boolean canHandleOpenTag(String namespaceURI, String tag) {

        // An opening "mapping" is always accepted; other tags only while a mapping is open.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) && "mapping".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleClosedTag(java.lang.String,
     *      java.lang.String)
     */
    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    /**
     * Startet ein neue Mapping, wenn noetig. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#startElement(String, String, String,
     *      Attributes)
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("mapping".equalsIgnoreCase(localName)) {
            enable();
            currentMapping = new MetaCustomMapping();
            // The children are pointed at the new mapping before its nested tags arrive, so what
            // they parse attaches to it.
            propertiesParser.setCurrentElement(currentMapping);
            // Objektkontext:
            objectContextParser.setCurrentElement(currentMapping);
        }
        else {
            // Nested tags go to the chain, and a false result means no child accepted the tag.
            if (!parserChain.startElement(namespaceURI, localName, qName, atts)) {
                throw ILParseException.unknownTagException(localName);
            }
        }

        // Also runs for nested tags, but handleAttributes reads attributes only for "mapping".
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /**
     * Uebergibt das Mapping dem aktuellen Transformationsobjekt. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("mapping".equalsIgnoreCase(localName)) {
            disableAndNotify();
        }
        else {
            // A closing tag that the chain does not accept aborts parsing.
            if (!parserChain.endElement(namespaceURI, localName, qName)) {
                throw ILParseException.unkownClosingTagException(localName);
            }
        }
    }

    /**
     * Liefert die aktuelle Mapping.
     * 
     * @return die aktuelle Mapping.
     */
    public MetaElement object() {
        return currentMapping;
    }

    /**
     * Callback-Methode fuer die Unterparser, die ihre fertigen Unterobjekte (Properties / Objektkontexte /
     * Mappingelemente) hier melden. Mappingelemente werden der aktuellen Mapping hinzugefuegt, sofern ihr
     * ID-Modus zur Gruppe passt.<br>
     * 
     * @see de.welmetia.pleditor.generator.parser.SuperParser#notifyObjectAvailable(SubParser)
     */
    public void notifyObjectAvailable(SubParser aParser) {
        // Das dem Mapping zugehoerige Spaltenelement wird gleich mit dem Mapping verbunden:
        if (mappingElementParser == aParser) {
            // The cast holds because MappingElementParser's object() returns a
            // MetaCustomMappingElement.
            MetaCustomMappingElement el = (MetaCustomMappingElement) aParser.object();
            // beim ersten Mappingelement den Modus "ID" oder "Name" festlegen:
            if (!useIDAsRef_gesetzt) {
                // The first element decides the mode. If it uses IDs, a later element using names
                // fails the comparison below.
                useIDAsRef = el.isUseIDasRef();
                useIDAsRef_gesetzt = true;
            }

            if (useIDAsRef == el.isUseIDasRef()) {
                currentMapping.addToMappingliste(el);
            }
            else {
                // A mismatching element is dropped with a message on standard output, not through
                // error(), so parsing continues.
                System.out.println("Fehler: MappingElement passt nicht hinsichtlich der ID zur Gruppe. MappingElement "
                        + el.getTBFeldListeAlsName() + "->" + el.getDsbFeldAlsName() + " wird verworven ");
            }
        }

    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#charData() {@inheritDoc}
     */
    public StringBuffer charData() {
        // Forwarded so that all parsers in the tree share one character buffer.
        return superParser().charData();
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#parentElement() {@inheritDoc}
     */
    public String parentElement() {
        // Forwarded upward, so this parser adds no level of its own.
        return superParser().parentElement();
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("mapping".equalsIgnoreCase(localName)) {

            // Name auslesen
            String name = atts.getValue("name");
            // A missing name aborts parsing; an empty name is accepted.
            if (name == null) {
                throw new ILParseException("Fuer die Mapping ist kein Name definiert!");
            }
            currentMapping.setName(name.trim());

            String str = atts.getValue("id");
            if (str != null && str.trim().length() > 0 && resolver().isUseIDasRef()) {
                // The id is used only when non-blank and the resolver is in ID mode; otherwise the
                // untrimmed name becomes the id. For name " A " with no id, the name is "A" and
                // the id is " A ".
                currentMapping.setId(str.trim());
            }
            else {
                currentMapping.setId(name);
            }

            String source = atts.getValue("source");
            String source_id = atts.getValue("source-id");
            String key = null;
            // A non-blank source-id is the key in ID mode; otherwise a non-blank source is used.
            // The source name is always passed, and with neither attribute no reference is
            // registered.
            if (source_id != null && source_id.trim().length() > 0 && resolver().isUseIDasRef()) {
                key = source_id;
            }
            else {
                if (source != null && source.trim().length() > 0) {
                    key = source;
                }
            }
            // Referenz setzen:
            if (key != null) {
                resolver().registerForResolve(currentMapping, key, source, MetaCustomThemenbereich.class);
            }

            String target = atts.getValue("target");
            String target_id = atts.getValue("target-id");
            key = null;

            // Zielklasse abhaengig vom Typ: entweder DsbObjekt oder RawDataSet
            Class refClass = null;
            String typ = atts.getValue("type");
            // Compared exactly, not ignoring case like the tag names. The result sets both the
            // target class and the virtual flag that MappingElementParser reads.
            if ("virtual".equals(typ)) {
                currentMapping.setVirtual(true);
                refClass = MetaRawDataSet.class;
            }
            else {
                currentMapping.setVirtual(false);
                refClass = MetaDsbObjekt.class;
            }

            // Same key choice as for the source: target-id in ID mode, else a non-blank target.
            if (target_id != null && target_id.trim().length() > 0 && resolver().isUseIDasRef()) {
                key = target_id;
            }
            else {
                if (target != null && target.trim().length() > 0) {
                    key = target;
                }
            }
            // Referenz setzen:
            if (key != null) {
                // je nach Typ die Zuordnung zur Ziel-ID vornehmen:
                resolver().registerForResolve(currentMapping, key, target, refClass);
            }

            String state = atts.getValue("state");
            // Only the trimmed, exact value "approved" sets status 1; any other value leaves the
            // status unchanged.
            if (state != null && state.trim().equals("approved")) {
                currentMapping.setFreigabeStatus((short) 1);
            }

        }
    }
    
    /**
     * Handler muss fehler nach oben weitergeben.
     *
     * @param errorMessage {@inheritDoc}
     * @see de.welmetia.pleditor.generator.parser.SuperParser#error(
     *      de.welmetia.pleditor.generator.common.AbstractMessage)
     */
    public void error(AbstractMessage errorMessage) {
        // MappingElementParser sends rule parse messages here, and they travel further up
        // unchanged.
        superParser().error(errorMessage);
    }
}
