/*
 * Builds a MetaTBMaterialReferenz for each "materialLink" element. Its name comes from link-name,
 * and a reference to the material definition is registered with the Resolver, keyed by ID or name.
 * The text of a nested "annotation" becomes the comment. Other closing tags in the destatis
 * namespace are ignored, while anything else raises an exception. When the link closes, the parser
 * disables itself and notifies its super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser fuer einen Materiallink.
 * 
 *         <br>
 */
public class MaterialLinkParser extends SubParser {

    /**
     * Reference under construction; it is replaced at each opening materialLink and returned by
     * object().
     */
    private MetaTBMaterialReferenz currentRef = null;

    /**
     * Konstruktor.
     * 
     * @param sParser Uebergeordneter Parser.
     * @param resolver Resolver fuer Referenzen.
     */
    public MaterialLinkParser(SuperParser sParser, Resolver resolver) {
        super(sParser, resolver);
    }

    /**
     * @see de.welmetia.pleditor.generator.parser.SubParser#canHandleOpenTag(java.lang.String,
     *      java.lang.String)
     */
    public boolean canHandleOpenTag(String namespaceURI, String tag) {

        // An opening materialLink in this namespace is always accepted; other tags only while a
        // link is open.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)
                && "materialLink".equalsIgnoreCase(tag)) {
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
     * Startet eine neue Materialreferenz, wenn noetig. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#startElement(String, String, String,
     *      Attributes)
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("materialLink".equalsIgnoreCase(localName)) {
            enable();
            // Created before handleAttributes runs, so the link attributes have an object to fill.
            currentRef = new MetaTBMaterialReferenz();
        }

        handleAttributes(namespaceURI, localName, qName, atts);
    }

    /**
     * Uebergibt die Materialreferenz dem Uebergeordneten Parser bzw. verarbeitet deren
     * Unterelemente. <br>
     * @see de.welmetia.pleditor.generator.parser.SuperParser#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if ("materialLink".equalsIgnoreCase(localName)) {
            disableAndNotify();
        }
        else {
            if (!handleTag(namespaceURI, localName, qName)) {
                // nicht innerhalb der verstehbaren nachrichten, aber vielleicht im destatis-namensraum?
                if (!"http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
                    throw ILParseException.unknownTagException(localName);
                }
            }
        }
    }

    /**
     * Liefert die aktuelle Materialreferenz.
     * 
     * @return die aktuelle Materialreferenz.
     */
    public MetaElement object() {
        return currentRef;
    }

    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if ("materialLink".equalsIgnoreCase(localName)) {
            String name = atts.getValue("link-name");
            // A missing link-name aborts parsing; an empty one is accepted and stored untrimmed.
            if (name == null) {
                throw new ILParseException("Fuer die MaterialReferenz ist kein Name definiert");
            }
            currentRef.setName(name);

            String matDefName = atts.getValue("materialDefinition-name");
            String id = atts.getValue("materialDefinition-id");

            String key = null;
            // The material definition ID is the key only when non-blank and the resolver is in ID
            // mode; otherwise a non-blank definition name is used.
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                key = id;
            }
            else {
                // ohne verwendbare ID wird der Name der Materialdefinition als Schluessel verwendet:
                if (matDefName != null && matDefName.trim().length() > 0) {
                    key = matDefName;
                }
            }

            if (key != null) {
              // With neither a usable ID nor a name, no reference is registered and the link stays
              // unresolved.
              resolver().registerForResolve(currentRef, key, matDefName, MetaCustomPLMaterial.class);
            }
        }
    }

    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
        boolean handled = true;

        if ("annotation".equalsIgnoreCase(localName)) {
            // Unlike in MappingElementParser the text is not trimmed, so whitespace-only text is
            // still stored as a comment; only empty text is skipped.
            String chars = superParser().charData().toString();
            if (chars.length() > 0) {
                currentRef.setKommentar(chars);
            }
        }
        else {
            handled = false;
        }

        return handled;
    }
}
