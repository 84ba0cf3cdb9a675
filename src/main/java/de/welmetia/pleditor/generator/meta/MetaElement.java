package de.welmetia.pleditor.generator.meta;

/**
 * Base of all meta nodes: an optional source span, an optional link to a referred element,
 * metrics, and a context created on first use.
 */
public abstract class MetaElement {
	// Optional region over which this element spans
	int startLine = -1;
	int startColumn = -1;
	int endLine = -1;
	int endColumn = -1;
		
	// Optional link to another element that this element refers to.
	private MetaElement referredElement = null;
	/**
	 * Both metrics are null until their setters are called.
	 */
	private Double functionalFrequency = null;
	private Double functionalComplexity = null;

 	MetaObjectContext metaObjectContext;
 	
	String id;
	java.util.Date genDate;

/**
 * Enter the visitor method
 * @param aVisitor MetaElementVisitor
 */
public abstract void accept(MetaElementVisitor aVisitor);
    
    /**
 * setzen des Anfangs in Koordinaten;<br>
 * die Endposition wird auf unbekannt gesetzt.
 * 
 * @param startLine startLine
 * @param startColumn startColumn
 */
public void setSourceLocation(int startLine, int startColumn) {
    // This form also resets the end to -1, even when an end was set before.
    this.startLine = startLine;
    this.startColumn = startColumn;

    // Setzend der Endkoordinaten auf unbekannte Information
    this.endLine = -1;
    this.endColumn = -1;
}

	// Setzen einer vollständigen Quelltextposition 
public void setSourceLocation(int startLine, int startColumn,
			       int endLine, int endColumn) {
	this.startLine = startLine;
	this.startColumn = startColumn;
	this.endLine = endLine;
	this.endColumn = endColumn;
}

    /**
 * Liefern der Anfangszeile dieses Elements
 */
public int startLine() {
	return startLine;
}

    /**
 * Liefern der Anfangsspalte dieses Elements
 */
public int startColumn() {
	return startColumn;
}

    /**
 * Liefern der Endzeile dieses Elements
 */
public int endLine() {
	return endLine;
}

    /**
 * Liefern der Endspalte dieses Elements
 */
public int endColumn() {
	return endColumn;
}

/** 
 * Set a reference to an element that this instance 
 * establishes as model for itself.
 * <P>
 * With this mechanism a whole chain of source objects
 * can be established.
 *
 * @see MetaElement#refersToOtherElement 
 * @see MetaElement#referredElement
 */
public void setReferredElement(MetaElement referredElement) {
    this.referredElement = referredElement;
}

    /**
 * Fetch the element reference, if one has been
 * attached to this element. Otherwise, <CODE>null</CODE>
 * will be returned.
 *
 * @see MetaElement#setReferredElement
 */
public MetaElement referredElement() {
    return referredElement;
}

    /**
 * Test whether an element reference for another
 * element has been attached to the current instance.
 *
 * @see MetaElement#setReferredElement
 */
public boolean refersToOtherElement() {
    // Same as referredElement() != null.
    if (referredElement != null) {
        return true;
    }
    return false;
}

	/**
 * @return Returns the complexity.
 */
public Double getFunctionalComplexity() {
	return functionalComplexity;
}

	/**
 * @param complexity The complexity to set.
 */
public void setFunctionalComplexity(Double complexity) {
	this.functionalComplexity = complexity;
}

	/**
 * @return Returns the frequency.
 */
public Double getFunctionalFrequency() {
	return functionalFrequency;
}

	/**
 * @param frequency The frequency to set.
 */
public void setFunctionalFrequency(Double frequency) {
	this.functionalFrequency = frequency;
}

    /**
 * This class's <CODE>toString()</CODE> implementation.
 * A classname-string is produced, which excludes the
 * package prefix.
 */
public String toString() {
    // "de.welmetia.pleditor.generator.meta.MetaFactor" gives "MetaFactor". A name without a dot
    // gives index -1 + 1 = 0, so the whole name is kept.
    String classname = getClass().getName();
    return classname.substring(classname.lastIndexOf('.')+1);
}

	/**
 * @return Returns the metaObjectContext, created on first access.
 */
public MetaObjectContext getMetaObjectContext() {
	// Never returns null. After the first call, the same instance is returned each time.
	if (this.metaObjectContext == null)
		this.metaObjectContext = new MetaObjectContext();
		
	return metaObjectContext;
}

	/**
 * Returns the id.
 */
public String getId() {
	return id;
}

	/**
 * Sets the id.
 */
public void setId(String id) {
	this.id = id;
}

	/**
 * Returns the genDate.
 */
public java.util.Date getGenDate() {
	return genDate;
}

	/**
 * Sets the genDate.
 * @param genDate The genDate to set
 */
public void setGenDate(java.util.Date genDate) {
	this.genDate = genDate;
}

}
