/*
 * Turns a tree of meta syntax elements into a matching Swing DefaultMutableTreeNode hierarchy that
 * can be shown as a TreeModel. It does this by visitor double dispatch: accept calls back one
 * visit method, which makes a node that wraps the element as its user object. That method then
 * lets each child element accept this builder, pops the child's finished node off the shared stack
 * and adds it. Finally it pushes its own node, so nesting on the stack mirrors the recursion.
 * Child order in the tree is exactly the order in which a visit method visits its parts. Some
 * nodes also get String-labelled grouping children or placeholder leaves that have no element of
 * their own.
 */
package de.welmetia.pleditor.generator.test.inspector;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRange;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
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

import java.util.Iterator;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

public class TreeBuilder extends AbstractElementVisitor {

	// each visit pushes exactly one node; parents pop their children's nodes
	private Stack nodeStack;

	/**
	 * Each builder starts with an empty stack; because every visit leaves one net node, a finished
	 * build leaves the stack empty again.
	 */
	public TreeBuilder() {
		nodeStack = new Stack();
	}

	/**
	 * accept dispatches to a single visit method, which pushes one node after it has consumed all
	 * the nodes its children pushed. The pop therefore returns the root and nothing else. For
	 * example, visiting a sequence pushes three child nodes one at a time, pops each into the
	 * sequence node, then pushes that node, which is what this pop returns.
	 */
	public DefaultMutableTreeNode build(MetaElement syntax) {
		syntax.accept(this);

		return (DefaultMutableTreeNode) nodeStack.pop();
	}

	/**
	 * Uses a fresh builder per call, so each tree gets its own stack and calls never share state.
	 */
	public static TreeModel createTree(MetaElement syntax) {
		TreeBuilder builder = new TreeBuilder();
		return new DefaultTreeModel(builder.build(syntax));
	}

	/**
	 * Leaf nodes are created with allowsChildren false, so the Swing tree draws them as leaves,
	 * and adding a child to them would throw IllegalStateException.
	 */
	public void visitNumber(MetaNumber aNumber) {
		DefaultMutableTreeNode numberNode =
			new DefaultMutableTreeNode(aNumber, false);

		nodeStack.push(numberNode);
	}

	public void visitString(MetaString aString) {
		DefaultMutableTreeNode stringNode =
			new DefaultMutableTreeNode(aString, false);

		nodeStack.push(stringNode);
	}

	public void visitIdentifier(MetaIdentifier anIdentifier) {
		DefaultMutableTreeNode idNode =
			new DefaultMutableTreeNode(anIdentifier, false);

		nodeStack.push(idNode);
	}

	/**
	 * The date node allows children because its specification is visited and attached as its only
	 * child.
	 */
	public void visitDate(MetaDate aDate) {
		DefaultMutableTreeNode dateNode =
			new DefaultMutableTreeNode(aDate, true);

		// The specification's node is pushed by its own visit and must be popped here before this
		// node is pushed, or the stack would be left one node too deep.
		aDate.specification().accept(this);
		dateNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(dateNode);
	}

	public void visitNoValue(MetaNoValue value) {
		DefaultMutableTreeNode novalueNode =
			new DefaultMutableTreeNode(value, false);

		nodeStack.push(novalueNode);
	}

	/**
	 * The accessed field is visited before the access node exists; this order is harmless because
	 * creating a node does not touch the stack.
	 */
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		aFieldAccess.accessedField().accept(this);
		DefaultMutableTreeNode idNode =
			(DefaultMutableTreeNode) nodeStack.pop();
		DefaultMutableTreeNode accessNode =
			new DefaultMutableTreeNode(aFieldAccess, true);

		accessNode.add(idNode);

		nodeStack.push(accessNode);
	}

	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		DefaultMutableTreeNode aSelfAccesNode =
			new DefaultMutableTreeNode(aSelfAccess, false);

		nodeStack.push(aSelfAccesNode);
	}

	/**
	 * The accessed literal becomes the single child of the access node.
	 */
	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accessedLiteral().accept(this);
		DefaultMutableTreeNode literalNode =
			(DefaultMutableTreeNode) nodeStack.pop();

		DefaultMutableTreeNode accessNode =
			new DefaultMutableTreeNode(anAccess, true);
		accessNode.add(literalNode);

		nodeStack.push(accessNode);
	}

	/**
	 * The one-argument constructor leaves allowsChildren true. Levels are added in iterator order,
	 * and an empty iterator yields a childless reference node.
	 */
	public void visitClassificationReference(MetaClassificationReference aReference) {
		DefaultMutableTreeNode refNode =
			new DefaultMutableTreeNode(aReference);
		for (Iterator it = aReference.levels(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			refNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(refNode);
	}

	/**
	 * Pushed as a leaf; the operator has no operands to visit.
	 */
	public void visitForEachIndexOperand(MetaForEachIndexOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, false);

		nodeStack.push(opNode);
	}

	/**
	 * Each range in the series becomes a child in iterator order, and each child node is popped
	 * right after its own visit.
	 */
	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		DefaultMutableTreeNode seriesNode =
			new DefaultMutableTreeNode(aRangeSeries, true);

		for (Iterator it = aRangeSeries.ranges(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			seriesNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(seriesNode);
	}

	/**
	 * The single value is visited and attached as the range's only child.
	 */
	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		DefaultMutableTreeNode rangeNode =
			new DefaultMutableTreeNode(aRange, true);

		aRange.value().accept(this);
		rangeNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(rangeNode);
	}

	/**
	 * Always three children, in the fixed order first, second, last, so they sit at child indices
	 * 0, 1 and 2.
	 */
	public void visitSequence(MetaSequence aSequence) {
		DefaultMutableTreeNode sequenceNode =
			new DefaultMutableTreeNode(aSequence, true);

		aSequence.first().accept(this);
		sequenceNode.add((MutableTreeNode) nodeStack.pop());
		aSequence.second().accept(this);
		sequenceNode.add((MutableTreeNode) nodeStack.pop());
		aSequence.last().accept(this);
		sequenceNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(sequenceNode);
	}

	/**
	 * Two children: first at index 0 and last at index 1.
	 */
	public void visitInterval(MetaInterval anInterval) {
		DefaultMutableTreeNode intervalNode =
				new DefaultMutableTreeNode(anInterval, true);

		anInterval.first().accept(this);
		intervalNode.add((MutableTreeNode) nodeStack.pop());
		anInterval.last().accept(this);
		intervalNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(intervalNode);
	}

	/**
	 * A null entry in the indices stands for an index with no expression. It is shown as a
	 * placeholder node labelled "ALLE" and is not visited. For example, indices [i, null] give
	 * children [node of i, "ALLE"].
	 */
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		DefaultMutableTreeNode arrayNode =
				new DefaultMutableTreeNode(anArrayAccess, true);

		for (Iterator it = anArrayAccess.indices(); it.hasNext();) {
			MetaElement index = (MetaElement) it.next();
			if (index != null) {
				index.accept(this);
				arrayNode.add((MutableTreeNode) nodeStack.pop());
			} else {
				// The placeholder is added directly and never pushed, so the stack stays balanced
				// for this branch.
				arrayNode.add(new DefaultMutableTreeNode("ALLE", true));
			}
		}

		nodeStack.push(arrayNode);
	}

	/**
	 * The structure being accessed comes first and the selected element second.
	 */
	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		DefaultMutableTreeNode strucNode =
			new DefaultMutableTreeNode(aStructureAccess, true);

		aStructureAccess.structureAccess().accept(this);
		strucNode.add((MutableTreeNode) nodeStack.pop());
		aStructureAccess.selectedElement().accept(this);
		strucNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(strucNode);
	}

	/**
	 * Children are the material node, then a "Fields" group, then a "Conditions" group. Both
	 * groups are added even when their iterators are empty, so the child count is always three.
	 */
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(anAccess, true);

		anAccess.material().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		DefaultMutableTreeNode fieldsNode =
			new DefaultMutableTreeNode("Fields", true);
		for (Iterator it = anAccess.selectedFields(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			fieldsNode.add((MutableTreeNode) nodeStack.pop());
		}
		stmntNode.add(fieldsNode);

		DefaultMutableTreeNode condNode =
			new DefaultMutableTreeNode("Conditions", true);
		for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			condNode.add((MutableTreeNode) nodeStack.pop());
		}
		stmntNode.add(condNode);

		nodeStack.push(stmntNode);
	}

	/**
	 * Each statement becomes a child in the order of the statements iterator; an empty sequence
	 * gives a node with no children.
	 */
	public void visitStatementSequence(MetaStatementSequence aSequence) {
		DefaultMutableTreeNode sequenceNode =
			new DefaultMutableTreeNode(aSequence, true);

		for (Iterator it = aSequence.statements(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			sequenceNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(sequenceNode);
	}

	/**
	 * Both sides are popped into locals before the assignment node is built, so the left value is
	 * always child 0 and the right value child 1.
	 */
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		anAssignment.leftValue().accept(this);
		DefaultMutableTreeNode lValue =
			(DefaultMutableTreeNode) nodeStack.pop();

		anAssignment.rightValue().accept(this);
		DefaultMutableTreeNode rValue =
			(DefaultMutableTreeNode) nodeStack.pop();

		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(anAssignment, true);
		stmntNode.add(lValue);
		stmntNode.add(rValue);

		nodeStack.push(stmntNode);
	}

	/**
	 * The "left_values" group is added before the right value is visited, so the group is child 0
	 * and the right value child 1, whatever the number of left values.
	 */
	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(anAssignment, true);

		DefaultMutableTreeNode lvNode =
			new DefaultMutableTreeNode("left_values", true);
		stmntNode.add(lvNode);

		for (Iterator it = anAssignment.leftValues(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			lvNode.add((MutableTreeNode) nodeStack.pop());
		}

		anAssignment.rightValue().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * All three parts are visited without a null check, so condition, ifTrue and ifFalse must all
	 * be present. The resulting children are in that order.
	 */
	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.condition().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.ifTrue().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.ifFalse().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Four children in the fixed order start assignment, end condition, step expression, loop
	 * body.
	 */
	public void visitForNextLoop(MetaForNextLoop aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.startAssignment().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.endCondition().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.stepExpression().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.loopBody().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * The helper returns the node without pushing it, which lets the loop body be appended as the
	 * last child before the single push.
	 */
	public void visitForEachLoop(MetaForEachLoop aStatement) {
		DefaultMutableTreeNode stmntNode = buildForEachNode(aStatement);

		aStatement.loopBody().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Same helper as the for-each loop, but the condition takes the place of the body as the last
	 * child.
	 */
	public void visitForEachCheck(MetaForEachCheck aStatement) {
		DefaultMutableTreeNode stmntNode = buildForEachNode(aStatement);

		aStatement.condition().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Condition first, loop body second.
	 */
	public void visitWhileLoop(MetaWhileLoop aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.condition().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.loopBody().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Built with allowsChildren true but given no children, so the node carries only the
	 * statement.
	 */
	public void visitBreakStatement(MetaBreakStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		nodeStack.push(stmntNode);
	}

	/**
	 * The items to print come first, in iterator order. The optional left value, when present, is
	 * appended after them as the last child.
	 */
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		for (Iterator it = aStatement.toPrint(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			stmntNode.add((MutableTreeNode) nodeStack.pop());
		}
		if(aStatement.leftValue() != null) {
			aStatement.leftValue().accept(this);
			stmntNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(stmntNode);
	}

	/**
	 * Only the statement itself is shown; nothing inside it is visited.
	 */
	public void visitErrorStatement(MetaErrorStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, false);

		nodeStack.push(stmntNode);
	}

	/**
	 * The function is visited and becomes the only child.
	 */
	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.function().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * The function is child 0 and the parameters follow in iterator order, so parameter n sits at
	 * index n + 1.
	 */
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.function().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		for (Iterator it = aStatement.parameters(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			stmntNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(stmntNode);
	}

	/**
	 * The checked field is visited and becomes the only child.
	 */
	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.field().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * The return value is visited without a null check, so it must be present.
	 */
	public void visitReturnStatement(MetaReturnStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.returnValue().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Same layout as the Ablauf statement: function at index 0, then parameters in order.
	 */
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.function().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		for (Iterator it = aStatement.parameters(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			stmntNode.add((MutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(stmntNode);
	}

	/**
	 * The program's statement sequence becomes its single child. The cast to
	 * DefaultMutableTreeNode holds because every node pushed onto the stack is of that type.
	 */
	public void visitProgram(MetaProgram aProgram) {
		DefaultMutableTreeNode program =
			new DefaultMutableTreeNode(aProgram, true);

		aProgram.statements().accept(this);
		program.add((DefaultMutableTreeNode) nodeStack.pop());

		nodeStack.push(program);
	}

	/**
	 * The factor from getFactor is the only child.
	 */
	public void visitSetStatement(MetaSetStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		aStatement.getFactor().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Each declared identifier becomes a child in iterator order.
	 */
	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
		DefaultMutableTreeNode declNode =
			new DefaultMutableTreeNode(aDeclaration, true);

		Iterator ids = aDeclaration.identifiers();
		while (ids.hasNext()) {
			((MetaElement) ids.next()).accept(this);
			declNode.add((DefaultMutableTreeNode) nodeStack.pop());
		}

		nodeStack.push(declNode);
	}

	/**
	 * The first operand is child 0 and the second operand child 1, matching their order in the
	 * expression.
	 */
	public void visitMathOperator(MetaMathOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.firstOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());
		anOperator.secondOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitSignOperator(MetaSignOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.operand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.operand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Pushed as a leaf with no children.
	 */
	public void visitBoolean(MetaBoolean aBoolean) {
		DefaultMutableTreeNode boolNode =
			new DefaultMutableTreeNode(aBoolean, false);

		nodeStack.push(boolNode);
	}

	/**
	 * Two operand children, first then second.
	 */
	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.firstOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());
		anOperator.secondOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Two operand children, first then second.
	 */
	public void visitTestingOperator(MetaTestingOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.firstOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());
		anOperator.secondOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.operand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.operand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Pushed as a leaf; the statement's contents are not visited.
	 */
	public void visitMapStatement(MetaMapStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, false);

		nodeStack.push(stmntNode);
	}

	/**
	 * The value is always child 0. A non-null mask follows it, and the type code is always last.
	 * So a check with a mask has three children, and one without a mask has two (value and type).
	 */
	public void visitTypeCheck(MetaTypeCheck typeCheck) {
		DefaultMutableTreeNode tcNode =
			new DefaultMutableTreeNode(typeCheck, true);

		typeCheck.value().accept(this);
		tcNode.add((MutableTreeNode) nodeStack.pop());

		if(typeCheck.maske() != null) {
			typeCheck.maske().accept(this);
			tcNode.add((MutableTreeNode) nodeStack.pop());
		}

		// The int type code is boxed because the node's user object must be an Object; it is added
		// directly as a leaf, not pushed.
		tcNode.add(new DefaultMutableTreeNode(new Integer(typeCheck.type()), false));

		nodeStack.push(tcNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitWithOperator(MetaWithOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.operand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Two operand children, first then second.
	 */
	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		DefaultMutableTreeNode opNode =
			new DefaultMutableTreeNode(anOperator, true);

		anOperator.firstOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());
		anOperator.secondOperand().accept(this);
		opNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		DefaultMutableTreeNode opNode =
				new DefaultMutableTreeNode(anOperator, true);

			anOperator.operand().accept(this);
			opNode.add((MutableTreeNode) nodeStack.pop());

			nodeStack.push(opNode);
	}

	/**
	 * Single operand child.
	 */
	public void visitContextOperator(MetaContextOperator anOperator) {
		DefaultMutableTreeNode opNode =
				new DefaultMutableTreeNode(anOperator, true);

			anOperator.operand().accept(this);
			opNode.add((MutableTreeNode) nodeStack.pop());

			nodeStack.push(opNode);
	}

	/**
	 * This loop does not use the for-each helper: it has just two children, the value and then the
	 * loop body.
	 */
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		DefaultMutableTreeNode stmntNode =
				new DefaultMutableTreeNode(aStatement, true);

		aStatement.value().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		aStatement.loopBody().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		nodeStack.push(stmntNode);
	}

	/**
	 * Builds the shared part of a for-each node without pushing it; callers must add their last
	 * child and then push the node themselves. The children are a "variables" group, which is
	 * always present, then the iterated value, then a "restrictions" group. That last group is
	 * added only when there is at least one restriction.
	 */
	private DefaultMutableTreeNode buildForEachNode(MetaForEachStatement aStatement) {
		DefaultMutableTreeNode stmntNode =
			new DefaultMutableTreeNode(aStatement, true);

		DefaultMutableTreeNode varNode =
			new DefaultMutableTreeNode("variables", true);
		stmntNode.add(varNode);
		for (Iterator it = aStatement.variables(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			varNode.add((MutableTreeNode) nodeStack.pop());
		}

		aStatement.value().accept(this);
		stmntNode.add((MutableTreeNode) nodeStack.pop());

		// A null restriction is shown as an "all" leaf instead of being visited. For example,
		// restrictions [r, null] give the group the children [node of r, "all"].
		if(aStatement.restrictions().size() > 0) {
			DefaultMutableTreeNode restrictions =
				new DefaultMutableTreeNode("restrictions", true);
			stmntNode.add(restrictions);
			for (Iterator it = aStatement.restrictions().iterator(); it.hasNext();) {
				MetaRange range = (MetaRange) it.next();
				if (range != null) {
					range.accept(this);
					restrictions.add((MutableTreeNode) nodeStack.pop());
				} else {
					restrictions.add(new DefaultMutableTreeNode("all", false));
				}
			}
		}
		return stmntNode;
	}

}
