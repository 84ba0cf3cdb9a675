package de.welmetia.pleditor.generator.meta;

import java.util.Vector;

/**
 * For-each-Schleifenobjekt.
 */
 
public class MetaForEachLoop extends MetaForEachStatement {

	// Slot für die Anweisungssequenz, die in der 
	// for-each-schleife wiederholten Ausführung 
	// unterliegt.
	private MetaStatementSequence body;
	
	/**
	 * Position of the 'every' keyword; null until it is set.
	 */
	private MetaKeywordLocation every;
/**
 * MetaForEachLoop Konstruktor.
 */
public MetaForEachLoop(Vector variables, MetaFactor value, 
                        MetaStatementSequence body) {
	super(variables, value);

    this.body = body;
}
/**
 * MetaForEachLoop Konstruktor ohne Schleifenrumpf.
 *
 * @param variables java.util.Vector
 * @param value MetaFactor
 */
public MetaForEachLoop(Vector variables, MetaFactor value) {
    // Without a body, loopBody() returns null until setLoopBody is called.
    this(variables, value, null);
}
	/**
 * Setzen des Schleifenrumpfes.
 */
public void setLoopBody(MetaStatementSequence body) {
	this.body = body;
}
/**
 * Liefern des Schleifenrumpfes.
 *
 * @return MetaStatementSequence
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
	// The loop variables, value and restrictions are read from the superclass accessors.
	aVisitor.visitForEachLoop(this);
}
  
/**
 * toString-Methode
 */
public String toString() {
	return "for-each-loop"; //$NON-NLS-1$
}

/**
 * @param every The every to set.
 */
public void setLocationKeywordEvery(MetaKeywordLocation every) {
	this.every = every;
}

/**
 * @return Returns the every.
 */
public MetaKeywordLocation getLocationKeywordEvery() {
	return every;
}

}
