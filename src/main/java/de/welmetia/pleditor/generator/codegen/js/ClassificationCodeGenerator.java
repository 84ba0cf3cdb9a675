/*
 * Turns a classification group (Ausprägungsgruppe) into one JavaScript declaration, var
 * cls_<escaped name> = new Array(...);, whose elements come from the code specifications of the
 * group's entries. generate stores the context and passes control to the group's accept. From
 * there the visit moves through the group's component list, then each entry's specification
 * program and its statement sequence, then each single assignment's right-hand value, and finally
 * the values or range series. Entries and ranges are both separated by ", ", so the values of all
 * entries end up flat in the one array.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;

import java.util.Iterator;

public class ClassificationCodeGenerator
    extends JavaScriptCodeGenerator
{
    /**
     * Synchronized because the context sits in an instance field from the moment it is set until
     * the visit ends.
     */
    public synchronized void generate(CodegenContext context, MetaAuspraegungsgruppe classificationGroup)
    {
        setCodegenContext(context);
        classificationGroup.accept(this);
    }

    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe classificationGroup)
    {
        indentNewLine();
        print("var ");
        print(Settings.CLASSIFICATION_PREFIX);
        print(StringHelper.getEscapedName(classificationGroup.getName()));
        print(" = new Array(");
        classificationGroup.getAuspraegungsComps().accept(this);
        print(");");
    }

    public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps comps)
    {
        Iterator iter = comps.getAuspraegungen();
        while (iter.hasNext())
        {
            ((MetaElement)iter.next()).accept(this);
    
            if (iter.hasNext())
            {
                print(", ");
            }
        }
    }
    
    public void visitPLAuspraegung(MetaPLAuspraegung classification)
    {
        // The cast needs the custom subclass, because that subclass carries the code
        // specification.
        MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung) classification;
        myClassi.getKodeSpezifikation().accept(this);
    }

    public void visitProgram(MetaProgram aProgram)
    {
        aProgram.statements().accept(this);
    }

    public void visitStatementSequence(MetaStatementSequence aSequence)
    {
        visitElements(aSequence.statements());
    }

    /**
     * Only the assigned value is written, since the target of the assignment has no place in an
     * array literal.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment)
    {
        anAssignment.rightValue().accept(this);
    }

    /**
     * Overrides the inherited version to drop the normArray([...]) wrapper, so the items of a
     * series become direct array elements; intervals and sequences inside the series still use the
     * inherited constructors.
     */
    public void visitRangeSeries(MetaRangeSeries aRangeSeries)
    {
        Iterator iter = aRangeSeries.ranges();
        while (iter.hasNext())
        {
            ((MetaElement)iter.next()).accept(this);

            if (iter.hasNext())
            {
                print(", ");
            }
        }
    }
}
