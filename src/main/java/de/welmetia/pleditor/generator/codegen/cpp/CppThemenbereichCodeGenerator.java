/*
 * Emits a C++ class declaration for one topic (MetaThemenbereich) by acting as a visitor. generate
 * stores the scope and dispatches, and visitThemenbereich writes the public members, constructor,
 * destructor, optional init method and factory method. Checks, procedures and functions are handed
 * to a fresh CppProgramCodeGenerator that writes to the same output stream at the current
 * indentation. The scope and text resource fields are shared by the visit methods, so
 * setTextResource must be called before generate, while generate sets the scope itself on each
 * call. Every field, variable, material reference and init value declared by a visit method is
 * allocated or assigned in the generated constructor, and the variables and init values are also
 * deleted in the generated destructor.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.Iterator;

/**
 * Erzeugt den C++-Code fuer einen Themenbereich.
 */
public class CppThemenbereichCodeGenerator extends CppPlausiElementCodeGenerator {

    /**
     * Der aktuelle Gültigkeitsbereich (Scope).
     */
    private Scope scope = null;

    /**
     * Die Textresourcen für die Fehlertexte von Prüfungen.
     */
    private TextResource textResource = null;

    /**
     * Erzeugt den Code fuer den uebergebenen Themenbereich im angegebenen
     * Gueltigkeitsbereich.
     */
    public synchronized void generate(MetaThemenbereich aTb, Scope tbScope) {
        // The scope must be set before accept, because visitPLPruefung, visitPLAblauf and
        // visitPLFunktion read it while the visit runs. The method is synchronized because this
        // shared field is overwritten on every call.
        scope = tbScope;
        aTb.accept(this);
        // Runs only after the whole topic has been visited, so it follows every error reported by
        // the visit methods, and the output is flushed only afterwards.
        checkForErrors();
        out.flush();
    }

    /**
     * Die Textresourcen müssen vor dem Aufruf der <code>generate</code>-Methode
     * über diese Methode gesetzt werden.
     * 
     * @param textResource
     *            die Textresourcen.
     */
    public void setTextResource(TextResource textResource) {
        // The stored value is dereferenced directly in visitPLPruefung and is passed to
        // CodegenUtil.getDisplayName when the constructor is generated, so it must be set before
        // generate runs.
        this.textResource = textResource;
    }

    /**
     * Aufruf des Generators für einen <code>MetaThemenbereich</code>.
     * 
     * @param tb
     *            der <code>MetaThemenbereich</code>, für den der Code generiert
     *            werden soll.
     */
    public void visitThemenbereich(MetaThemenbereich tb) {
        // The class is declared with Topic as its base. The indentation is lowered by one level so
        // that "public:" sits one level left of the members, and then raised again.
        defineClass(getTbClass(tb), "Topic");
        decreaseIndentLevel();
        indentNewLine();
        out.print("public:");
        increaseIndentLevel();

        // Member pointers for fields, variables and material references are declared first, and
        // the constructor below allocates or assigns each of them.
        visitElements(tb.getFelder());
        visitElements(tb.getVariablen());
        visitElements(tb.getMaterialreferenzen());
        indentNewLine();
        createTbConstructor(tb);
        createTbDestructor(tb);
        createInitMethod(tb);
        indentNewLine();
        createGetInstanceMethod(tb);

        // The cast requires every topic passed in to be a MetaCustomThemenbereich at runtime,
        // otherwise a ClassCastException is thrown.
        if (((MetaCustomThemenbereich) tb).referencedByErhebung()) {
            // nur Prüfung, Ablauf und Funktion generieren, wenn der
            // Themenbereich von einer Erhebung referenziert wird.
            visitElements(tb.getAblaeufe());
            visitElements(tb.getPruefungen());
            visitElements(tb.getFunktionen());
        }

        indentNewLine();
        // The access label is switched to "private:" in the same way as "public:", one indentation
        // level to the left.
        decreaseIndentLevel();
        indentNewLine();
        out.print("private:");
        increaseIndentLevel();
        // Init values are declared private, so generated code outside the class can only set them
        // through the generated init method.
        visitElements(tb.getInitialisierungswerte());
        indentNewLine();
        // The pointer is assigned in the constructor and passed on by createNewInstance to each
        // new instance.
        out.print("Plausi");
        out.print("* plausi;");

        endClassDefinition();
    }

    /**
     * Aufruf des Generators für ein <code>MetaTBFeld</code>.
     * 
     * @param aFeld
     *            das <code>MetaTBFeld</code>, für das der Code erzeugt werden
     *            soll.
     */
    public void visitTBFeld(MetaTBFeld aFeld) {
        // The C++ pointer type follows the field's class. A MetaMerkmal gives Field or FieldArray,
        // and a topic gives its generated class. For example, a list field whose class is topic X
        // yields "TopicArray<" + getTbClass(X) + ">* name;".
        MetaCustomTBFeld feld = (MetaCustomTBFeld) aFeld;

        indentNewLine();
        String type = null;

        if (feld.getKlasse() instanceof MetaMerkmal) {
            if (aFeld.getListe()) {
                type = "FieldArray";
            } else {
                type = "Field";
            }
        } else if (feld.getKlasse() instanceof MetaThemenbereich) {
            if (aFeld.getListe()) {
                type = new StringBuffer("TopicArray<").append(getTbClass(
                        (MetaThemenbereich) feld.getKlasse())).append(">")
                        .toString();
            } else {
                type = getTbClass((MetaThemenbereich) feld.getKlasse());
            }
        } else {
            // Any other field class is reported through error, together with the field name and
            // the class.
            error(aFeld, new StringBuffer(
                    "Das Feld ").append(feld.getName()).append(
                    " hat eine ungueltige Feld-Klasse (").append(
                    aFeld.getKlasse()).append(")").toString());
        }

        out.print(type);
        out.print("* ");
        // The escaped name is used as the C++ identifier. The constructor puts the unescaped name
        // into string literals and setField keys.
        out.print(StringHelper.getEscapedName(aFeld.getName()));
        out.print(";");
    }

    /**
     * Aufruf des Generators für ein <code>MetaTBMaterialReferenz</code>.
     * 
     * @param materialReferenz
     *            die Materialreferenz, für die der Zeiger deklariert wird.
     */
    public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialReferenz) {

        // The pointer is typed with the generated class of the topic that describes the referenced
        // material. The "__material_" prefix must match the assignment written by
        // createTbConstructor.
        MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
        MetaCustomThemenbereich materialTb = (MetaCustomThemenbereich) material.getThemenbereich();

        indentNewLine();
        out.print(getTbClass(materialTb));
        out.print("* ");
        out.print("__material_");
        out.print(StringHelper.getEscapedName(materialReferenz.getName()));
        out.print(";");
    }

    /**
     * Aufruf des Generators für eine <code>MetaPLPruefung</code>.
     * 
     * @param aPruefung
     *            die <code>MetaPLPruefung</code> für die der Code generiert
     *            werden soll.
     */
    public void visitPLPruefung(MetaPLPruefung aPruefung) {
        MetaCustomPruefung pruefung = (MetaCustomPruefung) aPruefung;
        indentNewLine();

        // All three arrays stay null when the check has no main reference fields.
        // referenzFeldStrings is set to null again if any validation step fails.
        String[] referenzFeldStrings = null;
        String[] referenzFeldTypen = null;
        int[][] referenzFeldIndizes = null;

        if (pruefung.sizeOfHauptBezugsfeld() > 0) {
            MetaIdentifier referenzFeld = null;
            Iterator it = pruefung.getHauptBezugsfeld();
            // This is the length of the reference path. The type and index arrays have one slot
            // per path element, addressed by strukturTiefe - 1.
            int anzahlBezugsfelder = pruefung.sizeOfHauptBezugsfeld();
            referenzFeldTypen = new String[anzahlBezugsfelder];
            referenzFeldIndizes = new int[anzahlBezugsfelder][];
            boolean ok = true;
            // hier merken wir uns den Namespace zwischen den Iterationen:
            NamespaceHelper nsHelper = new NamespaceHelper();
            // This is the 1-based position of the current path element. It equals
            // anzahlBezugsfelder exactly on the last element, which is the only one that may take
            // explicit indices.
            int strukturTiefe = 0;

            // Voraussetzungen:
            // 1. aktuelles Symbol muss verfuegbar sein,
            // 2. Symbol referenziert TB (ausser fuer die letzte
            // Iteration, dort darf es keinen TB referenzieren)
            while (ok && it.hasNext()) {
                strukturTiefe++;
                referenzFeld = new MetaIdentifier(
                        ((MetaWelmetiaObjekt) it.next()).getName());

                // The lookup uses the namespace built from the elements already visited. For a
                // path a, b, the name a is resolved in the starting namespace and b in the
                // sub-namespace entered for a.
                if (!scope.isDefined(referenzFeld, nsHelper.namespace())) {
                    error(pruefung, new StringBuffer("Prüfung ").append(
                            pruefung.getPruefschluessel()).append(
                            ": das spezifizierte Referenz-Feld '").append(
                            nsHelper.prettyNamespacePlusSep()).append(
                            referenzFeld.value()).append("' ist nicht definiert")
                            .toString());
                    ok = false;
                }

                // The descriptor is fetched even when the symbol is undefined. Every later use of
                // sd is guarded by ok, so it is not read after a failed lookup.
                SymbolDescriptor sd = scope.symbolDescriptor(referenzFeld,
                        nsHelper.namespace());
                // Pruefe uebergebene Indexangabe
                if (ok && (strukturTiefe) == anzahlBezugsfelder
                        && sd.isArray()
                        && (pruefung.hauptbezugsfeldIndex() == null || pruefung
                                .hauptbezugsfeldIndex().length == 0)) {
                    // A last path element that is an array must come with at least one index. A
                    // null or empty hauptbezugsfeldIndex is rejected.
                    error(pruefung, new StringBuffer("Prüfung ").append(
                            pruefung.getPruefschluessel()).append(
                            ": das spezifizierte Referenz-Listenfeld '")
                            .append(nsHelper.prettyNamespacePlusSep()).append(
                                    referenzFeld.value()).append(
                                    "' wurde kein Index angegeben.").toString());

                    ok = false;
                }

                if (ok && (strukturTiefe) == anzahlBezugsfelder
                        && sd.isArray()
                        && pruefung.hauptbezugsfeldIndex() != null) {
                    // The number of indices must equal the declared number of dimensions. For
                    // example, a two-dimensional list field needs exactly two indices.
                    if ((pruefung.hauptbezugsfeldIndex().length != sd
                            .dimensions())) {
                        error(pruefung, new StringBuffer("Prüfung ").append(
                                pruefung.getPruefschluessel()).append(
                                ": das spezifizierte Referenz-Listenfeld '")
                                .append(nsHelper.prettyNamespacePlusSep())
                                .append(referenzFeld.value()).append(
                                        "' hat nicht die richtige Dimension ")
                                .append(sd.dimensions()).append(".").toString());

                        ok = false;
                    } else {
                        // Each index must be at least 1. When the declared size dimension(j) is
                        // non-negative, the index must also not exceed it, so a negative size
                        // means no upper bound and is shown as N. For example, size 5 with index 6
                        // reports "Index 6 außerhalb des Bereichs bis 5", and index 0 fails for
                        // any size.
                        for (int j = 0; j < sd.dimensions() && ok; j++) {
                            if (((sd.dimension(j) >= 0) && (sd.dimension(j) < pruefung
                                    .hauptbezugsfeldIndex()[j]))
                                    || (pruefung.hauptbezugsfeldIndex()[j] <= 0)) {
                                String def = (sd.dimension(j) >= 0) ? new StringBuffer()
                                        .append(sd.dimension(j)).toString()
                                        : "N";
                                String ind = (pruefung.hauptbezugsfeldIndex()[j] >= 0) ? new StringBuffer()
                                        .append(pruefung.hauptbezugsfeldIndex()[j])
                                        .toString()
                                        : "N";

                                error(pruefung, new StringBuffer("Prüfung ")
                                        .append(pruefung.getPruefschluessel())
                                        .append(
                                                ": das spezifizierte Referenz-Listenfeld '")
                                        .append(
                                                nsHelper.prettyNamespacePlusSep())
                                        .append(referenzFeld.value()).append(
                                                "' hat einen inkonsistenten Index ")
                                        .append(ind).append(
                                                " außerhalb des Bereichs bis ")
                                        .append(def).append(".").toString());

                                ok = false;
                            }
                        }
                    }
                }

                // Every element of the path, including the last, must be a topic field according
                // to its descriptor.
                if (ok && !(sd.isTbField())) {
                    error(pruefung, new StringBuffer("Prüfung ").append(
                            pruefung.getPruefschluessel()).append(
                            ": das spezifizierte Referenz-Feld '").append(
                            nsHelper.prettyNamespacePlusSep()).append(
                            referenzFeld.value()).append("' ist kein Themenbereichs-Feld")
                            .toString());
                    ok = false;
                }

                // Every element except the last must reference a topic, otherwise the path cannot
                // descend into the next namespace.
                if (ok && it.hasNext() &&!sd.fieldReferencesTb()) {
                    error(pruefung, new StringBuffer("Prüfung ").append(
                            pruefung.getPruefschluessel()).append(
                            ": das spezifizierte Referenz-Feld '").append(
                            nsHelper.prettyNamespacePlusSep()).append(
                            referenzFeld.value()).append("' referenziert keinen Themenbereich")
                            .toString());
                    ok = false;
                }

                // The last element must not reference a topic, so a valid path always ends at a
                // field that does not reference a topic.
                if (ok &&!it.hasNext() && sd.fieldReferencesTb()) {
                    error(pruefung, new StringBuffer("Prüfung ").append(
                            pruefung.getPruefschluessel()).append(
                            ": das spezifizierte Referenz-Feld '").append(
                            nsHelper.prettyNamespacePlusSep()).append(
                            referenzFeld.value()).append("' referenziert einen Themenbereich")
                            .toString());
                    ok = false;
                }

                // Intermediate array elements get index 1 in every dimension, and the last element
                // uses the given indices. For example, a path a (two dimensions) then b with index
                // {3} yields {{1,1},{3}}. Elements that are not arrays leave their type and index
                // slots null.
                if (ok && sd.isArray()) {
                    if (strukturTiefe != anzahlBezugsfelder) {
                        int[] dims = new int[sd.dimensions()];
                        for (int i = 0; i < dims.length; i++) {
                            dims[i] = 1;
                        }
                        referenzFeldIndizes[strukturTiefe - 1] = dims;
                    } else {
                        referenzFeldIndizes[strukturTiefe - 1] = pruefung
                                .hauptbezugsfeldIndex();
                    }

                    // Typ bestimmen
                    if (sd.fieldReferencesTb()) {
                        // Arrays that reference a topic get the type "TB_" followed by the escaped
                        // merkmal name. Other arrays get "FeatureVariable".
                        referenzFeldTypen[strukturTiefe - 1] = new StringBuffer(
                                "TB_").append(
                                StringHelper.getEscapedName(sd.getMerkmal()))
                                .toString();
    
                    } else {
                        referenzFeldTypen[strukturTiefe - 1] = "FeatureVariable";
                    }
                }

                // naechste Ebene vorbereiten
                if (ok)
                    nsHelper.enterSubNamespace(referenzFeld.value());
            }
            if (ok) {

                // The path strings are taken from the sub-namespaces entered during the loop, and
                // only when every element passed all checks.
                referenzFeldStrings = nsHelper.namespaceAsArray();
            } else {
                referenzFeldStrings = null;
            }
        }

        // The short text, long text and correction hint come from textResource. The resolved path
        // data is passed even when it is null, which happens when there is no reference path or
        // validation failed.
        createFehlerMethod(scope, pruefung.getMetaSpezifikation().name(),
                pruefung.getPruefschluessel(), textResource.getFehlertextKurzProgram(
                        pruefung), textResource.getFehlertextLangProgram(pruefung),
                textResource.getKorrekturhinweisProgram(pruefung), 
                pruefung.getThemenbereich().getName(),
                referenzFeldStrings, referenzFeldTypen, 
                referenzFeldIndizes, pruefung.getPruefungsart());

        indentNewLine();
        // A new program generator is created for each element and shares this generator's output
        // stream and current indentation, so its code is written inside the class body. The error
        // context carries the check's id and key together with its topic's id and name.
        CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setErrorContext(new ElementMessageContext(
                1, pruefung.getId(),
                pruefung.getPruefschluessel(),
                6, pruefung
                        .getThemenbereich().getId(), pruefung
                        .getThemenbereich().getName()));
        // This call passes true and the check's error weight as a Short, unlike the procedure and
        // function visits, which pass false and no weight.
        prgGen.generate(pruefung.getMetaSpezifikation(), scope, true, new Short(
                pruefung.getFehlergewicht()));
    }

    /**
     * Aufruf des Generators für eine <code>MetaPLAblauf</code>.
     * 
     * @param ablauf
     *            der <code>MetaPLAblauf</code>, für den Code generiert werden
     *            soll.
     */
    public void visitPLAblauf(MetaPLAblauf ablauf) {

        indentNewLine();
        // The procedure body is written by a fresh program generator that uses the same output and
        // indentation. Its error context names the procedure and its topic.
        CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());

        MetaCustomAblauf a = (MetaCustomAblauf) ablauf;
        prgGen.setErrorContext(new ElementMessageContext(
                2, a.getId(), a.getName(),
                6, a.getThemenbereich()
                        .getId(), a.getThemenbereich().getName()));

        prgGen.generate(a.getMetaSpezifikation(), scope, false);
    }

    /**
     * Aufruf des Generators für eine <code>MetaPLFunktion</code>.
     * 
     * @param funktion
     *            die <code>MetaPLFunktion</code> für die der Code generiert
     *            werden soll.
     */
    public void visitPLFunktion(MetaPLFunktion funktion) {
        indentNewLine();
        CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        MetaCustomFunktion f = (MetaCustomFunktion) funktion;
        // The error context type is 4 by default and is changed to 3 only for functions of type
        // TYPE_TEST.
        int contextType = 4;
        if (f.getFunctionType() == MetaCustomFunktion.TYPE_TEST)
            contextType = 3;
        prgGen.setErrorContext(new ElementMessageContext(contextType,
                f.getId(), f.getName(),
                6, f.getThemenbereich()
                        .getId(), f.getThemenbereich().getName()));
        // Functions are generated with the same arguments as procedures: the shared scope and the
        // flag false.
        prgGen.generate(f.getMetaSpezifikation(), scope, false);
    }

    /**
     * Aufruf des Generators für eine <code>MetaPLVariable</code>.
     * 
     * @param variable
     *            die <code>MetaPLVariable</code>, für die der Code generiert
     *            werden soll.
     */
    public void visitPLVariable(MetaPLVariable variable) {
        indentNewLine();

        // List variables are declared as LocalArray* and others as LocalVariable*, matching the
        // allocation written in createTbConstructor.
        if (variable.getListe()) {
            out.print("LocalArray*");
        } else {
            out.print("LocalVariable*");
        }

        out.print(" ");
        out.print(StringHelper.getEscapedName(variable.getName()));
        out.print(";");
    }

    /**
     * Aufruf des Generators für eine <code>MetaPLInitwert</code>.
     * 
     * @param initwert
     *            der <code>MetaPLInitwert</code>, für den der Code generiert
     *            werden soll.
     */
    public void visitPLInitwert(MetaPLInitwert initwert) {
        // Init values are always scalar LocalVariable pointers. The constructor allocates them
        // empty, and their value is set only through the generated init method.
        indentNewLine();
        out.print("LocalVariable* ");
        out.print(StringHelper.getEscapedName(initwert.getName()));
        out.print(";");
    }

    
//################ privates ##################

    
    /**
     * Erzeugt den Konstruktor, wobei dieser die folgende Signatur hat: <br>
     * 
     * <pre>
     * 
     *  klasse(TypeDescriptor* typeDescriptor, FieldDescriptor* parent, Plausi* plausi);
     * 
     *  </pre>
     * 
     * @param aTb
     *            der <code>MetaThemenbereich</code> für den der Konstruktor
     *            erzeugt werden soll.
     */
    private void createTbConstructor(MetaThemenbereich aTb) {
        // The constructor's initializer list passes typeDescriptor and parent straight to the
        // Topic base class.
        defineMethod("", getTbClass(aTb),
                "TypeDescriptor* typeDescriptor, FieldDescriptor* parent, Plausi* plausi");
        out.print(" : ");
        out.print("Topic");
        out.print("(typeDescriptor, parent)");

        openBlock();

        indentNewLine();
        // The member is stored so that the generated createNewInstance can hand the same object to
        // new instances.
        out.print("this->plausi = plausi;");

        // Nur wenn der Themenbereich von Feldern referenziert wird, werden
        // TypeDescriptor und Feld als Eltern weitergereicht, sonst PL_NULL.
        String referringType, referringField;
        if (((MetaCustomThemenbereich) aTb).countReferenzierendeFelder() > 0) {
            referringType = "typeDescriptor";
            referringField = "this";
        } else {
            referringType = "PL_NULL";
            referringField = "PL_NULL";
        }

        // Each field is allocated and then registered through setField. The field's unescaped name
        // is used as the key and its escaped name as the member.
        Iterator it = aTb.getFelder();
        while (it.hasNext()) {
            MetaCustomTBFeld aFeld = (MetaCustomTBFeld) it.next();
            indentNewLine();
            out.print(StringHelper.getEscapedName(aFeld.getName()));
            out.print(" = new ");

            if (aFeld.getKlasse() instanceof MetaMerkmal) {

                MetaMerkmal aMerkmal = (MetaMerkmal) aFeld.getKlasse();
                // The runtime type constant is looked up from the merkmal's type. A null result is
                // reported through error.
                String rtType = CppSettings.getRuntimeFieldType(aMerkmal.getTyp());

                if (rtType == null) {
                    error(aFeld, new StringBuffer(
                            "Ungueltiger Typ fuer das Merkmal des Felds ")
                            .append(aFeld.getName()).append(".").toString());
                }

                // For a scalar feature field x this emits: x = new Field(new
                // TypeDescriptor(referringType, mapping-or-PL_NULL, "x", "displayName", rtType,
                // mask-or-PL_NULL, 0), referringField).
                if (aFeld.getListe()) {
                    out.print("FieldArray");
                } else {
                    out.print("Field");
                }
                out.print("(");
                out.print("new ");
                out.print("TypeDescriptor");
                out.print("(");
                out.print(referringType);
                out.print(
                        ", (typeDescriptor != PL_NULL) ? typeDescriptor->getMapping() : PL_NULL, \"");
                out.print(aFeld.getName());
                out.print("\", \"");
                out.print(StringHelper.getEscapedStringValue(CodegenUtil
                        .getDisplayName(textResource, aFeld)));
                out.print("\", ");
                out.print(rtType);
                out.print(", ");

                // The mask is written as an escaped C++ string literal, or as PL_NULL when it is
                // null or empty.
                if (aMerkmal.getMaske() != null
                        && aMerkmal.getMaske().length() > 0) {
                    out.print("\"");
                    out.print(StringHelper
                            .getEscapedStringValue(aMerkmal.getMaske()));
                    out.print("\"");
                } else {
                    out.print("PL_NULL");
                }

                out.print(", ");

                // List fields get the number of dimensions followed by each size, and non-positive
                // sizes are written as 0. For example, dimensions {3, -1} print "2, 3, 0", while a
                // scalar field prints a single 0.
                if (aFeld.getListe()) {
                    out.print(aFeld.dimensions().length);
                    for (int i = 0; i < aFeld.dimensions().length; i++) {
                        out.print(", ");
                        if (aFeld.dimensions()[i] > 0) {
                            out.print(aFeld.dimensions()[i]);
                        } else {
                            out.print("0");
                        }
                    }
                } else {
                    out.print("0");
                }

                out.print("), ");
                out.print(referringField);
                out.print(")");

            } else {
                // This cast assumes that any field class that is not a MetaMerkmal is a topic.
                // visitTBFeld reports any other class as an error.
                MetaThemenbereich feldKlasse = (MetaThemenbereich) aFeld
                        .getKlasse();

                if (aFeld.getListe()) {
                    out.print("TopicArray<");
                    out.print(getTbClass(feldKlasse));
                    out.print(">");
                } else {
                    out.print(getTbClass(feldKlasse));
                }

                out.print("(");
                // A list of topics wraps one element instance: TopicArray<C>(new C(new
                // TypeDescriptor(...), parent, plausi)). The extra closing parenthesis is printed
                // after "plausi)".
                if (aFeld.getListe()) {
                    out.print("new ");
                    out.print(getTbClass(feldKlasse));
                    out.print("(");
                }

                out.print("new ");
                out.print("TypeDescriptor");
                out.print("(");
                out.print(referringType);
                out.print(", (typeDescriptor != PL_NULL) ? typeDescriptor->getMapping() : PL_NULL, \"");
                out.print(aFeld.getName());
                out.print("\", \"");
                out.print(StringHelper.getEscapedStringValue(CodegenUtil.getDisplayName(textResource, aFeld)));
                // Topic fields use fieldTypeStructure as their runtime type and PL_NULL in the
                // mask position.
                out.print("\", fieldTypeStructure, PL_NULL, ");

                if (aFeld.getListe()) {
                    out.print(aFeld.dimensions().length);
                    for (int i = 0; i < aFeld.dimensions().length; i++) {
                        out.print(", ");
                        if (aFeld.dimensions()[i] > 0) {
                            out.print(aFeld.dimensions()[i]);
                        } else {
                            out.print("0");
                        }
                    }
                } else {
                    out.print("0");
                }

                out.print("), ");
                out.print(referringField);
                out.print(", plausi)");

                if (aFeld.getListe()) {
                    out.print(")");
                }
            }
            out.print(";");

            // im FieldDescriptor anmelden
            indentNewLine();
            // The unescaped field name is the lookup key, and the escaped name is the C++ member
            // registered under it.
            out.print("setField(\"");
            out.print(aFeld.getName());
            out.print("\", ");
            out.print(StringHelper.getEscapedName(aFeld.getName()));
            out.print(");");
        }

        it = aTb.getMaterialreferenzen();
        while (it.hasNext()) {
            MetaTBMaterialReferenz materialReferenz = (MetaTBMaterialReferenz) it.next();
            MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
            MetaCustomThemenbereich materialTb = (MetaCustomThemenbereich) material.getThemenbereich();

            indentNewLine();
            // Each material pointer is fetched from plausi by the unescaped reference name and
            // cast to the generated class of the material's topic.
            out.print("__material_");
            out.print(StringHelper.getEscapedName(materialReferenz.getName()));
            out.print(" = (");
            out.print(getTbClass(materialTb));
            out.print("*)plausi->getMaterial(\"");
            out.print(materialReferenz.getName());
            out.print("\");");
        }

        it = aTb.getVariablen();
        while (it.hasNext()) {
            MetaPLVariable variable = (MetaPLVariable) it.next();
            indentNewLine();
            out
                    .print(StringHelper
                            .getEscapedName(variable.getName()));
            out.print(" = new ");
            if (variable.getListe())
                out.print("LocalArray");
            else
                out.print("LocalVariable");

            out.print("(");
            if (variable.getListe()) {
                // The dimension specification is trimmed and parsed by Helper.parseDimensionSpec.
                // Its count and sizes are written in the same format as for list fields, with
                // non-positive sizes as 0. Scalar variables get an empty argument list.
                int[] dimension = Helper.parseDimensionSpec(variable.getDimension().trim());
                out.print(dimension.length);

                for (int i = 0; i < dimension.length; i++) {
                    out.print(", ");
                    if (dimension[i] > 0) {
                        out.print(dimension[i]);
                    } else {
                        out.print("0");
                    }
                }
            }

            out.print(");");
        }

        it = aTb.getInitialisierungswerte();
        while (it.hasNext()) {
            MetaPLInitwert initwert = (MetaPLInitwert) it.next();
            indentNewLine();
            // Init values start as empty LocalVariable objects and are only given values when init
            // is called.
            out.print(StringHelper.getEscapedName(initwert.getName()));
            out.print(" = new LocalVariable();");
        }

        closeBlock();
    }

    /**
     * Erzeugt den Destruktor, welcher delete für die selbst angelegten
     * Variablen und Initialisierungswerte aufruft.
     * 
     * @param aTb
     *            der <code>MetaThemenbereich</code> für den der Destruktor
     *            erzeugt werden soll.
     */
    private void createTbDestructor(MetaThemenbereich aTb) {
        indentNewLine();
        // The generated destructor deletes each variable and each init value that the constructor
        // allocated with new.
        defineMethod("", new StringBuffer("~").append(getTbClass(aTb)).toString(), "");
        openBlock();

        Iterator it = aTb.getVariablen();
        while (it.hasNext()) {
            MetaPLVariable variable = (MetaPLVariable) it.next();

            indentNewLine();
            out.print("delete ");
            out.print(StringHelper
                    .getEscapedName(variable.getName()));
            out.print(";");
        }

        it = aTb.getInitialisierungswerte();
        while (it.hasNext()) {
            MetaPLInitwert initwert = (MetaPLInitwert) it.next();
            indentNewLine();
            out.print("delete ");
            out
                    .print(StringHelper.getEscapedName(initwert.getName()));
            out.print(";");
        }

        closeBlock();
    }

    /**
     * Erzeugt eine Initialisierungsfunktion, welche jedem Initialisierungswert
     * den uebergebenen Wert zuweist. Die Funktion wird lediglich erzeugt, wenn
     * dem Themenbereich auch Initialisierungswerte bekannt sind.
     * 
     * @param aTb
     *            der {@link MetaThemenbereich}.
     */
    private void createInitMethod(MetaThemenbereich aTb) {
        // When the topic has no init values, nothing is emitted at all, so generated code can call
        // init only on topics that have them.
        if (aTb.sizeOfInitialisierungswerte() > 0) {
            indentNewLine();

            indentNewLine();
            out.print("PL_VOID ");
            out.print("init");
            out.print("(");
            out.print("RuntimeContext*");
            out.print(" context");

            Iterator it = aTb.getInitialisierungswerte();
            while (it.hasNext()) {
                // Each init value becomes a Value* parameter with the same escaped name as its
                // member, after the leading RuntimeContext* parameter.
                MetaCustomInitwert anInitwert = (MetaCustomInitwert) it.next();
                out.print(", Value* ");
                out.print(StringHelper.getEscapedName(anInitwert.getName()));
            }
            out.print(")");

            openBlock();

            it = aTb.getInitialisierungswerte();
            while (it.hasNext()) {
                MetaCustomInitwert anInitwert = (MetaCustomInitwert) it.next();

                indentNewLine();

                // The "this->" prefix is needed because each parameter has the same name as its
                // member. For init values a and b the body becomes this->a->set(context, a);
                // this->b->set(context, b);.
                out.print("this->");
                out.print(StringHelper.getEscapedName(anInitwert.getName()));
                out.print("->set(context, ");
                out.print(StringHelper.getEscapedName(anInitwert.getName()));
                out.print(");");
            }

            closeBlock();
        }
    }

    /**
     * Erzeugt eine Methode, welche das Erzeugen einer neuen Instanz der Klasse
     * erlaubt.
     * 
     * @param aTb
     *            der <code>MetaThemenbereich</code> für den diese Methode
     *            erzeugt werden soll.
     */
    private void createGetInstanceMethod(MetaThemenbereich aTb) {
        // createNewInstance builds a new object of the same generated class and returns it as a
        // Topic pointer. It reuses this object's type descriptor, parent and plausi pointer, so
        // the new instance has the same context as the one it was created from.
        indentNewLine();
        out.print("Topic");
        out.print("* ");
        out.print("createNewInstance");
        out.print("()");
        openBlock();
        indentNewLine();
        out.print("return new ");
        out.print(getTbClass(aTb));
        out.print("(");
        out.print("getTypeDescriptor");
        out.print("(), ");
        out.print("getParent");
        out.print("(), this->plausi);");
        closeBlock();
    }
}
