/*
 * Iterator over a MaterialValueSet that walks its values by position from 0 up to count(). Removal
 * and restrictions are not supported.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.NoSuchElementException;

public class MaterialValueSetIterator implements PlausiRuntimeIterator {
	
	private MaterialValueSet mySet = null;
	
	private int currentPosition;
	

	public MaterialValueSetIterator(MaterialValueSet aSet) {		
		super();
		this.mySet = aSet;			
		currentPosition = 0;			
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		// Past the end, next() throws NoSuchElementException instead of reading beyond the set.
		if (! this.hasNext()) 
			throw new java.util.NoSuchElementException();			
		Value currentElement = mySet.valueAt(currentPosition);						
		currentPosition++;
		return currentElement;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if (currentPosition < mySet.count())
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new java.lang.UnsupportedOperationException();		
	}
    
    
    
    public void setRestrictions(Object restrictionSet) {
        throw new java.lang.UnsupportedOperationException();
    }
    
    /**
     * The copy starts again at position 0 on the same set; it does not keep the current position.
     */
    public PlausiRuntimeIterator duplicate() {
        return new MaterialValueSetIterator( this.mySet);
    }

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator#lastVariable()
	 */
	public Variable lastVariable() throws NoSuchElementException {
		// Values in this set are not bound to a variable, so null is returned.
		return null;
	}

}
