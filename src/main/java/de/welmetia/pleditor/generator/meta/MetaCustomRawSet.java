/*
 * Adds a DSB name to MetaRawSet, null until set. The hierarchy paths use only getName.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

public class MetaCustomRawSet extends MetaRawSet {

	public void setDSBName(String dsbName) {
		this.dsbName = dsbName;
	}
	
	public String getDSBName() {
		return dsbName;
	}
	
	private String dsbName = null;
}
