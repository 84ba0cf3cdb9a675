package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Objekt für for-each-muster.
 **/

public abstract class MetaForEachStatement extends MetaStatement {
	// Slot für die mit von dieser FOR-EACH-Schleife zu
	// durchmusternden Variablen.

	private Vector variables;

	// Slot für den Ausdruck, dessen Variablen durchmustert
	// werden sollen
	private MetaFactor value;

	// Slot für die zusätzlichen Einschränkungen für die Belegungen
	private Vector restrictions;
	
/**
 * Liefern des Iterators für die Liste der zu durchmusternenden Variablen.
 *
 * @undocumented
 * @see #numberOfVariables()
 */
public Iterator variables() {
	// The iterator runs over the live vector passed to the constructor, which must be non-null.
	return variables.iterator();
}

	/**
 * Liefern der Anzahl der in der for-each-Schleife zu 
 * durchmusternenden Variablen.
 *
 * @see #variables
 */
public int numberOfVariables() {
	return variables.size();
}
	/**
 * Liefern der zu durchmusternden Variablen an der angegebenen Position.
 *
 * @param position
 * @see #variables
 */
public MetaIdentifier variableAt(int position) {
	// Elements must be MetaIdentifier, and position must lie in 0..numberOfVariables()-1.
	return (MetaIdentifier)variables.elementAt(position);
}

	/**
 * Liefern des Ausdrucks, dessen Werte
 * durchmustert werden sollen.
 *
 * @see #value
 */
public MetaFactor value() {
	return value;
}

    /**
 * Setzen der zusätzlichen Bedingungen für die Belegungsmenge.
 */
public void setRestrictions(Vector restrictions) {
	// Replaces the vector as passed, without copying it.
	this.restrictions = restrictions;
}
	/**
 * Zusätzliche Bedingungen für die Belegungsmenge
 */
public Vector restrictions() {
	return restrictions;
}

	/**
 * MetaForEachStatement Konstruktor.
 */
protected MetaForEachStatement(Vector variables, MetaFactor value) {
	super();

    this.variables = variables;
    this.value = value;
	// Starts empty rather than null, so restrictions() can be iterated before any setRestrictions
	// call.
	this.restrictions = new Vector();
}
}
