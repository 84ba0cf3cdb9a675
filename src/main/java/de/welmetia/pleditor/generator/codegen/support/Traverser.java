/*
 * Walks a metamodel tree depth-first by calling accept(this) on each child element, so double
 * dispatch brings control back into the matching visit method of this same visitor. Collections of
 * children are passed to the inherited visitElements, in two places as an iterator. Leaf types and
 * types whose contents are not elements have empty methods and end the descent there. A subclass
 * that does its own work and then calls super sees parents before children; one that calls super
 * first sees children first. Overriding a method with an empty body cuts off the whole subtree
 * below that type, so later visit methods for its children are never reached from there.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaKomponente;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Tiefensuche-Traverser für Metamodell-Elemente.<br><br>
 * 
 * Die entsprechenden <code>visitXX()</code>-Methoden sorgen dafür, dass beim Traversieren untergeordnete Elemente
 * ebenfalls traversiert werden. Um die Funktionalität der visit-Methoden zu ändern, kann innerhalb eines Analyzers
 * eine Unterklasse erstellt werden, die von {@link Traverser} ableitet und die jeweilige Analyzer-Methode so
 * überschreibt, dass die Hierarchie-Elemente nicht mehr besucht werden:<br>
 * <blockquote><pre>
 * <code>
 * private class DerivedTraverser extends Traverser {
 *     ...
 *     public void visitMappingElement(MetaMappingElement anElement) {
 *     }
 *     ...
 * }
 * </code>
 * </pre></blockquote>
 * 
 * Anmerkung: Felder, die keine Metamodell-Elemente sind (Basistypen, Strings etc.), werden nicht behandelt.
 */
public class Traverser extends AbstractElementVisitor {
    
    /**
     * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitPLMaterial(de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial)
     */
    @Override
    public void visitPLMaterial(MetaPLMaterial anObject) {
        // nothing
    }
    
   
    /**
     * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitEinzelfeld(de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld)
     */
    @Override
    public void visitEinzelfeld(MetaEinzelfeld anObject) {
        // nothing
    }
    
    @Override
    public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {
        // nothing
    }
    
    /**
     * A Merkmal is descended into only through its specification. The cast requires the object to
     * be a MetaCustomMerkmal, and any other MetaMerkmal makes it throw ClassCastException. A
     * Merkmal without a specification is treated as a leaf: the null check skips it instead of
     * failing inside accept.
     */
    @Override
    public void visitMerkmal(MetaMerkmal anObject) {
       MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;
       if(merkmal.getMetaSpezifikation() != null){
           merkmal.getMetaSpezifikation().accept(this);
       }
    }
    
    @Override
    public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {
        // nothing
    }
    
    @Override
    public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {
        // nothing
    }
    
    @Override
    public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
        // nothing
    }
    
    @Override
    public void visitSatzart(MetaSatzart anObject) {
        // nothing
    }
    
    @Override
    public void visitMappingElement(MetaMappingElement anObject) {
        // nothing
    }
    
    @Override
    public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {
        // nothing
    }
    
    /**
     * Only the Belegung of a variable is visited, and only when present. The cast to
     * MetaCustomVariable fails with ClassCastException for any other MetaPLVariable.
     */
    @Override
    public void visitPLVariable(MetaPLVariable anObject) {
        MetaCustomVariable variable = (MetaCustomVariable) anObject;
        if(variable.getMetaBelegung() != null){
            variable.getMetaBelegung().accept(this);
        }
    }
    
    @Override
    public void visitTBFeld(MetaTBFeld anObject) {
        // nothing
    }
    
    /**
     * The six child lists are visited in a fixed order: Felder, Variablen, Funktionen, Ablaeufe,
     * Pruefungen, Initialisierungswerte. A subclass that records what it meets therefore sees
     * every Feld of a Themenbereich before its first Variable. Reordering these calls changes the
     * order seen by every analyzer built on this class.
     */
    @Override
    public void visitThemenbereich(MetaThemenbereich anObject) {
        MetaCustomThemenbereich tb = (MetaCustomThemenbereich) anObject;
        visitElements(tb.getFelder());
        visitElements(tb.getVariablen());
        visitElements(tb.getFunktionen());
        visitElements(tb.getAblaeufe());
        visitElements(tb.getPruefungen());
        visitElements(tb.getInitialisierungswerte());
    }
    
    @Override
    public void visitPLEigenschaft(MetaPLEigenschaft anObject) {
        // nothing
    }
    
    @Override
    public void visitDsbFeld(MetaDsbFeld anObject) {
        // nothing
    }
    
    /**
     * All entries of the mapping list go to visitElements. Each entry then reaches whatever visit
     * method its own type dispatches to.
     */
    @Override
    public void visitMapping(MetaMapping anObject) {
        visitElements(anObject.getMappingliste());
    }
    
    @Override
    public void visitDsbComps(MetaDsbComps anObject) {
        // nothing
    }
    
    /**
     * Seven child collections are visited in this order: Themenbereiche, Auspraegungsgruppen,
     * Mappings, PL-Materialien, Dsbs, Merkmale, Funktionen. Each Themenbereich in turn visits its
     * own Funktionen, Ablaeufe and Pruefungen. The cast requires a MetaCustomPlausibilisierung
     * instance.
     */
    @Override
    public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) anObject;
        visitElements(plausi.getThemenbereiche());
        visitElements(plausi.getAuspraegungsgruppen());
        visitElements(plausi.getMappings());
        visitElements(plausi.getPLMaterialien());
        visitElements(plausi.getDsbs());
        visitElements(plausi.getMerkmale());
        visitElements(plausi.getFunktionen());
    }
    
    /**
     * The Auspraegungen are reached through getAuspraegungsComps(), which is dereferenced without
     * a check, so it must not return null here.
     */
    @Override
    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
        visitElements(anObject.getAuspraegungsComps().getAuspraegungen());
    }
    
    @Override
    public void visitDsbKommentar(MetaDsbKommentar anObject) {
        // nothing
    }
    
    /**
     * The Pruefung is descended into through its specification, and only when one is set. The cast
     * requires a MetaCustomPruefung.
     */
    @Override
    public void visitPLPruefung(MetaPLPruefung anObject) {
        MetaCustomPruefung pruefung = (MetaCustomPruefung) anObject;
        if(pruefung.getMetaSpezifikation() != null){
            pruefung.getMetaSpezifikation().accept(this);
        }
    }
    
    /**
     * As for Pruefung: only a non-null specification is visited, and the object must be a
     * MetaCustomFunktion.
     */
    @Override
    public void visitPLFunktion(MetaPLFunktion anObject) {
        MetaCustomFunktion funktion = (MetaCustomFunktion) anObject;
        if(funktion.getMetaSpezifikation() != null){
            funktion.getMetaSpezifikation().accept(this);
        }
    }
    
    @Override
    public void visitDsbObjekt(MetaDsbObjekt anObject) {
        // nothing
    }
    
    /**
     * As for Funktion: only a non-null specification is visited, and the object must be a
     * MetaCustomAblauf.
     */
    @Override
    public void visitPLAblauf(MetaPLAblauf anObject) {
        MetaCustomAblauf ablauf = (MetaCustomAblauf) anObject;
        if(ablauf.getMetaSpezifikation() != null){
            ablauf.getMetaSpezifikation().accept(this);
        }
    }

    @Override
    public void visitPLInitwert(MetaPLInitwert anObject) {
        // nothing
    }
    
    @Override
    public void visitPLParameter(MetaPLParameter anObject) {
        // nothing
    }
    
    @Override
    public void visitPLAuspraegung(MetaPLAuspraegung anObject) {
        // nothing
    }

    public void visitAuspraegung(MetaAuspraegung anObject) {
        // nothing
    }

    @Override
    public void visitNumber(MetaNumber aNumber) {
        // nothing
    }

    @Override
    public void visitBoolean(MetaBoolean aBoolean) {
        // nothing
    }

    @Override
    public void visitString(MetaString aString) {
        // nothing
    }

    /**
     * Unlike the number, boolean and string literals, which are leaves, a date literal has a
     * specification element. That element is visited here.
     */
    @Override
    public void visitDate(MetaDate aDate) {
        aDate.specification().accept(this);
    }
    
    @Override
    public void visitIdentifier(MetaIdentifier anIdentifier) {
        // nothing
    }

    /**
     * Only the accessed field is visited. The access node itself adds no further children.
     */
    @Override
    public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
        aFieldAccess.accessedField().accept(this);
    }

    @Override
    public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess) {
        aLiteralAccess.accessedLiteral().accept(this);
    }

    /**
     * The array is visited before its indices, and the indices in the order the collection yields
     * them. For x[i, j] the sequence is x, i, j.
     */
    @Override
    public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
        anArrayAccess.accessedArray().accept(this);
        visitElements(anArrayAccess.indices());
    }

    /**
     * The structure is visited first and the selected element second, so in s.e the s subtree is
     * finished before e is entered.
     */
    @Override
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        aStructureAccess.structureAccess().accept(this);
        aStructureAccess.selectedElement().accept(this);
    }

    @Override
    public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
        visitElements(aRangeSeries.ranges());
    }

    @Override
    public void visitClassificationReference(MetaClassificationReference aReference) {
        visitElements(aReference.levels());
    }

    /**
     * The single value is the range's only child.
     */
    @Override
    public void visitSingleValueRange(MetaSingleValueRange aRange) {
        aRange.value().accept(this);
    }

    /**
     * All three parts are visited in the order first, second, last. None is checked for null, so
     * each must be present.
     */
    @Override
    public void visitSequence(MetaSequence aSequence) {
        aSequence.first().accept(this);
        aSequence.second().accept(this);
        aSequence.last().accept(this);
    }

    /**
     * Only the operand is visited. The size operation has no other element child.
     */
    @Override
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        anOperator.operand().accept(this);
    }

    /**
     * The lower bound is visited before the upper bound.
     */
    @Override
    public void visitInterval(MetaInterval anInterval) {
        anInterval.first().accept(this);
        anInterval.last().accept(this);
    }

    /**
     * The material is visited first, then the selected fields, then the selection conditions.
     * Conditions that refer to fields are thus seen after the field list.
     */
    @Override
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        anAccess.material().accept(this);
        visitElements(anAccess.selectedFields());
        visitElements(anAccess.selectionConditions());
    }

    @Override
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        visitElements(aSequence.statements());
    }

    /**
     * The left value is visited before the right value. For a := b + 1 the sequence is a, then the
     * math operator, then b, then 1.
     */
    @Override
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        anAssignment.leftValue().accept(this);
        anAssignment.rightValue().accept(this);
    }

    /**
     * All targets are visited before the single shared right value.
     */
    @Override
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        visitElements(anAssignment.leftValues());
        anAssignment.rightValue().accept(this);
    }

    /**
     * The condition is visited first, then the true branch, then the false branch. None of the
     * three is checked for null, so a conditional must carry an element for each, even an empty
     * branch.
     */
    @Override
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        aStatement.condition().accept(this);
        aStatement.ifTrue().accept(this);
        aStatement.ifFalse().accept(this);
    }

    /**
     * The order here is start assignment, step, end condition, body. This is a fixed visiting
     * order, not the order in which a loop runs its parts.
     */
    @Override
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        aStatement.startAssignment().accept(this);
        aStatement.stepExpression().accept(this);
        aStatement.endCondition().accept(this);
        aStatement.loopBody().accept(this);
    }

    /**
     * The loop variables are visited before the iterated value, then the restrictions and finally
     * the body. restrictions() is handed over as an iterator rather than as a collection, so
     * visitElements must accept that form too.
     */
    @Override
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        visitElements(aStatement.variables());
        aStatement.value().accept(this);
        visitElements(aStatement.restrictions().iterator());
        aStatement.loopBody().accept(this);
    }

    @Override
    public void visitWhileLoop(MetaWhileLoop aStatement) {
        aStatement.condition().accept(this);
        aStatement.loopBody().accept(this);
    }

    /**
     * A break has no children.
     */
    @Override
    public void visitBreakStatement(MetaBreakStatement aStatement) {
        // nothing
    }

    /**
     * The printed expressions come first. The left value is optional and is the only child of a
     * statement here that is guarded by a null check.
     */
    @Override
    public void visitPrintStatement(MetaPrintStatement aStatement) {
        visitElements(aStatement.toPrint());
        if (aStatement.leftValue() != null) {
            aStatement.leftValue().accept(this);
        }
    }

    /**
     * The error statement is treated as a leaf. Nothing inside it is traversed.
     */
    @Override
    public void visitErrorStatement(MetaErrorStatement aStatement) {
        // nothing
    }
    
    /**
     * The called function is visited before its parameters, and the parameters in collection
     * order.
     */
    @Override
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        aStatement.function().accept(this);
        visitElements(aStatement.parameters());
    }
    
    /**
     * Only the function is visited. The statement has no parameter list to traverse.
     */
    @Override
    public void visitPruefeStatement(MetaPruefeStatement aStatement) {
        aStatement.function().accept(this);
    }
        
    /**
     * Only the checked field is visited.
     */
    @Override
    public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
        aStatement.field().accept(this);
    }
    
    /**
     * The return value is visited without a null check, so a return statement must carry one.
     */
    @Override
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        aStatement.returnValue().accept(this);
    }    

    /**
     * Same order as for Ablauf statements: the function first, then each parameter.
     */
    @Override
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        aStatement.function().accept(this);
        visitElements(aStatement.parameters());
    }

    /**
     * A program's parameters are visited before its statement tree, so declarations of parameters
     * are seen before any use in the body.
     */
    @Override
    public void visitProgram(MetaProgram aProgram) {
        visitElements(aProgram.parameters());
        aProgram.statements().accept(this);
    }

    /**
     * Only the name of a parameter is visited.
     */
    @Override
    public void visitProgramParameter(MetaProgramParameter aParameter) {
        aParameter.name().accept(this);
    }

    /**
     * Each declared identifier is visited in turn.
     */
    @Override
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        visitElements(aDeclaration.identifiers());
    }

    /**
     * The first operand is fully traversed before the second. For a - b * c the sequence is a,
     * then the multiply operator, then b and c.
     */
    @Override
    public void visitMathOperator(MetaMathOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    @Override
    public void visitSignOperator(MetaSignOperator anOperator) {
        anOperator.operand().accept(this);
    }

    @Override
    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        anOperator.operand().accept(this);
    }

    /**
     * Left operand before right operand, as with the arithmetic operators.
     */
    @Override
    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Left operand before right operand, as with the arithmetic operators.
     */
    @Override
    public void visitTestingOperator(MetaTestingOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    /**
     * Only the tested value is visited. The type it is checked against is not an element child
     * here.
     */
    @Override
    public void visitTypeCheck(MetaTypeCheck anOperator) {
        anOperator.value().accept(this);
    }
    
    /**
     * This mirrors the for-each loop: variables, value, restrictions (again as an iterator), but a
     * condition takes the place of the loop body.
     */
    @Override
    public void visitForEachCheck(MetaForEachCheck aCheck) {
        visitElements(aCheck.variables());
        aCheck.value().accept(this);
        visitElements(aCheck.restrictions().iterator());
        aCheck.condition().accept(this);
    }

    @Override
    public void visitWithOperator(MetaWithOperator anOperator) {
        anOperator.operand().accept(this);
    }

    /**
     * Left operand before right operand, as with the arithmetic operators.
     */
    @Override
    public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
        anOperator.firstOperand().accept(this);
        anOperator.secondOperand().accept(this);
    }

    @Override
    public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
        anOperator.operand().accept(this);
    }

    /**
     * Only the value and the body are visited. Unlike the plain for-each loop, no variable list or
     * restrictions are traversed.
     */
    @Override
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
        aStatement.value().accept(this);
        aStatement.loopBody().accept(this);
    }
    
    /**
     * Only the factor is visited. The set statement has no other element child.
     */
    @Override
    public void visitSetStatement(MetaSetStatement aSetStatemnt) {
        aSetStatemnt.getFactor().accept(this);
    }


}
