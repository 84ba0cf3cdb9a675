/*
 * Emits C++ statements that build a tree of Classification objects as this visitor walks the
 * classification meta model. preGeneration declares the single pointer variable that every later
 * statement assigns and reuses, so it has to run first. Each group or member is printed as a
 * constructor call and then registered. A member is also attached to its parent, which is found by
 * code. The value visitors in the second half print the constructor's first argument, such as
 * &NumberValue(...), &StringValue(...) or range objects.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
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

import java.util.Iterator;

public class CppClassificationCodeGenerator extends HelperVisitor {

	private static final String CLASSI_VAR = "classi";

	public CppClassificationCodeGenerator(final HelperVisitorAdapter adapter) {
        super(adapter);
    }

	public void preGeneration() {
	    indentNewLine();
	    out().print("Classification* ");
	    out().print(CLASSI_VAR);
	    out().print(";");
	    indentNewLine();
	}
	
	
    /**
     * For a group named G this prints classi = new Classification(&StringValue("G"), "G"); and
     * registerClassification(classi, "#G"); before visiting each member.
     */
    public void visitAuspraegungsgruppe(
        MetaAuspraegungsgruppe classificationGroup) {
    	
    	createBeginClassificationCode();
        
        out().print("&StringValue(\"");
        out().print(classificationGroup.getName());
        out().print("\")");

        createEndClassificationCode(classificationGroup.getName(), "#" + classificationGroup.getName(), null);

        indentNewLine();

        Iterator it = classificationGroup.getAuspraegungsComps()
            .getAuspraegungen();
        while (it.hasNext()) {
            MetaAuspraegung auspraegung = (MetaAuspraegung) it.next();
            auspraegung.accept(this);
        }
    }
    
    public void visitPLAuspraegung(
            MetaPLAuspraegung classification) {
    	
    	// The cast assumes every MetaPLAuspraegung visited here is a MetaCustomAuspraegung; any
    	// other kind throws ClassCastException.
    	MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung) classification; 
    	
    	createBeginClassificationCode();

    	// The value expression printed here sits between the two helpers, so it becomes the first
    	// constructor argument.
    	myClassi.getKodeSpezifikation().accept(this);

    	createEndClassificationCode(myClassi.getName(), myClassi.getHierachicalCode(), myClassi.getHierachicalValue());
        
        // A top-level member is attached to "#" plus its group's name, the same code
        // visitAuspraegungsgruppe registers.
        String groupRegCode;        
        if (myClassi.hasParent()) {
            groupRegCode = ((MetaCustomAuspraegung) myClassi.getParent()).getHierachicalCode(); 
        }
        else {
            groupRegCode = "#" + myClassi.getGroup().getName();
        }
    	
        indentNewLine();
        out().print("((Classification*)");
        out().print("getClassificationByCode(\"");
        out().print(groupRegCode);
        out().print("\"");
        out().print("))");
        out().print("->");
    	out().print("addClassification(");
    	out().print(CLASSI_VAR);
    	out().print(");");
    	indentNewLine();
    	
    	// naechste Stufe
    	
        for (int i = 0; i < classification.sizeOfAuspraegungen(); ++i) {
            classification.getFromAuspraegungen(i).accept(this);
        }
    }
	
	
	   /*
     * Spezifikationen
     */
    

    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        // Two ranges print &RangeSeries(2, r1, r2); a single range prints just that range; zero
        // ranges print nothing.
        if (aRangeSeries.numberOfRanges() > 1) {
            out().print("&RangeSeries(");
            out().print(aRangeSeries.numberOfRanges());

            for (Iterator it = aRangeSeries.ranges(); it.hasNext();) {
                out().print(", ");
                ((MetaElement) it.next()).accept(this);
            }

            out().print(")");
        }
        else if (aRangeSeries.numberOfRanges() == 1) {
            aRangeSeries.rangeAt(0).accept(this);
        }
    }

    public void visitSequence(MetaSequence aRange) {
        out().print("&SequenceRange(");
        aRange.first().accept(this);
        out().print(", ");
        aRange.second().accept(this);
        out().print(", ");
        aRange.last().accept(this);
        out().print(")");
    }

    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
    	// A bare field access prints nothing and reports an error saying strings must be enclosed
    	// in quotes.
    	error(aFieldAccess, "Zeichenketten m\u00fcssen in Hochkommata eingeschlossen werden.");
    }

    public void visitInterval(MetaInterval aRange) {
        out().print("&IntervalRange(");

        aRange.first().accept(this);
        out().print(", ");
        aRange.last().accept(this);
        out().print(", ");
        out().print(CppSettings.getRuntimeIntervalType(aRange.type()));

        out().print(")");
    }

    public void visitProgram(MetaProgram aProgram) {
        // Only the first statement is visited; any further ones produce no output.
        aProgram.statements().statementAt(0).accept(this);
    }

    public void visitSignOperator(MetaSignOperator anOperator) {
        // type 2 is the negative sign; the value is multiplied by -1
        if (anOperator.type() == 2) {
            out().print("&NumberValue(");
        }

        // With type 2, operand 5 prints &NumberValue(&NumberValue(5)->asReal() * (-1)); any other
        // type prints only the operand.
        anOperator.operand().accept(this);

        if (anOperator.type() == 2) {
            out().print("->asReal()");
            out().print(" * ");
            out().print("(-1))");
        }
    }

    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        anAssignment.rightValue().accept(this);
    }

    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        aRange.value().accept(this);
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        anAccess.accessedLiteral().accept(this);
    }

    public void visitNumber(MetaNumber aNumber) {
        out().print("&NumberValue(");
        out().print(aNumber.value().toString());
        out().print(")");
    }

    public void visitString(MetaString aString) {
        out().print("&StringValue(\"");
        String val = aString.value();
        // A null value prints an empty string literal; other text is escaped before it goes
        // between the quotes.
        if(val == null)
            val = "";
        else
            val = StringHelper.getEscapedStringValue(val);
        out().print(val);
        out().print("\")");
    }

    /**
     * The caller prints the first constructor argument next, and createEndClassificationCode
     * closes the call, so the two helpers must be called in that order around the value.
     */
    private void createBeginClassificationCode() {
        indentNewLine();
        out().print(CLASSI_VAR);
        out().print(" = ");
    	out().print("new Classification(");
    }

    /**
     * A null value becomes an empty second argument; regValue is added as an escaped third
     * argument only when not null.
     */
    private void createEndClassificationCode(String value, String regCode, String regValue) {
    	out().print(", \"");
    	if(value == null)
    	    value = "";
    	else
    	    value = StringHelper.getEscapedStringValue(value);
    	out().print(value);
    	out().print("\");");
    	
    	indentNewLine();
     	out().print("registerClassification(");
    	out().print(CLASSI_VAR);
    	out().print(", ");
    	out().print("\"");
    	out().print(regCode);
    	out().print("\"");
		if(regValue != null) {
			out().print(", ");
			out().print("\"");
			out().print(StringHelper.getEscapedStringValue(regValue));
			out().print("\"");
		}
		out().print(");");
    }

}
