/*
 * Builds the symbol scopes that name lookup in code generation uses, from one
 * MetaPlausibilisierung. createScopes fills a root scope with the internal functions. Visiting
 * then adds Auspraegungsgruppen, their values, materials and top-level functions to that root, all
 * under the namespace "Kontext". Each Themenbereich gets a child scope of the root, stored by name
 * in the caller's table. Fields are followed into nested Themenbereiche and referenced materials,
 * and field and reference names are pushed on a stack so nested symbols land in dotted namespaces
 * such as "Kontext.adresse.plz". currentScope and the stack are shared by every visit method, so
 * one instance must not run two builds at once.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class TbScopeBuilder extends AbstractElementVisitor {

    /**
     * Root of every namespace string; a symbol defined while the stack is empty gets this alone,
     * and deeper symbols get one ".name" segment per stack entry.
     */
    public static final String ROOT_NAMESPACE = "Kontext"; //$NON-NLS-1$

    /**
     * Caller-supplied table from Themenbereich name to its scope; each visited Themenbereich puts
     * one entry, so a repeated name replaces the earlier scope, and a null name makes Hashtable
     * throw.
     */
    private Hashtable scopes;

    /**
     * Root scope of the current build, recreated by each createScopes call and parent of every
     * Themenbereich scope.
     */
    private Scope plausiScope;

    /**
     * Scope that field, variable, initial value, section and material reference definitions go
     * into. It is set to the root by visitPlausibilisierung, to a fresh child for each
     * Themenbereich, to the target by includeMaterialFieldsInScope, and to null once a
     * Themenbereich is stored.
     */
    private Scope currentScope = null;

    /**
     * Names of the fields and references being descended into, outermost at the bottom; enter and
     * leave calls must stay paired or later symbols get a wrong namespace.
     */
    private Stack namespace = new Stack(); // String

    private SymbolDescriptorFactory descriptorFactory = null;

    private boolean metaElementsAsProperty = true;

    /**
     * When true, a field whose Klasse is not a Themenbereich is still defined, but its Klasse is
     * not visited.
     */
    private boolean ignoreEmptyFields = false;

    /**
     * Cleared by defineMaterialReferenz while it pulls in a material's fields, so a reference
     * reached during that inclusion defines only its own name.
     */
    private boolean weitereSubMaterialienAufnehmen = true;

    public TbScopeBuilder(SymbolDescriptorFactory descriptorFactory) {
        this.descriptorFactory = descriptorFactory;
    }

    public Scope createScopes(MetaPlausibilisierung plausi, Hashtable tbScopes) {
        return createScopes(plausi, tbScopes, false);
    }

    /**
     * Resets the root scope and the empty-field option, defines the internal functions first, then
     * lets plausi dispatch into this visitor. The returned root holds only the global symbols;
     * Themenbereich scopes are reachable only through tbScopes.
     */
    public Scope createScopes(MetaPlausibilisierung plausi, Hashtable tbScopes,
            boolean ignoreEmptyFields) {
        scopes = tbScopes;

        plausiScope = new ScopeImpl();
        this.ignoreEmptyFields = ignoreEmptyFields;

        includeInternalFunctionsIn(plausiScope);

        plausi.accept(this);

        return plausiScope;
    }

    /**
     * With the root as currentScope, functions visited here are defined in the root under plain
     * "Kontext"; each Themenbereich visit then swaps in its own scope.
     */
    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
        currentScope = plausiScope;
        visitElements(plausi.getAuspraegungsgruppen());
        visitElements(plausi.getFunktionen());
        visitElements(plausi.getThemenbereiche());
    }

    /**
     * The group symbol is "#" plus its name, e.g. group "Farbe" becomes "#Farbe", defined in the
     * root scope and namespace before each of its values.
     */
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe classificationGroup) {
        MetaIdentifier idCode = new MetaIdentifier(new StringBuffer("#").append(classificationGroup //$NON-NLS-1$
                .getName()).toString());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(classificationGroup);
        plausiScope.define(idCode, ROOT_NAMESPACE, sd);

        setMetaElementFor(idCode, ROOT_NAMESPACE, plausiScope, classificationGroup);

        visitElements(classificationGroup.getAuspraegungsComps().getAuspraegungen());

    }

    /**
     * Values are keyed by their hierarchical value, not a name, and always go into the root scope
     * and namespace whatever currentScope is; nested values recurse so every level gets a symbol.
     */
    public void visitPLAuspraegung(MetaPLAuspraegung classification) {
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(classification);
        MetaIdentifier idValue = new MetaIdentifier(((MetaCustomAuspraegung) classification)
                .getHierachicalValue());
        plausiScope.define(idValue, ROOT_NAMESPACE, sd);

        setMetaElementFor(idValue, ROOT_NAMESPACE, plausiScope, classification);

        for (int i = 0; i < classification.sizeOfAuspraegungen(); i++) {
            classification.getFromAuspraegungen(i).accept(this);
        }
    }

    /**
     * Defines the material under its name in the root, then its Themenbereich fields under
     * "Kontext.<material name>"; afterwards currentScope points at the root.
     */
    public void visitPLMaterial(MetaPLMaterial material) {
        MetaIdentifier materialId = new MetaIdentifier(material.getName());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(material);
        plausiScope.define(materialId, ROOT_NAMESPACE, sd);

        setMetaElementFor(materialId, ROOT_NAMESPACE, plausiScope, material);

        includeMaterialFieldsInScope(material, material.getName(), plausiScope);
    }

    /**
     * Sections, variables, initial values and material references are defined first at "Kontext";
     * then each field is handed to a traverser that descends into its type. The finished scope is
     * stored under the Themenbereich name.
     */
    public void visitThemenbereich(MetaThemenbereich tb) {
        TbHierachyTraverser traverser = new TbHierachyTraverser();
        currentScope = new ScopeImpl(plausiScope);
        processThemenbereich(tb, this);
        for (Iterator it = tb.getFelder(); it.hasNext();) {
            MetaTBFeld aField = (MetaTBFeld) it.next();
            traverser.setReferingField(aField);
            aField.accept(traverser);
        }
        scopes.put(tb.getName(), currentScope);
        currentScope = null;
    }

    public void visitTBFeld(MetaTBFeld feld) {
        defineFeld(feld, currentScope);
    }

    public void visitPLVariable(MetaPLVariable variable) {
        defineVariable(variable, currentScope);
    }

    public void visitPLInitwert(MetaPLInitwert initwert) {
        defineInitwert(initwert, currentScope);
    }

    public void visitPLPruefung(MetaPLPruefung pruefung) {
        defineCallableSection(pruefung.getPruefschluessel(), pruefung, ((MetaCustomPruefung) pruefung)
                .getMetaSpezifikation(), currentScope);
    }

    public void visitPLAblauf(MetaPLAblauf ablauf) {
        defineCallableSection(ablauf.getName(), ablauf, ((MetaCustomAblauf) ablauf)
                .getMetaSpezifikation(), currentScope);
    }

    public void visitPLFunktion(MetaPLFunktion funktion) {
        defineCallableSection(funktion.getName(), funktion, ((MetaCustomFunktion) funktion)
                .getMetaSpezifikation(), currentScope);
    }

    public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialRef) {
        defineMaterialReferenz(materialRef, currentScope);
    }

    private void enterSubNamespace(String namespace) {
        this.namespace.push(namespace);
    }

    private String leaveSubNamespace() {
        return (String) namespace.pop();
    }

    /**
     * Public so other scopes can get the same built-in functions; each is defined under its name
     * at the current namespace, which is "Kontext" while the stack is empty.
     */
    public void includeInternalFunctionsIn(Scope aScope) {
        MetaCustomFunktion[] functions = InternalFunctions.instance().allFunctions();
        for (int i = 0; i < functions.length; i++) {
            defineCallableSection(functions[i].getName(), functions[i], functions[i]
                    .getMetaSpezifikation(), aScope);
        }
    }

    private void defineFeld(MetaTBFeld feld, Scope aScope) {
        MetaIdentifier id = new MetaIdentifier(feld.getName());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(feld);
        aScope.define(id, namespace(), sd);

        setMetaElementFor(id, namespace(), aScope, feld);
    }

    private void defineVariable(MetaPLVariable variable, Scope aScope) {
        MetaIdentifier id = new MetaIdentifier(variable.getName());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(variable);
        aScope.define(id, namespace(), sd);

        setMetaElementFor(id, namespace(), aScope, variable);
    }

    private void defineInitwert(MetaPLInitwert initwert, Scope aScope) {
        MetaIdentifier id = new MetaIdentifier(initwert.getName());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(initwert);
        aScope.define(id, namespace(), sd);

        setMetaElementFor(id, namespace(), aScope, initwert);
    }

    /**
     * The symbol is named by sectionName, e.g. the Pruefschluessel of a Pruefung, while the
     * descriptor and the stored meta element come from section.
     */
    private void defineCallableSection(String sectionName, MetaElement section,
            MetaProgram calledProgram, Scope aScope) {
        MetaIdentifier id = new MetaIdentifier(sectionName);
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(section);
        aScope.define(id, namespace(), sd);

        setMetaElementFor(id, namespace(), aScope, section);
    }

    /**
     * Defines the reference, then its material's fields beneath the reference name; e.g. top-level
     * reference "lieferant" gives material field "name" the namespace "Kontext.lieferant". The
     * material is read first, so a reference without one fails at material.getName() before its
     * symbol exists.
     */
    private void defineMaterialReferenz(MetaTBMaterialReferenz materialRef, Scope aScope) {
        MetaPLMaterial material = materialRef.getMaterialbeschreibung();
        MetaIdentifier id = new MetaIdentifier(materialRef.getName());
        MetaIdentifier materialId = new MetaIdentifier(material.getName());
        SymbolDescriptor sd = descriptorFactory.createSymbolDescriptor(materialRef);
        aScope.define(id, namespace(), sd);

        setMetaElementFor(id, namespace(), aScope, materialRef);

        // The flag is set back to true afterwards so that sibling references still include their
        // material's fields.
        if (weitereSubMaterialienAufnehmen) {
            weitereSubMaterialienAufnehmen = false;
            includeMaterialFieldsInScope(material, materialRef.getName(), aScope);
            weitereSubMaterialienAufnehmen = true;
        }
    }

    /**
     * Stack iterates bottom to top, i.e. in push order, so a stack of "adresse" then "lieferant"
     * gives "Kontext.adresse.lieferant".
     */
    private String namespace() {
        StringBuffer ns = new StringBuffer(ROOT_NAMESPACE);
        for (Iterator it = namespace.iterator(); it.hasNext();) {
            ns.append("."); //$NON-NLS-1$
            ns.append((String) it.next());
        }
        return ns.toString();
    }

    /**
     * Shared by the builder and the traverser so both define the same kinds in the same order:
     * initial values, variables, Pruefungen, Ablaeufe, Funktionen, then material references.
     * Fields are left to the caller.
     */
    private void processThemenbereich(MetaThemenbereich tb, MetaElementVisitor visitor) {
        for (Iterator it = tb.getInitialisierungswerte(); it.hasNext();) {
            ((MetaPLInitwert) it.next()).accept(visitor);
        }

        for (Iterator it = tb.getVariablen(); it.hasNext();) {
            ((MetaPLVariable) it.next()).accept(visitor);
        }

        for (Iterator it = tb.getPruefungen(); it.hasNext();) {
            ((MetaPLPruefung) it.next()).accept(visitor);
        }

        for (Iterator it = tb.getAblaeufe(); it.hasNext();) {
            ((MetaPLAblauf) it.next()).accept(visitor);
        }

        for (Iterator it = tb.getFunktionen(); it.hasNext();) {
            ((MetaPLFunktion) it.next()).accept(visitor);
        }

        for (Iterator it = tb.getMaterialreferenzen(); it.hasNext();) {
            ((MetaTBMaterialReferenz) it.next()).accept(visitor);
        }
    }

    private void includeMaterialFieldsInScope(MetaPLMaterial material, String subnamespace,
            Scope aScope) {
            // The traverser defines into currentScope, so it is pointed at the target scope first
            // and is not restored afterward.
            currentScope = aScope;
        enterSubNamespace(subnamespace);

        RefMaterialTbHierachyTraverser traverser = new RefMaterialTbHierachyTraverser();
        for (Iterator it = material.getThemenbereich().getFelder(); it.hasNext();) {
            MetaTBFeld aField = (MetaTBFeld) it.next();
            traverser.visitTBFeld(aField);
        }

        leaveSubNamespace();
    }

    /**
     * Walks a Themenbereich's fields through their types; the referring field supplies the
     * sub-namespace under which the nested Themenbereich's symbols are defined.
     */
    private class TbHierachyTraverser extends AbstractElementVisitor {

        private MetaTBFeld referringField = null;

        public void setReferingField(MetaTBFeld aField) {
            referringField = aField;
        }

        public void visitThemenbereich(MetaThemenbereich aTb) {
            MetaCustomThemenbereich tb = (MetaCustomThemenbereich) aTb;

            enterSubNamespace(referringField.getName());

            processThemenbereich(tb, this);

            for (Iterator it = tb.getFelder(); it.hasNext();) {
                ((MetaTBFeld) it.next()).accept(this);
            }

            leaveSubNamespace();
        }

        /**
         * The field itself is defined before any push, at the enclosing namespace. A
         * Themenbereich-typed field is expanded by a fresh traverser named after this field; other
         * non-null types are visited by this traverser unless ignoreEmptyFields is set.
         */
        public void visitTBFeld(MetaTBFeld feld) {
            defineFeld(feld, currentScope);
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                TbHierachyTraverser traverser = new TbHierachyTraverser();
                traverser.setReferingField(feld);
                feld.getKlasse().accept(traverser);
            } else if (feld.getKlasse() == null || ignoreEmptyFields) {
                return;
            } else {
                feld.getKlasse().accept(this);
            }
        }

        public void visitPLVariable(MetaPLVariable variable) {
            defineVariable(variable, currentScope);
        }

        public void visitPLInitwert(MetaPLInitwert initwert) {
            defineInitwert(initwert, currentScope);
        }

        public void visitPLPruefung(MetaPLPruefung pruefung) {
            defineCallableSection(pruefung.getPruefschluessel(), pruefung,
                    ((MetaCustomPruefung) pruefung).getMetaSpezifikation(), currentScope);
        }

        public void visitPLAblauf(MetaPLAblauf ablauf) {
            defineCallableSection(ablauf.getName(), ablauf, ((MetaCustomAblauf) ablauf)
                    .getMetaSpezifikation(), currentScope);
        }

        public void visitPLFunktion(MetaPLFunktion funktion) {
            defineCallableSection(funktion.getName(), funktion, ((MetaCustomFunktion) funktion)
                    .getMetaSpezifikation(), currentScope);
        }

        public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialRef) {
            defineMaterialReferenz(materialRef, currentScope);
        }

    }

    /**
     * Lighter walk for referenced materials: it defines only fields and follows
     * Themenbereich-typed ones, pushing each field name. It skips variables, sections, material
     * references and other field types.
     */
    private class RefMaterialTbHierachyTraverser {

        public void visitThemenbereich(String referingName, MetaThemenbereich aTb) {
            MetaCustomThemenbereich tb = (MetaCustomThemenbereich) aTb;

            enterSubNamespace(referingName);

            for (Iterator it = tb.getFelder(); it.hasNext();) {
                visitTBFeld((MetaTBFeld) it.next());
            }

            leaveSubNamespace();
        }

        public void visitTBFeld(MetaTBFeld feld) {
            defineFeld(feld, currentScope);
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                visitThemenbereich(feld.getName(), (MetaCustomThemenbereich) feld.getKlasse());
            }
        }
    }

    /**
     * Stores the model element as the symbol's "MetaElement" property in the same namespace, so
     * code holding the scope can get from a symbol back to its element.
     */
    private void setMetaElementFor(MetaIdentifier symbolId, String namespace, Scope aScope,
            MetaElement metaElement) {
        if (metaElementsAsProperty)
            aScope.setProperty(symbolId, namespace, "MetaElement", metaElement);//$NON-NLS-1$
    }

}
