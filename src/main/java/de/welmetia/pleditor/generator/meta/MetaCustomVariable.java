package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Klasse für Variablen, die Belegungen von Programmen sind, d.h. 
 * Variablen von einem Array-Typ
 */
public class MetaCustomVariable extends MetaPLVariable {
	// die assoziierte MetaBelegung (als MetaProgramm-Objekt)
private MetaProgram specification = null;
	// der zugeordnete Themenbereich
private MetaThemenbereich myTb = null;
	// Unterstützung für Belegungen mit mehrdimensionalen Arrays
//  (Liste aller Arraydimensionen)
private int[] dimensions = null;

/**
 * Null until setMetaBelegung has been called.
 */
public MetaProgram getMetaBelegung() {
	return specification;
}

public void setMetaBelegung(MetaProgram specification) {
	this.specification = specification;
}

    /**
 * Returns the myTb.
 * @return MetaThemenbereich
 */
public MetaThemenbereich getThemenbereich() {
	return myTb;
}

    /**
 * Sets the myTb.
 * @param tb The myTb to set
 */
public void setThemenbereich(MetaThemenbereich tb) {
	myTb = tb;
}

    /**
 * Sets the dimensions.
 * @param dimensions The dimensions to set
 */
public void setDimensions(int[] dimensions) {
	// The array is stored as passed, not copied, so later changes by the caller show through
	// dimensions().
	this.dimensions = dimensions;
}

    /**
 * Returns the dimensions.
 * @return int[]
 */
public int[] dimensions() {
	// Null until setDimensions is called; one entry per array dimension.
	return dimensions;
}

}
