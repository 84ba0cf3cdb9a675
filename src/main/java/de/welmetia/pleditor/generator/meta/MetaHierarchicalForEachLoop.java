package de.welmetia.pleditor.generator.meta;

/**
 * Objekt zum Aufbewahren hierarchischer for-each-Schleifen.
 */

public class MetaHierarchicalForEachLoop extends MetaStatement {
	
	// Slot für den Ausdruck, dessen Variablen durchmustert
	// werden sollen
	private MetaFactor value;
	 
	// Slot für die Anweisungssequenz, die in der 
	// hierarchischen for-each-schleife wiederholten 
	// Ausführung unterliegt.
	private MetaStatementSequence loopBody;

/**
 * Unlike MetaForEachStatement, this loop has no loop variables and no restrictions, only the value
 * and the body. Both are fixed after construction because there are no setters.
 */
public MetaHierarchicalForEachLoop(MetaFactor value, MetaStatementSequence loopBody) {
	super();

    this.value = value;
    this.loopBody = loopBody;
}
    /**
 * Liefern des Ausdrucks, der die zu durchmusternde Menge beschreibt.
 *
 * {@link MetaHierarchicalForEachLoop#loopBody loopBody()} liefert die
 * in jedem Element dieser Menge auszuführenden Anweisungen.
 * 
 * @see #loopBody
 */
public MetaFactor value() {
	return value;
}
	/**
 * Liefern des Schleifenrumpfes.
 *
 * @see #value
 */
public MetaStatementSequence loopBody() {
	return loopBody;
}

    /**
 * toString-Methode
 *
 */
public String toString() {
	return "hierarchical for-each-loop"; //$NON-NLS-1$
}
    /**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
	// Visitors reach value() and loopBody() through this call.
	aVisitor.visitHierarchicalForEachLoop(this);
}

}
