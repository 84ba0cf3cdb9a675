package de.welmetia.pleditor.generator.meta;

/**
 * For-next-Schleifenobjekt.
 */

public class MetaForNextLoop extends MetaStatement {

// Slot für den Startwert
private MetaSingleAssignment start = null;

// Slot für die Endbedingung
private MetaFactor end = null;
	
// Slot für die Schrittweite
private MetaFactor step = null;
	
// Slot für den Rumpf der Schleife
private MetaStatementSequence body = null;
	
/**
 * MetaForNextLoop constructor.
 */
public MetaForNextLoop(MetaSingleAssignment start, MetaFactor end,
		MetaFactor step, MetaStatementSequence body) {
	
    // All four parts are stored as passed, null included. There is no setter, so they are fixed
    // after construction.
    super();

    // Setzen der Slot-Werte
    this.start = start;
    this.end = end;
    this.step = step;
    this.body = body;
	}

    /**
 * Liefern der Anfangsbelegung
 *
 */
public MetaSingleAssignment startAssignment() {
	return start;
}

    /**
 * Liefern der Endbedingung
 *
 */
public MetaFactor endCondition() {
	return end;
}

    /**
 * Liefern der Schrittweite
 *
 */
public MetaFactor stepExpression() {
	return step;
}

    /**
 * Liefern des Schleifenrumpfes
 *
 */
public MetaStatementSequence loopBody() {
	return body;
}

    /**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 **/
public void accept(MetaElementVisitor aVisitor) {
	aVisitor.visitForNextLoop(this);
}

    /**
 * toString-Methode
 *
 */
public String toString() {
	return "for-next-loop"; //$NON-NLS-1$
}
}
