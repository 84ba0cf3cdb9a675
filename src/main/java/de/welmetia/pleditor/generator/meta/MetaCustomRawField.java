/*
 * Extends MetaRawField with dimensions, a DSB name and a link to its parent object.
 * hierarchyAsString uses that link to build a dotted path from the enclosing raw set down to this
 * field.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

/**
 * Diese Klasse ist eine funktionale Ableitung von "MetaRawField". Sie
 * ergänzt die Klasse um Funktionalitäten, welche nicht generiert werden
 * (wie z.B. das Halten von Dimensionen).
 */
public class MetaCustomRawField extends MetaRawField {

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public int[] dimensions() {
        return dimensions;
    }

    public void setDSBName(String dsbName) {
        this.dsbName = dsbName;
    }
    
    public String getDSBName() {
        return dsbName;
    }
    
    public Object getRawParent() {
        return rawParent;
    }
    
    public void setRawParent(Object rawParent) {
        this.rawParent = rawParent;
    }
    
	/**
	 * Walks up the parents. A MetaCustomRawFieldGroup adds its name and the walk continues with
	 * its parent. A MetaRawSet adds its name and stops. Any other object stops without adding.
	 * Example: field "x" in group "g" in set "s" gives "s.g.x". The parent chain must end, because
	 * a loop of groups would never finish.
	 */
	public String hierarchyAsString() {
		StringBuffer hierarchy = new StringBuffer(getName());
		Object parent = getRawParent();
		while (parent != null) {
			if (parent instanceof MetaCustomRawFieldGroup) {
				MetaCustomRawFieldGroup group = (MetaCustomRawFieldGroup)parent;
				// The dot is inserted at position 0 before the name, so the final order comes out
				// as name, then dot.
				hierarchy.insert(0, '.');
				hierarchy.insert(0, group.getName());
				parent = group.getRawParent();
			} else if (parent instanceof MetaRawSet) {
				MetaRawSet set = (MetaRawSet)parent;
				hierarchy.insert(0, '.');
				hierarchy.insert(0, set.getName());
				parent = null;
			} else {
			    parent = null;
			}
		}
		return hierarchy.toString();
	}
    
    private int[] dimensions = null;
    private String dsbName = null;
    private Object rawParent = null;
}
