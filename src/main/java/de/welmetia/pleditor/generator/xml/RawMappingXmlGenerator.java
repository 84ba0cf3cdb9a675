/*
 * Writes one virtual mapping, linking a Themenbereich as source to a raw data set as target, as a
 * mapping element of type virtual. printMapping rejects null arguments and then prints source and
 * target attributes, properties and object context. After these it writes one binding per
 * mapping-list entry, each with a source field, a target field, an optional record field and
 * optional source and target rule code.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Erzeugt die Markupsprache eines Raw-Mapping-Objektes
 */
public class RawMappingXmlGenerator extends AbstractXmlGenerator {

    public void printMapping(PrintStream out, MetaCustomMapping rawMap, String indentation)
            throws Exception {
        // All three checks run before the first print, so a rejected call leaves the stream
        // untouched.
        if (rawMap == null) {
            throw new Exception("Das Mapping muss angegeben werden.");
        }
        if (out == null) {
            throw new Exception("Der Ausgabe-Stream muss angegeben werden.");
        }
        if (indentation == null) {
            throw new Exception("Der Abstand muss angegeben werden.");
        }
        out.print(indentation + "<" + Tags.printTag("mapping"));
        printNameIdStateAttribute(out, rawMap);
        printAttribut(out, "type", "virtual");

        // A missing Themenbereich gives empty source attributes, but the target side has no such
        // guard: getRawDataSet() returning null throws NullPointerException while the start tag is
        // open.
        printAttribut(out, "source", (rawMap.getThemenbereich() != null) ? rawMap.getThemenbereich().getName() : "");
        printAttribut(out, "source-id", (rawMap.getThemenbereich() != null) ? rawMap.getThemenbereich().getId() : "");
        printAttribut(out, "target", rawMap.getRawDataSet().getName());
        printAttribut(out, "target-id", rawMap.getRawDataSet().getId());

        out.println(">");
        String ab1 = indentation(indentation, 1);
        String ab2 = indentation(indentation, 2);
        String ab3 = indentation(indentation, 3);
        printProperties(out, rawMap, ab1);
        printObjectContext(out, rawMap, ab1);

        // A null mapping list acts like an empty one, and the mapping closes with no bindings.
        Iterator it = rawMap.getMappingliste();
        while (it != null && it.hasNext()) {
            MetaCustomMappingElement me = (MetaCustomMappingElement) it.next();
            out.print(ab1 + "<" + Tags.printTag("binding"));
            printAttribut(out, "id", me.getId());
            printAttribut(out, "type", MetaToXmlConverter.getMapingTyp(me.getMappingTyp()));
            out.println(">");
            // Resetting to empty strings before source and target means a missing FeldTB list or
            // raw field gives an empty id and no text, not values left from the previous part.
            String id = "";
            String name = "";
            // die Quelle aus der FeldTB-Liste
            if (me.getFeldTBListe() != null) {
                // The source can span several FeldTB entries, which these calls turn into one id
                // string and one name string.
                id = generateIds(me.getFeldTBListe());
                name = generateNamen(me.getFeldTBListe());
            }
            out.print(ab2 + "<" + Tags.printTag("sourceField"));
            printAttribut(out, "id", id);
            out.print(">");

            out.print(name);
            out.println("</" + Tags.printTag("sourceField") + ">");
            // das Ziel
            id = "";
            name = "";
            if (me.getFeldRaw() != null) {
                id = me.getFeldRaw().getId();
                name = me.getFeldRaw().getName();
            }
            out.print(ab2 + "<" + Tags.printTag("targetField"));
            printAttribut(out, "id", id);
            out.print(">");

            out.print(name);
            out.println("</" + Tags.printTag("targetField") + ">");
            // Datensatz angeben
            if (me.getRawSet() != null) {
                // The record field is written only when a raw set is attached.
                id = me.getRawSet().getId();
                name = me.getRawSet().getName();
                out.print(ab2 + "<" + Tags.printTag("recordField"));
                printAttribut(out, "id", id);
                out.print(">");

                out.print(name);
                out.println("</" + Tags.printTag("recordField") + ">");
            }
            // quellregelModul
            String code = me.getQuellRegel();
            // Code that is null or only whitespace gives no sourceRule element at all; the target
            // rule works the same way.
            if (code != null && code.trim().length() > 0) {
                out.println(ab2 + "<" + Tags.printTag("sourceRule") + ">");
                if (code != null && code.trim().length() > 0) {
                    printCDATA(out, Tags.printTag("code"), code, ab3);
                }
                out.println(ab2 + "</" + Tags.printTag("sourceRule") + ">");
            }
            // zielRegelModul
            code = me.getZielRegel();
            if (code != null && code.trim().length() > 0) {
                out.println(ab2 + "<" + Tags.printTag("targetRule") + ">");
                if (code != null && code.trim().length() > 0) {
                    printCDATA(out, Tags.printTag("code"), code, ab3);
                }
                out.println(ab2 + "</" + Tags.printTag("targetRule") + ">");
            }
            out.println(ab1 + "</" + Tags.printTag("binding") + ">");
        }
        out.println(indentation + "</" + Tags.printTag("mapping") + ">");
    }
}
