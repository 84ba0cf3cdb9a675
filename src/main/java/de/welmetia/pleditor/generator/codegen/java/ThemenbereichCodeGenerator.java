/*
 * Generates Java source for one Themenbereich by visiting it. The generated class gets a transient
 * field for each Feld, Variable, Materialreferenz and Initialisierungswert, then a constructor,
 * getInstance, an optional setInitValues and, for topics referenced by an Erhebung, the program
 * methods of its Prüfungen, Abläufe and Funktionen. When the topic has more elements than the
 * context's segment limit, the declarations are spread over abstract segment classes. Each segment
 * goes into its own file and extends the previous one, and the topic class extends the last.
 * generate resets the per-run state and starts the visit. The visit methods share the current
 * output writer, which is swapped while a segment file is open and restored when it closes.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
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

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Generator Themenbereich
 */
public class ThemenbereichCodeGenerator extends PlausiElementCodeGenerator {

    /**
     * Generator context of the current generate call; it supplies writers, class and package
     * names, the segment limit, text resources and the message context.
     */
    private CodegenContext context = null;

    /**
     * Passed on to every ProgramCodeGenerator and to createFehlerMethod, so it must be set via
     * setLiteralManager before generate runs.
     */
    private LiteralManager literalManager = null;

    /**
     * Scope of the topic; reference-field paths in visitPLPruefung are resolved against it, and it
     * is handed to every program generation.
     */
    private Scope scope = null;

    /**
     * Anzahl der Felder in dem aktuellen Segment des Themenbereichs.
     */
    private int numOfFields;

    /**
     * Stack mit (geschachtelten) Segment-Infos: je höher ein Segment im Stack
     * liegt, desto tiefer ist es in den aktuellen Themenbereich verschachtelt.
     */
    private Stack segments;

    /**
     * Liste mit den Feldern, die im Konstruktor der Themenbereichsklasse
     * selbst initialisiert werden.
     */
    private Vector fields;

    /**
     * Erzeuge den Java-Code für den übergebenen Themenbereich.
     * 
     * @param aContext
     *            Generator-Kontext, der für die Codeausgabe notwendig
     *            ist.
     * @param aTb
     *            der zu generierende Themenbereich
     */
    public synchronized void generate (CodegenContext aContext,
            MetaThemenbereich aTb, Scope tbScope) {
        // All per-run state is overwritten here, so one instance can be reused for several topics;
        // synchronized keeps two concurrent calls from sharing these fields.
        context = aContext;
        scope = tbScope;
        numOfFields = 0;
        segments = new Stack();
        fields = new Vector();
        // The topic class name is stored in the context before the visit and reset to null only
        // after the output has been flushed.
        context.putContextInfo("TOPIC_CLASS_NAME_KEY",
                getTbClass(aTb));
        // Dispatches to visitThemenbereich, which in turn visits each element list of the topic.
        aTb.accept(this);
        // Runs after the complete visit, so errors reported by any visit method during this run
        // have already been recorded.
        checkForErrors();
        out.flush();
        context.putContextInfo("TOPIC_CLASS_NAME_KEY", null);
    }

    /**
     * Manager für verwaltung der Literale allozieren.
     * @param aManager manager (muß noch nicht mit context oder ähnlichem
     * versehen sein).
     */
    public void setLiteralManager (LiteralManager aManager) {
        literalManager = aManager;
    }

    /**
     * Erzeuge den Konstruktor des aktuellen Themenbereichs.
     * @param tb aktueller Themenbereich
     * @param className Klasse, die erzeugt werden soll
     * @param superIsNotBaseClass Flag, das angibt, ob Superklasse nicht die
     * Standard-Basisklasse ist
     * @param fieldsToInit Liste der Felder des Themenbereichs, die
     * initialisiert werden sollen.
     */
    private void createTbConstructor (MetaThemenbereich tb, String className,
            boolean superIsNotBaseClass, Vector fieldsToInit) {
        // A fresh generator writes into the current output at the current indent, so the
        // constructor lands in whichever file is open, segment or topic class.
        ThemenbereichConstructorGenerator codeGen
                = new ThemenbereichConstructorGenerator();
        codeGen.setOutput(out);
        codeGen.setIndentLevel(indentLevel());
        codeGen.setErrorContext(context.getMessageContext());
        // withinSegment() is true when called from closeCurrentSegment, because the pop happens
        // afterwards, and false for the topic class, because all segments are closed by then.
        codeGen.generate(context, tb, className, superIsNotBaseClass,
                withinSegment(), fieldsToInit.iterator());
    }

    /**
     * Ausgeben der Methode setInitValues für einen bestimmten Themenbereich,
     * sofern er Initialisierungswerte hat.
     * 
     * @param aTb
     *            der Themenbereich.
     */
    private void createSetInitValuesMethod (MetaThemenbereich aTb) {
        // For a topic without Initialisierungswerte, nothing is emitted, not even an empty method.
        if (aTb.sizeOfInitialisierungswerte() > 0) {
            indentNewLine();
            indentNewLine();
            
            out.print("public void ");
            out.print("setInitValues");
            out.print("(");
            out.print("PlausiRuntimeContext");
            out.print(" context");

            // First pass: each value in iterator order adds an Array parameter (list) or a Value
            // parameter, named exactly like the field that visitPLInitwert declared for it.
            Iterator it = aTb.getInitialisierungswerte();
            while (it.hasNext()) {
                MetaCustomInitwert anInitwert 
                        = (MetaCustomInitwert) it.next();
                out.print(", ");
                if (anInitwert.getListe()) {
                    out.print("Array ");
                } else {
                    out.print("Value ");
                }
                out.print(StringHelper.getEscapedName(anInitwert.getName()));
            }
                
            out.print(")");
            openBlock();
            
            // Generate set code for initialization values.
            it = aTb.getInitialisierungswerte();
            // Second pass needs a fresh iterator because the first one is exhausted. Since the
            // parameters have the same names as the fields, the body must reach the fields through
            // this.
            while (it.hasNext()) {
                MetaCustomInitwert anInitwert 
                        = (MetaCustomInitwert) it.next();
                String varname 
                        = StringHelper.getEscapedName(anInitwert.getName());
                // Example: a list value x yields SupportLib.copyArray(x, this.x, context); a
                // single value x yields this.x.set(context, x).
                if (anInitwert.getListe()) {
                    indentNewLine();
                    out.print("SupportLib.copyArray");
                    out.print("(");
                    out.print(varname);
                    out.print(", this.");
                    out.print(varname);
                    out.print(", context);");
                } else {
                    indentNewLine();
                    out.print("this.");
                    out.print(varname);
                    out.print(".");
                    out.print("set");
                    out.print("(context, ");
                    out.print(varname);
                    out.print(");");
                }
            }
            
//          end the method definition
            endMethodDefinition();
        }
    }

    /**
     * Erzeuge die Methode getInstance, die eine neue Instanz des
     * Themenbereichs mit den übergebenen Indizes liefert.
     * 
     * @param aTb a <code>MetaThemenbereich</code> value
     */
    private void createGetInstanceMethod (MetaThemenbereich aTb) {
//      generate getInstance() method
        indentNewLine();
        // The emitted getInstance builds a new instance of this topic's class from
        // getVorgaenger(), getFeldDeskriptor() and the given indices, returned as TopicField.
        defineMethod(
                "public", 
                "TopicField", // Methoden-Typ
                "getInstance", // Methoden-Name
                "int[] indizes"); // Methoden-Parameter
        indentNewLine();
        out.print("return new ");
        out.print(getTbClass(aTb));
        out.print("(");
        out.print("getVorgaenger");
        out.print("(), ");
        out.print("getFeldDeskriptor");
        out.print("(), indizes);");
        endMethodDefinition();
    }

    /**
     * Schalte um von der aktuellen Klasse auf eine neue verschachtelte
     * Unterklasse.
     */
    private void startNewSegment () {
//      get base class name
        String baseClassName = "TopicField";
        // A new segment extends the one on top of the stack, so the segments form an inheritance
        // chain whose bottom element extends TopicField.
        if (withinSegment()) {
            baseClassName = ((SegmentInfo)segments.peek()).className;
        }
        
//      compute a new sub class name and create a new top-segment info
        String className = context.getNextPlausiSegmentClassName();
        String filename = className + ".java";
        Writer writer = context.createWriter(filename);
        // The current writer and indent are saved before the output is redirected, so
        // closeCurrentSegment can return to exactly this state.
        segments.push(new SegmentInfo(className, filename, 
                writer, out, indentLevel()));
        
//      redirect output streams to new class
        setOutput(writer);
        // A segment is its own compilation unit, so its text starts at indent 0 regardless of
        // where the topic class was being written.
        setIndentLevel(0);
  
//      generate package and import definitions
        out.print("package ");
        // Each segment file gets the plausi package from the context and wildcard imports of both
        // runtime packages, so generated types resolve there as in the main output.
        out.print(context.getPlausiPackage());
        out.print(";");
        indentNewLine();
        indentNewLine();
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.runtime.");
        out.print("*;");
        indentNewLine();
        out.print("import ");
        out.print("de.welmetia.pleditor.generator.runtime.plausi.");
        out.print("*;");
        indentNewLine();
                 
//      generate class definition head  
        defineClass(className, 
                "public abstract", 
                baseClassName);
    }

    /**
     * Generiere neues verschachteltes Segment vor neuem Feld oder Variable,
     * wenn notwendig.
     *
     * @param element Feld oder Variable
     */
    private void startNewSegmentIfNecessary (MetaElement element) {
        // numOfFields counts the elements of the current segment. With a limit of 5 and 12
        // elements: 1–5 go into the first segment. At element 6 the counter is already 5, so it is
        // reset to 1 and a second segment opens for 6–10. Elements 11–12 go into a third.
        if (numOfFields >= context.getMaxElementsInSegment(5)) {
            numOfFields = 1;
            startNewSegment();
        } else {
            numOfFields++;
        }
        // Material references are declared in the segment, but always initialized by the topic
        // constructor via fields, like every element declared outside a segment.
        if (withinSegment() && !(element instanceof MetaTBMaterialReferenz)) {
            ((SegmentInfo)segments.peek()).fields.add(element);
        } else {
            fields.add(element);
        }
    }

    /**
     * Schließe das aktuelle verschachtelte Segment.
     * @param tb Themenbereich
     */
    private void closeCurrentSegment (MetaThemenbereich tb) {
        // Does nothing when no segment is open, so callers may loop on withinSegment().
        if (withinSegment()) {
//          generate constructor and end class definition of sub class
            SegmentInfo segment = (SegmentInfo)segments.peek();
            indentNewLine();
            // segments.size() > 1 means this segment extends another segment rather than
            // TopicField; only the bottom segment gets false.
            createTbConstructor(tb, segment.className, 
                    (segments.size() > 1), segment.fields);
            endClassDefinition();
            out.flush();

//          close writer and pop sub class out off stack
            segments.pop();
            context.destroyWriter(
                        segment.filename, segment.writer);

//          return back to previous output streams
            out = segment.previousOut;
            setIndentLevel(segment.previousIndentLevel);
        }
    }

    /**
     * Befinden wir uns derzeit innerhalb eines verschachtelten Segments?
     */
    private boolean withinSegment () {
        return !segments.isEmpty();
    }

    /**
     * Visitor-Methode für allgemeine Themenbereiche.
     * @param tb Themenbereich
     */
    public void visitThemenbereich (MetaThemenbereich tb) {
        boolean extend;
        // All four element kinds count toward the limit. If the total does not exceed it, the
        // counter in startNewSegmentIfNecessary never reaches the limit before the last element,
        // so no segment is ever opened. Example with limit 5 and 5 elements: the counter reaches 5
        // only at the fifth, and no sixth follows.
        if (tb.sizeOfFelder() + tb.sizeOfVariablen()
                + tb.sizeOfMaterialreferenzen() 
                + tb.sizeOfInitialisierungswerte()
                > context.getMaxElementsInSegment(5)) {
            extend = true;
            // The first segment is opened before any element is visited, while numOfFields is
            // still 0, so it takes a full limit of elements.
            startNewSegment();
        } else {
            extend = false;
            defineClass(getTbClass(tb), 
                    "public", 
                    "TopicField");
        }
        
        // This visiting order decides which segment each element falls into and the order of the
        // field lists handed to the constructors.
        visitElements(tb.getFelder());
        visitElements(tb.getVariablen());
        visitElements(tb.getMaterialreferenzen());
        visitElements(tb.getInitialisierungswerte());
        if (extend) {
            // The top of the stack is the last and deepest segment; the topic class must extend it
            // to inherit the fields of the whole chain.
            String className = ((SegmentInfo)segments.peek()).className;
            // Each close pops one segment and restores its previous writer, so after the loop
            // output is back on the original writer and the topic class is written there.
            while (withinSegment()) {
                closeCurrentSegment(tb);
            }
            defineClass(getTbClass(tb), 
                    "public", className);
        }
        
        // extend tells the constructor generator that the superclass is a segment; fields holds
        // the elements declared outside segments plus all material references.
        createTbConstructor(tb, getTbClass(tb), extend, fields);
        createGetInstanceMethod(tb);
        createSetInitValuesMethod(tb);
        
        // Without a reference from an Erhebung, the class gets only fields, constructor,
        // getInstance and setInitValues. These program members are visited after all segments are
        // closed, so they always go into the topic class.
        if (((MetaCustomThemenbereich) tb).referencedByErhebung()) {
            visitElements(tb.getPruefungen());
            visitElements(tb.getAblaeufe());
            visitElements(tb.getFunktionen());
        }
        
        endClassDefinition();
    }
    
    /**
     * Allokation von Variablen für Themenbereich-Felder.
     * @param aFeld das PlausiTb-Feld
     */
    public void visitTBFeld (MetaTBFeld aFeld) {
        // Must run before anything is printed, because it may switch the output to a new segment
        // file.
        startNewSegmentIfNecessary(aFeld);
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
        String type = null;
        // Merkmal classes give FeatureArray or FeatureVariable; topic classes give TopicArray for
        // lists, otherwise the referenced topic's own generated class.
        if (feld.getKlasse() instanceof MetaMerkmal) {
//          class type is "static-feature"
            if (aFeld.getListe()) {
                type = "FeatureArray";
            } else {
                type = "FeatureVariable";
            }
        } else if (feld.getKlasse() instanceof MetaThemenbereich) {
//          class type is "topic-field"
            if (aFeld.getListe()) {
                type = "TopicArray";
            } else {
                type = getTbClass((MetaThemenbereich)feld.getKlasse());
                // A segment file is a separate compilation unit, so the topic class name is
                // qualified as plausi class name, dot, topic class name.
                if (withinSegment()) {
                    type = context.getPlausiClassName() 
                            + "." + type;
                }
            }
        } else {
            // The error is only recorded; the declaration below is still printed.
            error (aFeld, "Das Feld " + feld.getName() +
                    " hat eine ungueltige Feld-Klasse " + "(" +
                    aFeld.getKlasse() + ")");
        }
      
//      variable allocation
        indentNewLine();
        out.print("public transient ");
        out.print(type);
        out.print(" ");
        out.print(StringHelper.getEscapedName(aFeld.getName()));
        out.print(";");
    }
    
    /**
     * Allokation von Variablen für eine referenzierte Materialbeschreibung.
     * @param materialReferenz das PlausiTb-Feld
     */
    public void visitTBMaterialReferenz (
            MetaTBMaterialReferenz materialReferenz) {
        // Always counted toward the segment limit, but startNewSegmentIfNecessary puts material
        // references into the topic-level fields list even inside a segment.
        startNewSegmentIfNecessary(materialReferenz);
        MetaPLMaterial material 
                = materialReferenz.getMaterialbeschreibung();
        MetaCustomThemenbereich materialTb 
                = (MetaCustomThemenbereich)material.getThemenbereich();
        
//      variable allocation
        indentNewLine();
        out.print("public transient ");
        // Qualified inside a segment for the same reason as topic field types. The field name is
        // the escaped reference name with the prefix __material_ref_.
        if (withinSegment()) {
            out.print(context.getPlausiClassName());
            out.print(".");
        }
        out.print("Material");
        out.print(getTbClass(materialTb));
        out.print(" ");
        out.print("__material_ref_");
        out.print(StringHelper.getEscapedName(materialReferenz.getName()));
        out.print(";");
    }

    /**
     * Erzeuge PLPruefungen-Methode.
     * @param aPruefung 
     */
    public void visitPLPruefung (MetaPLPruefung aPruefung) {
        // Each Prüfung first gets its program method, then its error method, whose reference-field
        // path is validated and built below.
        MetaCustomPruefung pruefung = (MetaCustomPruefung)aPruefung;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setLiteralManager(literalManager);
        // The error context identifies the Prüfung by id and Prüfschlüssel, and its topic by id
        // and name; the numeric kinds are passed as they stand.
        prgGen.setErrorContext(new ElementMessageContext(
                1, pruefung.getId(), 
                pruefung.getPruefschluessel(),
                6, 
                pruefung.getThemenbereich().getId(), 
                pruefung.getThemenbereich().getName()));
        // Unlike Abläufe and Funktionen, a Prüfung passes its Fehlergewicht, boxed as Short, as an
        // extra argument.
        prgGen.generate(context, pruefung.getMetaSpezifikation(), scope,
                false, true, new Short(pruefung.getFehlergewicht()));
        
        indentNewLine();
        
        // Erzeugen des Bezugsfeld-Pfads und Übergabe an createFehlerMethod
        String [] referenzFeldStrings = null;
 
        /*
         * Es sind nur Themenbereichs-Merkmale als Bezugsfeld erlaubt.
         * Die Refenrenzelemente sind dann entweder Feature-Variablen-Objekte oder
         * Topic-Fields.
         */
        String [] referenzFeldTypen = null;
        
        /*
         * Indizes je Element des Bezugsfeld-Pfads; nur für Listenfelder
         * gesetzt. Listen innerhalb des Pfads erhalten überall den Index 1,
         * das letzte Element den angegebenen Hauptbezugsfeld-Index.
         */
        int [][] referenzFeldIndizes = null;

        // Without a Hauptbezugsfeld, the path, type and index arrays all stay null for
        // createFehlerMethod.
        if (pruefung.sizeOfHauptBezugsfeld() > 0) {
            MetaIdentifier referenzFeld = null;
            
            java.util.Iterator it = pruefung.getHauptBezugsfeld();
        
            // Bezugsfelder Arrays initialiseren
            int anzahlBezugsfelder 
                    = pruefung.sizeOfHauptBezugsfeld();
            
            // Both arrays have one slot per path element, but only list elements get entries; the
            // other slots stay null.
            referenzFeldTypen = new String[anzahlBezugsfelder];
            referenzFeldIndizes = new int[anzahlBezugsfelder][];
            
            // Die Bezugsfelder bilden einen Pfad durch geschachtelte
            // Themenbereiche.
            boolean ok = true;
            
            // nsHelper holds the path accepted so far, so each lookup happens in the namespace of
            // the topic reached by the previous elements.
            NamespaceHelper nsHelper = new NamespaceHelper();
            
            int strukturTiefe = 0;
            
            // The loop stops at the first failed check. strukturTiefe is the 1-based position of
            // the element, so it equals anzahlBezugsfelder only for the last one.
            while (ok && it.hasNext()) {
                ++strukturTiefe;
                // Only the element's name is used; whether it is defined is decided by the scope
                // relative to the current namespace.
                referenzFeld 
                        = new MetaIdentifier(
                                    ((MetaWelmetiaObjekt)it.next()).getName());
                // Ist das Feld im aktuellen Namespace definiert?
                if (!scope.isDefined(referenzFeld, nsHelper.namespace())) {
                    error (pruefung, "Prüfung " 
                            + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Feld '"
                            + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                            + "' ist nicht definiert");
                    ok = false;
                }
                // gut, dann was ist der aktuelle SymbolDescriptor
                SymbolDescriptor sd = scope.symbolDescriptor(referenzFeld, nsHelper.namespace());
                
                // Bei einem Listenfeld als letztem Element muss ein Index angegeben sein
                if (ok 
                        && strukturTiefe == anzahlBezugsfelder 
                        && sd.isArray() 
                        && (pruefung.hauptbezugsfeldIndex() == null 
                            || pruefung.hauptbezugsfeldIndex().length == 0)) {
                    // A list as the last element needs a Hauptbezugsfeld index; a null or empty
                    // index array is rejected.
                    error (pruefung, "Prüfung " 
                            + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Listenfeld '"
                            + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                            + "' wurde kein Index angegeben.");
                    ok = false;
                }
                
                // Ist es mind. ein Array ?
                if (ok 
                        && strukturTiefe == anzahlBezugsfelder 
                        && sd.isArray() 
                        && pruefung.hauptbezugsfeldIndex() != null) {
                    // Ist es auch Array mit passenden Anzahl der Dimensionen?
                    if (pruefung.hauptbezugsfeldIndex().length 
                            != sd.dimensions()) {
                        // The number of given indices must match the list's dimension count, e.g.
                        // two indices for a one-dimensional list fail here.
                        error (pruefung, "Prüfung " 
                                + pruefung.getPruefschluessel()
                                + ": das spezifizierte Referenz-Listenfeld '"
                                + nsHelper.prettyNamespacePlusSep() + referenzFeld.value() + "' hat nicht die richtige Dimension "
                                + sd.dimensions() + ".");
                        ok = false;
                    } else {
                        // dann ist die Reichweite innerhalb der Dimensionen OK?
                        for (int j = 0; j < sd.dimensions() && ok; ++j) {
                            // Each index must lie in 1..dimension(j). A negative dimension means
                            // no upper bound (shown as N), so only non-positive indices fail.
                            // Example: dimension 3 with index 4 reports "Index 4 außerhalb des
                            // Bereichs bis 3"; index 0 fails for any dimension.
                            if ((sd.dimension(j) >= 0 
                                    && sd.dimension(j)
                                        < pruefung.hauptbezugsfeldIndex()[j]) 
                                    || pruefung.hauptbezugsfeldIndex()[j] <= 0) {
                                String def = (sd.dimension(j) >= 0 
                                            ? "" 
                                                    + sd.dimension(j) : "N");
                                String ind 
                                        = (pruefung.hauptbezugsfeldIndex()[j] >= 0 
                                            ? "" 
                                                    + pruefung.hauptbezugsfeldIndex()[j]
                                            : "N");
                                error (pruefung,
                                        "Prüfung " 
                                        + pruefung.getPruefschluessel()
                                        + ": das spezifizierte Referenz-Listenfeld '"
                                        + nsHelper.prettyNamespacePlusSep() + referenzFeld.value() + "' hat einen inkonsistenten Index "
                                        + ind + " außerhalb des Bereichs bis "
                                        + def + ".");
                                ok = false;
                            }
                        }
                    }
                }
                
                // Ist es ein Themenbereichs-Feld?
                if (ok && !sd.isTbField()) {
                    // Applies to every path element, including intermediate ones.
                    error (pruefung, "Prüfung " 
                            + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Feld '"
                            + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                            + "' ist kein Themenbereichs-Feld");
                    ok = false;
                }
                
                // Es folgen weitere Pfad-Elemente, aber das Feld
                // referenziert keinen Themenbereich
                if (ok && it.hasNext() && !sd.fieldReferencesTb()) {
                    // An intermediate element must reference a topic, otherwise the path cannot
                    // descend into the next namespace.
                    error (pruefung, "Prüfung " 
                            + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Feld '"
                            + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                            + "' referenziert keinen Themenbereich");
                    ok = false;
                }
                // Das letzte Pfad-Element darf keinen Themenbereich
                // referenzieren
                if (ok && !it.hasNext() && sd.fieldReferencesTb()) {
                    // The last element must be a Merkmal field, not a topic reference.
                    error (pruefung, "Prüfung " 
                            + pruefung.getPruefschluessel()
                            + ": das spezifizierte Referenz-Feld '"
                            + nsHelper.prettyNamespacePlusSep() + referenzFeld.value()
                            + "' referenziert einen Themenbereich");
                    ok = false;
                }
                // Indizes und Typ nur für Listenfelder festhalten
                if (ok && sd.isArray()) {
                    // Example path a, b, c where a is a two-dimensional list, b no list, and c a
                    // list with Hauptbezugsfeld index {3}: a gets {1,1}, b stays null, c gets {3}.
                    if (strukturTiefe != anzahlBezugsfelder) {
                        int[] dims = new int[sd.dimensions()];
                        for (int i = 0; i < dims.length; ++i) {
                            dims[i] = 1;
                        }
                        referenzFeldIndizes[strukturTiefe - 1] = dims;
                    } else {
                        referenzFeldIndizes[strukturTiefe - 1] = pruefung.hauptbezugsfeldIndex();
                    }
                    // Topic lists get the escaped type name "TB_" plus the symbol's Merkmal;
                    // Merkmal lists get FeatureVariable.
                    if (sd.fieldReferencesTb()) {
                        referenzFeldTypen[strukturTiefe - 1]
                                = StringHelper.getEscapedName(
                                        "TB_"
                                        + sd.getMerkmal()); 
                    } else {
                        referenzFeldTypen[strukturTiefe - 1]
                                = "FeatureVariable"; 
                    }
                }
                if (ok) {
                    // Descends into this element's namespace so the next element is resolved
                    // inside it; namespaceAsArray later yields the full path.
                    nsHelper.enterSubNamespace(referenzFeld.value());
                }
            }
            // After a failure the path becomes null, while the partly filled type and index arrays
            // are still passed on.
            if (ok) {
                referenzFeldStrings = nsHelper.namespaceAsArray();
            } else {
                referenzFeldStrings = null;
            }
        }
        // The error method is emitted for every Prüfung, even after a failed path check, with
        // short text, long text and correction hint from the context's text resource.
        createFehlerMethod (
                context, scope,
                literalManager,
                pruefung.getMetaSpezifikation().name(),
                pruefung.getPruefschluessel(),
                context.getTextResource().getFehlertextKurzProgram(pruefung), 
                context.getTextResource().getFehlertextLangProgram(pruefung), 
                context.getTextResource().getKorrekturhinweisProgram(pruefung),
                pruefung.getThemenbereich().getName(),
                referenzFeldStrings,
                referenzFeldTypen,
                referenzFeldIndizes,
                pruefung.getPruefungsart());
    }

    /**
     * Erzeuge PLAblauf-Methode.
     * @param ablauf
     */
    public void visitPLAblauf (MetaPLAblauf ablauf) {
        // Same pattern as Prüfungen, without Fehlergewicht, path check or error method; the fourth
        // generate argument is false here.
        MetaCustomAblauf a = (MetaCustomAblauf)ablauf;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setLiteralManager(literalManager);
        
        prgGen.setErrorContext(new ElementMessageContext(
                2, a.getId(), 
                a.getName(),
                6, 
                a.getThemenbereich().getId(), 
                a.getThemenbereich().getName()));
        prgGen.generate(context, a.getMetaSpezifikation(), scope, false);
    }

    /**
     * Erzeuge PLFunktion-Methode.
     * @param funktion
     */
    public void visitPLFunktion (MetaPLFunktion funktion) {
        MetaCustomFunktion f = (MetaCustomFunktion)funktion;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setLiteralManager(literalManager);
        // Test functions get context type 3, all other functions 4; the fourth generate argument
        // is true, unlike for Abläufe.
        int contextType = 4;
        if (f.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
            contextType = 3;
        }
        prgGen.setErrorContext(new ElementMessageContext(
                contextType, f.getId(), 
                f.getName(),
                6, 
                f.getThemenbereich().getId(), 
                f.getThemenbereich().getName()));
        prgGen.generate(context, f.getMetaSpezifikation(), 
                scope, true);
    }

    /**
     * Allokation von Plausi-Variablen.
     * @param variable Plausivariable
     */
    public void visitPLVariable (MetaPLVariable variable) {
        // Counted and assigned to a segment like fields; lists become GlobalArray, single values
        // GlobalVariable.
        startNewSegmentIfNecessary(variable);
        indentNewLine();
        out.print("public transient ");
        if (variable.getListe()) {
            out.print("GlobalArray");
        } else {
            out.print("GlobalVariable");
        }
        out.print(" ");
        out.print(StringHelper.getEscapedName(variable.getName()));
        out.print(";");
    }

    /**
     * Allokation von Plausi-Initwerten.
     * @param initwert Plausi-Initwert
     */
    public void visitPLInitwert(MetaPLInitwert initwert) {
        // Declared protected rather than public; setInitValues assigns these fields from its
        // parameters with the same names.
        startNewSegmentIfNecessary(initwert);
        indentNewLine();
        out.print("protected transient ");
        if (initwert.getListe()) {
            out.print("GlobalArray");
        } else {
            out.print("GlobalVariable");
        }
        out.print(" ");
        out.print(StringHelper.getEscapedName(initwert.getName()));
        out.print(";");
    }
    
    /**
     * Verwalter für verschachtelte Segmente.
     */
    private class SegmentInfo {

        /**
         * Name of the segment class and the file it is written to; createWriter and destroyWriter
         * are always called with this pair.
         */
        public String className;
        public String filename;
        public Writer writer;
        /**
         * Writer and indent active before the segment opened; closeCurrentSegment restores them
         * after closing the file.
         */
        public PrintWriter previousOut;
        private int previousIndentLevel;
        /**
         * Elements initialized by this segment's constructor; material references never go here.
         */
        private Vector fields;

        public SegmentInfo (String className, String filename, 
                Writer writer, PrintWriter previousOut, 
                int previousIndentLevel) {
            this.className = className;
            this.filename = filename;
            this.writer = writer;
            this.previousOut = previousOut;
            this.previousIndentLevel = previousIndentLevel;
            fields = new Vector();
        }
    }
}
