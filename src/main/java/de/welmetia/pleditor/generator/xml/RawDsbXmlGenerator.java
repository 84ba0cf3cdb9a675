/*
 * Writes a raw data set as nested XML: the data set element holds its top-level fields first and
 * its record sets after them, and each set holds fields of its own. printFelder walks any field
 * iterator and sends field groups to printRAW_FIELD_GROUP, which calls printFelder again for the
 * group's members, so groups can nest to any depth; plain fields become self-closing elements.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Erzeugt die Markupsprache eines Raw-DSB-Objektes
 */
public class RawDsbXmlGenerator extends AbstractXmlGenerator {

    /**
     * A null iterator from either getter just yields no children, and null entries in the set list
     * are skipped.
     */
    public void print(PrintStream out, String indentation, MetaRawDataSet rawDsb) throws Exception {
        out.print(indentation + "<" + Tags.printTag("rawDataSet"));
        printAttribut(out, "name", rawDsb.getName());
        printAttribut(out, "id", rawDsb.getId());
        out.println(">");
        String ab1 = indentation(indentation, 1);
        // Erst alle FIELDs ausgeben
        printFelder(out, ab1, rawDsb.getListOfRawField());
        // Dann alle SETs ausgeben
        for (Iterator it = rawDsb.getListOfRawSet(); it != null && it.hasNext();) {
            MetaRawSet rawSet = (MetaRawSet) it.next();
            if (rawSet != null) {
                printRAW_SET(out, ab1, rawSet);
            }
        }
        out.println(indentation + "</" + Tags.printTag("rawDataSet") + ">");
    }

    private void printFelder(PrintStream out, String indentation, Iterator felder) {
        for (; felder != null && felder.hasNext();) {
            MetaRawField metaRawField = (MetaRawField) felder.next();
            // Any element that is not a MetaCustomRawFieldGroup is cast to MetaCustomRawField, so
            // a MetaRawField of another type throws ClassCastException.
            if (metaRawField instanceof MetaCustomRawFieldGroup) {
                printRAW_FIELD_GROUP(out, (MetaCustomRawFieldGroup) metaRawField, indentation);
            } else {
                printRAW_FIELD(out, indentation, (MetaCustomRawField) metaRawField);
            }
        }
    }

    private void printRAW_FIELD_GROUP(PrintStream out, MetaCustomRawFieldGroup rawFieldGroup, String indentation) {
        out.print(indentation + "<" + Tags.printTag("rawFieldGroup"));
        printAttribut(out, "name", rawFieldGroup.getName());
        printAttribut(out, "id", rawFieldGroup.getId());
        printAttribut(out, "type", "");
        printAttribut(out, "dimensions", rawFieldGroup.getDimension());
        printAttribut(out, "source", rawFieldGroup.getDSBName());
        out.println(">");
        String ab2 = indentation(indentation, 1);
        // printFelder reads the iterator to its end, so this loop body runs at most once; the loop
        // only guards against a null or empty member iterator.
        for (Iterator felder = rawFieldGroup.getListOfRawField(); felder != null && felder.hasNext();) {
            printFelder(out, ab2, felder);
        }
        out.println(indentation + "</" + Tags.printTag("rawFieldGroup") + ">");
    }

    private void printRAW_FIELD(PrintStream out, String indentation, MetaCustomRawField field) {
        out.print(indentation + "<" + Tags.printTag("rawField"));
        printAttribut(out, "name", field.getName());
        printAttribut(out, "id", field.getId());
        printAttribut(out, "type", "");
        printAttribut(out, "dimensions", field.getDimension());
        printAttribut(out, "source", field.getDSBName());
        // Fields have no children, so the element closes itself instead of taking an end tag.
        out.println("/>");
    }

    private void printRAW_SET(PrintStream out, String indentation, MetaRawSet rawset) {
        out.print(indentation + "<" + Tags.printTag("rawSet"));
        printAttribut(out, "name", rawset.getName());
        printAttribut(out, "id", rawset.getId());
        out.println(">");
        String ab1 = indentation(indentation, 1);
        // Sets reuse printFelder, so a set can hold field groups as well as plain fields.
        printFelder(out, ab1, rawset.getListOfRawField());

        out.println(indentation + "</" + Tags.printTag("rawSet") + ">");
    }

}
