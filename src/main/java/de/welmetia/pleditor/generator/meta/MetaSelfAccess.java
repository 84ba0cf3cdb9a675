package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element stellt den Zugriff auf den eigenen Wert dar.
 ***************************************************************************/
public class MetaSelfAccess extends MetaValueAccess {

	/**
	 * Has no state; the visitor supplies what the own value refers to.
	 */
	public void accept(final MetaElementVisitor aVisitor) {
		aVisitor.visitSelfAccess(this);
	}

	public String toString() {
		return "Self value";
	}
}
