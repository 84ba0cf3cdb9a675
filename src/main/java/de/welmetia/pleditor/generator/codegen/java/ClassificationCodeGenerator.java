/*
 * Emits Java source that builds and registers the runtime classification tree of a plausibility
 * definition. For each group and nested classification it writes an assignment to a local variable
 * classi and a registerClassification call, and for classifications also an addClassfication call
 * on the parent group. Code specifications become range and value constructor expressions through
 * the visit methods for ranges, numbers, strings and signs. Output starts in whatever out points
 * to when generate is called; once the per-segment limit is reached it moves into a newly
 * generated segment class with a static registration method, each full class calling the next.
 * generate resets the run state, which all helper methods share.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

import java.io.Writer;
import java.util.Iterator;

public class ClassificationCodeGenerator extends JavaCodeGenerator {

    private static final String CLASSI_VAR = "classi";

    private static final String CLASSI_REG_METHOD = "registerClassifications";

    private static final String PLAUSI_VAR = "plausi";

    private CodegenContext context;

    /**
     * Declarations written to the current output class, compared with the context's limit for type
     * 1 in startNewSegmentIfNecessary.
     */
    private int numOfDeclarations;

    /**
     * Together with currentWriter, null until the first segment is opened; withinSegment uses both
     * to tell segment code from main class code.
     */
    private String currentFilename;

    private Writer currentWriter;


    /**
     * Synchronized because each run overwrites the instance fields; the final call closes the last
     * segment file if one was opened.
     */
    public synchronized void generate(CodegenContext aContext) {
        context = aContext;
        numOfDeclarations = 0;
        currentFilename = null;
        currentWriter = null;
        preGenerate();
        visitElements(context.getPlausi().getAuspraegungsgruppen());
        closeCurrentSegmentIfNecessary();
    }


    /**
     * Groups are registered under "#" plus their name, e.g. group A as
     * registerClassification(classi, "#A"), the code visitPLAuspraegung uses to find the group of
     * top-level classifications; children are visited only after this registration is written, so
     * the generated lookup finds it.
     */
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe classificationGroup) {
        startNewSegmentIfNecessary();
        createBeginClassificationCode("ClassificationGroup");
        out.print("ValueFactory.instance().valueFor(");
        out.print("\"");
        out.print(classificationGroup.getName());
        out.print("\")");
        createEndClassificationCode(classificationGroup.getName(), new StringBuffer("#")
                .append(classificationGroup.getName()).toString(), null);
        indentNewLine();
        Iterator it = classificationGroup.getAuspraegungsComps().getAuspraegungen();
        while (it.hasNext()) {
            ((MetaAuspraegung)it.next()).accept(this);
        }
    }


    /**
     * A classification with sub-classifications becomes a ClassificationGroup so that its
     * children's generated cast and addClassfication call succeed; a leaf becomes a plain
     * Classification. The generated code specification is the constructor's first argument.
     */
    public void visitPLAuspraegung(MetaPLAuspraegung classification) {
        startNewSegmentIfNecessary();
        MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung)classification;
        String classificationClass;
        if (myClassi.sizeOfAuspraegungen() > 0) {
            classificationClass = "ClassificationGroup";
        } else {
            classificationClass = "Classification";
        }
        createBeginClassificationCode(classificationClass);
        myClassi.getKodeSpezifikation().accept(this);
        createEndClassificationCode(myClassi.getName(), myClassi.getHierachicalCode(), myClassi.getHierachicalValue());
        String groupRegCode;
        // Nested classifications attach to the parent's hierarchical code, which the parent
        // registered before visiting its children; top-level ones attach to "#" plus the group
        // name.
        if (myClassi.hasParent()) {
            groupRegCode = ((MetaCustomAuspraegung)myClassi.getParent()).getHierachicalCode();
        } else {
            groupRegCode = new StringBuffer("#").append(myClassi.getGroup().getName()).toString();
        }
        indentNewLine();
        out.print("((ClassificationGroup)");
        // Segment code runs in a static method, so lookups go through the plausi parameter; in the
        // main class they are called unqualified.
        if (withinSegment()) {
            out.print(PLAUSI_VAR);
            out.print(".");
        }
        out.print("classificationByCode(\"");
        out.print(groupRegCode);
        out.print("\")).addClassfication(");
        out.print(CLASSI_VAR);
        out.print(");");
        indentNewLine();
        for (int i = 0; i < classification.sizeOfAuspraegungen(); i++) {
            classification.getFromAuspraegungen(i).accept(this);
        }
    }


    /**
     * Ranges are separated by ", " with no trailing comma; an empty series yields new
     * RangeSeries(new Range[] {}).
     */
    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        out.print("new RangeSeries(new Range[] {");
        Iterator it = aRangeSeries.ranges();
        while (it.hasNext()) {
            ((MetaElement)it.next()).accept(this);
            if (it.hasNext()) {
                out.print(", ");
            }
        }
        out.print("})");
    }


    public void visitSequence(MetaSequence aRange) {
        out.print("new SequenceRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.second().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(")");
    }


    /**
     * An unquoted identifier in a code specification arrives as a field access; it is reported as
     * an error and nothing is written for it.
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        error(aFieldAccess, "Zeichenketten müssen in Hochkommata eingeschlossen werden.");
    }


    public void visitInterval(MetaInterval aRange) {
        out.print("new IntervalRange(");
        aRange.first().accept(this);
        out.print(", ");
        aRange.last().accept(this);
        out.print(", ");
        out.print(getRuntimeIntervalType(aRange.type()));
        out.print(")");
    }


    /**
     * Only the first statement of the program is translated; further statements are ignored.
     */
    public void visitProgram(MetaProgram aProgram) {
        aProgram.statements().statementAt(0).accept(this);
    }


    /**
     * Other types pass the operand through unchanged. Example: type 2 with operand 5 gives
     * ValueFactory.instance().valueFor(new NumberValue(5).asDouble() * (-1)).
     */
    public void visitSignOperator(MetaSignOperator anOperator) {
        // Typ 2: negatives Vorzeichen
        if (anOperator.type() == 2) {
            out.print("ValueFactory.instance().valueFor(");
        }
        anOperator.operand().accept(this);
        if (anOperator.type() == 2) {
            out.print(".asDouble()");
            out.print(" * ");
            out.print("(-1))");
        }
    }


    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        anAssignment.rightValue().accept(this);
    }


    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        out.print("new SingleValueRange(");
        aRange.value().accept(this);
        out.print(")");
    }


    /**
     * Types 1 to 3 pass through unchanged, and every other value, including 0 and negatives, maps
     * to 4.
     */
    protected int getRuntimeIntervalType(int metaType) {
        switch (metaType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 4;
        }
    }


    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        anAccess.accessedLiteral().accept(this);
    }


    /**
     * The generated literal takes the textual form of value().toString().
     */
    public void visitNumber(MetaNumber aNumber) {
        out.print("new NumberValue(");
        out.print(aNumber.value().toString());
        out.print(")");
    }


    public void visitString(MetaString aString) {
        out.print("new StringValue(\"");
        out.print(StringHelper.getEscapedStringValue(aString.value()));
        out.print("\")");
    }


    /**
     * Declares the classi local that later assignments in the same method reuse; it runs once for
     * the main output and again at the top of each segment method, since a local does not cross
     * methods.
     */
    private void preGenerate() {
        indentNewLine();
        out.print("Classification "); //$NON-NLS-1$
        out.print(CLASSI_VAR);
        out.print(";"); //$NON-NLS-1$
        indentNewLine();
    }


    /**
     * Example with a limit of 3: declarations one to three go to the main output (counter 0 to 3),
     * the fourth opens Segment1 and resets the counter to 1, the fifth and sixth raise it to 3,
     * and the seventh opens Segment2, so each class holds three. The call to the new segment is
     * printed into the previous output before it is closed, keeping the chain; the main class
     * passes this, segments pass their plausi parameter on.
     */
    private void startNewSegmentIfNecessary() {
        if (numOfDeclarations >= context.getMaxElementsInSegment(1)) {
            numOfDeclarations = 1;
            String className = context.getNextPlausiSegmentClassName();
            indentNewLine();
            out.print(className);
            out.print("."); //$NON-NLS-1$
            out.print(CLASSI_REG_METHOD);
            out.print("("); //$NON-NLS-1$
            if (withinSegment()) {
                out.print(PLAUSI_VAR);
            } else {
                out.print("this");
            }
            out.print(");"); //$NON-NLS-1$
            // Must run after the call above is printed and before currentFilename is replaced,
            // since it closes the file named there.
            closeCurrentSegmentIfNecessary();
            currentFilename = new StringBuffer(String.valueOf(className)).append(".java").toString(); //$NON-NLS-1$
            currentWriter = context.createWriter(currentFilename);
            setOutput(currentWriter);
            setIndentLevel(0);
            out.print("package "); //$NON-NLS-1$
            out.print(context.getPlausiPackage());
            out.print(";"); //$NON-NLS-1$
            indentNewLine();
            indentNewLine();
            out.print("import "); //$NON-NLS-1$
            out.print("de.welmetia.pleditor.generator.runtime."); //$NON-NLS-1$
            out.print("*;"); //$NON-NLS-1$
            indentNewLine();
            // The static method receives the main plausi class instance, which the
            // plausi-qualified calls in segment code use.
            defineClass(className, "public", null); //$NON-NLS-1$
            defineMethod("public static", //$NON-NLS-1$
                    "void", //$NON-NLS-1$
                    CLASSI_REG_METHOD,
                    new StringBuffer(String.valueOf(context.getPlausiClassName())).append(" ").append(PLAUSI_VAR)
                            .toString());
            preGenerate();
        } else {
            numOfDeclarations++;
        }
    }


    /**
     * Does nothing before the first segment is opened; the main output is never closed here.
     */
    private void closeCurrentSegmentIfNecessary() {
        if (withinSegment()) {
            endMethodDefinition();
            endClassDefinition();
            context.destroyWriter(currentFilename, currentWriter);
        }
    }


    private boolean withinSegment() {
        if (currentFilename != null && currentWriter != null) {
            return true;
        }
        return false;
    }


    private void createBeginClassificationCode(String clazz) {
        indentNewLine();
        out.print(CLASSI_VAR);
        out.print(" = new ");
        out.print(clazz);
        out.print("(");
    }


    /**
     * Quotes in value and regValue are escaped: the regex \" matches a double quote and the
     * replacement writes backslash plus quote, so He said "hi" becomes He said \"hi\". When
     * regValue is null the generated call gets only two arguments.
     */
    private void createEndClassificationCode(String value, String regCode, String regValue) {
        out.print(", ");
        out.print("ValueFactory.instance().valueFor(");
        out.print("\"");
        if (value != null) {
            value = value.replaceAll("\\\"", "\\\\\"");
        }
        out.print(value);
        out.print("\"));");
        indentNewLine();
        if (withinSegment()) {
            out.print(PLAUSI_VAR);
            out.print(".");
        }
        out.print("registerClassification("); //$NON-NLS-1$
        out.print(CLASSI_VAR);
        out.print(", \""); //$NON-NLS-1$
        out.print(regCode);
        out.print("\""); //$NON-NLS-1$
        if (regValue != null) {
            out.print(", \""); //$NON-NLS-1$
            out.print(regValue.replaceAll("\\\"", "\\\\\""));
            out.print("\""); //$NON-NLS-1$
        }
        out.print(");"); //$NON-NLS-1$
    }

}
