/*
 * Walks a plausi's object graph as a Traverser visitor and records each visited element in a
 * DiffStructure under a context string that describes its path. Each visit method pushes its
 * element on tbHierarchieStack, stores the element under the joined stack contents from
 * getTbHierarchyString, descends into children and then pops, so the stack mirrors the current
 * path. A Themenbereich pushes the constant CONTEXT_THEMENBEREICH instead of itself.
 * visitedTbNameMap holds the names of the Themenbereiche entered on the current path, and
 * visitPLMaterial checks it before descending. The static build methods create a fresh builder for
 * each call, and buildIntern resets all walk state before visiting.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * <p>
 * Erzeugt ein für den Vergleich optimiertes <code>DiffStructure</code>-Objekt 
 * für eine Plausibilisierung oder eine Neustrukturierung einer existierenden 
 * Plausibilisierung.
 * </p>
 * 
 * 
 */
public final class DiffStructureBuilder extends Traverser {

    /**
     * Konstante für den Context das TB-Hierarchie (trennt einzelne Elemente voneinander) 
     */
    public static final String CONTEXT_SEPARATOR = "___PKT___";

    /**
     * Konstante für den Context eines Themenbereichs.
     */
    public static final String CONTEXT_THEMENBEREICH = "___THEMENBEREICH___";

    /**
     * Baut eine <code>{@link DiffStructure}</code>-Instanz für die übergebene
     * Plausibilisierung.
     * 
     * @param plausibilisierung
     * @param config
     * @return
     */
    public static DiffStructure build(MetaPlausibilisierung plausibilisierung, DiffConfig config) {
        // A null config is replaced by a default DiffConfig, so diffConfig is never null during
        // the walk.
        if(config == null) {
            config = new DiffConfig();
        }
        
        DiffStructureBuilder builder = new DiffStructureBuilder(config);
        return builder.buildIntern(plausibilisierung);
    }

    /**
     * Baut eine <code>{@link DiffStructure}</code>-Instanz für den übergebenen
     * Reader, der auf den Anfang eines gültigen IL-Programms zeigt.
     * 
     * @param edtSource
     * @param config
     * @return
     * @throws Exception
     */
    public static DiffStructure build(Reader edtSource, DiffConfig config) throws Exception {
        if(config == null) {
            config = new DiffConfig();
        }
        
        DiffStructureBuilder builder = new DiffStructureBuilder(config);
        // Applies the same defaulting as the other build method; the Reader is parsed into a
        // MetaPlausibilisierung before the same walk runs.
        return builder.buildIntern(edtSource);
    }
    
    /**
     * Result being filled during the current walk; buildIntern replaces it at every start.
     */
    private DiffStructure diffStructure = null;
    
    /**
     * Current path from the outermost Themenbereich marker down to the element being visited.
     * Stack iterates bottom to top, which gives the root-first order of the context segments.
     */
    private Stack tbHierarchieStack = null;
    
    /**
     * Tabelle mit Namen von Themenbereichen, die bereits besucht wurden. Wird
     * zur Vermeidung von Endlosschleifen benötigt.
     */
    private Map visitedTbNameMap;
    
    /**
     * <p>
     * Referenz auf die für die Erstellung genutzte Konfiguration. Darf nicht
     * <code>null</code> sein!
     * </p> 
     */
    private DiffConfig diffConfig;

    private DiffStructureBuilder(DiffConfig diffConfig) {
        super();
        
        this.diffConfig = diffConfig;
    }

    public void visitMerkmal(MetaMerkmal anObject) {

        // The cast requires every MetaMerkmal reaching this visitor to be a MetaCustomMerkmal;
        // otherwise a ClassCastException ends the walk.
        MetaCustomMerkmal customMerkmal = (MetaCustomMerkmal)anObject;
        
        this.tbHierarchieStack.push(anObject);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), customMerkmal);

        // The value range class is visited while the Merkmal is still on the stack, so its
        // contexts lie one segment below the Merkmal's.
        if(customMerkmal.getKlasseWertebereich() != null) {
            customMerkmal.getKlasseWertebereich().accept(this);
        }

        this.tbHierarchieStack.pop();
    }

    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {

        this.tbHierarchieStack.push(anObject);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);
        
        // Each Auspraegung is dispatched through accept, so the Traverser picks its visit method,
        // which runs with the group on the stack.
        Iterator it = anObject.getAuspraegungsComps().getAuspraegungen();
        while (it.hasNext()) {
            MetaAuspraegung auspraegung = (MetaAuspraegung)it.next();
            auspraegung.accept(this);
        }
        
        this.tbHierarchieStack.pop();
    }

    public void visitPLAuspraegung(MetaPLAuspraegung anObject) {
        
        this.tbHierarchieStack.push(anObject);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);
        
        // Sub-Auspraegungen are visited by index while this one is on the stack, so each nesting
        // level adds one context segment.
        for(int i = 0; i < anObject.sizeOfAuspraegungen(); i++) {
            anObject.getFromAuspraegungen(i).accept(this);
        }
        
        this.tbHierarchieStack.pop();
    }

    public void visitPLAblauf(MetaPLAblauf anObject) {

        // Leaf elements are pushed only long enough to compute their context and are popped right
        // after being stored.
        this.tbHierarchieStack.push(anObject);
        MetaCustomAblauf ablauf = (MetaCustomAblauf)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), ablauf);
        this.tbHierarchieStack.pop();
    }

    public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
        // The plausi itself is never pushed, so every context starts at the root Themenbereich
        // marker. Without a root Themenbereich the walk stops with a NullPointerException carrying
        // a message.
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)anObject;
        this.diffStructure.setMetaPlausibilisierung(plausi);
        
        if(plausi.rootThemenbereich() == null) {
            throw new NullPointerException("In der Plausibilisierung ist kein Hauptthemenbereich festgelegt!");
        }
        this.visitThemenbereich(plausi.rootThemenbereich());
    }

    public void visitPLFunktion(MetaPLFunktion anObject) {

        this.tbHierarchieStack.push(anObject);
        MetaCustomFunktion funktion = (MetaCustomFunktion)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), funktion);
        // Parameters are visited with the function still on the stack, so their contexts are
        // nested below the function's context.
        this.visitElements(funktion.getParameter());
        this.tbHierarchieStack.pop();
    }

    public void visitPLParameter(MetaPLParameter anObject) {

        this.tbHierarchieStack.push(anObject);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);
        this.tbHierarchieStack.pop();
    }

    public void visitPLInitwert(MetaPLInitwert anObject) {

        this.tbHierarchieStack.push(anObject);
        MetaCustomInitwert initWert = (MetaCustomInitwert)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), initWert);
        this.tbHierarchieStack.pop();
    }

    public void visitPLMaterial(MetaPLMaterial anObject) {

        this.tbHierarchieStack.push(anObject);
        MetaCustomPLMaterial plMat = (MetaCustomPLMaterial)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), plMat);

        // The material's Themenbereich is entered only if no Themenbereich of the same name is on
        // the current path. This cuts cycles in which a Themenbereich's material leads back to
        // that Themenbereich.
        if(this.visitedTbNameMap.containsKey(plMat.getThemenbereich().getName()) == false) {
            this.visitThemenbereich(plMat.getThemenbereich());
        }
        this.tbHierarchieStack.pop();
    }

    public void visitPLPruefung(MetaPLPruefung anObject) {

        this.tbHierarchieStack.push(anObject);
        MetaCustomPruefung pruefung = (MetaCustomPruefung)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), pruefung);

        this.tbHierarchieStack.pop();
    }

    public void visitPLVariable(MetaPLVariable anObject) {

        this.tbHierarchieStack.push(anObject);
        MetaCustomVariable customVar = (MetaCustomVariable)anObject;
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), customVar);
        this.tbHierarchieStack.pop();
    }

    public void visitTBFeld(MetaTBFeld anObject) {

        MetaCustomTBFeld tbFeld = (MetaCustomTBFeld)anObject;

        this.tbHierarchieStack.push(tbFeld);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), tbFeld);
        
        // A field typed by a Themenbereich or a Merkmal is expanded below the field's context; for
        // any other field type, the path ends at the field.
        if(tbFeld.getKlasse() instanceof MetaThemenbereich) {
            this.visitThemenbereich((MetaThemenbereich)tbFeld.getKlasse());
        } else if(tbFeld.getKlasse() instanceof MetaMerkmal) {
            this.visitMerkmal((MetaMerkmal)tbFeld.getKlasse());
        }
        
        this.tbHierarchieStack.pop();
    }

    public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {

        this.tbHierarchieStack.push(anObject);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), anObject);
        
        // Referenced materials are followed only when the config asks for it; otherwise only the
        // reference itself is recorded.
        if(this.diffConfig.isCheckReferencedPLMaterials()) {
            this.visitPLMaterial(anObject.getMaterialbeschreibung());
        }

        this.tbHierarchieStack.pop();
    }

    public void visitThemenbereich(MetaThemenbereich anObject) {

        MetaCustomThemenbereich tb = (MetaCustomThemenbereich)anObject;
        // The constant marker is pushed instead of the Themenbereich, so a Themenbereich's context
        // is its parent's path plus "___THEMENBEREICH___". The root Themenbereich's context is the
        // marker alone.
        this.tbHierarchieStack.push(CONTEXT_THEMENBEREICH);
        this.diffStructure.addMetaElement(this.getTbHierarchyString(), tb);
        // The name is marked before the children are visited and removed afterwards, so it blocks
        // re-entry only within this subtree. A sibling branch may visit the same Themenbereich
        // again under another path. Only the keys matter; the values stay null.
        this.visitedTbNameMap.put(tb.getName(), null);
        
        // All child groups share the same parent path, so two children from any groups with the
        // same name produce the same context and make addMetaElement throw.
        this.visitElements(tb.getFelder());
        this.visitElements(tb.getVariablen());
        this.visitElements(tb.getFunktionen());
        this.visitElements(tb.getAblaeufe());
        this.visitElements(tb.getPruefungen());
        this.visitElements(tb.getInitialisierungswerte());
        this.visitElements(tb.getMaterialreferenzen());
        
        this.visitedTbNameMap.remove(tb.getName());
        this.tbHierarchieStack.pop();
    }

    /**
     * Synchronized, with the stack, result and visited map reset at the start, so one builder
     * instance never mixes state from two walks.
     */
    private synchronized DiffStructure buildIntern(MetaPlausibilisierung plausibilisierung) {
        if(plausibilisierung == null) {
            throw new NullPointerException();
        }
        
        this.tbHierarchieStack = new Stack();
        this.diffStructure = new DiffStructure();
        this.visitedTbNameMap = new HashMap();
        
        this.visitPlausibilisierung(plausibilisierung);
        
        return this.diffStructure;

    }

    private synchronized DiffStructure buildIntern(Reader edtSource) throws Exception {
        if(edtSource == null) {
            throw new NullPointerException();
        }

        IntermediateLanguageParser parser = new IntermediateLanguageParser();
        // The parser's result is cast to MetaPlausibilisierung, and exceptions from parsing
        // propagate to the caller of build.
        MetaPlausibilisierung plausibilisierung = (MetaPlausibilisierung)parser.parse(edtSource);
        
        return this.buildIntern(plausibilisierung);
    }

    /**
     * Liefert einen String, in dem die Namen der Elemente auf dem aktuellen
     * Hierarchiepfad abgespeichert sind. Als Trennzeichen wird
     * {@link DiffStructureBuilder#CONTEXT_SEPARATOR} verwendet.
     * 
     * @return
     */
    private String getTbHierarchyString() {
        // Example: a root Themenbereich with a variable named "v" on the stack gives
        // "___THEMENBEREICH______PKT___v". An empty stack gives an empty string.
        StringBuffer buf = new StringBuffer();
        
        Iterator iterator = this.tbHierarchieStack.iterator();
        while (iterator.hasNext()) {
            final Object obj = iterator.next();
            
            String elemName = null;
            // The checks run in order, so a MetaWelmetiaObjekt always takes the first branch.
            // Objects of none of these types, such as the CONTEXT_THEMENBEREICH string, contribute
            // their toString.
            if(obj instanceof MetaWelmetiaObjekt) {
                elemName = ((MetaWelmetiaObjekt)obj).getName();
            }
            else if(obj instanceof MetaPLInitwert) {
                elemName = ((MetaPLInitwert)obj).getName();
            }
            else if(obj instanceof MetaPLVariable) {
                elemName = ((MetaPLVariable)obj).getName();
            }
            else if(obj instanceof MetaTBMaterialReferenz) {
                elemName = ((MetaTBMaterialReferenz)obj).getName();
            }
            else if(obj instanceof MetaPLAuspraegung) {
                elemName = ((MetaPLAuspraegung)obj).getName();
            }
            else if(obj instanceof MetaPLParameter) {
                elemName = ((MetaPLParameter)obj).getName();
            }
            else if(obj != null) {
                elemName = obj.toString();
            }
            
            // A null stack entry or a null name is appended as the text "null".
            buf.append(elemName);
            // The separator goes only between segments, never after the last one.
            if(iterator.hasNext()) {
                buf.append(CONTEXT_SEPARATOR);
            }
        }
        
        return buf.toString();
    }
    
    
}
