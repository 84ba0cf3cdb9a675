package de.welmetia.pleditor.generator.meta;

import java.util.Vector;

/**
 * Auswertungsobjekt für for-each-Prüfungen.
 **/
 
public class MetaForEachCheck extends MetaForEachStatement implements MetaCanBeFactor {
	// Konstante für das Präfix von Hilfsvariablen, in denen
	// 'für jede'-tests durchgeführt werden.
	public static final String RESULT_VAR_PREFIX = "__forEachResult_";

	/**
	 * Static and never reset. Every construction takes the next number, so result names stay
	 * distinct across all instances.
	 */
	private static int internalIdCounter = 0;

 
	// Slot für das Speichern der Bedingung, die für jede
	// plausible Belegung geprüft werden soll.
	private MetaFactor condition = null;
  
	/**
	 * The first instance gets "__forEachResult_0", the next "__forEachResult_1", and so on.
	 */
	private MetaIdentifier resultVar = null;
	private MetaKeywordLocation every;
	private MetaKeywordLocation locationKeywordGilt;

/**
 * MetaForEachCheck Konstruktor.
 */
public MetaForEachCheck(Vector variables, MetaFactor value, MetaFactor condition) {
	// The superclass stores variables and value as given and starts with an empty restriction
	// list.
	super(variables, value);
    this.condition = condition;
  
	// Generieren eines Identifier-Objekts für das
	// Ergebnis des FOR-EACH-CHECK-Ausdrucks.
	// Anhand des Namens ist die Herkunft des Wertes
	// rekonstruierbar.
	resultVar = new MetaIdentifier(RESULT_VAR_PREFIX + Integer.toString(internalIdCounter++));
}
	/**
 * Liefern der Prüfbedingung.
 *
 * @return MetaFactor
 */
public MetaFactor condition() {
	return condition;
}
	/**
 * Setzen der Prüfbedingung.
 */
public void setCondition(MetaFactor condition) {
	// Replacing the condition leaves the generated result variable unchanged.
	this.condition = condition;
}
	/**
 * Liefern des Identifier-Objekts für Ergebnisspeicherung.
 *
 * @return MetaIdentifier
 */
public MetaIdentifier resultVar() {
	return resultVar;
}

    /**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
	aVisitor.visitForEachCheck(this);
}

    /**
 * Entgegennehmen eines aufrufenden Betrachters, der 
 * die Operand-Rolle einnimmt.
 *
 * @param aVisitor MetaElementVisitor
 * @undocumented
 */
public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
	// In the factor role the check is still visited through visitForEachCheck.
	accept(aVisitor);
}

    /**
 * toString-Methode
 *
 * @return java.lang.String
 */
public String toString() {
	return "for-each-check";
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

	/**
 * @param locationKeywordGilt The locationKeywordGilt to set.
 */
public void setLocationKeywordGilt(MetaKeywordLocation locationKeywordGilt) {
	this.locationKeywordGilt = locationKeywordGilt;
}

	/**
 * @return Returns the locationKeywordGilt.
 */
public MetaKeywordLocation getLocationKeywordGilt() {
	return locationKeywordGilt;
}

}
