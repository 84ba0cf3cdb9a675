/*
 * Writes the C++ source of a plausibility into the inherited output. The Themenbereiche are first
 * put into dependency order and forward-declared, then follow the Merkmal checks and the
 * functions, each generated inline by a CppProgramCodeGenerator sharing the same output and
 * indentation, then the Themenbereich classes. Last comes the Plausi class, whose constructor
 * registers classifications, mappings and problem texts, and which has a root factory and an
 * Ablauf dispatcher when a root Themenbereich exists. Errors are checked only after all output is
 * flushed.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Erzeugt den C++-Code einer Plausibilisierung: Merkmalspruefungen und Funktionen,
 * die Klassen der Themenbereiche und die Plausi-Klasse mit Klassifikationen,
 * Mappings, Problemtexten und den Ablaeufen des Wurzel-Themenbereichs.
 */
public class CppPlausiCodeGenerator extends CppPlausiElementCodeGenerator {

    /**
     * Optional; when unset, generate uses a DefaultTextResource.
     */
    private TextResource textResource = null;

    /**
     * Appended to the class name when set, e.g. "_2" after the escaped form of "Plausi_" plus the
     * plausibility name.
     */
    private String classNameSuffix = null;

    public void setTextResource(TextResource textResource) {
        this.textResource = textResource;
    }

    public void setClassNameSuffix(String classNameSuffix) {
        this.classNameSuffix = classNameSuffix;
    }

    /**
     * Synchronized on the generator, so two calls on the same instance do not interleave their
     * output.
     */
    public synchronized void generate(MetaPlausibilisierung aPlausi, Scope plausiScope, Hashtable tbScopes) {
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) aPlausi;
        // Ohne gesetzte Textresourcen werden die Texte des Metamodells verwendet
        TextResource texte = (textResource != null) ? textResource : new DefaultTextResource();
        String className = StringHelper.getEscapedName("Plausi_" + plausi.getPLName())
                + (classNameSuffix != null ? classNameSuffix : "");

        out.print("// C++-Code der Plausibilisierung " + plausi.getPLName());
        newLine();
        out.print("#include \"plausi.h\"");
        newLine();

        // Themenbereiche so ordnen, dass referenzierte Klassen vor ihrer Verwendung stehen
        List tbs = new ArrayList();
        // Shared by all calls of ordneThemenbereich, so a Themenbereich reached from several
        // places is placed only once.
        Set besucht = new HashSet();
        for (Iterator it = plausi.getThemenbereiche(); it.hasNext(); ) {
            ordneThemenbereich((MetaThemenbereich) it.next(), tbs, besucht);
        }
        // Forward declarations of every Themenbereich class, so classes in a cycle can still refer
        // to each other before their definitions.
        for (Iterator it = tbs.iterator(); it.hasNext(); ) {
            indentNewLine();
            out.print("class " + getTbClass((MetaThemenbereich) it.next()) + ";");
        }
        newLine();

        // Merkmalspruefungen: prb_Merkmal_<name> und prg_Merkmal_<name>, sofern das Merkmal ein
        // Pruefprogramm hat
        for (Iterator it = plausi.getMerkmale(); it.hasNext(); ) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal) it.next();
            if (merkmal.getMetaSpezifikation() == null) {
                continue;
            }
            // A fresh child scope per Merkmal keeps names defined by one check out of the others
            // and out of the plausibility scope.
            Scope scope = new ScopeImpl(plausiScope);
            createFehlerMethod(scope, merkmal.getMetaSpezifikation().name(), merkmal.getName(),
                    texte.getFehlertextKurzProgram(merkmal), texte.getFehlertextLangProgram(merkmal),
                    texte.getKorrekturhinweisProgram(merkmal), "Merkmalpruefung", null, null, null, 1);
            indentNewLine();
            CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
            // The program generator writes into the same output at the current indentation, so its
            // code ends up inline at this point.
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());
            prgGen.setErrorContext(new ElementMessageContext(5, merkmal.getId(), merkmal.getName()));
            prgGen.generate(merkmal.getMetaSpezifikation(), scope, true);
        }

        // Funktionen der Plausibilisierung
        for (Iterator it = plausi.getFunktionen(); it.hasNext(); ) {
            MetaCustomFunktion f = (MetaCustomFunktion) it.next();
            indentNewLine();
            CppProgramCodeGenerator prgGen = new CppProgramCodeGenerator();
            prgGen.setOutput(out);
            prgGen.setIndentLevel(indentLevel());
            // The error context differs between functions of type TYPE_TEST and other functions.
            prgGen.setErrorContext(new ElementMessageContext(f.getFunctionType() == MetaCustomFunktion.TYPE_TEST ? 3 : 4, f.getId(), f.getName()));
            prgGen.generate(f.getMetaSpezifikation(), new ScopeImpl(plausiScope), false);
        }

        // Klassen der Themenbereiche
        for (Iterator it = tbs.iterator(); it.hasNext(); ) {
            MetaThemenbereich tb = (MetaThemenbereich) it.next();
            newLine();
            CppThemenbereichCodeGenerator tbGen = new CppThemenbereichCodeGenerator();
            tbGen.setOutput(out);
            tbGen.setIndentLevel(indentLevel());
            tbGen.setErrorContext(new ElementMessageContext(6, tb.getId(), tb.getName()));
            tbGen.setTextResource(texte);
            tbGen.generate(tb, (Scope) tbScopes.get(tb.getName()));
        }

        // Die Plausi-Klasse
        newLine();
        // The indent is lowered for the "public:" label and raised again for the members, so the
        // label sits one level further out.
        defineClass(className, "Plausi");
        decreaseIndentLevel();
        indentNewLine();
        out.print("public:");
        increaseIndentLevel();
        indentNewLine();
        // The escaped plausibility name goes to the Plausi base constructor; the body that follows
        // registers classifications, mappings and problems.
        out.print(className + "() : Plausi(\"" + StringHelper.getEscapedStringValue(plausi.getPLName()) + "\")");
        openBlock();
        CppClassificationCodeGenerator classiGen = new CppClassificationCodeGenerator(this);
        classiGen.preGeneration();
        // Each Auspraegungsgruppe is visited by the classification generator, while the mapping
        // generator visits the whole plausibility.
        for (Iterator it = plausi.getAuspraegungsgruppen(); it.hasNext(); ) {
            ((MetaAuspraegungsgruppe) it.next()).accept(classiGen);
        }
        CppMappingsCodeGenerator mappingGen = new CppMappingsCodeGenerator(this);
        mappingGen.preGeneration();
        plausi.accept(mappingGen);
        // Texte der Probleme zu Pruefschluesseln und Merkmalen
        for (Iterator it = tbs.iterator(); it.hasNext(); ) {
            for (Iterator pit = ((MetaThemenbereich) it.next()).getPruefungen(); pit.hasNext(); ) {
                MetaCustomPruefung p = (MetaCustomPruefung) pit.next();
                createRegisterProblem(p.getPruefschluessel(), texte.getFehlertextKurz(p), texte.getFehlertextLang(p),
                        texte.getKorrekturhinweis(p), p.getFehlergewicht());
            }
        }
        for (Iterator it = plausi.getMerkmale(); it.hasNext(); ) {
            MetaCustomMerkmal m = (MetaCustomMerkmal) it.next();
            createRegisterProblem(m.getName(), texte.getFehlertextKurz(m), texte.getFehlertextLang(m),
                    texte.getKorrekturhinweis(m), 9);
        }
        closeBlock();

        // Without a root Themenbereich, neither createRootTopic nor doAblauf is written, but the
        // class is still closed.
        MetaThemenbereich root = plausi.rootThemenbereich();
        if (root != null) {
            String rootClass = getTbClass(root);
            indentNewLine();
            indentNewLine();
            out.print("Topic* createRootTopic()");
            openBlock();
            indentNewLine();
            out.print("return new " + rootClass + "(PL_NULL, PL_NULL, this);");
            closeBlock();
            // Ablaeufe gibt es nur, wenn der Wurzel-Themenbereich von einer Erhebung referenziert wird
            if (((MetaCustomThemenbereich) root).referencedByErhebung()) {
                indentNewLine();
                indentNewLine();
                out.print("PL_VOID doAblauf(RuntimeContext* context, const char* ablauf, Value** initValues)");
                openBlock();
                indentNewLine();
                out.print(rootClass + "* root = (" + rootClass + "*)context->getRootTopic();");
                // Init values are passed in the order of getInitialisierungswerte; two values give
                // root->init(context, initValues[0], initValues[1]);
                if (root.sizeOfInitialisierungswerte() > 0) {
                    indentNewLine();
                    out.print("root->init(context");
                    int i = 0;
                    for (Iterator it = root.getInitialisierungswerte(); it.hasNext(); i++) {
                        it.next();
                        out.print(", initValues[" + i + "]");
                    }
                    out.print(");");
                }
                // Builds an if/else chain in which every Ablauf ends with "else ", so the fallback
                // block after the loop becomes the final else. With Abläufe A and B the result is:
                // if A {...} else if B {...} else {fallback}.
                for (Iterator it = root.getAblaeufe(); it.hasNext(); ) {
                    MetaPLAblauf ablauf = (MetaPLAblauf) it.next();
                    indentNewLine();
                    out.print("if (strcmp(ablauf, \"" + StringHelper.getEscapedStringValue(ablauf.getName()) + "\") == 0)");
                    createAblaufAufruf(ablauf);
                    indentNewLine();
                    out.print("else ");
                }
                // Unbekannte Ablaeufe fuehren den Standardablauf aus, falls vorhanden
                if (plausi.standardAblauf() != null) {
                    createAblaufAufruf(plausi.standardAblauf());
                } else {
                    openBlock();
                    indentNewLine();
                    out.print("context->getLogger()->error() << \"Unbekannter Ablauf: \" << ablauf;");
                    closeBlock();
                }
                closeBlock();
            }
        }
        // checkForErrors runs only after the class is closed and the output is flushed, so errors
        // are reported once generation is complete.
        endClassDefinition();
        newLine();
        out.flush();
        checkForErrors();
    }

    /**
     * Emits a block that calls the root object's method prg_ followed by the escaped Ablauf name.
     */
    private void createAblaufAufruf(MetaPLAblauf ablauf) {
        openBlock();
        indentNewLine();
        out.print("root->prg_" + StringHelper.getEscapedName(ablauf.getName()) + "(context);");
        closeBlock();
    }

    /**
     * Null texts become empty strings, so each of the four C++ string literals is always written,
     * e.g. registerProblem("K1", "short", "", "", 9);
     */
    private void createRegisterProblem(String schluessel, String kurz, String lang, String hinweis, int gewicht) {
        indentNewLine();
        out.print("registerProblem(\"" + StringHelper.getEscapedStringValue(schluessel) + "\", \""
                + StringHelper.getEscapedStringValue(kurz != null ? kurz : "") + "\", \""
                + StringHelper.getEscapedStringValue(lang != null ? lang : "") + "\", \""
                + StringHelper.getEscapedStringValue(hinweis != null ? hinweis : "") + "\", " + gewicht + ");");
    }

    /**
     * Tiefensuche: Feldklassen und Materialien eines Themenbereichs kommen vor ihm in die Liste;
     * besuchte Themenbereiche werden bei Zyklen nicht erneut betreten.
     */
    private void ordneThemenbereich(MetaThemenbereich tb, List tbs, Set besucht) {
        // Marked as visited before recursing, which stops cycles. With A referring to B and B back
        // to A, the order becomes B then A, and the forward declarations cover B's use of A.
        if (!besucht.add(tb)) {
            return;
        }
        for (Iterator it = tb.getFelder(); it.hasNext(); ) {
            MetaTBFeld feld = (MetaTBFeld) it.next();
            // Only fields whose class is a Themenbereich are followed; other field classes add no
            // dependency.
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                ordneThemenbereich((MetaThemenbereich) feld.getKlasse(), tbs, besucht);
            }
        }
        for (Iterator it = tb.getMaterialreferenzen(); it.hasNext(); ) {
            ordneThemenbereich(((MetaTBMaterialReferenz) it.next()).getMaterialbeschreibung().getThemenbereich(), tbs, besucht);
        }
        // Added after all its dependencies, so a Themenbereich A whose field has class B, where B
        // refers to material C, gives the order C, B, A.
        tbs.add(tb);
    }
}
