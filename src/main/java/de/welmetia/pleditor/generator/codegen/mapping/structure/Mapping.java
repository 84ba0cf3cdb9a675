package de.welmetia.pleditor.generator.codegen.mapping.structure;

import java.util.List;

/**
 * 
 * <p>
 * Titel: Mapping
 * </p>
 * 
 * <p>
 * Beschreibung:
 * Liste mit den Mapping-Einträgen der Struktur-Mapping-Methoden
 * </p>
 * 
 */
public abstract class Mapping {
	/**
	 * Konstante zur Beschreibung der Entwicklungsrichtung des Mappings von
	 * Rohdatenmodell Nutzersicht, also dem Aufbau des Modells im Rohdatensatz
	 * auf die abgeleitete Sicht im Nutzer
	 */
	public static final int RAW_TO_TB = 100;

	/**
	 * Konstante zur Beschreibung der Entwicklungsrichtung des Mappings von
	 * Nutzersicht Rohdatenmodell, also der Ableitung des Rohdatemodells aus
	 * den Nutzerfeldern.
	 */
	public static final int TB_TO_RAW = 101;

	/**
	 * Konstante zur Beschreibung der Entwicklungsrichtung des Mappings von DSB
	 * zur Nutzersicht, also des Aufbaus des DSB in der abgeleiteten Sicht auf
	 * die Nutzerseite.
	 */
	public static final int DSB_TO_TB = 102;

	/**
	 * Konstante für die Entwicklungsrichtung TB zum DSB
	 */
	public static final int TB_TO_DSB = 103;

	/**
	 * Liefert die Liste der abzubildenden Objekte zurück
	 */
	public abstract List getMappingElementList();

	/**
	 * liefert für Mappings der Felder die Liste der Namen der
	 * Sturkturbehafteten Ziele auf der Quellenseite
	 * 
	 * @return eine Liste mit den Feldnamen
	 */
	public abstract List getSourceStructureHierarchyNames();

	/**
	 * liefert für Mappings der Felder die Liste der Namen der
	 * Sturkturbehafteten Ziele auf der Zielseite.
	 * 
	 * @return eine Liste mit den Feldnamen
	 */
	public abstract List getTargetStructureHierarchyNames();
}
