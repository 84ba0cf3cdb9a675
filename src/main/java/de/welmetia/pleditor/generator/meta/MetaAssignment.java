package de.welmetia.pleditor.generator.meta;

/**
 * Basisklasse für alle Anweisungen, die einer Variablen einen Wert zuweisen.
 *  
 */
public abstract class MetaAssignment extends MetaStatement {
	
	private MetaRightValue rightValue;
	
	/**
	 * @param rightValue Ausdruck auf der rechten Seite der Zuweisung
	 */
	public MetaAssignment(MetaRightValue rightValue) {
		this.rightValue = rightValue;
		// The source location is copied only when the right-hand value is a MetaElement. The
		// assignment then spans exactly its right-hand expression; otherwise no location is set
		// here.
		if (rightValue != null && rightValue instanceof MetaElement) {
			MetaElement elem = (MetaElement)rightValue;
			setSourceLocation(elem.startLine(), elem.startColumn(),	elem.endLine(), elem.endColumn());
		}
	}
	
	
	public MetaRightValue rightValue() {
		return rightValue;
	}
	
}
