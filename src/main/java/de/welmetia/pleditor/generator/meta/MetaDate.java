package de.welmetia.pleditor.generator.meta;

/**
 * Klasse zum Kapseln der Argumente einer 'TERM:date'-Funktion.
 */
public class MetaDate extends MetaValueAccess implements MetaAssignable,MetaCanBeFactor {
		
	// Bezeichner für das Format-Argument,
	//     null wenn kein Format verwendet wird
	private String format = null;
		
	/**
	 * Set by both constructors and never replaced afterwards.
	 */
	private MetaElement specification = null;

	// Quelltextpositionen der öffnenden Klammer und des Format-Arguments
	private MetaKeywordLocation leftParenLocation;
	/**
	 * Both positions stay null until their setters are called.
	 */
	private MetaKeywordLocation formatLocation;

   
/**
 * MetaDate constructor
 */
public MetaDate(MetaElement specification) {
	// This form leaves format null, so toString yields just "date".
	super();
	this.specification = specification;
}

    /**
 * MetaDate constructor
 */
public MetaDate(MetaElement specification, String format) {
	super();
	this.specification = specification;
	// A null format means no format argument; toString then omits the parenthesised part.
	this.format = format;
}

    /**
 * Liefern der Spezifikation als Element-Objekt
 *
 * @return MetaElement
 * @undocumented
 */
public MetaElement specification() {
	return specification;
}

   
/**
 * Liefern der Format-Zeichenkette
 *
 * @return String
 */
public String format() {
	return format;
}

   
/**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
	aVisitor.visitDate(this);
}

    /**
 * Entgegennehmen eines aufrufenden Betrachters, der 
 * die RechtsWert-Rolle einnimmt.
 *
 * @param aVisitor MetaElementVisitor
 * @undocumented
 */
public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
	// In the right-value role the date is visited the same way as in the factor role, through
	// visitDate.
	accept(aVisitor);
}

    /**
 * Entgegennehmen eines aufrufenden Betrachters, der 
 * die Faktor-Rolle einnimmt.
 *
 * @param aVisitor MetaElementVisitor
 * @undocumented
 */
public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
	accept(aVisitor);
}

    /**
 * toString-Methode
 *
 * @return java.lang.String
 * @undocumented
 */
public String toString() {
	// default message
	String text = "date"; //$NON-NLS-1$
	
	if (format() != null) {
		// For a format "f" this gives "date (f)".
		text = text + " (" + format() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	return text;
}

/**
 * @param leftParenLocation The leftParenLocation to set.
 */
public void setLeftParenLocation(MetaKeywordLocation leftParenLocation) {
	this.leftParenLocation = leftParenLocation;
}

/**
 * @return Returns the leftParenLocation.
 */
public MetaKeywordLocation getLeftParenLocation() {
	return leftParenLocation;
}

/**
 * @param formatLocation The formatLocation to set.
 */
public void setFormatLocation(MetaKeywordLocation formatLocation) {
	this.formatLocation = formatLocation;
}

/**
 * @return Returns the formatLocation.
 */
public MetaKeywordLocation getFormatLocation() {
	return formatLocation;
}

}
