package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses one rawFieldGroup element into a MetaCustomRawFieldGroup and acts as parent for the
 * rawField and rawFieldGroup elements nested in it. It collects them in document order.
 */
public class RawFieldGroupParser extends SubParser implements SuperParser {

    private MetaCustomRawFieldGroup fieldGroup = null;
    private ParserChain parserChain = new ParserChain();
    private RawFieldParser feldParser = null;
    private RawFieldGroupParser groupParser = null;

    public RawFieldGroupParser(SuperParser sParser, Resolver aResolver) {
        super(sParser, aResolver);
        // Parser für die enthaltenen RawFields erzeugen
        feldParser = new RawFieldParser(this, aResolver);
        // The field parser stays disallowed until this group's own start tag is seen, so a
        // rawField outside a group is not taken by this chain.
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

        // The isEnabled check means a nested rawFieldGroup arriving while this group is open goes
        // down the chain to the nested group parser. It does not restart this parser or replace
        // fieldGroup.
        if ("rawFieldGroup".equalsIgnoreCase(aLocalName) && !isEnabled()) {
            enable();

            // Neu anlegen
            fieldGroup = new MetaCustomRawFieldGroup();
            // This must run after fieldGroup is created, because handleAttributes writes into it.
            handleAttributes(aNSURI, aLocalName, aName, aAttributes);
            notifyObjectStarted(); // Wir signalisieren unserem Parent, dass
            // wir da sind ;-)

            // jetzt müssen wir die Subparser dazuschalten
            if (groupParser == null) {
                // The nested group parser is created lazily on the first group start. Creating it
                // in the constructor would recurse without end, since each group parser would
                // build another.
                groupParser = new RawFieldGroupParser(this, resolver());
                groupParser.allow();
                parserChain.addParser(groupParser);
            }
            // The field parser is allowed only after groupParser exists, so notifyObjectStarted
            // and notifyObjectAvailable never see a null groupParser.
            feldParser.allow();
        } else {
            // an die unterlagerten Parser weiterreichen
            if (!parserChain.startElement(aNSURI, aLocalName, aName, aAttributes)) {
                throw ILParseException.unknownTagException(aLocalName);
            }
        }
    }

    public void endElement(String aNSURI, String aLocalName, String aName) throws SAXException {
        // A closing rawFieldGroup ends this group only while the nested group parser is inactive.
        // Otherwise it belongs to the inner group and goes down the chain.
        if ("rawFieldGroup".equalsIgnoreCase(aLocalName)
                && (groupParser == null || !groupParser.isEnabled())) {
            // sobald wir wissen, dass wir unterlagerte Parser haben,
            // müssen wir darauf achten, dass wir diesen numnehr nicht mit
            // deaktivieren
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
        return fieldGroup;
    }

    /**
     * While one child is open, the other kind is disallowed, so a tag inside a field never reaches
     * the group parser and vice versa. The other kind is allowed again in notifyObjectAvailable.
     */
    public void notifyObjectStarted(SubParser aParser) {
        // sobald einer der unterlagerten Parser beginnt, deaktivieren wir die
        // Alternativen
        if (aParser == feldParser) {
            groupParser.disallow();
        } else if (aParser == groupParser) {
            feldParser.disallow();
        } // else we should never be here!
    }

    public void notifyObjectAvailable(SubParser aParser) {
        // jetzt müssen wir die Felddaten ins Parent reinklatschen
        if (aParser == feldParser) {
            fieldGroup.addToListOfRawField((MetaRawField) aParser.object());
            groupParser.allow();
        } else if (aParser == groupParser) {
            // Nested groups go into the same raw field list as fields, so the group object must be
            // castable to MetaRawField, or this throws ClassCastException.
            fieldGroup.addToListOfRawField((MetaRawField) aParser.object());
            feldParser.allow();
        } // else we should never be here!
    }

    public StringBuffer charData() {
        return superParser().charData();
    }

    public String parentElement() {
        return superParser().parentElement();
    }

    private void handleAttributes(String aNSURI, String aLocalName, String aName,
            Attributes aAttributes) throws SAXException {

        // das NSURI/Name problem brauchen wir hier nicht anzugehen, dass ist
        // bereits beim start ereignis erledigt
        if ("rawFieldGroup".equalsIgnoreCase(aLocalName)) {
            // Attributes behandeln
            String name = aAttributes.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer das RawField ist kein Name definiert!");
            } else {
                fieldGroup.setName(name.trim());
            }
            // Optionales Attribut
            String id = aAttributes.getValue("id");
            // The id is used only when it is non-blank and the resolver uses IDs as references.
            // Otherwise the name as given is used, untrimmed: name " A " gives id " A " but name
            // "A".
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                fieldGroup.setId(id.trim());
            } else {
                fieldGroup.setId(name);
            }
            String typ = aAttributes.getValue("type");
            if (typ == null) {
                throw new ILParseException("Fuer das RawFieldGroup ist kein Typ definiert!");
            } else {
                fieldGroup.setTyp(typ.trim());
            }
            String dimensions = aAttributes.getValue("dimensions");
            // An empty dimensions attribute is skipped. Otherwise the raw text is kept as is and
            // its trimmed form is parsed.
            if (dimensions != null && dimensions.length() > 0) {
                fieldGroup.setDimension(dimensions);
                fieldGroup.setDimensions(Helper.parseDimensionSpec(dimensions.trim()));
            }
            
            String source = aAttributes.getValue("source");
            if (source != null) {
                fieldGroup.setDSBName(source.trim());
            }
        }

        // Parent setzen, falls der uebergeordnete Parser ein Objekt hat
        if (superParser() != null && superParser() instanceof SubParser
                && ((SubParser) superParser()).object() != null) {
            // Under a rawSet the parent is the set. Under another group it is the enclosing group.
            fieldGroup.setRawParent(((SubParser) superParser()).object());
        }
    }

    private boolean handleTag(String aNSURI, String aLocalName, String aName) {
        boolean handled = false;
        // dieser Parser hat selber keine Elemente mit Data
        superParser().charData().toString().trim();
        return handled;
    }

    @SuppressWarnings("unused")
    private void setDsbOfSubParsers(MetaDsbObjekt _dsb) {
    }
    
    private boolean canHandleTag(String aNSURI, String aTag) {
        // The namespace must match as well as the local name. Both comparisons ignore case.
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(aNSURI)) {
            if ("rawFieldGroup".equalsIgnoreCase(aTag)) {
                return true;
            }
        }
        return false;
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
