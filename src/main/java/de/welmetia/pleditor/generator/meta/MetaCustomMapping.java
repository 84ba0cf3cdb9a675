/*
 * Mapping extended by a raw data set link and a virtual flag, which are unset and false by
 * default.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

public class MetaCustomMapping extends MetaMapping {
	
	private MetaRawDataSet rawDataSet = null;
	
	/**
	 * Package-private, so classes in this package may read or set it without the accessors.
	 */
	boolean virtual = false;
	
	
	public MetaRawDataSet getRawDataSet() {
		return rawDataSet;
	}
	
	public void setRawDataSet(MetaRawDataSet rawDataSet) {
		this.rawDataSet = rawDataSet;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean value) {
		virtual = value;
	}
}
