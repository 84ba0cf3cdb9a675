/*
 * Classification that also holds member classifications and records itself as the group of each
 * member it adds.
 */
package de.welmetia.pleditor.generator.runtime;

import java.util.Iterator;
import java.util.Vector;

public class ClassificationGroup extends Classification {

    private Vector classifications = new Vector();
    
    public ClassificationGroup(Value code, Value value) {
        super(code, value);
    }

    /**
     * The member's group is set before it is stored, so adding one that already belongs to a group
     * trips the assertion in setGroup.
     */
    public void addClassfication(Classification aClassification) {
        aClassification.setGroup(this);
        classifications.add(aClassification);
    }
    
    public int sizeOfClassifications() {
    	return classifications.size();
    }
    
    public Iterator getClassifications() {
    	return classifications.iterator();
    }
    
    public Classification getFromClassifications(int i) {
    	return (Classification) classifications.get(i);
    }
    
    /**
     * True if any member contains the value, stopping at the first hit; nested groups recurse, and
     * the group's own code is not tested.
     */
    @Override
	protected boolean containsImpl(Value aValue) {
        boolean rc = false;
        
        for (Iterator i = classifications.iterator();
             i.hasNext() && !rc;
             ) {
            
            if (((Classification) i.next()).contains(aValue)) {
                rc = true;
            }
        }

        return rc;
    }
}
