/*
 * Builds one MetaCustomVariable per variable element in the werum namespace. Opening variable
 * enables the parser, creates the object and fills name, type, length, dimensions and persistence
 * from its attributes. Closing child elements then add initialisation code and a description, and
 * closing variable calls disableAndNotify so the caller can take the object through object(). A
 * missing name or type aborts with ILParseException.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Klasse zum Parsen der benutzerdefinierten Variablendefinitionen. 
 */
public class VariablenParser extends SubParser {

    /**
     * Replaced on each opening variable tag; after the tag closes, object() still returns it until
     * the next variable opens.
     */
    private MetaCustomVariable currentVar = null;  


    public VariablenParser(SuperParser sParser, Resolver resolver) {
    	super(sParser, resolver);
    }

    //------------ Zu überschreibende Functions ---------------
    public boolean canHandleOpenTag(String namespaceURI, String tag) {

        // Only variable in this namespace starts the parser; once enabled it claims every opening
        // tag until the variable closes.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI) &&
                "variable".equalsIgnoreCase(tag)) {
            return true;
        }
        return isEnabled();
    }

    public boolean canHandleClosedTag(String namespaceURI, String tag) {
        return isEnabled();
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

        if ("variable".equalsIgnoreCase(localName)) {
            enable();
            currentVar = new MetaCustomVariable();
        }
        // Called for every opened tag, but handleAttributes acts only on variable, so attributes
        // of child elements are ignored.
        handleAttributes(namespaceURI, localName, qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        // handleTag runs before the namespace test, so code or description in the destatis
        // namespace are still processed; only other destatis elements are skipped, and any
        // remaining tag aborts.
        if ("variable".equalsIgnoreCase(localName)) {
            disableAndNotify();
        } else if (handleTag(namespaceURI, localName, qName)) {
        } else if ("http://www.destatis.de/schema/datml-ssp/1.0".equalsIgnoreCase(namespaceURI)) {
        	// Elemente dieses Namensraums werden uebergangen
        } else {
            throw ILParseException.unknownTagException(localName);
        }
    }

    public MetaElement object() {
        return currentVar;
    }

    //----------------- Private Methoden -----------------------
    private void handleAttributes(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

        if ("variable".equalsIgnoreCase(localName)) {
        	
            // Name is read first so the later missing-type message can include it.
            String name = atts.getValue("name");
            if (name != null) {
                currentVar.setName(name.trim());           
            } else {
                throw new ILParseException("Fuer die Variable ist kein Name definiert!");
            }
            
            String type = atts.getValue("type");
            if (type != null) {
                // The trimmed type text is turned into a type by Helper.typeByName.
                currentVar.setTyp(Helper.typeByName(type.trim()));
            } else {
                throw new ILParseException("Fuer die Variable " +
                                           name +
                                           " ist kein Typ definiert!");
            }

            
            String length = atts.getValue("length");
            // An absent length becomes 0; a present one is trimmed and parsed as long, and
            // non-numeric text makes Long.parseLong throw NumberFormatException, which is not
            // wrapped.
            if (length == null) { 
            	currentVar.setLaenge(0L);
            } else {
                currentVar.setLaenge(Long.parseLong(length.trim()));
            }
            
                       
            String dimensions = atts.getValue("dimensions");
            // The presence of dimensions alone marks the variable as a list; the raw, untrimmed
            // text is stored next to Helper's parsed form.
            if (dimensions != null) {
                currentVar.setListe(true);
                currentVar.setDimensions(Helper.parseDimensionSpec(dimensions));
                currentVar.setDimension(dimensions);
            }
            
            String persistent = atts.getValue("persistent");
            // An absent persistent attribute means false.
            if (persistent == null) {
            	currentVar.setPersistent(false);
            } else {
                currentVar.setPersistent(Helper.toBoolean(persistent.trim()));
            }
            
        }           
    }


    private boolean handleTag(String namespaceURI, String localName, String qName) throws SAXException {
    	
        boolean handled = true;
        String chars = superParser().charData().toString().trim();

        if ("code".equalsIgnoreCase(localName)) {
        	
            // Empty code leaves Belegung and MetaBelegung unset.
            if (chars.length() > 0) {
            	// Speziallanguage-Code
                currentVar.setBelegung(chars);
                
                MetaProgram spez = Helper.metaStructureFor(chars);
                // The program is named after the variable, e.g. "init__var__zaehler" for a
                // variable named "zaehler"; the name is already set because it was read when
                // variable opened.
                spez.setName("init__var__" + currentVar.getName());
                currentVar.setMetaBelegung(spez);
            }
        }         
        else if ("properties".equalsIgnoreCase(localName) ||
                 "about".equalsIgnoreCase(localName)) {
            // Diese Elemente werden vollkommen uebergangen.
        }
        else if ("description".equalsIgnoreCase(localName)) {
        	// Achtung! Hier wird unbearbeitetes CharData abgefragt.
        	chars = superParser().charData().toString();
            // Leading and trailing whitespace and line breaks are kept, unlike for code.
            currentVar.setBeschreibung(chars);
        }
        else {
            // False lets endElement go on to the namespace check.
            handled = false;
        }
        return handled;
    }
}
