package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;

import java.util.Iterator;

/**
 * Traverses the meta model and returns the innermost code element located at the given position.
 *
 */
public class CodePositionTraverser extends AbstractElementVisitor {

    private final int refColumn;

    private final int refLine;

    private MetaElement metaElement = null;

    /**
     * The traversal runs in the constructor, so the result is ready as soon as construction ends.
     */
    public CodePositionTraverser(MetaProgram program, int line, int column) {
        refLine = line;
        refColumn = column;
        program.accept(this);
    }

    /**
     * The program node itself is never recorded, only the statements it contains.
     */
    public void visitProgram(MetaProgram aProgram) {
        aProgram.statements().accept(this);
    }

    /**
     * The parent is recorded before its children are visited. A matching child therefore
     * overwrites it, which leaves the innermost match.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.ifTrue().accept(this);
        // The false branch is visited after the true branch, so a match there wins.
        aStatement.ifFalse().accept(this);
    }

    public void visitWhileLoop(MetaWhileLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.loopBody().accept(this);
    }

    public void visitForEachLoop(MetaForEachLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.loopBody().accept(this);
    }

    public void visitForNextLoop(MetaForNextLoop aStatement) {
        if (isPositionInElement(aStatement)) {
            metaElement = aStatement;
        }
        aStatement.loopBody().accept(this);
    }

    /**
     * Statements are visited in order, so a later matching statement replaces an earlier one.
     */
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        if (isPositionInElement(aSequence)) {
            metaElement = aSequence;
        }
        Iterator iterator = aSequence.statements();
        while (iterator.hasNext()) {
            MetaStatement statement = (MetaStatement) iterator.next();
            statement.accept(this);
        }
    }

    /**
     * Returns whether the reference position lies between the element's start line and its end
     * line.
     *
     * @param element
     *            the element to check
     * @return <code>true</code> if the reference position is within the element's line range
     */
    private boolean isPositionInElement(MetaElement element) {

        // position is on or after the element's start line
        boolean result = false;
        // The end-line check below runs last and overrides this result. For an element on lines 3
        // to 5, reference line 2 or 6 gives false, and 3 to 5 gives true.
        if (element.startLine() <= refLine) {
            result = true;
        }
        // position is on the start line behind the start column
        if (element.startLine() == refLine && element.startColumn() < refColumn) {
            result = true;
        }

        // position is after the element's end line
        if (element.endLine() < refLine) {
            result = false;
        }

        return result;
    }

    /**
     * Returns null when no element matched the position.
     */
    public MetaElement getMetaElement() {
        return metaElement;
    }
}
