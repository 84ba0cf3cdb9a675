package de.welmetia.pleditor.generator.codegen.mapping.structure;

/**
 * <p>Titel: FieldHierarchy</p>
 * <p>Beschreibung: Interface zur Verwaltung der Felder in ihrer
 *   Hierarchie, wie sie sich aus dem DSB und den Feldern ergibt.</p>
 *
 */
public interface FieldHierarchy {

	/**
	 * Gibt die eindeutig Hierarchie des übergebenen Feldes zurück
	 * @param feld ist das zumfindende Feld
	 * @return den eindeutigen Hierarchiepfad für das übergebene Feld
	 */
	public  String getHierarchieFor(Object feld);
}
