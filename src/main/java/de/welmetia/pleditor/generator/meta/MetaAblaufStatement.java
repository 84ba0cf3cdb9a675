/*
 * Represents the call of an Ablauf. It adds to MetaCallStatement an ordered list of argument
 * factors and the source location of the with keyword, and accept dispatches it to
 * visitAblaufStatement.
 */
package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Statement zum Aufruf eines Ablaufs mit optionalen Parametern.
 */
public class MetaAblaufStatement extends MetaCallStatement {
	
	private Vector parameters = new Vector();
	private MetaKeywordLocation keywordLocationWith;
		
	public MetaAblaufStatement(MetaFunctionIdentifier anAblauf) {
		super(anAblauf);
	}
	
	
	public MetaAblaufStatement(MetaFunctionIdentifier anAblauf, Vector parameters) {
		this(anAblauf);
		// The given Vector is kept as is, so later changes by the caller show up here. A null
		// Vector makes parameters() and numberOfParameters() throw a NullPointerException.
		this.parameters = parameters;
	}
	
	
	public Iterator parameters() {
		return parameters.iterator();
	}
	
	
	public int numberOfParameters() {
		return parameters.size();
	}
	
	
	public MetaFactor parameterAt(int position) {
		// Every item must be a MetaFactor, and position must lie from 0 to size-1.
		return (MetaFactor )parameters.elementAt(position);
	}
	
	
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitAblaufStatement(this);
	}

	
	public void setLocationForKeywordWith(MetaKeywordLocation keywordLocationWith) {
		this.keywordLocationWith = keywordLocationWith;
	}

	 
	public MetaKeywordLocation getLocationForKeywordWidth() {
		return this.keywordLocationWith;
	}
	
	
	@Override
	public String toString() {
		return "ablauf";
	}	
}
