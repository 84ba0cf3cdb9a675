package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.Iterator;

/**
 * Walks the meta program tree depth first, visiting the children of each statement, expression and
 * access node in a fixed order, and does nothing else. Subclasses override the visit methods for
 * the nodes they act on and call the inherited one to keep descending; since children are visited
 * with the same visitor, those overrides also catch nodes nested at any depth. Leaf nodes such as
 * numbers and identifiers aren't overridden here and get AbstractElementVisitor's handling. Apart
 * from the mask in visitTypeCheck, every child it follows must be non-null, or the walk stops with
 * a NullPointerException.
 */
public class AbstractCodeTraverser extends AbstractElementVisitor {
    /**
     * Goes on to the accessed field element alone.
     */
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        aFieldAccess.accessedField().accept(this);
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        anAccess.accessedLiteral().accept(this);
    }

    /**
     * Each level of the reference is visited in order, the same order ClassificationRegKeyBuilder
     * joins them in.
     */
    public void visitClassificationReference(MetaClassificationReference aReference) {
        Iterator it = aReference.levels();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Each range in the series is visited in order.
     */
    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        Iterator it = aRangeSeries.ranges();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * A single-value range has just its value to visit.
     */
    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        aRange.value().accept(this);
    }

    /**
     * A sequence visits first, second and last in that order.
     */
    public void visitSequence(MetaSequence aSequence) {
        aSequence.first().accept(this);
        aSequence.second().accept(this);
        aSequence.last().accept(this);
    }

    /**
     * An interval visits its first bound, then its last.
     */
    public void visitInterval(MetaInterval anInterval) {
        anInterval.first().accept(this);
        anInterval.last().accept(this);
    }

    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
        Iterator it = anArrayAccess.indices();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * The structure access is visited before its selected element.
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        aStructureAccess.structureAccess().accept(this);
        aStructureAccess.selectedElement().accept(this);
    }

    /**
     * The material comes first, then every selected field, then every selection condition.
     */
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        anAccess.material().accept(this);
        Iterator it = anAccess.selectedFields();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
        it = anAccess.selectionConditions();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Statements are visited in sequence order, so subclasses see them as the sequence lists them.
     */
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        Iterator it = aSequence.statements();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * The target is visited before the value, so a subclass that records names sees the assigned
     * one first.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        anAssignment.leftValue().accept(this);
        anAssignment.rightValue().accept(this);
    }

    /**
     * All targets are visited before the single right value.
     */
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        Iterator it = anAssignment.leftValues();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
        anAssignment.rightValue().accept(this);
    }

    /**
     * Condition, then the true branch, then the false branch; the false branch must be present,
     * since it is followed without a check.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        aStatement.condition().accept(this);
        aStatement.ifTrue().accept(this);
        aStatement.ifFalse().accept(this);
    }

    /**
     * Visits the start assignment, end condition and step before the body.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        aStatement.startAssignment().accept(this);
        aStatement.endCondition().accept(this);
        aStatement.stepExpression().accept(this);
        aStatement.loopBody().accept(this);
    }

    /**
     * Only the body is followed here.
     */
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        aStatement.loopBody().accept(this);
    }

    /**
     * Only the condition is followed.
     */
    public void visitForEachCheck(MetaForEachCheck aStatement) {
        aStatement.condition().accept(this);
    }

    public void visitWhileLoop(MetaWhileLoop aStatement) {
        aStatement.condition().accept(this);
        aStatement.loopBody().accept(this);
    }

    /**
     * Each printed element is visited in order.
     */
    public void visitPrintStatement(MetaPrintStatement aStatement) {
        Iterator it = aStatement.toPrint();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * Only the called function is followed, as in visitAblaufStatement.
     */
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
        aStatement.function().accept(this);
    }

    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        aStatement.function().accept(this);
    }

    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
        aStatement.field().accept(this);
    }

    /**
     * The return value is followed without a check, so a return must carry one.
     */
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        aStatement.returnValue().accept(this);
    }

    /**
     * The function is visited before its parameters, which follow in order.
     */
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        aStatement.function().accept(this);
        Iterator it = aStatement.parameters();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    /**
     * A program is entered through its statements node.
     */
    public void visitProgram(MetaProgram aProgram) {
        aProgram.statements().accept(this);
    }

    /**
     * Each declared identifier is visited; nothing else in the declaration is followed.
     */
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        Iterator ids = aDeclaration.identifiers();
        while (ids.hasNext()) {
            ((MetaElement) ids.next()).accept(this);
        }
    }

    /**
     * Binary operators visit the first operand before the second.
     */
    public void visitMathOperator(MetaMathOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    public void visitSignOperator(MetaSignOperator anOperator) {
        anOperator.operand().accept(this);
    }

    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        anOperator.operand().accept(this);
    }

    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    public void visitTestingOperator(MetaTestingOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Size-of and index-of visit only their single operand.
     */
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        anOperator.operand().accept(this);
    }

    public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
        anOperator.operand().accept(this);
    }

    /**
     * The mask is optional, so it is visited only when present.
     */
    public void visitTypeCheck(MetaTypeCheck typeCheck) {
        typeCheck.value().accept(this);
        if (typeCheck.maske() != null) {
            typeCheck.maske().accept(this);
        }
    }
}
