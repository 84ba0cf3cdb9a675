/*
 * Ordered list of statements that widens its own source span each time one is appended. Visitors
 * reach it through accept or delegateAcceptOnRightValue, and both dispatch to
 * visitStatementSequence.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

public class MetaStatementSequence extends MetaStatement {

    private Vector statements = new Vector();

    public void add(MetaStatement aStatement) {
        statements.add(aStatement);
        if (numberOfStatements() == 1) {
            setSourceLocation(aStatement.startLine(),
                              aStatement.startColumn(),
                              aStatement.endLine(),
                              aStatement.endColumn());
        }
        else {
            setSourceLocation(startLine(), startColumn(),
                              aStatement.endLine(),
                              aStatement.endColumn());
        }
    }

    public int numberOfStatements() {
        return statements.size();
    }

    public MetaStatement statementAt(int position) {
        return (MetaStatement) statements.elementAt(position);
    }

    public Iterator statements() {
        return statements.iterator();
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitStatementSequence(this);
    }

    public String toString() {
        return "sequence of statements";
    }

    public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }
}
