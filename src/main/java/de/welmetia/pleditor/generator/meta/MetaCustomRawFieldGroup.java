/*
 * Extends MetaRawFieldGroup with dimensions, a DSB name and a parent link. hierarchyAsString walks
 * that link to build the group's dotted path, in the same way as MetaCustomRawField.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

/**
 * Diese Klasse ist eine funktionale Ableitung von "MetaRawFieldGroup". Sie
 * ergänzt die Klasse um Funktionalitäten, welche nicht generiert werden
 * (wie z.B. das Halten von Dimensionen bei Raw-Feldgruppen).
 */
public class MetaCustomRawFieldGroup extends MetaRawFieldGroup {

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
	 * The path begins with this group's name, and each enclosing group is prepended until a
	 * MetaRawSet or a non-group parent ends the walk. Example: group "inner" in group "outer" in
	 * set "s" gives "s.outer.inner". With no parent, the result is just the name.
	 */
	public String hierarchyAsString() {
		StringBuffer hierarchy = new StringBuffer(getName());
		Object parent = getRawParent();
		while (parent != null) {
			if (parent instanceof MetaCustomRawFieldGroup) {
				MetaCustomRawFieldGroup group = (MetaCustomRawFieldGroup)parent;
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
