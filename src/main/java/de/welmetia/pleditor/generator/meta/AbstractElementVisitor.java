/*
 * Gives every callback of the meta-element visitor an empty body, so that a concrete visitor
 * overrides only the element kinds it cares about and ignores the rest. Elements call back into it
 * through their accept method; for example, MetaAblaufStatement.accept calls visitAblaufStatement.
 * Because the defaults do nothing, a walk over a tree stops at each element unless a subclass
 * descends itself. The two exceptions here are the context operator, which re-dispatches to its
 * operand, and visitElements, which dispatches to each item of a list in turn.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.AbstractTechnicalElementVisitor;

import java.util.Iterator;

/**
 * Abstrakte Superklasse aller Visitoren, die auf den Elementen der Compiler-Metamodells arbeiten
 * <p>Die visit-Methoden tun zunächst einmal gar nichts und können von konkreten Besuchern beliebig überschrieben
 * werden. Nur der Kontext-Operator reicht den Besuch an seinen Operanden weiter.
 *
 */
public class AbstractElementVisitor extends AbstractTechnicalElementVisitor implements MetaElementVisitor
{
/**
 * Each callback like this one ends the walk at its element: no children are visited. A subclass
 * that needs the members of, say, a sequence must fetch them and pass them on itself, for example
 * through visitElements.
 */
public void visitNumber(MetaNumber aNumber){}
public void visitString(MetaString aString){}
public void visitDate(MetaDate aDate){}
public void visitNoValue(MetaNoValue value){}
public void visitIdentifier(MetaIdentifier anIdentifier){}
public void visitFieldAccess(MetaFieldAccess aFieldAccess){}
public void visitSelfAccess(MetaSelfAccess aSelfAccess){}
public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess){}
public void visitArrayAccess(MetaArrayAccess anArrayAccess){}
public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperand){}
public void visitRangeSeries(MetaRangeSeries aRangeSeries){}
public void visitClassificationReference(MetaClassificationReference aReference){}
public void visitSingleValueRange(MetaSingleValueRange aRange){}
public void visitSequence(MetaSequence aSequence){}
public void visitInterval(MetaInterval anInterval) {}
public void visitStructureAccess(MetaStructureAccess aStructureAccess) {}
public void visitMaterialAccess(MetaMaterialAccess anAccess) {}

public void visitStatementSequence(MetaStatementSequence aSequence){}
public void visitSingleAssignment(MetaSingleAssignment anAssignment) {}
public void visitMultiAssignment(MetaMultiAssignment anAssignment) {}
public void visitConditionalStatement(MetaConditionalStatement aStatement) {}
public void visitForNextLoop(MetaForNextLoop aStatement) {}
public void visitForEachLoop(MetaForEachLoop aStatement) {}
public void visitForEachCheck(MetaForEachCheck aStatement) {}
public void visitWhileLoop(MetaWhileLoop aStatement) {}
public void visitBreakStatement(MetaBreakStatement aStatement) {}
public void visitPrintStatement(MetaPrintStatement aStatement) {}
public void visitErrorStatement(MetaErrorStatement aStatement) {}
public void visitPruefeStatement(MetaPruefeStatement aStatement) {}
public void visitAblaufStatement(MetaAblaufStatement aStatement) {}
public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {}
public void visitReturnStatement(MetaReturnStatement aStatement) {}
public void visitFunctionCall(MetaFunctionCall aStatement) {}
public void visitProgram(MetaProgram aProgram) {}
public void visitProgramParameter(MetaProgramParameter aParameter) {}
public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {}
public void visitMathOperator(MetaMathOperator anOperator) {}
public void visitSignOperator(MetaSignOperator anOperator) {}
public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator){}  
public void visitBoolean(MetaBoolean aBoolean) {}  
public void visitBooleanOperator(MetaBooleanOperator anOperator) {}  
public void visitTestingOperator(MetaTestingOperator anOperator) {}
public void visitTypeCheck(MetaTypeCheck anOperator) {}

public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {}
public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {}
public void visitMapStatement(MetaMapStatement aStatement) {}
public void visitWithOperator(MetaWithOperator anOperator) {}
public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {}
public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {}

public void visitContextOperator(MetaContextOperator anOperator) {
	// Passing this rather than another visitor means the subclass's own overrides also handle the
	// operand. An override of this method that neither calls super nor dispatches to the operand
	// leaves the operand unvisited.
	anOperator.operand().accept(this);
	
}
public void visitHierarchicalForEachLoop(
		MetaHierarchicalForEachLoop aStatement) {}
public void visitSetStatement(MetaSetStatement aSetStatemnt) {}

/**
 * Besuche alle Elemente der übergebenen Liste
 * 
 * @param it Iterator, der sicherstellt, dass die besuchten Inhalte alle Elemente der Meta-Programm-Struktur (@see
 * MetaElement) darstellen 
 */
protected void visitElements(Iterator it){
	// This is checked only when assertions are enabled; otherwise a null iterator fails with a
	// NullPointerException at hasNext.
	assert it != null : "Iterator ist null";
	while (it.hasNext()) {
		// Every item must be a MetaElement. Any other object makes the cast throw a
		// ClassCastException, which stops the walk midway after the earlier items have already
		// been visited.
		MetaElement e = (MetaElement)it.next();
		// Null entries are skipped instead of ending the loop, so a list with gaps is still
		// visited in iteration order.
		if (e != null) {
			e.accept(this);
		}
	}
}

}
