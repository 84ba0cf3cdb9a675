/*
 * Writes the Java source of one plausi class by walking the plausi model as a visitor. generate
 * stores the context, creates a literal manager, builds cross references and opens the output
 * file, then lets the plausi dispatch to visitPlausibilisierung. That method writes the class
 * header, the fields and the constructor, and then hands the same output stream and indent level
 * to a series of sub-generators for mappings, classifications, materials, error factory, error
 * ids, field checks, functions, topics and literals. The order of these calls is the order of the
 * generated members. The context and the literal manager are shared by all visit methods and
 * sub-generators of one run, and literals are written last because every program generator before
 * them adds to the shared manager.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.Writer;
import java.util.Iterator;

/**
 * Generator der Plausi-Klasse <code>Plausi_&lt;Name&gt;</code>: eine Unterklasse von BasePlausi mit
 * Mappings, Klassifikationen und Materialien im Konstruktor, dem Wurzel-Themenbereich je Lauf
 * (init), der Ablauf-Auswahl (doAblauf), der Fehler-Factory, den Fehler-Ids je Ablauf, den
 * Feldplausis der Merkmale, den Funktionen der Plausi, den Themenbereichs- und Material-Klassen und den Literalen.
 */
public class PlausiCodeGenerator extends PlausiElementCodeGenerator {

    /** Laufzeit-Version des generierten Codes (Deskriptor als XML, Feldplausi, Abschnitte am Kontext). */
    private static final String PLAUSI_SYSTEM_VERSION = "3.6";

    /** Wurzel-Themenbereich; die Mapping-Klassen lesen ihn als <code>new Plausi_X().themenbereich</code>. */
    private static final String ROOT_TB_VAR = "themenbereich";

    /**
     * Set anew by each generate call and read by all visit and helper methods, so it only holds
     * for the run in progress; generate is synchronized for this reason.
     */
    private CodegenContext context;

    /**
     * One manager serves every program and topic generator of a run, so the literals they register
     * can be written together in one place at the end of the class.
     */
    private LiteralManager literalManager;

    /**
     * Schreibt die Plausi-Klasse in die Datei <code>&lt;PlausiClassName&gt;.java</code>.
     */
    public synchronized void generate(CodegenContext aContext) {
        // Must be assigned first, because the anonymous prefix giver below and all visit methods
        // read the field rather than the parameter.
        context = aContext;
        // When a literal segment is full, the giver asks the context for the next segment class
        // name and appends a dot, so a segment class named N produces references of the form
        // N.literal.
        literalManager = new LiteralManager(true, context.getMaxElementsInSegment(0),
                new LiteralManager.SegmentPrefixGiver() {
                    public String getNextSegmentPrefix() {
                        return context.getNextPlausiSegmentClassName() + ".";
                    }
                });
        // Errors found while writing the plausi class itself are reported against the context's
        // message context; sub-generators for topics and members get their own contexts.
        setErrorContext(context.getMessageContext());
        // Querverweise (z.B. PRUEFE auf die Pruefung) fuer die Fehler-Ids der Ablaeufe
        new CrossReferenceBuilder().buildCrossReference(context.getPlausi(), context.getPlausiScope(),
                context.getTopicScopes());

        String filename = context.getPlausiClassName() + ".java";
        Writer writer = context.createWriter(filename);
        try {
            setOutput(writer);
            setIndentLevel(0);
            // Dispatches back to visitPlausibilisierung, which writes the complete class into the
            // writer set just before.
            context.getPlausi().accept(this);
            // Flushing before the finally block makes sure buffered text reaches the writer before
            // the context releases it.
            out.flush();
        } finally {
            // The writer is released even if generation throws, so the file handle does not stay
            // open.
            context.destroyWriter(filename, writer);
        }
        // Runs only after the file has been written, so collected errors cannot stop output
        // midway; isIgnoreWarnings decides whether warnings count.
        checkForErrors(context.isIgnoreWarnings());
    }

    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
        MetaCustomPlausibilisierung customPlausi = (MetaCustomPlausibilisierung) plausi;
        String className = context.getPlausiClassName();
        // May be null, so both the field loop and the material generator check for null before
        // using it.
        MetaPLMaterial[] materials = CodegenUtil.getUsedMaterials(plausi);

        out.print("package ");
        out.print(context.getPlausiPackage());
        out.print(";");
        indentNewLine();
        indentNewLine();
        out.print("import de.welmetia.pleditor.generator.runtime.*;");
        indentNewLine();
        out.print("import de.welmetia.pleditor.generator.runtime.plausi.*;");
        if (context.isTestmode()) {
            indentNewLine();
            out.print("import de.welmetia.pleditor.generator.test.runtime.TestPlausiKontext;");
        }
        indentNewLine();
        defineClass(className, "public", "BasePlausi");

        // Materialien und Wurzel-Themenbereich
        for (int i = 0; materials != null && i < materials.length; i++) {
            indentNewLine();
            out.print("public transient Material");
            out.print(getTbClass(materials[i].getThemenbereich()));
            out.print(" __material_");
            out.print(StringHelper.getEscapedName(materials[i].getName()));
            out.print(";");
        }
        indentNewLine();
        out.print("public transient ");
        out.print(getTbClass(customPlausi.rootThemenbereich()));
        out.print(" " + ROOT_TB_VAR + ";");
        indentNewLine();

        // Konstruktor: Mappings, Klassifikationen, Materialien
        defineMethod("public", "", className, "");
        // Mappings and classifications are written straight into the constructor body, using the
        // same stream and the current indent level.
        MappingsCodeGenerator mappingsGen = new MappingsCodeGenerator();
        mappingsGen.setOutput(out);
        mappingsGen.setIndentLevel(indentLevel());
        mappingsGen.setErrorContext(context.getMessageContext());
        mappingsGen.generate(context);
        ClassificationCodeGenerator classificationGen = new ClassificationCodeGenerator();
        classificationGen.setOutput(out);
        classificationGen.setIndentLevel(indentLevel());
        classificationGen.setErrorContext(context.getMessageContext());
        classificationGen.generate(context);
        // The material part of the constructor is only written when the plausi uses at least one
        // material.
        if (materials != null && materials.length > 0) {
            MaterialCodeGenerator materialGen = new MaterialCodeGenerator();
            materialGen.setOutput(out);
            materialGen.setIndentLevel(indentLevel());
            materialGen.setErrorContext(context.getMessageContext());
            materialGen.generate(plausi);
        }
        indentNewLine();
        // Calling init at the end of the constructor means the root topic field is filled once an
        // instance exists, which the mapping classes rely on when they read it from a new
        // instance.
        out.print("init(null);");
        endMethodDefinition();

        indentNewLine();
        defineMethod("public", "double", "getPlausiSystemVersion", "");
        indentNewLine();
        out.print("return " + PLAUSI_SYSTEM_VERSION + ";");
        endMethodDefinition();

        // init and doAblauf are both built from the root topic, so the fields, init values and
        // flows they refer to belong to that topic.
        createInitMethod(customPlausi.rootThemenbereich());
        createDoAblaufMethod(customPlausi.rootThemenbereich());

        indentNewLine();
        // The error factory generator gets no error context, unlike the other sub-generators.
        PlausiFehlerFactoryGenerator fehlerFactoryGen = new PlausiFehlerFactoryGenerator();
        fehlerFactoryGen.setOutput(out);
        fehlerFactoryGen.setIndentLevel(indentLevel());
        fehlerFactoryGen.generate(context);

        indentNewLine();
        PlausiFehlerIdsGenerator fehlerIdsGen = new PlausiFehlerIdsGenerator();
        fehlerIdsGen.setOutput(out);
        fehlerIdsGen.setIndentLevel(indentLevel());
        fehlerIdsGen.setErrorContext(context.getMessageContext());
        fehlerIdsGen.generate(context);

        // Each feature goes to visitMerkmal and each plausi function to visitPLFunktion, so their
        // methods become members of the plausi class.
        visitElements(plausi.getMerkmale());
        visitElements(plausi.getFunktionen());

        // Themenbereichs-Klassen (innere Klassen) und Material-Klassen der verwendeten Materialien
        for (Iterator it = plausi.getThemenbereiche(); it.hasNext();) {
            MetaThemenbereich tb = (MetaThemenbereich) it.next();
            indentNewLine();
            ThemenbereichCodeGenerator tbGen = new ThemenbereichCodeGenerator();
            tbGen.setOutput(out);
            tbGen.setIndentLevel(indentLevel());
            tbGen.setLiteralManager(literalManager);
            tbGen.setErrorContext(new ElementMessageContext(6, tb.getId(), tb.getName()));
            tbGen.generate(context, tb, (Scope) context.getTopicScopes().get(tb.getName()));
            // A material class is added after a topic only when a used material refers to that
            // topic.
            if (CodegenUtil.referencedByUsedMaterial(plausi, tb)) {
                indentNewLine();
                MaterialCodeGenerator materialGen = new MaterialCodeGenerator();
                materialGen.setOutput(out);
                materialGen.setIndentLevel(indentLevel());
                materialGen.setErrorContext(new ElementMessageContext(6, tb.getId(), tb.getName()));
                materialGen.generate(context, tb);
            }
        }

        // Literale zuletzt, wenn alle Programme sie angelegt haben
        indentNewLine();
        // Must come after all program, function and topic generators, because only then does the
        // shared literal manager hold every literal they created.
        LiteralCodeGenerator literalGen = new LiteralCodeGenerator();
        literalGen.setOutput(out);
        literalGen.setIndentLevel(indentLevel());
        literalGen.setErrorContext(context.getMessageContext());
        literalGen.generate(context, literalManager);

        endClassDefinition();
    }

    /**
     * Feldplausi eines Merkmals: <code>public Value prg_Merkmal_&lt;Name&gt;(PlausiRuntimeContext,
     * Variable)</code> und die zugehoerige Fehler-Methode (Pruefschluessel ist der Merkmalsname).
     */
    public void visitMerkmal(MetaMerkmal anObject) {
        MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;
        // A feature without a specification gets no field check and no error method.
        if (merkmal.getMetaSpezifikation() == null) {
            return;
        }
        // A child scope of the plausi scope, so names declared in the feature's program do not
        // leak into the plausi scope.
        Scope merkmalScope = new ScopeImpl(context.getPlausiScope());
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setLiteralManager(literalManager);
        prgGen.setErrorContext(new ElementMessageContext(5, merkmal.getId(), merkmal.getName()));
        // The flag is set only around this one call and reset to null afterwards, so function and
        // topic programs generated later do not see it.
        context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, Boolean.TRUE);
        prgGen.generate(context, merkmal.getMetaSpezifikation(), merkmalScope, false, true);
        context.putContextInfo(ProgramCodeGenerator.PROGRAM_CHECKS_FIELD_KEY, null);

        indentNewLine();
        // The feature name serves as the check key of the error method; the three texts come from
        // the text resource for this feature.
        createFehlerMethod(context, merkmalScope, literalManager,
                merkmal.getMetaSpezifikation().name(),
                merkmal.getName(),
                context.getTextResource().getFehlertextKurzProgram(merkmal),
                context.getTextResource().getFehlertextLangProgram(merkmal),
                context.getTextResource().getKorrekturhinweisProgram(merkmal),
                null, null, null, null, (short) 1);
    }

    /**
     * Funktion der Plausi (nicht eines Themenbereichs): Methode der Plausi-Klasse, die auch die
     * Themenbereichs-Klassen aufrufen.
     */
    public void visitPLFunktion(MetaPLFunktion funktion) {
        MetaCustomFunktion f = (MetaCustomFunktion) funktion;
        indentNewLine();
        ProgramCodeGenerator prgGen = new ProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.setLiteralManager(literalManager);
        // Test functions get message context type 3 and all other functions type 4.
        prgGen.setErrorContext(new ElementMessageContext(f.getFunctionType() == MetaCustomFunktion.TYPE_TEST ? 3 : 4, f.getId(), f.getName()));
        // Functions use the plausi scope itself rather than a child scope, unlike feature checks.
        prgGen.generate(context, f.getMetaSpezifikation(), context.getPlausiScope(), true);
    }

    /**
     * init legt fuer einen Lauf den Wurzel-Themenbereich samt seinen Feldern neu an.
     */
    private void createInitMethod(MetaThemenbereich rootTb) {
        indentNewLine();
        // The generated init replaces the root topic with a new instance on every call, so values
        // from an earlier run are dropped.
        defineMethod("public", "void", "init", "PlausiRuntimeContext context");
        indentNewLine();
        out.print(ROOT_TB_VAR + " = new ");
        out.print(getTbClass(rootTb));
        out.print("(null, new FeldDeskriptor(plausiMappings(), ROOT_TB_FIELD_NAME, null, RuntimeSettings.RT_TYPE_CUSTOM), null);");
        endMethodDefinition();
    }

    /**
     * doAblauf setzt die Init-Werte des Wurzel-Themenbereichs (gemaess ihrem Typ; Zahlen als Double
     * oder als Zeichenkette im Zahlenformat der Laufzeit) und ruft den Ablauf mit dem Namen aus ablaufInfo auf.
     */
    private void createDoAblaufMethod(MetaThemenbereich rootTb) {
        indentNewLine();
        defineMethod("protected", "void", "doAblauf",
                "PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext context, Object[] initWerte");
        indentNewLine();
        // Each flow run first calls init, so it starts from a fresh root topic before the init
        // values are set.
        out.print("init(context);");
        // Init values are only written when the root topic declares any, and the generated code
        // also skips them when initWerte is null or empty.
        if (rootTb.sizeOfInitialisierungswerte() > 0) {
            indentNewLine();
            out.print("if (initWerte != null && initWerte.length > 0)");
            openBlock();
            indentNewLine();
            out.print(ROOT_TB_VAR + ".setInitValues(context");
            // Position i in initWerte belongs to the i-th init value in declaration order; the
            // descriptor generator builds the parameter types in the same order.
            int i = 0;
            for (Iterator it = rootTb.getInitialisierungswerte(); it.hasNext(); i++) {
                MetaPLInitwert initwert = (MetaPLInitwert) it.next();
                String wert = "initWerte[" + i + "]";
                out.print(", ");
                // Lists are cast to Array; REAL or INTEGER takes a Double directly and otherwise
                // builds a NumberValue from its string form; BOOL goes through Boolean.valueOf, so
                // only a string equal to true, ignoring case, gives true; any other type becomes a
                // string value. For a root topic with a REAL and a BOOL init value, the call
                // receives initWerte[0] with the Double check and
                // Boolean.valueOf(String.valueOf(initWerte[1])).
                if (initwert.getListe()) {
                    out.print("(Array) " + wert);
                } else if (initwert.getTyp() == ILTypes.REAL || initwert.getTyp() == ILTypes.INTEGER) {
                    out.print(wert + " instanceof Double ? ValueFactory.instance().valueFor((Double) " + wert
                            + ") : new NumberValue(String.valueOf(" + wert + "))");
                } else if (initwert.getTyp() == ILTypes.BOOL) {
                    out.print("ValueFactory.instance().valueFor(Boolean.valueOf(String.valueOf(" + wert + ")))");
                } else {
                    out.print("ValueFactory.instance().valueFor(String.valueOf(" + wert + "))");
                }
            }
            out.print(");");
            closeBlock();
        }
        // One name comparison per flow of the root topic; the first flow whose name matches runs
        // its program on the root topic and returns, so with duplicate names only the first runs.
        for (Iterator it = rootTb.getAblaeufe(); it.hasNext();) {
            MetaCustomAblauf ablauf = (MetaCustomAblauf) it.next();
            indentNewLine();
            out.print("if (\"");
            out.print(StringHelper.getEscapedStringValue(ablauf.getName()));
            out.print("\".equals(ablaufInfo.name))");
            openBlock();
            indentNewLine();
            out.print(ROOT_TB_VAR + ".prg_");
            out.print(StringHelper.getEscapedName(ablauf.getMetaSpezifikation().name()));
            out.print("(context);");
            indentNewLine();
            out.print("return;");
            closeBlock();
        }
        indentNewLine();
        // Reached only when no flow name matched, so an unknown flow name ends in an
        // IllegalArgumentException.
        out.print("throw new IllegalArgumentException(\"Ungueltiger Ablauf \" + ablaufInfo.name);");
        endMethodDefinition();
    }
}
