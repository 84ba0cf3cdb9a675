/*
 * Writes one topic meta model object as nested XML to a PrintStream. The output is an opening tag
 * with name, id and state attributes, then the topic's properties and object context, then each
 * group of sub-elements in a fixed order (fields, checks, flows, init values, variables,
 * functions, material links), then the closing tag. Each print method takes its parent's
 * indentation and writes children one level deeper through indentation(..., 1). Fields, checks,
 * flows, functions and material links are run through sort into a list and null entries are
 * skipped, while init values and variables are written in iterator order. Init values and
 * functions are delegated to ParameterXmlGenerator and FunktionXmlGenerator.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.SSPTags;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Generates metadata XML for themenbereichs from its meta model classes.
 *
 */
public class ThemenbereichXmlGenerator extends AbstractXmlGenerator {

    /**
     * Prints the given themenbereich data in XML format.
     *
     * @param out
     * @param themenbereich
     * @param indentation
     */
    public void printThemenbereich(PrintStream out, MetaThemenbereich themenbereich, String indentation) {

        // print themenbereich element
        out.println(indentation + "<" + Tags.printTag("topic"));
        printAttribut(out, "name", themenbereich.getName());
        printAttribut(out, "id", themenbereich.getId());
        // The release status is not written raw; it goes through state() from the base class
        // first.
        printAttribut(out, "state", state(themenbereich.getFreigabeStatus()));
        out.println(">");

        // print details
        String ab1 = indentation(indentation, 1);
        // Every direct child of the topic uses ab1, which is one level deeper than the topic tag
        // itself.
        printProperties(out, themenbereich, ab1);
        printObjectContext(out, themenbereich, ab1);

        // print all sub parts in logical order
        printFelder(out, themenbereich.getFelder(), ab1);
        printPruefungen(out, themenbereich.getPruefungen(), ab1);
        printAblaeufe(out, themenbereich.getAblaeufe(), ab1);
        printInitwerte(out, themenbereich.getInitialisierungswerte(), ab1);
        printVariablen(out, themenbereich.getVariablen(), ab1);
        printFunktionen(out, themenbereich.getFunktionen(), ab1);
        printMaterialReferencen(out, themenbereich.getMaterialreferenzen(), ab1);

        out.println(indentation + "</" + Tags.printTag("topic") + ">");
    }

    /**
     * Writes one field element per non-null entry of the sorted list, with its attributes,
     * properties, object context, occupancy code and display name.
     */
    protected void printFelder(PrintStream out, Iterator felder, String indentation) {

        List list = sort(felder);

        for (int i = 0; i < list.size(); i++) {

            MetaTBFeld field = (MetaTBFeld) list.get(i);
            if (field != null) {
                out.print(indentation + "<" + Tags.printTag("field"));
                printIdNameStateAttribute(out, field);
                printAttribut(out, "type", MetaToXmlConverter.getFieldart(field.getArt()));
                // Without a class, both class attributes are still written with empty values, so
                // every field element carries them.
                if (field.getKlasse() != null) {
                    printAttribut(out, "class", field.getKlasse().getName());
                    printAttribut(out, "class-id", field.getKlasse().getId());
                } else {
                    printAttribut(out, "class", "");
                    printAttribut(out, "class-id", "");
                }
                // Dimensions are written only when they contain more than whitespace; for example
                // "  " trims to length 0 and the attribute is left out.
                if (field.getDimensionLaenge() != null && field.getDimensionLaenge().trim().length() > 0) {
                    printAttribut(out, "dimensions", field.getDimensionLaenge());
                }
                // A type code of -1 leaves out the statistic-variable-type attribute; any other
                // code is mapped through MetaToXmlConverter.
                if (field.getMerkmalFeldTyp() != -1) {
                    printAttribut(out, "statistic-variable-type", MetaToXmlConverter
                            .getMerkmalFeldTypFWXmlForKode(field.getMerkmalFeldTyp()));
                }
                // Written as "1"/"0", the form the reader accepts.
                printAttribut(out, "multi-auswahl", field.getMehrfachantworten() ? "1" : "0");
                out.println(">");
                printProperties(out, field, indentation(indentation, 1));
                printObjectContext(out, field, indentation(indentation, 1));
                // This tag name is passed as the literal "code", while the display name below goes
                // through Tags.printTag.
                printPCDATA(out, "code", field.getBelegung(), indentation(indentation, 1));
                printPCDATA(out, Tags.printTag("displayName"), field.getBezeichnung(),
                        indentation(indentation, 1));
                out.println(indentation + "</" + Tags.printTag("field") + ">");
            }
        }
    }

    /**
     * Writes one check element per non-null entry of the sorted list; the numeric values are
     * turned into attribute text with String.valueOf.
     */
    protected void printPruefungen(PrintStream out, Iterator pruefungen, String indentation) {

        String ab1 = indentation(indentation, 1);
        List list = sort(pruefungen);

        for (int i = 0; i < list.size(); i++) {

            MetaCustomPruefung pruefung = (MetaCustomPruefung) list.get(i);

            if (pruefung != null) {
                out.print(indentation + "<" + Tags.printTag("check"));
                printIdNameStateAttribute(out, pruefung);
                printAttribut(out, "type", MetaToXmlConverter.getPruefungType(pruefung.getPruefungsart()));
                printAttribut(out, "nr", String.valueOf(pruefung.getLfdNr()));
                printAttribut(out, "method-id", String.valueOf(pruefung.getMethodenKategorieID()));
                printAttribut(out, "correction-id", String.valueOf(pruefung.getKorrekturart()));
                printAttribut(out, "error-weight", String.valueOf(pruefung.getFehlergewicht()));
                // Name and id of the main reference field are built from the same object by
                // generateNamen and generateIds.
                printAttribut(out, "ref-field", generateNamen(pruefung.getHauptBezugsfeld()));
                printAttribut(out, "ref-field-id", generateIds(pruefung.getHauptBezugsfeld()));
                printAttribut(out, "ref-field-index", pruefung.getHauptbezugsfeldIndex());
                out.println(">");
                printProperties(out, pruefung, ab1);
                printObjectContext(out, pruefung, ab1);
                // The PL specification goes through printCDATA, while the error and correction
                // texts below go through printPCDATA.
                printCDATA(out, Tags.printTag("code"), pruefung.getPLSpezifikation(), ab1);
                printPCDATA(out, Tags.printTag("errorShort"), pruefung.getFehlertextKurz(), ab1);
                printPCDATA(out, Tags.printTag("errorLong"), pruefung.getFehlertextLang(), ab1);
                printPCDATA(out, Tags.printTag("correctionDescription"), pruefung.getKorrekturhinweis(), ab1);
                out.println(indentation + "</" + Tags.printTag("check") + ">");
            }
        }
    }

    /**
     * Writes one flow element per non-null entry of the sorted list, holding properties, object
     * context and its specification as code.
     */
    protected void printAblaeufe(PrintStream out, Iterator ablaeufe, String indentation) {

        String ab1 = indentation(indentation, 1);
        List list = sort(ablaeufe);

        for (int i = 0; i < list.size(); i++) {

            MetaPLAblauf ablauf = (MetaPLAblauf) list.get(i);

            if (ablauf != null) {
                out.print(indentation + "<" + Tags.printTag("flow"));
                printNameIdStateAttribute(out, ablauf);
                out.println(">");
                printProperties(out, ablauf, ab1);
                printObjectContext(out, ablauf, ab1);
                // A null specification is replaced by an empty string, so a code element is
                // written for every flow.
                String code = "";
                if (ablauf.getSpezifikation() != null) {
                    code = ablauf.getSpezifikation();
                }
                printCDATA(out, Tags.printTag("code"), code, ab1);
                out.println(indentation + "</" + Tags.printTag("flow") + ">");
            }
        }
    }

    /**
     * A null iterator writes nothing; otherwise each init value becomes a parameter entry one
     * level deeper, in iterator order and without a null check on the entries.
     */
    private void printInitwerte(PrintStream out, Iterator initwerte, String indentation) {

        if (initwerte != null) {
            // A single ParameterXmlGenerator instance serves all init values of this topic.
            ParameterXmlGenerator parameterXmlGenerator = new ParameterXmlGenerator();
            while (initwerte.hasNext()) {
                MetaPLInitwert initwert = (MetaPLInitwert) initwerte.next();
                parameterXmlGenerator.printParameter(out, indentation(indentation, 1), initwert
                        .getName(), initwert.getTyp(), initwert.getLaenge(), initwert.getDimension(), initwert
                        .getBeschreibung());
            }
        }
    }

    /**
     * A null iterator writes nothing; each non-null variable becomes a variable element with name,
     * type, length, optional dimensions and a persistent flag.
     */
    private void printVariablen(PrintStream out, Iterator variablen, String indentation) {

        if (variablen != null) {

            String ab1 = indentation(indentation, 1);

            while (variablen.hasNext()) {

                MetaPLVariable plVariable = (MetaPLVariable) variablen.next();
                if (plVariable != null) {
                    out.println(indentation + "<" + Tags.printTag("variable"));
                    printAttribut(out, "name", plVariable.getName());
                    printAttribut(out, "type", MetaToXmlConverter.getFieldtype(plVariable.getTyp()));
                    // Length is always written, as its String.valueOf text.
                    printAttribut(out, "length", String.valueOf(plVariable.getLaenge()));
                    if (plVariable.getDimension() != null && plVariable.getDimension().trim().length() > 0) {
                        printAttribut(out, "dimensions", plVariable.getDimension());
                    }
                    // The persistent flag is written as "1" or "0".
                    printAttribut(out, "persistent", (plVariable.getPersistent() ? "1" : "0"));
                    out.println(">");
                    String beschreibung = plVariable.getBeschreibung();
                    // The properties/about wrapper with a description is written only for a
                    // non-null, non-empty description, and its tags come from SSPTags rather than
                    // Tags.
                    if (beschreibung != null && beschreibung.length() > 0) {
                        String ab2 = indentation(indentation, 2);
                        out.println(indentation + "<" + SSPTags.printTag("properties") + ">");
                        out.println(indentation(indentation, 1) + "<" + SSPTags.printTag("about") + ">");

                        printPCDATA(out, SSPTags.printTag("description"), beschreibung, ab2);

                        out.println(indentation(indentation, 1) + "</" + SSPTags.printTag("about") + ">");
                        out.println(indentation + "</" + SSPTags.printTag("properties") + ">");
                    }
                    // The variable's occupancy goes into a code element one level below the
                    // variable tag.
                    printPCDATA(out, Tags.printTag("code"), plVariable.getBelegung(), ab1);
                    out.println(indentation + "</" + Tags.printTag("variable") + ">");
                }
            }
        }
    }

    /**
     * Each non-null function from the sorted list is written by FunktionXmlGenerator, which gets
     * this method's indentation unchanged.
     */
    private void printFunktionen(PrintStream out, Iterator funktionen, String indentation) {

        FunktionXmlGenerator funktionXmlGenerator = new FunktionXmlGenerator();
        List list = sort(funktionen);

        for (int i = 0; i < list.size(); i++) {
            MetaCustomFunktion function = (MetaCustomFunktion) list.get(i);
            if (function != null) {
                funktionXmlGenerator.printFunktion(out, function, indentation);
            }
        }
    }

    /**
     * Writes one material link element per non-null entry of the sorted list, naming the link and
     * the material definition it points to.
     */
    private void printMaterialReferencen(PrintStream out, Iterator tbMaterialReferenzen, String indentation) {

        String ab1 = indentation(indentation, 1);

        List list = sort(tbMaterialReferenzen);

        for (int i = 0; i < list.size(); i++) {

            MetaTBMaterialReferenz mtbref = (MetaTBMaterialReferenz) list.get(i);

            if (mtbref != null) {
                out.println(indentation + "<" + Tags.printTag("materialLink"));
                printAttribut(out, "link-name", mtbref.getName());
                // Name and id of the linked material definition are taken from
                // getMaterialbeschreibung(), which is called separately for each attribute.
                printAttribut(out, "materialDefinition-name", mtbref.getMaterialbeschreibung().getName());
                printAttribut(out, "materialDefinition-id", mtbref.getMaterialbeschreibung().getId());
                out.println(">");

                // The annotation element is written only when a comment is present.
                if (mtbref.getKommentar() != null) {
                    printPCDATA(out, SSPTags.printTag("annotation"), mtbref.getKommentar(), ab1);
                }
                out.println(indentation + "</" + Tags.printTag("materialLink") + ">");
            }
        }
    }
}
