package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Theme area that also records which fields reference it, its associated material, and flags for
 * how the material relates to the theme.
 */
public class MetaCustomThemenbereich extends MetaThemenbereich {
    // lists of referencing fields
    private java.util.Vector referencedBy = new java.util.Vector();

        // describesMaterial = true if und nur wenn es ein Thema gibt, das
// das Material (aber nicht nur das Material) beschreibt.
private boolean describesMaterial = false;
        // true if das Materialthema vom MetaPLMaterial-Block aus
// adressiert wird
private boolean referencedByMaterial = false;
    // referencedByErhebung = true, wenn und nur wenn das Material das Thema beschreibt
// und nicht gleichzeitig vom MetaPLMaterialBlock aus adressiert wird.
private boolean referencedByErhebung = false;
    // mein assoziiertes MetaPLMaterial-Objekt
// Es ist  ein Assoziationsende
private MetaPLMaterial material = null;

/**
 * Null means no complexity has been set yet.
 */
private Double datastructureComplexity = null;
        
/**
 * Liefert den Ablauf mit dem angegebenen Namen oder null, wenn es keinen gibt.
 */
public MetaPLAblauf gibAblauf(String ablaufName) {
	// Stays null when no Ablauf has the given name. With duplicate names, the first one in the
	// order of getAblaeufe() wins.
	MetaCustomAblauf ablauf = null;
	java.util.Iterator it = getAblaeufe();
	while (it.hasNext()) {
		// Every element returned by getAblaeufe() has to be a MetaCustomAblauf, or this cast
		// throws.
		MetaCustomAblauf anAblauf = (MetaCustomAblauf)it.next();
		if (anAblauf.getName().equals(ablaufName)){
			ablauf = anAblauf;
			break;
		}
	}
	return ablauf;
}

    /**
 * Anfügen eines Feldobjekts  `referenziertVon`-Liste des Themas
 * @undocumented
 */
public int addReferenziertVon(MetaTBFeld aFeld) {	
	// Duplicates are not filtered, so the same field added twice counts twice. Returns the size
	// including aFeld, so the first call returns 1.
	referencedBy.add(aFeld);
	return referencedBy.size();
}

    /**
 * Liefern des n-ten Feldobjekts aus der referenziertVon-Liste des Themas.
 * @see #countReferenzierendeFelder()
 * @undocumented
 */
public MetaTBFeld getReferenziertVon(int index) {
	// index must lie in 0..countReferenzierendeFelder()-1, or Vector.elementAt throws
	// ArrayIndexOutOfBoundsException.
	return (MetaTBFeld)referencedBy.elementAt(index);
}

    /**
 * Liefert die Anzahl der referenzierenden Felder eines Themas.
 * @see #getReferenziertVon(int)
 * @undocumented
 */
public int countReferenzierendeFelder() {
	return referencedBy.size();
}

public void setDescribesMaterial(boolean describesMaterial) {

	this.describesMaterial = describesMaterial;
}

public boolean describesMaterial() {

	return describesMaterial;
}

public void setReferencedByErhebung(boolean referencedByErhebung) {
	this.referencedByErhebung = referencedByErhebung;
}

public boolean referencedByErhebung() {
	return referencedByErhebung;
}

public void setReferencedByMaterial(boolean referencedByMaterial) {
	this.referencedByMaterial = referencedByMaterial;
}

public boolean referencedByMaterial() {
	return referencedByMaterial;
}

public MetaPLMaterial material() {
	return material;
}

public void setMaterial(MetaPLMaterial material) {
	this.material = material;
}

/**
 * Returns the datastructureComplexity.
 * @return Double
 */
public Double getDatastructureComplexity() {
	return datastructureComplexity;
}

/**
 * Sets the datastructureComplexity.
 * @param datastructureComplexity The datastructureComplexity to set
 */
public void setDatastructureComplexity(Double datastructureComplexity) {
	this.datastructureComplexity = datastructureComplexity;
}

}
