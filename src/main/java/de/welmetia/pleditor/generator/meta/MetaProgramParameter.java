/*
 * Program parameter node holding a name plus either a by-reference flag or array dimensions. None
 * of the three constructors sets both, so a list parameter is always passed by value.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaProgramParameter
	extends MetaElement {
	private MetaIdentifier name = null;
	private int[] dimensions = null;
	private boolean byReference = false;
	
	public MetaProgramParameter(MetaIdentifier name) {
		super();
		this.name = name;
		dimensions = null;
		byReference = false;
	}
	
	public MetaProgramParameter(MetaIdentifier aName, boolean isByReference) {
		super();
		name = aName;
		dimensions = null;
		byReference = isByReference;
	}
	
	public MetaProgramParameter(MetaIdentifier aName,
								int[] dimensions) {
		super();
		name = aName;
		this.dimensions = dimensions;
		byReference = false;
	}
	
	public MetaIdentifier name() {
		return name;
	}

	public boolean byReference() {
		return byReference;
	}
	
	public boolean isList() {
		// A non-null dimensions array marks a list, even when it is empty.
		if (dimensions != null) {
			return true;
		}
		return false;
	}
	
	public int[] dimensions() {
		// Returns the caller's array itself, so any change to that array shows here.
		return dimensions;
	}

	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitProgramParameter(this);
	}
	
	public String toString() {
		return "prog_param";
	}
}
