package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a single rawField element into a MetaCustomRawField. It has no child parsers.
 */
public class RawFieldParser extends SubParser {

    private MetaCustomRawField field = null;

    public RawFieldParser(SuperParser sParser, Resolver aResolver) {
        super(sParser, aResolver);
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

        // Any other start tag reaching this parser is silently ignored, not rejected.
        if ("rawField".equalsIgnoreCase(aLocalName)) {
            enable(); // ab sofort bin ich bereit
            // A fresh object per rawField keeps the field already handed to the parent unchanged.
            field = new MetaCustomRawField(); // der muss erzeugt werden, egal
            // was kommt
            handleAttributes(aNSURI, aLocalName, aName, aAttributes);
            // Attributes are read before the parent is notified, so a missing name or type throws
            // before the parent disallows the alternative parser.
            notifyObjectStarted(); // unseren Parent informieren, dass wir
            // beginnen ;-)
        }
    }

    public void endElement(String aNSURI, String aLocalName, String aName) throws SAXException {
        if ("rawField".equalsIgnoreCase(aLocalName)) {
            // This hands the finished field to the parent, which adds it to its list and re-allows
            // the other child parser.
            disableAndNotify();
        }
    }

    public MetaElement object() {
        return field;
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
        if ("rawField".equalsIgnoreCase(aLocalName)) {
            // Attributes behandeln
            String name = aAttributes.getValue("name");
            if (name == null) {
                throw new ILParseException("Fuer das RawField ist kein Name definiert!");
            } else {
                field.setName(name.trim());
            }
            // Optionales Attribut
            String id = aAttributes.getValue("id");
            // Same id rule as for groups: a non-blank id is used only when the resolver uses IDs
            // as references, otherwise the untrimmed name.
            if (id != null && id.trim().length() > 0 && resolver().isUseIDasRef()) {
                field.setId(id.trim());
            } else {
                field.setId(name);
            }
            String typ = aAttributes.getValue("type");
            if (typ == null) {
                throw new ILParseException("Fuer das RawField ist kein Typ definiert!");
            } else {
                field.setTyp(typ.trim());
            }
            String dimensions = aAttributes.getValue("dimensions");
            // An empty dimensions string is skipped. Otherwise the raw text is stored and its
            // trimmed form is parsed.
            if (dimensions != null && dimensions.length() > 0) {
                field.setDimension(dimensions);
                field.setDimensions(Helper.parseDimensionSpec(dimensions.trim()));
            }

            String source = aAttributes.getValue("source");
            if (source != null) {
                field.setDSBName(source.trim());
            }
        }

        // Parent setzen, falls der uebergeordnete Parser ein Objekt hat
        if (superParser() != null && superParser() instanceof SubParser
                && ((SubParser) superParser()).object() != null) {
            // The parent is the enclosing group or set when that parser already has its object.
            field.setRawParent(((SubParser) superParser()).object());
        }
    }

    /**
     * Dieser Parser hat selber keine Elemente mit Data; liefert immer false.
     */
    private boolean handleTag(String aNSURI, String aLocalName, String aName) {
        boolean handled = false;
        superParser().charData().toString().trim();
        return handled;
    }

    private boolean canHandleTag(String aNSURI, String aTag) {
        if ("http://www.werum.de/pl-editor".equalsIgnoreCase(aNSURI)) {
            if ("rawField".equalsIgnoreCase(aTag)) {
                return true;
            }
        }
        return false;
    }

    public void error(AbstractMessage errorMessage) {
        superParser().error(errorMessage);
    }
}
