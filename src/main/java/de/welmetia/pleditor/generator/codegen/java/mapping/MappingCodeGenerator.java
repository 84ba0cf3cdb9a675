/*
 * Generates Java mapping classes that move values between a data structure (DSB or RAW) and the
 * root topic area of a plausibility, writing one class per enabled direction. A caller registers a
 * scope with addScope, which also picks the program prefix and the active data kind, and then
 * calls generate with a direction. generate sets the toTB/fromTB flags and visits the
 * plausibility, which leads to visitPlausibilisierung. For each direction, that method names the
 * class, resets literal and segment state in programSetup, and turns a MappingMeta into a parsed
 * mapping program that createClass writes out. outPutClassName, literalManager and segmentGiver
 * are shared state, so programSetup must run after the class name is set and before createClass.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.LiteralCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingProgrammCodeGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingSegmentGiver;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.SegmentCounterGiver;
import de.welmetia.pleditor.generator.codegen.mapping.MappingProgramGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;
import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingMeta;
import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.io.Writer;

public class MappingCodeGenerator extends JavaCodeGenerator {

    /**
     * Type codes for addScope: DSB selects the DSB scope and prefix, RAW the RAW ones.
     */
    public static final int DSB = 1;

    public static final int RAW = 2;

    public static final int TB = 3;

    /**
     * Direction codes for generate(context, direction); BOOTH_DIRECTION sets both flags through
     * the switch fall-through, and any other value leaves both off, so visitPlausibilisierung
     * writes no class.
     */
    public static final int DIRECTION_TO_TB = 1;

    public static final int DIRECTION_FROM_TB = 2;

    public static final int BOOTH_DIRECTION = 3;

    /**
     * Stored by generate and read by programSetup and createClass.
     */
    private CodegenContext context = null;

    private Writer writer;

    private LiteralManager literalManager;

    /**
     * One program generator reused for every class; its scope, direction, class name, literal
     * manager, segment counter and output are reassigned before each class is generated.
     */
    MappingProgrammCodeGenerator program;

    /**
     * Set only by addScope, which turns one flag on and the other off, so at most one is true and
     * each generate pass writes classes for a single data kind.
     */
    private boolean dsbAvailible = false;

    private boolean rawAvailible = false;

    private ScopeImpl dsbScope;

    private ScopeImpl rawScope;

    /**
     * Name of the class being written; it is set before programSetup, which hands it to
     * MappingSegmentGiver, and createClass reuses it for the class declaration, the constructor
     * and the program.
     */
    private String outPutClassName;

    /**
     * Recreated per class in programSetup and shared by the literal manager and the program
     * generator.
     */
    private SegmentCounterGiver segmentGiver = null;

    /**
     * Direction flags set by generate and read by visitPlausibilisierung.
     */
    private boolean fromTB;

    private boolean toTB;

    public MappingCodeGenerator() {
        program = new MappingProgrammCodeGenerator();
    }

    /**
     * Generates both directions.
     */
    public void generate(CodegenContext context) {
        generate(context, BOOTH_DIRECTION);
    }

    public void generate(CodegenContext context, int direction) {
        this.context = context;
        // Both flags are cleared first so that a direction from an earlier call does not carry
        // over.
        fromTB = false;
        toTB = false;
        switch (direction) {
        case DIRECTION_TO_TB:
            toTB = true;
            break;
        case BOOTH_DIRECTION:
            toTB = true;
            // fall through
        case DIRECTION_FROM_TB:
            fromTB = true;
            break;
        default:
            fromTB = false;
            toTB = false;
        }
        // The visitor call leads to visitPlausibilisierung below, which writes the classes.
        context.getPlausi().accept(this);
    }

    /**
     * Writes up to two classes for the active kind: a *_TO_TB_ class when toTB is set and a
     * TB_TO_* class when fromTB is set. For example, a PL name Alpha under DSB with both
     * directions gives DSB_TO_TB_Alpha.java, then TB_TO_DSB_Alpha.java.
     */
    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
        String prefix = null;
        if (dsbAvailible) {
            prefix = "DSB_Plausi_";
            // Both DSB directions share dsbScope itself, whereas each RAW class gets its own
            // ScopeImpl built from rawScope.
            program.setScope(dsbScope);

            MetaCustomMapping dsbMapping = (MetaCustomMapping) (((MetaCustomPlausibilisierung) plausi)
                    .usedMappings());

            if (toTB) {
                // The to-TB direction uses direction false and revert false, so the data object is
                // the source and the topic area is the target.
                program.setDirection(false);
                outPutClassName = new StringBuffer("DSB_TO_TB_").append(
                        StringHelper.getEscapedName(plausi.getPLName()))
                        .toString();
                String filename = new StringBuffer(String.valueOf(outPutClassName)).append(
                        ".java").toString();
                // Runs after outPutClassName is assigned, because the segment giver it creates
                // captures that name.
                programSetup();
                // The numeric first argument depends on kind and direction: 102 and 103 for DSB to
                // and from TB, 100 and 101 for RAW.
                MappingMeta mappingMeta = new MappingMeta(
                        102, dsbMapping);
                createMapping(plausi, prefix, filename, mappingMeta, false);
            }
            if (fromTB) {
                // The from-TB direction uses direction true and revert true, which swaps source
                // and target in createClass.
                program.setDirection(true);
                outPutClassName = new StringBuffer("TB_TO_DSB_").append(
                        StringHelper.getEscapedName(plausi.getPLName()))
                        .toString();
                String filename = new StringBuffer(String.valueOf(outPutClassName)).append(
                        ".java").toString();
                programSetup();
                MappingMeta mappingMeta = new MappingMeta(
                        103, dsbMapping);
                createMapping(plausi, prefix, filename, mappingMeta, true);
            }
        }

        if (rawAvailible) {
            prefix = "RAW_Plausi_";
            MetaCustomMapping rawMapping = (MetaCustomMapping) (((MetaCustomPlausibilisierung) plausi)
                    .getRawMapping());
            if (toTB) {
                program.setScope(new ScopeImpl(rawScope));
                program.setDirection(false);
                outPutClassName = new StringBuffer("RAW_TO_TB_").append(
                        StringHelper.getEscapedName(plausi.getPLName()))
                        .toString();
                String filename = new StringBuffer(String.valueOf(outPutClassName)).append(
                        ".java").toString();
                programSetup();
                MappingMeta mappingMeta = new MappingMeta(
                        100, rawMapping);
                createMapping(plausi, prefix, filename, mappingMeta, false);
            }
            if (fromTB) {
                program.setScope(new ScopeImpl(rawScope));
                program.setDirection(true);
                outPutClassName = new StringBuffer("TB_TO_RAW_").append(
                        StringHelper.getEscapedName(plausi.getPLName()))
                        .toString();
                String filename = new StringBuffer(String.valueOf(outPutClassName)).append(
                        ".java").toString();
                programSetup();
                MappingMeta mappingMeta = new MappingMeta(
                        101, rawMapping);
                createMapping(plausi, prefix, filename, mappingMeta, true);
            }
        }
    }

    /**
     * Gives each output class a fresh segment counter and literal manager, so literal and segment
     * state starts over for every class; the segment limit comes from
     * context.getMaxElementsInSegment(0).
     */
    private void programSetup() {
        segmentGiver = new SegmentCounterGiver();
        literalManager = new LiteralManager(true, context
                .getMaxElementsInSegment(0), new MappingSegmentGiver(
                outPutClassName, segmentGiver));
    }

    /**
     * The mapping becomes program text, Helper.metaStructureFor parses it into a MetaProgram, and
     * createClass emits it; the local variable program shadows the field of the same name.
     */
    private void createMapping(MetaPlausibilisierung plausi, String prefix,
            String filename, Mapping mapping, boolean revert) {
        String program = new MappingProgramGenerator()
                .createMappingProgram(mapping);
        MetaProgram metaprogram = Helper.metaStructureFor(program);

        createClass(plausi, prefix, metaprogram, filename, revert);
    }

    /**
     * Emits in order the package, the imports, the class with a data field and a topic-area field,
     * the constructor, the map method and the literal code, then closes the class. Literals are
     * written last because the literal manager collects them while the program is generated. The
     * finally block returns the writer to the context even if generation throws.
     */
    private void createClass(MetaPlausibilisierung plausi, String prefix,
            MetaProgram metaprogram, String filename, boolean revert) {
        writer = context.createWriter(filename);

        try {
            // By default, target holds the topic area and source holds the data object; revert
            // swaps the names, so in TB_TO_* classes the topic area is read as the source.
            String tb_var = "target";
            String dat_var = "source";
            setOutput(writer);

            // the reverse direction swaps source and target
            if (revert) {
                tb_var = "source";
                dat_var = "target";
            }

            out.print("package ");
            out.print(context.getPlausiPackage());
            out.print(";");
            indentNewLine();
            indentNewLine();
            out.print("import ");
            out.print("de.welmetia.pleditor.generator.runtime.");
            out.print("*;");
            indentNewLine();
            out.print("import ");
            out.print(new StringBuffer(String.valueOf(context.getPlausiPackage())).append(".")
                    .append(context.getPlausiClassName()).append(".*;")
                    .toString());
            indentNewLine();
            out.print("import de.welmetia.pleditor.generator.runtime.mapping.MappingBase;");
            indentNewLine();
            out.print("import ");
            out.print(context.getPlausiPackage());
            // Imports the RAW_ data classes when RAW is active, otherwise the DSB_ ones; with
            // neither active it imports the bare plausibility class name.
            if (rawAvailible) {
                out.print(".RAW_");
            } else if (dsbAvailible) {
                out.print(".DSB_");
            }
            out.print(StringHelper.getEscapedName(context.getPlausiClassName()));
            out.print(".*;");
            indentNewLine();
            out.print("import java.util.Hashtable;");
            indentNewLine();
            defineClass(outPutClassName, "public", "MappingBase");
            indentNewLine();

            // Declares the data field, for example DSB_Plausi_Alpha source; in a DSB to-TB class.
            out.print(new StringBuffer(String.valueOf(prefix)).append(
                    StringHelper.getEscapedName(plausi.getPLName())).append(" ")
                    .append(dat_var).append(";").toString());
            indentNewLine();

            MetaThemenbereich rootTb = ((MetaCustomPlausibilisierung) plausi)
                    .rootThemenbereich();

            // Declares the topic-area field, typed TB_ plus the escaped root topic-area name.
            out.print(new StringBuffer("TB_").append(
                    StringHelper.getEscapedName(rootTb.getName())).append(" ")
                    .append(tb_var).append(";").toString());

            // The constructor creates an empty data object around a new FeldDeskriptorExt and
            // takes the topic area from a new Plausi_<name> instance.
            defineMethod("public", "", outPutClassName, "");
            indentNewLine();
            out.print(new StringBuffer("this.").append(dat_var).append("=new ")
                    .append(prefix).append(
                            StringHelper.getEscapedName(plausi.getPLName()))
                    .append("(null,new FeldDeskriptorExt(new Hashtable(), \"\",null,7, null, \"\"),null);")
                    .toString());

            indentNewLine();
            out.print(new StringBuffer("this.").append(tb_var).append("=new ")
                    .append("Plausi_")
                    .append(StringHelper.getEscapedName(plausi.getPLName()))
                    .append("().themenbereich;").toString());
            indentNewLine();
            closeBlock();
            indentNewLine();
            // Names the generated program method map.
            metaprogram.setName("map");

            program.setClassName(outPutClassName);
            program.setLiteralManager(literalManager);
            program.setSegmentCounterGiver(segmentGiver);
            program.setOutput(writer);
            // The program's scope wraps the context's topic scope for the root topic area, looked
            // up by that area's name.
            program.generate(
                    context,
                    metaprogram,
                    new ScopeImpl(
                            (Scope) context.getTopicScopes().get(
                                    ((MetaCustomPlausibilisierung) plausi)
                                            .rootThemenbereich().getName())),
                    false);
            LiteralCodeGenerator generator = new LiteralCodeGenerator();
            generator.setOutput(writer);
            generator.generate(context, literalManager);
            closeBlock();

        } finally {
            context.destroyWriter(filename, writer);
        }
    }

    /**
     * Records the scope, sets the program prefix and makes this kind the only active one; any type
     * other than DSB or RAW changes nothing.
     */
    public void addScope(ScopeImpl scope, int type) {
        if (type == DSB) {
            dsbScope = scope;
            program.setPrefix("DSB_");
            dsbAvailible = true;
            rawAvailible = false;
        } else if (type == RAW) {
            rawScope = scope;
            program.setPrefix("RAW_");
            rawAvailible = true;
            dsbAvailible = false;
        }
    }
}
