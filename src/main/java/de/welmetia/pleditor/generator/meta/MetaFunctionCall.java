package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Statementobjekt für Funktionsaufrufe.
 */
public class MetaFunctionCall extends MetaCallStatement implements MetaCanBeFactor {
	// Slot für die Argumente des Funktionsaufrufs.
	private Vector parameters = new Vector();

	// Slot für die Kennzeichnung von Funktionen, die als
	// eigenständige Anweisung verwendet werden
	private boolean isStandalone = false;

	// Slot für die Kennzeichnung von Funktionsaufrufen, die
	// eine Eigenschaft ihres Arguments abbilden.
	private boolean isProperty = false;

	// Kennzeichnen, ob der Funktionsaufruf mit Kaufmanns Und (&)
	// oder dem Schlüsselwort 'eigenschaft' geschrieben wurde.
	// Ist dies nicht der Fall, wurde er als <q>function(bezeichner)</q> geschrieben.
	private boolean isUsingAmpersand = false;
	/**
	 * Nothing here keeps the two notation flags mutually exclusive or ties them to isProperty.
	 */
	private boolean isUsingPropertyKeyword = false;

/**
 * Starts with an empty parameter vector, so numberOfParameters() is 0 and parameters() yields
 * nothing.
 */
public MetaFunctionCall(MetaFunctionIdentifier aFunction) {
	super(aFunction);
}

public MetaFunctionCall(MetaFunctionIdentifier aFunction, Vector parameters) {
    super(aFunction);
    // The vector is kept as passed, not copied. It must be non-null, or parameters() and
    // numberOfParameters() throw.
    this.parameters = parameters;
}

/**
 * Liefern des Parameters.
 * 
 * @return Iterator
 * @undocumented
 * @see #numberOfParameters()
 */
public Iterator parameters() {
	return parameters.iterator();
}

/**
 * Liefern der Anzahl der übergebenen Argumente.
 * 
 * @see #parameters
 */
public int numberOfParameters() {
	return parameters.size();
}

/**
 * Liefern des n-ten Parameters
 * 
 * @param position
 * @see #parameters
 */
public MetaFactor parameterAt(int position) {
	// Elements must be MetaFactor, and position must lie in 0..numberOfParameters()-1.
	return (MetaFactor) parameters.elementAt(position);
}

/**
 * Liefern des Anweisungs-Kennzeichens.
 * <p>
 * Dieses Attribut besagt, dass der Funktionsaufruf eine eigenständige,
 * d.h. als Anweisung verwendete Funktion ist.
 */
public boolean isStandalone() {
	return isStandalone;
}

/**
 * Setzen des Anweisungs-Kennzeichens
 * 
 * @param value
 *            boolean
 */
public void setIsStandalone(boolean value) {
	// Defaults to false, so a call counts as a factor until it is marked standalone.
	isStandalone = value;
}

/**
 * Liefern des <i>istEigenschaft</i>-Flags.
 */
public boolean isProperty() {
	return isProperty;
}

/**
 * Setzen des <i>istEigenschaft</i>-Flags.
 * 
 * @param value
 *            boolean
 */
public void setIsProperty(boolean value) {
	isProperty = value;
}

/**
 * Standard-Visitor accept-Methode.
 * 
 *  
 * @param aVisitor
 *            MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
	aVisitor.visitFunctionCall(this);
}

/**
 * Entgegennehmen eines aufrufenden Betrachters, der die Operand-Rolle
 * einnimmt.
 * 
 * @param aVisitor
 *            MetaElementVisitor
 * @undocumented
 */
public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
	// Factor use and statement use both reach visitFunctionCall. Visitors tell them apart through
	// isStandalone().
	accept(aVisitor);
}

/**
 * toString-Methode
 * 
 * @return java.lang.String
 */
public String toString() {
	// This yields e.g. "fcall (standalone=true)". Neither the function name nor the arguments are
	// included.
	return new StringBuffer().append("fcall").append(" (standalone=").append(Boolean.toString(isStandalone())).append(")").toString();
}

/**
 * @return Returns the isUsingAmpersand.
 */
public boolean isUsingAmpersand() {
	return isUsingAmpersand;
}

/**
 * @param isUsingAmpersand The isUsingAmpersand to set.
 */
public void setUsingAmpersand(boolean isUsingAmpersand) {
	this.isUsingAmpersand = isUsingAmpersand;
}

/**
 * @return Returns the isUsingPropertyKeyword.
 */
public boolean isUsingPropertyKeyword() {
	return isUsingPropertyKeyword;
}

/**
 * @param isUsingPropertyKeyword The isUsingPropertyKeyword to set.
 */
public void setUsingPropertyKeyword(boolean isUsingPropertyKeyword) {
	this.isUsingPropertyKeyword = isUsingPropertyKeyword;
}

}
