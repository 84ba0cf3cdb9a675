/*
 * Writes one plausibility as an XML document to a PrintStream: a declaration, a root element whose
 * attributes name the plausibility and the objects it refers to, then a context, properties and a
 * specifications block. generateXml builds the root and hands nested sections to inherited helpers
 * and to printPlspezifikationen, which gives each kind of definition to its own generator. Output
 * is written strictly in call order, so each opening tag printed here has to be matched by the
 * closing tag at the end of the same method.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.List;

/**
 * Erzeugt die Markupsprache eines Plausibilisierungsvorganges
 */
public class PlausibilisierungXmlGenerator extends AbstractXmlGenerator {

    /**
     * Fixed value of the root's version attribute; it is not read from the plausibility model.
     */
    private final String version = "3.5";

    public void generateXml(MetaCustomPlausibilisierung plausi, PrintStream out) throws Exception {
        String abstand = "  ";
        // The declaration names ISO-8859-1, so the caller's PrintStream has to encode with that
        // charset for the text to match it.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
        // The start tag is left open with print, so the attributes below land inside it until the
        // println(">") closes it.
        out.print(abstand + "<" + Tags.printTag("plausibility"));
        printAttribut(out, "version", version);
        printAttribut(out, "refs", "id");
        // Namespaces werden explizit angegeben
        out.print(" xmlns:edt=\"" + Tags.EDT_NAMESPACE + "\" ");
        out.print(" xmlns:ssp=\"http://www.destatis.de/schema/datml-ssp/1.0\" ");

        // the reader takes the name attribute as the PL name
        printAttribut(out, "name", plausi.getPLName());
        printAttribut(out, "id", plausi.getId());
        // die Untersuchungsid ist optional
        if (plausi.getIdentifikation() != null && plausi.getIdentifikation().trim().length() > 0) {
            // The value is trimmed before the length test, so an id of only spaces counts as
            // absent and no survey-id is written.
            printAttribut(out, "survey-id", plausi.getIdentifikation());
        }
        // Each referenced object below is optional: a null getter result leaves out both its name
        // and id attributes.
        MetaThemenbereich tb = plausi.rootThemenbereich();
        if (tb != null) {
            printAttribut(out, "tb-name", tb.getName());
            printAttribut(out, "tb-id", tb.getId());
        }
        MetaDsbObjekt dsb = plausi.getUsedDsbObjekt();
        if (dsb != null) {
            printAttribut(out, "dsb-name", dsb.getName());
            printAttribut(out, "dsb-id", dsb.getId());
        }
        MetaMapping mapping = plausi.usedMappings();
        if (mapping != null) {
            printAttribut(out, "mapping-name", mapping.getName());
            printAttribut(out, "mapping-id", mapping.getId());
        }
        MetaRawDataSet rawDsb = plausi.getRawDataSet();
        if (rawDsb != null) {
            printAttribut(out, "raw-set-name", rawDsb.getName());
            // Unlike survey-id this test does not trim, so an id of " " is still written, while
            // null or "" drops only the id and keeps the name; raw-mapping-id follows the same
            // rule.
            if (rawDsb.getId() != null && rawDsb.getId().length() > 0) {
                printAttribut(out, "raw-set-id", rawDsb.getId());
            }
        }
        MetaMapping rawMapping = plausi.getRawMapping();
        if (rawMapping != null) {
            printAttribut(out, "raw-mapping-name", rawMapping.getName());
            if (rawMapping.getId() != null && rawMapping.getId().length() > 0) {
                printAttribut(out, "raw-mapping-id", rawMapping.getId());
            }
        }
        out.println(">");

        MetaWelmetiaObjekt referredElement = (MetaWelmetiaObjekt) plausi.referredElement();
        String abstand1 = indentation(abstand, 1);

        if (plausi.isErhebung()) {
            // When isErhebung() is true the referred element has to be a MetaCustomPLMaterial, or
            // this cast throws ClassCastException after the root start tag is already printed.
            MetaCustomPLMaterial erhebung = (MetaCustomPLMaterial) referredElement;
            printContext(out, abstand1, erhebung);
        } else {
            printLeeresContext(out, abstand1);
        }

        // Without a referred element the plausibility's own properties are written; an object
        // context would mark it as a survey.
        if (referredElement != null) {
            printProperties(out, referredElement, abstand1);
            printObjectContext(out, referredElement, abstand1);
        } else {
            printProperties(out, plausi, abstand1);
        }
        printPlspezifikationen(plausi, out, abstand1);
        out.println(abstand + "</" + Tags.printTag("plausibility") + ">");
    }

    // Gibt alle lokalen Spezifikationen der Plausibilisierung aus
    private void printPlspezifikationen(MetaCustomPlausibilisierung plausi, PrintStream out, String indentation)
            throws Exception {
        // Sections follow a fixed order: Merkmale, Auspraegungsgruppen, Funktionen,
        // Themenbereiche, DSBs, raw data sets, mappings, PL materials and Erhebungen; within a
        // section the order comes from sort() and not from the model.
        out.println(indentation + "<" + Tags.printTag("specifications") + ">");

        String abstand2 = indentation(indentation, 1);
        // Alle Merkmale werden ausgegeben
        MerkmalXmlGenerator merkmalPrinter = new MerkmalXmlGenerator();
        List list = sort(plausi.getMerkmale());
        for (int i = 0; i < list.size(); i++) {
            MetaMerkmal tmp = (MetaMerkmal) list.get(i);
            merkmalPrinter.printMerkmal(out, tmp, abstand2);
        }

        // Alle Auspraegungsgruppen werden ausgegeben
        AuspraegungsgruppeXmlGenerator auspraegungsgruppePrinter = new AuspraegungsgruppeXmlGenerator();
        list = sort(plausi.getAuspraegungsgruppen());
        for (int i = 0; i < list.size(); i++) {
            MetaAuspraegungsgruppe tmp = (MetaAuspraegungsgruppe) list.get(i);
            auspraegungsgruppePrinter.printAuspraegungsgruppe(out, tmp, abstand2);
        }

        // Alle Funktionen werden ausgegeben
        FunktionXmlGenerator allgFunktionPrinter = new FunktionXmlGenerator();
        list = sort(plausi.getFunktionen());
        for (int i = 0; i < list.size(); i++) {
            MetaCustomFunktion tmp = (MetaCustomFunktion) list.get(i);
            allgFunktionPrinter.printFunktion(out, tmp, abstand2);
        }

        // Alle Themenbereiche werden ausgegeben
        ThemenbereichXmlGenerator themenbereichPrinter = new ThemenbereichXmlGenerator();
        list = sort(plausi.getThemenbereiche());
        for (int i = 0; i < list.size(); i++) {
            MetaThemenbereich tmp = (MetaThemenbereich) list.get(i);
            themenbereichPrinter.printThemenbereich(out, tmp, abstand2);
        }

        // Alle DSB werden ausgegeben
        DsbXmlGenerator dsbPrinter = new DsbXmlGenerator();
        list = sort(plausi.getDsbs());
        for (int i = 0; i < list.size(); i++) {
            MetaDsbObjekt tmp = (MetaDsbObjekt) list.get(i);
            dsbPrinter.printDsb(out, tmp, abstand2);
        }

        // Alle RAW-DSB werden ausgegeben
        RawDsbXmlGenerator rawDsbPrinter = new RawDsbXmlGenerator();
        list = sort(plausi.getRawDataSets());
        for (int i = 0; i < list.size(); i++) {
            MetaRawDataSet tmp = (MetaRawDataSet) list.get(i);
            rawDsbPrinter.print(out, abstand2, tmp);
        }

        // nun alle im Material definierten – nicht virtuellen – Mappings ausgeben
        MappingXmlGenerator mappingPrinter = new MappingXmlGenerator();
        // This sorted list also feeds the virtual-mapping loop below, so every non-virtual mapping
        // is written before any virtual one, whatever their sorted positions.
        list = sort(plausi.getMappings());
        for (int i = 0; i < list.size(); i++) {
            MetaCustomMapping tmp = (MetaCustomMapping) list.get(i);
            if (!tmp.isVirtual()) {
                mappingPrinter.printMapping(out, tmp, abstand2);
            }
        }
        // nun alle im Material definierten – virtuellen – Mappings ausgeben
        RawMappingXmlGenerator rawMappingPrinter = new RawMappingXmlGenerator();
        // isVirtual() splits the list into two disjoint groups, so each mapping is written exactly
        // once, by MappingXmlGenerator or by RawMappingXmlGenerator.
        for (int i = 0; i < list.size(); i++) {
            MetaCustomMapping tmp = (MetaCustomMapping) list.get(i);
            if (tmp.isVirtual()) {
                rawMappingPrinter.printMapping(out, tmp, abstand2);
            }
        }
        // nun alle im Material definierten PLMaterialien ausgeben
        PLMaterialXmlGenerator plMaterialPrinter = new PLMaterialXmlGenerator();
        // Again one sorted list feeds two passes. Example: sorted [A (Erhebung), B, C (Erhebung)]
        // prints B first, then A and C.
        list = sort(plausi.getPLMaterialien());
        for (int i = 0; i < list.size(); i++) {
            MetaCustomPLMaterial tmp = (MetaCustomPLMaterial) list.get(i);
            if (!tmp.istErhebung()) {
                plMaterialPrinter.printPLMaterial(out, tmp, abstand2);
            }
        }

        // alle Erhebungsdefinitionen ausgeben
        ErhebungXmlGenerator erhebungPrinter = new ErhebungXmlGenerator();
        for (int i = 0; i < list.size(); i++) {
            MetaCustomPLMaterial tmp = (MetaCustomPLMaterial) list.get(i);
            if (tmp.istErhebung()) {
                erhebungPrinter.printErhebung(out, tmp, abstand2);
            }
        }

        out.println(indentation + "</" + Tags.printTag("specifications") + ">");
    }
}
