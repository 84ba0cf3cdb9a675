package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawSet;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a rawSet element into a MetaCustomRawSet. Its rawField and rawFieldGroup children may
 * appear in any order.
 */
public class RawSetParser extends SubParser implements SuperParser {

    private MetaCustomRawSet sa = null;
    private ParserChain parserChain = new ParserChain();
    private RawFieldGroupParser grParser;
    private RawFieldParser feldParser = null;

    public RawSetParser(SuperParser sParser, Resolver aResolver) {
        super(sParser, aResolver);
        // Parser für die enthaltenen Raw_Field_Groups erzeugen
        grParser = new RawFieldGroupParser(this, aResolver);
        // Both child parsers start disallowed and are allowed only after the rawSet start tag has
        // been seen.
        grParser.disallow();
        parserChain.addParser(grParser);

        feldParser = new RawFieldParser(this, aResolver);
        feldParser.disallow();
        parserChain.addParser(feldParser);
    }

    public boolean canHandleOpenTag(String aNSURI, String aTag) {
        if (canHandleTag(aNSURI, aTag)) {
            return true;
        } else {
            // sobald wir enabled sind, sind wir immer bereit
            return isEnabled();
        }
    }

    public boolean canHandleClosedTag(String aNSURI, String aTag) {
        // aktueller Tag ist mit uns, also haben wir auf jeden fall das enabled
        // flag gesetzt. Der Tag wird also behandelt ;-)
        return isEnabled();
    }

    @Override
    public void startElement(String aNSURI, String aLocalName, String aName,
            Attributes aAttributes) throws SAXException {

        // There is no isEnabled guard here, so any rawSet start creates a new set and replaces the
        // previous one.
        if ("rawSet".equalsIgnoreCase(aLocalName)) {
            enable();
            sa = new MetaCustomRawSet();
            handleAttributes(aNSURI, aLocalName, aName, aAttributes);
            // darunterliegende Parser aktivieren
            grParser.allow();
            feldParser.allow();
            // Notifying the parent comes last, when the set already has its name and id.
            notifyObjectStarted(); // Wir signalisieren unserem Parent, dass
            // wir da sind ;-)
        } else {
            // unknown Tag, nix da!
            if (parserChain.startElement(aNSURI, aLocalName, aName, aAttributes)) {
                // von einem unterlagerten Parser behandelt
            } else {
                // jetzt konkret nach uns fragen
                if (canHandleTag(aNSURI, aLocalName)) {
                    // ok
                } else {
                    throw ILParseException.unknownTagException(aLocalName);
                }
            }
        }
    }

    public void endElement(String aNSURI, String aLocalName, String aName) throws SAXException {
        if ("rawSet".equalsIgnoreCase(aLocalName)) {
            // Any closing rawSet ends the set and hands it to the parent.
            disableAndNotify();
        } else {
            if (parserChain.endElement(aNSURI, aLocalName, aName)) {
                // von einem unterlagerten Parser behandelt
            } else {
                if (handleTag(aNSURI, aLocalName, aName)) {
                    // ok
                } else {
                    // this should never be reached
                    throw ILParseException.unkownClosingTagException(aLocalName);
                }
            }
        }
    }

    public MetaElement object() {
        return sa;
    }

    /**
     * While a field or group is open, the other child parser is disallowed, so nested tags reach
     * only the open one.
     */
    public void notifyObjectStarted(SubParser aParser) {
        // sobald einer der unterlagerten Parser beginnt, deaktivieren wir die
        // Alternativen
        if (aParser == feldParser) {
            grParser.disallow();
        } else if (aParser == grParser) {
            feldParser.disallow();
        } // else we should never be here!
    }

    public void notifyObjectAvailable(SubParser aParser) {
        // jetzt müssen wir die Felddaten ins Parent reinklatschen
        if (aParser == feldParser) {
            // Fields and groups share one list and keep their document order.
            sa.addToListOfRawField((MetaRawField) aParser.object());
            grParser.allow();
        } else if (aParser == grParser) {
            sa.addToListOfRawField((MetaRawField) aParser.object());
            feldParser.allow();
        } // else we should never be here!

    }

    public StringBuffer charData() {
        return superParser().charData();
    }

    public String parentElement() {
        return superParser().parentElement();
    }

    /**
     * Standard Attribut-Behandlung
     */
    private void handleAttributes(String aNSURI, String aLocalName, String aName,
            Attributes aAttributes) throws SAXException {

        // das NSURI/Name problem brauchen wir hier nicht anzugehen, dass ist
        // bereits beim start ereignis erledigt
        if ("rawSet".equalsIgnoreCase(aLocalName)) {
            // Attributes behandeln
            String name = aAttributes.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer das RawSet ist kein Name definiert!");
            } else {
                sa.setName(name.trim());
            }
            // Optionales Attribut
            String id = aAttributes.getValue("id");
            // A non-blank id is used only when the resolver uses IDs as references, otherwise the
            // untrimmed name.
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                sa.setId(id.trim());
            } else {
                sa.setId(name);
            }
            String source = aAttributes.getValue("source");
            // Source is optional. When present it is stored trimmed.
            if (source != null) {
                sa.setDSBName(source.trim());
            }
        }
    }

    private boolean handleTag(String aNSURI, String aLocalName, String aName) {
        boolean handled = false;
        // bei rawset darf es so etwas wie data nicht geben
        superParser().charData().toString().trim();
        return handled;
    }

    @SuppressWarnings("unused")
    private void setDsbOfSubParsers(MetaDsbObjekt _dsb) {
    }

    private boolean canHandleTag(String aNSURI, String aTag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(aNSURI)) {
            if ("rawSet".equalsIgnoreCase(aTag)) {
                return true;
            }
        }
        return false;
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
