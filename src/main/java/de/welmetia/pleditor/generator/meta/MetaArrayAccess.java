package de.welmetia.pleditor.generator.meta;

import java.util.Iterator;
import java.util.Vector;

/**
 * Metamodell-Element, das den lesenden Zugriff auf Elemente eines Arrays ermöglicht.
 * 
 */
public class MetaArrayAccess extends MetaValueAccess {
	
	private MetaIdentifier accessedArray;
	/**
	 * No default: a null vector passed to the constructor makes indices() and numberOfIndices()
	 * throw. The vector is stored by reference.
	 */
	private Vector indices;
	
	
	/**
	 * 
	 * @param identifier Name des Arrays
	 * @param indices Ausdrücke für die Indizes
	 */
	public MetaArrayAccess(MetaIdentifier identifier, Vector indices) {
		this.accessedArray = identifier;
		this.indices = indices;
	}
	
	
	public MetaIdentifier accessedArray() {
		return accessedArray;
	}
	
	
	public Iterator indices() {
		return indices.iterator();
	}
	
	
	public int numberOfIndices() {
		return indices.size();
	}
	
	
	/**
	 * Entries must be MetaFactor objects. A position outside the index list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MetaFactor indexAt(int position) {
		return (MetaFactor)indices.elementAt(position);
	}


	public void accept(MetaElementVisitor visitor) {
		visitor.visitArrayAccess(this);	
	}
	
	@Override
	public String toString() {
		// Needs a non-null array identifier; for an array named x the result is "Array 'x'".
		return new StringBuffer("Array '").append(accessedArray().value()).append("'").toString();
	}
	
}
